/*
 * Robolectric tests open pages of AboutActivity by tapping its rows. open runs onCreate of
 * AboutActivity, taps a row and builds whichever activity the started intent names, using that
 * intent; pageOf reads the HTML the opened page loaded into its WebView. The tests check the
 * introduction and rules text and that typed feedback reaches a send intent.
 */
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

	/** Taps a row of AboutActivity and starts the page it asks for. */
	private Activity open(int row) throws Exception {
		// Only onCreate is run; the row is tapped right after it.
		AboutActivity about = Robolectric.buildActivity(AboutActivity.class).create().get();
		about.findViewById(row).performClick();
		Intent intent = shadowOf(about).getNextStartedActivity();
		// The class comes from the intent's component name, so the row decides which activity is
		// built; asSubclass throws ClassCastException if that class is not an Activity.
		return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
				.asSubclass(Activity.class), intent).setup().get();
	}

	private String pageOf(int row) throws Exception {
		Activity act = open(row);
		WebView web = (WebView) act.findViewById(R.id.about_function_wb_details);
		// Only content loaded through loadDataWithBaseURL is seen here; a page loaded any other
		// way leaves this null.
		return shadowOf(web).getLastLoadDataWithBaseURL().data;
	}

	@Test
	public void introductionAndRulesPagesShowTheirContent() throws Exception {
		assertTrue(pageOf(R.id.about_function_introduction).contains("闭关修炼"));
		assertTrue(pageOf(R.id.about_rule).contains("PK规则"));
	}

	@Test
	public void feedbackTextIsHandedToTheSendIntent() throws Exception {
		Activity act = open(R.id.about_feed);
		act.findViewById(R.id.btn_send).performClick();
		// With the field empty, send starts nothing.
		assertEquals(null, shadowOf(act).getNextStartedActivity());

		((EditText) act.findViewById(R.id.edittext)).setText(" 题目解析太少 ");
		act.findViewById(R.id.btn_send).performClick();
		Intent chooser = shadowOf(act).getNextStartedActivity();
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		// The spaces around the typed text are trimmed before it is sent.
		assertEquals("题目解析太少", send.getStringExtra(Intent.EXTRA_TEXT));
		// The screen closes after it hands the text on.
		assertTrue(act.isFinishing());
	}
}
