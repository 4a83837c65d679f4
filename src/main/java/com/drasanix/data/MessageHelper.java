/*
 * Keeps per-user PK messages in the Message table of drasanix_data.db, converting between
 * PkMessage objects and rows. The constructor makes sure the table exists. insertData adds one
 * message, queryData returns all of a user's messages and queryLastData only the final row, each
 * opening a writable database from the shared DBOpenHelper. deleteData empties the table for all
 * users.
 */
package com.drasanix.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.drasanix.modle.PkMessage;

import java.util.ArrayList;
import java.util.List;

/**
 * Stores PK messages per user in the Message table of drasanix_data.db through DBOpenHelper. Each
 * method closes the database before returning.
 */
public class MessageHelper {
	private DBOpenHelper helper;
	
	public static final String _ID = "_id";
	public static final String MESSAGE = "message";
	public static final String RIVAL_ID = "Rival_Id";
	public static final String RIVAL_NAME = "Rival_Name";
	public static final String RIVAL_PHOTO = "rival_photo";
	public static final String MESSAGE_TIME = "message_time";
	public static final String MESSAGESTATE = "message_state";
	public static final String USERID = "userID";
	public static final String PKMESSAGE = "Message";
	
	/**
	 * Also run by DBOpenHelper.onCreate and named in its onUpgrade, so a column change here
	 * reaches an existing database only through a schema version change there.
	 */
	public static final String CREATE_TABLE_PKMESSAGE = "CREATE TABLE IF NOT EXISTS " + PKMESSAGE
			+ "(" + _ID + " INTEGER PRIMARY KEY AUTOINCREMENT ," + MESSAGE + " TEXT , "
			+ RIVAL_ID + " TEXT , " + RIVAL_NAME + " TEXT , " + RIVAL_PHOTO + " TEXT , "
			+ MESSAGE_TIME + " TEXT , " + MESSAGESTATE + " INTEGER , " + USERID + " TEXT " + ");";
	public MessageHelper(Context ctx) {
		
        if(helper==null){
        	helper = new DBOpenHelper(ctx);
        }
        // Creates the table when it is missing.
        // tabIsExist closes its own database, so a writable one is opened here.
        if(!helper.tabIsExist(PKMESSAGE)){
        	SQLiteDatabase base = helper.getWritableDatabase();
        	base.execSQL(CREATE_TABLE_PKMESSAGE);
        	base.close();
        }
	}

	/**
	 * 
	 * @param message
	 * @param ctx
	 * @return 新记录的行号, -1失败
	 */
	public synchronized long insertData(PkMessage message, Context ctx) {
		if(helper==null){
			helper = new DBOpenHelper(ctx);
		}
		SQLiteDatabase base = helper.getWritableDatabase();
		long state = -1;
		if (base != null) {
			ContentValues value = new ContentValues();
			value.put(MESSAGE, message.getMessage());
			value.put(RIVAL_ID, message.getRival_Id());
			value.put(RIVAL_NAME, message.getRival_Name());
			value.put(USERID, message.getUserID());
			value.put(MESSAGESTATE, message.getState());
			value.put(RIVAL_PHOTO, message.getMessagePhoto());
			state = base.insert(PKMESSAGE, null, value);
			base.close();
			// Both the database and the helper are closed, so the next call opens a fresh
			// connection through getWritableDatabase.
			helper.close();
		}
		return state;

	}

	public synchronized List<PkMessage> queryData(Context ctx,String userId) {
		
		if(helper==null){
        	helper = new DBOpenHelper(ctx);
        }
		SQLiteDatabase base = helper.getWritableDatabase();
		// Stays null when the user has no messages, so callers must handle null, not an empty
		// list.
		List<PkMessage> messages = null; 
		// String.valueOf turns a null userId into the text null, which is matched literally.
		Cursor record = base.query(PKMESSAGE, null, USERID + "=?", new String[]{String.valueOf(userId)}, null, null, null);
		if (record != null && record.getCount() >= 1) {
				messages = new ArrayList<PkMessage>();
				while (record.moveToNext()) {
					PkMessage pkMessage = new PkMessage();
					// Columns are looked up by name, so their order in the table does not matter;
					// state is read as an int to match the INTEGER column.
					pkMessage.setId(record.getInt(record
							.getColumnIndex(_ID)));
					pkMessage.setMessage(record.getString(record.getColumnIndex(MESSAGE)));
					pkMessage.setRival_Id(record.getString(record.getColumnIndex(RIVAL_ID)));
					pkMessage.setRival_Name(record.getString(record.getColumnIndex(RIVAL_NAME)));
					pkMessage.setUserID(record.getString(record.getColumnIndex(USERID)));
					pkMessage.setState(record.getInt(record.getColumnIndex(MESSAGESTATE)));
					pkMessage.setMessagePhoto(record.getString(record.getColumnIndex(RIVAL_PHOTO)));
					messages.add(pkMessage);
				}
				record.close();
			} else {
				record.close();
				base.close();
				return messages;
			}
	
			base.close();
			helper.close();
	        return messages;
	}
	
	public synchronized List<PkMessage> queryLastData(Context ctx, String userId) {

		if (helper == null) {
			helper = new DBOpenHelper(ctx);
		}
		SQLiteDatabase base = helper.getWritableDatabase();
		List<PkMessage> messages = null;
		// No orderBy is given, so the last row is whichever row SQLite returns last for this user.
		// The result holds exactly one message, or is null when the user has none.
		Cursor record = base.query(PKMESSAGE, null, USERID + "=?",
				new String[]{String.valueOf(userId)}, null, null, null);
		if (record != null && record.getCount() >= 1) {
			messages = new ArrayList<PkMessage>();
			// 只取最后一条记录
			if (record.moveToLast()) {
				PkMessage pkMessage = new PkMessage();
				pkMessage
						.setId(record.getInt(record.getColumnIndex(_ID)));
				pkMessage.setMessage(record.getString(record
						.getColumnIndex(MESSAGE)));
				pkMessage.setRival_Id(record.getString(record
						.getColumnIndex(RIVAL_ID)));
				pkMessage.setRival_Name(record.getString(record
						.getColumnIndex(RIVAL_NAME)));
				pkMessage.setUserID(record.getString(record
						.getColumnIndex(USERID)));
				pkMessage.setState(record.getInt(record
						.getColumnIndex(MESSAGESTATE)));
				pkMessage.setMessagePhoto(record.getString(record
						.getColumnIndex(RIVAL_PHOTO)));

				messages.add(pkMessage);
			}

			record.close();
			base.close();
			helper.close();
		} else {
			record.close();
			base.close();
		}
		return messages;
	}
	
	public boolean deleteData(Context ctx) {
    	if(helper==null){
    		helper = new DBOpenHelper(ctx);
    	}
		SQLiteDatabase base = helper.getWritableDatabase();
		int rs = base.delete(PKMESSAGE, null, null);
		base.close();
		// Deletes every user's messages, not only one user's, and returns true only when delete
		// reports a nonzero count.
		return rs != 0;
	}
}
