package com.drasanix.fengyun.pk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.Button;
import android.widget.GridView;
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
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class PkChoiceJobsTest {
	private AppServer server;
	private final List<Player> players = new ArrayList<Player>();

	/** A second user's phone, connected to the hub as MainActivity.beginConnect does. */
	class Player extends HubConnection {
		final List<JSONArray> got = new ArrayList<JSONArray>();
		final HubProxy hub;

		Player(String userId) throws Exception {
			super("http://api.quizhost.example/signalr", RuntimeEnvironment.getApplication(), new LongPollingTransport());
			addHeader("UserID", userId);
			addHeader("Pwd", "");
			hub = (HubProxy) CreateHubProxy("APPServerHub");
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
				got.add(new JSONObject(message).getJSONArray("A"));
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
		}

		@Override
		public void OnStateChanged(StateBase oldState, StateBase newState) {
		}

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
			final JSONObject[] box = new JSONObject[1];
			until(new Callable<Boolean>() {
				public Boolean call() throws Exception {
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
		shadowOf((ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE))
				.setTasks(Arrays.asList(task));
	}

	@After
	public void tearDown() {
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

	/** The main screen as LoginActivity leaves it for a science-track user, its hub connected. */
	private MainActivity main(String userId) throws Exception {
		GlobalSetting.userID = userId;
		new MySharePreferences(RuntimeEnvironment.getApplication()).saveCourseType("f5de805a-8c96-40e8-9297-de298dd9c356", "理科");
		Intent i = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class);
		i.putExtra("userId", userId);
		MainActivity main = Robolectric.buildActivity(MainActivity.class, i).setup().get();
		until(new Callable<Boolean>() {
			public Boolean call() {
				
				return MainActivity.con.getCurrentState().getState() == ConnectionState.Connected
						&& GlobalSetting.schoolId != null;
			}
		});
		return main;
	}

	private static ListView courses(MainActivity main) throws Exception {
		final ListView courses = (ListView) main.findViewById(R.id.pk_course_listview);
		until(new Callable<Boolean>() {
			public Boolean call() {
				return courses.getAdapter() != null;
			}
		});
		return courses;
	}

	/** PK tab → the course → its question types, loaded. */
	private PkChoiceQustionActivity questionTypes(MainActivity main, int course) throws Exception {
		ListView courses = courses(main);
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
		assertEquals(2, courses.getAdapter().getCount());
		TextView name = (TextView) courses.getAdapter().getView(1, null, courses).findViewById(R.id.pk_course_type_text);
		assertEquals("物理", name.getText().toString());

		final AutoScrollViewPager banners = (AutoScrollViewPager) main.findViewById(R.id.view_pager);
		until(new Callable<Boolean>() {
			public Boolean call() {
				return banners.getAdapter() != null;
			}
		});
		assertEquals(2, banners.getAdapter().getCount());
		assertEquals(0, banners.getCurrentItem());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
		assertEquals(1, banners.getCurrentItem());

		courses.performItemClick(null, 1, 1);
		Intent open = shadowOf(main).getNextStartedActivity();
		assertEquals(PkChoiceQustionActivity.class.getName(), open.getComponent().getClassName());
		assertEquals("c2", open.getStringExtra("cid"));
		assertEquals("物理", open.getStringExtra("title"));
		assertEquals("u1001", open.getStringExtra("userId"));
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

		types.findViewById(R.id.pk_change_group).performClick();
		assertEquals(2, grid.getAdapter().getCount());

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
	public void quickPkPairsTwoWaitingPlayersAndStartsTheBattle() throws Exception {
		MainActivity main = main("u1001");
		PkChoiceQustionActivity types = questionTypes(main, 0);
		types.findViewById(R.id.pk_random_rival).performClick();
		final PKActivity pk = JobRun.next(types, PKActivity.class);
		until(new Callable<Boolean>() {
			public Boolean call() {
				return ((TextView) pk.findViewById(R.id.pk_rules)).getText().length() > 0;
			}
		});
		assertEquals("学霸小张", ((TextView) pk.findViewById(R.id.send_pk_name)).getText().toString());
		assertEquals("1.双方作答同一组题目，每题限时20秒\n2.答对得分，用时越短越好\n3.得分高者获胜，胜者得20积分，平局各得10积分",
				((TextView) pk.findViewById(R.id.pk_rules)).getText().toString());
		pk.findViewById(R.id.start_pk).performClick();
		assertTrue(pk.isFinishing());
		PkTimerActivity timer = JobRun.next(pk, PkTimerActivity.class);
		assertEquals(20, timer.getIntent().getIntExtra("LimitSeconds", 0));

		Player yang = new Player("u1004");
		yang.deal("0", "{\"USERID\":\"u1004\",\"CID\":\"c1\",\"CatID\":\"t1\",\"DCTID\":\"\"}");
		JSONObject rival = yang.received(20001);
		assertEquals("u1001", rival.getString("MatchUserId"));
		assertBattle(main, "u1004");
		assertTrue(timer.isFinishing());
	}

	/** MainActivity started the battle against rivalId, with the extras PkSubjectActivity reads. */
	private static void assertBattle(final MainActivity main, String rivalId) throws Exception {
		final Intent[] box = new Intent[1];
		until(new Callable<Boolean>() {
			public Boolean call() {
				box[0] = shadowOf(main).getNextStartedActivity();
				return box[0] != null;
			}
		});
		assertEquals(PkSubjectActivity.class.getName(), box[0].getComponent().getClassName());
		PKClientMsg match = (PKClientMsg) box[0].getSerializableExtra("matchPk");
		assertEquals(rivalId, match.MatchUserId);
		assertEquals("c1", box[0].getStringExtra("cid"));
		assertEquals(120, box[0].getIntExtra("LimitSeconds", 0));
		assertTrue(box[0].getStringExtra("catName").length() > 0);
	}
}
