// Stands in for the app's SignalR server: the long-polling endpoints under /signalr (negotiate, connect,
// reconnect, poll, send, abort), the hub APPServerHub (DealMsg: PK invitations, matching, progress, results)
// and the demo's ChatHub (Send).
package appserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

/** Mount at /signalr on a server with a multi-threaded executor: polls are held until a message comes. */
public class SignalRHub implements HttpHandler {
	static final long POLL_MILLIS = 20000;
	static final int PK_SECONDS = 120;
	static final int REQUEST_SECONDS = 30;

	static class Conn {
		/**
		 * The token is a plain random UUID that the handler looks up as is; ASP.NET SignalR
		 * instead protects the connection token and checks it against the caller's identity before
		 * accepting a request.
		 */
		final String token = UUID.randomUUID().toString();
		final String id = UUID.randomUUID().toString();
		String userId;
		final List<JSONObject> queue = new ArrayList<JSONObject>();
		int cursor;
		boolean aborted;
	}

	static class Match {
		final String[] users;
		final Set<String> finished = new HashSet<String>();

		Match(String a, String b) {
			users = new String[] { a, b };
		}
	}

	private final HubUsers users;
	private final Map<String, Conn> conns = new HashMap<String, Conn>();
	private final Map<String, Conn> byUser = new HashMap<String, Conn>();
	/** requester → {to, cid, catId, type} */
	private final Map<String, JSONObject> invites = new HashMap<String, JSONObject>();
	/** "0:"+cid (quick start) or "50:"+code (face to face) → the request waiting for a rival */
	private final Map<String, JSONObject> waiting = new HashMap<String, JSONObject>();
	private final Map<String, Match> matches = new HashMap<String, Match>();
	private final ScheduledExecutorService timer = Executors.newSingleThreadScheduledExecutor(new ThreadFactory() {
		@Override
		public Thread newThread(Runnable r) {
			Thread t = new Thread(r, "hub-timer");
			t.setDaemon(true);
			return t;
		}
	});

	public SignalRHub(HubUsers users) {
		this.users = users;
	}

	@Override
	public void handle(HttpExchange ex) throws IOException {
		int status = 200;
		String reply;
		try {
			String path = ex.getRequestURI().getPath();
			String step = path.substring(path.lastIndexOf('/') + 1);
			Map<String, String> q = params(ex.getRequestURI().getRawQuery());
			if ("POST".equals(ex.getRequestMethod()))
				q.putAll(params(read(ex.getRequestBody())));
			Conn c;
			synchronized (this) {
				c = conns.get(q.get("connectionToken"));
			}
			if ("negotiate".equals(step)) {
				reply = negotiate(ex.getRequestHeaders().getFirst("UserID"));
			} else if (c == null) {
				status = 404;
				reply = "unknown connection";
			} else if ("connect".equals(step) || "reconnect".equals(step)) {
				synchronized (this) {
					byUser.put(c.userId, c);
				}
				reply = take(c, 0, "connect".equals(step));
			} else if ("poll".equals(step)) {
				// The client's messageId is never read: every poll returns whatever is queued and
				// then empties the queue. ASP.NET SignalR resumes from the cursor the client
				// sends, so a reply that is lost in transit gets resent. Here those messages are
				// gone.
				reply = take(c, POLL_MILLIS, false);
			} else if ("send".equals(step)) {
				reply = send(c, new JSONObject(q.get("data"))).toString();
			} else if ("abort".equals(step)) {
				abort(c);
				reply = "";
			} else {
				status = 404;
				reply = "unknown step " + step;
			}
		} catch (Exception e) {
			status = 500;
			reply = String.valueOf(e);
		}
		byte[] body = reply.getBytes("UTF-8");
		ex.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
		ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		OutputStream out = ex.getResponseBody();
		out.write(body);
		out.close();
	}

	private synchronized String negotiate(String userId) throws JSONException {
		Conn c = new Conn();
		c.userId = userId;
		conns.put(c.token, c);
		return new JSONObject().put("Url", "/signalr").put("ConnectionToken", c.token).put("ConnectionId", c.id)
				.put("KeepAliveTimeout", JSONObject.NULL).put("DisconnectTimeout", 30.0)
				.put("ConnectionTimeout", POLL_MILLIS / 1000.0).put("TryWebSockets", false)
				.put("ProtocolVersion", "1.3").put("TransportConnectTimeout", 5.0).put("LongPollDelay", 0.0).toString();
	}

