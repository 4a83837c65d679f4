// Stand-in for the chat demo-app's (com.easemob) UserDao: stores chat contacts (nick and avatar) by chat user name.
package com.easemob.chatuidemo.db;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.easemob.chatuidemo.domain.User;

public class UserDao {
	private final DbOpenHelper dbHelper;

	public UserDao(Context context) {
		dbHelper = new DbOpenHelper(context);
	}

	public void saveContact(User user) {
		ContentValues values = new ContentValues();
		values.put("username", user.getUsername());
		values.put("nick", user.getNick());
		values.put("avatar", user.getAvatar());
		dbHelper.getWritableDatabase().replace("users", null, values);
	}

	public void saveContactList(List<User> contactList) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		db.beginTransaction();
		try {
			for (User user : contactList) {
				saveContact(user);
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}

	/** All stored contacts, by chat user name. */
	public Map<String, User> getContactList() {
		Map<String, User> users = new HashMap<String, User>();
		Cursor c = dbHelper.getReadableDatabase().query("users", null, null, null, null, null, null);
		try {
			while (c.moveToNext()) {
				// The header (index letter) is left unset here, while the demo app's DAO also
				// fills each contact's header from the first letter of its nick.
				User user = new User();
				user.setUsername(c.getString(c.getColumnIndex("username")));
				user.setNick(c.getString(c.getColumnIndex("nick")));
				user.setAvatar(c.getString(c.getColumnIndex("avatar")));
				users.put(user.getUsername(), user);
			}
		} finally {
			c.close();
		}
		return users;
	}

	public void deleteContact(String username) {
		dbHelper.getWritableDatabase().delete("users", "username = ?", new String[] { username });
	}
}
