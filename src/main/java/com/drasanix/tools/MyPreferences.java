package com.drasanix.tools;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Remembers per class name whether its first-run guide has been shown.
 */
public class MyPreferences {

	private static final String NAME = "guide";

	/**
	 * Returns false until setIsGuided has run for exactly this class name, which is itself the
	 * key.
	 */
	public static boolean activityIsGuided(Context context, String className) {
		return context.getSharedPreferences(NAME, Context.MODE_PRIVATE).getBoolean(className, false);
	}

	public static void setIsGuided(Context context, String className) {
		SharedPreferences.Editor editor = context.getSharedPreferences(NAME, Context.MODE_PRIVATE).edit();
		editor.putBoolean(className, true);
		// commit writes to storage before returning.
		editor.commit();
	}
}