	/** The queued messages, waiting up to wait ms for one. */
	private String take(Conn c, long wait, boolean init) throws Exception {
		synchronized (c) {
			if (wait > 0 && c.queue.isEmpty() && !c.aborted)
				c.wait(wait);
			// C is only a running count of messages pushed to this connection. Unlike the message
			// id of ASP.NET SignalR, the hub never reads it back.
			JSONObject r = new JSONObject().put("C", String.valueOf(c.cursor)).put("M", new JSONArray(c.queue));
			c.queue.clear();
			if (init)
				r.put("S", 1);
			if (c.aborted)
				r.put("D", 1);
			return r.toString();
		}
	}

	/**
	 * A connection leaves conns and byUser only through abort. ASP.NET SignalR also drops a
	 * connection whose client stops polling for longer than DisconnectTimeout, which negotiate
	 * reports as 30 s. Here such a connection stays, and byUser keeps routing pushes to it.
	 */
	private void abort(Conn c) {
		synchronized (this) {
			conns.remove(c.token);
			if (byUser.get(c.userId) == c)
				byUser.remove(c.userId);
		}
		synchronized (c) {
			c.aborted = true;
			c.notifyAll();
		}
	}

	private static void push(Conn c, JSONObject message) {
		synchronized (c) {
			c.queue.add(message);
			c.cursor++;
			c.notifyAll();
		}
	}

	/** Pushes [state, data as JSON text] to the user's latest connection; false when the user is not connected. */
	private boolean push(String userId, int state, JSONObject data) throws JSONException {
		Conn c;
		synchronized (this) {
			c = byUser.get(userId);
		}
		if (c == null)
			return false;
		push(c, new JSONObject().put("H", "APPServerHub").put("M", "receiveMsg")
				.put("A", new JSONArray().put(state).put(data.toString())));
		return true;
	}

	private JSONObject send(Conn c, JSONObject call) throws Exception {
		String hub = call.optString("H").toLowerCase();
		String method = call.optString("M").toLowerCase();
		JSONArray a = call.optJSONArray("A");
		JSONObject result = new JSONObject().put("I", call.optString("I"));
		if ("chathub".equals(hub) && "send".equals(method)) {
			List<Conn> all;
			synchronized (this) {
				all = new ArrayList<Conn>(conns.values());
			}
			for (Conn to : all)
				push(to, new JSONObject().put("H", "ChatHub").put("M", "addMessage")
						.put("A", new JSONArray().put(a.get(0)).put(a.get(1))));
		} else if ("appserverhub".equals(hub) && "dealmsg".equals(method)) {
			String data = a.optString(1);
			dealMsg(c.userId, a.getString(0), data.length() == 0 ? new JSONObject() : new JSONObject(data));
		} else {
			result.put("E", "'" + call.optString("M") + "' method could not be resolved on hub " + call.optString("H"));
		}
		return result;
	}

	private void dealMsg(String me, String code, JSONObject p) throws JSONException {
		if ("0".equals(code) || "50".equals(code)) {
			String key = code + ":" + ("0".equals(code) ? p.optString("CID") : p.optString("CODE"));
			JSONObject other;
			synchronized (this) {
				other = waiting.get(key);
				if (other != null && !me.equals(other.getString("USERID")))
					waiting.remove(key);
				else
					waiting.put(key, p.put("USERID", me));
			}
			if (other != null && !me.equals(other.getString("USERID")))
				startMatch(other.getString("USERID"), me, other.optString("CID"), other.optString("CatID"), code);
			else
				expire(waiting, key, p, me);
		} else if ("70".equals(code) || "60".equals(code) || "10".equals(code)) {
			String target = p.optString("TAR_USERID");
			JSONObject inv = new JSONObject().put("to", target).put("cid", p.optString("CID"))
					.put("catId", p.optString("CatID")).put("type", code);
			synchronized (this) {
				invites.put(me, inv);
			}
			expire(invites, me, inv, me);
			int state = "70".equals(code) ? 76 : "60".equals(code) ? 66 : 30;
			if (!push(target, state, rival(me).put("Cid", p.optString("CID")).put("SubCatId", p.optString("CatID")))) {
				synchronized (this) {
					invites.remove(me);
				}
				push(me, 67, new JSONObject());
			}
		} else if ("71".equals(code) || "61".equals(code) || "11".equals(code)) {
			String requester = p.optString("TAR_USERID");
			JSONObject inv;
			synchronized (this) {
				inv = invites.remove(requester);
			}
			if (inv != null && me.equals(inv.getString("to")))
				startMatch(requester, me, inv.getString("cid"), inv.getString("catId"), inv.getString("type"));
		} else if ("72".equals(code) || "62".equals(code) || "12".equals(code)) {
			String requester = p.optString("TAR_USERID");
			synchronized (this) {
				invites.remove(requester);
			}
			push(requester, 31, new JSONObject());
		} else if ("6".equals(code)) {
			push(p.optString("MatchUserId"), 11, new JSONObject().put("UserId", me).put("PKId", p.optString("PKId"))
					.put("DoSubCount", p.optInt("DoSubCount")).put("UserBig", p.optInt("UserBig")));
		} else if ("8".equals(code)) {
			final String pkId = p.optString("PKId");
			final Match m;
			synchronized (this) {
				m = matches.get(pkId);
				if (m == null || !m.finished.add(me) || m.finished.size() < 2)
					return;
				matches.remove(pkId);
			}
			// The client sends "8" before it opens the result screen that listens for 1000.
			timer.schedule(new Runnable() {
				@Override
				public void run() {
					for (String u : m.users)
						pushResult(pkId, u);
				}
			}, 1500, TimeUnit.MILLISECONDS);
		} else if ("4".equals(code)) {
			synchronized (this) {
				for (Iterator<Match> i = matches.values().iterator(); i.hasNext();) {
					Match m = i.next();
					if (me.equals(m.users[0]) || me.equals(m.users[1]))
						i.remove();
				}
			}
		}
	}

