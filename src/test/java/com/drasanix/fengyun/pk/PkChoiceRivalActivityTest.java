/*
 * Tests the address-book rival screen. A ContentProvider registered under the contacts authority
 * returns the same three rows for every query, each test gets an AppServer, and a signed-in main
 * screen is set up first. One test opens the screen from ChoiceRivalActivity with the permission
 * granted. It checks that contacts who are users get a PK button, that the others get an SMS
 * invite, and that the list can be filtered. The other test checks that nothing is listed until
 * the permission result arrives.
 */
package com.drasanix.fengyun.pk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.ContactsContract;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;

import appserver.AppServer;

import com.drasanix.SignIn;
import com.drasanix.fengyunfun.activity.R;
import com.drasanix.modle.PersonInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PkChoiceRivalActivityTest {

	/** The phone's address book. */
	public static class Contacts extends ContentProvider {
		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			MatrixCursor c = new MatrixCursor(projection);
			c.addRow(new Object[] { "娜娜", "138 0000 0002" });
			c.addRow(new Object[] { "芳芳", "13800000003" });
			c.addRow(new Object[] { "王老师", "139-1234-5678" });
			return c;
		}

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	private AppServer server;

	@Before
	public void setUp() throws Exception {
		server = AppServer.start();
		// Registered before the screens start, so their contact queries reach Contacts.
		Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
		// from the main screen, whose hub connection the PK screens share
		SignIn.onMainScreen("u1001");
	}

	/**
	 * Has no assert of its own; a timeout shows up in the caller's next use of the adapter.
	 */
	private static void waitForList(ListView list) throws InterruptedException {
		long end = System.currentTimeMillis() + 15000;
		while (list.getAdapter() == null && System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
	}

	@After
	public void tearDown() {
		server.stop();
	}

	@Test
	public void contactsThatAreUsersCanBePkedTheOthersInvited() throws Exception {
		// from ChoiceRivalActivity's address-book option, with the extras PkChoiceQustionActivity gives it
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChoiceRivalActivity.class);
		intent.putExtra("userId", "u1001");
		intent.putExtra("cid", "c1");
		intent.putExtra("catId", "t1");
		intent.putExtra("title", "数学");
		// Only create() is run: the choice screen just forwards the click, and its started intent,
		// extras included, opens the rival screen.
		ChoiceRivalActivity choice = Robolectric.buildActivity(ChoiceRivalActivity.class, intent).create().get();
		choice.findViewById(R.id.choice_txl).performClick();
		intent = shadowOf(choice).getNextStartedActivity();
		// Granted before the rival screen is built, so it can read the contacts as it starts.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
		PkChoiceRivalActivity act = Robolectric.buildActivity(PkChoiceRivalActivity.class, intent).setup().get();
		ListView list = (ListView) act.findViewById(R.id.pk_rival_Listview);
		waitForList(list);
		ListAdapter adapter = list.getAdapter();
		// The two contacts who are users come first as u1002 and u1003. The third keeps its
		// contact name as nickname.
		assertEquals(3, adapter.getCount());
		assertEquals("u1002", ((PersonInfo) adapter.getItem(0)).getUserId());
		assertEquals("u1003", ((PersonInfo) adapter.getItem(1)).getUserId());
		assertEquals("王老师", ((PersonInfo) adapter.getItem(2)).getNickName());

		Button pk = (Button) adapter.getView(0, null, list).findViewById(R.id.pk_btn);
		assertEquals("PK  TA", pk.getText().toString());
		pk.performClick();
		Intent started = shadowOf(act).getNextStartedActivity();
		assertEquals(PKActivity.class.getName(), started.getComponent().getClassName());
		assertEquals("u1002", started.getStringExtra("pkId"));
		// A from value of 1 together with pkId marks the PK as aimed at a chosen person.
		assertEquals(1, started.getIntExtra("from", 0));
		assertEquals("t1", started.getStringExtra("catId"));
		assertEquals("娜娜", ((PersonInfo) started.getSerializableExtra("rivalInfo")).getNickName());

		Button invite = (Button) adapter.getView(2, null, list).findViewById(R.id.pk_btn);
		assertEquals("邀请  TA", invite.getText().toString());
		invite.performClick();
		Intent sms = shadowOf(act).getNextStartedActivity();
		// The dashed number reaches the SMS intent with its separators removed.
		assertEquals("smsto://13912345678", sms.getDataString());
		assertEquals("邀请你一起来刷题PK，下载地址：http://app.stub.example/download/app.apk", sms.getStringExtra("sms_body"));

		((EditText) act.findViewById(R.id.filter_edit)).setText("wang");
		// Typing "wang" leaves only the third contact, so the filter matches more than the literal
		// name text.
		assertEquals(1, list.getAdapter().getCount());
		assertEquals("王老师", ((PersonInfo) list.getAdapter().getItem(0)).getNickName());
	}

	@Test
	public void theContactsAreReadOnlyOnceTheUserAllowsIt() throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), PkChoiceRivalActivity.class)
				.putExtra("userId", "u1001");
		PkChoiceRivalActivity act = Robolectric.buildActivity(PkChoiceRivalActivity.class, intent).setup().get();
		// Built without the permission, the screen requests READ_CONTACTS and leaves the list
		// without an adapter.
		assertEquals(Manifest.permission.READ_CONTACTS, shadowOf(act).getLastRequestedPermission().requestedPermissions[0]);
		ListView list = (ListView) act.findViewById(R.id.pk_rival_Listview);
		assertNull(list.getAdapter());

		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
		// Request code 1 with a granted result starts the load. The shadow grant comes first, so a
		// permission check made during loading passes.
		act.onRequestPermissionsResult(1, new String[] { Manifest.permission.READ_CONTACTS },
				new int[] { PackageManager.PERMISSION_GRANTED });
		waitForList(list);
		assertEquals(3, list.getAdapter().getCount());
	}
}
