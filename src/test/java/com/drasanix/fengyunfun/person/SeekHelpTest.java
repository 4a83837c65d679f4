/*
 * Drives the help-request flow under Robolectric against a local app server. setUp starts the
 * server, signs in as u1001, waits for the profile, opens a practice subject and taps through to
 * the help choices. Each test then takes one route, friends or strangers, and checks the
 * SeekFriendAdapter behind the list and its search filter. The friends route also checks the chat
 * that opens with the help message. signIn posts extra accounts to the server so the strangers
 * list is longer than what first loads, and tearDown stops the server after every test.
 */
package com.drasanix.fengyunfun.person;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.Callable;

import android.app.Activity;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;

import appserver.AppServer;

import com.drasanix.JobRun;
import com.drasanix.SignIn;
import com.drasanix.fengyun.subject.SubjectActivity;
import com.drasanix.fengyun.subject.SubjectActivityTest;
import com.drasanix.fengyunfun.activity.R;
import com.drasanix.list.adapter.SeekFriendAdapter;
import com.drasanix.modle.PersonInfo;
import com.drasanix.tools.GlobalSetting;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.easemob.chatuidemo.activity.ChatActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SeekHelpTest {
	private AppServer server;
	private SubjectActivity practice;

	@Before
	public void setUp() throws Exception {
		server = AppServer.start();
		SignIn.onMainScreen("u1001");
		// The practice screen is opened only once the profile nick name is in GlobalSetting,
		// because the friends test later expects that nick name inside the sent message's user
		// attribute.
		JobRun.until(new Callable<Boolean>() {
			public Boolean call() {
				return "学霸小张".equals(GlobalSetting.nickName); // the main screen has the profile (op 1)
			}
		});
		practice = SubjectActivityTest.start("c1", "t2", "数列");
		practice.findViewById(R.id.for_help_home).performClick();
		practice.findViewById(R.id.call_help).performClick();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	private static SeekFriendAdapter people(Activity act) {
		ListView list = (ListView) act.findViewById(R.id.friends_listview);
		// The ListView hands back a HeaderViewListAdapter, so the SeekFriendAdapter has to be
		// unwrapped before its rows can be counted or read; casting getAdapter() straight to
		// SeekFriendAdapter would throw ClassCastException.
		return (SeekFriendAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
	}

	private static void waitFor(final Activity act, final int count) throws Exception {
		// The one-second idle gives the load time to start before polling.
		SubjectActivityTest.idle(1000);
		JobRun.until(new Callable<Boolean>() {
			public Boolean call() {
				return people(act).getCount() >= count;
			}
		});
		// The wait accepts any count at or above the target, and this check then requires the
		// exact number, so a list that overshoots (say 11 rows when 10 are expected) fails instead
		// of passing.
		assertEquals(count, people(act).getCount());
	}

	private static String nick(Activity act, int i) {
		return ((PersonInfo) people(act).getItem(i)).getNickName();
	}

	@Test
	public void askAFriendFoundBySearchInTheChat() throws Exception {
		practice.findViewById(R.id.help_friends).performClick();
		SeekHelpFriendsActivity friends = JobRun.next(practice, SeekHelpFriendsActivity.class);
		waitFor(friends, 2);
		EditText search = (EditText) friends.findViewById(R.id.friends_filter_edit);
		search.setText("fang");
		// Filtering takes effect right after setText: of the two friends, "fang" leaves only 芳芳.
		assertEquals(1, people(friends).getCount());
		assertEquals("芳芳", nick(friends, 0));
		search.setText("娜");
		assertEquals("娜娜", nick(friends, 0));

		ListView list = (ListView) friends.findViewById(R.id.friends_listview);
		// A row view for position 0 is built from the adapter and its button clicked directly,
		// rather than touching a row on screen.
		people(friends).getView(0, null, list).findViewById(R.id.friend_item_btn).performClick();
		assertTrue(friends.isFinishing());
		ChatActivity chat = JobRun.next(friends, ChatActivity.class);
		// The chat target is the friend's account with an "a" prefix, the same form the sender
		// takes in the user attribute (u1001 becomes au1001).
		assertEquals("au1002", chat.getToChatUsername());
		ListView rows = (ListView) chat.findViewById(R.id.list);
		// The last row of the chat list is the help message sent on opening, marked with "[^*^]"
		// in its text.
		EMMessage asked = (EMMessage) rows.getAdapter().getItem(rows.getAdapter().getCount() - 1);
		assertTrue(((TextMessageBody) asked.getBody()).getMessage().contains("[^*^]"));
		JSONObject user = asked.getJSONObjectAttribute("user");
		assertEquals("au1001", user.getString("username"));
		assertEquals("学霸小张", user.getString("nickname"));
	}

	/**
	 * The body is put together by string concatenation, so openId and nick must not contain quotes
	 * or backslashes; only the HTTP status is checked.
	 */
	private void signIn(String openId, String nick) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + server.port() + "/api/app.ashx?op=0")
				.openConnection();
		c.setDoOutput(true);
		OutputStream out = c.getOutputStream();
		out.write(("{\"OpenID\":\"" + openId + "\",\"NickName\":\"" + nick + "\",\"Gender\":\"男\"}").getBytes("UTF-8"));
		out.close();
		assertEquals(200, c.getResponseCode());
	}

	@Test
	public void strangersLoadPageByPageAndAreSearched() throws Exception {
		// Nine new accounts plus three already on the server give 12 strangers: 10 come in the
		// first load and 2 more after scrolling to the end, the last being 新同学8.
		for (int i = 0; i < 9; i++) {
			signIn("qq-new-" + i, "新同学" + i);
		}
		practice.findViewById(R.id.help_others).performClick();
		SeekHelpStrangerActivity strangers = JobRun.next(practice, SeekHelpStrangerActivity.class);
		EditText search = (EditText) strangers.findViewById(R.id.friends_filter_edit);
		// Text typed before the first load finishes does not filter the rows that then arrive: the
		// list still reaches 10 and 12. Only setting the text again at the end narrows it to one.
		search.setText("磊"); // typed while the list is loading
		waitFor(strangers, 10);
		ListView list = (ListView) strangers.findViewById(R.id.friends_listview);
		// Scrolls half a list height at a time, idling 50 ms for layout, until the last row is
		// visible, which is what brings in the next rows.
		while (list.getLastVisiblePosition() < list.getAdapter().getCount() - 1) { // the user scrolls to the end
			list.scrollListBy(list.getHeight() / 2);
			SubjectActivityTest.idle(50);
		}
		waitFor(strangers, 12);
		assertEquals("新同学8", nick(strangers, 11));

		search.setText("磊");
		assertEquals(1, people(strangers).getCount());
		assertEquals("磊哥", nick(strangers, 0));
	}
}
