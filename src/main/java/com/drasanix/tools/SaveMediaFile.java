package com.drasanix.tools;

import android.os.Environment;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class SaveMediaFile {

	public static final int MEDIA_TYPE_IMAGE = 1;

	/**
	 * A new time-stamped file in the pictures folder; type 1 is an image (.jpg), null otherwise.
	 */
	public static File getOutputMediaFileUri(int type) {
		if (type != MEDIA_TYPE_IMAGE) {
			return null;
		}
		File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
		// mkdirs does nothing when the folder already exists.
		dir.mkdirs();
		// The stamp is to the second, so two calls in the same second give the same file name.
		String stamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.CHINA).format(new Date());
		return new File(dir, "IMG_" + stamp + ".jpg");
	}
}
