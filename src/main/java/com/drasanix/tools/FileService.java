package com.drasanix.tools;

import android.content.Context;

import java.io.FileOutputStream;

/**
 * Writes cache files into the app's files folder (getFilesDir()), where the screens read them back.
 */
public class FileService {

	private Context context;

	public FileService(Context context) {
		this.context = context;
	}

	/**
	 * MODE_PRIVATE replaces any earlier file of that name, and the text is stored as UTF-8.
	 */
	public void save(String fileName, String content) throws Exception {
		FileOutputStream out = context.openFileOutput(fileName, Context.MODE_PRIVATE);
		out.write(content.getBytes("UTF-8"));
		out.close();
	}
}