	/** A request still unanswered after the client's 30 s countdown is dropped, and its sender gets 77. */
	private void expire(final Map<String, JSONObject> map, final String key, final JSONObject request, final String userId) {
		timer.schedule(new Runnable() {
			@Override
			public void run() {
				synchronized (SignalRHub.this) {
					if (map.get(key) != request)
						return;
					map.remove(key);
				}
				try {
					push(userId, 77, new JSONObject());
				} catch (JSONException e) {
					throw new IllegalStateException(e);
				}
			}
		}, Integer.getInteger("hub.requestSeconds", REQUEST_SECONDS), TimeUnit.SECONDS);
	}

	private void pushResult(String pkId, String userId) {
		Map<String, String> r = users.pkResult(pkId, userId);
		if (r == null)
			return;
		try {
			boolean win = "1".equals(r.get("IsWin"));
			push(userId, 1000, new JSONObject().put("PKId", pkId).put("IsWin", win ? 1 : 0)
					.put("Points", Integer.parseInt(r.get("Points"))).put("HisScore", r.get("HisScore"))
					.put("GameDsc", (win ? "恭喜你赢得了本场PK" : "很遗憾，本场PK你没有赢") + "，获得" + r.get("Points") + "积分")
					.put("ResultImgUrl", ""));
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
	}

	/** Starts a PK: the requester gets 20000 and the accepter 20001, each with the other's data. */
	private void startMatch(String requester, String accepter, String cid, String catId, String type) throws JSONException {
		String pkId = users.newPk(cid, catId, requester, accepter);
		synchronized (this) {
			matches.put(pkId, new Match(requester, accepter));
		}
		String topic = users.topicName(catId);
		push(requester, 20000, rival(accepter).put("PKId", pkId).put("Cid", cid).put("SubCatId", catId)
				.put("SubCatName", topic).put("PKTotalSeconds", PK_SECONDS).put("PKType", type));
		push(accepter, 20001, rival(requester).put("PKId", pkId).put("Cid", cid).put("SubCatId", catId)
				.put("SubCatName", topic).put("PKTotalSeconds", PK_SECONDS).put("PKType", type));
	}

	/** The user's data as the rival's fields of a PK message. */
	private JSONObject rival(String userId) throws JSONException {
		JSONObject o = new JSONObject().put("MatchUserId", userId);
		Map<String, String> u = users.user(userId);
		if (u != null)
			o.put("MatchUserNickName", u.get("NickName")).put("MatchUserSex", u.get("Sex"))
					.put("MatchUserPhoto", u.get("PhotoFileName")).put("MatchUserLevelName", u.get("AveLevelName"))
					.put("MatchUserLevelTitle", u.get("AveTitle"));
		return o;
	}

	private static String read(InputStream in) throws IOException {
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		byte[] b = new byte[4096];
		for (int n; (n = in.read(b)) > 0;)
			buf.write(b, 0, n);
		return buf.toString("UTF-8");
	}

	private static Map<String, String> params(String s) throws IOException {
		Map<String, String> m = new HashMap<String, String>();
		if (s != null)
			for (String kv : s.split("&")) {
				int i = kv.indexOf('=');
				if (i > 0)
					m.put(URLDecoder.decode(kv.substring(0, i), "UTF-8"), URLDecoder.decode(kv.substring(i + 1), "UTF-8"));
			}
		return m;
	}
}
