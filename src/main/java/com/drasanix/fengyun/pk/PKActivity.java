/*
 * Shows the rules and both players before a PK match, then hands off to the timer screen. onCreate
 * reads the match extras and fills in the user's own name and photo from the stored profile and
 * the rival's from the passed PersonInfo. It also sends a DealMsg call over the hub and queues a
 * request for the rules of the given cid. The reply reaches mHandler, which stores the time limit
 * and shows the rule text. The start button then forwards a set of extras chosen by the from value
 * and closes this screen, while hub pushes arrive in onReceiveMessage.
 */
package com.drasanix.fengyun.pk;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.drasanix.data.PersonInfoHelper;
import com.drasanix.fengyun.pk.model.PKClientMsg;
import com.drasanix.fengyunfun.activity.MainActivity;
import com.drasanix.fengyunfun.activity.R;
import com.drasanix.modle.PersonInfo;
import com.drasanix.myview.CircularImage;
import com.drasanix.tools.HNZLog;
import com.google.gson.Gson;
import com.evnoza.req.ReqTaskMonitor;
import com.evnoza.req.RequestWrap;
import com.evnoza.req.RspData;
import com.evnoza.req.param.ReqParamsData;
import com.evnoza.rsp.been.PKRuleDesc;
import com.evnoza.rsp.been.PkRule;
import com.bralabex.signala.hubs.HubInvokeCallback;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * @Description 对战详情界面
 */
public class PKActivity extends PkBaseActivity {
	private ImageButton backBtn;
	private ImageButton setBtn;
	private TextView topTitle;

	private String cid;
	private String userId;
	private String catId;
	private String title;
	/**
	 * Read from the pkId extra and forwarded to the timer screen as pkRivalId for the from values
	 * 1 to 3.
	 */
	private String pkRivalId;

	private PersonInfoHelper personHelper;
	private PersonInfo personInfo;
	private PersonInfo rivalInfo;

	/**
	 * Stays 0 until the rules reply sets it, so a start tap before that reply forwards 0.
	 */
	private int LimitSeconds;

	private CircularImage send_pk_img;
	private CircularImage receive_pk_img;
	private TextView send_pk_name;
	private TextView receive_pk_name;
	private TextView pk_rules;

	private Button startPk;

	/**
	 * 0-普通，1-叫战，2-接战 3-随机对战 4-面对面PK
	 */
	private int from;// 来源

