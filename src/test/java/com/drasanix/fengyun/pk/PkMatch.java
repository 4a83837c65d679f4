package com.drasanix.fengyun.pk;

import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bralabex.signala.ConnectionState;
import com.bralabex.signala.Transport.StateBase;
import com.bralabex.signala.Transport.longpolling.LongPollingTransport;
import com.bralabex.signala.hubs.HubConnection;
import com.bralabex.signala.hubs.HubInvokeCallback;
import com.bralabex.signala.hubs.HubProxy;
import com.drasanix.JobRun;
import com.drasanix.fengyun.subject.PkSubjectActivity;
import com.drasanix.fengyunfun.activity.MainActivity;
import com.drasanix.fengyunfun.activity.R;
import com.drasanix.tools.GlobalSetting;
import com.drasanix.tools.MySharePreferences;
import com.evnoza.req.ReqTaskMonitor;
import com.evnoza.req.RequestWrap;
import com.evnoza.req.param.ReqParamsData;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;

/** Test support for the PK jobs: u1001 on the main screen against u1002 on a hub connection of its own, paired face to face. */
public class PkMatch {
	/**
	 * Shared callback for hub calls whose outcome the tests never check. Both the result and the
	 * error are dropped.
	 */
	static final HubInvokeCallback LOG = new HubInvokeCallback() {
		public void OnResult(boolean ok, String r) {
		}

		public void OnError(Exception e) {
		}
	};
	/** Every [state, data] the rival's connection got. */
	public final List<JSONArray> rivalGot = new CopyOnWriteArrayList<JSONArray>();
	public MainActivity main;
	public HubConnection rival;
	private HubProxy rivalHub;
	public String pkId;

