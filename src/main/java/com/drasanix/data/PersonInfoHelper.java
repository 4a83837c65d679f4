/*
 * Persists user profiles in the personData SQLite table, one row per userId, through the
 * DBOpenHelper kept in the helper field. The constructor creates the table when
 * DBOpenHelper.tabIsExist reports it missing. insertData looks the userId up and then either
 * inserts a new row or overwrites the existing one. queryIdData maps the matching row back into a
 * PersonInfo, and deleteData removes one user's rows or, given null, every row. Each method opens
 * the database itself and closes it before returning; insertData and queryIdData also close the
 * helper.
 */
package com.drasanix.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.drasanix.modle.PersonInfo;

public class PersonInfoHelper {

	
	/**
	 * Created by the constructor and reused by insertData and deleteData; queryIdData replaces it
	 * with a new DBOpenHelper on every call, so later calls work through that newer instance.
	 */
	private DBOpenHelper helper;
	/**
	 * The table and column names below serve the CREATE statement, the ContentValues keys and the
	 * cursor lookups alike, but a table that already exists keeps whatever columns it was created
	 * with, since the constructor only creates a missing table.
	 */
	public static final String PERSONDATA = "personData";
	public static final String _ID = "_id";
	public static final String USERID = "userId";
	public static final String USERNAME = "userName";
	public static final String CNNAME = "cnName";
	public static final String NICKNAME = "nickName";
	public static final String AVELEVELNAME = "aveLevelName";
	public static final String AVETITLE = "aveTitle";
	public static final String AVEUSERPOINTS = "aveUserPoints";
	public static final String PHOTOFILENAME = "photoFileName";
	public static final String PROVINCE = "province";
	public static final String CITY = "city";
	public static final String SEX = "sex";
	public static final String SCHOOLID = "schoolID";
	public static final String SCHOOLNAME = "schoolName";
	public static final String ISONLINE = "isOnline";
	public static final String ISPKING = "isPking";
	public static final String TYPE = "type";
	public static final String LASTLOINPOSITION = "lastLoinPosition";
	public static final String DEFAULTCOURSETYPEID = "defaultCourseTypeID";
	public static final String DEFAULTCOURSETYPENAME = "defaultCourseTypeName";
	public static final String PHONENUMBER = "phoneNumber";
	public static final String QQ = "qq";
	public static final String SHOWORDER = "showOrder";
	public static final String ENROLDATE = "enrolDate";
	public static final String STUDYPLANSTEP = "studyPlanStep";
	public static final String TOTALPOINTS = "totalPoints";
	public static final String MESSAGECOUNT = "messageCount";
	
	  /**
	   * aveUserPoints, type, showOrder and totalPoints are INTEGER and read back with getInt; all
	   * other columns, messageCount included, are TEXT. userId has no UNIQUE constraint, so one
	   * row per user holds only because insertData checks before inserting.
	   */
	  public static final String CREATE_TABLE_PERSONDATA = "CREATE TABLE IF NOT EXISTS " +
	    		PERSONDATA + "(" +
	            _ID + " INTEGER PRIMARY KEY" +
	            " AUTOINCREMENT ," + 
	            USERID + " TEXT , " + 
	            USERNAME + " TEXT , " + 
	            CNNAME + " TEXT , " + 
	            NICKNAME + " TEXT , " + 
	            AVELEVELNAME + " TEXT , " + 
	            AVETITLE + " TEXT , " + 
	            AVEUSERPOINTS + " INTEGER , " +
	            PHOTOFILENAME + " TEXT , " + 
	            PROVINCE + " TEXT , " + 
	            CITY + " TEXT , " + 
	            SEX + " TEXT , " + 
	            SCHOOLID + " TEXT , " + 
	            SCHOOLNAME + " TEXT , " + 
	            ISONLINE + " TEXT , " + 
	            ISPKING + " TEXT , " + 
	            TYPE + " INTEGER , " + 
	            LASTLOINPOSITION + " TEXT , " + 
	            DEFAULTCOURSETYPEID + " TEXT , " + 
	            DEFAULTCOURSETYPENAME + " TEXT , " + 
	            PHONENUMBER + " TEXT , " + 
	            QQ + " TEXT , " + 
	            SHOWORDER + " INTEGER , " + 
	            ENROLDATE + " TEXT , " + 
	            STUDYPLANSTEP + " TEXT , " + 
	            TOTALPOINTS + " INTEGER , " + 
	            MESSAGECOUNT + " TEXT );";

	  public PersonInfoHelper(Context context) {
		// A new instance has no helper yet, so this branch always runs here.
		if(helper == null){
			helper = new DBOpenHelper(context);
		}
		// The check means a writable database is opened only when the table is missing; that
		// handle is closed straight after creating it.
		boolean b = helper.tabIsExist(PERSONDATA);
		if(!b){
			SQLiteDatabase database = helper.getWritableDatabase();
			database.execSQL(CREATE_TABLE_PERSONDATA);
			database.close();
		}
	}
	  
