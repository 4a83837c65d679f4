/*
 * Drives requests through the same path the screens use. Each test builds a request body and wraps
 * it in RequestWrap with the op in the URL's query and a request type. It hands that to
 * ReqTaskMonitor, then pumps the main looper until the handler gets a message whose what code and
 * RspData it checks. A fresh AppServer runs for each test. The failure cases point the
 * http.proxyPort system property at a closed port or at a socket that cuts its reply short, so the
 * codes for network error and read error can each be seen.
 */
package com.evnoza.req;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import java.net.ServerSocket;
import java.net.Socket;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import appserver.AppServer;

import com.drasanix.modle.PersonInfo;
import com.evnoza.req.param.GetFriendsReq;
import com.evnoza.req.param.LoginReq;
import com.evnoza.req.param.ReqParamsData;
import com.evnoza.req.param.StartTestReq;
import com.evnoza.req.param.TopFriendReq;
import com.evnoza.req.param.UpdateUserInfoReq;
import com.evnoza.rsp.been.AutoTestSubject;
import com.evnoza.rsp.been.RspSubjectData;

/** Requests as the screens send them, through RequestWrap and the pool, against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class RequestWrapTest {
	/**
	 * Course-type id chosen as the user's track; after a second login it comes back together with
	 * the track name 理科.
	 */
	private static final String LIKE = "f5de805a-8c96-40e8-9297-de298dd9c356";
	private AppServer server;
	private Context ctx;

	@Before
	public void setUp() throws Exception {
		server = AppServer.start();
		ctx = RuntimeEnvironment.getApplication();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/** Sends one request the way the screens do and waits for the message on the main looper. */
	private Message call(Object rq, String op, int reqType) throws Exception {
		return call(rq, op, reqType, 1);
	}

	/**
	 * The handler writes into a one-slot array because the anonymous class can only capture final
	 * locals. It copies the message with Message.obtain because the looper recycles the original
	 * once handleMessage returns. taskType picks how ReqTaskMonitor runs the request; the last
	 * test passes 2 to use the poller.
	 */
	private Message call(Object rq, String op, int reqType, int taskType) throws Exception {
		final Message[] got = new Message[1];
		Handler h = new Handler(Looper.getMainLooper()) {
			public void handleMessage(Message msg) {
				got[0] = Message.obtain(msg);
			}
		};
		RequestWrap req = new RequestWrap(ctx, h, rq, "http://www.quizapp.example/api/app.ashx?op=" + op, reqType);
		ReqTaskMonitor.getInstance().addReqTask(req, taskType);
		// Robolectric's main looper only runs posted work when it is idled, so each round runs
		// whatever the worker has posted and then sleeps. 500 rounds of 20 ms give a reply about
		// 10 seconds before the assertion below fails.
		for (int n = 0; got[0] == null && n < 500; n++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		assertNotNull("no message", got[0]);
		return got[0];
	}

	/**
	 * Uses the op number both in the URL and as reqType, so the reply is parsed in that op's
	 * shape; for example ok(login, 0) sends op=0 and reads a PersonInfo. Any what other than
	 * RQST_NOR fails here, so callers only ever see successful replies.
	 */
	private RspData ok(Object rq, int op) throws Exception {
		Message m = call(rq, String.valueOf(op), op);
		assertEquals(RequestWrap.RQST_NOR, m.what);
		return (RspData) m.obj;
	}

	/**
	 * At least one value is required. With one value the second parameter is null, and parameters
	 * 3 and 4 stay unset unless the caller sets them.
	 */
	private static ReqParamsData params(String... p) {
		ReqParamsData d = new ReqParamsData();
		d.setReqParam1(p[0]);
		d.setReqParam2(p.length > 1 ? p[1] : null);
		return d;
	}

	/**
	 * Gender is sent as "f", which the first test expects back as 女.
	 */
	private static LoginReq login(String openId) {
		LoginReq l = new LoginReq();
		l.setLoginType("0");
		l.setOpenId(openId);
		l.setNickName("新同学");
		l.setGender("f");
		l.setPhoneNUmber("");
		l.setPhoneVC("");
		return l;
	}

	@Test
	public void loginCreatesUserOnceAndKeepsTheChosenTrack() throws Exception {
		// An openId seen for the first time yields a new user with no default track yet.
		PersonInfo p = ok(login("qq-new"), 0).getPersonInfo();
		assertEquals("", p.getDefaultCourseTypeID());
		assertEquals("女", p.getSex());

		UpdateUserInfoReq track = new UpdateUserInfoReq();
		track.setUserId(p.getUserId());
		track.setCourseType(LIKE);
		assertEquals(0, ok(track, 29).getStatus());

		// Logging in again with the same openId must return the same user id, so the first login
		// created the user and this one found it. The track set through op 29 is also reported,
		// now with its name.
		PersonInfo again = ok(login("qq-new"), 0).getPersonInfo();
		assertEquals(p.getUserId(), again.getUserId());
		assertEquals(LIKE, again.getDefaultCourseTypeID());
		assertEquals("理科", again.getDefaultCourseTypeName());
		// a person op about nobody answers STATUS: no person, and no success either
		RspData none = ok("nobody", 18);
		assertNull(none.getPersonInfo());
		assertNotEquals(0, none.getStatus());
	}

	@Test
	public void friendsListFollowsAddAndTop() throws Exception {
		// Adding the same friend twice: the first call succeeds with status 0 and the repeat gets
		// status 1.
		assertEquals(0, ok(params("u1001", "u1004"), 16).getStatus());
		assertEquals(1, ok(params("u1001", "u1004"), 16).getStatus());
		TopFriendReq top = new TopFriendReq();
		top.setUserId("u1001");
		top.setFriendId("u1004");
		assertEquals(0, ok(top, 15).getStatus());

		GetFriendsReq q = new GetFriendsReq();
		q.setCourseType("");
		q.setPageIndex("0");
		q.setPageSize("100");
		q.setQueryKey("");
		q.setUserID("u1001");
		// A page size of 100 fetches the whole list in one page. The friend made top by op 15 must
		// come first, with showOrder 1.
		List<PersonInfo> friends = ok(q, 13).getPersonInfos();
		assertEquals(3, friends.size());
		assertEquals("u1004", friends.get(0).getUserId());
		assertEquals(1, friends.get(0).getShowOrder());
	}

	@Test
	public void uploadedAnswersLeaveTheWrongQuestions() throws Exception {
		StartTestReq t = new StartTestReq();
		t.setCid("c1");
		t.setCatId("t1");
		t.setUserId("u1001");
		List<AutoTestSubject> subjects = ok(t, 8).getAutoTestList();
		assertEquals(3, subjects.size());
		// q1 right ("3"), q3 multiple choice picked in another order ("3,1," is right), q2 wrong
		String ans = "{\"RId\":\"" + subjects.get(0).getRId() + "\",\"UserId\":\"u1001\",\"Status\":0,\"AutoTestAns\":["
				+ "{\"InnerId\":\"q1\",\"Answer\":\"3\"},{\"InnerId\":\"q2\",\"Answer\":\"1\"},{\"InnerId\":\"q3\",\"Answer\":\"3,1,\"}]}";
		// Op 12 takes the answers as a raw JSON string rather than a request object; its RId comes
		// from the test just started.
		assertEquals(0, ok(ans, 12).getStatus());

		ReqParamsData p = params("u1001", "c1");
		p.setReqParam3("0");
		p.setReqParam4("100");
		// q1 and the reordered q3 must not be counted, which leaves q2 with the answer 1 as the
		// only wrong question.
		RspSubjectData wrong = ok(p, 668).getRspSubjectData();
		assertEquals(1, wrong.getTotalCount());
		assertEquals("q2", wrong.getData().get(0).getSId());
		assertEquals("1", wrong.getData().get(0).getUserAnswer());
	}

	@Test
	public void noNetworkGivesWhat2() throws Exception {
		ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network the request must end as RQST_NET_NO_AVAI.
		shadowOf(cm).setActiveNetworkInfo(null);
		assertEquals(RequestWrap.RQST_NET_NO_AVAI, call("u1001", "1", 1).what);
	}

	@Test
	public void unreachableServerOrMalformedReplyIsNoSuccess() throws Exception {
		// a reply that is not the op's shape (a list where an object is parsed) never reaches the screen
		UpdateUserInfoReq track = new UpdateUserInfoReq();
		track.setUserId("u1001");
		track.setCourseType(LIKE);
		assertNotEquals(RequestWrap.RQST_NOR, call(track, "5", 29).what);

		// Binding port 0 takes a free port, and closing it at once leaves a port where nothing
		// listens, so connecting through it is refused.
		ServerSocket closed = new ServerSocket(0);
		closed.close();
		System.setProperty("http.proxyPort", String.valueOf(closed.getLocalPort()));
		Message m = call(track, "29", 29);
		// a request that threw comes as a network error, not as what 4 (a reply)
		assertEquals(RequestWrap.RQST_NET_ERR, m.what);
		// Even on a network error the message carries an RspData, with a status other than 0.
		assertNotEquals(0, ((RspData) m.obj).getStatus());
	}

	/**
	 * Three calls are one more than the two connections per host. The third only gets a connection
	 * if the 404 replies before it gave theirs back; otherwise it waits until call gives up.
	 */
	@Test
	public void errorStatusRepliesLeaveThePooledConnectionsFree() throws Exception {
		// an op the server does not know answers 404; the shared client keeps two connections per host
		for (int i = 0; i < 3; i++)
			assertEquals(BasicRequest.RSP_ERR, call("u1001", "424242", 1).what);
	}

	@Test
	public void aReplyCutOffWhileReadingIsAReadError() throws Exception {
		// Serves one connection by hand. It reads the request and sends headers promising 500
		// bytes but only a fragment of body. After a wait it closes with linger 0, so the socket
		// resets instead of ending normally and the client fails partway through the body.
		final ServerSocket cut = new ServerSocket(0);
		new Thread() {
			public void run() {
				try {
					Socket s = cut.accept();
					s.getInputStream().read(new byte[4096]);
					s.getOutputStream().write("HTTP/1.1 200 OK\r\nContent-Length: 500\r\n\r\n{\"UserId\":".getBytes("UTF-8"));
					s.getOutputStream().flush();
					Thread.sleep(300);
					s.setSoLinger(true, 0);
					s.close();
					// The listener is closed after the single connection, so no second attempt can
					// be served.
					cut.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}.start();
		System.setProperty("http.proxyPort", String.valueOf(cut.getLocalPort()));
		// The cut-off body must give RSP_READ_CONTENT_ERR rather than a network error.
		assertEquals(BasicRequest.RSP_READ_CONTENT_ERR, call("u1001", "1", 1).what);
	}

	@Test
	public void polledRequestsStillRunAfterTheQueueRanEmpty() throws Exception {
		// taskType 2 goes through the poller instead of the pool
		assertEquals(RequestWrap.RQST_NOR, call("u1001", "1", 1, 2).what);
		// The second call goes in after the first has drained the poller's queue, so it only
		// passes if the poller keeps taking new work.
		assertEquals(RequestWrap.RQST_NOR, call("u1001", "1", 1, 2).what);
	}
}
