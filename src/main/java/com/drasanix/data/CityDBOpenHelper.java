package com.drasanix.data;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.drasanix.fengyunfun.activity.R;
import com.drasanix.tools.HNZLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * The region database (Province, City, District): res/raw/city_data is copied once to its own
 * database file and opened from there.
 */
public class CityDBOpenHelper {

	public static final String DB_NAME = "city_data.db";
	private Context context;
	private SQLiteDatabase database;

	public CityDBOpenHelper(Context context) {
		this.context = context;
	}

	public SQLiteDatabase openDatabase() {
		File file = context.getDatabasePath(DB_NAME);
		// The copy is made only when the file is missing, so a changed raw resource never replaces
		// an existing database.
		if (!file.exists()) {
			// The databases directory may not exist before the app's first database.
			file.getParentFile().mkdirs();
			try {
				InputStream in = context.getResources().openRawResource(R.raw.city_data);
				FileOutputStream out = new FileOutputStream(file);
				byte[] buffer = new byte[8192];
				int count;
				while ((count = in.read(buffer)) > 0) {
					out.write(buffer, 0, count);
				}
				out.close();
				in.close();
			} catch (IOException e) {
				HNZLog.e("CityDBOpenHelper", e.toString());
			}
		}
		// Creates an empty database if the copy never wrote the file.
		database = SQLiteDatabase.openOrCreateDatabase(file, null);
		return database;
	}

	/** An open handle; the helpers close it after use, so a closed one is opened again. */
	public SQLiteDatabase getDatabase() {
		// Reopens a handle that was closed after earlier use.
		if (database == null || !database.isOpen()) {
			openDatabase();
		}
		return database;
	}
}
