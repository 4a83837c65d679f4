/*
 * Tests the PK battle screen itself. The first test checks a fresh match's layout, the big move
 * that hides wrong options, and the progress message the rival hears after an answer. It also
 * checks the rival's progress and the animation when the rival answers with a big move. The second
 * test cuts the network while a second battle screen for the same match starts. It then checks
 * that the countdown still runs out and that destroying the screen leaves no timer callback
 * posted.
 */
package com.drasanix.fengyun.subject;

import static com.drasanix.fengyun.pk.PkMatch.option;
import static com.drasanix.fengyun.pk.PkMatch.page;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import appserver.AppServer;

import com.drasanix.JobRun;
import com.drasanix.fengyun.pk.PkMatch;
import com.drasanix.fengyunfun.activity.R;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.net.ServerSocket;
import java.time.Duration;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class PkSubjectActivityTest {
	private AppServer server;
	private PkMatch pk = new PkMatch();

	@Before
	public void setUp() throws Exception {
		server = AppServer.start();
	}

	@After
	public void tearDown() {
		pk.stop();
		server.stop();
	}

	/**
	 * Reads a ring view's progress field by reflection; it holds the number of questions done.
	 */
	private static int progress(View ring) {
		return (Integer) ReflectionHelpers.getField(ring, "progress");
	}

	@Test
	public void answersAndBigMovesReachTheRival() throws Exception {
		final PkSubjectActivity act = pk.start();
		ViewPager pager = (ViewPager) act.findViewById(R.id.pk_subject_viewPaper);
		// Four pages means three questions plus the card page, and the clock starts at the full
		// two minutes.
		assertEquals(4, pager.getAdapter().getCount());
		assertEquals("娜娜", ((TextView) act.findViewById(R.id.pk_rival_name)).getText().toString());
		assertEquals("02 : 00", ((TextView) act.findViewById(R.id.pk_subject_answer_time)).getText().toString());
		final TextView count = (TextView) act.findViewById(R.id.pk_me_big_recruit_count);
		// The big-move count fills in only after a request returns, so the test polls until it has
		// text. It starts at 3.
		JobRun.until(new Callable<Boolean>() {
			public Boolean call() {
				return count.getText().length() > 0;
			}
		});
		assertEquals("3", count.getText().toString());

		// the big move hides the wrong options of the question shown
		act.findViewById(R.id.pk_me_big_recruit).performClick();
		// The big move acts on question 0, the page shown: options 1 and 2 go, and 3, the right
		// answer, stays.
		final View page = page(pager, 0);
		JobRun.until(new Callable<Boolean>() {
			public Boolean call() {
				return option(page, "1").getVisibility() == View.GONE;
			}
		});
		assertEquals(View.GONE, option(page, "2").getVisibility());
		assertEquals(View.VISIBLE, option(page, "3").getVisibility());

		option(page, "3").performClick();
		// State 11 tells the rival how many questions the user has done. The user's own ring moves
		// to 1, and one of the three big moves is used up.
		JSONObject heard = pk.rivalWaitsFor(11);
		assertEquals(1, heard.getInt("DoSubCount"));
		assertEquals(0, heard.getInt("UserBig"));
		assertEquals(1, progress(act.findViewById(R.id.info_progress)));

		assertEquals("2", count.getText().toString());
		View anim = act.findViewById(R.id.iv_anim);
		// The animation view stays hidden until the rival's big move below.
		assertEquals(View.GONE, anim.getVisibility());

		// the rival answers its second question with a big move
		pk.rivalSays("6", new JSONObject().put("MatchUserId", "u1001").put("PKId", pk.pkId).put("DoSubCount", 2).put("UserBig", 0));
		// one task at a time: the animation it starts ends on later frames
		ShadowLooper looper = shadowOf(Looper.getMainLooper());
		// Runs main-looper tasks one by one for up to 15 s, sleeping only when none is due, and
		// stops as soon as the rival's ring reaches 2.
		for (long end = System.currentTimeMillis() + 15000; progress(act.findViewById(R.id.rival_progress)) != 2
				&& System.currentTimeMillis() < end;) {
			if (looper.isIdle())
				Thread.sleep(20);
			else
				looper.runOneTask();
		}
		assertEquals(2, progress(act.findViewById(R.id.rival_progress)));
		assertEquals(View.VISIBLE, anim.getVisibility());
	}

	@Test
	public void questionsLostToANetworkErrorLeaveNothingToHandInAndTheTimersEndWithTheScreen() throws Exception {
		PkSubjectActivity act = pk.start();
		ServerSocket off = PkMatch.cutOff();
		// The second screen is built after the cut, so its requests for op 36 and op 11 reach the
		// unanswering socket and are dropped.
		ActivityController<PkSubjectActivity> lost = Robolectric.buildActivity(PkSubjectActivity.class, act.getIntent()).setup();
		PkMatch.drop(off, 36, 11);// the big moves and the questions
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(122));// the countdown ends with nothing to hand in
		// With no questions loaded, the clock still counts down to zero.
		assertEquals("00 : 00", ((TextView) lost.get().findViewById(R.id.pk_subject_answer_time)).getText().toString());

		lost.pause().stop().destroy();
		// handler and runnable are fields the test reads directly. After destroy, no countdown
		// tick is left posted.
		assertFalse(lost.get().handler.hasCallbacks(lost.get().runnable));
	}
}
