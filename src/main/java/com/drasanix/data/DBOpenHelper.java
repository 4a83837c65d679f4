/*
 * Creates the app's SQLite schema on first open and rebuilds it on a version change, and offers
 * two lookups in sqlite_master. onCreate mixes inline DDL for personData and Province with the
 * CREATE statements published by CityHelper, DistrictHelper and MessageHelper. onUpgrade drops
 * those same five tables by name before calling onCreate again. tabIsExist opens and closes its
 * own readable database.
 */
package com.drasanix.data;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Owns drasanix_data.db at schema version 3, with the tables personData, Province, City, District
 * and Message.
 */
public class DBOpenHelper extends SQLiteOpenHelper {

	public static final String DB_NAME = "drasanix_data.db";
	
	public DBOpenHelper(Context context) {
		// Raising the 3 makes the next open run onUpgrade, which empties every table.
		super(context, DB_NAME, null, 3);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		//personData数据库
		db.execSQL("CREATE TABLE IF NOT EXISTS personData(_id INTEGER PRIMARY KEY AUTOINCREMENT ,"
						+ "userId TEXT , userName TEXT , "
						+ "cnName TEXT , nickName TEXT , "
						+ "aveLevelName TEXT , aveTitle TEXT , "
						+ "aveUserPoints INTEGER , photoFileName TEXT , "
						+ "province TEXT , city TEXT , "
						+ "sex TEXT , schoolID TEXT , "
						+ "schoolName TEXT , isOnline TEXT , "
						+ "isPking TEXT , type INTEGER , "
						+ "lastLoinPosition TEXT , "
						+ "defaultCourseTypeID TEXT , "
						+ "defaultCourseTypeName TEXT , "
						+ "phoneNumber TEXT , "
						+ "qq TEXT , "
						+ "showOrder INTEGER , "
						+ "enrolDate TEXT , "
						+ "studyPlanStep TEXT , "
						+ "totalPoints INTEGER , "
						+ "messageCount TEXT );");
		
		//Province数据库
		db.execSQL("CREATE TABLE IF NOT EXISTS Province(_id INTEGER PRIMARY KEY AUTOINCREMENT ,"
				+ "province_id TEXT , province_name TEXT );");
		
		//City数据库
		db.execSQL(CityHelper.CREATE_TABLE_CITY);
				
		//District数据库
		db.execSQL(DistrictHelper.CREATE_TABLE_DISTRICT);
				
		//Message数据库
		db.execSQL(MessageHelper.CREATE_TABLE_PKMESSAGE);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Any version change drops all five tables with their rows and creates them again, empty,
		// in the new schema.
		if (oldVersion != newVersion) {
			db.execSQL("DROP TABLE IF EXISTS personData"); 
			db.execSQL("DROP TABLE IF EXISTS Province"); 
			db.execSQL("DROP TABLE IF EXISTS " + CityHelper.CITY); 
			db.execSQL("DROP TABLE IF EXISTS " + DistrictHelper.DISTRICT); 
			db.execSQL("DROP TABLE IF EXISTS " + MessageHelper.PKMESSAGE); 
			onCreate(db);
		} 
	}
	
	/** 
	* Checks whether a table with the given name exists in the database.
	*/ 
	public boolean tabIsExist(String tabName) {
		boolean result = false;
		if (tabName == null) {
			return false;
		}
		// Any exception, such as a failure to open the database, leaves result false, so false
		// means the table is either missing or could not be checked.
		try {
			SQLiteDatabase db = this.getReadableDatabase();
			String sql = "select count(*) as c from sqlite_master where type ='table' and name =? ";
			// The name is trimmed, so " City " matches the City table; the count is 0 or more, and
			// only a count above 0 returns true.
			Cursor cursor = db.rawQuery(sql, new String[]{tabName.trim()});
			if (cursor.moveToNext()) {
				int count = cursor.getInt(0);
				if (count > 0) {
					result = true;
				}
			}
			
			cursor.close();
			db.close();
			
			
		} catch (Exception e) {
		}		
		return result;
	}
	

	/**
	 * Tests for a column by a LIKE search of the table's CREATE statement, so it matches
	 * substrings. For example, with columnName city on the City table the pattern %city% hits
	 * city_id, and the result is true. Any exception yields false; the cursor is closed but the
	 * passed-in database is left open.
	 */
	private boolean checkColumnExists(SQLiteDatabase db, String tableName
            , String columnName) {
        boolean result = false ;
        Cursor cursor = null ;
        try{
             cursor = db.rawQuery( "select * from sqlite_master where name = ? and sql like ?"
                    , new String[]{tableName , "%" + columnName + "%" } );
            if( null != cursor && cursor.moveToFirst() )
            {
                result = true ;
            }   
        }catch (Exception e) {
        }finally {
            if( null != cursor && !cursor.isClosed() )
            {
                cursor.close() ;
            }   
        }
        
        return result ;
    }
}
