/*
 * Requests run on a cached thread pool, but reply, image and the hub-facing methods (user,
 * topicName, newPk, pkResult) are all synchronized on the one instance, so the JSON tree read from
 * data.json and the maps built beside it change one request at a time. Writes go only into that
 * tree and those maps, so each new instance starts again from the file. An op that reply does not
 * know, any RuntimeException while handling, or any other method or path gets a 404 with no body.
 * The proxy properties hold only between start() and stop().
 */
package appserver;

/*
 * Stands in for the app's game server: answers POST /api/app.ashx?op=N (whatever the host; requests
 * come through the http.proxyHost/http.proxyPort proxy setting) from data.json beside this file,
 * keeps what requests write in memory, and serves a placeholder PNG for GET /img/... .
 */

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

public class AppServer implements HttpHandler, HubUsers {

	static final File DIR = new File("stubs/server/appserver");
	static final String IMG = "http://img.stub.example/img/";

	final HttpServer server;
	private final JsonObject data;
	private final byte[] placeholder;
	private final Map<String, byte[]> images = new HashMap<String, byte[]>();
	private final Map<String, JsonObject> pks = new LinkedHashMap<String, JsonObject>();
	private final List<JsonObject> collections = new ArrayList<JsonObject>();
	private final Map<String, List<JsonObject>> entries = new HashMap<String, List<JsonObject>>();
	private final Map<String, JsonObject> stats = new HashMap<String, JsonObject>();
	private int seq;
	private int appVersion = 1;

	private AppServer() throws IOException {
		data = JsonParser.parseReader(new InputStreamReader(new FileInputStream(new File(DIR, "data.json")), "UTF-8")).getAsJsonObject();
		placeholder = readAll(new FileInputStream(new File(DIR, "placeholder.png")));
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", this);
		server.createContext("/signalr", new SignalRHub(this));
		server.setExecutor(Executors.newCachedThreadPool());
	}

