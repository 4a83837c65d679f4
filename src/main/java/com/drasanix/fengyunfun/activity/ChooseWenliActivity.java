/*
 * Lets a user pick one of two course types (理科 or 文科), saves the choice on the device, sends it to
 * the server, and then moves on according to how the screen was opened. onCreate reads the user
 * id, nickname, head image URL and an int "from" flag from the launching Intent, and wires the
 * back button and both choice buttons to one shared listener. A choice click stores the chosen id
 * and name in fields, saves them through MySharePreferences and queues an update request; the
 * reply arrives at mHandler. On a status-0 reply with from == 1, the id and name go back to the
 * caller as the activity result. With any other from value, the handler continues the login flow
 * to MainActivity or SignActivity.
 */
package com.drasanix.fengyunfun.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.drasanix.myview.CircularImage;
import com.drasanix.tools.DrasanixTools;
import com.drasanix.tools.MySharePreferences;
import com.evnoza.req.ReqTaskMonitor;
import com.evnoza.req.RequestWrap;
import com.evnoza.req.RspData;
import com.evnoza.req.param.UpdateUserInfoReq;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 业务：选择课程类别页面
 */
public class ChooseWenliActivity extends Activity {
	/**
	 * Fixed course type id that is sent and saved when 文科 is chosen; the next constant is the id
	 * for 理科.
	 */
	public static final String WENKE_COURSETYP = "d21e26ea-3d53-4ce1-8aff-e0816e608087";
	public static final String LIKE_COURSETYP = "f5de805a-8c96-40e8-9297-de298dd9c356";
	private ImageView back;
	private Button chooseWen;
	private Button chooseLi;
	private TextView nickName;
	private CircularImage headImg;
	private DisplayImageOptions options;
	private String userId;
	/**
	 * These two fields are written on each click and read only in mHandler, so the success path
	 * reports whichever button was pressed last before the reply arrived.
	 */
	private String courseTypeName;
	private String courseTypeId;
	
