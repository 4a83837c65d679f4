// Stand-in for ShareSDK's Platform (Sina Weibo, QQ, WeChat sign-in). There is no sign-in service here: the
// account comes from system properties sharesdk.account.userId, .token, .expiresIn, .nickname, .gender (男/女),
// .avatar. showUser reports it as the platform's user info (action 8) under that platform's keys, an error
// when no account is set, or a cancel when sharesdk.account.cancel is true (the user left the sign-in page).
package cn.sharesdk.framework;

import java.util.HashMap;
import java.util.Map;

import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.wechat.friends.Wechat;

public class Platform {
	public static final int ACTION_USER_INFOR = 8;
	private static final Map<String, PlatformDb> dbs = new HashMap<String, PlatformDb>();
	private final String name;
	private PlatformActionListener listener;

	Platform(String name) {
		this.name = name;
	}

	public PlatformDb getDb() {
		synchronized (dbs) {
			PlatformDb db = dbs.get(name);
			if (db == null) {
				db = new PlatformDb();
				dbs.put(name, db);
			}
			return db;
		}
	}

	public boolean isValid() {
		return getDb().getUserId() != null;
	}

	public void removeAccount() {
		getDb().set(null, null, 0);
	}

	public void setPlatformActionListener(PlatformActionListener listener) {
		this.listener = listener;
	}

	public void showUser(String account) {
		if (Boolean.getBoolean("sharesdk.account.cancel")) {
			listener.onCancel(this, ACTION_USER_INFOR);
			return;
		}
		String userId = System.getProperty("sharesdk.account.userId");
		if (userId == null) {
			listener.onError(this, ACTION_USER_INFOR, new IllegalStateException("no " + name + " account set"));
			return;
		}
		getDb().set(userId, System.getProperty("sharesdk.account.token", ""),
				Long.parseLong(System.getProperty("sharesdk.account.expiresIn", "0")));
		String nickname = System.getProperty("sharesdk.account.nickname", "");
		String gender = System.getProperty("sharesdk.account.gender", "男");
		String avatar = System.getProperty("sharesdk.account.avatar", "");
		boolean female = "女".equals(gender);
		HashMap<String, Object> res = new HashMap<String, Object>();
		if (SinaWeibo.NAME.equals(name)) {
			res.put("name", nickname);
			res.put("gender", female ? "f" : "m");
			res.put("avatar_large", avatar);
		} else if (Wechat.NAME.equals(name)) {
			res.put("nickname", nickname);
			res.put("sex", Integer.valueOf(female ? 2 : 1));
			res.put("headimgurl", avatar);
		} else {
			res.put("nickname", nickname);
			res.put("gender", gender);
			res.put("figureurl_qq_2", avatar);
		}
		listener.onComplete(this, ACTION_USER_INFOR, res);
	}
}
