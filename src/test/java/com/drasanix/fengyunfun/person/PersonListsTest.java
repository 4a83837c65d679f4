/*
 * Robolectric tests for the lists reached from the personal centre: messages, calendar, wrong
 * questions, collections, points history and PK history. setUp starts the AppServer and signs in
 * u1001 on the main screen. The tests build server-side data first through send, which posts a
 * request the way the screens do and waits for its reply; handIn, pk and newUser are built on
 * send. open goes through the centre row to the started activity and makes it the top one. The
 * until, untilPages, untilRows and toast helpers wait on adapter counts or toast text, since
 * replies arrive asynchronously.
 */
package com.drasanix.fengyunfun.person;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import appserver.AppServer;

import com.drasanix.JobRun;
import com.drasanix.SignIn;
import com.drasanix.fengyunfun.activity.MainActivity;
import com.drasanix.fengyunfun.activity.R;
import com.drasanix.modle.ErrorInfo;
import com.evnoza.req.ReqTaskMonitor;
import com.evnoza.req.RequestWrap;
import com.evnoza.req.RspData;
import com.evnoza.req.param.LoginReq;
import com.evnoza.req.param.ReqParamsData;
import com.dodola.model.SortModel;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class PersonListsTest {

	private AppServer server;
	private MainActivity main;

	@Before
	public void setUp() throws Exception {
		server = AppServer.start();
		// main is ready before every test, so open and send can use it as host and context.
		main = SignIn.onMainScreen("u1001");
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/** A practice test handed in (op 12) as the answer card sends it: q1 right, q2 and q3 wrong. */
	private void handIn() throws Exception {
		// The two wrong answers are what later appear as the course's wrong-question count.
		send("{\"UserId\":\"u1001\",\"RId\":\"r1\",\"AutoTestAns\":[{\"InnerId\":\"q1\",\"Answer\":\"3\"},"
				+ "{\"InnerId\":\"q2\",\"Answer\":\"1\"},{\"InnerId\":\"q3\",\"Answer\":\"1\"}]}", 12);
	}

	private <T extends android.app.Activity> T open(int row, Class<T> cls) {
		// The centre tab is clicked each time so the row exists even after another screen has been
		// opened.
		main.findViewById(R.id.home_top).performClick();
		main.findViewById(row).performClick();
		T act = JobRun.next(main, cls);
		JobRun.onTop(act);
		return act;
	}

	private static void until(final ListView list, final int count) throws Exception {
		JobRun.until(new Callable<Boolean>() {
			public Boolean call() {
				// The null check comes first because the adapter is set only once data has
				// arrived.
				return list.getAdapter() != null && list.getAdapter().getCount() == count;
			}
		});
	}

	private static void untilPages(final ViewPager pager, final int count) throws Exception {
		JobRun.until(new Callable<Boolean>() {
			public Boolean call() {
				return pager.getAdapter() != null && pager.getAdapter().getCount() == count;
			}
		});
	}

	private static void toast(final String text) throws Exception {
		JobRun.until(new Callable<Boolean>() {
			public Boolean call() {
				return text.equals(String.valueOf(ShadowToast.getTextOfLatestToast()));
			}
		});
	}

	private static void popup(int id) {
		// Takes the latest popup window shown in the application and clicks the given item in its
		// content view.
		View menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		menu.findViewById(id).performClick();
	}

	@Test
	public void myMessagesAndMyCalendar() throws Exception {
		PersonMessage messages = open(R.id.person_my_message, PersonMessage.class);
		ListView list = (ListView) messages.findViewById(R.id.my_message_listview);
		until(list, 1);
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("欢迎使用，每天签到可领取积分奖励。", ((TextView) row.findViewById(R.id.yanyu_content)).getText().toString());

		PersonCalenderActivity calendar = open(R.id.person_my_calender, PersonCalenderActivity.class);
		assertEquals("我的日历", ((TextView) calendar.findViewById(R.id.top_title)).getText().toString());
		// With no calendar data the list is left without an adapter rather than given an empty
		// one.
		assertNull(((ListView) calendar.findViewById(R.id.calender_listview)).getAdapter());
	}

	@Test
	public void wrongQuestionsAreReviewedCollectedAndUncollected() throws Exception {
		handIn();
		PersonErrorActivity errors = open(R.id.person_my_error_subject, PersonErrorActivity.class);
		ListView list = (ListView) errors.findViewById(R.id.error_listview);
		until(list, 1);
		ErrorInfo course = (ErrorInfo) list.getAdapter().getItem(0);
		assertEquals("数学", course.getCName());
		// Count 2 matches the two wrong answers handed in by handIn.
		assertEquals(2, course.getCount());

		shadowOf(list).performItemClick(0);
		PersonErrorAnalysisActivity analysis = JobRun.next(errors, PersonErrorAnalysisActivity.class);
		JobRun.onTop(analysis);
		ViewPager pages = (ViewPager) analysis.findViewById(R.id.error_analysis_viewPaper);
		untilPages(pages, 2);
		// both wrong questions are collected from the "more" menu (op 683)
		for (int i = 0; i < 2; i++) {
			// Resetting toasts first keeps the wait from matching the previous loop's identical
			// success toast.
			ShadowToast.reset();
			pages.setCurrentItem(i);
			analysis.findViewById(R.id.error_analysis_more).performClick();
			popup(R.id.ppw_room_top_tv1);
			toast("收藏成功");
		}

		PersonCollectionActivity collections = open(R.id.person_my_collection, PersonCollectionActivity.class);
		list = (ListView) collections.findViewById(R.id.error_listview);
		until(list, 1);
		// Both collected questions are grouped under one course row with count 2.
		assertEquals(2, ((ErrorInfo) list.getAdapter().getItem(0)).getCount());
		shadowOf(list).performItemClick(0);
		PersonCollectionDetailActivity detail = JobRun.next(collections, PersonCollectionDetailActivity.class);
		JobRun.onTop(detail);
		pages = (ViewPager) detail.findViewById(R.id.error_analysis_viewPaper);
		untilPages(pages, 2);
		// the second page un-collected, then the one left
		pages.setCurrentItem(1);
		for (int left = 1; left >= 0; left--) {
			detail.findViewById(R.id.error_analysis_more).performClick();
			popup(R.id.ppw_room_top_tv1);
			untilPages(pages, left);
		}
	}

	@Test
	public void myWealthListsThePointsUnderDateHeaders() throws Exception {
		handIn();
		// Two hand-ins give two point rows on the same date. Only the first row shows the date
		// header and the second hides it.
		handIn();
		PersonScoreActivity wealth = open(R.id.person_my_score, PersonScoreActivity.class);
		ListView list = (ListView) wealth.findViewById(R.id.score_listview);
		until(list, 2);
		View first = list.getAdapter().getView(0, null, list);
		View second = list.getAdapter().getView(1, null, list);
		assertEquals("练习得分", ((TextView) first.findViewById(R.id.score_item_content)).getText().toString());
		assertEquals("5", ((TextView) first.findViewById(R.id.score_item_score)).getText().toString());
		assertEquals(View.VISIBLE, first.findViewById(R.id.score_item_title).getVisibility());
		assertEquals(View.GONE, second.findViewById(R.id.score_item_title).getVisibility());
	}

	/** A request sent as the screens send it; returns the reply's msg.obj once it arrives. */
	private Object send(Object rq, int op) throws Exception {
		// One-element arrays, so the anonymous handler can store the reply and flag into captured
		// finals.
		final Object[] reply = new Object[1];
		final boolean[] done = new boolean[1];
		ReqTaskMonitor.getInstance().addReqTask(new RequestWrap(main, new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				reply[0] = msg.obj;
				done[0] = true;
			}
		}, rq, "http://www.quizapp.example/api/app.ashx?op=" + op, op), 1);
		JobRun.until(new Callable<Boolean>() {
			public Boolean call() {
				return done[0];
			}
		});
		return reply[0];
	}

	/** A PK the hub matched, handed in by both players (op 37) with no answers: a draw. */
	private void pk(String rival) throws Exception {
		// The server creates a PK between u1001 and the rival and returns its id, which both
		// hand-ins must carry.
		String pkId = server.newPk("c1", "t1", "u1001", rival);
		for (String u : new String[] { "u1001", rival }) {
			ReqParamsData ans = new ReqParamsData();
			ans.setReqParam1("{\"PKId\":\"" + pkId + "\",\"UserId\":\"" + u + "\",\"PKAns\":[]}");
			send(ans, 37);
		}
	}

	/** A new user signed in (op 0) as LoginActivity sends it. */
	private String newUser(String nick) throws Exception {
		LoginReq login = new LoginReq();
		login.setLoginType("0");
		login.setOpenId("qq-open-" + nick);
		login.setNickName(nick);
		login.setGender("男");
		// The login reply is an RspData whose person info holds the id given to the new user.
		return ((RspData) send(login, 0)).getPersonInfo().getUserId();
	}

	private static int rows(ListView list) {
		// Counts data rows only, by taking header and footer views out of the adapter count; for
		// example 22 items with one footer give 21. Returns -1 without an adapter, so it never
		// matches a real count.
		return list.getAdapter() == null ? -1 : list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	private static void untilRows(final ListView list, final int count) throws Exception {
		JobRun.until(new Callable<Boolean>() {
			public Boolean call() throws Exception {
				// Each poll advances the main looper clock by 500 ms so delayed posts, such as a
				// page load after scrolling, get to run.
				shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(500));
				return rows(list) == count;
			}
		});
	}

	private static String rival(ListView list, int i) {
		ListAdapter a = list.getAdapter();
		// Unwraps the header adapter so index i counts data items only, not header views.
		a = a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter() : a;
		return ((SortModel) a.getItem(i)).getName();
	}

	@Test
	public void myPkHistoryListsTheRivalsByPinyinWithSearchAndLoadMore() throws Exception {
		// 18 new rivals first, so the 21st (Z01, the oldest) is on the second page of 20
		for (int k = 1; k <= 18; k++) {
			pk(newUser(String.format("Z%02d", k)));
		}
		pk("u1004");
		pk("u1002");
		pk("u1003");
		PersonPkHistoryActivity history = open(R.id.person_my_pk_history, PersonPkHistoryActivity.class);
		ListView list = (ListView) history.findViewById(R.id.pk_history_Listview);
		untilRows(list, 20);
		// The three named rivals come first, then Z18; Z01 is not yet loaded.
		assertEquals("芳芳", rival(list, 0));
		assertEquals("娜娜", rival(list, 1));
		assertEquals("洋洋", rival(list, 2));
		assertEquals("Z18", rival(list, 3));
		EditText search = (EditText) history.findViewById(R.id.pk_history_filter_edit);
		// Filtering is checked without waiting, so the list must update as soon as the text
		// changes.
		search.setText("na");
		assertEquals(1, rows(list));
		assertEquals("娜娜", rival(list, 0));
		search.setText("");
		assertEquals(20, rows(list));

		// scrolling to the end loads the next page (op 32, PageIndex 1): one more row, the last
		list.setSelection(list.getAdapter().getCount() - 2);
		untilRows(list, 21);
		assertEquals("Z01", rival(list, 20));
		View footer = list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list);
		// Once the last page is in, the footer's first child is hidden.
		assertEquals(View.GONE, ((ViewGroup) footer).getChildAt(0).getVisibility());
		// the search covers both pages
		search.setText("na");
		assertEquals(1, rows(list));
		search.setText("");
		assertEquals(21, rows(list));
	}
}
