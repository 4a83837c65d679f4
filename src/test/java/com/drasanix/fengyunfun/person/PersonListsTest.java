package com.drasanix.fengyunfun.person;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.View;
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
import com.evnoza.req.param.ReqParamsData;
import com.dodola.model.SortModel;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class PersonListsTest {

	private AppServer server;
	private MainActivity main;

	@Before
	public void setUp() throws Exception {
		server = AppServer.start();
		SignIn.as("u1001");
		ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("userId", "u1001"));
		JobRun.onTop(c.get());
		main = c.setup().get();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/** A practice test handed in (op 12) as the answer card sends it: q1 right, q2 and q3 wrong. */
	private void handIn() throws Exception {
		final boolean[] done = new boolean[1];
		ReqTaskMonitor.getInstance().addReqTask(new RequestWrap(main, new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				done[0] = true;
			}
		}, "{\"UserId\":\"u1001\",\"RId\":\"r1\",\"AutoTestAns\":[{\"InnerId\":\"q1\",\"Answer\":\"3\"},"
				+ "{\"InnerId\":\"q2\",\"Answer\":\"1\"},{\"InnerId\":\"q3\",\"Answer\":\"1\"}]}",
				"http://www.quizapp.example/api/app.ashx?op=12", 12), 1);
		JobRun.until(new Callable<Boolean>() {
			public Boolean call() {
				return done[0];
			}
		});
	}

	private <T extends android.app.Activity> T open(int row, Class<T> cls) {
		main.findViewById(R.id.home_top).performClick();
		main.findViewById(row).performClick();
		T act = JobRun.next(main, cls);
		JobRun.onTop(act);
		return act;
	}

	private static void until(final ListView list, final int count) throws Exception {
		JobRun.until(new Callable<Boolean>() {
			public Boolean call() {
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
		assertEquals(2, course.getCount());

		shadowOf(list).performItemClick(0);
		PersonErrorAnalysisActivity analysis = JobRun.next(errors, PersonErrorAnalysisActivity.class);
		JobRun.onTop(analysis);
		ViewPager pages = (ViewPager) analysis.findViewById(R.id.error_analysis_viewPaper);
		untilPages(pages, 2);
		// the second wrong question is collected from the "more" menu (op 683)
		pages.setCurrentItem(1);
		analysis.findViewById(R.id.error_analysis_more).performClick();
		popup(R.id.ppw_room_top_tv1);
		toast("收藏成功");

		PersonCollectionActivity collections = open(R.id.person_my_collection, PersonCollectionActivity.class);
		list = (ListView) collections.findViewById(R.id.error_listview);
		until(list, 1);
		assertEquals(1, ((ErrorInfo) list.getAdapter().getItem(0)).getCount());
		shadowOf(list).performItemClick(0);
		PersonCollectionDetailActivity detail = JobRun.next(collections, PersonCollectionDetailActivity.class);
		JobRun.onTop(detail);
		pages = (ViewPager) detail.findViewById(R.id.error_analysis_viewPaper);
		untilPages(pages, 1);
		detail.findViewById(R.id.error_analysis_more).performClick();
		popup(R.id.ppw_room_top_tv1);
		toast("取消收藏成功");
		untilPages(pages, 0);
	}

	@Test
	public void myWealthListsThePointsUnderDateHeaders() throws Exception {
		handIn();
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

	/** A PK the hub matched, handed in by both players (op 37) with no answers: a draw. */
	private void pk(String rival) throws Exception {
		String pkId = server.newPk("c1", "t1", "u1001", rival);
		for (String u : new String[] { "u1001", rival }) {
			final boolean[] done = new boolean[1];
			ReqParamsData ans = new ReqParamsData();
			ans.setReqParam1("{\"PKId\":\"" + pkId + "\",\"UserId\":\"" + u + "\",\"PKAns\":[]}");
			ReqTaskMonitor.getInstance().addReqTask(new RequestWrap(main, new Handler(Looper.getMainLooper()) {
				@Override
				public void handleMessage(Message msg) {
					done[0] = true;
				}
			}, ans, "http://www.quizapp.example/api/app.ashx?op=37", 37), 1);
			JobRun.until(new Callable<Boolean>() {
				public Boolean call() {
					return done[0];
				}
			});
		}
	}

	private static String rival(ListView list, int i) {
		ListAdapter a = list.getAdapter();
		a = a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter() : a;
		return ((SortModel) a.getItem(i)).getName();
	}

	@Test
	public void myPkHistoryListsTheRivalsByPinyinWithSearch() throws Exception {
		pk("u1004");
		pk("u1002");
		pk("u1003");
		PersonPkHistoryActivity history = open(R.id.person_my_pk_history, PersonPkHistoryActivity.class);
		final ListView list = (ListView) history.findViewById(R.id.pk_history_Listview);
		JobRun.until(new Callable<Boolean>() {
			public Boolean call() throws Exception {
				shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(500));
				return list.getAdapter() != null && list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount() == 3;
			}
		});
		assertEquals("芳芳", rival(list, 0));
		assertEquals("娜娜", rival(list, 1));
		assertEquals("洋洋", rival(list, 2));
		((EditText) history.findViewById(R.id.pk_history_filter_edit)).setText("na");
		assertEquals(1, list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());
		assertEquals("娜娜", rival(list, 0));
	}
}
