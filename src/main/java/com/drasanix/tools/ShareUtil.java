package com.drasanix.tools;

import android.content.Context;
import android.content.Intent;

import com.evnoza.rsp.been.ShareData;

/**
 * Shares the text of an op 88880 reply through Android's own chooser.
 */
public class ShareUtil {

	public static void showShare(Context context, ShareData data) {
		String text = data.getContent();
		// A null url leaves only the content; otherwise the two are joined by a space.
		if (data.getUrl() != null) {
			text = text + " " + data.getUrl();
		}
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_SUBJECT, data.getTitle());
		intent.putExtra(Intent.EXTRA_TEXT, text);
		Intent chooser = Intent.createChooser(intent, data.getTitle());
		// NEW_TASK lets a context that is not an activity start the chooser.
		chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(chooser);
	}
}