	  /**
	   * Works as insert-or-update keyed on userId; synchronized covers only this instance, so two
	   * PersonInfoHelper objects can both find no row and both insert. Returns -1 only when
	   * getWritableDatabase yields null, and 1 otherwise, whatever the insert or update reported.
	   */
	  public synchronized long insertData(PersonInfo personInfo,Context context) {
		if(helper == null){
			helper = new DBOpenHelper(context);
		}
		SQLiteDatabase database = helper.getWritableDatabase();
		if (database == null) {
			return -1;
		}
		// Example: the first save of userId "42" finds no row and inserts; a later save finds that
		// row and takes the update branch, replacing every column with the current PersonInfo
		// values, nulls included.
		Cursor cursor = database.query(PERSONDATA, null, USERID + "=?", new String[] { String.valueOf(personInfo.getUserId()) }, null, null, null);
		if (cursor == null || cursor.getCount() < 1) {
			// _id is left out so AUTOINCREMENT assigns it.
			ContentValues values = new ContentValues();
			values.put(USERID, personInfo.getUserId());
			values.put(USERNAME, personInfo.getUserName());
			values.put(CNNAME, personInfo.getCnName());
			values.put(NICKNAME, personInfo.getNickName());
			values.put(AVELEVELNAME, personInfo.getAveLevelName());
			values.put(AVETITLE, personInfo.getAveTitle());
			values.put(AVEUSERPOINTS, personInfo.getAveUserPoints());
			values.put(PHOTOFILENAME, personInfo.getPhotoFileName());
			values.put(PROVINCE, personInfo.getProvince());
			values.put(CITY, personInfo.getCity());
			values.put(SEX, personInfo.getSex());
			values.put(SCHOOLID, personInfo.getSchoolID());
			values.put(SCHOOLNAME, personInfo.getSchoolName());
			values.put(ISONLINE, personInfo.getIsOnline());
			values.put(ISPKING, personInfo.getIsPking());
			values.put(TYPE, personInfo.getType());
			values.put(LASTLOINPOSITION, personInfo.getLastLoinPosition());
			values.put(DEFAULTCOURSETYPEID, personInfo.getDefaultCourseTypeID());
			values.put(DEFAULTCOURSETYPENAME, personInfo.getDefaultCourseTypeName());
			values.put(PHONENUMBER, personInfo.getPhoneNumber());
			values.put(QQ, personInfo.getQq());
			values.put(SHOWORDER, personInfo.getShowOrder());
			values.put(ENROLDATE, personInfo.getEnrolDate());
			values.put(STUDYPLANSTEP, personInfo.getStudyPlanStep());
			values.put(TOTALPOINTS, personInfo.getTotalPoints());
			values.put(MESSAGECOUNT, personInfo.getMessageCount());
			database.insert(PERSONDATA, null, values);
		} else {
			// Same columns as the insert branch, so a new column must be added to both lists and
			// to queryIdData; every row whose userId matches is overwritten.
			ContentValues values = new ContentValues();
			values.put(USERID, personInfo.getUserId());
			values.put(USERNAME, personInfo.getUserName());
			values.put(CNNAME, personInfo.getCnName());
			values.put(NICKNAME, personInfo.getNickName());
			values.put(AVELEVELNAME, personInfo.getAveLevelName());
			values.put(AVETITLE, personInfo.getAveTitle());
			values.put(AVEUSERPOINTS, personInfo.getAveUserPoints());
			values.put(PHOTOFILENAME, personInfo.getPhotoFileName());
			values.put(PROVINCE, personInfo.getProvince());
			values.put(CITY, personInfo.getCity());
			values.put(SEX, personInfo.getSex());
			values.put(SCHOOLID, personInfo.getSchoolID());
			values.put(SCHOOLNAME, personInfo.getSchoolName());
			values.put(ISONLINE, personInfo.getIsOnline());
			values.put(ISPKING, personInfo.getIsPking());
			values.put(TYPE, personInfo.getType());
			values.put(LASTLOINPOSITION, personInfo.getLastLoinPosition());
			values.put(DEFAULTCOURSETYPEID, personInfo.getDefaultCourseTypeID());
			values.put(DEFAULTCOURSETYPENAME, personInfo.getDefaultCourseTypeName());
			values.put(PHONENUMBER, personInfo.getPhoneNumber());
			values.put(QQ, personInfo.getQq());
			values.put(SHOWORDER, personInfo.getShowOrder());
			values.put(ENROLDATE, personInfo.getEnrolDate());
			values.put(STUDYPLANSTEP, personInfo.getStudyPlanStep());
			values.put(TOTALPOINTS, personInfo.getTotalPoints());
			values.put(MESSAGECOUNT, personInfo.getMessageCount());
			long result = database.update(PERSONDATA, values, USERID + "=?", new String[] { String.valueOf(personInfo.getUserId()) });
		}
		// Closing the helper leaves the object in the field; the next call that uses it asks it
		// for a database again.
		cursor.close();
		database.close();
		helper.close();
		return 1;
	}
	  
