/*
 * Robolectric tests cover screens reached from the settings of user u1001, against a local
 * AppServer, and keep the main screen returned by SignIn in main. ChooseShoolActivity is tested
 * for schools listed by area and filtered by pinyin, for region wheels that cascade from province
 * to city to district, and for returning the chosen school id; area opens the wheels, turns them
 * and reads the confirmed text. Logging out is checked to end the chat login, clear the stored
 * user and finish both screens. Gallery acts as the media content provider, so a picked avatar
 * resolves to an image file that is uploaded and read back.
 */
package com.drasanix.fengyunfun.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import appserver.AppServer;

import com.dodola.model.SortModel;
import com.drasanix.JobRun;
import com.drasanix.SignIn;
import com.drasanix.data.PersonInfoHelper;
import com.drasanix.myview.WheelView;
import com.drasanix.tools.MySharePreferences;
import com.easemob.applib.controller.HXSDKHelper;
import com.easemob.chat.EMChatManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;

import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class HomeSetActivityTest {

	private AppServer server;
	/**
	 * The main screen, kept as the context for other screens and so logout can be checked to
	 * finish it.
	 */
	private MainActivity main;

	@Before
	public void setUp() throws Exception {
		server = AppServer.start();
		main = SignIn.onMainScreen("u1001");
	}

	@After
	public void tearDown() {
		server.stop();
	}

	private static String school(ListView list, int i) {
		// Adapter items are SortModel rows, and getName is the school name shown.
		return ((SortModel) list.getAdapter().getItem(i)).getName();
	}

	@Test
	public void theSchoolIsChosenByAreaFromTheRegionWheels() throws Exception {
		// as HomeSetActivity's school row
		final ChooseShoolActivity act = Robolectric.buildActivity(ChooseShoolActivity.class,
				new Intent(main, ChooseShoolActivity.class)).setup().get();
		JobRun.onTop(act);
		final ListView list = (ListView) act.findViewById(R.id.school_listview);
		JobRun.until(new Callable<Boolean>() {
			public Boolean call() {
				return list.getAdapter() != null;
			}
		});
		// the default area (朝阳区), by pinyin
		assertEquals(2, list.getAdapter().getCount());
		assertEquals("朝阳第一中学", school(list, 0));
		assertEquals("朝阳外国语学校", school(list, 1));
		// The sort letter heads the list group; it is C for both schools of the default area.
		assertEquals("C", ((SortModel) list.getAdapter().getItem(0)).getSortLetters());
		EditText search = (EditText) act.findViewById(R.id.school_filter_edit);
		// The filter matches the typed pinyin: chaoyangw keeps only the second school.
		search.setText("chaoyangw");
		assertEquals(1, list.getAdapter().getCount());
		assertEquals("朝阳外国语学校", school(list, 0));
		// Clearing the filter restores the full list before the area changes.
		search.setText("");

		act.findViewById(R.id.choose_city).performClick();
		android.app.AlertDialog dlg = ShadowAlertDialog.getLatestAlertDialog();
		((WheelView) dlg.findViewById(R.id.birth_year)).setCurrentItem(1);
		((WheelView) dlg.findViewById(R.id.birth_month)).setCurrentItem(1);
		// Province index 1 and its city index 1 give the text below; the third wheel is not
		// turned.
		dlg.findViewById(R.id.choose_sure).performClick();
		assertEquals("广东省 深圳市 南山区", ((TextView) act.findViewById(R.id.choose_city)).getText().toString());
		// Confirming stores the province id in MySharePreferences.
		assertEquals("2", new MySharePreferences(act).getProvinceId());
		// The list reloads for the new area by itself; the wait ends when it holds one school.
		JobRun.until(new Callable<Boolean>() {
			public Boolean call() {
				return list.getAdapter().getCount() == 1;
			}
		});
		assertEquals("南山科技中学", school(list, 0));

		// Picking a school ends the screen with RESULT_OK and that school's id.
		shadowOf(list).performItemClick(0);
		assertTrue(act.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(act).getResultCode());
		assertEquals("s5", shadowOf(act).getResultIntent().getStringExtra("schoolId"));
	}

	/** Opens the region wheels, turns each given wheel to its item in order, and confirms. */
	private static String area(ChooseShoolActivity act, int... wheelAndItem) {
		act.findViewById(R.id.choose_city).performClick();
		android.app.AlertDialog dlg = ShadowAlertDialog.getLatestAlertDialog();
		// Arguments come in pairs of wheel id and item index, applied in order, so a later pair
		// for the same wheel turns it again and moves the wheels that depend on it.
		for (int i = 0; i < wheelAndItem.length; i += 2)
			((WheelView) dlg.findViewById(wheelAndItem[i])).setCurrentItem(wheelAndItem[i + 1]);
		dlg.findViewById(R.id.choose_sure).performClick();
		return ((TextView) act.findViewById(R.id.choose_city)).getText().toString();
	}

	@Test
	public void theRegionWheelsFollowTheProvinceChosenLast() throws Exception {
		ChooseShoolActivity act = Robolectric.buildActivity(ChooseShoolActivity.class,
				new Intent(main, ChooseShoolActivity.class)).setup().get();
		JobRun.onTop(act);
		// 广东省 深圳市 (its second city), then back to 北京市, which has one city
		assertEquals("北京市 北京市 海淀区", area(act, R.id.birth_year, 1, R.id.birth_month, 1, R.id.birth_year, 0));

		// the same, the province wheel dragged back by one row
		act.findViewById(R.id.choose_city).performClick();
		android.app.AlertDialog dlg = ShadowAlertDialog.getLatestAlertDialog();
		WheelView province = (WheelView) dlg.findViewById(R.id.birth_year);
		province.setCurrentItem(1);
		((WheelView) dlg.findViewById(R.id.birth_month)).setCurrentItem(1);
		// Running the looper gives the wheel its laid-out height, from which the touch y below is
		// measured.
		shadowOf(Looper.getMainLooper()).idle();
		long t = SystemClock.uptimeMillis();
		// Each row holds the action, the time after the down in ms and the y offset in px: a 40 px
		// drag over 40 ms, a hold until 400 ms and the release at 410 ms, with x fixed at 50.
		int[][] moves = { { MotionEvent.ACTION_DOWN, 0, 0 }, { MotionEvent.ACTION_MOVE, 20, 20 },
				{ MotionEvent.ACTION_MOVE, 40, 40 }, { MotionEvent.ACTION_MOVE, 400, 40 }, { MotionEvent.ACTION_UP, 410, 40 } };
		for (int[] m : moves) {
			// obtain takes the down time, event time, action, x, y and meta state; every event
			// shares the down time t.
			MotionEvent e = MotionEvent.obtain(t, t + m[1], m[0], 50, province.getHeight() / 2 + m[2], 0);
			province.dispatchTouchEvent(e);
			e.recycle();
		}
		// Two seconds let the wheel finish settling on its row before confirming.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		dlg.findViewById(R.id.choose_sure).performClick();
		// The drag ends where the earlier setCurrentItem(0) ended: the first province, with its
		// only city chosen.
		assertEquals("北京市 北京市 海淀区", ((TextView) act.findViewById(R.id.choose_city)).getText().toString());
	}

	@Test
	public void loggingOutForgetsTheUserAndReturnsToLogin() throws Exception {
		HomeSetActivity set = Robolectric.buildActivity(HomeSetActivity.class,
				new Intent(main, HomeSetActivity.class).putExtra("userId", "u1001")).setup().get();
		// The wait ends once the chat manager has no current user; the main looper is then run
		// before the started activity is read.
		set.findViewById(R.id.exit_login).performClick();
		JobRun.until(new Callable<Boolean>() {
			public Boolean call() {
				return EMChatManager.getInstance().getCurrentUser() == null;
			}
		});
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertEquals(LoginActivity.class.getName(), shadowOf(set).getNextStartedActivity().getComponent().getClassName());
		// The userId in the userInfo preferences is removed.
		assertNull(set.getSharedPreferences("userInfo", Context.MODE_PRIVATE).getString("userId", null));
		assertTrue(!HXSDKHelper.getInstance().isLogined());
		// Both the settings screen and the main screen are closing.
		assertTrue(set.isFinishing() && main.isFinishing());
	}

	/** The host's media store: the gallery's picked image and its file. */
	public static class Gallery extends ContentProvider {
		public boolean onCreate() {
			return true;
		}

		/**
		 * Every query, whatever its uri or projection, returns one row whose DATA column is the
		 * absolute path of a PNG in the project tree.
		 */
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			MatrixCursor c = new MatrixCursor(new String[] { MediaStore.Images.Media.DATA });
			c.addRow(new Object[] { new File("stubs/server/appserver/placeholder.png").getAbsolutePath() });
			return c;
		}

		public String getType(Uri uri) {
			// Every uri is reported as a PNG image.
			return "image/png";
		}

		/**
		 * Writes do nothing here: insert returns null, and delete and update report no rows
		 * changed.
		 */
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE) // a missing picture file decodes to no bitmap, as on a device
	public void anAvatarFromTheGalleryShowsAfterReload() throws Exception {
		Robolectric.setupContentProvider(Gallery.class, "media");
		// External storage reads as mounted for the picture steps.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		final HomeSetActivity set = Robolectric.buildActivity(HomeSetActivity.class,
				new Intent(main, HomeSetActivity.class).putExtra("userId", "u1001")).setup().get();
		// A filled QQ field shows that the profile has loaded.
		JobRun.until(new Callable<Boolean>() {
			public Boolean call() {
				return ((TextView) set.findViewById(R.id.person_QQ)).length() > 0;
			}
		});
		// the camera, cancelled: nothing to show or send
		set.findViewById(R.id.edit_head_img).performClick();
		ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.takepht).performClick();
		Intent camera = shadowOf(set).getNextStartedActivity();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		// A cancelled camera result comes with no data, and the test goes straight on to the
		// gallery.
		shadowOf(set).receiveResult(camera, Activity.RESULT_CANCELED, null);
		set.findViewById(R.id.edit_head_img).performClick();
		ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.openglry).performClick();
		Intent chooser = shadowOf(set).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		shadowOf(set).receiveResult(chooser, Activity.RESULT_OK,
				new Intent().setData(Uri.parse("content://media/external/images/media/7")));
		JobRun.until(new Callable<Boolean>() {
			public Boolean call() {
				// String.valueOf turns a missing toast into the text null instead of throwing.
				return "头像修改成功".equals(String.valueOf(ShadowToast.getTextOfLatestToast()));
			}
		});
		// opened again, the profile (op 18) carries the uploaded picture
		Robolectric.buildActivity(HomeSetActivity.class, new Intent(main, HomeSetActivity.class).putExtra("userId", "u1001"))
				.setup();
		JobRun.until(new Callable<Boolean>() {
			public Boolean call() {
				// The profile stored for u1001 is read through PersonInfoHelper; its photo name,
				// set after the reload, must be a .jpg under the image host's u100 path.
				String photo = new PersonInfoHelper(main).queryIdData(main, "u1001").getPhotoFileName();
				return photo.startsWith("http://img.stub.example/img/u100") && photo.endsWith(".jpg");
			}
		});
	}
}
