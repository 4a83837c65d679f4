package com.drasanix;

import org.robolectric.RuntimeEnvironment;

import android.app.Application;
import android.content.Context;

import com.bralabex.signala.Transport.StateBase;
import com.bralabex.signala.Transport.longpolling.LongPollingTransport;
import com.bralabex.signala.hubs.HubConnection;
import com.drasanix.fengyunfun.activity.DemoApplication;
import com.drasanix.fengyunfun.activity.MainActivity;
import com.drasanix.tools.GlobalSetting;
import com.easemob.chat.EMChatManager;

/**
 * Test support: the state LoginActivity leaves for a signed-in user, and the hub connection that MainActivity,
 * beneath every other screen, keeps (PK screens restart it on resume).
 */
public class SignedIn {
	public static void as(String userId) {
		Application app = RuntimeEnvironment.getApplication();
		app.getSharedPreferences("userInfo", Context.MODE_PRIVATE).edit().putString("userId", userId).commit();
		GlobalSetting.userID = userId;
		EMChatManager.getInstance().login("a" + userId, "123456", null);
		DemoApplication.getInstance().setUserName("a" + userId);
		DemoApplication.getInstance().setPassword("123456");
		MainActivity.con = new HubConnection("http://api.quizhost.example/signalr", app, new LongPollingTransport()) {
			@Override
			public void OnError(Exception exception) {
			}

			@Override
			public void OnMessage(String message) {
			}

			@Override
			public void OnStateChanged(StateBase oldState, StateBase newState) {
			}
		};
		MainActivity.con.addHeader("UserID", userId);
		MainActivity.con.addHeader("Pwd", "");
	}
}