	  /**
	   * Returns null when no row has this userId. Builds a fresh DBOpenHelper each call instead of
	   * reusing the field, and closes cursor, database and helper on both paths.
	   */
	  public synchronized PersonInfo queryIdData(Context context, String userId) {
		  	helper = new DBOpenHelper(context);
			SQLiteDatabase database = helper.getWritableDatabase();
		Cursor cursor = database.query(PERSONDATA, null, USERID + "=?", new String[] { String.valueOf(userId) }, null, null, null);
		if (cursor == null || cursor.getCount() < 1) {
			cursor.close();
			database.close();
			helper.close();
			return null;
		} else {
			PersonInfo personInfo = new PersonInfo();
			// Each row read overwrites the same PersonInfo, so if duplicate userId rows existed,
			// the last one the cursor returns would win.
			while(cursor.moveToNext()){
				personInfo.setUserId(cursor.getString(cursor.getColumnIndex(USERID)));
				personInfo.setAveLevelName(cursor.getString(cursor.getColumnIndex(AVELEVELNAME)));
				personInfo.setAveTitle(cursor.getString(cursor.getColumnIndex(AVETITLE)));
				personInfo.setAveUserPoints(cursor.getInt(cursor.getColumnIndex(AVEUSERPOINTS)));
				personInfo.setCity(cursor.getString(cursor.getColumnIndex(CITY)));
				personInfo.setCnName(cursor.getString(cursor.getColumnIndex(CNNAME)));
				personInfo.setDefaultCourseTypeID(cursor.getString(cursor.getColumnIndex(DEFAULTCOURSETYPEID)));
				personInfo.setDefaultCourseTypeName(cursor.getString(cursor.getColumnIndex(DEFAULTCOURSETYPENAME)));
				personInfo.setEnrolDate(cursor.getString(cursor.getColumnIndex(ENROLDATE)));
				personInfo.setIsOnline(cursor.getString(cursor.getColumnIndex(ISONLINE)));
				personInfo.setIsPking(cursor.getString(cursor.getColumnIndex(ISPKING)));
				personInfo.setLastLoinPosition(cursor.getString(cursor.getColumnIndex(LASTLOINPOSITION)));
				personInfo.setMessageCount(cursor.getString(cursor.getColumnIndex(MESSAGECOUNT)));
				personInfo.setNickName(cursor.getString(cursor.getColumnIndex(NICKNAME)));
				personInfo.setSex(cursor.getString(cursor.getColumnIndex(SEX)));
				personInfo.setPhoneNumber(cursor.getString(cursor.getColumnIndex(PHONENUMBER)));
				personInfo.setPhotoFileName(cursor.getString(cursor.getColumnIndex(PHOTOFILENAME)));
				personInfo.setProvince(cursor.getString(cursor.getColumnIndex(PROVINCE)));
				personInfo.setQq(cursor.getString(cursor.getColumnIndex(QQ)));
				personInfo.setSchoolID(cursor.getString(cursor.getColumnIndex(SCHOOLID)));
				personInfo.setSchoolName(cursor.getString(cursor.getColumnIndex(SCHOOLNAME)));
				personInfo.setStudyPlanStep(cursor.getString(cursor.getColumnIndex(STUDYPLANSTEP)));
				personInfo.setTotalPoints(cursor.getInt(cursor.getColumnIndex(TOTALPOINTS)));
				personInfo.setType(cursor.getInt(cursor.getColumnIndex(TYPE)));
				personInfo.setUserName(cursor.getString(cursor.getColumnIndex(USERNAME)));
				personInfo.setShowOrder(cursor.getInt(cursor.getColumnIndex(SHOWORDER)));
			}
			cursor.close();
			database.close();
			helper.close();
			return personInfo;
		}
	}
	  
	  /**
	   * Not synchronized, unlike insertData and queryIdData, and it closes the database but not
	   * the helper. Returns true when at least one row was removed and false when none matched.
	   */
	  public boolean deleteData(Context context, String userId) {
			if (helper == null) {
				helper = new DBOpenHelper(context);
			}
			SQLiteDatabase database = helper.getWritableDatabase();
			if (userId != null) {
				int id = database.delete(PERSONDATA, USERID + "=?",
						new String[] { userId });
				database.close();
				if (id == 0) {
					return false;
				} else {
					return true;
				}
			} else {
				// A null userId passes a null where clause, which deletes every row; with three
				// saved users this returns true and leaves the table empty.
				int id = database.delete(PERSONDATA, null, null);
				database.close();
				if (id == 0) {
					return false;
				} else {
					return true;
				}
			}
		}
	
}
