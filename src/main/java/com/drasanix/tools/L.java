package com.drasanix.tools;

/**
 * Shorthand logger that writes every message at info level under the tag "L".
 */
public class L {

	private static final String TAG = "L";

	public static void i(String msg) {
		HNZLog.i(TAG, msg);
	}
}
