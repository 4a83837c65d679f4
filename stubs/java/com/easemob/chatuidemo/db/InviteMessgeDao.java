// Stand-in for the chat demo-app's (com.easemob) InviteMessgeDao: stores friend and group invitations.
package com.easemob.chatuidemo.db;

import java.util.ArrayList;
import java.util.List;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.easemob.chatuidemo.domain.InviteMessage;

public class InviteMessgeDao {
	private final DbOpenHelper dbHelper;

	public InviteMessgeDao(Context context) {
		dbHelper = new DbOpenHelper(context);
	}

	public void saveMessage(InviteMessage message) {
		ContentValues values = new ContentValues();
		values.put("username", message.getFrom());
		values.put("groupid", message.getGroupId());
		values.put("groupname", message.getGroupName());
		values.put("reason", message.getReason());
		values.put("time", message.getTime());
		values.put("status", message.getStatus().ordinal());
		dbHelper.getWritableDatabase().insert("new_friends_msgs", null, values);
	}

	public List<InviteMessage> getMessagesList() {
		List<InviteMessage> msgs = new ArrayList<InviteMessage>();
		Cursor c = dbHelper.getReadableDatabase().query("new_friends_msgs", null, null, null, null, null, "id DESC");
		try {
			while (c.moveToNext()) {
				InviteMessage msg = new InviteMessage();
				msg.setFrom(c.getString(c.getColumnIndex("username")));
				msg.setGroupId(c.getString(c.getColumnIndex("groupid")));
				msg.setGroupName(c.getString(c.getColumnIndex("groupname")));
				msg.setReason(c.getString(c.getColumnIndex("reason")));
				msg.setTime(c.getLong(c.getColumnIndex("time")));
				msg.setStatus(InviteMessage.InviteMesageStatus.values()[c.getInt(c.getColumnIndex("status"))]);
				msgs.add(msg);
			}
		} finally {
			c.close();
		}
		return msgs;
	}

	public void deleteMessage(String from) {
		dbHelper.getWritableDatabase().delete("new_friends_msgs", "username = ?", new String[] { from });
	}
}
