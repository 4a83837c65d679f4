package com.drasanix.tools;

import android.content.Context;
import android.content.SharedPreferences;

import com.easemob.chatuidemo.domain.User;

/**
 * The app's settings: background image per user, chosen province, course type, chat user.
 */
public class MySharePreferences {

	private SharedPreferences spf;

	public MySharePreferences(Context context) {
		spf = context.getSharedPreferences("drasanix_set", Context.MODE_PRIVATE);
	}

	/**
	 * Each user has their own key, so users of one device keep separate backgrounds. The result is
	 * "" when none is saved.
	 */
	public String getBackgroud(String userId) {
		return spf.getString("backgroud_" + userId, "");
	}

	public void saveBackgroud(String path, String userId) {
		spf.edit().putString("backgroud_" + userId, path).commit();
	}

	public void saveProvinceId(String provinceId) {
		spf.edit().putString("provinceId", provinceId).commit();
	}

	public String getProvinceId() {
		// Returns null until saveProvinceId has been called.
		return spf.getString("provinceId", null);
	}

	public void saveCourseType(String id, String name) {
		// The name is stored as well, but only the id has a getter here.
		spf.edit().putString("courseType", id).putString("courseTypeName", name).commit();
	}

	public String getCourseType() {
		return spf.getString("courseType", null);
	}

	public void saveUserInfo(User user) {
		// Only username, nick and avatar are kept.
		spf.edit().putString("username", user.getUsername()).putString("nick", user.getNick())
				.putString("avatar", user.getAvatar()).commit();
	}
}
