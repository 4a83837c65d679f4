/*
 * Checks the practice view's course and topic browsing on a plain Activity. A BaseKeeper whose
 * changeView sets the view's layout as the activity's content hosts RetreatPracticeView, so the
 * topic grid and the course pager can be found on the activity. Topics arrive asynchronously, so
 * waitForTopics idles the main looper until the expected first topic shows. The 理科 course type is
 * saved in setUp, before the view is built.
 */
package com.drasanix.fengyun.retreatpractice;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.widget.GridView;
import android.widget.TextView;

import appserver.AppServer;

import com.drasanix.fengyun.subject.SubjectActivity;
import com.drasanix.fengyunfun.activity.R;
import com.drasanix.modle.TopicClassifyInfo;
import com.drasanix.myview.BaseKeeper;
import com.drasanix.myview.BaseView;
import com.drasanix.tools.MySharePreferences;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RetreatPracticeViewTest {

	private AppServer server;
	private Activity act;
	private GridView grid;

	@Before
	public void setUp() throws Exception {
		server = AppServer.start();
		act = Robolectric.buildActivity(Activity.class).setup().get();
		// 理科 (LoginActivity / ChooseWenliActivity save the track this way)
		new MySharePreferences(act).saveCourseType("f5de805a-8c96-40e8-9297-de298dd9c356", "理科");
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/**
	 * Returns null for an empty grid, so the wait loop can run before any topics have loaded.
	 */
	private String firstTopic() {
		return grid.getAdapter().getCount() == 0 ? null
				: ((TopicClassifyInfo) grid.getAdapter().getItem(0)).getCatName();
	}

	/**
	 * Idles the main looper every 20 ms for up to 15 s until the first topic matches. The count is
	 * checked only afterwards, and a timeout fails at the first assertion.
	 */
	private void waitForTopics(String first, int count) throws InterruptedException {
		long end = System.currentTimeMillis() + 15000;
		while (!first.equals(firstTopic()) && System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		assertEquals(first, firstTopic());
		assertEquals(count, grid.getAdapter().getCount());
	}

	@Test
	public void choosingACourseAndTopicStartsThePracticeTest() throws Exception {
		// as MainActivity's practice tab: new RetreatPracticeView(mMenu, holder, "", true), pushed to the keeper
		BaseKeeper keeper = new BaseKeeper() {
			@Override
			public void changeView(BaseView view, boolean save) {
				act.setContentView(view.createView(act));
			}

			@Override
			public void receiveData(Object obj) {
			}

			@Override
			public void backView() {
			}
		};
		// The keeper's changeView is the only thing that puts a layout on act, so startActivity
		// has to reach it before the grid can be found.
		RetreatPracticeView view = new RetreatPracticeView(null, keeper, "", true);
		view.startActivity(view, true);
		grid = (GridView) act.findViewById(R.id.item_retreat_gridView);
		waitForTopics("函数", 2);
		TextView title = (TextView) act.findViewById(R.id.top_title);
		assertEquals("数学", title.getText().toString());

		((ViewPager) act.findViewById(R.id.adv_pager)).setCurrentItem(1);
		// Moving the course pager to its second course, 物理, reloads the grid with that course's
		// two topics.
		waitForTopics("力学", 2);
		assertEquals("物理", title.getText().toString());

		// Clicking the second topic, 电学 under course c2, starts SubjectActivity with the course
		// id, topic id and topic name as extras.
		grid.performItemClick(grid.getChildAt(1), 1, 1);
		Intent started = shadowOf(act).getNextStartedActivity();
		assertEquals(SubjectActivity.class.getName(), started.getComponent().getClassName());
		assertEquals("c2", started.getStringExtra("cid"));
		assertEquals("t4", started.getStringExtra("catId"));
		assertEquals("电学", started.getStringExtra("catName"));
	}
}
