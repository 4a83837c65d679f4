package com.drasanix.tools;

import android.os.Environment;

public class SDCardHelper {

	public static boolean isSDCardMounted() {
		// Only the fully mounted state counts; read-only media gives false.
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}
}
