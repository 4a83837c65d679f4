package com.drasanix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import java.util.Collections;
import java.util.concurrent.Callable;

import org.robolectric.Robolectric;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

/** Test support: runs the app's screens under Robolectric as the host would, against the stand-ins. */
public class JobRun {

	/** Runs the main looper until cond holds (replies arrive from the request threads); fails after 60 s (a loaded machine is slow). */
	public static void until(Callable<Boolean> cond) throws Exception {
		long end = System.currentTimeMillis() + 60000;
		while (true) {
			// Idling before the check lets replies that are already posted count on the first
			// pass.
			shadowOf(Looper.getMainLooper()).idle();
			if (cond.call()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("condition not met in time");
			}
			// The sleep gives the request threads time to post their replies.
			Thread.sleep(20);
		}
	}

	/**
	 * Starts the activity that from started last, as the host would, after checking its class; like the host,
	 * ActivityManager.getRunningTasks then names it as the top activity.
	 */
	public static <T extends Activity> T next(Activity from, Class<T> cls) {
		// getNextStartedActivity removes the intent, so a second call sees the start after it.
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertNotNull("no activity started", intent);
		assertEquals(cls.getName(), intent.getComponent().getClassName());
		ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
		task.topActivity = intent.getComponent();
		// The task list is set before the activity is built, because screens ask for the top
		// activity during setup.
		shadowOf((ActivityManager) from.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(task));
		// setup() takes the activity through create, start and resume.
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	/** The host reports act as the top activity of the task (screens ask before showing their dialogs). */
	public static void onTop(Activity act) {
		ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
		task.topActivity = act.getComponentName();
		shadowOf((ActivityManager) act.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(task));
	}
}
