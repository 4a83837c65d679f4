/*
 * Robolectric tests drive SubjectActivity, the practice test of a topic, through whole runs
 * against a local AppServer. setUp starts the server and signs u1001 in to the main screen, and
 * tearDown stops the server. The static helpers share the work: start builds the screen from the
 * cid, catId and catName extras and returns once its pager has an adapter, and page turns the
 * pager and finds the shown question by its number label. idle advances the main looper's clock,
 * so answer timers and delayed page turns move only when a test says so. The tests answer
 * questions and then follow the answer card, hand-in, report and analysis screens; they also cover
 * collecting and sharing, a failed hand-in, and timers ended by destroy.
 */
package com.drasanix.fengyun.subject;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.net.ServerSocket;
import java.time.Duration;
import java.util.concurrent.Callable;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.TextView;

import appserver.AppServer;

import com.drasanix.JobRun;
import com.drasanix.SignIn;
import com.drasanix.fengyun.pk.AnalysisReportActivity;
import com.drasanix.fengyun.pk.PkMatch;
import com.drasanix.fengyunfun.activity.R;
import com.evnoza.rsp.been.AutoTestSubject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SubjectActivityTest {
	/**
	 * The server of the running test; the card-page test stops it and stores a new one here, so
	 * tearDown stops the one stored last.
	 */
	private AppServer server;

	@Before
	public void setUp() throws Exception {
		server = AppServer.start();
		// Every test here acts as u1001, and the server is already up when the sign-in runs.
		SignIn.onMainScreen("u1001");
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/** The practice test of a topic, as the practice tab starts it, once its questions arrived. */
	public static SubjectActivity start(String cid, String catId, String catName) throws Exception {
		// The three extras pick the question set and its label: cid c1 with catId t1 gives the
		// three questions of the first test, and catName comes back on the report as
		// analysis_catname.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), SubjectActivity.class).putExtra("cid", cid)
				.putExtra("catId", catId).putExtra("catName", catName);
		// setup() takes the activity through create, start and resume, so its views exist before
		// the wait below begins.
		final SubjectActivity act = Robolectric.buildActivity(SubjectActivity.class, intent).setup().get();
		JobRun.until(new Callable<Boolean>() {
			public Boolean call() {
				// The wait ends only when the pager has an adapter, so callers may count pages and
				// call page as soon as start returns.
				return pager(act).getAdapter() != null;
			}
		});
		return act;
	}

	public static ViewPager pager(Activity act) {
		return (ViewPager) act.findViewById(R.id.subject_viewPaper);
	}

	/** The question page i the pager shows (pages are numbered from 1). */
	static View page(ViewPager pager, int i) {
		// Jumping without animation and then running the main looper lets the pager lay out the
		// target page before its children are searched.
		pager.setCurrentItem(i, false);
		shadowOf(Looper.getMainLooper()).idle();
		// The pager also keeps neighbouring pages as children, in no set order, so the page is
		// picked by its number label: i = 0 looks for the label "1".
		for (int k = 0; k < pager.getChildCount(); k++) {
			TextView n = (TextView) pager.getChildAt(k).findViewById(R.id.subject_choose_number);
			// n is null for a child with no number label, such as the answer-card page, so that
			// child is skipped rather than read.
			if (n != null && n.getText().toString().equals(String.valueOf(i + 1))) {
				return pager.getChildAt(k);
			}
		}
		// Reached when no attached child carries the label, as for the answer-card index, which
		// has none.
		throw new AssertionError("page " + i + " not shown");
	}

	/** Taps option n (0 = A) of a question page without material. */
	static void choose(View page, int n) {
		((ViewGroup) page.findViewById(R.id.subject_option_group)).getChildAt(1 + n).performClick();
	}

	/**
	 * Throws ClassCastException if id is not a TextView, and NullPointerException if v holds no
	 * such view.
	 */
	static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	/**
	 * Runs every main-looper task that falls due within ms of simulated time; e.g. idle(3000)
	 * right after start moves the answer timer from "00 : 00" to "00 : 03".
	 */
	public static void idle(long ms) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	/**
	 * Only the latest toast is compared, so if the text is already the latest toast the wait ends
	 * at once; two calls in a row with one text would not prove a second toast.
	 */
	static void waitToast(final String text) throws Exception {
		JobRun.until(new Callable<Boolean>() {
			public Boolean call() {
				return text.equals(ShadowToast.getTextOfLatestToast());
			}
		});
	}

	@Test
	public void answerWithTimerHandInOnTheCardSeeReportAndAnalysis() throws Exception {
		SubjectActivity act = start("c1", "t1", "函数");
		ViewPager pager = pager(act);
		assertEquals(4, pager.getAdapter().getCount()); // three questions and the answer card
		assertEquals("00 : 00", text(act.getWindow().getDecorView(), R.id.subject_answer_time));
		idle(3000);
		assertEquals("00 : 03", text(act.getWindow().getDecorView(), R.id.subject_answer_time));

		View q1 = page(pager, 0);
		assertEquals("单项选择题", text(q1, R.id.subject_title));
		choose(q1, 2); // C = 3, right
		// The 300 ms let the page turn that follows a single choice run before the pager is
		// checked.
		idle(300);
		assertEquals(1, pager.getCurrentItem()); // a single choice moves on
		choose(page(pager, 1), 0); // A, the right one is B
		idle(300);
		View q3 = page(pager, 2);
		assertEquals("多项选择题", text(q3, R.id.subject_title));
		// On a multiple-choice page each tap adds an option and a second tap on the same one
		// removes it, so after these three taps only A is chosen.
		choose(q3, 0);
		choose(q3, 1);
		choose(q3, 1); // B again: taken back
		// This wait is the span the card reports below as the question's 2 seconds.
		idle(2000);
		choose(q3, 2);
		idle(300);
		// Unlike a single choice, a multiple-choice answer does not turn the page, so the pager
		// stays on index 2.
		assertEquals(2, pager.getCurrentItem());

		// the hint shows the answer and the explanation of the page shown
		act.findViewById(R.id.for_help_home).performClick();
		act.findViewById(R.id.idears_remind).performClick();
		// The page is looked up again after the taps, so the assertions read it as the pager holds
		// it now.
		q3 = page(pager, 2);
		// B was taken back, so the recorded answer is A and C, which matches the right answer.
		assertEquals("正确答案：AC    你的答案：AC", text(q3, R.id.analysis_bottom_tv));
		assertEquals("解析：y=x 与 y=x² 在正半轴递增。", text(q3, R.id.analysis_bottom_tv1));

		act.findViewById(R.id.subject_answer_card).performClick();
		// Takes the AnswerCardActivity that act started.
		AnswerCardActivity card = JobRun.next(act, AnswerCardActivity.class);
		GridView grid = (GridView) card.findViewById(R.id.subject_answer_gridview);
		// Three cells, one per question; the answer-card page of the pager has no cell.
		assertEquals(3, grid.getAdapter().getCount());
		// the multiple choice's last answer took its own 2 s, not the 5 s of the whole test
		assertEquals(2, ((AutoTestSubject) grid.getAdapter().getItem(2)).getDoSeconds());
		final AnswerCardActivity c = card;
		card.findViewById(R.id.hand_paper_seeresult).performClick();
		JobRun.until(new Callable<Boolean>() {
			public Boolean call() {
				return c.isFinishing();
			}
		});
		// The card finishes with from = 1 in its result intent; 0 is only the default for a
		// missing extra.
		assertEquals(1, shadowOf(card).getResultIntent().getIntExtra("from", 0));
		// Robolectric does not hand a finished activity's result back to the activity that started
		// it, so the card's result intent is delivered to act here, and act then finishes.
		shadowOf(act).receiveResult(new Intent(act, AnswerCardActivity.class), Activity.RESULT_OK,
				shadowOf(card).getResultIntent());
		assertTrue(act.isFinishing());

		// The report is looked for among the activities the card started, not act.
		AnalysisReportActivity report = JobRun.next(card, AnalysisReportActivity.class);
		View r = report.getWindow().getDecorView();
		assertEquals("3", text(r, R.id.answer_totle_count));
		assertEquals("2", text(r, R.id.answer_right_count));
		// 2 of 3 right is 66.666…%, shown as 66.66%: cut after two decimals, not rounded to 66.67.
		assertEquals("共3道题，答对2道，正确率66.66%", text(r, R.id.analysis_detail));
		assertEquals("函数", text(r, R.id.analysis_catname));

		report.findViewById(R.id.error_analytical_btn).performClick();
		// Only wrong questions are listed: one page, the second question, answered A where B is
		// right.
		ErrorAnalysisActivity wrong = JobRun.next(report, ErrorAnalysisActivity.class);
		ViewPager wp = (ViewPager) wrong.findViewById(R.id.error_analysis_viewPaper);
		assertEquals(1, wp.getAdapter().getCount());
		View w = page(wp, 0);
		assertEquals("正确答案：B    你的答案：A", text(w, R.id.analysis_bottom_tv));
		assertEquals("解析：f(-x)=f(x) 的只有 y=x²。", text(w, R.id.analysis_bottom_tv1));

		report.findViewById(R.id.all_analytical_btn).performClick();
		// The same report's other button lists every question, three pages, and the first of them
		// was answered right with C.
		ErrorAnalysisActivity all = JobRun.next(report, ErrorAnalysisActivity.class);
		ViewPager ap = (ViewPager) all.findViewById(R.id.error_analysis_viewPaper);
		assertEquals(3, ap.getAdapter().getCount());
		assertEquals("正确答案：C    你的答案：C", text(page(ap, 0), R.id.analysis_bottom_tv));

		// the analysis' menu collects the question shown
		openMenu(all, R.id.error_analysis_more).getContentView().findViewById(R.id.ppw_room_top_tv1).performClick();
		waitToast("收藏成功");
	}

	@Test
	public void collectAndShareTheQuestionShown() throws Exception {
		// cid c2 with catId t4 is another question set; page 1 is its second question, the one
		// collected and shared below.
		SubjectActivity act = start("c2", "t4", "电学");
		page(pager(act), 1);
		openMenu(act, R.id.subject_more).getContentView().findViewById(R.id.ppw_room_top_tv1).performClick();
		waitToast("收藏成功");
		// Collecting the same question again gives a different toast, so the first collect is
		// remembered.
		openMenu(act, R.id.subject_more).getContentView().findViewById(R.id.ppw_room_top_tv1).performClick();
		waitToast("已经收藏");

		// The second menu row shares; the wait ends once act has started any activity, and peek
		// leaves that intent queued for getNextStartedActivity below.
		openMenu(act, R.id.subject_more).getContentView().findViewById(R.id.ppw_room_top_tv2).performClick();
		final Activity a = act;
		JobRun.until(new Callable<Boolean>() {
			public Boolean call() {
				return shadowOf(a).peekNextStartedActivity() != null;
			}
		});
		Intent chooser = shadowOf(act).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		// The chooser wraps the send intent in EXTRA_INTENT, and its text is the question text
		// followed by a share link for that question.
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("欧姆定律的表达式是 http://share.stub.example/subject/q11", send.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void theCardPageShowsWhatIsAnsweredJumpsAndHandsInTheUnansweredAsWrong() throws Exception {
		// catId t2 is the set whose right options are B, B and C, as the next test lists them.
		SubjectActivity act = start("c1", "t2", "数列");
		ViewPager pager = pager(act);
		// B is chosen on the first question and taken back below, which leaves it unanswered.
		choose(page(pager, 0), 1);
		idle(300);
		choose(page(pager, 0), 1); // the chosen option again: taken back, no answer
		choose(page(pager, 1), 1); // right
		idle(300);
		// Index 3 is the answer-card page after the three questions; it has no number label, so
		// page() cannot find it and the card is found by type instead.
		pager.setCurrentItem(3, false);
		idle(10);
		// card stays null if no child is a PaperAnswerCard, and the grid lookup then fails with a
		// NullPointerException.
		PaperAnswerCard card = null;
		for (int k = 0; k < pager.getChildCount(); k++) {
			if (pager.getChildAt(k) instanceof PaperAnswerCard) {
				card = (PaperAnswerCard) pager.getChildAt(k);
			}
		}
		GridView grid = (GridView) card.findViewById(R.id.paper_subject_answer_gridview);
		int white = act.getResources().getColor(R.color.white);
		// Answered cells have white text: the first question was taken back, so its cell is not
		// white, while the second question's cell is.
		assertTrue(white != cell(grid, 0, R.id.subject_answer_card_item).getCurrentTextColor());
		assertEquals(white, cell(grid, 1, R.id.subject_answer_card_item).getCurrentTextColor());
		// Clicking the third cell (position 2) turns the pager to that question at once.
		grid.performItemClick(null, 2, 2);
		assertEquals(2, pager.getCurrentItem());

		int port = server.port();
		server.stop(); // the server does not answer: the card stays
		// These are the JDK's system proxy settings; HTTP that honours them goes to the port the
		// stopped server used.
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(port));
		card.findViewById(R.id.paper_hand_paper_seeresult).performClick();
		// The hand-in ends with the net_err toast, and the screen stays open.
		waitToast(act.getString(R.string.net_err));
		assertTrue(!act.isFinishing());
		// A new server is stored in the field, so the second hand-in gets an answer and tearDown
		// stops this one.
		server = AppServer.start();
		card.findViewById(R.id.paper_hand_paper_seeresult).performClick();
		final Activity a = act;
		JobRun.until(new Callable<Boolean>() {
			public Boolean call() {
				return a.isFinishing();
			}
		});
		AnalysisReportActivity report = JobRun.next(act, AnalysisReportActivity.class);
		// The unanswered first and third questions count as wrong: 1 of 3 is 33.333…%, shown as
		// 33.33%.
		assertEquals("共3道题，答对1道，正确率33.33%", text(report.getWindow().getDecorView(), R.id.analysis_detail));
		GridView cells = (GridView) report.findViewById(R.id.analysis_answer_gridview);
		// Report cells are coloured by result: red for the taken-back first question, green for
		// the right second one.
		assertEquals(R.drawable.analysis_answercard_red,
				shadowOf(cell(cells, 0, R.id.analysis_subject_answer_card_item).getBackground()).getCreatedFromResId());
		assertEquals(R.drawable.analysis_answercard_green,
				shadowOf(cell(cells, 1, R.id.analysis_subject_answer_card_item).getBackground()).getCreatedFromResId());
	}

	@Test
	public void wrongOnlyAnalysisWithAllRightShowsNoQuestion() throws Exception {
		final SubjectActivity act = start("c1", "t2", "数列");
		// The right option of each of the three t2 questions, with 0 as A: B, B, C.
		int[] right = { 1, 1, 2 };
		for (int i = 0; i < 3; i++) {
			choose(page(pager(act), i), right[i]);
			// The wait lets each answer's page turn run before the next question is opened.
			idle(300);
		}
		pager(act).setCurrentItem(3, false);
		idle(10);
		// The hand-in button is looked up through act, since the card page is one of its views
		// once index 3 is shown.
		act.findViewById(R.id.paper_hand_paper_seeresult).performClick();
		JobRun.until(new Callable<Boolean>() {
			public Boolean call() {
				return act.isFinishing();
			}
		});
		AnalysisReportActivity report = JobRun.next(act, AnalysisReportActivity.class);
		report.findViewById(R.id.error_analytical_btn).performClick();
		ErrorAnalysisActivity wrong = JobRun.next(report, ErrorAnalysisActivity.class);
		// With every answer right, the wrong-only analysis still opens, with an adapter of zero
		// pages.
		assertEquals(0, ((ViewPager) wrong.findViewById(R.id.error_analysis_viewPaper)).getAdapter().getCount());
	}

	@Test
	public void questionsLostToANetworkErrorLeaveNoCardNorHintAndTheTimersEndWithTheScreen() throws Exception {
		// The screen is built between PkMatch.cutOff and PkMatch.drop, which are given the same
		// socket, so its start-up meets the network error the test name describes.
		ServerSocket off = PkMatch.cutOff();
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), SubjectActivity.class).putExtra("cid", "c1")
				.putExtra("catId", "t1").putExtra("catName", "函数");
		// The controller is kept so the lifecycle can be taken through to destroy at the end.
		ActivityController<SubjectActivity> c = Robolectric.buildActivity(SubjectActivity.class, intent).setup();
		SubjectActivity act = c.get();
		PkMatch.drop(off, 8);
		idle(10);
		act.findViewById(R.id.subject_answer_card).performClick();
		// With no questions, the answer-card button starts nothing.
		assertEquals(null, shadowOf(act).getNextStartedActivity());
		// The hint controls are tapped with no questions as well; the test passes only if these
		// taps throw nothing.
		act.findViewById(R.id.for_help_home).performClick();
		act.findViewById(R.id.idears_remind).performClick();

		// Pause, stop and destroy run in lifecycle order.
		c.pause().stop().destroy();
		// hasCallbacks looks for pending posts of that exact Runnable, so both handlers must have
		// had their runnables removed by destroy.
		assertTrue(!act.handler.hasCallbacks(act.runnable) && !act.doSecondHandler.hasCallbacks(act.doSecondRunnable));
	}

	/**
	 * Builds a fresh cell view from the adapter with no view to reuse, so it shows the adapter's
	 * data whether or not the grid has been laid out.
	 */
	static TextView cell(GridView grid, int i, int id) {
		return (TextView) grid.getAdapter().getView(i, null, grid).findViewById(id);
	}

	/**
	 * Returns the latest popup of the whole application: if the click shows none, a popup from an
	 * earlier call, or null, comes back instead.
	 */
	static PopupWindow openMenu(Activity act, int button) {
		act.findViewById(button).performClick();
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
	}
}
