// Stand-in for the chat demo-app's (com.easemob) ChatActivity: a one-to-one text chat with the chat user in the
// "userId" extra, titled with "nickName". It shows their conversation and sends typed text through the chat
// stand-in, each message carrying the sender in its "user" attribute; started with "from" 1 it first sends the
// help request ("[^*^]" in the text) that the peer's main screen recognises.
package com.easemob.chatuidemo.activity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.drasanix.fengyunfun.activity.R;
import com.drasanix.tools.GlobalSetting;
import com.easemob.EMCallBack;
import com.easemob.EMEventListener;
import com.easemob.EMNotifierEvent;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;

public class ChatActivity extends BaseActivity implements EMEventListener {
	public static ChatActivity activityInstance = null;
	private String toChatUsername;
	private ListView listView;
	private EditText editText;
	private final List<EMMessage> messages = new ArrayList<EMMessage>();

	private final BaseAdapter adapter = new BaseAdapter() {
		public int getCount() {
			return messages.size();
		}

		public Object getItem(int position) {
			return messages.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		@Override
		public int getViewTypeCount() {
			// Only sent and received text rows exist here, so every message is shown as text
			// through getMessageDigest; the demo app's chat screen also has its own rows for
			// image, voice, location and other message types.
			return 2;
		}

		@Override
		public int getItemViewType(int position) {
			return messages.get(position).direct == EMMessage.Direct.SEND ? 0 : 1;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(getItemViewType(position) == 0 ? R.layout.row_sent_message
						: R.layout.row_received_message, parent, false);
			}
			((TextView) convertView.findViewById(R.id.tv_chatcontent)).setText(getMessageDigest(messages.get(position),
					ChatActivity.this));
			return convertView;
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_chat);
		activityInstance = this;
		toChatUsername = getIntent().getStringExtra("userId");
		((TextView) findViewById(R.id.name)).setText(getIntent().getStringExtra("nickName"));
		listView = (ListView) findViewById(R.id.list);
		listView.setAdapter(adapter);
		editText = (EditText) findViewById(R.id.et_sendmessage);
		findViewById(R.id.btn_send).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				String text = editText.getText().toString();
				if (text.length() > 0) {
					sendText(text);
					editText.setText("");
				}
			}
		});
		if (savedInstanceState == null && getIntent().getIntExtra("from", 0) == 1) {
			sendText("[^*^]请帮我解答一道题");
		}
	}

	public String getToChatUsername() {
		return toChatUsername;
	}

	private void sendText(String text) {
		EMMessage message = EMMessage.createSendMessage(EMMessage.Type.TXT);
		message.setTo(toChatUsername);
		message.addBody(new TextMessageBody(text));
		JSONObject user = new JSONObject();
		try {
			user.put("avatar", GlobalSetting.headUrl == null ? "" : GlobalSetting.headUrl);
			user.put("username", EMChatManager.getInstance().getCurrentUser());
			user.put("nickname", GlobalSetting.nickName == null ? "" : GlobalSetting.nickName);
		} catch (JSONException e) {
		}
		message.setAttribute("user", user);
		EMChatManager.getInstance().sendMessage(message, new EMCallBack() {
			public void onSuccess() {
				runOnUiThread(new Runnable() {
					public void run() {
						refresh();
					}
				});
			}

			public void onError(int code, String error) {
				runOnUiThread(new Runnable() {
					public void run() {
						Toast.makeText(ChatActivity.this, R.string.send_fail, Toast.LENGTH_SHORT).show();
					}
				});
			}

			public void onProgress(int progress, String status) {
			}
		});
	}

	private void refresh() {
		messages.clear();
		messages.addAll(EMChatManager.getInstance().getConversation(toChatUsername));
		adapter.notifyDataSetChanged();
		listView.setSelection(messages.size() - 1);
	}

	@Override
	public void onEvent(EMNotifierEvent event) {
		runOnUiThread(new Runnable() {
			public void run() {
				refresh();
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		EMChatManager.getInstance().registerEventListener(this,
				new EMNotifierEvent.Event[] { EMNotifierEvent.Event.EventNewMessage });
		refresh();
	}

	@Override
	protected void onPause() {
		EMChatManager.getInstance().unregisterEventListener(this);
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		if (activityInstance == this) {
			activityInstance = null;
		}
		super.onDestroy();
	}
}
