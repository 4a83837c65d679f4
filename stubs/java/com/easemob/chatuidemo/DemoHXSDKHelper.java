// Stand-in for the chat demo-app's (com.easemob) DemoHXSDKHelper: the app's HXSDKHelper, which also keeps the
// activities in front (pushed on resume, popped on stop).
package com.easemob.chatuidemo;

import java.util.ArrayList;
import java.util.List;

import android.app.Activity;

import com.easemob.applib.controller.HXSDKHelper;

public class DemoHXSDKHelper extends HXSDKHelper {
	private final List<Activity> activityList = new ArrayList<Activity>();

	public synchronized void pushActivity(Activity activity) {
		if (!activityList.contains(activity)) {
			activityList.add(0, activity);
		}
	}

	public synchronized void popActivity(Activity activity) {
		activityList.remove(activity);
	}
}
