/*
 * Exercises the PK flow in Robolectric: from the main screen through courses, question types and
 * rival choice, on to the timer screen and the start of the battle. Each test gets a fresh
 * AppServer. A Player stands for another phone: it is a long-polling hub connection that invokes
 * DealMsg and records the "A" array of every pushed message, and received polls those records for
 * a given state. The app's own connection is the static MainActivity.con, which main waits on and
 * tearDown stops and clears, along with every Player. All waits go through JobRun.until, and
 * assertBattle checks the intent the main screen finally starts.
 */
package com.drasanix.fengyun.pk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import appserver.AppServer;

import com.bralabex.signala.ConnectionState;
import com.bralabex.signala.Transport.StateBase;
import com.bralabex.signala.Transport.longpolling.LongPollingTransport;
import com.bralabex.signala.hubs.HubConnection;
import com.bralabex.signala.hubs.HubInvokeCallback;
import com.bralabex.signala.hubs.HubProxy;
import com.drasanix.JobRun;
import com.drasanix.fengyunfun.activity.MainActivity;
import com.drasanix.fengyunfun.activity.R;
import com.drasanix.fengyun.pk.model.PKClientMsg;
import com.drasanix.fengyun.subject.PkSubjectActivity;
import com.drasanix.data.MessageHelper;
import com.drasanix.data.PersonInfoHelper;
import com.drasanix.modle.PersonInfo;
import com.drasanix.modle.PkMessage;
import com.drasanix.modle.TopicClassifyInfo;
import com.drasanix.myview.AutoScrollViewPager;
import com.drasanix.tools.GlobalSetting;
import com.drasanix.tools.MySharePreferences;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Scanner;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class PkChoiceJobsTest {
	private AppServer server;
	/**
	 * Each Player adds itself in its constructor, so tearDown stops every connection even when a
	 * test fails partway through.
	 */
	private final List<Player> players = new ArrayList<Player>();

	/** A second user's phone, connected to the hub as MainActivity.beginConnect does. */
	class Player extends HubConnection {
		/**
		 * One entry per pushed message. Element 0 is the state int and element 1 a JSON string,
		 * and received reads both.
		 */
		final List<JSONArray> got = new ArrayList<JSONArray>();
		final HubProxy hub;

		/**
		 * Headers and the hub proxy are set up before Start(). The constructor then blocks until
		 * the state is Connected, so a caller can use deal as soon as it returns.
		 */
		Player(String userId) throws Exception {
			super("http://api.quizhost.example/signalr", RuntimeEnvironment.getApplication(), new LongPollingTransport());
			addHeader("UserID", userId);
			addHeader("Pwd", "");
			hub = (HubProxy) CreateHubProxy("APPServerHub");
			// Registered before Start, so a connection that never reaches Connected, and makes
			// until throw, is still stopped in tearDown.
			players.add(this);
			Start();
			until(new Callable<Boolean>() {
				public Boolean call() {
					return getCurrentState().getState() == ConnectionState.Connected;
				}
			});
		}

		@Override
		public void OnError(Exception exception) {
		}

		@Override
		public void OnMessage(String message) {
			try {
				// A message that does not parse, or lacks an "A" array, is rethrown as
				// IllegalStateException rather than dropped.
				got.add(new JSONObject(message).getJSONArray("A"));
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
		}

		@Override
		public void OnStateChanged(StateBase oldState, StateBase newState) {
		}

		/**
		 * Invokes DealMsg with the array [code, json] and ignores the result. Its effect is seen
		 * only through later pushes, via received.
		 */
		void deal(String code, String json) {
			hub.Invoke("DealMsg", new JSONArray(Arrays.asList(code, json)), new HubInvokeCallback() {
				public void OnResult(boolean succeeded, String response) {
				}

				public void OnError(Exception ex) {
				}
			});
		}

		/** The data of the first pushed message with this state. */
		JSONObject received(final int state) throws Exception {
			// The one-element array lets the anonymous Callable pass its result out, because a
			// captured local must be final.
			final JSONObject[] box = new JSONObject[1];
			until(new Callable<Boolean>() {
				public Boolean call() throws Exception {
					// Rescans the whole list on every poll, so messages that arrived before this
					// call are also found.
					for (JSONArray a : got)
						if (a.getInt(0) == state)
							box[0] = new JSONObject(a.getString(1));
					return box[0] != null;
				}
			});
			return box[0];
		}
	}

	@Before
	public void setUp() throws Exception {
		server = AppServer.start();
		// the host's task list, which DlgFactory reads
		ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
		task.topActivity = new ComponentName(RuntimeEnvironment.getApplication(), MainActivity.class);
		// With this stub, the ActivityManager shadow reports a single task with MainActivity on
		// top.
		shadowOf((ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE))
				.setTasks(Arrays.asList(task));
	}

	@After
	public void tearDown() {
		// Players are stopped first, then the app's own connection. The static field is set to
		// null so that a later test does not pick up a stopped connection.
		for (Player p : players)
			p.Stop();
		if (MainActivity.con != null)
			MainActivity.con.Stop();
		MainActivity.con = null;
		server.stop();
	}

	private static void until(Callable<Boolean> cond) throws Exception {
		JobRun.until(cond);
	}

	/** The main screen as LoginActivity leaves it for a science-track user: its hub connected, its profile (op 1) stored. */
	private MainActivity main(String userId) throws Exception {
		// Both the user id and the science-track course type are set before the activity is built,
		// so they are already in place when MainActivity starts.
		GlobalSetting.userID = userId;
		new MySharePreferences(RuntimeEnvironment.getApplication()).saveCourseType("f5de805a-8c96-40e8-9297-de298dd9c356", "理科");
		Intent i = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class);
		i.putExtra("userId", userId);
		final MainActivity main = Robolectric.buildActivity(MainActivity.class, i).setup().get();
		final String me = userId;
		// Ready only when both hold: the static connection is Connected, and PersonInfoHelper
		// finds this user's stored profile.
		until(new Callable<Boolean>() {
			public Boolean call() {
				return MainActivity.con.getCurrentState().getState() == ConnectionState.Connected
						&& new PersonInfoHelper(main).queryIdData(main, me) != null;
			}
		});
		return main;
	}

	private static ListView courses(MainActivity main) throws Exception {
		final ListView courses = (ListView) main.findViewById(R.id.pk_course_listview);
		until(new Callable<Boolean>() {
			public Boolean call() {
				// A non-null adapter marks the loaded list; callers then read the count from it.
				return courses.getAdapter() != null;
			}
		});
		return courses;
	}

	/** PK tab → the course → its question types, loaded. */
	private PkChoiceQustionActivity questionTypes(MainActivity main, int course) throws Exception {
		ListView courses = courses(main);
		// The row view is null; the position and the id are both the course index.
		courses.performItemClick(null, course, course);
		PkChoiceQustionActivity types = JobRun.next(main, PkChoiceQustionActivity.class);
		final GridView grid = (GridView) types.findViewById(R.id.pk_change_group_grid);
		until(new Callable<Boolean>() {
			public Boolean call() {
				return grid.getAdapter() != null;
			}
		});
		return types;
	}

	@Test
	public void pkTabListsTheTrackCoursesAndScrollsTheBanners() throws Exception {
		MainActivity main = main("u1001");
		ListView courses = courses(main);
		// The science track gives two courses, and row 1 is the one whose cid the click below
		// checks as c2.
		assertEquals(2, courses.getAdapter().getCount());
		TextView name = (TextView) courses.getAdapter().getView(1, null, courses).findViewById(R.id.pk_course_type_text);
		assertEquals("物理", name.getText().toString());

		final AutoScrollViewPager banners = (AutoScrollViewPager) main.findViewById(R.id.view_pager);
		until(new Callable<Boolean>() {
			public Boolean call() {
				return banners.getAdapter() != null;
			}
		});
		assertEquals(3, banners.getAdapter().getCount());
		assertEquals(0, banners.getCurrentItem());
		// Advancing the looper clock by 2000 ms moves the banner from page 0 to page 1, which
		// checks its automatic scrolling.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
		assertEquals(1, banners.getCurrentItem());

		courses.performItemClick(null, 1, 1);
		Intent open = shadowOf(main).getNextStartedActivity();
		assertEquals(PkChoiceQustionActivity.class.getName(), open.getComponent().getClassName());
		assertEquals("c2", open.getStringExtra("cid"));
		assertEquals("物理", open.getStringExtra("title"));
		assertEquals("u1001", open.getStringExtra("userId"));

		// the tab opened again shows the cached list at once
		main.findViewById(R.id.radio_button1).performClick();
		// Switching to another tab and back builds a new list view, yet its adapter already has
		// two rows without any wait.
		main.findViewById(R.id.radio_button00).performClick();
		ListView again = (ListView) main.findViewById(R.id.pk_course_listview);
		assertTrue(again != courses);
		assertEquals(2, again.getAdapter().getCount());
	}

	@Test
	public void questionTypesShowTheCourseTopicsAndChangeGroup() throws Exception {
		MainActivity main = main("u1001");
		PkChoiceQustionActivity types = questionTypes(main, 0);
		assertEquals("数学", ((TextView) types.findViewById(R.id.top_title)).getText().toString());
		GridView grid = (GridView) types.findViewById(R.id.pk_change_group_grid);
		assertEquals(2, grid.getAdapter().getCount());
		List<String> shown = new ArrayList<String>();
		for (int i = 0; i < 2; i++)
			shown.add(((TextView) grid.getAdapter().getView(i, null, grid).findViewById(R.id.kecheng_name)).getText().toString());
		assertTrue(shown.toString(), shown.containsAll(Arrays.asList("函数", "数列")));

		// 换一组 until another topic is in the highlighted first cell: that one goes with the PK
		String first = ((TopicClassifyInfo) grid.getAdapter().getItem(0)).getCatId();
		// A do-while clicks at least once. It repeats because a new group can still put the same
		// topic in cell 0.
		do {
			types.findViewById(R.id.pk_change_group).performClick();
		} while (first.equals(((TopicClassifyInfo) grid.getAdapter().getItem(0)).getCatId()));
		assertEquals(2, grid.getAdapter().getCount());
		// The random-rival button takes the catId from cell 0 when no cell has been tapped.
		types.findViewById(R.id.pk_random_rival).performClick();
		assertEquals(((TopicClassifyInfo) grid.getAdapter().getItem(0)).getCatId(),
				shadowOf(types).getNextStartedActivity().getStringExtra("catId"));

		// a tapped topic goes with the rival choice
		grid.performItemClick(null, 1, 1);
		String catId = ((TopicClassifyInfo) grid.getAdapter().getItem(1)).getCatId();
		types.findViewById(R.id.pk_choice_rival).performClick();
		ChoiceRivalActivity rivals = JobRun.next(types, ChoiceRivalActivity.class);
		assertEquals(catId, rivals.getIntent().getStringExtra("catId"));
		assertEquals("c1", rivals.getIntent().getStringExtra("cid"));

		// tapping the chosen topic again leaves none chosen: no PK starts
		grid.performItemClick(null, 1, 1);
		types.findViewById(R.id.pk_random_rival).performClick();
		assertEquals("请先选择题型", ShadowToast.getTextOfLatestToast());
		assertEquals(null, shadowOf(types).getNextStartedActivity());
	}

	@Test
	public void nothingLoadedYetLeavesChangeGroupIdleAndNoProfileStillStarts() throws Exception {
		MainActivity main = main("u1001");
		ListView courses = courses(main);
		// The ServerSocket from cutOff is handed to PkMatch.drop once the question-type screen is
		// open.
		ServerSocket off = PkMatch.cutOff();
		courses.performItemClick(null, 0, 0);
		PkChoiceQustionActivity types = JobRun.next(main, PkChoiceQustionActivity.class);
		PkMatch.drop(off, 5);// the topics never come
		// With no topics loaded, tapping 换一组 and idling leaves the grid without an adapter.
		types.findViewById(R.id.pk_change_group).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(null, ((GridView) types.findViewById(R.id.pk_change_group_grid)).getAdapter());

		// u1004 has no profile stored on this phone
		Intent i = new Intent(main, PKActivity.class).putExtra("userId", "u1004").putExtra("cid", "c1").putExtra("catId", "t1");
		PKActivity pk = Robolectric.buildActivity(PKActivity.class, i).setup().get();
		pk.findViewById(R.id.start_pk).performClick();
		// No profile is stored for u1004, so meName is null, yet the timer screen still opens.
		assertEquals(null, JobRun.next(pk, PkTimerActivity.class).getIntent().getStringExtra("meName"));
	}

	@Test
	public void quickPkPairsTwoWaitingPlayersAndStartsTheBattle() throws Exception {
		MainActivity main = main("u1001");
		PkChoiceQustionActivity types = questionTypes(main, 0);
		types.findViewById(R.id.pk_random_rival).performClick();
		final PKActivity pk = JobRun.next(types, PKActivity.class);
		// The rules text is filled in only once loaded; the nickname and the rules are checked
		// after that.
		until(new Callable<Boolean>() {
			public Boolean call() {
				return ((TextView) pk.findViewById(R.id.pk_rules)).getText().length() > 0;
			}
		});
		assertEquals("学霸小张", ((TextView) pk.findViewById(R.id.send_pk_name)).getText().toString());
		assertEquals("1.双方作答同一组题目，每题限时20秒\n2.答对得分，用时越短越好\n3.得分高者获胜，胜者得20积分，平局各得10积分",
				((TextView) pk.findViewById(R.id.pk_rules)).getText().toString());
		pk.findViewById(R.id.start_pk).performClick();
		// Start finishes PKActivity while it opens the timer screen.
		assertTrue(pk.isFinishing());
		PkTimerActivity timer = JobRun.next(pk, PkTimerActivity.class);
		assertEquals(20, timer.getIntent().getIntExtra("LimitSeconds", 0));
		// 直接开始 would open a battle with no match: it stays hidden
		assertEquals(View.GONE, timer.findViewById(R.id.pk_direct_startbtn).getVisibility());

		Player yang = new Player("u1004");
		// Code 0 with the same course c1 and topic t1 as the waiting user; the push with state
		// 20001 names u1001 as the match.
		yang.deal("0", "{\"USERID\":\"u1004\",\"CID\":\"c1\",\"CatID\":\"t1\",\"DCTID\":\"\"}");
		JSONObject rival = yang.received(20001);
		assertEquals("u1001", rival.getString("MatchUserId"));
		assertBattle(main, "u1004");
		assertTrue(timer.isFinishing());
	}

	@Test
	public void anInvitationShowsOnTheRadar() throws Exception {
		MainActivity main = main("u1001");
		Activity radar = rivalOption(main, R.id.choice_ld, PkRadarActivity.class);
		new Player("u1004").deal("60", "{\"USERID\":\"u1004\",\"CID\":\"c2\",\"CatID\":\"t3\",\"TAR_USERID\":\"u1001\"}");
		ListView list = invitations();
		// The dialog's context is a wrapper whose base is the radar screen, so the invitation
		// shows over that screen.
		assertTrue(((ContextWrapper) ShadowDialog.getLatestDialog().getContext()).getBaseContext() == radar);
		assertEquals("洋洋", ((PkMessage) list.getAdapter().getItem(0)).getRival_Name());
	}

	/** Question types → choose a rival → the option with this id. */
	private Activity rivalOption(MainActivity main, int option, Class<? extends Activity> cls) throws Exception {
		PkChoiceQustionActivity types = questionTypes(main, 0);
		types.findViewById(R.id.pk_choice_rival).performClick();
		ChoiceRivalActivity rivals = JobRun.next(types, ChoiceRivalActivity.class);
		rivals.findViewById(option).performClick();
		return JobRun.next(rivals, cls);
	}

	/** Another phone's request to the server stand-in. */
	private static String post(int op, String body) throws Exception {
		// Writes the body to the given op. The Scanner's \A delimiter makes next() return the
		// whole response as a single token.
		HttpURLConnection c = (HttpURLConnection) new URL("http://www.quizserver.example/api/app.ashx?op=" + op).openConnection();
		c.setDoOutput(true);
		c.getOutputStream().write(body.getBytes("UTF-8"));
		return new Scanner(c.getInputStream(), "UTF-8").useDelimiter("\\A").next();
	}

	/** PKActivity's start → the timer screen, which sends its hub request. */
	private static PkTimerActivity start(Activity from) {
		PKActivity pk = JobRun.next(from, PKActivity.class);
		pk.findViewById(R.id.start_pk).performClick();
		return JobRun.next(pk, PkTimerActivity.class);
	}

	@Test
	public void schoolmateChallengeReachesTheRivalWhoAccepts() throws Exception {
		MainActivity main = main("u1001");
		Player nana = new Player("u1002");
		// ten more players sign in and join the school: the list fills a page and loads the next one
		for (int n = 0; n < 10; n++) {
			// Op 0 returns the new UserId, which op 30 then links to school s2.
			String id = new JSONObject(post(0, "{\"OpenID\":\"qq-mate-" + n + "\",\"NickName\":\"同学" + n + "\"}")).getString("UserId");
			post(30, "{\"UserID\":\"" + id + "\",\"SchoolId\":\"s2\"}");
		}
		AlumnusFriendsActivity mates = (AlumnusFriendsActivity) rivalOption(main, R.id.choice_xy, AlumnusFriendsActivity.class);
		// Gives the friends screen time to issue its first page request.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		final ListView list = (ListView) mates.findViewById(R.id.friends_listview);
		// The list carries a header or footer, so counts and items are read from the wrapped
		// adapter.
		final ListAdapter mateList = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
		until(new Callable<Boolean>() {
			public Boolean call() {
				return mateList.getCount() > 0;
			}
		});
		// The first page holds 10 rows, starting with u1002. The 10 new players plus u1002 make 11
		// once the next page is loaded.
		assertEquals(10, mateList.getCount());
		assertEquals("u1002", ((PersonInfo) mateList.getItem(0)).getUserId());
		// Selecting row 10, just past the first page, and idling 600 ms makes the screen load the
		// next page.
		list.setSelection(10);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
		until(new Callable<Boolean>() {
			public Boolean call() {
				return mateList.getCount() > 10;
			}
		});
		assertEquals(11, mateList.getCount());
		EditText search = (EditText) mates.findViewById(R.id.friends_filter_edit);
		// Filtering changes the wrapped adapter at once: "wang" matches no row, "na" matches one.
		search.setText("wang");
		assertEquals(0, mateList.getCount());
		search.setText("na");
		assertEquals(1, mateList.getCount());

		// After filtering, row 0 is the single match; its PK button leads through PKActivity to
		// the timer screen.
		mateList.getView(0, null, list).findViewById(R.id.pk_btn).performClick();
		PkTimerActivity timer = start(mates);
		assertEquals("娜娜", ((TextView) timer.findViewById(R.id.pk_timer_rival_name)).getText().toString());
		// The invited phone gets a push with state 76 that carries the inviter's id and nickname.
		JSONObject invite = nana.received(76);
		assertEquals("u1001", invite.getString("MatchUserId"));
		assertEquals("学霸小张", invite.getString("MatchUserNickName"));

		// Answering with code 71 makes the hub push 20001 to the invitee and start the battle on
		// the main screen.
		nana.deal("71", "{\"USERID\":\"u1002\",\"TAR_USERID\":\"u1001\"}");
		assertEquals("u1001", nana.received(20001).getString("MatchUserId"));
		assertBattle(main, "u1002");
		assertTrue(timer.isFinishing());
	}

	@Test
	public void faceToFaceCodePairsBothPlayers() throws Exception {
		MainActivity main = main("u1001");
		FacetofacePKActivity face = (FacetofacePKActivity) rivalOption(main, R.id.choice_fx, FacetofacePKActivity.class);
		EditText code = (EditText) face.findViewById(R.id.input_face_num);
		// A 3-digit code is rejected with a toast, and no screen starts.
		code.setText("246");
		face.findViewById(R.id.face_btn).performClick();
		assertEquals("请输入4位数字", ShadowToast.getTextOfLatestToast());
		assertEquals(null, shadowOf(face).getNextStartedActivity());

		code.setText("2468");
		face.findViewById(R.id.face_btn).performClick();
		PkTimerActivity timer = start(face);
		assertEquals("面对面对手", ((TextView) timer.findViewById(R.id.pk_timer_rival_name)).getText().toString());
		Player yang = new Player("u1004");
		// Code 1357 differs from the 2468 entered here and is sent first, so the 20001 match with
		// u1001 follows the equal code.
		yang.deal("50", "{\"USERID\":\"u1004\",\"CID\":\"c1\",\"CatID\":\"t1\",\"CODE\":\"1357\"}");
		yang.deal("50", "{\"USERID\":\"u1004\",\"CID\":\"c1\",\"CatID\":\"t1\",\"CODE\":\"2468\"}");
		assertEquals("u1001", yang.received(20001).getString("MatchUserId"));
		assertBattle(main, "u1004");
		assertTrue(timer.isFinishing());
	}

	/** The invitation list the message dialog shows. */
	private static ListView invitations() throws Exception {
		// Waits until the latest dialog exists and is showing, then returns its list. A second
		// call returns the newest dialog.
		until(new Callable<Boolean>() {
			public Boolean call() {
				return ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing();
			}
		});
		return (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.dlg_listview);
	}

	@Test
	public void aReceivedInvitationIsShownAndAcceptingStartsTheBattleForBoth() throws Exception {
		MainActivity main = main("u1001");
		Player nana = new Player("u1002");
		nana.deal("70", "{\"USERID\":\"u1002\",\"CID\":\"c1\",\"CatID\":\"t2\",\"TAR_USERID\":\"u1001\"}");
		ListView list = invitations();
		assertEquals(1, list.getAdapter().getCount());
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("娜娜", ((TextView) row.findViewById(R.id.item_dialog_name)).getText().toString());
		assertEquals("娜娜请求和你pk，是否答应他的请求", ((TextView) row.findViewById(R.id.item_dialog_tv)).getText().toString());

		// Tapping the row accepts. The inviter receives 20000, main starts the battle, and no
		// message for u1001 remains stored.
		list.performItemClick(row, 0, 0);
		assertEquals("u1001", nana.received(20000).getString("MatchUserId"));
		assertBattle(main, "u1002");
		assertEquals(null, new MessageHelper(main).queryLastData(main, "u1001"));
	}

	@Test
	public void invitationsReachAPkScreenAndAreAnsweredByTheirKind() throws Exception {
		MainActivity main = main("u1001");
		PkChoiceQustionActivity types = questionTypes(main, 0);
		Player yang = new Player("u1004");
		yang.deal("60", "{\"USERID\":\"u1004\",\"CID\":\"c2\",\"CatID\":\"t3\",\"TAR_USERID\":\"u1001\"}");
		ListView list = invitations();
		assertTrue(((ContextWrapper) ShadowDialog.getLatestDialog().getContext()).getBaseContext() == types);
		assertEquals("洋洋", ((PkMessage) list.getAdapter().getItem(0)).getRival_Name());
		// Code 60 shows as state 66 here, and code 10 below shows as state 30. The refuse button
		// answers the first with a push of state 31.
		assertEquals(66, ((PkMessage) list.getAdapter().getItem(0)).getState());
		list.getAdapter().getView(0, null, list).findViewById(R.id.refuse_btn).performClick();
		yang.received(31);

		Player nana = new Player("u1002");
		nana.deal("10", "{\"USERID\":\"u1002\",\"CID\":\"c1\",\"CatID\":\"t1\",\"TAR_USERID\":\"u1001\"}");
		list = invitations();
		assertEquals(30, ((PkMessage) list.getAdapter().getItem(0)).getState());
		list.performItemClick(null, 0, 0);
		assertEquals("u1001", nana.received(20000).getString("MatchUserId"));
		assertBattle(main, "u1002");
	}

	@Test
	public void theInvitersTimerEndsOnRefusalOrWithoutAnswer() throws Exception {
		MainActivity main = main("u1001");
		Player nana = new Player("u1002");
		// the invitation refused in the rival's message dialog
		nana.deal("70", "{\"USERID\":\"u1002\",\"CID\":\"c1\",\"CatID\":\"t2\",\"TAR_USERID\":\"u1001\"}");
		ListView list = invitations();
		list.getAdapter().getView(0, null, list).findViewById(R.id.refuse_btn).performClick();
		nana.received(31);
		// After the refusal, the message dialog is no longer showing.
		assertTrue(!ShadowDialog.getLatestDialog().isShowing());

		// as AlumnusFriendsActivity starts the PK with a schoolmate
		Intent i = new Intent(main, PKActivity.class);
		i.putExtra("userId", "u1001");
		i.putExtra("cid", "c1");
		i.putExtra("catId", "t1");
		// The from value 1 together with pkId is the set of extras the schoolmate path sends.
		i.putExtra("from", 1);
		i.putExtra("pkId", "u1002");
		PKActivity pk = Robolectric.buildActivity(PKActivity.class, i).setup().get();
		pk.findViewById(R.id.start_pk).performClick();
		final PkTimerActivity refused = JobRun.next(pk, PkTimerActivity.class);
		nana.received(76);
		// Code 72, sent after the 76 push, makes the inviter's timer finish.
		nana.deal("72", "{\"USERID\":\"u1002\",\"TAR_USERID\":\"u1001\"}");
		until(new Callable<Boolean>() {
			public Boolean call() {
				return refused.isFinishing();
			}
		});

		// The second attempt gets no answer from u1002. hub.requestSeconds is set to 2 for it, and
		// the finally clears the property so it cannot reach the third attempt or later tests.
		System.setProperty("hub.requestSeconds", "2");
		try {
			pk = Robolectric.buildActivity(PKActivity.class, i).setup().get();
			pk.findViewById(R.id.start_pk).performClick();
			final PkTimerActivity unanswered = JobRun.next(pk, PkTimerActivity.class);
			until(new Callable<Boolean>() {
				public Boolean call() {
					return unanswered.isFinishing();
				}
			});
		} finally {
			System.clearProperty("hub.requestSeconds");
		}

		// with the server still waiting, the countdown runs out by itself after 30 s
		pk = Robolectric.buildActivity(PKActivity.class, i).setup().get();
		pk.findViewById(R.id.start_pk).performClick();
		PkTimerActivity counting = JobRun.next(pk, PkTimerActivity.class);
		// Idling 30 s leaves the timer open, and one more second finishes it, so it closes after
		// 30 s and by 31 s. Main starts no battle in this case.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
		assertTrue(!counting.isFinishing());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertTrue(counting.isFinishing());
		assertEquals(null, shadowOf(main).getNextStartedActivity());
	}

	/** MainActivity started the battle against rivalId, with the extras PkSubjectActivity reads. */
	private static void assertBattle(final MainActivity main, String rivalId) throws Exception {
		// The one-element array carries the found intent out of the Callable.
		final Intent[] box = new Intent[1];
		until(new Callable<Boolean>() {
			public Boolean call() {
				// getNextStartedActivity removes what it returns, so the loop checks the first
				// intent from main that no earlier step has taken.
				box[0] = shadowOf(main).getNextStartedActivity();
				return box[0] != null;
			}
		});
		assertEquals(PkSubjectActivity.class.getName(), box[0].getComponent().getClassName());
		PKClientMsg match = (PKClientMsg) box[0].getSerializableExtra("matchPk");
		assertEquals(rivalId, match.MatchUserId);
		assertEquals("c1", box[0].getStringExtra("cid"));
		// The time limit is 120 s here, against 20 s on the timer screen. catName is only checked
		// to be non-empty.
		assertEquals(120, box[0].getIntExtra("LimitSeconds", 0));
		assertTrue(box[0].getStringExtra("catName").length() > 0);
	}
}
