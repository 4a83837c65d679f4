/*
 * A Robolectric test that only help-request chats are listed under the personal centre's help row.
 * It signs the chat client in, saves a contact, opens one chat with from 1 and runs it to destroy,
 * and opens a second chat with from 0 and sends a message in it. A PersonInfoView built on a bare
 * host activity then starts the help list, which must hold one conversation that reopens
 * ChatActivity with that contact.
 */
package com.drasanix.fengyunfun.person;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import appserver.AppServer;

import com.drasanix.fengyunfun.activity.R;
import com.easemob.chat.EMChatManager;
import com.easemob.chatuidemo.activity.ChatActivity;
import com.easemob.chatuidemo.db.UserDao;
import com.easemob.chatuidemo.domain.User;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PersonSeekHelpActivityTest {

	private AppServer server;

	@Before
	public void setUp() throws Exception {
		server = AppServer.start();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/**
	 * The from extra sets the kind of chat: 1 as the help-friends screen opens it, 0 for a plain
	 * chat.
	 */
	private Intent chat(String userId, String nickName, int from) {
		Application app = RuntimeEnvironment.getApplication();
		return new Intent(app, ChatActivity.class).putExtra("userId", userId).putExtra("nickName", nickName)
				.putExtra("from", from);
	}

	@Test
	public void theHelpConversationsAreListedAndReopenTheChat() {
		Application app = RuntimeEnvironment.getApplication();
		// Signs in the chat account whose conversations the help list reads.
		EMChatManager.getInstance().login("au1005", "123456", null);
		// the friends list SeekHelpFriendsActivity keeps for the chat
		User nana = new User();
		nana.setUsername("au1002");
		nana.setNick("娜娜");
		// The saved contact supplies the nickname the help list shows for that conversation.
		new UserDao(app).saveContact(nana);
		// a help request to 娜娜 (SeekHelpFriendsActivity opens the chat with from 1), a plain chat with 芳芳
		Robolectric.buildActivity(ChatActivity.class, chat("au1002", "娜娜", 1)).setup().pause().stop().destroy();
		ChatActivity plain = Robolectric.buildActivity(ChatActivity.class, chat("au1003", "芳芳", 0)).setup().get();
		((EditText) plain.findViewById(R.id.et_sendmessage)).setText("周末一起复习吗");
		plain.findViewById(R.id.btn_send).performClick();

		// from the personal centre's "my help requests" row
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		// Only the user id and the flag are given; the nulls are enough for createView and the
		// help row's click.
		new PersonInfoView(null, null, "u1005", true, null, null).createView(host)
				.findViewById(R.id.person_my_help).performClick();
		PersonSeekHelpActivity act = Robolectric.buildActivity(PersonSeekHelpActivity.class,
				shadowOf(host).getNextStartedActivity()).setup().get();
		ListView list = (ListView) act.findViewById(R.id.list);
		// One row: the plain chat is left out although a message was sent in it.
		assertEquals(1, list.getAdapter().getCount());
		EMConversationNew row = (EMConversationNew) list.getAdapter().getItem(0);
		assertEquals("娜娜", row.getNickName());
		assertTrue(row.getLastMessage().contains("[^*^]"));

		// Clicking the row must start ChatActivity with the contact's id and nickname as extras.
		list.performItemClick(null, 0, 0);
		Intent started = shadowOf(act).getNextStartedActivity();
		assertEquals(ChatActivity.class.getName(), started.getComponent().getClassName());
		assertEquals("au1002", started.getStringExtra("userId"));
		assertEquals("娜娜", started.getStringExtra("nickName"));
	}
}
