package com.drasanix.tools;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.FileOutputStream;
import java.io.IOException;

public class Tp_Tools {

	/**
	 * Decodes srcPath down-sampled by powers of two to at most maxW x maxH, saves a JPEG copy to outPath and returns the bitmap.
	 */
	public static Bitmap decodeFile(String srcPath, int maxW, int maxH, String outPath) {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		// The first pass reads only the size and allocates no pixels.
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(srcPath, opts);
		int sample = 1;
		// For example, 3000x2000 with a limit of 800x800 gives sample 4, which decodes at 750x500.
		while (opts.outWidth / sample > maxW || opts.outHeight / sample > maxH) {
			sample *= 2;
		}
		opts.inJustDecodeBounds = false;
		opts.inSampleSize = sample;
		Bitmap bm = BitmapFactory.decodeFile(srcPath, opts);
		if (bm == null) {
			return null;
		}
		// A failed save is only logged; the decoded bitmap is still returned.
		try {
			FileOutputStream out = new FileOutputStream(outPath);
			bm.compress(Bitmap.CompressFormat.JPEG, 80, out);
			out.close();
		} catch (IOException e) {
			HNZLog.e("Tp_Tools", e.toString());
		}
		return bm;
	}
}
