/*
 * Checks the SQLite helpers under Robolectric. Region lookups lead from a province id to its
 * cities and from a city id to its districts. Repeated person inserts keep one row per user id. A
 * database file left at an older version gains every table. PK messages are read per user, latest
 * only, and deleted. The expected strings fix both the rows each query returns and their order.
 */
package com.drasanix.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.robolectric.RuntimeEnvironment;

import com.drasanix.modle.PersonInfo;
import com.drasanix.modle.PkMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.HashMap;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DataHelpersTest {

	private final Context ctx = RuntimeEnvironment.getApplication();

	/**
	 * Joins rows as "id:name" separated by spaces. trim drops the trailing space, so two rows give
	 * "1:a 2:b" and an empty list gives "".
	 */
	private static String pairs(List<HashMap<String, String>> rows) {
		String s = "";
		for (HashMap<String, String> row : rows) {
			s += row.get("id") + ":" + row.get("name") + " ";
		}
		return s.trim();
	}

	@Test
	public void regionTablesLeadFromProvinceToCityToDistrict() {
		ProvinceHelper provinces = new ProvinceHelper(ctx);
		CityHelper cities = new CityHelper(ctx);
		DistrictHelper districts = new DistrictHelper(ctx);
		assertEquals("1:北京市 2:广东省", pairs(provinces.queryIdData(ctx)));
		assertEquals("4:广州市 5:深圳市", pairs(cities.queryIdData(ctx, "2")));
		// an empty result closes the handle; the next query must still work
		assertNull(cities.queryIdData(ctx, "99"));
		assertEquals("3:北京市", pairs(cities.queryIdData(ctx, "1")));
		assertEquals("6:海淀区 7:朝阳区", pairs(districts.queryIdData(ctx, "3")));
		assertEquals("9:南山区", pairs(districts.queryIdData(ctx, "5")));
	}

	/**
	 * Points are set to the same 120 for every person, so the later read checks that the numeric
	 * column survives the replacement.
	 */
	private static PersonInfo person(String userId, String nick, String level) {
		PersonInfo p = new PersonInfo();
		p.setUserId(userId);
		p.setNickName(nick);
		p.setAveLevelName(level);
		p.setAveUserPoints(120);
		return p;
	}

	@Test
	public void personInfoKeepsOneRowPerUser() {
		PersonInfoHelper helper = new PersonInfoHelper(ctx);
		helper.insertData(person("u1", "小明", "秀才"), ctx);
		helper.insertData(person("u2", "小红", "童生"), ctx);
		// The same user id is inserted again with a new nickname and level and an added school.
		// The reads that follow expect all the new values, and the COUNT query expects one row,
		// not two.
		PersonInfo again = person("u1", "明明", "举人");
		again.setSchoolName("朝阳第一中学");
		helper.insertData(again, ctx);
		PersonInfo read = helper.queryIdData(ctx, "u1");
		assertEquals("明明", read.getNickName());
		assertEquals("朝阳第一中学", read.getSchoolName());
		assertEquals("举人", read.getAveLevelName());
		assertEquals(120, read.getAveUserPoints());
		assertEquals("小红", helper.queryIdData(ctx, "u2").getNickName());
		// An id with no row gives null, not an empty PersonInfo.
		assertNull(helper.queryIdData(ctx, "u3"));
		SQLiteDatabase db = new DBOpenHelper(ctx).getReadableDatabase();
		Cursor c = db.rawQuery("SELECT COUNT(*) FROM personData WHERE userId=?", new String[] { "u1" });
		c.moveToFirst();
		assertEquals(1, c.getInt(0));
		c.close();
		db.close();
	}

	@Test
	public void anUpgradeFromAnOlderVersionLeavesEveryTable() {
		File file = ctx.getDatabasePath(DBOpenHelper.DB_NAME);
		file.getParentFile().mkdirs();
		// Builds the file by hand with only a two-column personData table and version 2, so
		// DBOpenHelper finds an older database rather than creating a new one.
		SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(file, null);
		old.execSQL("CREATE TABLE personData(_id INTEGER PRIMARY KEY, userId TEXT)");
		old.setVersion(2);
		old.close();
		DBOpenHelper helper = new DBOpenHelper(ctx);
		// Each table name is passed as the assertion message, so a failure names the missing
		// table.
		for (String table : new String[] { "personData", "Province", "City", "District", "Message" })
			assertTrue(table, helper.tabIsExist(table));
	}

	private static PkMessage message(String userId, String text) {
		PkMessage m = new PkMessage();
		m.setUserID(userId);
		m.setMessage(text);
		m.setRival_Id("a9");
		m.setRival_Name("对手");
		// State 101 is checked after reading back, to confirm the int column round-trips.
		m.setState(101);
		return m;
	}

	@Test
	public void pkMessagesArePerUserLatestLastAndDeletable() {
		MessageHelper helper = new MessageHelper(ctx);
		helper.insertData(message("u1", "first"), ctx);
		helper.insertData(message("u2", "other"), ctx);
		helper.insertData(message("u1", "second"), ctx);
		// Two of the three inserts are for u1, so the per-user query returns 2 and ignores u2's
		// row.
		assertEquals(2, helper.queryData(ctx, "u1").size());
		List<PkMessage> last = helper.queryLastData(ctx, "u1");
		assertEquals(1, last.size());
		assertEquals("second", last.get(0).getMessage());
		assertEquals(101, last.get(0).getState());
		assertEquals("other", helper.queryLastData(ctx, "u2").get(0).getMessage());
		// deleteData reports true when it removed rows. Afterwards queryLastData gives null and a
		// second delete reports false.
		assertTrue(helper.deleteData(ctx));
		assertNull(helper.queryLastData(ctx, "u1"));
		assertFalse(helper.deleteData(ctx));
	}
}
