package com.drasanix.fengyunfun.activity;

import android.app.Activity;
import android.app.Application;

import com.easemob.EMCallBack;
import com.easemob.applib.controller.HXSDKHelper;
import com.easemob.chatuidemo.domain.User;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The app's Application: sets up the image loader and the chat helper, keeps the chat account,
 * the chat contacts and the activities that exit() closes.
 */
public class DemoApplication extends Application {

	public static final String NEW_FRIENDS_USERNAME = "item_new_friends";
	public static String currentUserNick = "";
	private static DemoApplication instance;
	/**
	 * Registered activities stay in this list until exit() clears it.
	 */
	private List<Activity> activityList = new ArrayList<Activity>();
	private Map<String, User> contactList;

	@Override
	public void onCreate() {
		super.onCreate();
		// Set first. getInstance returns null until Application.onCreate has run.
		instance = this;
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
		HXSDKHelper.getInstance().onInit(this);
	}

	public static DemoApplication getInstance() {
		return instance;
	}

	/** Chat contacts by chat user name; it always holds the new-friends entry. */
	public Map<String, User> getContactList() {
		// Built lazily. After logout clears it, the next call starts again with only the
		// new-friends entry.
		if (contactList == null) {
			contactList = new HashMap<String, User>();
			User newFriends = new User();
			newFriends.setUsername(NEW_FRIENDS_USERNAME);
			newFriends.setNick("申请与通知");
			contactList.put(NEW_FRIENDS_USERNAME, newFriends);
		}
		return contactList;
	}

	public void setUserName(String username) {
		HXSDKHelper.getInstance().setHXId(username);
	}

	public void setPassword(String pwd) {
		HXSDKHelper.getInstance().setPassword(pwd);
	}

	public void logout(EMCallBack emCallBack) {
		// The cached contacts are dropped before the SDK logout, whatever that logout's outcome.
		contactList = null;
		HXSDKHelper.getInstance().logout(emCallBack);
	}

	public void addActivity(Activity activity) {
		activityList.add(activity);
	}

	/** Finishes the registered activities; the process keeps running. */
	public void exit() {
		for (Activity activity : activityList) {
			activity.finish();
		}
		// Cleared after finishing, so a second exit() finishes nothing twice.
		activityList.clear();
	}
}
