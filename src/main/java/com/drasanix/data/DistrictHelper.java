/*
 * Stores and reads district rows keyed by city id, moving them between lists of string maps and
 * the District table. Maps use the keys cityId, id and name on both the insert and the query side.
 * Each method reuses the CityDBOpenHelper made in the constructor and rebuilds it only if the
 * field is null.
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
 * Reads and writes the District table through CityDBOpenHelper. Its columns are city id, district id
 * and district name, all TEXT.
 */
public class DistrictHelper {
	private CityDBOpenHelper helper;
	
	public static final String _ID = "_id";
	public static final String CITYID = "city_id";
	public static final String DISTRICTID = "district_id";
	public static final String DISTRICTNAME = "district_name";
	public static final String DISTRICT = "District";
	
	/**
	 * Run by DBOpenHelper.onCreate, so its columns define the District table there too.
	 */
	public static final String CREATE_TABLE_DISTRICT = "CREATE TABLE IF NOT EXISTS " + DISTRICT
			 + "(" + _ID + " INTEGER PRIMARY KEY AUTOINCREMENT ," + CITYID + " TEXT , "
			 + DISTRICTID + " TEXT , " + DISTRICTNAME + " TEXT " + ");";
	
	public DistrictHelper(Context ctx) {
        if(helper==null){
        	helper = new CityDBOpenHelper(ctx);
        	helper.openDatabase();
        }
	}

	/**
	 * 
	 * @param districtList
	 * @param ctx
	 * @return 1成功 - 1失败
	 */
	public synchronized long insertData(List<HashMap<String, String>> districtList, Context ctx) {
		if(helper==null){
			helper = new CityDBOpenHelper(ctx);
		}
		SQLiteDatabase base = helper.getDatabase();
		// Becomes 1 after the loop whenever a database was obtained, even for an empty list or a
		// failed insert; it stays -1 only when getDatabase returns null.
		long state = -1;
		if (base != null) {
			for(int i = 0; i < districtList.size(); i++){
				ContentValues value = new ContentValues();
				value.put(CITYID, districtList.get(i).get("cityId"));
				value.put(DISTRICTID, districtList.get(i).get("id"));
				value.put(DISTRICTNAME, districtList.get(i).get("name"));
				state =  base.insert(DISTRICT, null, value);
			}
	           
			base.close();
			state = 1;
		}
		return state;

	}

	public synchronized List<HashMap<String, String>> queryIdData(Context ctx,String cityId) {
		
		if(helper==null){
        	helper = new CityDBOpenHelper(ctx);
    		helper.openDatabase();
        }
		// Created up front, so a city with no districts yields an empty list, not null as in
		// CityHelper.queryIdData.
		List<HashMap<String, String>> districts = new ArrayList<HashMap<String, String>>();
		SQLiteDatabase base = helper.getDatabase();
		// String.valueOf turns a null cityId into the text null, which is then matched as that
		// literal string.
		Cursor record = base.query(DISTRICT, null, CITYID + "=?", new String[]{String.valueOf(cityId)}, null, null, null);
		if (record != null && record.getCount() >= 1) {
				while (record.moveToNext()) {
					HashMap<String, String> map = new HashMap<String, String>();
					map.put("cityId", record.getString(record.getColumnIndex(CITYID)));
					map.put("id", record.getString(record.getColumnIndex(DISTRICTID)));
					map.put("name", record.getString(record.getColumnIndex(DISTRICTNAME)));
					districts.add(map);
				}
				record.close();
			} else{
				record.close();
				base.close();
			}
	   
	
	        return districts;
	}

	public boolean deleteData(Context ctx) {
    	if(helper==null){
    		helper = new CityDBOpenHelper(ctx);
    	}
		SQLiteDatabase base = helper.getDatabase();
		int rs = base.delete(DISTRICT, null, null);
		base.close();
		// True only when delete reports a nonzero count.
		return rs != 0;
	}
}
