package com.drasanix.tools;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

public class DateTools {

	/** pubDate ("yyyy-MM-dd HH:mm:ss") as milliseconds in decimal text, null if it does not parse. */
	public static String getTime(String pubDate) {
		try {
			// A new format on each call, since SimpleDateFormat is not thread-safe. The text is
			// read in the device's default time zone.
			return String.valueOf(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).parse(pubDate).getTime());
		} catch (ParseException e) {
			return null;
		}
	}
}
