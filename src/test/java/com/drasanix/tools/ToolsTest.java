/*
 * Checks helpers in the tools package: level and digit image tables, answer codes to letters,
 * pinyin conversion and sort order, the per-activity guide flag, relative and countdown time
 * texts, the hub client's send-and-receive round trip, and the dialog factory's queuing of reward
 * and prompt dialogs. Several private helpers read the DrasanixTools tables the way app screens
 * do, so these tests pin how those tables are laid out. Times are built from the current clock, so
 * the results do not depend on when the test runs.
 */
package com.drasanix.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Looper;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import com.bralabex.signala.HubServer;
import com.dodola.model.SortModel;
import com.drasanix.JobRun;
import com.drasanix.fengyunfun.activity.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class ToolsTest {

	private final Context ctx = RuntimeEnvironment.getApplication();

	/**
	 * LVName and LVImg are parallel arrays: a level's badge is the image at the same index, and an
	 * unknown name gives 0.
	 */
	private static int badgeOf(String levelName) {
		for (int i = 0; i < DrasanixTools.LVName.length; i++) {
			if (levelName.equals(DrasanixTools.LVName[i])) {
				return DrasanixTools.LVImg[i];
			}
		}
		return 0;
	}

	@Test
	public void levelNamesMapToTheirOwnBadgeAndDigitsResolve() {
		// Equal lengths keep badgeOf from indexing past the end of LVImg.
		assertEquals(DrasanixTools.LVName.length, DrasanixTools.LVImg.length);
		assertEquals(R.drawable.v1, badgeOf("童生"));
		assertEquals(R.drawable.v8, badgeOf("状元"));
		assertEquals(R.drawable.v12, badgeOf("太师"));
		assertEquals(0, badgeOf("无名"));
		for (int id : DrasanixTools.LVImg) {
			assertNotNull(ctx.getDrawable(id));
		}
		for (int id : DrasanixTools.Digital) {
			assertNotNull(ctx.getDrawable(id));
		}
		assertEquals(R.drawable.n7, DrasanixTools.Digital[7]);
	}

	/** As the analysis screens turn a stored answer into its labels. */
	private static String labels(String codes) {
		// Splits on commas and maps each code through the parallel arrays options_array_num and
		// options_array, keeping input order. Codes missing from the table are dropped, so "1,9,4"
		// gives "A,D".
		String out = "";
		for (String code : codes.split(",")) {
			for (int j = 0; j < DrasanixTools.options_array_num.length; j++) {
				if (DrasanixTools.options_array_num[j].equals(code)) {
					out = out.length() > 0 ? out + "," + DrasanixTools.options_array[j] : DrasanixTools.options_array[j];
				}
			}
		}
		return out;
	}

	@Test
	public void answerCodesMapToLetters() {
		assertEquals("A", labels("1"));
		assertEquals("B,A", labels("2,1"));
		assertEquals("A,D", labels("1,9,4"));
	}

	private static SortModel model(String name) {
		SortModel m = new SortModel();
		m.setName(name);
		// The sort letter is the upper-cased first letter of the pinyin; anything outside A to Z
		// becomes "#".
		String first = CharacterParser.getInstance().getSelling(name).substring(0, 1).toUpperCase();
		m.setSortLetters(first.matches("[A-Z]") ? first : "#");
		return m;
	}

	@Test
	public void pinyinLettersAndSortOrderPutHashLast() {
		CharacterParser parser = CharacterParser.getInstance();
		assertEquals("beijingdaxue", parser.getSelling("北京大学"));
		assertEquals("lvdi2", parser.getSelling("绿地2"));
		assertEquals("Abc-yi", parser.getSelling("Abc-一"));
		List<SortModel> list = new ArrayList<SortModel>();
		// "1中" and "#x" both get "#", and PinyinComparator puts "#" after all letters, giving
		// "ALWZ##".
		for (String name : new String[] { "1中", "张三", "#x", "阿里", "Li", "王五" }) {
			list.add(model(name));
		}
		Collections.sort(list, new PinyinComparator());
		String order = "";
		for (SortModel m : list) {
			order += m.getSortLetters();
		}
		assertEquals("ALWZ##", order);
	}

	@Test
	public void guideFlagIsKeptPerClassName() {
		// The flag is stored under the class name string given: it starts false, and setting it
		// for one name leaves the others false.
		assertFalse(MyPreferences.activityIsGuided(ctx, "a.HelpActivity"));
		MyPreferences.setIsGuided(ctx, "a.HelpActivity");
		assertTrue(MyPreferences.activityIsGuided(ctx, "a.HelpActivity"));
		assertFalse(MyPreferences.activityIsGuided(ctx, "a.OtherActivity"));
	}

	/**
	 * Formats now plus the offset in the pattern that timeLogic and getAppointmentTime read.
	 */
	private static String at(long offsetMillis) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date(System.currentTimeMillis() + offsetMillis));
	}

	@Test
	public void relativeAndRemainingTimeText() {
		long min = 60000L;
		// Ten seconds ago is 刚刚. Elapsed time is floored to whole units, so 185 minutes gives 3
		// hours and 49 hours gives 2 days. Thirty days ago falls back to the date part, the first
		// 10 characters.
		assertEquals("刚刚", DrasanixTools.timeLogic(at(-10000)));
		assertEquals("5分钟前", DrasanixTools.timeLogic(at(-5 * min - 10000)));
		assertEquals("3小时前", DrasanixTools.timeLogic(at(-185 * min)));
		assertEquals("2天前", DrasanixTools.timeLogic(at(-49 * 60 * min)));
		String old = at(-30L * 24 * 60 * min);
		assertEquals(old.substring(0, 10), DrasanixTools.timeLogic(old));
		// The extra 30 seconds keeps the remaining time from dropping to a lower minute while the
		// test runs; a time in the past gives 比赛已结束.
		assertEquals("2天3小时0分", DrasanixTools.getAppointmentTime(at((2 * 24 + 3) * 60 * min + 30000)));
		assertEquals("0天0小时45分", DrasanixTools.getAppointmentTime(at(45 * min + 30000)));
		assertEquals("比赛已结束", DrasanixTools.getAppointmentTime(at(-min)));
	}

	@Test
	public void clientToolsConnectsAndSendsThroughTheHub() throws Exception {
		// The client reaches the local hub through the HTTP proxy properties set to the server's
		// port. The finally block clears them and stops the server so later tests are not routed
		// there.
		HubServer server = new HubServer(HubServer.hub());
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(server.server.getAddress().getPort()));
		ClientTools tools = new ClientTools(ctx);
		try {
			tools.startSignalA();
			tools.sendMessage();
			// the hub hands the ChatHub message back to every connection, this one too
			HubServer.idleUntil(new Callable<Boolean>() {
				public Boolean call() {
					String toast = ShadowToast.getTextOfLatestToast();
					return toast != null && toast.startsWith("Message: ") && toast.contains("您好");
				}
			});
		} finally {
			tools.stopSignalA();
			System.clearProperty("http.proxyHost");
			System.clearProperty("http.proxyPort");
			server.server.stop(0);
		}
	}

	/**
	 * Only the right button gets a listener, and it records "sure".
	 */
	private static DialogInfo info(Activity act, String content, final List<String> clicks) {
		DialogInfo i = new DialogInfo();
		i.ctx = act;
		i.contentText = content;
		i.leftText = "拒绝";
		i.rightText = "确定";
		i.rightListener = new ClickEvent() {
			public void click() {
				clicks.add("sure");
			}
		};
		return i;
	}

	@Test
	public void aQueuedDialogIsShownAsTheKindItWasAsked() {
		Activity act = Robolectric.buildActivity(Activity.class).setup().get();
		JobRun.onTop(act);
		DlgFactory f = new DlgFactory();
		List<String> clicks = new ArrayList<String>();
		// While the reward dialog shows, promptDisplayDlg returns null. Once the reward is
		// confirmed and the looper idles, the queued prompt appears with its text.
		AlertDialog reward = f.rewardDisplayDlg(info(act, null, clicks));
		// a prompt asked for while the reward shows waits for it
		assertNull(f.promptDisplayDlg(info(act, "先领奖", clicks)));
		reward.findViewById(R.id.reward_sure).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("先领奖", ((TextView) prompt.findViewById(R.id.dlg_content)).getText().toString());
		// and a reward asked for while the prompt shows
		assertNull(f.rewardDisplayDlg(info(act, null, clicks)));
		prompt.findViewById(R.id.dlg_submit).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.reward_sure).performClick();
		assertEquals(Arrays.asList("sure", "sure", "sure"), clicks);
	}
}