	/**
	 * FacetofacePKActivity puts its trimmed input here; it is forwarded only when from is 4.
	 */
	private String faceNum;// 面对面输入的验证码

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.pk_activity);

		backBtn = (ImageButton) findViewById(R.id.back);
		backBtn.setImageResource(R.drawable.back_background);
		setBtn = (ImageButton) findViewById(R.id.top_right);
		setBtn.setVisibility(View.GONE);
		topTitle = (TextView) findViewById(R.id.top_title);
		title = getIntent().getStringExtra("title");
		topTitle.setText("Pk规则");

		send_pk_img = (CircularImage) findViewById(R.id.send_pk_img);
		receive_pk_img = (CircularImage) findViewById(R.id.receive_pk_img);

		send_pk_name = (TextView) findViewById(R.id.send_pk_name);
		receive_pk_name = (TextView) findViewById(R.id.receive_pk_name);

		pk_rules = (TextView) findViewById(R.id.pk_rules);

		/* 监听 */
		backBtn.setOnClickListener(onClick);

		startPk = (Button) findViewById(R.id.start_pk);
		startPk.setOnClickListener(onClick);

		cid = getIntent().getStringExtra("cid");
		userId = getIntent().getStringExtra("userId");
		catId = getIntent().getStringExtra("catId");
		// A missing from extra defaults to 0, the plain case.
		from = getIntent().getIntExtra("from", 0);
		pkRivalId = getIntent().getStringExtra("pkId");
		// May be null, for example when the caller does not pass it; the rival's name and photo
		// are then left as laid out.
		rivalInfo = (PersonInfo) getIntent().getSerializableExtra("rivalInfo");
		faceNum = getIntent().getStringExtra("code");

		personHelper = new PersonInfoHelper(this);
		personInfo = personHelper.queryIdData(this, userId);

		if (personInfo != null) {
			send_pk_name.setText(personInfo.getNickName());
			if (!TextUtils.isEmpty(personInfo.getPhotoFileName())) {
				// imageLoader and options are not declared in this class and are inherited from
				// PkBaseActivity.
				imageLoader.displayImage(personInfo.getPhotoFileName(),
						send_pk_img, options);
			}
		}

		if (rivalInfo != null) {
			receive_pk_name.setText(rivalInfo.getNickName());
			if (!TextUtils.isEmpty(rivalInfo.getPhotoFileName())) {
				imageLoader.displayImage(rivalInfo.getPhotoFileName(),
						receive_pk_img, options);
			}
		}

		JSONArray jsonArray = new JSONArray();
		jsonArray.put("2");
		jsonArray.put("");
		// The hub call's result and error are only logged; nothing on this screen waits for them.
		MainActivity.hub.Invoke("DealMsg", jsonArray, new HubInvokeCallback() {

			@Override
			public void OnResult(boolean succeeded, String response) {
				HNZLog.i("pkkkkkkk", response);
			}

			@Override
			public void OnError(Exception ex) {
				HNZLog.i("pkkk", ex.toString());
			}
		});

		ReqParamsData reqParams = new ReqParamsData();
		reqParams.setReqParam1(cid);

		RequestWrap req = new RequestWrap(PKActivity.this, mHandler,
				reqParams, "http://api.exam-app.example/api/app.ashx?op=17", 17);
		// The response is posted to mHandler as a Message whose what code selects the branch
		// there.
		ReqTaskMonitor.getInstance().addReqTask(req, 1);
	}

	View.OnClickListener onClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.back:
				finish();
				break;
			case R.id.start_pk:
				HNZLog.i("sss", userId);
				Intent intent = new Intent(PKActivity.this,
						PkTimerActivity.class);
				// Without a stored profile the timer screen gets no name and head, as it allows.
				String meName = personInfo == null ? null : personInfo.getNickName();
				String meHead = personInfo == null ? null : personInfo.getPhotoFileName();
				// Cases 1 to 3 also pass the from value, the rival id and the rival's PersonInfo;
				// case 4 passes the face-to-face code instead of those.
				switch (from) {
				case 0:
					intent.putExtra("userId", userId);
					intent.putExtra("meName", meName);
					intent.putExtra("meHead", meHead);
					intent.putExtra("personInfo", personInfo);
					intent.putExtra("LimitSeconds", LimitSeconds);
					intent.putExtra("cid", cid);
					intent.putExtra("catId", catId);
					startActivity(intent);
					break;
				case 1:
				case 2:
				case 3:
					// 叫战
					// 接战
					intent.putExtra("userId", userId);
					intent.putExtra("meName", meName);
					intent.putExtra("meHead", meHead);
					intent.putExtra("personInfo", personInfo);
					intent.putExtra("LimitSeconds", LimitSeconds);
					intent.putExtra("cid", cid);
					intent.putExtra("catId", catId);
					intent.putExtra("from", from);
					intent.putExtra("pkRivalId", pkRivalId);
					intent.putExtra("rivalInfo", rivalInfo);
					startActivity(intent);
					break;
				case 4:
					// 面对面
					intent.putExtra("userId", userId);
					intent.putExtra("meName", meName);
					intent.putExtra("meHead", meHead);
					intent.putExtra("personInfo", personInfo);
					intent.putExtra("cid", cid);
					intent.putExtra("catId", catId);
					intent.putExtra("from", from);
					intent.putExtra("code", faceNum);
					startActivity(intent);
					break;
				}
				// Runs for every from value, so this screen leaves the back stack; for a from
				// outside 0 to 4 no timer screen is started but the screen still closes.
				finish();
				break;
			}
		}
	};

	/**
	 * Created on the thread that builds the activity, so the request result is handled on that
	 * thread and can touch views directly.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {

			// Both error codes show the same network error toast.
			case RequestWrap.RQST_PROG_ERR:
				Toast.makeText(PKActivity.this, getString(R.string.net_err),
						Toast.LENGTH_SHORT).show();
				break;
			case RequestWrap.RQST_NET_ERR:
				Toast.makeText(PKActivity.this, getString(R.string.net_err),
						Toast.LENGTH_SHORT).show();
				break;
			case RequestWrap.RQST_NET_NO_AVAI:
				Toast.makeText(PKActivity.this,
						getString(R.string.no_avilable_net), Toast.LENGTH_SHORT)
						.show();
				break;
			case RequestWrap.RQST_NOR:// 获取PK规则
				RspData rspData = (RspData) msg.obj;
				// A reply with no data object shows the data error toast; one with data but no
				// PkRule changes nothing.
				if (rspData == null) {
					Toast.makeText(PKActivity.this,
							getString(R.string.data_err), Toast.LENGTH_SHORT)
							.show();
				} else {
					PkRule pkRule = rspData.getPkRule();
					if (pkRule != null) {
						LimitSeconds = pkRule.getLimitSeconds();
						// RDesc is itself a JSON string. It is parsed into PKRuleDesc, and its
						// three parts are shown as a numbered list; an empty RDesc shows none.
						String rule = pkRule.getRDesc();// 规则描述json对应的PKRuleDesc
						Gson gson = new Gson();
						PKRuleDesc pkRuleDesc = gson.fromJson(
								rule, PKRuleDesc.class);
						if (pkRuleDesc != null)
							pk_rules.setText("1." + pkRuleDesc.getW1() + "\n2."
									+ pkRuleDesc.getW2() + "\n3."
									+ pkRuleDesc.getW3());
					}
				}
				break;

			default:
				break;
			}
		}
	};

	@Override
	protected void onResume() {
		super.onResume();
	}

	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onReceiveMessage(String rep) {
		super.onReceiveMessage(rep);
		HNZLog.i("PkActivity", rep);
		try {
			JSONObject obj = new JSONObject(rep);
			// The push is read as an object whose A array holds an int state at index 0 and, at
			// index 1, a JSON string that Gson reads as PKClientMsg; any exception while parsing
			// ends the method with no effect.
			JSONArray msg = obj.getJSONArray("A");
			if (msg != null) {
				int state = msg.getInt(0);
				String dataObj = msg.getString(1);

				Gson gson = new Gson();
				PKClientMsg clientMsg = gson.fromJson(dataObj,
						PKClientMsg.class);

				switch (state) {
				case 8:
					clientMsg.getInvokeStatus();
					break;

				default:
					break;
				}
			}
		} catch (Exception e) {

		}
	}
}
