/*
 * Runs MainActivity end to end against AppServer: start() rebuilds the state a finished login
 * leaves (stored userId, GlobalSetting.userID, chat login, saved course type, a task list with
 * MainActivity on top), then waits until the header nickname is filled, which marks the profile
 * reply as applied. Tests then click the drawer menu, tabs, settings and about screens, feed chat
 * and hub events in by hand, and check dialogs, broadcasts, toasts and lists. Replies arrive
 * asynchronously, so background work is awaited with JobRun.until or by idling the main looper.
 * The controller field lets tearDown pause, stop and destroy the screen the last start built.
 */
package com.drasanix.fengyunfun.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.KeyEvent;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.ImageView;
import android.widget.TextView;

import appserver.AppServer;

import com.bralabex.signala.Transport.longpolling.ConnectedState;
import com.bralabex.signala.Transport.longpolling.DisconnectedState;
import com.bralabex.signala.hubs.HubConnection;
import com.calvedor.bean.NewsEntity;
import com.drasanix.JobRun;
import com.drasanix.data.MessageHelper;
import com.drasanix.fengyun.jinbang.JinbangTitleView;
import com.drasanix.fengyun.modenforcer.MobEnforcerViewNew;
import com.drasanix.fengyun.pk.PKBattleView;
import com.drasanix.fengyun.retreatpractice.RetreatPracticeView;
import com.drasanix.fengyunfun.person.PersonInfoView;
import com.drasanix.modle.PersonInfo;
import com.drasanix.tools.DrasanixTools;
import com.drasanix.tools.GlobalSetting;
import com.drasanix.tools.MySharePreferences;
import com.easemob.chat.EMChatManager;
import com.evnoza.req.ReqTaskMonitor;
import com.evnoza.req.RequestWrap;
import com.evnoza.req.RspData;
import com.evnoza.req.param.ReqParamsData;

