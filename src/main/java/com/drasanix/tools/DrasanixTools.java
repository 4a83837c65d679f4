package com.drasanix.tools;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Base64;

import com.drasanix.fengyunfun.activity.R;

import java.io.ByteArrayOutputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Static helpers for badges, times, images and random picks. They keep no state apart from the
 * constant tables.
 */
public class DrasanixTools {

	/**
	 * The server's AveLevelName values, lowest first: 童生 秀才 举人 贡士 进士 探花 榜眼 状元 翰林 学士 大学士 太师.
	 * LVImg holds the badge of each, at the same index.
	 */
	public static final String[] LVName = { "童生", "秀才", "举人", "贡士", "进士", "探花", "榜眼", "状元", "翰林", "学士",
			"大学士", "太师" };
	public static final int[] LVImg = { R.drawable.v1, R.drawable.v2, R.drawable.v3, R.drawable.v4, R.drawable.v5,
			R.drawable.v6, R.drawable.v7, R.drawable.v8, R.drawable.v9, R.drawable.v10, R.drawable.v11, R.drawable.v12 };

	/**
	 * Digital[d] is the image for digit d, so it is indexed by a single 0-9 value.
	 */
	public static final int[] Digital = { R.drawable.n0, R.drawable.n1, R.drawable.n2, R.drawable.n3, R.drawable.n4,
			R.drawable.n5, R.drawable.n6, R.drawable.n7, R.drawable.n8, R.drawable.n9 };

	/**
	 * Answer codes as questions and the server store them ("1" is the first option), and their labels.
	 */
	public static final String[] options_array_num = { "1", "2", "3", "4", "5", "6" };
	/**
	 * This runs parallel to options_array_num, so a code's index gives its label: "3" is at index
	 * 2, label "C".
	 */
	public static final String[] options_array = { "A", "B", "C", "D", "E", "F" };

	/** Topics shown per group in the PK topic grid. */
	private static final int RANDOM_SIZE = 6;

	private static final String DATE_TIME = "yyyy-MM-dd HH:mm:ss";

	/**
	 * Returns 0 when the package lookup fails.
	 */
	public static int getVersionCode(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			return 0;
		}
	}

	public static boolean isNetworkConnected(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		// No active network gives null, which counts as offline.
		return info != null && info.isConnected();
	}

	public static boolean isHasSdcard() {
		return SDCardHelper.isSDCardMounted();
	}

	/** Today's date, the day part of the daily reward key. */
	public static String getTimeStr() {
		// SimpleDateFormat is not thread-safe, so each call builds its own.
		return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date());
	}

	public static String getSubmitTimeStr() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date());
	}

	public static String getMillTimeStr() {
		return String.valueOf(System.currentTimeMillis());
	}

	public static String bitmapToBase64(Bitmap bitmap) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
		// JPEG at quality 90 drops any transparency. NO_WRAP keeps the text on one line.
		return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
	}

	/** A new list of at most RANDOM_SIZE entries of list, in random order. */
	public static <T> List<T> randomList(List<T> list) {
		// The shuffle works on a copy, so the caller's list keeps its order.
		List<T> copy = new ArrayList<T>(list);
		Collections.shuffle(copy);
		// A shorter list comes back whole, and an empty one comes back empty.
		return new ArrayList<T>(copy.subList(0, Math.min(RANDOM_SIZE, copy.size())));
	}

	/** Time left until endTime ("yyyy-MM-dd HH:mm:ss") as "X天X小时X分", or "比赛已结束". */
	public static String getAppointmentTime(String endTime) {
		long left;
		try {
			left = new SimpleDateFormat(DATE_TIME, Locale.CHINA).parse(endTime).getTime() - System.currentTimeMillis();
		} catch (ParseException e) {
			// Text that does not parse is returned unchanged.
			return endTime;
		}
		if (left <= 0) {
			return "比赛已结束";
		}
		long minutes = left / 60000;
		// Seconds are dropped. For example, 90,061,000 ms left is 1501 minutes, shown as 1天1小时1分.
		return minutes / 1440 + "天" + minutes / 60 % 24 + "小时" + minutes % 60 + "分";
	}

	/** How long ago pubDate ("yyyy-MM-dd HH:mm:ss") was: 刚刚, N分钟前, N小时前, N天前, or its date after a week. */
	public static String timeLogic(String pubDate) {
		long ago;
		try {
			ago = System.currentTimeMillis() - new SimpleDateFormat(DATE_TIME, Locale.CHINA).parse(pubDate).getTime();
		} catch (ParseException e) {
			return pubDate;
		}
		// A pubDate in the future gives negative minutes, which shows as 刚刚.
		long minutes = ago / 60000;
		if (minutes < 1) {
			return "刚刚";
		} else if (minutes < 60) {
			return minutes + "分钟前";
		} else if (minutes < 1440) {
			return minutes / 60 + "小时前";
		} else if (minutes < 7 * 1440) {
			return minutes / 1440 + "天前";
		}
		// This keeps only the yyyy-MM-dd part.
		return pubDate.substring(0, 10);
	}
}
