package com.bralabex.signala;

import static com.bralabex.signala.HubServer.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import appserver.SignalRHub;

import com.bralabex.signala.Transport.StateBase;
import com.bralabex.signala.Transport.longpolling.LongPollingTransport;
import com.bralabex.signala.hubs.HubConnection;
import com.bralabex.signala.hubs.HubInvokeCallback;
import com.bralabex.signala.hubs.HubProxy;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
public class HubConnectionTest {
	private HubServer server;
	private final List<Recorder> connections = new ArrayList<Recorder>();

	/**
	 * Records every state change, message, invoke result and error as a string. Tests then wait on
	 * list sizes and assert on order and text.
	 */
	class Recorder extends HubConnection {
		final List<String> states = new ArrayList<String>();
		final List<String> messages = new ArrayList<String>();
		final List<String> results = new ArrayList<String>();
		final List<String> errors = new ArrayList<String>();
		final HubProxy hub;

		Recorder(String url, String userId) throws Exception {
			super(url, RuntimeEnvironment.getApplication(), new LongPollingTransport());
			// The hub identifies this connection's user by this header. The DealMsg step in the
			// first test depends on it naming u1.
			addHeader("UserID", userId);
			hub = (HubProxy) CreateHubProxy("APPServerHub");
			// Registering here means tearDown also stops connections whose test failed part way.
			connections.add(this);
		}

		@Override
		public void OnError(Exception exception) {
			// The error is tagged with the state at the moment it is reported. The negotiate test
			// expects Disconnected here.
			errors.add(getCurrentState().getState() + ":" + exception.getMessage());
		}

		@Override
		public void OnMessage(String message) {
			messages.add(message);
		}

		@Override
		public void OnStateChanged(StateBase oldState, StateBase newState) {
			states.add(oldState.getState() + "->" + newState.getState());
		}

		void invoke(String method, JSONArray args) {
			hub.Invoke(method, args, new HubInvokeCallback() {
				@Override
				public void OnResult(boolean succeeded, String response) {
					results.add(succeeded + ":" + response);
				}

				@Override
				public void OnError(Exception ex) {
					results.add("error:" + ex);
				}
			});
		}

		void waitFor(final ConnectionState state) throws Exception {
			idleUntil(new Callable<Boolean>() {
				public Boolean call() {
					return getCurrentState().getState() == state;
				}
			});
		}
	}

	/**
	 * Uses >= rather than ==, so a wait still ends when more entries arrive before the check runs.
	 */
	private static Callable<Boolean> sizeOf(final List<?> list, final int size) {
		return new Callable<Boolean>() {
			public Boolean call() {
				return list.size() >= size;
			}
		};
	}

	@After
	public void tearDown() {
		// Stops every connection made in the test, then the server with no grace period.
		for (Recorder c : connections)
			c.Stop();
		server.server.stop(0);
	}

	@Test
	public void invokesAndReceivesPushedHubCalls() throws Exception {
		server = new HubServer(HubServer.hub());
		Recorder u1 = new Recorder(server.url(), "u1");
		Recorder u2 = new Recorder(server.url(), "u2");
		u1.Start();
		u2.Start();
		// Sent while connecting: it goes out once connected, and the unknown method comes back as an error.
		u1.invoke("Nope", new JSONArray());
		u1.waitFor(ConnectionState.Connected);
		u2.waitFor(ConnectionState.Connected);
		idleUntil(sizeOf(u1.results, 1));
		assertTrue(u1.results.get(0), u1.results.get(0).startsWith("false:'Nope' method could not be resolved"));

		// The hub knows the challenged user by the UserID header of its connection.
		u1.invoke("DealMsg", new JSONArray(Arrays.asList("70", "{\"USERID\":\"u1\",\"CID\":\"3\",\"CatID\":\"9\",\"TAR_USERID\":\"u2\"}")));
		idleUntil(sizeOf(u2.messages, 1));
		idleUntil(sizeOf(u1.results, 2));
		assertEquals("true:", u1.results.get(1));
		JSONArray a = new JSONObject(u2.messages.get(0)).getJSONArray("A");
		assertEquals(76, a.getInt(0));
		JSONObject rival = new JSONObject(a.getString(1));
		assertEquals("u1", rival.getString("MatchUserId"));
		assertEquals("nick-u1", rival.getString("MatchUserNickName"));
		// u2 only received a push, so its list holds just the two startup transitions.
		assertEquals(Arrays.asList("Disconnected->Connecting", "Connecting->Connected"), u2.states);
	}

	@Test
	public void stopEndsPollingAndTheSameConnectionStartsAgain() throws Exception {
		final SignalRHub hub = HubServer.hub();
		final AtomicInteger polls = new AtomicInteger();
		final AtomicInteger aborts = new AtomicInteger();
		server = new HubServer(new HttpHandler() {
			public void handle(HttpExchange ex) throws IOException {
				String path = ex.getRequestURI().getPath();
				if (path.endsWith("/poll"))
					polls.incrementAndGet();
				if (path.endsWith("/abort"))
					aborts.incrementAndGet();
				// Counts the poll and abort requests, then hands each request to the real hub
				// unchanged.
				hub.handle(ex);
			}
		});
		Recorder c = new Recorder(server.url(), "u1");
		c.Start();
		c.waitFor(ConnectionState.Connected);
		idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return polls.get() > 0;
			}
		});
		c.Stop();
		assertEquals(ConnectionState.Disconnected, c.getCurrentState().getState());
		idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return aborts.get() == 1;
			}
		});
		// No poll may start in the second after the abort. A polling loop left running by Stop
		// would raise the count.
		int n = polls.get();
		Thread.sleep(1000);
		assertEquals(n, polls.get());

		c.Start();
		c.waitFor(ConnectionState.Connected);
		// The same Recorder is reused, so the list keeps the first session's three transitions
		// ahead of the new two.
		idleUntil(sizeOf(c.states, 5));
		assertEquals(Arrays.asList("Disconnected->Connecting", "Connecting->Connected", "Connected->Disconnected",
				"Disconnected->Connecting", "Connecting->Connected"), c.states);
	}

	@Test
	public void failedNegotiateReportsErrorOnceDisconnected() throws Exception {
		server = new HubServer(HubServer.hub());
		// The server serves only the /signalr context, so negotiate on this path gets a 404.
		Recorder c = new Recorder(server.url().replace("/signalr", "/nohub"), "u1");
		c.Start();
		idleUntil(sizeOf(c.errors, 1));
		assertEquals("Disconnected:HTTP 404 for negotiate", c.errors.get(0));
		// A failed negotiate goes straight back to Disconnected and never reaches Connected.
		assertEquals(Arrays.asList("Disconnected->Connecting", "Connecting->Disconnected"), c.states);
	}
}