	/**
	 * Defaults to 0 when the extra is absent; only the value 1 makes a successful reply return a
	 * result instead of entering the login flow.
	 */
	private int from = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.choos_wenli);
		back = (ImageView) findViewById(R.id.choose_wenli_back);
		nickName = (TextView) findViewById(R.id.choose_wenli_nickname);
		headImg = (CircularImage) findViewById(R.id.choose_wenli_head_img);
		chooseWen = (Button) findViewById(R.id.choose_wenke_btn);
		chooseLi = (Button) findViewById(R.id.choose_like_btn);
		Intent intent = getIntent();
		String headImgUrl = intent.getStringExtra("headImg");
		userId = intent.getStringExtra("userId");
		String nickNameStr = intent.getStringExtra("nickName");
		
		from = intent.getIntExtra("from", 0);
		
		
		nickName.setText(nickNameStr);
		ImageLoader.getInstance().displayImage(headImgUrl, headImg, options);
		back.setOnClickListener(onClick);
		chooseWen.setOnClickListener(onClick);
		chooseLi.setOnClickListener(onClick);
	}

	View.OnClickListener onClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			switch (v.getId()) {
			case R.id.choose_wenli_back: // 上一步
				finish();
				break;
			case R.id.choose_like_btn: // 更新选择理科
				// The choice is saved locally before the request is queued, so the stored course
				// type changes even when the server call later fails.
				courseTypeId = LIKE_COURSETYP;
				courseTypeName = "理科";
				UpdateUserInfoReq licourseType = new UpdateUserInfoReq();
				licourseType.setCourseType(LIKE_COURSETYP);
				licourseType.setUserId(userId);
				MySharePreferences spf = new MySharePreferences(ChooseWenliActivity.this);
				spf.saveCourseType(LIKE_COURSETYP, "理科");
				RequestWrap req1 = new RequestWrap(ChooseWenliActivity.this,
						mHandler, licourseType,
						"http://www.campus-app.example/api/app.ashx?op=29",
						29);
				// The shared ReqTaskMonitor runs the request, and its outcome comes back as a
				// Message to mHandler.
				ReqTaskMonitor.getInstance().addReqTask(req1, 1);
				break;
			// Same steps as the 理科 branch, using the 文科 id and name.
			case R.id.choose_wenke_btn: // 更新选择文科
				courseTypeId = WENKE_COURSETYP;
				courseTypeName = "文科";
				UpdateUserInfoReq courseType = new UpdateUserInfoReq();
				courseType.setCourseType(WENKE_COURSETYP);
				courseType.setUserId(userId);
				MySharePreferences spf1 = new MySharePreferences(ChooseWenliActivity.this);
				spf1.saveCourseType(WENKE_COURSETYP, "文科");
				RequestWrap req = new RequestWrap(ChooseWenliActivity.this,
						mHandler, courseType,
						"http://www.campus-app.example/api/app.ashx?op=29",
						29);
				ReqTaskMonitor.getInstance().addReqTask(req, 1);
				break;
			default:
				break;
			}
		}

	};

	/**
	 * Created as a field while the activity is constructed, so it is bound to the main thread's
	 * looper and may touch views; msg.what carries the RequestWrap outcome code.
	 */
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(android.os.Message msg) {
			RspData data;
			switch (msg.what) {
			case RequestWrap.RQST_PROG_ERR:
				Toast.makeText(ChooseWenliActivity.this,
						getString(R.string.net_err), Toast.LENGTH_SHORT).show();
				break;
			// 没有可用的网络
			case RequestWrap.RQST_NET_NO_AVAI:
				Toast.makeText(ChooseWenliActivity.this,
						getString(R.string.no_avilable_net), Toast.LENGTH_SHORT)
						.show();
				break;
			case RequestWrap.RQST_NET_ERR:
				Toast.makeText(ChooseWenliActivity.this,
						getString(R.string.net_err), Toast.LENGTH_SHORT).show();
				break;
			// 获得数据成功
			case RequestWrap.RQST_NOR:
				data = (RspData) msg.obj;
				if (data == null) {
					Toast.makeText(ChooseWenliActivity.this,
							getString(R.string.data_err), Toast.LENGTH_SHORT)
							.show();
					// Returning here ends handling just as break would; nothing else runs for this
					// message.
					return;
				}
				int status = data.getStatus();
				// A non-zero status leaves the screen open with no toast, so the user can press a
				// button again.
				if (status == 0) { // 修改课程类别成功

					if (from == 1){   // 更改理科文科，把结果返回给调用页面
						Intent i = new Intent();
						i.putExtra("courseTypeName", courseTypeName);
						i.putExtra("courseTypeId", courseTypeId);
						setResult(RESULT_OK, i);
						finish();
						
					} else {  // 登录流程进入
						SharedPreferences spf = getSharedPreferences("login_reward", MODE_PRIVATE);
						String day = DrasanixTools.getTimeStr();
						// The reward flag is keyed by userId, "-" and today's string from
						// DrasanixTools.getTimeStr(), so user "u1" on day string D reads "u1-D"; a
						// missing key counts as not yet received, which sends the user to
						// SignActivity.
						boolean isReceive = spf.getBoolean(userId+"-"+day, false);
						if (isReceive) { // 用户当天已经领过登录奖励，直接进主页面
							Intent intent = new Intent(ChooseWenliActivity.this,MainActivity.class);
							intent.putExtra("userId", userId);
							startActivity(intent);
							// Finishing after each launch keeps this screen off the back stack, so
							// Back from the next page does not return here.
							finish();
						} else {  // 用户当天还未领取登录奖励，跳转到签到页面
							Intent intent = new Intent(ChooseWenliActivity.this,SignActivity.class);
							intent.putExtra("userId", userId);
							startActivity(intent);
							finish();
						}
					}
				}

				break;
			}
		};
	};

}
