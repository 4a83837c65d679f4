/*
 * Lets the user write feedback, sends non-blank text through the system share chooser as plain
 * text, then closes.
 */
package com.drasanix.fengyunfun.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

/**
 * 意见反馈: 把填写的内容交给系统的发送(邮件、短信等应用)
 */
public class FeedBackActivity extends Activity {

	private EditText feedText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_feed_back);
		ImageButton backBtn = (ImageButton) findViewById(R.id.back);
		backBtn.setImageResource(R.drawable.back_background);
		((TextView) findViewById(R.id.top_title)).setText("意见反馈");
		feedText = (EditText) findViewById(R.id.edittext);
		backBtn.setOnClickListener(onClick);
		findViewById(R.id.btn_send).setOnClickListener(onClick);
	}

	/**
	 * One listener serves both the back and send buttons, told apart by view id.
	 */
	View.OnClickListener onClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.back:
				finish();
				break;
			case R.id.btn_send:
				// Trims first, so text made only of spaces counts as empty and just shows a toast.
				String text = feedText.getText().toString().trim();
				if (TextUtils.isEmpty(text)) {
					Toast.makeText(FeedBackActivity.this, "请填写反馈内容",
							Toast.LENGTH_SHORT).show();
					return;
				}
				Intent send = new Intent(Intent.ACTION_SEND);
				send.setType("text/plain");
				send.putExtra(Intent.EXTRA_SUBJECT, "意见反馈");
				send.putExtra(Intent.EXTRA_TEXT, text);
				// The chooser lists apps that accept plain text. The screen finishes right after
				// starting it, so it is not shown again when the user comes back.
				startActivity(Intent.createChooser(send, "意见反馈"));
				finish();
				break;
			}
		}
	};
}
