/*
 * Plays a face-to-face PK through PkMatch and checks what follows the hand-in. It covers the
 * result screen, first waiting for the rival and then showing the win and the share text. It also
 * covers the analysis report with its counts and answer-card colours, the wrong-only and
 * all-question pages, and collecting a question. handIn is the path shared by all three tests.
 * tearDown stops both hub connections before stopping the AppServer.
 */
package com.drasanix.fengyun.pk;

import static com.drasanix.fengyun.pk.PkMatch.option;
import static com.drasanix.fengyun.pk.PkMatch.page;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.TextView;

import appserver.AppServer;

import com.drasanix.JobRun;
import com.drasanix.fengyun.subject.PkErrorAnalysisActivity;
import com.drasanix.fengyun.subject.PkSubjectActivity;
import com.drasanix.fengyunfun.activity.R;
import com.evnoza.rsp.been.PKTestData;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class PkResultActivityTest {
	private AppServer server;
	/**
	 * JUnit builds a new instance for each test, so each test gets its own match.
	 */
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

	/** The user answers 函数: q1 right, q2 with the option given (y=x is wrong), q3 (multiple choice) right in reverse order, and hands in on the card page. */
	private PkResultActivity handIn(String q2) throws Exception {
		// pk.start returns only once the pager has its adapter, so the pages below can be found by
		// their position tags.
		final PkSubjectActivity act = pk.start();
		ViewPager pager = (ViewPager) act.findViewById(R.id.pk_subject_viewPaper);
		// Pages 0 to 2 are the questions and page 3 is the card page with the hand-in button. The
		// pager is moved before each lookup so the page is among its children.
		option(page(pager, 0), "3").performClick();
		pager.setCurrentItem(1);
		option(page(pager, 1), q2).performClick();
		pager.setCurrentItem(2);
		option(page(pager, 2), "y=x²").performClick();
		option(page(pager, 2), "y=x").performClick();
		pager.setCurrentItem(3);
		page(pager, 3).findViewById(R.id.paper_hand_paper_seeresult).performClick();
		// The hand-in goes over the network, so the test polls until the battle has started its
		// next screen.
		JobRun.until(new Callable<Boolean>() {
			public Boolean call() {
				return shadowOf(act).peekNextStartedActivity() != null;
			}
		});
		return JobRun.next(act, PkResultActivity.class);
	}

	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	@Test
	public void resultArrivesWhenTheRivalIsInAndIsShared() throws Exception {
		final PkResultActivity result = handIn("y=x");
		assertEquals("娜娜", text(result.getWindow().getDecorView(), R.id.rival_nickname));
		// Right after the user's hand-in the rival has not finished, so the waiting text shows.
		assertEquals(View.VISIBLE, result.findViewById(R.id.waiting_result_textview).getVisibility());
		// hub messages whose data is blank or no message object are passed over
		for (String data : new String[] { "", "对方已离开" })
			RuntimeEnvironment.getApplication().sendBroadcast(new Intent("com.yjr.gaokaofengyun.main.receive")
					.putExtra("message", new JSONObject().put("A", new JSONArray().put(77).put(data)).toString()));
		// The broadcasts are delivered on the main looper, so idling here hands both to the screen
		// before the rival hands in. If either ended the wait, the checks below would fail.
		shadowOf(Looper.getMainLooper()).idle();

		// The rival hands in an empty answer list and sends state 8. The waiting text disappearing
		// marks the result's arrival.
		pk.rivalHandsIn();
		JobRun.until(new Callable<Boolean>() {
			public Boolean call() {
				return result.findViewById(R.id.waiting_result_textview).getVisibility() == View.GONE;
			}
		});
		// The rival handed in no answers, so its score shows as 0 and the user wins.
		assertEquals("恭喜你赢得了本场PK，获得20积分", text(result.getWindow().getDecorView(), R.id.pk_game_dsc));
		assertEquals("( 0 )", text(result.getWindow().getDecorView(), R.id.pk_hisscore));
		assertEquals("你赢了", text(result.getWindow().getDecorView(), R.id.result_textview));
		// State 1000 is the result the rival's connection receives; IsWin 0 tells the rival it
		// lost.
		assertEquals(0, pk.rivalWaitsFor(1000).getInt("IsWin"));

		result.findViewById(R.id.top_button).performClick();
		JobRun.until(new Callable<Boolean>() {
			public Boolean call() {
				return shadowOf(result).peekNextStartedActivity() != null;
			}
		});
		// The top button starts a chooser, and the send intent it wraps is read from EXTRA_INTENT.
		Intent share = shadowOf(result).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		// The shared text joins the nickname, the topic 函数, the user's score of 15, and a link
		// ending in this match's PKId.
		assertEquals("学霸小张 在函数中得分15 http://share.stub.example/pk/" + pk.pkId, share.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void analysisShowsRightAndWrongAndCollects() throws Exception {
		// With q2 answered y=x, two of three are right. The rate 2/3 shows as 66.66%, cut off
		// rather than rounded to 66.67.
		PkResultActivity result = handIn("y=x");
		result.findViewById(R.id.see_analysis).performClick();
		PkAnalysisReportActivity report = JobRun.next(result, PkAnalysisReportActivity.class);
		View screen = report.getWindow().getDecorView();
		assertEquals("3", text(screen, R.id.answer_totle_count));
		assertEquals("2", text(screen, R.id.answer_right_count));
		assertEquals("共3道题，答对2道，正确率66.66%", text(screen, R.id.analysis_detail));
		GridView grid = (GridView) report.findViewById(R.id.analysis_answer_gridview);
		ListAdapter cells = grid.getAdapter();
		// Cell colours follow the questions in order: green for right, red for the wrong q2.
		int[] colours = { R.drawable.analysis_answercard_green, R.drawable.analysis_answercard_red,
				R.drawable.analysis_answercard_green };
		for (int i = 0; i < 3; i++)
			assertEquals(colours[i], shadowOf(cells.getView(i, null, grid).findViewById(R.id.analysis_subject_answer_card_item)
					.getBackground()).getCreatedFromResId());

		report.findViewById(R.id.error_analytical_btn).performClick();
		PkErrorAnalysisActivity wrong = JobRun.next(report, PkErrorAnalysisActivity.class);
		ViewPager pages = (ViewPager) wrong.findViewById(R.id.error_analysis_viewPaper);
		// Only q2 was wrong, so the wrong-only view has a single page, showing the right answer B
		// and the user's A.
		assertEquals(1, pages.getAdapter().getCount());
		assertEquals("正确答案：B    你的答案：A", text(pages.getChildAt(0), R.id.analysis_bottom_tv));
		assertEquals("解析：f(-x)=f(x) 的只有 y=x²。", text(pages.getChildAt(0), R.id.analysis_bottom_tv1));

		report.findViewById(R.id.all_analytical_btn).performClick();
		final PkErrorAnalysisActivity all = JobRun.next(report, PkErrorAnalysisActivity.class);
		assertEquals(3, ((ViewPager) all.findViewById(R.id.error_analysis_viewPaper)).getAdapter().getCount());
		// The same question is collected twice. The first click confirms and the second reports it
		// is already collected. The toast is reset each round so the wait sees only the new one.
		for (final String said : new String[] { "收藏成功", "已经收藏" }) {
			ShadowToast.reset();
			all.findViewById(R.id.error_analysis_more).performClick();
			// The more button opens a popup window whose first row collects the question shown.
			shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
					.findViewById(R.id.ppw_room_top_tv1).performClick();
			JobRun.until(new Callable<Boolean>() {
				public Boolean call() {
					return ShadowToast.getTextOfLatestToast() != null;
				}
			});
			assertEquals(said, ShadowToast.getTextOfLatestToast());
		}
	}

	@Test
	public void wrongOnlyAnalysisWithNothingWrongShowsNoQuestion() throws Exception {
		// y=x² is q2's right answer, so nothing is wrong and the wrong-only pager is empty.
		PkResultActivity result = handIn("y=x²");
		result.findViewById(R.id.see_analysis).performClick();
		PkAnalysisReportActivity report = JobRun.next(result, PkAnalysisReportActivity.class);
		report.findViewById(R.id.error_analytical_btn).performClick();
		PkErrorAnalysisActivity wrong = JobRun.next(report, PkErrorAnalysisActivity.class);
		assertEquals(0, ((ViewPager) wrong.findViewById(R.id.error_analysis_viewPaper)).getAdapter().getCount());

		// a question that a reply left without UserAnswer counts as unanswered
		((List<PKTestData.vw_PKSubject>) result.getIntent().getSerializableExtra("autoList")).get(1).setUserAnswer(null);
		// With q2's answer cleared, the reopened report still counts two right of three.
		result.findViewById(R.id.see_analysis).performClick();
		report = JobRun.next(result, PkAnalysisReportActivity.class);
		assertEquals("共3道题，答对2道，正确率66.66%", text(report.getWindow().getDecorView(), R.id.analysis_detail));
	}
}
