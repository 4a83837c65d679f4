/*
 * Stores and reads city rows keyed by province id, moving them between lists of string maps and
 * the City table. Each map uses the keys provinceId, id and name, so rows written by insertData
 * come back from queryIdData in the same shape. Every method reuses the CityDBOpenHelper built in
 * the constructor and makes a new one only if the field is null.
 */
package com.drasanix.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Reads and writes the City table through CityDBOpenHelper. Its columns are province id, city id and
 * city name, all TEXT.
 */
public class CityHelper {
	private CityDBOpenHelper helper;
	
	public static final String _ID = "_id";
	public static final String PROVINCEID = "province_id";
	public static final String CITYID = "city_id";
	public static final String CITYNAME = "city_name";
	public static final String CITY = "City";
	
	/**
	 * DDL shared with DBOpenHelper.onCreate, so changing a column name here also changes the
	 * schema that class creates.
	 */
	public static final String CREATE_TABLE_CITY = "CREATE TABLE IF NOT EXISTS " + CITY
			+ "(" + _ID + " INTEGER PRIMARY KEY AUTOINCREMENT ," + PROVINCEID + " TEXT , "
			+ CITYID + " TEXT , " + CITYNAME + " TEXT " + ");";

	public CityHelper(Context ctx) {
        if(helper==null){
        	helper = new CityDBOpenHelper(ctx);
        	helper.openDatabase();
        }
	}

	/**
	 * 
	 * @param cityList
	 * @param ctx
	 * @return 1成功 - 1失败
	 */
	public synchronized long insertData(List<HashMap<String, String>> cityList, Context ctx) {
		if(helper==null){
			helper = new CityDBOpenHelper(ctx);
		}
		SQLiteDatabase base = helper.getDatabase();
		// Stays -1 only when getDatabase returns null; otherwise it is set to 1 after the loop
		// whatever each insert returned, so an empty list also yields 1.
		long state = -1;
		if (base != null) {
			for(int i = 0; i < cityList.size(); i++){
				ContentValues value = new ContentValues();
				// A missing map key gives null, which is stored as SQL NULL in that column.
				value.put(PROVINCEID, cityList.get(i).get("provinceId"));
				value.put(CITYID, cityList.get(i).get("id"));
				value.put(CITYNAME, cityList.get(i).get("name"));
				state =  base.insert(CITY, null, value);
			}
	           
			base.close();
			state = 1;
		}
		return state;

	}

	public synchronized List<HashMap<String, String>> queryIdData(Context ctx,String provinceId) {
		
		if(helper==null){
        	helper = new CityDBOpenHelper(ctx);
    		helper.openDatabase();
        }
		SQLiteDatabase base = helper.getDatabase();
		// Stays null when no city matches, so callers get null rather than an empty list.
		List<HashMap<String, String>> cities = null; 
		Cursor record = base.query(CITY, null, PROVINCEID + "=?", new String[]{String.valueOf(provinceId)}, null, null, null);
		if (record != null && record.getCount() >= 1) {
				cities = new ArrayList<HashMap<String, String>>();
				while (record.moveToNext()) {
					HashMap<String, String> map = new HashMap<String, String>();
					map.put("provinceId", record.getString(record.getColumnIndex(PROVINCEID)));
					map.put("id", record.getString(record.getColumnIndex(CITYID)));
					map.put("name", record.getString(record.getColumnIndex(CITYNAME)));
					cities.add(map);
				}
				record.close();
			} else{
				record.close();
				base.close();
			}
	   
	
	        return cities;
	}

	public boolean deleteData(Context ctx) {
    	if(helper==null){
    		helper = new CityDBOpenHelper(ctx);
    	}
		SQLiteDatabase base = helper.getDatabase();
		int rs = base.delete(CITY, null, null);
		base.close();
		// True only when delete reports a nonzero count, so an already empty table gives false.
		return rs != 0;
	}
}
