/*
 * Builds the contact-based opponent picker. Once contact reading is allowed, loadContacts reads
 * every phone contact into contacts and sends their cleaned numbers, with userId, to the server.
 * mHandler takes the reply on the main thread and builds rivals: first the returned users, then
 * the contacts not among them. It then hands rivals to a PkContactsAdapter. The filter box narrows
 * the adapter's list through filterData, which does nothing until that reply has created the
 * adapter. The adapter's clickPk callback opens PKActivity with this screen's extras plus the
 * chosen rival.
 */
package com.drasanix.fengyun.pk;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.ContactsContract;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.drasanix.fengyunfun.activity.R;
import com.drasanix.list.adapter.PkContactsAdapter;
import com.drasanix.modle.PersonInfo;
import com.drasanix.myview.ClearEditText;
import com.drasanix.tools.CharacterParser;
import com.evnoza.req.ReqTaskMonitor;
import com.evnoza.req.RequestWrap;
import com.evnoza.req.RspData;
import com.evnoza.req.param.ReqParamsData;
import com.evnoza.rsp.been.RspContactsData;

import java.util.ArrayList;
import java.util.List;

/**
 * 通讯录选对手: 手机联系人中已注册的可以PK，未注册的可以短信邀请
 */
public class PkChoiceRivalActivity extends PkBaseActivity {

