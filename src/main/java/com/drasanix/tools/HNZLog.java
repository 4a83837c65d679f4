package com.drasanix.tools;

import android.util.Log;

/**
 * The app's logger. A null message is logged as "null", since callers log values that may be unset.
 */
public class HNZLog {

	public static void i(String tag, String msg) {
		// msg is typed String, so this calls valueOf(Object), which gives "null" for null instead
		// of throwing.
		Log.i(tag, String.valueOf(msg));
	}

	public static void e(String tag, String msg) {
		Log.e(tag, String.valueOf(msg));
	}

	public static void v(String tag, String msg) {
		Log.v(tag, String.valueOf(msg));
	}
}