	/** Starts the stand-in on a free loopback port and points the proxy setting at it. */
	public static AppServer start() throws IOException {
		AppServer s = new AppServer();
		s.server.start();
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(s.port()));
		return s;
	}

	public int port() {
		return server.getAddress().getPort();
	}

	/** Publishes a new app version: op 1 reports it from now on. */
	public synchronized void release(int version) {
		appVersion = version;
	}

	public void stop() {
		System.clearProperty("http.proxyHost");
		System.clearProperty("http.proxyPort");
		server.stop(0);
	}

	@Override
	public void handle(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath();
		byte[] out = null;
		String type = "application/json; charset=utf-8";
		try {
			if ("GET".equals(ex.getRequestMethod()) && path.startsWith("/img/")) {
				out = image(path.substring(5));
				type = path.endsWith(".jpg") ? "image/jpeg" : "image/png";
			} else if ("POST".equals(ex.getRequestMethod()) && path.equals("/api/app.ashx")) {
				String q = ex.getRequestURI().getQuery();
				int op = Integer.parseInt(q.substring(q.indexOf("op=") + 3).split("&")[0]);
				JsonObject rq = JsonParser.parseString(new String(readAll(ex.getRequestBody()), "UTF-8")).getAsJsonObject();
				String reply = reply(op, rq);
				if (reply != null) {
					out = reply.getBytes("UTF-8");
				}
			}
		} catch (RuntimeException e) {
			e.printStackTrace();
		}
		if (out == null) {
			ex.sendResponseHeaders(404, -1);
		} else {
			ex.getResponseHeaders().set("Content-Type", type);
			ex.sendResponseHeaders(200, out.length);
			OutputStream os = ex.getResponseBody();
			os.write(out);
			os.close();
		}
		ex.close();
	}

	private synchronized byte[] image(String name) {
		byte[] b = images.get(name);
		return b != null ? b : placeholder;
	}

	/** The reply body of one op, or null (404) for an op it does not know. */
	synchronized String reply(int op, JsonObject rq) {
		String uid = s(rq, "UserID");
		JsonObject me = userById(uid);
		switch (op) {
		case 0: {
			JsonObject u = find(arr("users"), "OpenID", s(rq, "OpenID"));
			if (u == null) {
				u = new JsonObject();
				u.addProperty("UserId", "u" + (2000 + next()));
				u.addProperty("OpenID", s(rq, "OpenID"));
				u.addProperty("UserName", s(rq, "NickName"));
				u.addProperty("NickName", s(rq, "NickName"));
				u.addProperty("Sex", "f".equals(s(rq, "Gender")) || "女".equals(s(rq, "Gender")) ? "女" : "男");
				if (s(rq, "FigureUrl").startsWith("http")) {
					u.addProperty("PhotoFileName", s(rq, "FigureUrl"));
				}
				u.addProperty("Level", arr("levels").get(0).getAsJsonObject().get("Name").getAsString());
				u.addProperty("Points", 0);
				u.add("Friends", new JsonArray());
				u.add("Messages", new JsonArray());
				arr("users").add(u);
			}
			u.addProperty("Online", "true");
			return person(u, 0).toString();
		}
		case 1:
			return me == null ? status(1) : personFull(me).toString();
		case 18:
			return me == null ? status(1) : person(me, 0).toString();
		case 2:
			return data.get("appConfigue").toString();
		case 4: {
			if (me == null) {
				return status(1);
			}
			String name = s(rq, "FileName");
			images.put(name, Base64.getMimeDecoder().decode(s(rq, "Data")));
			me.addProperty("PhotoFileName", IMG + name);
			return status(0);
		}
		case 5:
			return filter(arr("topics"), "cid", s(rq, "CID")).toString();
		case 6: {
			JsonObject o = new JsonObject();
			JsonArray found = new JsonArray();
			List<String> phones = Arrays.asList(s(rq, "PhoneIdens").split(","));
			for (JsonObject u : users()) {
				if (s(u, "PhoneNumber").length() > 0 && phones.contains(s(u, "PhoneNumber")) && !s(u, "UserId").equals(uid)) {
					found.add(person(u, 0));
				}
			}
			o.add("AddressUsers", found);
			o.addProperty("DownUrlAndriod", s(obj("download"), "DownUrlAndriod"));
			o.addProperty("DownTip", s(obj("download"), "DownTip"));
			return o.toString();
		}
		case 7: {
			List<JsonObject> l = new ArrayList<JsonObject>();
			for (JsonObject u : users()) {
				if (s(u, "SchoolId").equals(s(rq, "SchoolId")) && !s(u, "UserId").equals(uid) && matches(u, s(rq, "QueryKey"))) {
					l.add(u);
				}
			}
			return persons(page(l, rq), false);
		}
		case 8: {
			JsonObject o = new JsonObject();
			JsonArray a = new JsonArray();
			String rid = "r" + next();
			for (JsonObject q : questions(s(rq, "CID"), s(rq, "CatID"))) {
				JsonObject t = subject(q, null);
				t.addProperty("RId", rid);
				a.add(t);
			}
			o.add("AutoTestSubjects", a);
			return o.toString();
		}
		case 11: {
			JsonObject pk = pks.get(s(rq, "PKId"));
			return pk == null ? status(1) : pkTest(pk, uid).toString();
		}
		case 12: {
			JsonObject ans = JsonParser.parseString(s(rq, "AnsData")).getAsJsonObject();
			JsonObject u = userById(s(ans, "UserId"));
			if (u == null) {
				return status(1);
			}
			int points = 0;
			for (JsonElement e : ans.getAsJsonArray("AutoTestAns")) {
				JsonObject a = e.getAsJsonObject();
				JsonObject q = find(arr("questions"), "SId", s(a, "InnerId"));
				if (q != null && grade(u, q, s(a, "Answer"))) {
					points += (int) q.get("Score").getAsDouble();
				}
			}
			u.addProperty("Tests", i(u, "Tests") + 1);
			award(u, points, "1", "练习得分", s(ans, "RId"));
			return status(0);
		}
		case 13: {
			if (me == null) {
				return status(1);
			}
			List<JsonObject> l = new ArrayList<JsonObject>();
			for (JsonElement e : me.getAsJsonArray("Friends")) {
				JsonObject f = userById(e.getAsString());
				if (matches(f, s(rq, "QueryKey"))) {
					l.add(f);
				}
			}
			return persons(page(l, rq), true);
		}
		case 14:
			return status(me != null && unfriend(me, s(rq, "FriendId")) ? 0 : 1);
		case 15: {
			if (me == null || !unfriend(me, s(rq, "FriendId"))) {
				return status(1);
			}
			JsonArray f = new JsonArray();
			f.add(s(rq, "FriendId"));
			f.addAll(me.getAsJsonArray("Friends"));
			me.add("Friends", f);
			return status(0);
		}
		case 16: {
			JsonObject f = userById(s(rq, "FriendId"));
			if (me == null || f == null || f == me) {
				return status(2);
			}
			if (me.getAsJsonArray("Friends").contains(f.get("UserId"))) {
				return status(1);
			}
			me.getAsJsonArray("Friends").add(s(f, "UserId"));
			if (!f.getAsJsonArray("Friends").contains(me.get("UserId"))) {
				f.getAsJsonArray("Friends").add(uid);
			}
			f.getAsJsonArray("Messages").add(s(me, "NickName") + " 加你为好友了");
			return status(0);
		}
		case 17: {
			JsonObject r = obj("pkRule");
			JsonObject o = new JsonObject();
			o.add("NeedPoints", r.get("NeedPoints"));
			o.add("LimitSeconds", r.get("LimitSeconds"));
			o.add("GameRule", r.get("GameRule"));
			JsonObject d = new JsonObject();
			d.add("W1", r.get("W1"));
			d.add("W2", r.get("W2"));
			d.add("W3", r.get("W3"));
			o.addProperty("RDesc", d.toString());
			return o.toString();
		}
		case 23: {
			String zone = s(rq, "CityZoneId");
			JsonArray a = new JsonArray();
			for (JsonElement e : arr("schools")) {
				JsonObject sc = e.getAsJsonObject();
				JsonObject d = find(arr("districts"), "Id", s(sc, "District"));
				JsonObject c = find(arr("cities"), "Id", s(d, "City"));
				if (zone.equals(s(d, "Id")) || zone.equals(s(c, "Id")) || zone.equals(s(c, "Province"))) {
					JsonObject o = new JsonObject();
					o.add("SchoolId", sc.get("SchoolId"));
					o.add("SchoolName", sc.get("SchoolName"));
					a.add(o);
				}
			}
			return a.toString();
		}
		case 24:
		case 25: {
			List<JsonObject> l = new ArrayList<JsonObject>();
			for (JsonObject u : users()) {
				boolean in = op == 24 ? u == me || (me != null && me.getAsJsonArray("Friends").contains(u.get("UserId")))
						: s(u, "Province").equals(s(rq, "ProvinceId"));
				if (in && (s(rq, "CourseType").length() == 0 || s(rq, "CourseType").equals(s(u, "CourseType")))) {
					l.add(u);
				}
			}
			Collections.sort(l, new Comparator<JsonObject>() {
				public int compare(JsonObject a, JsonObject b) {
					return i(b, "Points") - i(a, "Points");
				}
			});
			return persons(page(l, rq), false);
		}
		case 29: {
			if (me == null || find(arr("courseTypes"), "CTID", s(rq, "CourseType")) == null) {
				return status(1);
			}
			me.addProperty("CourseType", s(rq, "CourseType"));
			return status(0);
		}
		case 30: {
			if (me == null) {
				return status(1);
			}
			String[][] keys = { { "EnrollDate", "EnrolDate" }, { "SchoolId", "SchoolId" }, { "Sex", "Sex" }, { "NickName", "NickName" },
					{ "QQ", "QQ" }, { "PhoneNumber", "PhoneNumber" }, { "CourseType", "CourseType" } };
			for (String[] k : keys) {
				if (rq.has(k[0])) {
					me.addProperty(k[1], s(rq, k[0]));
				}
			}
			return status(0);
		}
		case 31: {
			List<JsonObject> l = new ArrayList<JsonObject>();
			if (me != null && me.has("Scores")) {
				for (JsonElement e : me.getAsJsonArray("Scores")) {
					l.add(0, e.getAsJsonObject());
				}
			}
			return pageOf(l, rq).toString();
		}
		case 32: {
			// one row per rival, latest first: PKs played (Tmp_DataInt) and the winning rate against them (Tmp_DataStr)
			Map<String, int[]> rivals = new LinkedHashMap<String, int[]>();
			for (JsonObject pk : pks.values()) {
				if (i(pk, "PKStatus") == 1 && (s(pk, "U1").equals(uid) || s(pk, "U2").equals(uid))) {
					String other = s(pk, s(pk, "U1").equals(uid) ? "U2" : "U1");
					int[] c = rivals.remove(other);
					c = c == null ? new int[2] : c;
					c[0]++;
					c[1] += score(pk, uid) > score(pk, other) ? 1 : 0;
					rivals.put(other, c);
				}
			}
			List<JsonObject> l = new ArrayList<JsonObject>();
			for (Map.Entry<String, int[]> r : rivals.entrySet()) {
				JsonObject u = userById(r.getKey());
				if (matches(u, s(rq, "QueryKey"))) {
					JsonObject h = person(u, 0);
					h.addProperty("Tmp_DataInt", String.valueOf(r.getValue()[0]));
					h.addProperty("Tmp_DataStr", r.getValue()[1] * 100 / r.getValue()[0] + "%");
					h.addProperty("AveLevelICON", IMG + "level_" + levelCode(u) + ".png");
					h.addProperty("LevelCode", levelCode(u));
					h.addProperty("UserDiamond", i(u, "Diamond"));
					l.add(0, h);
				}
			}
			return pageOf(l, rq).toString();
		}
		case 33: {
			JsonArray a = new JsonArray();
			for (JsonObject c : list(filter(arr("courses"), "CTID", s(rq, "CTID")))) {
				JsonObject o = c.deepCopy();
				o.remove("CTID");
				a.add(o);
			}
			return a.toString();
		}
		case 36: {
			JsonObject o = new JsonObject();
			o.add("UserBigRecruit", recruits(me, s(rq, "CID")));
			o.addProperty("LevelCode", levelCode(me));
			return o.toString();
		}
		case 37: {
			JsonObject ans = JsonParser.parseString(s(rq, "AnsData")).getAsJsonObject();
			JsonObject pk = pks.get(s(ans, "PKId"));
			String user = s(ans, "UserId");
			if (pk == null || !(user.equals(s(pk, "U1")) || user.equals(s(pk, "U2")))) {
				return status(1);
			}
			JsonObject given = new JsonObject();
			int sc = 0;
			for (JsonElement e : ans.getAsJsonArray("PKAns")) {
				JsonObject a = e.getAsJsonObject();
				given.add(s(a, "PSId"), a);
				JsonObject q = find(arr("questions"), "SId", s(pk, "Q" + s(a, "PSId")));
				if (q != null && grade(userById(user), q, s(a, "UserAnswer"))) {
					sc += (int) a.get("Score").getAsDouble();
				}
			}
			pk.getAsJsonObject("Answers").add(user, given);
			pk.getAsJsonObject("Scores").addProperty(user, sc);
			if (pk.getAsJsonObject("Scores").size() == 2 && i(pk, "PKStatus") == 0) {
				finishPk(pk);
			}
			return status(0);
		}
		case 666: {
			JsonArray a = new JsonArray();
			if (me != null) {
				for (JsonElement e : me.getAsJsonArray("Messages")) {
					JsonObject m = new JsonObject();
					m.add("Content", e);
					a.add(m);
				}
			}
			return a.toString();
		}
		case 667:
		case 680: {
			Map<String, JsonObject> byCourse = new LinkedHashMap<String, JsonObject>();
			for (String sid : op == 667 ? wrongIds(me) : collectedIds(uid)) {
				String cid = s(find(arr("questions"), "SId", sid), "cid");
				JsonObject c = byCourse.get(cid);
				if (c == null) {
					c = new JsonObject();
					c.addProperty("Cid", cid);
					c.add("CName", find(arr("courses"), "Cid", cid).get("CourseName"));
					c.addProperty("Count", 0);
					byCourse.put(cid, c);
				}
				c.addProperty("Count", i(c, "Count") + 1);
			}
			JsonArray a = new JsonArray();
			for (JsonObject c : byCourse.values()) {
				a.add(c);
			}
			return a.toString();
		}
		case 668: {
			List<JsonObject> l = new ArrayList<JsonObject>();
			if (me != null && me.has("Wrong")) {
				for (Map.Entry<String, JsonElement> w : me.getAsJsonObject("Wrong").entrySet()) {
					JsonObject q = find(arr("questions"), "SId", w.getKey());
					if (s(q, "cid").equals(s(rq, "CID"))) {
						JsonObject t = subject(q, w.getValue().getAsString());
						t.addProperty("IsCorrect", 0);
						l.add(t);
					}
				}
			}
			return pageOf(l, rq).toString();
		}
		case 681: {
			List<JsonObject> l = new ArrayList<JsonObject>();
			for (JsonObject c : collections) {
				JsonObject q = find(arr("questions"), "SId", s(c, "SId"));
				if (s(c, "UserId").equals(uid) && s(q, "cid").equals(s(rq, "CID"))) {
					JsonObject t = subject(q, null);
					t.add("InnerId", c.get("FID"));
					l.add(t);
				}
			}
			return pageOf(l, rq).toString();
		}
		case 682: {
			JsonObject c = find(collections, "FID", s(rq, "FID"));
			return status(c != null && collections.remove(c) ? 0 : 1);
		}
		case 683: {
			if (me == null || find(arr("questions"), "SId", s(rq, "SID")) == null) {
				return status(2);
			}
			if (collectedIds(uid).contains(s(rq, "SID"))) {
				return status(1);
			}
			JsonObject c = new JsonObject();
			c.addProperty("FID", "f" + next());
			c.addProperty("UserId", uid);
			c.addProperty("SId", s(rq, "SID"));
			collections.add(c);
			return status(0);
		}
		case 684: {
			JsonObject o = new JsonObject();
			int lv = levelCode(me);
			if (me == null || lv >= arr("levels").size()) {
				o.addProperty("STATUS", 1);
				o.addProperty("ERROR_VER10", "已是最高等级");
				return o.toString();
			}
			JsonObject nextLv = arr("levels").get(lv).getAsJsonObject();
			int need = i(nextLv, "Points") - i(me, "Points");
			if (need > 0) {
				o.addProperty("STATUS", 1);
				o.addProperty("ERROR_VER10", "升到" + s(nextLv, "Name") + "还需" + need + "积分");
			} else {
				me.addProperty("Level", s(nextLv, "Name"));
				o.addProperty("STATUS", 0);
				o.addProperty("ERROR_VER10", "");
			}
			return o.toString();
		}
		case 685: {
			List<JsonObject> l = new ArrayList<JsonObject>();
			for (JsonObject u : users()) {
				if (u != me && (me == null || !me.getAsJsonArray("Friends").contains(u.get("UserId")))
						&& (s(rq, "CourseType").length() == 0 || s(rq, "CourseType").equals(s(u, "CourseType")))) {
					l.add(u);
				}
			}
			return persons(page(l, rq), false);
		}
		case 800: {
			final double[] at = gps(s(rq, "GPS"));
			List<JsonObject> l = new ArrayList<JsonObject>();
			for (JsonObject u : users()) {
				if (u != me && s(u, "GPS").length() > 0) {
					l.add(u);
				}
			}
			Collections.sort(l, new Comparator<JsonObject>() {
				public int compare(JsonObject a, JsonObject b) {
					return Double.compare(distance(at, gps(s(a, "GPS"))), distance(at, gps(s(b, "GPS"))));
				}
			});
			JsonArray a = new JsonArray();
			for (JsonObject u : page(l, rq)) {
				a.add(person(u, 0));
			}
			return a.toString();
		}
		case 801:
		case 802: {
			if (me == null) {
				return status(1);
			}
			me.addProperty("GPS", op == 801 ? s(rq, "GPS") : "");
			return status(0);
		}
		case 998: {
			JsonArray a = new JsonArray();
			for (JsonObject u : users()) {
				a.add(photo(u));
			}
			return a.toString();
		}
		case 6000: {
			JsonObject o = new JsonObject();
			o.add("LoginRewards", arr("loginRewards"));
			o.addProperty("ContinueLoginDays", me == null ? 0 : signDays(me));
			return o.toString();
		}
		case 6001: {
			String today = day(0);
			if (me == null || today.equals(s(me, "LastSign"))) {
				return status(1);
			}
			int days = signDays(me);
			JsonArray rs = arr("loginRewards");
			JsonObject r = rs.get(Math.min(days, rs.size()) - 1).getAsJsonObject();
			me.addProperty("SignDays", days);
			me.addProperty("LastSign", today);
			me.addProperty("Diamond", i(me, "Diamond") + i(r, "RewardDiamond"));
			award(me, i(r, "RewardPoints"), "3", "连续签到" + days + "天奖励", today);
			return status(0);
		}
		case 10000: {
			JsonArray a = new JsonArray();
			for (JsonElement e : arr("games")) {
				JsonObject g = e.getAsJsonObject().deepCopy();
				JsonObject en = entry(s(g, "GameId"), uid);
				g.remove("Questions");
				g.remove("Entries");
				g.addProperty("GameStatus", ended(g) ? 1 : 0);
				g.addProperty("AlJoinGame", en != null && en.has("FinalScore"));
				g.addProperty("AlPKTimes", en == null ? 0 : i(en, "Times"));
				g.addProperty("isDefault", 0);
				a.add(g);
			}
			return a.toString();
		}
		case 10001: {
			JsonObject g = find(arr("games"), "GameId", s(rq, "GameID"));
			if (g == null || me == null || ended(g)) {
				return status(1);
			}
			JsonObject en = entry(s(g, "GameId"), uid);
			if (en == null) {
				en = new JsonObject();
				en.addProperty("UserId", uid);
				en.addProperty("UserBeginTime", now());
				en.addProperty("RewardStatus", "0");
				entries(s(g, "GameId")).add(en);
			}
			if (en.has("FinalScore") || i(en, "Times") >= i(g, "PKTimes")) {
				return status(1000101);
			}
			en.addProperty("Times", i(en, "Times") + 1);
			return status(0);
		}
		case 10002: {
			JsonObject g = find(arr("games"), "GameId", s(rq, "GameID"));
			JsonArray a = new JsonArray();
			if (g != null) {
				for (JsonElement e : g.getAsJsonArray("Questions")) {
					JsonObject t = subject(find(arr("questions"), "SId", e.getAsString()), null);
					t.add("LimitSeconds", g.get("GameLimitSeconds"));
					a.add(t);
				}
			}
			return a.toString();
		}
		case 10003: {
			JsonObject g = find(arr("games"), "GameId", s(rq, "GameID"));
			if (g == null || me == null) {
				return status(1);
			}
			List<JsonObject> rank = ranking(s(g, "GameId"));
			JsonObject en = entry(s(g, "GameId"), uid);
			int pos = rank.indexOf(en) + 1;
			JsonObject o = new JsonObject();
			o.addProperty("PhotoFileName", photo(me));
			o.add("NickName", me.get("NickName"));
			o.add("GameId", g.get("GameId"));
			o.add("GameName", g.get("GameName"));
			if (pos == 0) {
				o.addProperty("CurrentRankDsc", "尚未完成比赛，共" + rank.size() + "人完成");
				o.addProperty("ResultDsc", "");
			} else {
				o.addProperty("CurrentRankDsc", "当前排名第" + pos + "名，共" + rank.size() + "人完成");
				o.addProperty("ResultDsc", "答对" + i(en, "Correct") + "/" + i(en, "Total") + "题，得分" + i(en, "FinalScore") + "，用时"
						+ i(en, "DoSeconds") + "秒");
			}
			JsonObject p = prize(g, pos);
			o.addProperty("PrizeDsc", p == null ? "暂未获奖" : s(p, "PrizeName") + "：" + s(p, "PrizeDsc"));
			return o.toString();
		}
		case 10004: {
			JsonObject ans = JsonParser.parseString(s(rq, "AnsData")).getAsJsonObject();
			JsonObject en = entry(s(ans, "GameId"), s(ans, "UserId"));
			if (en == null || en.has("FinalScore")) {
				return status(1);
			}
			int correct = 0, total = 0, score = 0, secs = 0;
			for (JsonElement e : ans.getAsJsonArray("GameAns")) {
				JsonObject a = e.getAsJsonObject();
				JsonObject q = find(arr("questions"), "SId", s(a, "SId"));
				total++;
				secs += i(a, "DoSeconds");
				if (q != null && grade(userById(s(ans, "UserId")), q, s(a, "UserAnswer"))) {
					correct++;
					score += (int) q.get("Score").getAsDouble();
				}
			}
			en.addProperty("Correct", correct);
			en.addProperty("Total", total);
			en.addProperty("FinalScore", score);
			en.addProperty("CorrectRate", total == 0 ? 0 : (double) correct / total);
			en.addProperty("DoSeconds", secs);
			en.addProperty("EndTime", now());
			return status(0);
		}
		case 10005: {
			JsonObject g = find(arr("games"), "GameId", s(rq, "GameID"));
			List<JsonObject> l = new ArrayList<JsonObject>();
			int newer = 0;
			if (g != null) {
				List<JsonObject> rank = ranking(s(g, "GameId"));
				JsonObject mine = entry(s(g, "GameId"), uid);
				for (JsonObject en : rank) {
					JsonObject u = userById(s(en, "UserId")) != null ? userById(s(en, "UserId")) : en;
					JsonObject p = prize(g, rank.indexOf(en) + 1);
					JsonObject o = new JsonObject();
					o.addProperty("GameStatus", ended(g) ? 1 : 0);
					o.addProperty("PrizeName", p == null ? "" : s(p, "PrizeName"));
					o.add("GameId", g.get("GameId"));
					o.add("GameName", g.get("GameName"));
					o.add("GameShowImg", g.get("GameShowImg"));
					o.add("BgImg", g.get("BgImg"));
					o.add("GameBeginTime", g.get("BeginTime"));
					o.add("GameEndTime", g.get("EndTime"));
					o.add("DoSeconds", en.get("DoSeconds"));
					o.add("CorrectRate", en.get("CorrectRate"));
					o.add("FinalScore", en.get("FinalScore"));
					o.add("ActorID", u.get("UserId"));
					o.addProperty("CnName", s(u, "CnName"));
					o.add("NickName", u.get("NickName"));
					o.addProperty("PhotoFileName", photo(u));
					o.addProperty("UserName", s(u, "UserName"));
					o.add("RewardStatus", en.get("RewardStatus"));
					o.addProperty("OrderIndex", rank.indexOf(en) + 1);
					o.add("UserBeginTime", en.get("UserBeginTime"));
					l.add(o);
					if (mine != null && mine.has("EndTime") && s(en, "EndTime").compareTo(s(mine, "EndTime")) > 0) {
						newer++;
					}
				}
			}
			JsonObject o = pageOf(l, rq);
			o.addProperty("NewCount", newer);
			return o.toString();
		}
		case 10006: {
			JsonObject en = entry(s(rq, "GameID"), uid);
			if (en == null) {
				return status(1);
			}
			en.add("CnName", rq.get("CnName"));
			en.add("PhoneNumber", rq.get("PhoneNumber"));
			en.add("EMail", rq.get("EMail"));
			en.addProperty("RewardStatus", "1");
			return status(0);
		}
		case 10008: {
			JsonObject en = entry(s(rq, "GameID"), uid);
			JsonObject o = new JsonObject();
			if (en != null && en.has("CnName")) {
				o.add("CnName", en.get("CnName"));
				o.add("PhoneNumber", en.get("PhoneNumber"));
				o.add("EMail", en.get("EMail"));
			}
			return o.toString();
		}
		case 40000:
			return arr("channels").toString();
		case 40001: {
			List<JsonObject> l = new ArrayList<JsonObject>();
			for (JsonObject n : list(filter(arr("news"), "CatID", s(rq, "CatID")))) {
				JsonObject o = n.deepCopy();
				o.remove("CatID");
				l.add(o);
			}
			JsonObject o = new JsonObject();
			JsonArray a = new JsonArray();
			for (JsonObject n : page(l, rq)) {
				a.add(n);
			}
			o.add("Data", a);
			return o.toString();
		}
		case 88880:
			return share(s(rq, "ShareType"), s(rq, "DataID"), me).toString();
		default:
			return null;
		}
	}

	// ---- what a reply is made of

	private JsonObject person(JsonObject u, int showOrder) {
		JsonObject p = new JsonObject();
		String[] same = { "UserId", "UserName", "CnName", "NickName", "Province", "City", "Sex", "SchoolId", "PhoneNumber", "QQ", "EnrolDate" };
		for (String k : same) {
			p.addProperty(k, s(u, k));
		}
		JsonObject lv = level(u);
		p.addProperty("AveLevelName", s(lv, "Name"));
		p.addProperty("AveTitle", s(lv, "Title"));
		p.addProperty("AveUserPoints", i(u, "Points"));
		p.addProperty("PhotoFileName", photo(u));
		p.addProperty("SchoolName", s(find(arr("schools"), "SchoolId", s(u, "SchoolId")), "SchoolName"));
		p.addProperty("IsOnline", s(u, "Online").length() == 0 ? "false" : s(u, "Online"));
		p.addProperty("IsPKing", "false");
		p.addProperty("Type", 0);
		p.addProperty("LastLoginPosition", s(u, "GPS"));
		p.addProperty("DefaultCourseTypeID", s(u, "CourseType"));
		p.addProperty("DefaultCourseTypeName", s(find(arr("courseTypes"), "CTID", s(u, "CourseType")), "Name"));
		p.addProperty("ShowOrder", showOrder);
		return p;
	}

	private JsonObject personFull(JsonObject u) {
		JsonObject p = person(u, 0);
		p.addProperty("StudyPlanStep", String.valueOf(i(u, "Tests")));
		p.addProperty("TotalPoints", i(u, "Points"));
		p.addProperty("MessageCount", String.valueOf(u.getAsJsonArray("Messages").size()));
		p.addProperty("UserDiamond", i(u, "Diamond"));
		p.addProperty("AppVersion", appVersion);
		JsonArray fs = new JsonArray();
		for (JsonElement e : u.getAsJsonArray("Friends")) {
			JsonObject f = person(userById(e.getAsString()), 0);
			JsonObject o = new JsonObject();
			for (String k : new String[] { "UserId", "UserName", "NickName", "AveLevelName", "AveTitle", "PhotoFileName", "Sex", "IsOnline" }) {
				o.add(k, f.get(k));
			}
			fs.add(o);
		}
		p.add("MyFriends", fs);
		p.add("UserBigRecruit", recruits(u, ""));
		return p;
	}

	private String persons(List<JsonObject> l, boolean ordered) {
		JsonArray a = new JsonArray();
		for (JsonObject u : l) {
			a.add(person(u, ordered ? a.size() + 1 : 0));
		}
		JsonObject o = new JsonObject();
		o.add("Data", a);
		return o.toString();
	}

	private JsonArray recruits(JsonObject u, String cid) {
		JsonArray a = new JsonArray();
		for (JsonElement e : arr("abilities")) {
			JsonObject ab = e.getAsJsonObject();
			JsonObject o = new JsonObject();
			for (String k : new String[] { "LogoFileName", "ATye", "ADesc", "AbyName", "AbyId", "AId" }) {
				o.add(k, ab.get(k));
			}
			o.addProperty("CId", cid);
			o.add("HaveCount", ab.get("Initial"));
			o.addProperty("UserId", s(u, "UserId"));
			a.add(o);
		}
		return a;
	}

	/** A question as AutoTestSubject (userAnswer null: not answered here). */
	private JsonObject subject(JsonObject q, String userAnswer) {
		JsonObject t = new JsonObject();
		for (String k : new String[] { "SId", "Type", "Options", "Title", "Answer", "Score", "Explanation", "cid" }) {
			t.add(k, q.get(k));
		}
		t.addProperty("TypeName", i(q, "Type") == 1 ? "多项选择题" : "单项选择题");
		t.addProperty("InnerId", s(q, "SId"));
		t.addProperty("UserAnswer", userAnswer == null ? "" : userAnswer);
		t.addProperty("IsFact", "false");
		t.addProperty("Serial", Integer.parseInt(s(q, "SId").substring(1)));
		t.addProperty("LimitSeconds", i(obj("pkRule"), "LimitSeconds"));
		t.addProperty("Origin", s(find(arr("courses"), "Cid", s(q, "cid")), "CourseName"));
		t.addProperty("ShortOrigin", s(find(arr("topics"), "CatId", s(q, "CatId")), "CatName"));
		JsonObject st = stats.get(s(q, "SId"));
		int done = st == null ? 0 : i(st, "Done"), wrong = st == null ? 0 : i(st, "Wrong");
		t.addProperty("DoTotalCount", done);
		t.addProperty("DoWrongTotalCount", wrong);
		t.addProperty("CorrectRatio", done == 0 ? 0 : (double) (done - wrong) / done);
		t.addProperty("MostWrongAnswer", st == null ? "" : s(st, "MostWrong"));
		return t;
	}

	private JsonObject pkTest(JsonObject pk, String uid) {
		JsonObject o = new JsonObject();
		for (String k : new String[] { "PKId", "cid", "CatId", "PKName", "PKDate", "PKStatus" }) {
			o.add(k, pk.get(k));
		}
		o.add("PKCreator", pk.get("U1"));
		JsonArray a = new JsonArray();
		JsonObject mine = pk.getAsJsonObject("Answers").getAsJsonObject(uid);
		for (JsonElement e : pk.getAsJsonArray("PSIds")) {
			String psid = e.getAsString();
			JsonObject t = subject(find(arr("questions"), "SId", s(pk, "Q" + psid)), null);
			t.addProperty("IsFact", false);
			t.addProperty("PSId", psid);
			t.add("PKId", pk.get("PKId"));
			t.addProperty("UserId", uid);
			JsonObject given = mine == null ? null : mine.getAsJsonObject(psid);
			t.addProperty("UserAnswer", given == null ? "" : s(given, "UserAnswer"));
			t.addProperty("DoSeconds", given == null ? 0 : i(given, "DoSeconds"));
			t.addProperty("IsCorrect", given == null ? 0 : i(given, "IsCorrect"));
			t.addProperty("DoAtSecond", 0);
			t.addProperty("AnsFlag", given == null ? "0" : "1");
			a.add(t);
		}
		o.add("PKSubjects", a);
		return o;
	}

	private JsonObject share(String type, String id, JsonObject me) {
		JsonObject o = new JsonObject();
		String title, content, url;
		if ("0".equals(type)) {
			JsonObject q = find(arr("questions"), "SId", id);
			title = "这道题你会吗？";
			content = s(q, "Title");
			url = "http://share.stub.example/subject/" + id;
		} else if ("4".equals(type)) {
			JsonObject pk = pks.get(id);
			String uid = s(me, "UserId");
			title = "PK对战结果";
			content = pk == null ? "" : s(me, "NickName") + " 在" + s(pk, "PKName") + "中得分" + score(pk, uid);
			url = "http://share.stub.example/pk/" + id;
		} else {
			JsonObject g = find(arr("games"), "GameId", id);
			title = s(g, "GameName");
			JsonObject en = entry(id, s(me, "UserId"));
			content = "1".equals(type) || en == null || !en.has("FinalScore") ? s(g, "GameRule")
					: s(me, "NickName") + " 得分" + i(en, "FinalScore") + "，排名第" + (ranking(id).indexOf(en) + 1) + "名";
			url = "http://share.stub.example/game/" + id;
		}
		o.addProperty("Title", title);
		o.addProperty("Content", content);
		o.addProperty("Url", url);
		o.addProperty("ImgUrl", IMG + "share.png");
		return o;
	}

	private JsonObject pageOf(List<JsonObject> l, JsonObject rq) {
		JsonObject o = new JsonObject();
		o.addProperty("TotalCount", l.size());
		JsonArray a = new JsonArray();
		for (JsonObject e : page(l, rq)) {
			a.add(e);
		}
		o.add("Data", a);
		return o;
	}

	/** The page PageIndex (from 0) of PageSize items; all without a PageSize. */
	private static List<JsonObject> page(List<JsonObject> l, JsonObject rq) {
		if (s(rq, "PageSize").length() == 0) {
			return l;
		}
		int size = Integer.parseInt(s(rq, "PageSize")), from = Integer.parseInt(s(rq, "PageIndex")) * size;
		return l.subList(Math.min(from, l.size()), Math.min(from + size, l.size()));
	}

	private static String status(int s) {
		return "{\"STATUS\":" + s + "}";
	}

	// ---- what the requests keep

	/** Checks an answer against the question, counts it, keeps a wrong question for the user. */
	private boolean grade(JsonObject u, JsonObject q, String answer) {
		boolean ok = codes(answer).length() > 0 && codes(answer).equals(codes(s(q, "Answer")));
		JsonObject st = stats.get(s(q, "SId"));
		if (st == null) {
			st = new JsonObject();
			st.add("Wrongs", new JsonObject());
			stats.put(s(q, "SId"), st);
		}
		st.addProperty("Done", i(st, "Done") + 1);
		if (!ok) {
			st.addProperty("Wrong", i(st, "Wrong") + 1);
			JsonObject ws = st.getAsJsonObject("Wrongs");
			ws.addProperty(codes(answer), i(ws, codes(answer)) + 1);
			if (i(ws, codes(answer)) > i(ws, s(st, "MostWrong"))) {
				st.addProperty("MostWrong", codes(answer));
			}
			if (u != null) {
				if (!u.has("Wrong")) {
					u.add("Wrong", new JsonObject());
				}
				u.getAsJsonObject("Wrong").addProperty(s(q, "SId"), codes(answer));
			}
		}
		return ok;
	}

	/** Answer codes in order without empty ones: "3,1," gives "1,3". */
	private static String codes(String answer) {
		List<String> l = new ArrayList<String>();
		for (String c : answer.split(",")) {
			if (c.trim().length() > 0) {
				l.add(c.trim());
			}
		}
		Collections.sort(l);
		StringBuilder b = new StringBuilder();
		for (String c : l) {
			b.append(b.length() > 0 ? "," : "").append(c);
		}
		return b.toString();
	}

	private void award(JsonObject u, int points, String type, String title, String innerId) {
		u.addProperty("Points", i(u, "Points") + points);
		if (!u.has("Scores")) {
			u.add("Scores", new JsonArray());
		}
		JsonObject e = new JsonObject();
		e.addProperty("Type", type);
		e.addProperty("GetDate", now());
		e.addProperty("Title", title);
		e.addProperty("GetPoints", points);
		e.addProperty("InnerId", innerId);
		u.getAsJsonArray("Scores").add(e);
	}

	private void finishPk(JsonObject pk) {
		pk.addProperty("PKStatus", 1);
		JsonObject r = obj("pkRule");
		String u1 = s(pk, "U1"), u2 = s(pk, "U2");
		int s1 = score(pk, u1), s2 = score(pk, u2);
		award(userById(u1), s1 > s2 ? i(r, "WinPoints") : s1 == s2 ? i(r, "DrawPoints") : 0, "2", "PK" + s(pk, "PKName"), s(pk, "PKId"));
		award(userById(u2), s2 > s1 ? i(r, "WinPoints") : s1 == s2 ? i(r, "DrawPoints") : 0, "2", "PK" + s(pk, "PKName"), s(pk, "PKId"));
	}

	private int score(JsonObject pk, String uid) {
		return i(pk.getAsJsonObject("Scores"), uid);
	}

	private List<String> wrongIds(JsonObject u) {
		return u == null || !u.has("Wrong") ? new ArrayList<String>() : new ArrayList<String>(u.getAsJsonObject("Wrong").keySet());
	}

	private List<String> collectedIds(String uid) {
		List<String> l = new ArrayList<String>();
		for (JsonObject c : collections) {
			if (s(c, "UserId").equals(uid)) {
				l.add(s(c, "SId"));
			}
		}
		return l;
	}

	private boolean unfriend(JsonObject u, String friendId) {
		JsonArray fs = u.getAsJsonArray("Friends");
		for (int k = 0; k < fs.size(); k++) {
			if (fs.get(k).getAsString().equals(friendId)) {
				fs.remove(k);
				return true;
			}
		}
		return false;
	}

	private int signDays(JsonObject u) {
		String last = s(u, "LastSign");
		return last.equals(day(0)) ? i(u, "SignDays") : last.equals(day(-1)) ? i(u, "SignDays") + 1 : 1;
	}

	private List<JsonObject> entries(String gameId) {
		List<JsonObject> l = entries.get(gameId);
		if (l == null) {
			l = new ArrayList<JsonObject>();
			JsonObject g = find(arr("games"), "GameId", gameId);
			if (g != null && g.has("Entries")) {
				l.addAll(list(g.getAsJsonArray("Entries")));
			}
			entries.put(gameId, l);
		}
		return l;
	}

	private JsonObject entry(String gameId, String uid) {
		return find(entries(gameId), "UserId", uid);
	}

	/** Finished entries of a game, best first (score, then time). */
	private List<JsonObject> ranking(String gameId) {
		List<JsonObject> l = new ArrayList<JsonObject>();
		for (JsonObject en : entries(gameId)) {
			if (en.has("FinalScore")) {
				l.add(en);
			}
		}
		Collections.sort(l, new Comparator<JsonObject>() {
			public int compare(JsonObject a, JsonObject b) {
				int d = i(b, "FinalScore") - i(a, "FinalScore");
				return d != 0 ? d : i(a, "DoSeconds") - i(b, "DoSeconds");
			}
		});
		return l;
	}

	private JsonObject prize(JsonObject g, int pos) {
		for (JsonElement e : g.getAsJsonArray("PrizeData")) {
			JsonObject p = e.getAsJsonObject();
			if (pos >= i(p, "GamePositionStart") && pos <= i(p, "GamePositionEnd")) {
				return p;
			}
		}
		return null;
	}

	private boolean ended(JsonObject g) {
		return now().compareTo(s(g, "EndTime")) > 0;
	}

	// ---- the hub's view

	public synchronized Map<String, String> user(String userId) {
		JsonObject u = userById(userId);
		if (u == null) {
			return null;
		}
		JsonObject p = person(u, 0);
		Map<String, String> m = new HashMap<String, String>();
		for (String k : new String[] { "NickName", "Sex", "PhotoFileName", "AveLevelName", "AveTitle" }) {
			m.put(k, s(p, k));
		}
		return m;
	}

	public synchronized String topicName(String catId) {
		JsonObject t = find(arr("topics"), "CatId", catId);
		return t == null ? null : s(t, "CatName");
	}

	public synchronized String newPk(String cid, String catId, String userId1, String userId2) {
		String id = "pk" + next();
		JsonObject pk = new JsonObject();
		pk.addProperty("PKId", id);
		pk.addProperty("cid", cid);
		pk.addProperty("CatId", catId);
		pk.addProperty("PKName", topicName(catId) == null ? "" : topicName(catId));
		pk.addProperty("PKDate", now());
		pk.addProperty("PKStatus", 0);
		pk.addProperty("U1", userId1);
		pk.addProperty("U2", userId2);
		JsonArray ps = new JsonArray();
		List<JsonObject> qs = questions(cid, catId);
		for (int k = 0; k < qs.size() && k < i(obj("pkRule"), "Questions"); k++) {
			String psid = id + "-" + (k + 1);
			ps.add(psid);
			pk.add("Q" + psid, qs.get(k).get("SId"));
		}
		pk.add("PSIds", ps);
		pk.add("Answers", new JsonObject());
		pk.add("Scores", new JsonObject());
		pks.put(id, pk);
		return id;
	}

	public synchronized Map<String, String> pkResult(String pkId, String userId) {
		JsonObject pk = pks.get(pkId);
		if (pk == null || i(pk, "PKStatus") != 1) {
			return null;
		}
		String other = s(pk, s(pk, "U1").equals(userId) ? "U2" : "U1");
		int mine = score(pk, userId), his = score(pk, other);
		JsonObject r = obj("pkRule");
		Map<String, String> m = new HashMap<String, String>();
		m.put("IsWin", mine > his ? "1" : "0");
		m.put("Points", String.valueOf(mine > his ? i(r, "WinPoints") : mine == his ? i(r, "DrawPoints") : 0));
		m.put("HisScore", String.valueOf(his));
		return m;
	}

	// ---- data access

	private JsonArray arr(String k) {
		return data.getAsJsonArray(k);
	}

	private JsonObject obj(String k) {
		return data.getAsJsonObject(k);
	}

	private List<JsonObject> users() {
		return list(arr("users"));
	}

	private JsonObject userById(String id) {
		return find(arr("users"), "UserId", id);
	}

	private JsonObject level(JsonObject u) {
		JsonObject l = find(arr("levels"), "Name", s(u, "Level"));
		return l != null ? l : arr("levels").get(0).getAsJsonObject();
	}

	/** 1 for the first level. */
	private int levelCode(JsonObject u) {
		return u == null ? 0 : list(arr("levels")).indexOf(level(u)) + 1;
	}

	private static String photo(JsonObject u) {
		return u.has("PhotoFileName") ? s(u, "PhotoFileName") : IMG + "head_" + s(u, "UserId") + ".png";
	}

	private List<JsonObject> questions(String cid, String catId) {
		List<JsonObject> l = new ArrayList<JsonObject>();
		for (JsonObject q : list(arr("questions"))) {
			if (s(q, "cid").equals(cid) && (catId.length() == 0 || s(q, "CatId").equals(catId))) {
				l.add(q);
			}
		}
		return l;
	}

	private static boolean matches(JsonObject u, String key) {
		return key.length() == 0 || s(u, "NickName").contains(key) || s(u, "CnName").contains(key);
	}

	private static JsonArray filter(JsonArray a, String k, String v) {
		JsonArray r = new JsonArray();
		for (JsonObject o : list(a)) {
			if (s(o, k).equals(v)) {
				r.add(o);
			}
		}
		return r;
	}

	private static List<JsonObject> list(JsonArray a) {
		List<JsonObject> l = new ArrayList<JsonObject>();
		for (JsonElement e : a) {
			l.add(e.getAsJsonObject());
		}
		return l;
	}

	private static JsonObject find(JsonArray a, String k, String v) {
		return find(list(a), k, v);
	}

	private static JsonObject find(List<JsonObject> l, String k, String v) {
		for (JsonObject o : l) {
			if (s(o, k).equals(v)) {
				return o;
			}
		}
		return null;
	}

	private static String s(JsonObject o, String k) {
		JsonElement e = o == null ? null : o.get(k);
		return e == null || e.isJsonNull() ? "" : e.getAsString();
	}

	private static int i(JsonObject o, String k) {
		JsonElement e = o == null ? null : o.get(k);
		return e == null || e.isJsonNull() ? 0 : (int) e.getAsDouble();
	}

	private static double[] gps(String v) {
		String[] p = v.split(",");
		return p.length < 2 ? new double[] { 0, 0 } : new double[] { Double.parseDouble(p[0]), Double.parseDouble(p[1]) };
	}

	private static double distance(double[] a, double[] b) {
		return Math.hypot(a[0] - b[0], a[1] - b[1]);
	}

	private int next() {
		return ++seq;
	}

	private static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	private static String day(int offset) {
		return new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis() + offset * 86400000L));
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		for (int n; (n = in.read(buf)) > 0;) {
			b.write(buf, 0, n);
		}
		in.close();
		return b.toByteArray();
	}
}
