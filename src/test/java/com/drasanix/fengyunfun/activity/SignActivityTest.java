/*
 * Covers SignActivity, the daily sign-in reward screen, both when reached from a real login
 * through LoginActivityTest.logIn and when opened alone. The first test claims the day's reward
 * into MainActivity, then shows that a later start and a fresh login on the same day both skip the
 * sign-in. AppServer runs around every test, and the sharesdk account properties that logIn sets
 * are cleared afterwards.
 */
package com.drasanix.fengyunfun.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.drasanix.JobRun;

import appserver.AppServer;

@RunWith(RobolectricTestRunner.class)
public class SignActivityTest {

	private AppServer server;

	@Before
	public void setUp() throws Exception {
		server = AppServer.start();
	}

	@After
	public void tearDown() {
		server.stop();
		System.clearProperty("sharesdk.account.userId");
		System.clearProperty("sharesdk.account.nickname");
	}

	@Test
	public void theRewardDaysAreShownClaimingGoesToTheMainScreenAndTheSameDayDoesNotAskAgain() throws Exception {
		// u1001 is known with a track, so logIn returns the SignActivity intent, which builds the
		// screen here.
		Intent sign = LoginActivityTest.logIn(R.id.qq_login, "qq-open-1001");
		final SignActivity act = Robolectric.buildActivity(SignActivity.class, sign).setup().get();
		final GridView grid = (GridView) act.findViewById(R.id.sign_gridview);
		// The grid gets its adapter only once the sign-in data has arrived.
		JobRun.until(new Callable<Boolean>() {
			public Boolean call() {
				return grid.getAdapter() != null;
			}
		});
		assertEquals("1", ((TextView) act.findViewById(R.id.sign_days)).getText().toString());
		assertEquals(7, grid.getAdapter().getCount());
		// Index 2 is day 3; getView builds the cell directly, without laying out the grid.
		View day3 = grid.getAdapter().getView(2, null, grid);
		assertEquals("第3天", ((TextView) day3.findViewById(R.id.reward_day)).getText().toString());
		assertEquals("钻石1枚", ((TextView) day3.findViewById(R.id.reward_name)).getText().toString());

		act.findViewById(R.id.receive_reward_btn).performClick();
		// Claiming waits for the reward reply before anything starts.
		JobRun.until(new Callable<Boolean>() {
			public Boolean call() {
				return shadowOf(act).peekNextStartedActivity() != null;
			}
		});
		JobRun.next(act, MainActivity.class);

		// A new LoginActivity with the stored user now goes to MainActivity, since today's reward
		// is claimed.
		LoginActivity later = Robolectric.buildActivity(LoginActivity.class).setup().get();
		JobRun.next(later, MainActivity.class);

		// logged out in the settings and signed in again the same day: straight to the main screen
		HomeSetActivity set = Robolectric.buildActivity(HomeSetActivity.class,
				new Intent(act, HomeSetActivity.class).putExtra("userId", "u1001")).setup().get();
		// Logout takes effect after idling and sends the user back to LoginActivity.
		set.findViewById(R.id.exit_login).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(LoginActivity.class.getName(), shadowOf(set).getNextStartedActivity().getComponent().getClassName());
		Intent again = LoginActivityTest.logIn(R.id.qq_login, "qq-open-1001");
		assertEquals(MainActivity.class.getName(), again.getComponent().getClassName());
	}

	@Test
	public void theBackButtonLeavesTheSignIn() {
		// Built with only a userId extra; the back button finishes the screen whatever data loads.
		SignActivity act = Robolectric.buildActivity(SignActivity.class,
				new Intent().putExtra("userId", "u1001")).setup().get();
		act.findViewById(R.id.sign_back).performClick();
		assertTrue(act.isFinishing());
	}
}
