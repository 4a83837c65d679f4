/*
 * Checks how ChatActivity sends in two modes through the chat manager. Mode 1 sends a help request
 * to the intent's user as soon as the screen opens; mode 0 sends only typed text. Messages are
 * checked from the receiving side: listenAs logs in as another user and registers the listener for
 * new-message events, and received collects them. The tests count on a message addressed to a user
 * reaching that user when they log in afterwards.
 */
package com.easemob.chatuidemo.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.drasanix.fengyunfun.activity.R;
import com.drasanix.tools.GlobalSetting;
import com.easemob.EMEventListener;
import com.easemob.EMNotifierEvent;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;

@RunWith(RobolectricTestRunner.class)
public class ChatActivityTest {
	private final List<EMMessage> received = new ArrayList<EMMessage>();
	private final EMEventListener listener = new EMEventListener() {
		public void onEvent(EMNotifierEvent event) {
			received.add((EMMessage) event.getData());
		}
	};

	/**
	 * Logs in as the sender, then opens a fully set-up ChatActivity whose extras give the
	 * recipient (userId), a nick name and the mode (from).
	 */
	private ActivityController<ChatActivity> chat(String from, String to, int mode) {
		EMChatManager.getInstance().login(from, "123456", null);
		Intent intent = new Intent().putExtra("userId", to).putExtra("nickName", "B").putExtra("from", mode);
		return Robolectric.buildActivity(ChatActivity.class, intent).setup();
	}

	private void listenAs(String user) {
		// Unregistering first keeps the listener from being registered twice across logins, which
		// would record each message twice.
		EMChatManager.getInstance().unregisterEventListener(listener);
		EMChatManager.getInstance().login(user, "123456", null);
		EMChatManager.getInstance().registerEventListener(listener,
				new EMNotifierEvent.Event[] { EMNotifierEvent.Event.EventNewMessage });
	}

	@Test
	public void helpRequestReachesOnlyTheAddressedUser() throws Exception {
		// Set before the screen opens, because the help message copies these values into its user
		// attribute.
		GlobalSetting.nickName = "Tom";
		GlobalSetting.headUrl = "http://img.example/tom.png";
		ActivityController<ChatActivity> c = chat("a101", "a102", 1);
		// The help request is added as one list row right after setup, with nothing typed.
		assertEquals(1, ((ListView) c.get().findViewById(R.id.list)).getAdapter().getCount());
		c.pause().stop().destroy();

		listenAs("a103");
		// A user the request was not addressed to receives nothing.
		assertTrue(received.isEmpty());
		listenAs("a102");
		assertEquals(1, received.size());
		EMMessage m = received.get(0);
		assertEquals("a101", m.getFrom());
		// On the receiving side the message is inbound from a101. Its text carries the "[^*^]"
		// marker, and its user attribute carries the sender's name and avatar as set above.
		assertEquals(EMMessage.Direct.RECEIVE, m.direct);
		assertTrue(((TextMessageBody) m.getBody()).getMessage().contains("[^*^]"));
		JSONObject user = m.getJSONObjectAttribute("user");
		assertEquals("a101", user.getString("username"));
		assertEquals("Tom", user.getString("nickname"));
		assertEquals("http://img.example/tom.png", user.getString("avatar"));
		EMChatManager.getInstance().unregisterEventListener(listener);
	}

	@Test
	public void answeringChatSendsTypedTextWithoutHelpMarker() {
		ActivityController<ChatActivity> c = chat("a201", "a202", 0);
		ChatActivity activity = c.get();
		// activityInstance points at the open screen while it lives and is cleared to null on
		// destroy.
		assertEquals(activity, ChatActivity.activityInstance);
		assertEquals("a202", activity.getToChatUsername());
		((EditText) activity.findViewById(R.id.et_sendmessage)).setText("hello");
		activity.findViewById(R.id.btn_send).performClick();
		assertEquals(1, ((ListView) activity.findViewById(R.id.list)).getAdapter().getCount());
		c.pause().stop().destroy();
		assertEquals(null, ChatActivity.activityInstance);

		listenAs("a202");
		assertEquals(1, received.size());
		// The received text is exactly what was typed, without the help marker.
		assertEquals("hello", ((TextMessageBody) received.get(0).getBody()).getMessage());
		EMChatManager.getInstance().unregisterEventListener(listener);
	}
}
