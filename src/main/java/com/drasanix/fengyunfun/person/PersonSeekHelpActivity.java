/*
 * Lists the chat conversations in which the user sent at least one text message with the help
 * marker. onCreate reads the saved contacts for nicknames and avatars. It then walks every
 * conversation from EMChatManager and keeps the matching ones in conversations.
 * ConversationAdapter shows that list, and a tapped row opens ChatActivity for that user. The list
 * is built once in onCreate and is not refreshed while the screen stays open.
 */
package com.drasanix.fengyunfun.person;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.drasanix.fengyunfun.activity.R;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.easemob.chatuidemo.activity.ChatActivity;
import com.easemob.chatuidemo.db.UserDao;
import com.easemob.chatuidemo.domain.User;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 我的求助: 用户发出过求助([^*^])的聊天会话，点一行继续聊天
 */
public class PersonSeekHelpActivity extends Activity {

	/**
	 * Filled once in onCreate in the map's iteration order; list positions index it.
	 */
	private List<EMConversationNew> conversations = new ArrayList<EMConversationNew>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_conversation_history);
		findViewById(R.id.seek_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// Saved contacts keyed by user name. A conversation with no matching contact uses its user
		// name as nickname and gets no avatar.
		Map<String, User> contacts = new UserDao(this).getContactList();
		for (Map.Entry<String, List<EMMessage>> e : EMChatManager.getInstance()
				.getAllConversations().entrySet()) {
			EMConversationNew conversation = new EMConversationNew();
			User user = contacts.get(e.getKey());
			conversation.setUserName(e.getKey());
			conversation.setNickName(user != null ? user.getNick() : e.getKey());
			conversation.setAvatar(user != null ? user.getAvatar() : null);
			boolean isHelp = false;
			// Walks messages in list order, so the row ends up with the last message's text and
			// time.
			for (EMMessage m : e.getValue()) {
				String text = ((TextMessageBody) m.getBody()).getMessage();
				// Once any sent message contains the marker, isHelp stays true; received messages
				// never count.
				isHelp = isHelp
						|| (m.direct == EMMessage.Direct.SEND && text.contains("[^*^]"));
				conversation.setLastMessage(text);
				conversation.setTime(m.getMsgTime());
			}
			if (isHelp) {
				conversations.add(conversation);
			}
		}

		ListView listView = (ListView) findViewById(R.id.list);
		listView.setAdapter(new ConversationAdapter());
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(PersonSeekHelpActivity.this,
						ChatActivity.class);
				// Passes the conversation's user name as userId, with from set to 0.
				intent.putExtra("userId", conversations.get(position).getUserName());
				intent.putExtra("nickName", conversations.get(position).getNickName());
				intent.putExtra("from", 0);
				startActivity(intent);
			}
		});
	}

	class ConversationAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return conversations.size();
		}

		@Override
		public Object getItem(int position) {
			return conversations.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Reuses recycled rows; name, message, time and avatar are all set below, so no old
			// value is left showing.
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(R.layout.row_chat_history,
						null);
			}
			EMConversationNew c = conversations.get(position);
			((TextView) convertView.findViewById(R.id.name)).setText(c.getNickName());
			((TextView) convertView.findViewById(R.id.message)).setText(c
					.getLastMessage());
			((TextView) convertView.findViewById(R.id.time)).setText(DateFormat
					.format("MM-dd HH:mm", c.getTime()));
			ImageView avatar = (ImageView) convertView.findViewById(R.id.avatar);
			// With no avatar URL the default head is shown; otherwise ImageLoader loads it into
			// the view.
			if (TextUtils.isEmpty(c.getAvatar())) {
				avatar.setImageResource(R.drawable.default_head);
			} else {
				ImageLoader.getInstance().displayImage(c.getAvatar(), avatar);
			}
			return convertView;
		}
	}
}
