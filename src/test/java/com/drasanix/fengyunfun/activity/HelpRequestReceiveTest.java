/*
 * A Robolectric test plays three chat accounts in one process against a local AppServer while
 * u1001's main screen is on top. Chat screens are opened while logged in as au1002, which sends a
 * help request through from 1, and as au1003, which types plain text with from 0. The chat manager
 * then logs in as au1001. The test checks that only the help request pops up in a dialog over the
 * main screen, and that answering it opens a plain chat with the asker.
 */
package com.drasanix.fengyunfun.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.concurrent.Callable;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import appserver.AppServer;

import com.drasanix.JobRun;
import com.drasanix.SignIn;
import com.drasanix.modle.PkMessage;
import com.drasanix.tools.GlobalSetting;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.easemob.chatuidemo.activity.ChatActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class HelpRequestReceiveTest {
	private AppServer server;
	/**
	 * The Robolectric application, used as the context of the chat intents.
	 */
	private final Application app = RuntimeEnvironment.getApplication();

	@Before
	public void setUp() throws Exception {
		server = AppServer.start();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	@Test
	public void helpRequestReachesTheMainScreenAndAnsweringOpensTheChat() throws Exception {
		// 学霸小张 is signed in as LoginActivity leaves him, and his main screen is on top
		MainActivity main = SignIn.onMainScreen("u1001");
		JobRun.until(new Callable<Boolean>() {
			public Boolean call() {
				// The wait ends when the signed-in user's profile has set the shared nickname; it
				// comes before the nickname is overwritten below, so the two writes happen in that
				// order.
				return "学霸小张".equals(GlobalSetting.nickName); // his profile (op 1) arrived
			}
		});

		// on other phones: 娜娜 (u1002) asks him (the seek-help list opens the chat with from 1); 芳芳 only chats
		EMChatManager.getInstance().login("au1002", "123456", null);
		// GlobalSetting fields are static and shared by the whole process; from here on they hold
		// the asker's name and picture for the chats opened below.
		GlobalSetting.nickName = "娜娜";
		GlobalSetting.headUrl = "http://img.stub.example/img/u1002.png";
		// Opening and closing the chat with from 1 sends the request; nothing is typed.
		Robolectric.buildActivity(ChatActivity.class, new Intent(app, ChatActivity.class).putExtra("userId", "au1001")
				.putExtra("nickName", "学霸小张").putExtra("from", 1)).setup().pause().stop().destroy();
		EMChatManager.getInstance().login("au1003", "123456", null);
		ActivityController<ChatActivity> plain = Robolectric.buildActivity(ChatActivity.class, new Intent(app,
				ChatActivity.class).putExtra("userId", "au1001").putExtra("nickName", "学霸小张").putExtra("from", 0)).setup();
		((EditText) plain.get().findViewById(R.id.et_sendmessage)).setText("周末一起复习吗");
		// This chat sends the typed text through its send button.
		plain.get().findViewById(R.id.btn_send).performClick();
		plain.pause().stop().destroy();

		EMChatManager.getInstance().login("au1001", "123456", null); // his chat connection gets the messages
		// The help request arrives as a dialog over the main screen.
		JobRun.until(new Callable<Boolean>() {
			public Boolean call() {
				return ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing();
			}
		});
		Dialog dlg = ShadowDialog.getLatestDialog();
		ListView list = (ListView) dlg.findViewById(R.id.dlg_listview);
		assertEquals(1, list.getAdapter().getCount()); // the help request only
		PkMessage msg = (PkMessage) list.getAdapter().getItem(0);
		assertEquals("娜娜向你发起一个求助，为他（她）解答？", msg.getMessage());
		assertEquals(101, msg.getState());

		// Tapping the request closes the dialog and starts, from the main screen, a chat with the
		// asker that has from 0, a plain chat.
		list.performItemClick(null, 0, 0);
		assertTrue(!dlg.isShowing());
		ChatActivity chat = JobRun.next(main, ChatActivity.class);
		assertEquals("au1002", chat.getToChatUsername());
		assertEquals(0, chat.getIntent().getIntExtra("from", -1));
		ListView rows = (ListView) chat.findViewById(R.id.list);
		// The newest row of the chat is the received request, whose text carries the [^*^] marker.
		EMMessage asked = (EMMessage) rows.getAdapter().getItem(rows.getAdapter().getCount() - 1);
		assertEquals(EMMessage.Direct.RECEIVE, asked.direct);
		assertTrue(((TextMessageBody) asked.getBody()).getMessage().contains("[^*^]"));
	}
}
