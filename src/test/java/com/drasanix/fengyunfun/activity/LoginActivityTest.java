/*
 * Drives LoginActivity under Robolectric against the server that AppServer.start() brings up
 * before each test and stops after. The third-party account outcome comes from sharesdk.account.*
 * system properties, which logIn sets and tearDown clears so no test inherits another's account.
 * Each test clicks a platform button, then checks either the intent of the next screen or, when
 * sign-in or the request fails, the toast shown and that the screen stays. logIn is static and
 * shared with SignActivityTest, which starts from the intent it returns.
 */
package com.drasanix.fengyunfun.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.content.Intent;
import android.os.Looper;

import com.drasanix.JobRun;
import com.drasanix.tools.GlobalSetting;
import com.easemob.chat.EMChatManager;

import appserver.AppServer;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

	private AppServer server;

	@Before
	public void setUp() throws Exception {
		server = AppServer.start();
	}

	@After
	public void tearDown() {
		server.stop();
		System.clearProperty("sharesdk.account.userId");
		System.clearProperty("sharesdk.account.nickname");
		System.clearProperty("sharesdk.account.cancel");
	}

	/** Signs in with the given button as the account openId, and returns the screen the login goes on to. */
	static Intent logIn(int button, String openId) throws Exception {
		System.setProperty("sharesdk.account.userId", openId);
		// The nickname set here comes back as the nickName extra of the next screen, which the
		// new-user test checks.
		System.setProperty("sharesdk.account.nickname", "小明");
		final LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		login.findViewById(button).performClick();
		// The login request finishes asynchronously, so this waits with JobRun.until; peek leaves
		// the intent queued so the get below can take it.
		JobRun.until(new Callable<Boolean>() {
			public Boolean call() {
				return shadowOf(login).peekNextStartedActivity() != null;
			}
		});
		return shadowOf(login).getNextStartedActivity();
	}

	@Test
	public void aNewUserSignsInWithQqAndChoosesATrack() throws Exception {
		// An openId the server does not know leads to track choice, and the chat user is the
		// returned userId with "a" in front.
		Intent next = logIn(R.id.qq_login, "qq-open-new");
		assertEquals(ChooseWenliActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("小明", next.getStringExtra("nickName"));
		String userId = next.getStringExtra("userId");
		assertEquals(userId, GlobalSetting.userID);
		assertEquals("a" + userId, EMChatManager.getInstance().getCurrentUser());
	}

	@Test
	public void aKnownUserWithATrackGoesToTodaysSignIn() throws Exception {
		Intent next = logIn(R.id.weixin_login, "wx-open-1003");
		assertEquals(SignActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("u1003", next.getStringExtra("userId"));
	}

	@Test
	public void aLaterStartWithAStoredUserGoesStraightOn() throws Exception {
		logIn(R.id.sina_login, "sina-open-1005");
		LoginActivity later = Robolectric.buildActivity(LoginActivity.class).setup().get();
		// A null qq_login shows this later start skipped the sign-in layout, yet a SignActivity
		// start is already queued with no click and no wait.
		assertNull(later.findViewById(R.id.qq_login));
		Intent next = shadowOf(later).getNextStartedActivity();
		assertEquals(SignActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("u1005", next.getStringExtra("userId"));
	}

	@Test
	public void aFailedOrCancelledSignInSaysSoAndStays() throws Exception {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		// No sharesdk.account.userId is set at this point, so this sign-in fails.
		login.findViewById(R.id.qq_login).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("登录失败", ShadowToast.getTextOfLatestToast());
		System.setProperty("sharesdk.account.cancel", "true");
		login.findViewById(R.id.weixin_login).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("取消登录", ShadowToast.getTextOfLatestToast());
		// signed in, but the server cannot be reached
		System.clearProperty("sharesdk.account.cancel");
		System.setProperty("sharesdk.account.userId", "qq-open-1001");
		// Binding port 0 and closing at once yields a port that was just free and now has no
		// listener, so a request sent through it is refused.
		ServerSocket closed = new ServerSocket(0);
		closed.close();
		System.setProperty("http.proxyPort", String.valueOf(closed.getLocalPort()));
		login.findViewById(R.id.qq_login).performClick();
		final String netErr = login.getString(R.string.net_err);
		JobRun.until(new Callable<Boolean>() {
			public Boolean call() {
				return netErr.equals(ShadowToast.getTextOfLatestToast());
			}
		});
		// The failure path must both close the progress dialog and leave the activity alive so the
		// user can try again.
		assertNull(shadowOf(login).getNextStartedActivity());
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertFalse(login.isFinishing());
		// Clearing toasts stops the next wait from being met by the earlier net_err toast.
		ShadowToast.reset();
		// the server answers with an error: the progress dialog closes
		HttpServer failing = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		failing.createContext("/", new HttpHandler() {
			public void handle(HttpExchange ex) throws IOException {
				ex.sendResponseHeaders(500, -1);
				ex.close();
			}
		});
		failing.start();
		System.setProperty("http.proxyPort", String.valueOf(failing.getAddress().getPort()));
		login.findViewById(R.id.qq_login).performClick();
		JobRun.until(new Callable<Boolean>() {
			public Boolean call() {
				return netErr.equals(ShadowToast.getTextOfLatestToast());
			}
		});
		// Stopped with no delay so the server does not outlive the test.
		failing.stop(0);
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertFalse(login.isFinishing());
	}
}
