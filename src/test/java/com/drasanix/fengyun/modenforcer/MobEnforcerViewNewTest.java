/*
 * Drives the tips view end to end in Robolectric, with an AppServer started before and stopped
 * after each test. The view is pushed through a keeper whose changeView sets it as a bare
 * activity's content. The test then waits for the first channel's news, switches to the second
 * channel, pulls the list down to reload it, and taps an item to check the ACTION_VIEW intent.
 * Each wait polls the main looper until the expected state appears or 15 seconds pass.
 */
package com.drasanix.fengyun.modenforcer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.widget.LinearLayout;
import android.widget.ListView;

import appserver.AppServer;

import com.calvedor.bean.NewsEntity;
import com.drasanix.fengyunfun.activity.R;
import com.drasanix.myview.BaseKeeper;
import com.drasanix.myview.BaseView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MobEnforcerViewNewTest {

	private AppServer server;
	/**
	 * Set by the test once the view is on screen; firstNews and waitForNews read it, so they must
	 * not run before that.
	 */
	private ListView list;

	@Before
	public void setUp() throws Exception {
		server = AppServer.start();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/**
	 * Returns null for an empty adapter, so waits can begin before any news has arrived without an
	 * index error.
	 */
	private String firstNews() {
		return list.getAdapter().getCount() == 0 ? null
				: ((NewsEntity) list.getAdapter().getItem(0)).getTitle();
	}

	private void waitForNews(String first) throws InterruptedException {
		long end = System.currentTimeMillis() + 15000;
		// Calling first.equals(...) keeps a null from firstNews from throwing. Idling the looper
		// delivers posted results to the adapter, and the sleep gives background loading time to
		// progress.
		while (!first.equals(firstNews()) && System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		// Reached on a match or at the deadline; on a timeout the assert fails showing the last
		// title seen.
		assertEquals(first, firstNews());
	}

	@Test
	public void aChannelsNewsIsListedAndOpensItsPage() throws Exception {
		final Activity act = Robolectric.buildActivity(Activity.class).setup().get();
		// as MainActivity's tips tab: new MobEnforcerViewNew(mMenu, holder, "", true), pushed to the keeper
		BaseKeeper keeper = new BaseKeeper() {
			@Override
			public void changeView(BaseView view, boolean save) {
				// Only changeView matters here: it inflates the view into the activity, so
				// act.findViewById can find its ids.
				act.setContentView(view.createView(act));
			}

			@Override
			public void receiveData(Object obj) {
			}

			@Override
			public void backView() {
			}
		};
		MobEnforcerViewNew view = new MobEnforcerViewNew(null, keeper, "", true);
		view.startActivity(view, true);
		list = (ListView) act.findViewById(R.id.mListView);
		waitForNews("高考倒计时：最后一百天怎么复习");
		assertEquals(2, list.getAdapter().getCount());

		LinearLayout channels = (LinearLayout) act.findViewById(R.id.mRadioGroup_content);
		assertEquals(3, channels.getChildCount());
		// Child 1 is the second of the three channels.
		channels.getChildAt(1).performClick();
		waitForNews("今年高考报名人数公布");
		assertEquals(1, list.getAdapter().getCount());

		// pulling the list down loads the channel's news again
		Object shown = list.getAdapter().getItem(0);
		PullToRefreshLayout pull = (PullToRefreshLayout) act.findViewById(R.id.refresh_view);
		// A down at y=100, a move to y=900 and an up form an 800-pixel downward drag.
		pull.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 100, 0));
		pull.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 100, 900, 0));
		pull.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 100, 900, 0));
		long end = System.currentTimeMillis() + 15000;
		// Compared by identity: the same title comes back after the reload, so only a new item
		// object shows the reload has finished.
		while (list.getAdapter().getItem(0) == shown && System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		assertNotSame(shown, list.getAdapter().getItem(0));
		assertEquals("今年高考报名人数公布", firstNews());

		list.performItemClick(list.getChildAt(0), 0, 0);
		Intent open = shadowOf(act).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, open.getAction());
		assertEquals("http://news.stub.example/n3", open.getDataString());
	}
}
