/*
 * A Robolectric test follows a newly logged-in user through ChooseWenliActivity against a local
 * AppServer that is started and stopped around the test. LoginActivityTest.logIn yields the intent
 * the screen is built from. The test then taps the like button and checks that SignActivity gets
 * the same userId, that the choice is stored in MySharePreferences, and that HomeSetActivity later
 * shows it.
 */
package com.drasanix.fengyunfun.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import android.content.Intent;
import android.widget.TextView;

import com.drasanix.JobRun;
import com.drasanix.tools.MySharePreferences;

import appserver.AppServer;

@RunWith(RobolectricTestRunner.class)
public class ChooseWenliActivityTest {

	private AppServer server;

	@Before
	public void setUp() throws Exception {
		server = AppServer.start();
	}

	@After
	public void tearDown() {
		server.stop();
		// Clears the two sharesdk account properties, so later tests in the same JVM start without
		// them.
		System.clearProperty("sharesdk.account.userId");
		System.clearProperty("sharesdk.account.nickname");
	}

	@Test
	public void aNewUserChoosesScienceItIsStoredAndShownLater() throws Exception {
		// The qq_login button with a new open id is expected to lead to this screen; the returned
		// intent builds it.
		Intent choose = LoginActivityTest.logIn(R.id.qq_login, "qq-open-new");
		final ChooseWenliActivity act = Robolectric.buildActivity(ChooseWenliActivity.class, choose).setup().get();
		// The new account's nickname is shown on the choice screen.
		assertEquals("小明", ((TextView) act.findViewById(R.id.choose_wenli_nickname)).getText().toString());
		act.findViewById(R.id.choose_like_btn).performClick();
		JobRun.until(new Callable<Boolean>() {
			public Boolean call() {
				return shadowOf(act).peekNextStartedActivity() != null;
			}
		});
		String userId = choose.getStringExtra("userId");
		// The userId the login put on the intent is passed on to SignActivity.
		assertEquals(userId, JobRun.next(act, SignActivity.class).getIntent().getStringExtra("userId"));
		assertEquals(ChooseWenliActivity.LIKE_COURSETYP, new MySharePreferences(act).getCourseType());

		// A separate HomeSetActivity for the same user reads the choice back; its track label is
		// filled only after loading, hence the wait.
		HomeSetActivity set = Robolectric.buildActivity(HomeSetActivity.class,
				new Intent(act, HomeSetActivity.class).putExtra("userId", userId)).setup().get();
		final TextView track = (TextView) set.findViewById(R.id.person_wenli);
		JobRun.until(new Callable<Boolean>() {
			public Boolean call() {
				return track.getText().length() > 0;
			}
		});
		assertEquals("理科", track.getText().toString());
	}
}