import me.maxwin.view.XListView;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDownloadManager;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	private AppServer server;
	/**
	 * Set by start(); null when no screen is live, which tells tearDown to skip the lifecycle
	 * teardown.
	 */
	private ActivityController<MainActivity> controller;
	private MainActivity act;
	/**
	 * Robolectric's application; preferences, files and system services are read and written
	 * through it.
	 */
	private final Context app = RuntimeEnvironment.getApplication();

	@Before
	public void setUp() throws Exception {
		server = AppServer.start();
	}

	@After
	public void tearDown() {
		if (controller != null) {
			controller.pause().stop().destroy();
		}
		server.stop();
	}

	/** Signs userId in leaving the state LoginActivity leaves, then starts MainActivity as it does. */
	private void start(String userId) throws Exception {
		// commit writes synchronously, so MainActivity finds the userId when it is created below.
		app.getSharedPreferences("userInfo", Context.MODE_PRIVATE).edit().putString("userId", userId).commit();
		GlobalSetting.userID = userId;
		// The chat user is "a" plus the app user id with a fixed password, the same form
		// LoginActivityTest sees after a new sign-in.
		EMChatManager.getInstance().login("a" + userId, "123456", null);
		DemoApplication.getInstance().setUserName("a" + userId);
		DemoApplication.getInstance().setPassword("123456");
		new MySharePreferences(app).saveCourseType("f5de805a-8c96-40e8-9297-de298dd9c356", "理科");
		// the host reports the app's task with the main screen on top (DlgFactory asks for it)
		ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
		task.topActivity = new ComponentName(app, MainActivity.class);
		shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Arrays.asList(task));
		Intent intent = new Intent(app, MainActivity.class);
		intent.putExtra("userId", userId);
		// setup() runs create, start and resume and lays out the window, so the views exist for
		// the wait below.
		controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
		act = controller.get();
		JobRun.until(new Callable<Boolean>() {
			public Boolean call() {
				return text(R.id.home_user_nick).length() > 0;
			}
		});
	}

	private String text(int id) {
		return ((TextView) act.findViewById(id)).getText().toString();
	}

	/**
	 * Returns the resource id the view's drawable was created from, so level icons can be compared
	 * with entries of DrasanixTools.LVImg.
	 */
	private int drawn(ImageView v) {
		return shadowOf(v.getDrawable()).getCreatedFromResId();
	}

	/** Whether the drawer shows the menu, once its slide has settled. */
	private boolean drawerOpen() {
		// Idling two seconds lets the slide finish; the menu is open when the content pane has
		// moved right, its left edge past 0.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		return act.findViewById(R.id.show_content).getLeft() > 0;
	}

	private void click(int id) {
		act.findViewById(id).performClick();
	}

	/** The page's own menu button (top-left), as on every tab. */
	private void pageMenuButton() {
		act.findViewById(R.id.show_content).findViewById(R.id.back).performClick();
	}

	@Test
	public void headerDrawerAndTabs() throws Exception {
		// The placeholder image copied into the app's files and saved as u1001's background is
		// what makes the menu background a BitmapDrawable below.
		File bg = new File(app.getFilesDir(), "bg.png");
		Files.copy(new File("stubs/server/appserver/placeholder.png").toPath(), bg.toPath());
		new MySharePreferences(app).saveBackgroud(bg.getPath(), "u1001");
		start("u1001");
		assertEquals("学霸小张", text(R.id.home_user_nick));
		assertEquals("三级", text(R.id.home_user_lv));
		// The level title 三级 pairs with icon index 2, as in the ranking rows checked later.
		assertEquals(DrasanixTools.LVImg[2], drawn((ImageView) act.findViewById(R.id.home_user_lv_img)));
		assertEquals("320", text(R.id.person_gold_count));
		assertEquals("5", text(R.id.person_diamonds_count));
		assertTrue(act.findViewById(R.id.id_menu).getBackground() instanceof BitmapDrawable);

		assertTrue(act.getPeek() instanceof PKBattleView);
		assertFalse(drawerOpen());
		pageMenuButton();
		assertTrue(drawerOpen());
		// Each row pairs a tab button with the page class it must show; the PK tab is last, so the
		// loop ends on the page the screen started with.
		Object[][] tabs = { { R.id.radio_button1, JinbangTitleView.class }, { R.id.radio_button2, RetreatPracticeView.class },
				{ R.id.radio_button3, MobEnforcerViewNew.class }, { R.id.radio_button00, PKBattleView.class } };
		for (Object[] tab : tabs) {
			click((Integer) tab[0]);
			assertFalse(drawerOpen());
			assertEquals(tab[1], act.getPeek().getClass());
			// act.activity stays at one entry after every switch, so switching tabs does not pile
			// up entries.
			assertEquals(1, act.activity.size());
			pageMenuButton();
			assertTrue(drawerOpen());
		}
		// The header opens the personal page and also closes the drawer.
		click(R.id.home_top);
		assertFalse(drawerOpen());
		assertEquals(PersonInfoView.class, act.getPeek().getClass());
	}

	@Test
	public void newerVersionIsOfferedOnceAndAboutDownloadsIt() throws Exception {
		// release(2) sets the release the server reports, which start() then offers as an update.
		server.release(2);
		start("u1001");
		assertEquals(1, ShadowAlertDialog.getShownDialogs().size());
		AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("有最新的软件包，是否下载？", shadowOf(offer).getMessage().toString());
		// Declining leaves exactly one dialog shown, the baseline for the check after settings.
		offer.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();

		// back from settings the profile (op 1) is asked for again: no second offer
		server.release(3);
		click(R.id.home_set);
		// Feeding the settings intent back with RESULT_OK plays the return from settings;
		// appVersion reaching 3 proves the new reply was read.
		shadowOf(act).receiveResult(shadowOf(act).getNextStartedActivity(), MainActivity.RESULT_OK, null);
		JobRun.until(new Callable<Boolean>() {
			public Boolean call() {
				return GlobalSetting.appVersion == 3;
			}
		});
		// Still one dialog: a newer release after the first offer brings no second one.
		assertEquals(1, ShadowAlertDialog.getShownDialogs().size());

		click(R.id.home_about);
		final AboutActivity about = JobRun.next(act, AboutActivity.class);
		assertEquals("有更新", ((TextView) about.findViewById(R.id.hava_update)).getText().toString());
		about.findViewById(R.id.update_btn).performClick();
		// The enqueue is awaited, since the request count can still be 0 right after the click.
		final ShadowDownloadManager downloads = shadowOf((DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE));
		JobRun.until(new Callable<Boolean>() {
			public Boolean call() {
				return downloads.getRequestCount() == 1;
			}
		});
		assertEquals("http://app.stub.example/download/app.apk", shadowOf(downloads.getRequest(0)).getUri().toString());
	}

	@Test
	public void aboutShowsUpToDateAndOpensItsPages() throws Exception {
		start("u1001");
		// With no release set, start ends with no offer dialog.
		assertEquals(0, ShadowAlertDialog.getShownDialogs().size());
		click(R.id.home_about);
		AboutActivity about = JobRun.next(act, AboutActivity.class);
		assertEquals("已为最新版", ((TextView) about.findViewById(R.id.hava_update)).getText().toString());
		// Up to date hides the update button entirely: GONE, not INVISIBLE.
		assertEquals(View.GONE, about.findViewById(R.id.update_btn).getVisibility());
		about.findViewById(R.id.about_function_introduction).performClick();
		JobRun.next(about, FunctionIntroductionActivity.class);
		about.findViewById(R.id.about_rule).performClick();
		JobRun.next(about, AboutRuleActivity.class);
		about.findViewById(R.id.about_feed).performClick();
		JobRun.next(about, FeedBackActivity.class);
		about.findViewById(R.id.back).performClick();
		assertTrue(about.isFinishing());
	}

	@Test
	public void chatConnectionLostToAnotherDeviceOrRemovedAccountEndsInLogin() throws Exception {
		// the chat connection ends, or the flag comes in a new intent to the running screen
		Object[][] cases = { { -1014, R.string.Logoff_notification, R.string.connect_conflict },
				{ -1023, R.string.Remove_the_notification, R.string.em_user_remove },
				{ "conflict", R.string.Logoff_notification, R.string.connect_conflict },
				{ "account_removed", R.string.Remove_the_notification, R.string.em_user_remove } };
		// Each case needs a fresh main screen, so start() runs per iteration, and the controller
		// is destroyed and nulled at the end so tearDown does not tear it down a second time.
		for (Object[] c : cases) {
			start("u1001");
			if (c[0] instanceof Integer) {
				// Integer cases are chat error codes passed to disconnect; string cases are
				// boolean extras delivered through newIntent.
				EMChatManager.getInstance().disconnect((Integer) c[0]);
			} else {
				controller.newIntent(new Intent(app, MainActivity.class).putExtra((String) c[0], true));
			}
			AlertDialog dlg = ShadowAlertDialog.getLatestAlertDialog();
			assertEquals(app.getString((Integer) c[1]), shadowOf(dlg).getTitle().toString());
			assertEquals(app.getString((Integer) c[2]), shadowOf(dlg).getMessage().toString());
			// The chat user is already logged out while the dialog is still showing, before the
			// button is pressed.
			assertNull(EMChatManager.getInstance().getCurrentUser());
			dlg.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
			// Idling runs the work the confirm button posts, after which the main screen is
			// finishing and the login screen has been started.
			shadowOf(Looper.getMainLooper()).idle();
			assertTrue(act.isFinishing());
			LoginActivity login = JobRun.next(act, LoginActivity.class);
			// Unlike a later start with a stored user, this login screen starts nothing and shows
			// its sign-in buttons.
			assertNull(shadowOf(login).getNextStartedActivity());
			assertNotNull(login.findViewById(R.id.qq_login));
			controller.pause().stop().destroy();
			controller = null;
		}
	}

	@Test
	public void aHubReconnectStopsTheOldConnectionAndHubMessagesStayInTheApp() throws Exception {
		start("u1001");
		// MainActivity.con is static, so the reference is taken before the message replaces it.
		HubConnection old = MainActivity.con;
		// A hub message with code 10 and an empty payload makes MainActivity stop this connection
		// and open another.
		old.OnMessage("{\"A\":[10,\"{}\"]}");
		assertFalse(old.getCurrentState().getIsRunning());
		assertNotSame(old, MainActivity.con);
		List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
		// The last broadcast carries the app's package name, so only the app's own receivers get
		// it.
		assertEquals(app.getPackageName(), sent.get(sent.size() - 1).getPackage());
	}

	@Test
	public void theHubServiceStoresAnInvitationTheAppsPkReceiverShowsItAndAnEndedConnectionIsRenewed() throws Exception {
		start("u1001");
		// startCommand(0, 1) passes no flags and start id 1.
		ServiceController<DrasanixService> service = Robolectric.buildService(DrasanixService.class,
				new Intent(app, DrasanixService.class).putExtra("userId", "u1001")).create().startCommand(0, 1);
		HubConnection first = DrasanixService.con;
		// Code 30 carries the inviting user's id and nickname as JSON inside a JSON string, hence
		// the double escaping.
		first.OnMessage("{\"A\":[30,\"{\\\"MatchUserId\\\":\\\"u1002\\\",\\\"MatchUserNickName\\\":\\\"娜娜\\\"}\"]}");
		// The invitation text is stored under u1001 and read back through MessageHelper as the
		// first row.
		assertEquals("娜娜请求和你pk，是否答应他的请求", new MessageHelper(app).queryData(app, "u1001").get(0).getMessage());
		List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
		assertEquals(app.getPackageName(), sent.get(sent.size() - 1).getPackage());
		// as the host hands it to the receiver registered on the main screen
		new PkBroadcast().onReceive(act, sent.get(sent.size() - 1));
		// The receiver answers with a popup window on the main screen.
		assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());

		// the server ended the connection: the service connects again, and stays stopped once destroyed
		first.OnStateChanged(new ConnectedState(first), new DisconnectedState(first));
		// DrasanixService.con is static and now holds a new connection object.
		assertNotSame(first, DrasanixService.con);
		service.destroy();
		// Idling lets the work posted during destroy run before the check.
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(DrasanixService.con);
	}

	@Test
	public void positionGoesToTheServerOnceTheHubIsConnected() throws Exception {
		// Clearing gps first means the wait below is met only by a position set in this run.
		GlobalSetting.gps = null;
		// The baidu.location.* properties give the position the location call reports during
		// start(); finally clears them even if the wait fails.
		System.setProperty("baidu.location.latitude", "23.11");
		System.setProperty("baidu.location.longitude", "113.31");
		try {
			start("u1001");
			// GlobalSetting.gps puts longitude first: latitude 23.11 and longitude 113.31 give
			// "113.31,23.11".
			JobRun.until(new Callable<Boolean>() {
				public Boolean call() {
					return "113.31,23.11".equals(GlobalSetting.gps);
				}
			});
		} finally {
			System.clearProperty("baidu.location.latitude");
			System.clearProperty("baidu.location.longitude");
		}
		// the radar of a player nearby (op 800) finds the user there
		for (long end = System.currentTimeMillis() + 15000; nearby("u1002").isEmpty() && System.currentTimeMillis() < end;) {
		}
		PersonInfo found = nearby("u1002").get(0);
		assertEquals("u1001", found.getUserId());
	}

	private java.util.List<PersonInfo> nearby(String userId) throws Exception {
		// A one-element array lets the anonymous Handler store the reply, as a captured local must
		// itself stay final.
		final RspData[] box = new RspData[1];
		ReqParamsData params = new ReqParamsData();
		params.setReqParam1(userId);
		params.setReqParam2("113.30,23.10");
		params.setReqParam3("20");
		params.setReqParam4("0");
		// The op-800 request is queued with ReqTaskMonitor, and its reply is delivered as RspData
		// through a Handler on the main looper.
		ReqTaskMonitor.getInstance().addReqTask(new RequestWrap(app, new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				box[0] = (RspData) msg.obj;
			}
		}, params, "http://api.quizhost.example/api/app.ashx?op=800", 800), 1);
		JobRun.until(new Callable<Boolean>() {
			public Boolean call() {
				return box[0] != null;
			}
		});
		return box[0].getPersonInfos();
	}

	@Test
	public void secondBackPressWithinTwoSecondsExits() throws Exception {
		start("u1001");
		// The first press opens the drawer instead of leaving.
		back();
		assertTrue(drawerOpen());
		assertFalse(act.isFinishing());
		// a press more than two seconds later only counts as a first press again
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		back();
		assertFalse(act.isFinishing());
		back();
		assertTrue(act.isFinishing());
	}

	/**
	 * Both down and up are sent, as a press is a key-down followed by a key-up.
	 */
	private void back() {
		act.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		act.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
	}

	@Test
	public void rankingsOfTheProvinceAndOfFriendsOpenAProfile() throws Exception {
		new MySharePreferences(app).saveProvinceId("1"); // as ChooseShoolActivity keeps the school's province
		start("u1001");
		click(R.id.radio_button1);
		// A short idle lets the ranking tab build its pager before its children are read.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		ViewPager pager = (ViewPager) act.findViewById(R.id.viewPager_vew_jinbang);
		// Pager child 0 is the province list, child 1 the friends list.
		XListView province = (XListView) pager.getChildAt(0);
		XListView friends = (XListView) pager.getChildAt(1);
		// Each list needs its ranked rows plus the refresh header at child 0, so 3 ranked entries
		// means at least 4 children.
		waitForRows(province, 3);
		waitForRows(friends, 2);
		// the first ranked is shown in the list's header, the others in rows below it
		assertRanked(province, 1, "娜娜", "五级", 4);
		assertRanked(province, 2, "学霸小张", "三级", 2);
		assertRanked(province, 3, "磊哥", "一级", 0);
		assertRanked(friends, 1, "娜娜", "五级", 4);
		assertRanked(friends, 2, "学霸小张", "三级", 2);

		// Child 3 at position 3 is the third ranked entry, 磊哥, whose profile opens in
		// FriendActivity.
		province.performItemClick(province.getChildAt(3), 3, 0);
		final FriendActivity profile = JobRun.next(act, FriendActivity.class);
		JobRun.until(new Callable<Boolean>() {
			public Boolean call() {
				return "磊哥".equals(((TextView) profile.findViewById(R.id.person_nick_name)).getText().toString());
			}
		});

		((ViewGroup) act.findViewById(R.id.jinbang_paper_layout)).getChildAt(1).performClick();
		assertEquals(1, pager.getCurrentItem());
		// Position 2 of the friends list is 学霸小张, u1001's own nickname, which opens the personal
		// page inside MainActivity instead of FriendActivity.
		friends.performItemClick(friends.getChildAt(2), 2, 0);
		assertEquals(PersonInfoView.class, act.getPeek().getClass());
	}

	@Test
	public void aRankingRefreshThatFailsStopsSpinning() throws Exception {
		start("u1001");
		click(R.id.radio_button1);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		XListView friends = (XListView) ((ViewPager) act.findViewById(R.id.viewPager_vew_jinbang)).getChildAt(1);
		waitForRows(friends, 2);
		// The port is read before stop() and then set as the HTTP proxy, so the refresh is sent to
		// a port where nothing listens.
		int port = server.port();
		server.stop(); // the refresh does not get through
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(port));
		long t = SystemClock.uptimeMillis();
		// A press at y 10 and a release at y 400, 390 px lower, pulls the list down to start a
		// refresh.
		friends.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
		friends.onTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_UP, 100, 400, 0));
		// The header's first child is its hint, visible while refreshing; the wait holds until the
		// failed request hides it.
		final View hint = ((ViewGroup) friends.getChildAt(0)).getChildAt(0);
		assertEquals(View.VISIBLE, hint.getVisibility());
		JobRun.until(new Callable<Boolean>() {
			public Boolean call() {
				return hint.getVisibility() == View.GONE;
			}
		});
	}

	private void waitForRows(final XListView list, final int ranked) throws Exception {
		JobRun.until(new Callable<Boolean>() {
			public Boolean call() {
				// Idling 50 ms on each poll lets the adapter and layout add rows.
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
				return list.getChildCount() >= ranked + 1;
			}
		});
	}

	/**
	 * Checks nickname, level title and level icon of the row at position; level indexes
	 * DrasanixTools.LVImg.
	 */
	private void assertRanked(XListView list, int position, String nick, String title, int level) {
		View row = list.getChildAt(position);
		assertEquals(nick, ((TextView) row.findViewById(R.id.news_title)).getText().toString());
		assertEquals(title, ((TextView) row.findViewById(R.id.ranking_name)).getText().toString());
		assertEquals(DrasanixTools.LVImg[level], drawn((ImageView) row.findViewById(R.id.ranking_level_img)));
	}

	@Test
	public void tipsTabListsNewsAndPullingRefreshesThem() throws Exception {
		start("u1001");
		click(R.id.radio_button3);
		final ListView news = (ListView) act.findViewById(R.id.mListView);
		JobRun.until(new Callable<Boolean>() {
			public Boolean call() {
				return news.getAdapter().getCount() == 2;
			}
		});
		assertEquals("高考倒计时：最后一百天怎么复习", ((NewsEntity) news.getAdapter().getItem(0)).getTitle());

		View pull = act.findViewById(R.id.refresh_view);
		long t = SystemClock.uptimeMillis();
		pull.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
		// Thirteen moves, y 40 to 400 in steps of 30, drag the head down before the release.
		for (int y = 40; y <= 400; y += 30) {
			pull.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100, y, 0));
		}
		pull.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100, 400, 0));
		// Right after release the head shows the refreshing text.
		assertEquals(app.getString(R.string.refreshing), ((TextView) act.findViewById(R.id.state_tv)).getText().toString());
		// the reply ends the refresh with the success mark before the head slides away
		final ImageView mark = (ImageView) act.findViewById(R.id.state_iv);
		JobRun.until(new Callable<Boolean>() {
			public Boolean call() {
				return mark.getDrawable() != null && drawn(mark) == R.drawable.refresh_succeed;
			}
		});
		// The refresh reply leaves two items, not four, so the list is replaced rather than
		// appended to.
		assertEquals(2, news.getAdapter().getCount());
	}
}
