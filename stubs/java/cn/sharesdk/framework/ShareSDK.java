// Stand-in for ShareSDK's entry point: hands out the sign-in platforms by name.
package cn.sharesdk.framework;

import android.content.Context;

public class ShareSDK {
	public static void initSDK(Context context) {
	}

	public static Platform getPlatform(Context context, String name) {
		return new Platform(name);
	}

	public static void stopSDK(Context context) {
	}
}
