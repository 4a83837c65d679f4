/*
 * Shows the About screen. Its rows open the introduction, rules and feedback screens, and the back
 * button closes it. One shared listener handles every click by switching on the view id. The
 * update row compares GlobalSetting.appVersion with the installed version code and shows a
 * download button only when an update is available.
 */
package com.drasanix.fengyunfun.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drasanix.fengyun.pk.PkBaseActivity;
import com.drasanix.tools.DrasanixTools;
import com.drasanix.tools.GlobalSetting;
import com.drasanix.tools.UpdateManager;

public class AboutActivity extends PkBaseActivity {
	
	private ImageButton backBtn;
	private ImageButton setBtn;
	private TextView topTitle;
	private LinearLayout about_function_introduction;
	private LinearLayout about_rule;
	private LinearLayout about_feed;
	
	private TextView hava_update;
	private Button update_btn;
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about_activity);
		
		backBtn=(ImageButton) findViewById(R.id.back);
		backBtn.setImageResource(R.drawable.back_background);
		setBtn=(ImageButton) findViewById(R.id.top_right);
		setBtn.setVisibility(View.GONE);
		topTitle=(TextView) findViewById(R.id.top_title);
		topTitle.setText("关于");
		
		about_function_introduction=(LinearLayout) findViewById(R.id.about_function_introduction);
		about_feed=(LinearLayout) findViewById(R.id.about_feed);
		about_rule=(LinearLayout) findViewById(R.id.about_rule);
		
		backBtn.setOnClickListener(onClick);
		about_function_introduction.setOnClickListener(onClick);
		about_feed.setOnClickListener(onClick);
		about_rule.setOnClickListener(onClick);
		hava_update=(TextView) findViewById(R.id.hava_update);
		update_btn=(Button) findViewById(R.id.update_btn);
		
		update_btn.setOnClickListener(onClick);
		
		// The update counts as available only when the stored version is strictly greater. For
		// example, 5 against an installed 4 shows the button, while 5 against 5 hides it.
		if(GlobalSetting.appVersion>DrasanixTools.getVersionCode(this)){
			hava_update.setText("有更新");
			update_btn.setVisibility(View.VISIBLE);
		}else{
			hava_update.setText("已为最新版");
			update_btn.setVisibility(View.GONE);
	
		}
		
	}
	
	
	/**
	 * A field initializer, so the listener exists before onCreate attaches it; an id not listed in
	 * the switch does nothing.
	 */
	View.OnClickListener onClick=new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.update_btn:
				// Each tap makes a new UpdateManager and starts the APK download from this
				// activity.
				UpdateManager mUpdate=new UpdateManager(AboutActivity.this);
				mUpdate.downloadApk();
				break;
			case R.id.about_function_introduction:
				Intent mIntent=new Intent(AboutActivity.this,FunctionIntroductionActivity.class);
				startActivity(mIntent);
				break;
				
			case R.id.about_rule:
				Intent rule=new Intent(AboutActivity.this,AboutRuleActivity.class);
				startActivity(rule);
				break;
				
			case R.id.about_feed:
				Intent feed=new Intent(AboutActivity.this,FeedBackActivity.class);
				startActivity(feed);
				break;

			case R.id.back:
				// Closes this screen and returns to the one that opened it.
				finish();
				break;
				
			}
		}
	};
	
}
