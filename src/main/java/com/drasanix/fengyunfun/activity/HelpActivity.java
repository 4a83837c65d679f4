/*
 * Shows a one-time guide screen before login. If MyPreferences already marks this class as guided,
 * the screen goes straight to LoginActivity and finishes. Otherwise it shows the help layout,
 * reads the saved account fields, wires the start button and marks the guide as done. The start
 * button also leads to login.
 */
package com.drasanix.fengyunfun.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drasanix.myview.ScrollLayout;
import com.drasanix.tools.MyPreferences;

public class HelpActivity extends Activity {

	private ScrollLayout mScrollLayout;
	private RelativeLayout mainRLayout;
	/**
	 * Set in initView to the number of pages in the scroll layout; currentItem starts at 0.
	 */
	private int count;
	private TextView startBtn;
	private int currentItem;
	//登陆信息
	private String name;
	/**
	 * Read from the "accountInfo" preferences, with defaults of null or 0 when a key is absent.
	 */
	private String passwod;
	private int userId;
	private int source;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 已完成首次引导则直接进入登录页，否则显示引导页
		if (MyPreferences.activityIsGuided(HelpActivity.this,HelpActivity.class.getName())) {
			Intent intent = new Intent(HelpActivity.this, LoginActivity.class);
			startActivity(intent);
			// Finishing removes this screen from the back stack, so Back from login does not
			// return here.
			finish();
		} else {
			setContentView(R.layout.help);
			
			SharedPreferences spf = this.getSharedPreferences("accountInfo",MODE_PRIVATE);
			this.name       = spf.getString("userName", null);
			this.passwod    = spf.getString("password", null);
			this.userId     = spf.getInt("userId", 0);
			this.source     = spf.getInt("source", 0);
			initView();
			// The guide is marked done as soon as it is shown, so leaving early still skips it on
			// the next launch.
			setPreference(HelpActivity.class.getName());
		}

	}

	/**
	 * 保存首次引导完成的状态值
	 * 
	 * @param param
	 */
	public void setPreference(String param) {
		MyPreferences.setIsGuided(HelpActivity.this, param);
	}

	private void initView() {
		// 滚动布局
		mScrollLayout = (ScrollLayout) findViewById(R.id.ScrollLayout);
		// 按钮布局
		mainRLayout = (RelativeLayout) findViewById(R.id.mainRLayout);
		// 开始按钮
		startBtn = (TextView) findViewById(R.id.t4);
		startBtn.setOnClickListener(onClick);

		count = mScrollLayout.getChildCount();

		currentItem = 0;
	}

	/*
	 * 按钮监听器
	 */
	private View.OnClickListener onClick = new View.OnClickListener() {
		public void onClick(View v) {
			switch (v.getId()) {

			case R.id.t4:
				// Hidden before moving on, and the activity then finishes so it is not kept behind
				// login.
				mScrollLayout.setVisibility(View.GONE);
				Intent intent = new Intent(HelpActivity.this, LoginActivity.class);
				startActivity(intent);
				finish();
				break;
			
			default:
				break;
			}
		}
	};


}
