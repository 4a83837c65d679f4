/*
 * Sends the app's sign-in request for a user through ReqTaskMonitor and waits on the main looper
 * for the reply. It then writes the global ids, the preferences, the person row, the chat login
 * and the course type that the login screen sets. onMainScreen runs as() first and then builds
 * MainActivity, with the host's task list already naming it as the top activity.
 */
package com.drasanix;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.drasanix.data.PersonInfoHelper;
import com.drasanix.fengyunfun.activity.DemoApplication;
import com.drasanix.fengyunfun.activity.MainActivity;
import com.drasanix.modle.PersonInfo;
import com.drasanix.tools.GlobalSetting;
import com.drasanix.tools.MySharePreferences;
import com.easemob.chat.EMChatManager;
import com.evnoza.req.ReqTaskMonitor;
import com.evnoza.req.RequestWrap;
import com.evnoza.req.RspData;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.concurrent.Callable;

/** Test support: leaves the state LoginActivity leaves after the server's reply for a user (needs the server stand-in). */
public class SignIn {

	public static PersonInfo as(String userId) throws Exception {
		final Context ctx = RuntimeEnvironment.getApplication();
		// A one-element array lets the anonymous Handler, which runs on the main looper, pass the
		// reply back to this method.
		final RspData[] box = new RspData[1];
		ReqTaskMonitor.getInstance().addReqTask(new RequestWrap(ctx, new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				// Only a message with what 4 carries the parsed reply. Any other message stores an
				// empty RspData, so the wait below still ends.
				box[0] = msg.what == 4 ? (RspData) msg.obj : new RspData();
			}
		}, userId, "http://www.edu-service.example/api/app.ashx?op=1", 1), 1);
		JobRun.until(new Callable<Boolean>() {
			public Boolean call() {
				return box[0] != null;
			}
		});
		PersonInfo info = box[0].getPersonInfo();
		GlobalSetting.userID = info.getUserId();
		// The user id is kept in three places: the static setting, the userInfo preferences and
		// the database row written next.
		ctx.getSharedPreferences("userInfo", Context.MODE_PRIVATE).edit().putString("userId", info.getUserId()).commit();
		new PersonInfoHelper(ctx).insertData(info, ctx);
		DemoApplication.currentUserNick = info.getUserId();
		// The chat account is the user id prefixed with "a", the same name and password that are
		// stored on the application below.
		EMChatManager.getInstance().login("a" + info.getUserId(), "123456", null);
		DemoApplication.getInstance().setUserName("a" + info.getUserId());
		DemoApplication.getInstance().setPassword("123456");
		// The course type is only replaced when the reply names a default. Otherwise the one
		// already saved stays.
		if (!TextUtils.isEmpty(info.getDefaultCourseTypeID())) {
			GlobalSetting.courseTypeId = info.getDefaultCourseTypeID();
			new MySharePreferences(ctx).saveCourseType(info.getDefaultCourseTypeID(), info.getDefaultCourseTypeName());
		}
		return info;
	}

	/** Signed in, with the main screen (and its hub connection) on top, as LoginActivity leaves it. */
	public static MainActivity onMainScreen(String userId) throws Exception {
		as(userId);
		ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("userId", userId));
		// DlgFactory asks the host for the top activity on every resume
		JobRun.onTop(c.get());
		// setup() takes the activity through create, start and resume, so the screen sees the task
		// list set just above.
		return c.setup().get();
	}
}
