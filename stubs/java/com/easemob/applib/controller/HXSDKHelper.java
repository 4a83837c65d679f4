// Stand-in for the chat demo-app's (com.easemob) HXSDKHelper: the app's link to the chat SDK stand-in. It keeps
// the chat account (user name and password, stored in preferences so a restart stays logged in), the notifier,
// and logs in again at start when an account is stored.
package com.easemob.applib.controller;

import android.content.Context;
import android.content.SharedPreferences;
import android.media.Ringtone;
import android.media.RingtoneManager;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.easemob.chatuidemo.DemoHXSDKHelper;

public class HXSDKHelper {
	private static HXSDKHelper me;
	protected Context appContext;
	private SharedPreferences prefs;
	private String hxId;
	private String password;
	private final HXNotifier notifier = new HXNotifier();

	public class HXNotifier {
		private Ringtone ringtone;

		/** Stops the tone of the last new message. */
		public synchronized void reset() {
			if (ringtone != null) {
				ringtone.stop();
				ringtone = null;
			}
		}

		/** Plays the default notification tone for a new message (msg may be null). */
		public synchronized void viberateAndPlayTone(EMMessage msg) {
			if (appContext == null) {
				return;
			}
			reset();
			ringtone = RingtoneManager.getRingtone(appContext, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
			if (ringtone != null) {
				ringtone.play();
			}
		}
	}

	protected HXSDKHelper() {
		me = this;
	}

	public static synchronized HXSDKHelper getInstance() {
		if (me == null) {
			new DemoHXSDKHelper();
		}
		return me;
	}

	/** Called by the Application at start: loads the stored account and logs it in again. */
	public synchronized void onInit(Context context) {
		appContext = context.getApplicationContext();
		prefs = appContext.getSharedPreferences("hx_account", Context.MODE_PRIVATE);
		hxId = prefs.getString("username", null);
		password = prefs.getString("pwd", null);
		if (isLogined()) {
			EMChatManager.getInstance().login(hxId, password, null);
		}
	}

	public HXNotifier getNotifier() {
		return notifier;
	}

	public synchronized void setHXId(String hxId) {
		this.hxId = hxId;
		if (prefs != null) {
			prefs.edit().putString("username", hxId).commit();
		}
	}

	public synchronized String getHXId() {
		return hxId;
	}

	public synchronized void setPassword(String password) {
		this.password = password;
		if (prefs != null) {
			prefs.edit().putString("pwd", password).commit();
		}
	}

	public synchronized boolean isLogined() {
		return hxId != null && password != null;
	}

	/** Logs the chat account out and forgets its password; callback may be null. */
	public void logout(EMCallBack callback) {
		EMChatManager.getInstance().logout();
		setPassword(null);
		if (callback != null) {
			callback.onSuccess();
		}
	}

	/** The stand-in keeps groups and contacts in this process: they are always in step. */
	public boolean isGroupsSyncedWithServer() {
		return true;
	}

	public boolean isContactsSyncedWithServer() {
		return true;
	}

	/** Hands on the events that arrived before the app was ready for them. */
	public void notifyForRecevingEvents() {
		EMChatManager.getInstance().activityResumed();
	}
}
