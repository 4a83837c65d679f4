/*
 * Starts a JDK HttpServer on a loopback port that the system picks, with /signalr routed to the
 * given handler. url() reads the bound port, so it only works once the constructor has run. hub()
 * builds a SignalRHub whose user lookup gives every id a nickname, and idleUntil runs the paused
 * Robolectric main looper until a condition holds.
 */
package com.bralabex.signala;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import appserver.HubUsers;
import appserver.SignalRHub;

import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.Executors;

/** The hub stand-in on a loopback port for the tests, and a wait that runs the paused main looper. */
public class HubServer {
	public final HttpServer server;

	public HubServer(HttpHandler handler) throws Exception {
		// Port 0 lets the system choose a free port, and a backlog of 0 takes the default.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		// A cached pool runs exchanges on pooled threads, so one handler that blocks does not hold
		// up the next request.
		server.setExecutor(Executors.newCachedThreadPool());
		server.createContext("/signalr", handler);
		server.start();
	}

	public static SignalRHub hub() {
		return new SignalRHub(new HubUsers() {
			public Map<String, String> user(String userId) {
				Map<String, String> u = new HashMap<String, String>();
				u.put("NickName", "nick-" + userId);
				return u;
			}

			public String topicName(String catId) {
				return null;
			}

			public String newPk(String cid, String catId, String userId1, String userId2) {
				return null;
			}

			public Map<String, String> pkResult(String pkId, String userId) {
				return null;
			}
		});
	}

	public String url() {
		return "http://127.0.0.1:" + server.getAddress().getPort() + "/signalr";
	}

	public static void idleUntil(Callable<Boolean> condition) throws Exception {
		// The condition is checked before each idle, so a condition that already holds returns at
		// once; after 10 s it fails.
		long end = System.currentTimeMillis() + 10000;
		while (!condition.call()) {
			if (System.currentTimeMillis() > end)
				throw new AssertionError("timed out");
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
	}
}
