/*
 * Shows the introduction HTML from a string resource; its showPage, also used by
 * AboutRuleActivity, fills any activity with the same titled web page.
 */
package com.drasanix.fengyunfun.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 功能介绍: 随应用带的介绍页显示在WebView中
 */
public class FunctionIntroductionActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		showPage(this, "功能介绍", getString(R.string.Introduction));
	}

	/**
	 * about_function_introduction页面: 标题栏 + 加载时显示进度条的WebView
	 */
	static void showPage(final Activity act, String title, String html) {
		// Replaces the caller's content view, so call it from onCreate before using that
		// activity's views.
		act.setContentView(R.layout.about_function_introduction);
		ImageButton backBtn = (ImageButton) act.findViewById(R.id.back);
		backBtn.setImageResource(R.drawable.back_background);
		backBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				act.finish();
			}
		});
		((TextView) act.findViewById(R.id.top_title)).setText(title);
		final ProgressBar progress = (ProgressBar) act
				.findViewById(R.id.about_function_htmlprogessbar);
		WebView web = (WebView) act.findViewById(R.id.about_function_wb_details);
		// The bar follows load progress from 0 to 100 and hides at 100, showing again if a later
		// load reports less.
		web.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				progress.setProgress(newProgress);
				progress.setVisibility(newProgress == 100 ? View.GONE : View.VISIBLE);
			}
		});
		// Loads the string as UTF-8 text/html with null base and history URLs.
		web.loadDataWithBaseURL(null, html, "text/html", "utf-8", null);
	}
}
