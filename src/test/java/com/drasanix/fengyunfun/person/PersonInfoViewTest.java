/*
 * Robolectric tests that drive the personal centre inside MainActivity against the local
 * AppServer, which is started before each test and stopped after it. openPersonCentre signs the
 * user in, marks external storage as mounted, registers the activity with JobRun before setup,
 * opens the centre tab and waits until the nickname is filled. The tests then check the loaded
 * profile, the level-up button, changing the background from the camera and the gallery, and a
 * full edit on HomeSetActivity. Server replies arrive asynchronously, so each expected text or
 * toast is waited for with JobRun.until. Results from screens started by an activity are handed
 * back by hand with receiveResult.
 */
package com.drasanix.fengyunfun.person;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.MediaStore;
import android.widget.GridView;
import android.widget.TextView;

import appserver.AppServer;

import com.drasanix.JobRun;
import com.drasanix.SignIn;
import com.drasanix.fengyunfun.activity.ChooseShoolActivity;
import com.drasanix.fengyunfun.activity.ChooseWenliActivity;
import com.drasanix.fengyunfun.activity.HomeSetActivity;
import com.drasanix.fengyunfun.activity.HomeSetActivityTest;
import com.drasanix.fengyunfun.activity.MainActivity;
import com.drasanix.data.PersonInfoHelper;
import com.drasanix.tools.PopeDialog;
import com.drasanix.myview.WheelView;
import android.widget.EditText;
import java.nio.file.Files;
import com.drasanix.fengyunfun.activity.R;
import com.drasanix.tools.MySharePreferences;
import com.drasanix.modle.PersonInfo;
import com.evnoza.req.ReqTaskMonitor;
import com.evnoza.req.RequestWrap;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class PersonInfoViewTest {

	/**
	 * Set in setUp and stopped in tearDown, so every test runs against an instance started for
	 * that test alone.
	 */
	private AppServer server;
	/**
	 * Set only by openPersonCentre; text() reads from it, so each test must call openPersonCentre
	 * before looking up any view.
	 */
	private MainActivity main;

	@Before
	public void setUp() throws Exception {
		server = AppServer.start();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	private TextView text(int id) {
		return (TextView) main.findViewById(id);
	}

	/**
	 * The userId passed here is used three times: for the sign-in, as the intent extra, and by the
	 * callers' later checks of stored data for the same user.
	 */
	private void openPersonCentre(String userId) throws Exception {
		SignIn.as(userId);
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("userId", userId));
		// DlgFactory asks the host for the top activity on every resume
		JobRun.onTop(c.get());
		main = c.setup().get();
		main.findViewById(R.id.home_top).performClick();
		// The view is checked for null before its text because the centre's views may not exist
		// until the tab click has taken effect. Without that check, text() would throw while the
		// data is still loading.
		JobRun.until(new Callable<Boolean>() {
			public Boolean call() {
				return main.findViewById(R.id.person_nick_name) != null && text(R.id.person_nick_name).length() > 0;
			}
		});
	}

	@Test
	public void theProfileShowsLevelPointsBadgesFriendsAndThePickedBackground() throws Exception {
		openPersonCentre("u1001");
		assertEquals("学霸小张", text(R.id.person_nick_name).getText().toString());
		assertEquals("三级", text(R.id.person_level_name).getText().toString());
		assertEquals("320", text(R.id.person_score_text).getText().toString());
		assertEquals("朝阳第一中学", text(R.id.person_school).getText().toString());
		// The count is shown in brackets, and the friends grid below must hold the same number of
		// tiles, 2.
		assertEquals("(2)", text(R.id.person_friend_count).getText().toString());
		GridView friends = (GridView) main.findViewById(R.id.item_friend_gridview);
		assertEquals(2, friends.getAdapter().getCount());
		// The badge grid is only required to be non-empty; its exact content is not pinned.
		assertTrue(((GridView) main.findViewById(R.id.big_recruit_gridview)).getAdapter().getCount() > 0);

		// not enough points for the next level: the server's reason is shown
		main.findViewById(R.id.upgrade_lv).performClick();
		// The refusal comes back as a toast, so the test waits for the latest toast text rather
		// than reading it at once.
		JobRun.until(new Callable<Boolean>() {
			public Boolean call() {
				return "升到贡士还需130积分".equals(String.valueOf(ShadowToast.getTextOfLatestToast()));
			}
		});

		// a new background from the camera
		main.findViewById(R.id.change_bg).performClick();
		ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.takepht).performClick();
		Intent camera = shadowOf(main).getNextStartedActivity();
		// The activity names the output file in EXTRA_OUTPUT. The test plays the camera by
		// creating that file itself and then returns RESULT_OK with null data, as a camera that
		// writes to the given URI does.
		File photo = new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
		new FileOutputStream(photo).close();
		shadowOf(main).receiveResult(camera, Activity.RESULT_OK, null);
		// The background is stored per user id, so it is read back under the same id the centre
		// was opened with.
		assertEquals(photo.getAbsolutePath(), new MySharePreferences(main).getBackgroud("u1001"));
		// then one from the gallery
		Robolectric.setupContentProvider(HomeSetActivityTest.Gallery.class, "media");
		main.findViewById(R.id.change_bg).performClick();
		ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.openglry).performClick();
		shadowOf(main).receiveResult(shadowOf(main).getNextStartedActivity(), Activity.RESULT_OK,
				new Intent().setData(Uri.parse("content://media/external/images/media/7")));
		assertEquals(new File("stubs/server/appserver/placeholder.png").getAbsolutePath(),
				new MySharePreferences(main).getBackgroud("u1001"));

		// the friends strip opens the friend list
		friends.performItemClick(null, 1, 1);
		Intent list = shadowOf(main).getNextStartedActivity();
		assertEquals(FriendListActivity.class.getName(), list.getComponent().getClassName());
		assertEquals(2, ((List<?>) list.getSerializableExtra("friends")).size());
	}

	@Test
	public void levelUpRaisesTheLevelOnceThePointsAreThere() throws Exception {
		// u1006 (童生, 40 points) earns 60 points in a practice test hand-in (op 12)
		StringBuilder ans = new StringBuilder();
		// One expected answer per question q1 to q10; a multiple-choice answer is a comma-joined
		// string such as "1,3".
		String[] right = { "3", "2", "1,3", "2", "2", "3", "2", "3", "1,3", "3" };
		// Joins the entries with commas, none before the first, giving a JSON array body like
		// {"InnerId":"q1","Answer":"3"},{"InnerId":"q2","Answer":"2"},...
		for (int i = 0; i < right.length; i++) {
			ans.append(i == 0 ? "" : ",").append("{\"InnerId\":\"").append("q").append(i + 1)
					.append("\",\"Answer\":\"").append(right[i]).append("\"}");
		}
		// A one-element array, because the anonymous handler can only capture effectively final
		// locals but still needs to flip the flag.
		final boolean[] done = new boolean[1];
		// The handler is bound to the main looper, so the flag is set only when Robolectric runs
		// the main looper's queued messages, which the wait below relies on.
		ReqTaskMonitor.getInstance().addReqTask(new RequestWrap(RuntimeEnvironment.getApplication(),
				new Handler(Looper.getMainLooper()) {
					@Override
					public void handleMessage(Message msg) {
						done[0] = true;
					}
				}, "{\"UserId\":\"u1006\",\"RId\":\"r1\",\"AutoTestAns\":[" + ans + "]}",
				"http://www.edu-service.example/api/app.ashx?op=12", 12), 1);
		JobRun.until(new Callable<Boolean>() {
			public Boolean call() {
				return done[0];
			}
		});
		// Opened only after the hand-in has replied, so the profile loads with the new points
		// already counted.
		openPersonCentre("u1006");
		// The points alone do not change the displayed level; it stays at the first name until the
		// upgrade button is pressed.
		assertEquals("一级", text(R.id.person_level_name).getText().toString());
		main.findViewById(R.id.upgrade_lv).performClick();
		JobRun.until(new Callable<Boolean>() {
			public Boolean call() {
				return "二级".equals(text(R.id.person_level_name).getText().toString());
			}
		});
		// 40 starting points plus 60 earned gives 100; the upgrade raises the level without taking
		// points away.
		assertEquals("100", text(R.id.person_score_text).getText().toString());
		// the centre opened again from another tab shows the new level
		main.findViewById(R.id.radio_button1).performClick();
		main.findViewById(R.id.home_top).performClick();
		assertEquals("二级", text(R.id.person_level_name).getText().toString());
	}

	@Test
	public void editingTheProfileSavesItAndTheProfileShowsTheNewValues() throws Exception {
		openPersonCentre("u1001");
		main.findViewById(R.id.person_top_set).performClick();
		// The intent is peeked, not taken, so JobRun.next can still use it. The same intent is
		// kept to hand the settings result back to main at the end.
		Intent setIntent = shadowOf(main).peekNextStartedActivity();
		final HomeSetActivity set = JobRun.next(main, HomeSetActivity.class);
		JobRun.onTop(set);
		JobRun.until(new Callable<Boolean>() {
			public Boolean call() {
				// A filled QQ field marks that the settings screen has finished loading the
				// profile.
				return ((TextView) set.findViewById(R.id.person_QQ)).length() > 0;
			}
		});
		assertEquals("2024", ((TextView) set.findViewById(R.id.person_year_of_admission)).getText().toString());

		// a new avatar from the camera is uploaded (op 4)
		set.findViewById(R.id.edit_head_img).performClick();
		ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.takepht).performClick();
		Intent camera = shadowOf(set).getNextStartedActivity();
		File photo = new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
		// Copies a real image into the camera output path so the upload has content. Files.copy
		// without options throws if the file already exists.
		Files.copy(new File("stubs/server/appserver/placeholder.png").toPath(), photo.toPath());
		shadowOf(set).receiveResult(camera, Activity.RESULT_OK, null);
		JobRun.until(new Callable<Boolean>() {
			public Boolean call() {
				return "头像修改成功".equals(String.valueOf(ShadowToast.getTextOfLatestToast()));
			}
		});

		((EditText) set.findViewById(R.id.person_nick_name)).setText("张三丰");
		set.findViewById(R.id.person_setting_sex).performClick();
		// Clicks the dialog view whose id is 1; the following assertion pins which sex that option
		// sets.
		ShadowAlertDialog.getLatestAlertDialog().findViewById(1).performClick();
		assertEquals("女", ((TextView) set.findViewById(R.id.person_sex)).getText().toString());
		set.findViewById(R.id.person_setting_year_of_admission).performClick();
		WheelView years = (WheelView) ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.a_year);
		// The year wheel's index is the year minus 1900, so 2023 - 1900 = 123 selects 2023.
		years.setCurrentItem(2023 - 1900);
		ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.choose_year_sure).performClick();
		String year = ((TextView) set.findViewById(R.id.person_year_of_admission)).getText().toString();
		// Only the year before the first '/' is checked; the rest of the date comes from the other
		// wheels.
		assertTrue(year, year.startsWith("2023/"));
		((EditText) set.findViewById(R.id.person_QQ)).setText("777888");
		((EditText) set.findViewById(R.id.person_phone)).setText("13900000009");
		// the school from the school screen
		set.findViewById(R.id.person_setting_school).performClick();
		Intent school = shadowOf(set).getNextStartedActivity();
		assertEquals(ChooseShoolActivity.class.getName(), school.getComponent().getClassName());
		// The school screen is not run; its result is delivered directly with the id and name it
		// would return.
		shadowOf(set).receiveResult(school, Activity.RESULT_OK,
				new Intent().putExtra("schoolId", "s5").putExtra("schoolName", "南山科技中学"));

		// the track, chosen on the track screen (op 29)
		set.findViewById(R.id.person_setting_wenli).performClick();
		// Peeked for the same reason as setIntent: it is needed later to route the track screen's
		// result back.
		Intent wenliIntent = shadowOf(set).peekNextStartedActivity();
		final ChooseWenliActivity wenli = JobRun.next(set, ChooseWenliActivity.class);
		wenli.findViewById(R.id.choose_wenke_btn).performClick();
		JobRun.until(new Callable<Boolean>() {
			public Boolean call() {
				return wenli.isFinishing();
			}
		});
		// The track screen's result is passed on by hand, using the code and intent it set before
		// finishing.
		shadowOf(set).receiveResult(wenliIntent, shadowOf(wenli).getResultCode(), shadowOf(wenli).getResultIntent());
		assertEquals("文科", ((TextView) set.findViewById(R.id.person_wenli)).getText().toString());

		// Saving replies with a toast, and the screen sets RESULT_OK, which is checked next.
		set.findViewById(R.id.top_right).performClick();
		JobRun.until(new Callable<Boolean>() {
			public Boolean call() {
				return "用户信息修改成功".equals(String.valueOf(ShadowToast.getTextOfLatestToast()));
			}
		});
		assertEquals(Activity.RESULT_OK, shadowOf(set).getResultCode());

		// back in the personal centre the profile is reloaded
		JobRun.onTop(main);
		shadowOf(main).receiveResult(setIntent, Activity.RESULT_OK, null);
		JobRun.until(new Callable<Boolean>() {
			public Boolean call() {
				return "张三丰".equals(text(R.id.person_nick_name).getText().toString());
			}
		});
		assertEquals("南山科技中学", text(R.id.person_school).getText().toString());
		assertEquals("文科", text(R.id.person_discipline).getText().toString());
		// Fields the centre does not display are checked in the local database row saved for the
		// user.
		PersonInfo row = new PersonInfoHelper(main).queryIdData(main, "u1001");
		assertEquals("777888", row.getQq());
		assertEquals("13900000009", row.getPhoneNumber());
		assertEquals("女", row.getSex());
		assertTrue(row.getEnrolDate(), row.getEnrolDate().startsWith("2023/"));
		// After the camera upload the stored photo name ends in .jpg.
		assertTrue(row.getPhotoFileName(), row.getPhotoFileName().endsWith(".jpg"));
	}
}