	/** The main screen connected as after login, the rival connected, both entering code 1234 for c1/t1 (函数); returns the battle with its questions. */
	public PkSubjectActivity start() throws Exception {
		// the host's task list, which DlgFactory reads on the main screen's resume
		ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
		task.topActivity = new ComponentName(RuntimeEnvironment.getApplication(), MainActivity.class);
		shadowOf((ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE))
				.setTasks(Arrays.asList(task));
		if (MainActivity.con != null)
			MainActivity.con.Stop();// one an earlier test left: the main screen reconnects only when none runs
		GlobalSetting.userID = "u1001";
		new MySharePreferences(RuntimeEnvironment.getApplication()).saveCourseType("f5de805a-8c96-40e8-9297-de298dd9c356", "理科");
		Intent in = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class);
		in.putExtra("userId", "u1001");
		// setup() drives the screen through resume. The task list, user id and course type must
		// therefore be in place before this line.
		main = Robolectric.buildActivity(MainActivity.class, in).setup().get();
		rival = new HubConnection("http://api.quizhost.example/signalr", RuntimeEnvironment.getApplication(),
				new LongPollingTransport()) {
			public void OnError(Exception e) {
			}

			// Each hub message's "A" array is kept as [state, data]. A message without it throws
			// on the connection's thread instead of being passed over.
			public void OnMessage(String m) {
				try {
					rivalGot.add(new JSONObject(m).getJSONArray("A"));
				} catch (Exception e) {
					throw new IllegalStateException(e);
				}
			}

			public void OnStateChanged(StateBase o, StateBase n) {
			}
		};
		// The header and the hub proxy are set before Start, because the connection is negotiated
		// with them.
		rival.addHeader("UserID", "u1002");
		rivalHub = (HubProxy) rival.CreateHubProxy("APPServerHub");
		rival.Start();
		// Both sides must be connected before either code goes out. Otherwise the pairing could be
		// sent to a connection that is not yet up.
		JobRun.until(new Callable<Boolean>() {
			public Boolean call() {
				return MainActivity.con.getCurrentState().getState() == ConnectionState.Connected
						&& rival.getCurrentState().getState() == ConnectionState.Connected;
			}
		});
		// as PkTimerActivity sends a face-to-face code
		rivalSays("50", new JSONObject().put("USERID", "u1002").put("CID", "c1").put("CatID", "t1").put("CODE", "1234"));
		// The main screen sends the same CID, CatID and CODE on its own hub. Matching values are
		// what pair the two.
		MainActivity.hub.Invoke("DealMsg", new JSONArray().put("50").put(new JSONObject().put("USERID", "u1001")
				.put("CID", "c1").put("CatID", "t1").put("CODE", "1234").toString()), LOG);
		// Pairing shows up as the main screen starting the battle screen.
		JobRun.until(new Callable<Boolean>() {
			public Boolean call() {
				return shadowOf(main).peekNextStartedActivity() != null;
			}
		});
		final PkSubjectActivity act = JobRun.next(main, PkSubjectActivity.class);
		// The first message the rival got is taken to be the pairing, whose data carries the PK's
		// id. Anything arriving earlier would break this.
		pkId = new JSONObject(rivalGot.get(0).getString(1)).getString("PKId");
		final ViewPager pager = (ViewPager) act.findViewById(R.id.pk_subject_viewPaper);
		// The questions load after the screen starts. Until the adapter is set, no page can be
		// looked up.
		JobRun.until(new Callable<Boolean>() {
			public Boolean call() {
				return pager.getAdapter() != null;
			}
		});
		return act;
	}

	/**
	 * DealMsg takes [code, data as a JSON string], the same shape the main screen sends.
	 */
	public void rivalSays(String code, JSONObject data) {
		rivalHub.Invoke("DealMsg", new JSONArray().put(code).put(data.toString()), LOG);
	}

	/** The rival hands in no answers (op 37) and tells the hub it finished. */
	public void rivalHandsIn() throws Exception {
		// A one-element array lets the handler on the main looper set the flag from inside the
		// anonymous class.
		final boolean[] done = new boolean[1];
		ReqParamsData p = new ReqParamsData();
		// An empty PKAns array hands in with no answers.
		p.setReqParam1(new JSONObject().put("PKId", pkId).put("UserId", "u1002").put("PKAns", new JSONArray()).toString());
		ReqTaskMonitor.getInstance().addReqTask(new RequestWrap(RuntimeEnvironment.getApplication(),
				new Handler(Looper.getMainLooper()) {
					public void handleMessage(Message msg) {
						done[0] = true;
					}
				}, p, "http://www.quizserver.example/api/app.ashx?op=37", 37), 1);
		JobRun.until(new Callable<Boolean>() {
			public Boolean call() {
				return done[0];
			}
		});
		// Sent only after op 37 has answered, so the hub hears of the finish after the hand-in
		// reached the server.
		rivalSays("8", new JSONObject().put("MatchUserId", "u1001").put("UserId", "u1002").put("PKId", pkId));
	}

	/** Waits for the rival's connection to get a message of this state; returns its data. */
	public JSONObject rivalWaitsFor(final int state) throws Exception {
		final JSONObject[] got = new JSONObject[1];
		JobRun.until(new Callable<Boolean>() {
			public Boolean call() throws Exception {
				// Every message is scanned on each poll. If several have this state, the last one
				// wins.
				for (JSONArray a : rivalGot)
					if (a.getInt(0) == state)
						got[0] = new JSONObject(a.getString(1));
				return got[0] != null;
			}
		});
		return got[0];
	}

	/** The pager's page of this position (the battle's adapter tags each page with it). */
	public static View page(ViewPager pager, int position) {
		// Pages are matched by tag, not by child index, because the pager's child order need not
		// follow positions.
		for (int i = 0; i < pager.getChildCount(); i++)
			if (Integer.valueOf(position).equals(pager.getChildAt(i).getTag()))
				return pager.getChildAt(i);
		throw new AssertionError("no page " + position);
	}

	/** The option row of a question page that shows this text. */
	public static View option(View page, String text) {
		ViewGroup group = (ViewGroup) page.findViewById(R.id.subject_option_group);
		for (int i = 0; i < group.getChildCount(); i++) {
			TextView t = (TextView) group.getChildAt(i).findViewById(R.id.option_answer_content);
			// Rows without the content view are skipped.
			if (t != null && text.equals(t.getText().toString()))
				return group.getChildAt(i);
		}
		throw new AssertionError("no option " + text);
	}

	public void stop() {
		// MainActivity.con is static and outlives the screen, so it is stopped here along with the
		// rival.
		rival.Stop();
		MainActivity.con.Stop();
	}

	private static String proxyPort;

	/** Points the proxy at a socket that answers nothing, until drop. */
	public static ServerSocket cutOff() throws IOException {
		// Port 0 takes any free port. The 60 s timeout makes accept throw rather than hang when no
		// request comes.
		ServerSocket s = new ServerSocket(0);
		s.setSoTimeout(60000);
		// Saved so drop can restore it. While the property points at this socket, proxied HTTP
		// requests land here.
		proxyPort = System.getProperty("http.proxyPort");
		System.setProperty("http.proxyPort", String.valueOf(s.getLocalPort()));
		return s;
	}

	/** Waits for a request of each op and drops it, as a network error does; then points the proxy back at the stand-in. */
	public static void drop(ServerSocket s, Integer... ops) throws IOException {
		// Copied because the list from Arrays.asList is fixed-size and remove would throw.
		List<Integer> left = new ArrayList<Integer>(Arrays.asList(ops));
		while (!left.isEmpty()) {
			Socket c = s.accept();
			// Only the request line is read. The space after the op keeps "op=3" from matching a
			// request for op 37.
			String line = new BufferedReader(new InputStreamReader(c.getInputStream(), "UTF-8")).readLine();
			for (Integer op : left)
				if (line != null && line.contains("op=" + op + " ")) {
					// The loop breaks right after the remove, so the for-each never steps past the
					// change.
					left.remove(op);
					break;
				}
			// Closing without a reply is what the client sees as a network error. Requests for
			// other ops are closed too but do not count.
			c.close();
		}
		System.setProperty("http.proxyPort", proxyPort);
		s.close();
	}
}
