package com.drasanix.fengyunfun.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AboutPagesTest {

	private String pageOf(Class<? extends Activity> page) {
		Activity act = Robolectric.buildActivity(page).setup().get();
		WebView web = (WebView) act.findViewById(R.id.about_function_wb_details);
		return shadowOf(web).getLastLoadDataWithBaseURL().data;
	}

	@Test
	public void introductionAndRulesPagesShowTheirContent() {
		assertTrue(pageOf(FunctionIntroductionActivity.class).contains("闭关修炼"));
		assertTrue(pageOf(AboutRuleActivity.class).contains("PK规则"));
	}

	@Test
	public void feedbackTextIsHandedToTheSendIntent() {
		FeedBackActivity act = Robolectric.buildActivity(FeedBackActivity.class).setup().get();
		act.findViewById(R.id.btn_send).performClick();
		assertEquals(null, shadowOf(act).getNextStartedActivity());

		((EditText) act.findViewById(R.id.edittext)).setText(" 题目解析太少 ");
		act.findViewById(R.id.btn_send).performClick();
		Intent chooser = shadowOf(act).getNextStartedActivity();
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("题目解析太少", send.getStringExtra(Intent.EXTRA_TEXT));
		assertTrue(act.isFinishing());
	}
}
