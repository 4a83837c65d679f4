/*
 * Tests the friend list and friend profile screens for u1001, signed in through SignIn.as, whose
 * returned PersonInfo supplies the friends handed to FriendListActivity as the friends extra.
 * setUp also builds a MainActivity that every test uses as the context of its intents and that, in
 * one test, is the personal centre that opens the list and receives its result. Swiping, the
 * delete popup and the confirm sheet are driven by swipeLeft and delete; outcomes are read from
 * the adapter and from toasts awaited by toast. All screens in a test talk to the same AppServer,
 * so a delete done in one screen makes the same request from another fail.
 */
package com.drasanix.fengyunfun.person;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import appserver.AppServer;

import com.drasanix.JobRun;
import com.drasanix.SignIn;
import com.drasanix.fengyunfun.activity.FriendActivity;
import com.drasanix.fengyunfun.activity.MainActivity;
import com.drasanix.fengyunfun.activity.R;
import com.drasanix.modle.PersonInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class FriendListActivityTest {

	private AppServer server;
	/**
	 * Profile returned by SignIn.as; its getMyFriends list seeds each friend list screen.
	 */
	private PersonInfo me;
	private MainActivity main;

	@Before
	public void setUp() throws Exception {
		server = AppServer.start();
		me = SignIn.as("u1001");
		ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("userId", "u1001"));
		// onTop gets the activity before setup() runs its lifecycle, so its arrangement is in
		// place when the activity is created.
		JobRun.onTop(c.get());
		main = c.setup().get();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	private static String name(ListView list, int i) {
		// Reads the adapter, so the nickname reflects the current filter and order.
		return ((PersonInfo) list.getAdapter().getItem(i)).getNickName();
	}

	private static void toast(final String text) throws Exception {
		JobRun.until(new Callable<Boolean>() {
			public Boolean call() {
				// String.valueOf turns a missing toast into "null", so the check is false instead
				// of throwing.
				return text.equals(String.valueOf(ShadowToast.getTextOfLatestToast()));
			}
		});
	}

	private static void swipeLeft(ListView list, int row) {
		// populateItems lays the rows out, so getChildAt returns a view with a real position and
		// height.
		shadowOf(list).populateItems();
		View v = list.getChildAt(row);
		// Starts 10 px inside the right edge at the row's vertical middle; the moves go 100 and
		// then 300 px to the left.
		float y = v.getTop() + v.getHeight() / 2f, x = list.getWidth() - 10;
		long t = SystemClock.uptimeMillis();
		list.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		list.onTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, x - 100, y, 0));
		list.onTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, x - 300, y, 0));
	}

	/** Swipes the row, taps delete and confirms on the sheet (op 14); the reply shows as a toast. */
	private static void delete(ListView list, int row, String reply) throws Exception {
		swipeLeft(list, row);
		((ViewGroup) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()).getChildAt(0)
				.performClick();
		// The confirm sheet is the latest dialog, and clicking its content view confirms the
		// delete; the popup's first child above is the delete button.
		ShadowDialog.getLatestDialog().findViewById(R.id.content).performClick();
		toast(reply);
	}

	@Test
	public void friendsAreSearchedPinnedAndDeleted() throws Exception {
		// as the personal centre's friends strip
		FriendListActivity act = Robolectric.buildActivity(FriendListActivity.class,
				new Intent(main, FriendListActivity.class).putExtra("friends", (Serializable) me.getMyFriends())
						.putExtra("userId", "u1001")).setup().get();
		final ListView list = (ListView) act.findViewById(R.id.friends_listview);
		// Both friends from the sign-in are listed, 娜娜 first.
		assertEquals(2, list.getAdapter().getCount());
		assertEquals("娜娜", name(list, 0));

		EditText search = (EditText) act.findViewById(R.id.friends_filter_edit);
		// The filter text "fang" leaves 芳芳 alone; clearing it brings both back.
		search.setText("fang");
		assertEquals(1, list.getAdapter().getCount());
		assertEquals("芳芳", name(list, 0));
		search.setText("");

		// pin 芳芳 to the top (op 15): the list is reloaded (op 13) in the new order
		list.getChildAt(1).findViewById(R.id.friend_item_btn).performClick();
		JobRun.until(new Callable<Boolean>() {
			public Boolean call() {
				return "芳芳".equals(name(list, 0));
			}
		});
		// After the pin the result already carries delID -2, and it is still -2 after the delete
		// below.
		assertEquals(-2, shadowOf(act).getResultIntent().getIntExtra("delID", 0));

		// swipe 娜娜's row, delete, confirm on the sheet (op 14)
		delete(list, 1, "删除成功");
		assertEquals(1, list.getAdapter().getCount());
		assertEquals(-2, shadowOf(act).getResultIntent().getIntExtra("delID", 0));

		// a friend's picture opens the profile; adding is refused as already a friend (op 16)
		shadowOf(list).populateItems();
		list.getChildAt(0).findViewById(R.id.friend_item_head_img).performClick();
		FriendActivity friend = JobRun.next(act, FriendActivity.class);
		friend.findViewById(R.id.person_top_set).performClick();
		toast("Ta已经在您的好友列表中了");
	}

	@Test
	public void aFriendFoundBySearchIsTheOneDeleted() throws Exception {
		FriendListActivity act = Robolectric.buildActivity(FriendListActivity.class,
				new Intent(main, FriendListActivity.class).putExtra("friends", (Serializable) me.getMyFriends())
						.putExtra("userId", "u1001")).setup().get();
		ListView list = (ListView) act.findViewById(R.id.friends_listview);
		EditText search = (EditText) act.findViewById(R.id.friends_filter_edit);
		search.setText("fang");
		// Row 0 of the filtered list is 芳芳, so she is deleted rather than 娜娜, who is row 0 of the
		// full list.
		delete(list, 0, "删除成功");
		assertEquals(0, list.getAdapter().getCount());
		search.setText("");
		assertEquals(1, list.getAdapter().getCount());
		assertEquals("娜娜", name(list, 0));
	}

	@Test
	public void aDeleteAfterAPinLeavesTheCentreWithTheFriendsThatRemain() throws Exception {
		main.findViewById(R.id.home_top).performClick();
		final GridView strip = (GridView) main.findViewById(R.id.item_friend_gridview);
		JobRun.until(new Callable<Boolean>() {
			public Boolean call() {
				return strip.getAdapter() != null;
			}
		});
		// A null view at position 0 opens the list; the intent is peeked first so it can be handed
		// back with the list's result.
		strip.performItemClick(null, 0, 0);
		Intent open = shadowOf(main).peekNextStartedActivity();
		FriendListActivity act = JobRun.next(main, FriendListActivity.class);
		final ListView list = (ListView) act.findViewById(R.id.friends_listview);
		// pin 芳芳, then delete 娜娜, now in the second row
		list.getChildAt(1).findViewById(R.id.friend_item_btn).performClick();
		JobRun.until(new Callable<Boolean>() {
			public Boolean call() {
				return "芳芳".equals(name(list, 0));
			}
		});
		delete(list, 1, "删除成功");
		// The list's result code and intent are delivered to MainActivity as if the list had
		// finished.
		shadowOf(main).receiveResult(open, shadowOf(act).getResultCode(), shadowOf(act).getResultIntent());
		// the strip opens the friend list with 芳芳 alone
		JobRun.until(new Callable<Boolean>() {
			public Boolean call() {
				// Each poll clicks again and takes the started intent, since the strip may update
				// only after the result is handled.
				strip.performItemClick(null, 0, 0);
				List<?> left = (List<?>) shadowOf(main).getNextStartedActivity().getSerializableExtra("friends");
				return left.size() == 1 && "芳芳".equals(((PersonInfo) left.get(0)).getNickName());
			}
		});
	}

	@Test
	public void anotherUsersProfileShowsTheirDataAndAddsThemAsFriend() throws Exception {
		// as the ranking list opens a user
		final FriendActivity act = Robolectric.buildActivity(FriendActivity.class,
				new Intent(main, FriendActivity.class).putExtra("friendId", "u1004")).setup().get();
		// u1004's nickname 洋洋 appears once the profile reply is in.
		JobRun.until(new Callable<Boolean>() {
			public Boolean call() {
				return "洋洋".equals(((android.widget.TextView) act.findViewById(R.id.person_nick_name)).getText().toString());
			}
		});
		assertEquals("天河育才中学", ((android.widget.TextView) act.findViewById(R.id.person_school)).getText().toString());
		act.findViewById(R.id.person_top_set).performClick();
		toast("添加好友成功");
		act.findViewById(R.id.person_top_set).performClick();
		toast("Ta已经在您的好友列表中了");

		// a list opened with the friends from before shows all three once a pin reloads it
		FriendListActivity friends = Robolectric.buildActivity(FriendListActivity.class,
				new Intent(main, FriendListActivity.class).putExtra("friends", (Serializable) me.getMyFriends())
						.putExtra("userId", "u1001")).setup().get();
		final ListView list = (ListView) friends.findViewById(R.id.friends_listview);
		// Pinning row 0 reloads the list from the server, which now also lists u1004.
		list.getChildAt(0).findViewById(R.id.friend_item_btn).performClick();
		JobRun.until(new Callable<Boolean>() {
			public Boolean call() {
				return list.getAdapter().getCount() == 3;
			}
		});
		// populateItems shows the three entries are laid out as rows, not only held by the
		// adapter.
		shadowOf(list).populateItems();
		assertEquals(3, list.getChildCount());
	}

	@Test
	public void refusedRequestsShowTheirFailure() throws Exception {
		// two lists opened with the same friends (extras reach each screen as a copy)
		Intent intent = new Intent(main, FriendListActivity.class).putExtra("userId", "u1001");
		// copy is taken before either screen acts, so the second screen starts with 娜娜 still
		// listed.
		ArrayList<PersonInfo> copy = new ArrayList<PersonInfo>(me.getMyFriends());
		ListView list = (ListView) Robolectric.buildActivity(FriendListActivity.class,
				new Intent(intent).putExtra("friends", new ArrayList<PersonInfo>(me.getMyFriends()))).setup().get()
				.findViewById(R.id.friends_listview);
		// Row 0 of the first list is 娜娜, and deleting her succeeds.
		delete(list, 0, "删除成功");
		// the second list still shows 娜娜: the server refuses to delete or pin her
		intent.putExtra("friends", copy);
		FriendListActivity stale = Robolectric.buildActivity(FriendListActivity.class, intent).setup().get();
		list = (ListView) stale.findViewById(R.id.friends_listview);
		// The same delete from the stale screen is refused, and so is a pin on her row.
		delete(list, 0, "删除失败");
		list.getChildAt(0).findViewById(R.id.friend_item_btn).performClick();
		toast("置顶失败");
		assertEquals(2, list.getAdapter().getCount());

		// adding oneself
		Robolectric.buildActivity(FriendActivity.class, new Intent(main, FriendActivity.class).putExtra("friendId", "u1001"))
				.setup().get().findViewById(R.id.person_top_set).performClick();
		// Adding one's own id, u1001, is refused.
		toast("添加失败");
	}
}
