// Stand-in for the chat SDK's (com.easemob) EMLog: the SDK's log, written to Android's log.
package com.easemob.util;

import android.util.Log;

public class EMLog {
	public static void e(String tag, String msg) {
		Log.e(tag, String.valueOf(msg));
	}
}
