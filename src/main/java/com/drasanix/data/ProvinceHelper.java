/*
 * Keeps the province list in the Province table of the database that CityDBOpenHelper exposes
 * through getDatabase, passing rows in and out as maps keyed "id" and "name". The constructor
 * calls openDatabase once. insertData, queryIdData and deleteData then each fetch the handle, and
 * insertData and deleteData close it when done.
 */
package com.drasanix.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.drasanix.tools.HNZLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Reads and writes the Province table through the database held by CityDBOpenHelper, as id and name
 * pairs stored in HashMaps.
 */
public class ProvinceHelper {

	
	private CityDBOpenHelper helper;
	public static final String PROVINCE = "Province";
	public static final String _ID = "_id";
	public static final String PROVINCEID = "province_id";
	public static final String PROVINCENAME = "province_name";
	
	  /**
	   * province_id has no UNIQUE constraint, so repeated inserts of the same province are stored
	   * as separate rows.
	   */
	  public static final String CREATE_TABLE_PROVINCE = "CREATE TABLE IF NOT EXISTS " +
	    		PROVINCE + "(" +
	            _ID + " INTEGER PRIMARY KEY" +
	            " AUTOINCREMENT ," + 
	            PROVINCEID + " TEXT , " + 
	            PROVINCENAME + " TEXT );";

	  public ProvinceHelper(Context context) {
		if(helper == null){
			helper = new CityDBOpenHelper(context);
			helper.openDatabase();
		}
	}
	  
	  /**
	   * Adds one row per map with no check for existing ids; a map lacking "id" or "name" stores
	   * NULL in that column. Returns -1 if getDatabase yields null, else 1.
	   */
	  public synchronized long insertData(List<HashMap<String,String>> provinceList,Context context) {
		if(helper == null){
			helper = new CityDBOpenHelper(context);
		}
		SQLiteDatabase database = helper.getDatabase();
		if (database == null) {
			return -1;
		}
			for (int i = 0; i < provinceList.size(); i++) {
				ContentValues values = new ContentValues();
				values.put(PROVINCEID, provinceList.get(i).get("id"));
				values.put(PROVINCENAME, provinceList.get(i).get("name"));
				database.insert(PROVINCE, null, values);
			}
		// This closes the shared database handle; getDatabase opens it again on the next call.
		database.close();
		return 1;
	}
	  
	  /**
	   * Returns null, not an empty list, when the table has no rows; otherwise one map per row in
	   * cursor order.
	   */
	  public synchronized List<HashMap<String,String>> queryIdData(Context context) {
		  	if(helper == null){
				helper = new CityDBOpenHelper(context);
				helper.openDatabase();
			}
			SQLiteDatabase database = helper.getDatabase();
		Cursor cursor = database.query(PROVINCE, null, null, null, null, null, null);
		if (cursor == null || cursor.getCount() < 1) {
			cursor.close();
			database.close();
			return null;
		} else {
			List<HashMap<String,String>> provinces = null;
			HNZLog.i("dddddd", cursor.toString());
			provinces = new ArrayList<HashMap<String,String>>();
			while(cursor.moveToNext()){
				HashMap<String, String> he = new HashMap<String, String>();
				he.put("id", cursor.getString(cursor.getColumnIndex(PROVINCEID)));
				he.put("name", cursor.getString(cursor.getColumnIndex(PROVINCENAME)));
				provinces.add(he);
			}
			cursor.close();
			return provinces;
		}
	}
	  
	  /**
	   * Empties the whole table; true means at least one row was removed.
	   */
	  public boolean deleteData(Context context) {
		  	if(helper == null){
				helper = new CityDBOpenHelper(context);
			}
			SQLiteDatabase database = helper.getDatabase();
			int id = database.delete(PROVINCE, null, null);
			database.close();
				if (id == 0) {
					return false;
				} else {
					return true;
				}
			}
}
