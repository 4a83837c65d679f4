/*
 * Covers the answer card that a PK battle opens and three ways the battle gets handed in: from the
 * card, by the 120-second countdown, and again after a failed hand-in. Each test starts a match
 * with PkMatch and has the rival hand in an empty answer list first. The user's hand-in then ends
 * the match, and rivalGetsLoss checks the result the rival hears. The card's result reaches the
 * battle through back, which passes on the card's result code and intent.
 */
package com.drasanix.fengyun.subject;

import static com.drasanix.fengyun.pk.PkMatch.option;
import static com.drasanix.fengyun.pk.PkMatch.page;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.widget.GridView;
import android.widget.ListAdapter;

import appserver.AppServer;

import com.drasanix.JobRun;
import com.drasanix.fengyun.pk.PkMatch;
import com.drasanix.fengyun.pk.PkResultActivity;
import com.drasanix.fengyunfun.activity.R;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.net.ServerSocket;
import java.time.Duration;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class PkAnswerCardActivityTest {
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

	/** Opens the answer card as the battle's card button does. */
	private PkAnswerCardActivity card(PkSubjectActivity act) {
		act.findViewById(R.id.pk_subject_answer_card).performClick();
		return JobRun.next(act, PkAnswerCardActivity.class);
	}

	/** Hands the card's result back to the battle, as the host does when the card finishes. */
	private static void back(PkSubjectActivity act, Activity card) {
		// Asserting that the card finished catches a card that stays open instead of returning its
		// result.
		assertTrue(card.isFinishing());
		shadowOf(act).receiveResult(new Intent(act, PkAnswerCardActivity.class), shadowOf(card).getResultCode(),
				shadowOf(card).getResultIntent());
	}

	/**
	 * Reads the drawable resource a cell's background was made from, so cell states compare as
	 * resource ids.
	 */
	private static int background(ListAdapter a, int i, GridView g) {
		return shadowOf(a.getView(i, null, g).findViewById(R.id.subject_answer_card_item).getBackground()).getCreatedFromResId();
	}

	/** The rival has handed in nothing; when both are in, it hears the result the stand-in computed from the user's answers. */
	private void rivalGetsLoss() throws Exception {
		// State 1000 carries the outcome. The rival answered nothing, so it loses, and HisScore is
		// the user's 5 for question 0.
		JSONObject result = pk.rivalWaitsFor(1000);
		assertEquals(0, result.getInt("IsWin"));
		assertEquals("5", result.getString("HisScore"));
	}

	@Test
	public void cardJumpsBackToAQuestionAndHandsIn() throws Exception {
		PkSubjectActivity act = pk.start();
		pk.rivalHandsIn();
		ViewPager pager = (ViewPager) act.findViewById(R.id.pk_subject_viewPaper);
		option(page(pager, 0), "3").performClick();

		PkAnswerCardActivity card = card(act);
		GridView grid = (GridView) card.findViewById(R.id.subject_answer_gridview);
		ListAdapter cells = grid.getAdapter();
		// There is one cell per question, and only question 0 was answered, so only its cell shows
		// as selected.
		assertEquals(3, cells.getCount());
		assertEquals(R.drawable.answer_select, background(cells, 0, grid));
		assertEquals(R.drawable.answer_no_select, background(cells, 1, grid));
		assertEquals(R.drawable.answer_no_select, background(cells, 2, grid));
		// Clicking cell 2 closes the card; once given its result, the battle moves to question 2.
		grid.performItemClick(null, 2, 2);
		back(act, card);
		assertEquals(2, pager.getCurrentItem());

		card = card(act);
		// Handing in from the card starts the result screen from the card itself, with this
		// match's id. The battle finishes once it gets the card's result.
		card.findViewById(R.id.hand_paper_seeresult).performClick();
		final PkAnswerCardActivity handing = card;
		JobRun.until(new Callable<Boolean>() {
			public Boolean call() {
				return shadowOf(handing).peekNextStartedActivity() != null;
			}
		});
		Intent result = shadowOf(card).getNextStartedActivity();
		assertEquals(PkResultActivity.class.getName(), result.getComponent().getClassName());
		assertEquals(pk.pkId, result.getStringExtra("pkId"));
		back(act, card);
		assertTrue(act.isFinishing());
		rivalGetsLoss();
	}

	@Test
	public void timeRunningOutHandsIn() throws Exception {
		final PkSubjectActivity act = pk.start();
		pk.rivalHandsIn();
		option(page((ViewPager) act.findViewById(R.id.pk_subject_viewPaper), 0), "3").performClick();
		// the card opened and left for a question: the countdown still hands in
		PkAnswerCardActivity card = card(act);
		((GridView) card.findViewById(R.id.subject_answer_gridview)).performItemClick(null, 1, 1);
		back(act, card);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(122));// the 120 s of the PK and the tick after
		// The hand-in after the countdown still waits on a request, so the test polls for the
		// started screen.
		JobRun.until(new Callable<Boolean>() {
			public Boolean call() {
				return shadowOf(act).peekNextStartedActivity() != null;
			}
		});
		Intent result = shadowOf(act).getNextStartedActivity();
		assertEquals(PkResultActivity.class.getName(), result.getComponent().getClassName());
		assertEquals(pk.pkId, result.getStringExtra("pkId"));
		assertTrue(act.isFinishing());
		rivalGetsLoss();
	}

	@Test
	public void handingInAgainAfterANetworkErrorSendsEachAnswerOnce() throws Exception {
		final PkSubjectActivity act = pk.start();
		pk.rivalHandsIn();
		ViewPager pager = (ViewPager) act.findViewById(R.id.pk_subject_viewPaper);
		option(page(pager, 0), "3").performClick();
		pager.setCurrentItem(3);
		// From here requests go to a socket that never answers. drop accepts the first hand-in's
		// op 37 request and closes it, then restores the proxy port.
		ServerSocket off = PkMatch.cutOff();
		page(pager, 3).findViewById(R.id.paper_hand_paper_seeresult).performClick();
		PkMatch.drop(off, 37);
		// Idling lets the failed request reach the battle before the second click.
		shadowOf(Looper.getMainLooper()).idle();
		page(pager, 3).findViewById(R.id.paper_hand_paper_seeresult).performClick();
		// The rival hearing a score of 5 shows that question 0's answer counted once across both
		// hand-ins.
		rivalGetsLoss();
	}
}
