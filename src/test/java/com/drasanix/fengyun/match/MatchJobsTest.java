/*
 * Drives the contest screens end to end under Robolectric against AppServer. It covers contest
 * pages and joining, answering through the answer card, handing in by hand or when time runs out,
 * results, the full ranking with paging and refresh, prize claiming, and join rules. Each test
 * starts the server, signs in u1001, saves a course type, reports MainActivity as the top task and
 * builds the main screen; tearDown stops the server. Replies arrive on request threads, so the
 * helpers poll while idling the main looper, and later() moves the paused looper clock forward for
 * countdowns and delayed work.
 */
package com.drasanix.fengyun.match;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import appserver.AppServer;

import com.drasanix.JobRun;
import com.drasanix.SignIn;
import com.drasanix.fengyun.pk.ChoiceRivalActivity;
import com.drasanix.fengyunfun.activity.MainActivity;
import com.drasanix.fengyunfun.activity.R;
import com.drasanix.tools.MySharePreferences;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Arrays;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class MatchJobsTest {

	/**
	 * Started fresh in setUp and stopped in tearDown, so each test gets its own server.
	 */
	private AppServer server;
	private MainActivity main;

	@Before
	public void setUp() throws Exception {
		server = AppServer.start();
		// Sign-in state must exist before MainActivity is built, because the main screen is
		// created with this user id.
		SignIn.as("u1001");
		Context app = RuntimeEnvironment.getApplication();
		// Saved after SignIn.as, so it replaces any default course type the sign-in reply stored.
		new MySharePreferences(app).saveCourseType("f5de805a-8c96-40e8-9297-de298dd9c356", "理科");
		// the host's task list, which DlgFactory reads on every resume of the main screen
		ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
		task.topActivity = new ComponentName(app, MainActivity.class);
		shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Arrays.asList(task));
		main = Robolectric.buildActivity(MainActivity.class,
				new Intent(app, MainActivity.class).putExtra("userId", "u1001")).setup().get();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/**
	 * Accepts either an Activity or a View, since the two share no type with findViewById. The
	 * view behind the id must be a TextView.
	 */
	private static String text(Object v, int id) {
		View view = v instanceof Activity ? ((Activity) v).findViewById(id) : ((View) v).findViewById(id);
		return ((TextView) view).getText().toString();
	}

	/**
	 * A non-empty text is how the tests tell that a reply has been shown.
	 */
	private static void untilText(final Object v, final int id) throws Exception {
		JobRun.until(new Callable<Boolean>() {
			public Boolean call() {
				return text(v, id).length() > 0;
			}
		});
	}

	private static void later(long ms) {
		// idleFor advances the paused looper clock and runs whatever falls due. A call of 31000 ms
		// therefore expires a 30-second countdown without real waiting.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	/** The contest screen as a banner of the PK tab opens it. */
	private MatchActivity contests(int page) throws Exception {
		Bundle bundle = new Bundle();
		// The page number picks the contest shown first. In these tests 0 is g1, 1 is the PK
		// contest c2 and 2 is the ended g3.
		bundle.putInt("page", page);
		final MatchActivity match = Robolectric.buildActivity(MatchActivity.class,
				new Intent(main, MatchActivity.class).putExtra("bundle", bundle)).setup().get();
		// Both the button text and the pager adapter must be in place before a test switches pages
		// or taps the button.
		untilText(match, R.id.start_match);
		JobRun.until(new Callable<Boolean>() {
			public Boolean call() {
				return ((ViewPager) match.findViewById(R.id.match_view_pager)).getAdapter() != null;
			}
		});
		return match;
	}

	/** Joins contest g1 and waits for its questions. */
	private MatchSubjectActivity joinG1() throws Exception {
		MatchActivity match = contests(0);
		match.findViewById(R.id.start_match).performClick();
		// This is the local next, which waits until the screen has queued the start.
		final MatchSubjectActivity subject = next(match, MatchSubjectActivity.class);
		JobRun.until(new Callable<Boolean>() {
			public Boolean call() {
				return pager(subject).getAdapter() != null;
			}
		});
		return subject;
	}

	private <T extends Activity> T next(final Activity from, Class<T> cls) throws Exception {
		JobRun.until(new Callable<Boolean>() {
			public Boolean call() {
				// Some screens start the next activity only after a server reply, so the start is
				// waited for before JobRun.next consumes it.
				return shadowOf(from).peekNextStartedActivity() != null;
			}
		});
		return JobRun.next(from, cls);
	}

	private static ViewPager pager(Activity a) {
		return (ViewPager) a.findViewById(R.id.pk_subject_viewPaper);
	}

	/** Taps the options (0 = A) of question n on the answering pager. */
	private static void answer(Activity a, int n, int... options) {
		ViewPager pager = pager(a);
		// Pager items count from 0 and questions from 1, so question 3 is item 2.
		pager.setCurrentItem(n - 1);
		// A short idle lets the pager lay out the pages around the new item before they are
		// searched.
		later(10);
		// The pager holds only a few pages as children, not indexed by question, so the page is
		// found by its shown number.
		for (int i = 0; i < pager.getChildCount(); i++) {
			View page = pager.getChildAt(i);
			if (page instanceof MatchSubjectItemView && text(page, R.id.subject_choose_number).equals(n + "")) {
				ViewGroup group = (ViewGroup) page.findViewById(R.id.subject_option_group);
				for (int o : options) {
					// The option views start at child 1, so option o is child o+1. Option C (2)
					// taps child 3.
					group.getChildAt(o + 1).performClick();
				}
				// Gives the delayed work after a tap time to run before the next question is
				// answered.
				later(300);
				return;
			}
		}
		// Thrown when question n is not among the laid-out pages.
		throw new AssertionError("no page " + n);
	}

	private static String shared(Activity a) {
		// Consumes the next started intent, which must be the share chooser. The shared text sits
		// in the wrapped intent.
		Intent chooser = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		return ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
	}

	/** The ranking rows once the list holds n. */
	private static ListView ranking(final CurrentSituationActivity a, final int n) throws Exception {
		final ListView list = (ListView) a.findViewById(R.id.situation_listview);
		JobRun.until(new Callable<Boolean>() {
			public Boolean call() {
				// Counts data rows only. An adapter count of 12 with one header and one footer is
				// 10 rows.
				return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount() == n;
			}
		});
		later(600);
		return list;
	}

	private static View row(ListView list, int i) {
		ListAdapter ad = list.getAdapter();
		// Adding the header count makes i a data row index. The row view is built fresh from the
		// adapter, not taken from the screen.
		return ad.getView(i + list.getHeaderViewsCount(), null, list);
	}

	@Test
	public void contestsShowAsPagesAndJoiningStartsTheQuestions() throws Exception {
		ViewPager banner = (ViewPager) main.findViewById(R.id.view_pager);
		JobRun.until(new Callable<Boolean>() {
			public Boolean call() {
				// Banner pages appear only once the contest list has arrived.
				return ((ViewPager) main.findViewById(R.id.view_pager)).getChildCount() > 0;
			}
		});
		banner.getChildAt(0).performClick();
		// The banner tap starts the screen at once, so JobRun.next needs no wait.
		final MatchActivity match = JobRun.next(main, MatchActivity.class);
		untilText(match, R.id.match_end_time);
		assertEquals("数学知识挑战赛", text(match, R.id.top_title));
		assertEquals("答完全部题目，按得分和用时排名", text(match, R.id.match_rule));
		// The time left is shown as days, hours and minutes.
		assertTrue(text(match, R.id.match_end_time).matches("\\d+天\\d+小时\\d+分"));
		ListView prizes = (ListView) match.findViewById(R.id.match_listview);
		// The adapter holds one row beyond the two prize rows.
		assertEquals(2, prizes.getAdapter().getCount() - 1);
		assertEquals("第2,3名：", text(row(prizes, 1), R.id.match_rule_tv1));
		assertEquals("二等奖", text(row(prizes, 1), R.id.match_rule_tv2));
		assertEquals("开始挑战", text(match, R.id.start_match));

		ViewPager pages = (ViewPager) match.findViewById(R.id.match_view_pager);
		// Switching to page 2 shows the ended g3 in the same views: title, end time, prize rows
		// and button text.
		pages.setCurrentItem(2);
		assertEquals("数列速算赛", text(match, R.id.top_title));
		assertEquals("比赛已结束", text(match, R.id.match_end_time));
		assertEquals(View.GONE, match.findViewById(R.id.match_end_time_tv).getVisibility());
		assertEquals("第4--第10名：", text(row(prizes, 2), R.id.match_rule_tv1));
		assertEquals("已经挑战，查看结果", text(match, R.id.start_match));
		match.findViewById(R.id.top_right).performClick();
		JobRun.until(new Callable<Boolean>() {
			public Boolean call() {
				return shadowOf(match).peekNextStartedActivity() != null;
			}
		});
		// The share text is the contest's rule followed by its link.
		assertEquals("三道数列题，按得分和用时排名 http://share.stub.example/game/g3", shared(match));

		// Back on g1, joining passes the user, the contest, the game and its 30-second limit to
		// the question screen.
		pages.setCurrentItem(0);
		match.findViewById(R.id.start_match).performClick();
		MatchSubjectActivity subject = next(match, MatchSubjectActivity.class);
		Intent started = subject.getIntent();
		assertEquals("u1001", started.getStringExtra("userId"));
		assertEquals("c1", started.getStringExtra("cid"));
		assertEquals("g1", started.getStringExtra("gameId"));
		assertEquals(30, started.getIntExtra("LimitSeconds", 0));
	}

	@Test
	public void answeringWithTheAnswerCardAndHandingIn() throws Exception {
		MatchSubjectActivity subject = joinG1();
		// Five question pages plus the hand-in card page.
		assertEquals(6, pager(subject).getAdapter().getCount());
		assertEquals("00 : 30", text(subject, R.id.pk_subject_answer_time));
		answer(subject, 1, 2);
		answer(subject, 2, 0);
		answer(subject, 3, 0, 2);
		// The three answer calls advance the clock by 3 × 310 ms, and the countdown is expected to
		// show one second less.
		assertEquals("00 : 29", text(subject, R.id.pk_subject_answer_time));

		subject.findViewById(R.id.pk_subject_answer_card).performClick();
		// Peeking leaves the intent queued for JobRun.next, and it is kept to deliver the card's
		// result back.
		Intent cardIntent = shadowOf(subject).peekNextStartedActivity();
		MatchAnswerCardActivity card = JobRun.next(subject, MatchAnswerCardActivity.class);
		GridView grid = (GridView) card.findViewById(R.id.subject_answer_gridview);
		assertEquals(5, grid.getAdapter().getCount());
		int[] marks = new int[5];
		for (int i = 0; i < 5; i++) {
			marks[i] = shadowOf(grid.getAdapter().getView(i, null, grid).findViewById(R.id.subject_answer_card_item)
					.getBackground()).getCreatedFromResId();
		}
		// Questions 1 to 3 are marked answered, and 4 and 5 are not.
		assertEquals(Arrays.toString(new int[] { R.drawable.answer_select, R.drawable.answer_select,
				R.drawable.answer_select, R.drawable.answer_no_select, R.drawable.answer_no_select }), Arrays.toString(marks));
		// Tapping item 3 (question 4) finishes the card with a result. Robolectric does not
		// deliver that result on its own, so receiveResult hands it to the question screen, which
		// then jumps to item 3.
		grid.performItemClick(null, 3, 3);
		assertTrue(card.isFinishing());
		shadowOf(subject).receiveResult(cardIntent, Activity.RESULT_OK, shadowOf(card).getResultIntent());
		assertEquals(3, pager(subject).getCurrentItem());
		answer(subject, 4, 1);

		// hand in on the answer card page after the questions
		pager(subject).setCurrentItem(5);
		// The card page is found by type, because page order among the children is not fixed.
		later(10);
		View handIn = null;
		for (int i = 0; i < pager(subject).getChildCount(); i++) {
			if (pager(subject).getChildAt(i) instanceof MatchPaperAnswerCard) {
				handIn = pager(subject).getChildAt(i).findViewById(R.id.paper_hand_paper_seeresult);
			}
		}
		handIn.performClick();
		MatchResultActivity result = next(subject, MatchResultActivity.class);
		// Handing in closes the question screen as the result screen opens.
		assertTrue(subject.isFinishing());
		untilText(result, R.id.match_result_ranking);
		assertEquals("当前排名第1名，共1人完成", text(result, R.id.match_result_ranking));
		// The time taken varies, so only the count of correct answers and the score are checked.
		assertTrue(text(result, R.id.match_result_situation).startsWith("答对3/5题，得分20，用时"));
		assertEquals("一等奖：学习平板一台", text(result, R.id.match_result_reward));
	}

	@Test
	public void resultFullRankingAndShare() throws Exception {
		// the ended contest g3, where u1001 came second of twelve
		MatchActivity match = contests(2);
		// For an ended contest the button opens the result screen directly.
		match.findViewById(R.id.start_match).performClick();
		final MatchResultActivity result = JobRun.next(match, MatchResultActivity.class);
		untilText(result, R.id.match_result_ranking);
		assertEquals("学霸小张", text(result, R.id.match_result_nickname));
		assertEquals("当前排名第2名，共12人完成", text(result, R.id.match_result_ranking));
		assertEquals("答对3/3题，得分15，用时52秒", text(result, R.id.match_result_situation));
		assertEquals("二等奖：图书卡一张", text(result, R.id.match_result_reward));
		result.findViewById(R.id.match_share).performClick();
		JobRun.until(new Callable<Boolean>() {
			public Boolean call() {
				return shadowOf(result).peekNextStartedActivity() != null;
			}
		});
		assertEquals("学霸小张 得分15，排名第2名 http://share.stub.example/game/g3", shared(result));

		result.findViewById(R.id.check_all_ranking).performClick();
		CurrentSituationActivity situation = JobRun.next(result, CurrentSituationActivity.class);
		later(500);
		// The first page of the ranking holds 10 rows.
		ListView list = ranking(situation, 10);
		assertEquals("娜娜", text(row(list, 0), R.id.situation_nickname));
		assertEquals("67.0%", text(row(list, 3), R.id.situation_correct_rate));
		assertEquals("三等奖", text(row(list, 9), R.id.situation_gift_tv));
		// scrolling to the end loads the next page
		for (int i = 0; i < 10 && list.getLastVisiblePosition() < list.getAdapter().getCount() - 1; i++) {
			// Scrolls one screen height at a time, up to 10 times, until the last row shows, which
			// triggers loading of the next page.
			list.scrollListBy(list.getHeight());
			later(20);
		}
		later(500);
		list = ranking(situation, 12);
		assertEquals("小美", text(row(list, 11), R.id.situation_nickname));
		// Row 11 ranks outside the prizes, so its gift text is empty.
		assertEquals("", text(row(list, 11), R.id.situation_gift_tv));
		((zrc.widget.ZrcListView) list).refresh();
		// A refresh reloads only the first page, so the list is back to 10 rows.
		later(500);
		ranking(situation, 10);

		// a player's head opens that player's result
		row(list, 0).findViewById(R.id.situation_head).performClick();
		// The head's click starts the result screen at once, with that player's id and the same
		// game.
		Intent other = shadowOf(situation).getNextStartedActivity();
		assertEquals(MatchResultActivity.class.getName(), other.getComponent().getClassName());
		assertEquals("u1002", other.getStringExtra("userId"));
		assertEquals("g3", other.getStringExtra("gameId"));
	}

	@Test
	public void claimingAPrize() throws Exception {
		// the ranking of the ended contest g3, from its page
		MatchActivity match = contests(2);
		// The same ranking screen, opened from the contest page instead of from a result.
		match.findViewById(R.id.match_situation).performClick();
		CurrentSituationActivity situation = JobRun.next(match, CurrentSituationActivity.class);
		later(500);
		ListView list = ranking(situation, 10);
		// The award button shows only on the signed-in user's row, which is second. The first row
		// is another player's.
		assertEquals(View.GONE, row(list, 0).findViewById(R.id.award_btn).getVisibility());
		View mine = row(list, 1);
		assertEquals(View.VISIBLE, mine.findViewById(R.id.award_btn).getVisibility());
		mine.findViewById(R.id.award_btn).performClick();
		final ReceiveRewardActivity reward = JobRun.next(situation, ReceiveRewardActivity.class);
		assertEquals("学霸小张", text(reward, R.id.situation_nickname));
		assertEquals("2", text(reward, R.id.ranking_tv));
		assertEquals("100.0%", text(reward, R.id.situation_correct_rate));
		assertEquals("二等奖", text(reward, R.id.situation_gift_tv));

		// an empty field is refused
		later(500);
		((EditText) reward.findViewById(R.id.reward_input_name)).setText("张伟");
		((EditText) reward.findViewById(R.id.reward_input_phone)).setText("13800000001");
		// With the address empty, a toast refuses the form and no confirm dialog appears, even
		// after 500 ms.
		reward.findViewById(R.id.reward_submit).performClick();
		assertEquals("请填写完整信息", ShadowToast.getTextOfLatestToast());
		later(500);
		assertNull(ShadowAlertDialog.getLatestAlertDialog());

		((EditText) reward.findViewById(R.id.reward_input_addr)).setText("广州市天河区一号");
		reward.findViewById(R.id.reward_submit).performClick();
		// With all three fields filled, the dialog appears once the server has replied.
		JobRun.until(new Callable<Boolean>() {
			public Boolean call() {
				return ShadowAlertDialog.getLatestAlertDialog() != null;
			}
		});
		AlertDialog dlg = ShadowAlertDialog.getLatestAlertDialog();
		dlg.findViewById(R.id.reward_sure).performClick();
		assertTrue(reward.isFinishing());

		// the stored address fills the form next time
		final ReceiveRewardActivity again = Robolectric.buildActivity(ReceiveRewardActivity.class, reward.getIntent())
				.setup().get();
		// The address is filled after a reply, so it is waited for before the three fields are
		// checked.
		untilText(again, R.id.reward_input_addr);
		assertEquals("张伟", text(again, R.id.reward_input_name));
		assertEquals("13800000001", text(again, R.id.reward_input_phone));
		assertEquals("广州市天河区一号", text(again, R.id.reward_input_addr));
	}

	@Test
	public void joinRules() throws Exception {
		// a PK contest is played against a chosen rival
		MatchActivity match = contests(1);
		// A PK contest shows the tries used out of the allowed three, and joining goes to rival
		// choice with the contest and category ids.
		assertEquals("开始挑战 0/3", text(match, R.id.start_match));
		match.findViewById(R.id.start_match).performClick();
		ChoiceRivalActivity rival = next(match, ChoiceRivalActivity.class);
		assertEquals("c2", rival.getIntent().getStringExtra("cid"));
		assertEquals("t3", rival.getIntent().getStringExtra("catId"));

		// a try left without handing in counts: joining again shows the result
		MatchSubjectActivity subject = joinG1();
		// Backing out finishes the screen without handing in. The contest page still offers the
		// challenge, but tapping it opens the result and the button changes.
		subject.findViewById(R.id.pk_subject_back).performClick();
		assertTrue(subject.isFinishing());
		MatchActivity again = contests(0);
		assertEquals("开始挑战", text(again, R.id.start_match));
		again.findViewById(R.id.start_match).performClick();
		MatchResultActivity result = next(again, MatchResultActivity.class);
		assertEquals("已经挑战，查看结果", text(again, R.id.start_match));
		untilText(result, R.id.match_result_ranking);
		// No player has finished yet, so there is no rank.
		assertEquals("尚未完成比赛，共0人完成", text(result, R.id.match_result_ranking));
	}

	@Test
	public void timeRunningOutHandsInAndARunningContestOffersNoPrizeYet() throws Exception {
		MatchSubjectActivity subject = joinG1();
		answer(subject, 1, 2);
		// 31 s passes the 30-second limit, and the countdown hands in the one answer.
		later(31000);
		MatchResultActivity result = next(subject, MatchResultActivity.class);
		untilText(result, R.id.match_result_situation);
		assertTrue(text(result, R.id.match_result_situation).startsWith("答对1/5题，得分5，"));

		result.findViewById(R.id.check_all_ranking).performClick();
		CurrentSituationActivity situation = JobRun.next(result, CurrentSituationActivity.class);
		later(500);
		// Only this user has finished. The contest is still running, so even their own row has no
		// award button.
		ListView list = ranking(situation, 1);
		assertEquals("学霸小张", text(row(list, 0), R.id.situation_nickname));
		assertEquals(View.GONE, row(list, 0).findViewById(R.id.award_btn).getVisibility());
	}

	@Test
	public void timeRunningOutAfterALookAtTheAnswerCardHandsIn() throws Exception {
		MatchSubjectActivity subject = joinG1();
		answer(subject, 1, 2);
		subject.findViewById(R.id.pk_subject_answer_card).performClick();
		Intent cardIntent = shadowOf(subject).peekNextStartedActivity();
		MatchAnswerCardActivity card = JobRun.next(subject, MatchAnswerCardActivity.class);
		card.findViewById(R.id.back).performClick();
		// The card's back button ends it with RESULT_CANCELED. Once that result is delivered, the
		// countdown still runs out and hands in.
		shadowOf(subject).receiveResult(cardIntent, Activity.RESULT_CANCELED, null);
		later(31000);
		MatchResultActivity result = next(subject, MatchResultActivity.class);
		untilText(result, R.id.match_result_situation);
		assertTrue(text(result, R.id.match_result_situation).startsWith("答对1/5题，得分5，"));
	}

	@Test
	public void timeRunningOutBeforeTheQuestionsArriveAndClosingTheScreen() throws Exception {
		// The port is read before stopping. The proxy settings then send http requests to a port
		// where nothing listens, so they fail.
		int port = server.port();
		server.stop(); // the questions do not arrive
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(port));
		ActivityController<MatchSubjectActivity> c = Robolectric.buildActivity(MatchSubjectActivity.class,
				new Intent(main, MatchSubjectActivity.class).putExtra("userId", "u1001").putExtra("cid", "c1")
						.putExtra("gameId", "g1").putExtra("LimitSeconds", 2)).setup();
		MatchSubjectActivity subject = c.get();
		later(3000);
		assertEquals("00 : 00", text(subject, R.id.pk_subject_answer_time));
		// With no questions there is nothing to hand in, so the screen stays open at 00 : 00.
		assertFalse(subject.isFinishing());
		c.pause().stop().destroy();
		// Destroying the screen must also remove its countdown callback from the handler.
		assertFalse(subject.handler.hasCallbacks(subject.runnable));
	}

	@Test
	public void handingInOnTheAnswerCardClosesTheQuestions() throws Exception {
		MatchSubjectActivity subject = joinG1();
		answer(subject, 2, 1);
		subject.findViewById(R.id.pk_subject_answer_card).performClick();
		Intent cardIntent = shadowOf(subject).peekNextStartedActivity();
		MatchAnswerCardActivity card = JobRun.next(subject, MatchAnswerCardActivity.class);
		card.findViewById(R.id.hand_paper_seeresult).performClick();
		MatchResultActivity result = next(card, MatchResultActivity.class);
		assertTrue(card.isFinishing());
		shadowOf(subject).receiveResult(cardIntent, Activity.RESULT_OK, shadowOf(card).getResultIntent());
		assertTrue(subject.isFinishing());
		untilText(result, R.id.match_result_situation);
		assertTrue(text(result, R.id.match_result_situation).startsWith("答对1/5题，得分5，"));
	}
}
