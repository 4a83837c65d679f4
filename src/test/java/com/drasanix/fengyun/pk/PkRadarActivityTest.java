/*
 * Drives the nearby-player radar under Robolectric. Three players' locations are registered with
 * op 801, the radar is opened through ChoiceRivalActivity's radar button, and the test checks the
 * markers and the PK that a tap starts. It then checks with op 800 that leaving the radar takes
 * the user off the map. Requests go through ReqTaskMonitor with a main-looper Handler, so their
 * results only arrive while the test idles the main looper. An AppServer runs for each test, and
 * u1001 is signed in on the main screen first.
 */
package com.drasanix.fengyun.pk;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.FrameLayout;

import appserver.AppServer;

import com.drasanix.SignIn;
import com.drasanix.fengyunfun.activity.R;
import com.drasanix.modle.PersonInfo;
import com.drasanix.tools.GlobalSetting;
import com.evnoza.req.ReqTaskMonitor;
import com.evnoza.req.RequestWrap;
import com.evnoza.req.RspData;
import com.evnoza.req.param.ReqParamsData;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PkRadarActivityTest {

	private AppServer server;

	@Before
	public void setUp() throws Exception {
		server = AppServer.start();
		// from the main screen, whose hub connection the PK screens share
		SignIn.onMainScreen("u1001");
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/**
	 * Idles the main looper in 20 ms steps for up to 15 s. It waits until box[0] is set when a box
	 * is given, or until the radar holds at least the given number of children when box is null.
	 * On timeout it returns quietly and leaves the failure to the caller's assertion.
	 */
	private static void idleUntil(Object[] box, FrameLayout radar, int children) throws InterruptedException {
		long end = System.currentTimeMillis() + 15000;
		while ((box != null ? box[0] == null : radar.getChildCount() < children)
				&& System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
	}

	/** Posts op 801/800 as MainActivity's location upload and the radar do. */
	private RspData post(int op, String userId, String gps) throws InterruptedException {
		// A one-element array lets the anonymous Handler hand the response back to this method.
		final RspData[] box = new RspData[1];
		ReqParamsData params = new ReqParamsData();
		params.setReqParam1(userId);
		params.setReqParam2(gps);
		params.setReqParam3("20");
		params.setReqParam4("0");
		// The Handler is bound to the main looper, so box[0] stays null until idleUntil idles it.
		// The op number goes both into the query string and into the request itself.
		ReqTaskMonitor.getInstance().addReqTask(new RequestWrap(RuntimeEnvironment.getApplication(),
				new Handler(Looper.getMainLooper()) {
					@Override
					public void handleMessage(Message msg) {
						box[0] = (RspData) msg.obj;
					}
				}, params, "http://www.quizserver.example/api/app.ashx?op=" + op, op), 1);
		idleUntil(box, null, 0);
		return box[0];
	}

	@Test
	public void nearbyPlayersShowOnTheRadarAndATapStartsThePk() throws Exception {
		// u1002 and u1004 are the other players. u1001, the user, is placed at the same point as
		// GlobalSetting.gps below.
		post(801, "u1002", "113.30,23.10");
		post(801, "u1004", "113.60,23.40");
		post(801, "u1001", "113.31,23.11");
		GlobalSetting.gps = "113.31,23.11";

		// from ChoiceRivalActivity's radar option, with the extras PkChoiceQustionActivity gives it
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChoiceRivalActivity.class);
		intent.putExtra("userId", "u1001");
		intent.putExtra("cid", "c1");
		intent.putExtra("catId", "t1");
		intent.putExtra("title", "数学");
		// The screen is only created, not started. The click alone records the intent that the
		// radar is then built from, carrying the extras above.
		ChoiceRivalActivity choice = Robolectric.buildActivity(ChoiceRivalActivity.class, intent).create().get();
		choice.findViewById(R.id.choice_ld).performClick();
		intent = shadowOf(choice).getNextStartedActivity();
		ActivityController<PkRadarActivity> controller = Robolectric.buildActivity(PkRadarActivity.class, intent).setup();
		PkRadarActivity act = controller.get();
		FrameLayout radar = (FrameLayout) act.findViewById(R.id.radar);
		idleUntil(null, radar, 3);
		// The two rivals' markers sit at indexes 1 and 2, which is why their names are read from
		// the content descriptions there.
		assertEquals(3, radar.getChildCount());
		assertEquals("娜娜", radar.getChildAt(1).getContentDescription());
		assertEquals("洋洋", radar.getChildAt(2).getContentDescription());

		// Tapping 洋洋's marker starts PKActivity with that player's user id, u1004, in the pkId
		// extra and its PersonInfo in rivalInfo.
		radar.getChildAt(2).performClick();
		Intent started = shadowOf(act).getNextStartedActivity();
		assertEquals(PKActivity.class.getName(), started.getComponent().getClassName());
		assertEquals("u1004", started.getStringExtra("pkId"));
		assertEquals("洋洋", ((PersonInfo) started.getSerializableExtra("rivalInfo")).getNickName());

		// leaving the radar takes the player off the map (op 802)
		controller.pause().stop().destroy();
		// Asked from u1002's position, op 800 lists the players that u1002 can see. Polling for up
		// to 15 s gives the radar's teardown request time to land.
		List<PersonInfo> seenByNana = post(800, "u1002", "113.30,23.10").getPersonInfos();
		for (long end = System.currentTimeMillis() + 15000; seenByNana.size() > 1
				&& System.currentTimeMillis() < end;) {
			seenByNana = post(800, "u1002", "113.30,23.10").getPersonInfos();
		}
		// u1002 is not in its own list, so the one entry left after u1001 goes is u1004.
		assertEquals(1, seenByNana.size());
		assertEquals("u1004", seenByNana.get(0).getUserId());
	}
}
