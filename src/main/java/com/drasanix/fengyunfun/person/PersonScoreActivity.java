/*
 * Shows the records returned for the user in a PinnedHeaderListView. onCreate sets up the header
 * bar, reads the user id from the launching intent and queues one request for page index "0" with
 * size "100". mHandler builds a CustomAdapter from the reply data and sets it as both the list's
 * adapter and its scroll listener, or shows a toast for the failure code.
 */
package com.drasanix.fengyunfun.person;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.drasanix.fengyun.pk.PkBaseActivity;
import com.drasanix.fengyunfun.activity.R;
import com.drasanix.list.adapter.CustomAdapter;
import com.drasanix.myview.PinnedHeaderListView;
import com.evnoza.req.ReqTaskMonitor;
import com.evnoza.req.RequestWrap;
import com.evnoza.req.RspData;
import com.evnoza.req.param.ReqParamsData;
import com.evnoza.rsp.been.RspScoreData;

/**
 * 
 * @ClassName: PersonScoreActivity 
 * @Description: 我的财富
 *
 */
public class PersonScoreActivity extends PkBaseActivity {
	private ImageButton backBtn, setBtn;
	private TextView topTitle;// 头部栏标题
	private PinnedHeaderListView score_listview;
	private String userId;
	/**
	 * For RQST_NOR, msg.obj is read as RspData. A null RspData shows data_err, and a null
	 * RspScoreData leaves the list untouched with no toast. Both program and network errors show
	 * net_err.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case RequestWrap.RQST_NOR:
				RspData mRspData = (RspData) msg.obj;
				if (mRspData == null) {
					Toast.makeText(PersonScoreActivity.this,
							getString(R.string.data_err), Toast.LENGTH_SHORT)
							.show();
					return;
				}
				RspScoreData mRspScoreData = mRspData.getRspScoreData();
				if (mRspScoreData != null) {
					CustomAdapter customAdapter = new CustomAdapter(
							PersonScoreActivity.this, mRspScoreData.getData());
					score_listview.setAdapter(customAdapter);
					// The same CustomAdapter instance also gets the list's scroll events, so it
					// must be the object passed to both calls.
					score_listview.setOnScrollListener(customAdapter);
				}
				break;

			case RequestWrap.RQST_PROG_ERR:
				Toast.makeText(PersonScoreActivity.this,
						getString(R.string.net_err), Toast.LENGTH_SHORT).show();
				break;

			case RequestWrap.RQST_NET_ERR:
				Toast.makeText(PersonScoreActivity.this,
						getString(R.string.net_err), Toast.LENGTH_SHORT).show();
				break;

			case RequestWrap.RQST_NET_NO_AVAI:
				Toast.makeText(PersonScoreActivity.this,
						getString(R.string.no_avilable_net), Toast.LENGTH_SHORT)
						.show();
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_person_score);
		backBtn = (ImageButton) findViewById(R.id.back);
		backBtn.setImageResource(R.drawable.back_background);
		setBtn = (ImageButton) findViewById(R.id.top_right);
		setBtn.setVisibility(View.GONE);
		topTitle = (TextView) findViewById(R.id.top_title);
		topTitle.setText("我的财富");

		userId = getIntent().getStringExtra("userId");
		score_listview = (PinnedHeaderListView) findViewById(R.id.score_listview);
		// Item clicks are handled but do nothing.
		score_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long arg3) {

			}
		});
		ReqParamsData mReqParamsData = new ReqParamsData();
		mReqParamsData.setReqParam1(userId);
		// The page index "0" and size "100" go as strings in one request. No later page is ever
		// requested from this screen.
		mReqParamsData.setReqParam2("0");
		mReqParamsData.setReqParam3("100");
		RequestWrap req = new RequestWrap(this, mHandler, mReqParamsData,
				"http://www.app-server.example/api/app.ashx?op=31",
				31);
		// The reply comes back through mHandler, which is given to the RequestWrap above. Until it
		// arrives, the list has no adapter.
		ReqTaskMonitor mReqTaskMonitor = ReqTaskMonitor.getInstance();
		mReqTaskMonitor.addReqTask(req, 1);
		backBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();

			}
		});
	}
}