	/**
	 * Intent extras read in onCreate and forwarded unchanged to PKActivity by clickPk.
	 */
	private String userId;
	private String cid;
	private String catId;
	private String title;
	private ListView rivalListView;
	private PkContactsAdapter adapter;
	/**
	 * Every phone contact read by loadContacts, in cursor order, with its number cleaned of spaces
	 * and hyphens.
	 */
	private List<PersonInfo> contacts = new ArrayList<PersonInfo>();
	/**
	 * Full list shown in the list view; filterData only reads it, so clearing the filter can
	 * always restore it.
	 */
	private List<PersonInfo> rivals = new ArrayList<PersonInfo>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pk_choice_rival_activity);
		ImageButton backBtn = (ImageButton) findViewById(R.id.back);
		backBtn.setImageResource(R.drawable.back_background);
		backBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		((TextView) findViewById(R.id.top_title)).setText("通讯录");
		userId = getIntent().getStringExtra("userId");
		cid = getIntent().getStringExtra("cid");
		catId = getIntent().getStringExtra("catId");
		title = getIntent().getStringExtra("title");
		rivalListView = (ListView) findViewById(R.id.pk_rival_Listview);
		((ClearEditText) findViewById(R.id.filter_edit))
				.addTextChangedListener(new TextWatcher() {
					@Override
					public void onTextChanged(CharSequence s, int start,
							int before, int count) {
						// Filters on every keystroke, so deleting the text brings back the whole
						// list.
						filterData(s.toString());
					}

					@Override
					public void beforeTextChanged(CharSequence s, int start,
							int count, int after) {
					}

					@Override
					public void afterTextChanged(Editable s) {
					}
				});
		// From API 23 the permission must be granted at run time; below that, or when it is
		// already granted, contacts load at once.
		if (Build.VERSION.SDK_INT >= 23
				&& checkSelfPermission(Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED) {
			requestPermissions(new String[] { Manifest.permission.READ_CONTACTS }, 1);
		} else {
			loadContacts();
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode,
			String[] permissions, int[] grantResults) {
		// Contacts load only if the single requested permission was granted; on denial or cancel
		// (empty grantResults) no request is sent and the list stays empty.
		if (grantResults.length > 0
				&& grantResults[0] == PackageManager.PERMISSION_GRANTED) {
			loadContacts();
		}
	}

	private void loadContacts() {
		// 读手机联系人，号码去掉空格和横线后交给服务器查哪些已注册
		StringBuilder phones = new StringBuilder();
		Cursor cursor = getContentResolver().query(
				ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
				new String[] {
						ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
						ContactsContract.CommonDataKinds.Phone.NUMBER }, null,
				null, null);
		while (cursor.moveToNext()) {
			PersonInfo contact = new PersonInfo();
			contact.setNickName(cursor.getString(0));
			// The cleaned form is both sent to the server and later compared with the returned
			// numbers, e.g. "138 0013-8000" becomes "13800138000".
			contact.setPhone(cursor.getString(1).replaceAll("[ -]", ""));
			contacts.add(contact);
			// A comma is added only once the builder is non-empty, giving e.g. "111,222,333" with
			// no leading separator.
			phones.append(phones.length() > 0 ? "," : "").append(
					contact.getPhone());
		}
		cursor.close();

		// ReqParam1 is the comma-joined number list and ReqParam2 the current user; the reply
		// comes back to mHandler as request 6.
		ReqParamsData params = new ReqParamsData();
		params.setReqParam1(phones.toString());
		params.setReqParam2(userId);
		RequestWrap req = new RequestWrap(this, mHandler, params,
				"http://www.quizserver.example/api/app.ashx?op=6", 6);
		ReqTaskMonitor.getInstance().addReqTask(req, 1);
	}

	/**
	 * Created during construction on the main thread, so it runs there and can touch views
	 * directly; msg.what tells error codes from a normal reply whose obj is RspData.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case RequestWrap.RQST_PROG_ERR:
			case RequestWrap.RQST_NET_ERR:
				Toast.makeText(PkChoiceRivalActivity.this,
						getString(R.string.net_err), Toast.LENGTH_SHORT).show();
				break;
			case RequestWrap.RQST_NET_NO_AVAI:
				Toast.makeText(PkChoiceRivalActivity.this,
						getString(R.string.no_avilable_net), Toast.LENGTH_SHORT)
						.show();
				break;
			case RequestWrap.RQST_NOR:
				RspContactsData data = ((RspData) msg.obj).getContactsData();
				// A missing contacts block counts as bad data: no adapter is made, so the list
				// stays empty and filtering stays disabled.
				if (data == null) {
					Toast.makeText(PkChoiceRivalActivity.this,
							getString(R.string.data_err), Toast.LENGTH_SHORT)
							.show();
					return;
				}
				// 已注册的在前，其余联系人在后(按号码去掉已注册的)
				List<String> userPhones = new ArrayList<String>();
				for (PersonInfo p : data.getContactsInfos()) {
					rivals.add(p);
					userPhones.add(p.getPhoneNumber());
				}
				// Keeps only contacts whose number is not among the returned users, e.g. contacts
				// A(111) and B(222) with the server returning the user at 222 give rivals = [that
				// user, A].
				for (PersonInfo c : contacts) {
					if (!userPhones.contains(c.getPhone())) {
						rivals.add(c);
					}
				}
				// The download tip and Android download link are concatenated with no separator
				// into one string for the adapter.
				adapter = new PkContactsAdapter(PkChoiceRivalActivity.this,
						rivals, userId, data.getDownTip() + data.getDownUrlAndriod(), clickPk);
				rivalListView.setAdapter(adapter);
				break;
			}
		}
	};

	/**
	 * The adapter calls this when a PK is chosen; it sends from=1, the same value PkRadarActivity
	 * sends.
	 */
	private PkContactsAdapter.ClickPk clickPk = new PkContactsAdapter.ClickPk() {
		@Override
		public void onClickPk(String pkId, PersonInfo personInfo) {
			Intent i = new Intent(PkChoiceRivalActivity.this, PKActivity.class);
			i.putExtra("userId", userId);
			i.putExtra("cid", cid);
			i.putExtra("title", title);
			i.putExtra("catId", catId);
			i.putExtra("from", 1);
			i.putExtra("pkId", pkId);
			i.putExtra("rivalInfo", personInfo);
			startActivity(i);
		}
	};

	/**
	 * 按名字或其拼音首部过滤
	 */
	private void filterData(String filterStr) {
		// Before the server reply there is no adapter, so typing early is ignored.
		if (adapter == null) {
			return;
		}
		List<PersonInfo> filterList = new ArrayList<PersonInfo>();
		// Empty text passes the rivals list itself, not a copy.
		if (TextUtils.isEmpty(filterStr)) {
			filterList = rivals;
		} else {
			CharacterParser characterParser = CharacterParser.getInstance();
			for (PersonInfo p : rivals) {
				String name = p.getNickName();
				// A name matches if it contains filterStr anywhere (case-sensitive), or if
				// CharacterParser.getSelling(name) starts with it.
				if (name.indexOf(filterStr) != -1
						|| characterParser.getSelling(name).startsWith(filterStr)) {
					filterList.add(p);
				}
			}
		}
		adapter.updateListView(filterList);
	}
}
