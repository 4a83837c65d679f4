/*
 * Daily sign-in reward screen. On creation it reads "userId" from the launching intent and queues
 * request 6000, whose reply goes to mHandler. mHandler shows the login streak, fills the reward
 * grid and stores a per-user, per-day flag in the "login_reward" preferences. The claim button
 * queues request 6001, whose reply goes to receiveHandler; status 0 there opens MainActivity. The
 * back image button and the hardware back key behave differently: the first only finishes, while
 * the second opens MainActivity.
 */
package com.drasanix.fengyunfun.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.drasanix.tools.DrasanixTools;
import com.evnoza.req.ReqTaskMonitor;
import com.evnoza.req.RequestWrap;
import com.evnoza.req.RspData;
import com.evnoza.req.param.ReqParamsData;
import com.evnoza.rsp.been.LoginReward;
import com.evnoza.rsp.been.RspLoginReward;

import java.util.List;

/**
 * 签到界面
 * 
 */
@SuppressLint("HandlerLeak")
public class SignActivity extends Activity {
	private ImageButton backBtn, setBtn;
	private TextView topTitle, sign_days;
	/**
	 * Screen width in pixels, measured in onCreate and passed to each new grid adapter.
	 */
	private int width;
	/**
	 * Sent as the parameter of both requests, used in the preferences key and forwarded to
	 * MainActivity.
	 */
	private String userId;
	private GridView sign_gridview;
	private Button receive_reward_btn;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sign);
		backBtn = (ImageButton) findViewById(R.id.sign_back);
		backBtn.setImageResource(R.drawable.back_background);
		backBtn.setOnClickListener(onClick);
		sign_days = (TextView) findViewById(R.id.sign_days);
		sign_gridview = (GridView) findViewById(R.id.sign_gridview);
		receive_reward_btn = (Button) findViewById(R.id.receive_reward_btn);
		receive_reward_btn.setOnClickListener(onClick);
		// Measured before the request is queued, so width is set by the time mHandler builds the
		// adapter.
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		width = dm.widthPixels;
		userId = getIntent().getStringExtra("userId");

		// 请求服务器获取登陆奖励的信息
		ReqParamsData paramsData = new ReqParamsData();
		paramsData.setReqParam1(userId);
		// Request id 6000; the reward-info reply is delivered to mHandler on the main thread.
		RequestWrap req = new RequestWrap(this, mHandler, paramsData,
				"http://www.service.example/api/app.ashx?op=6000", 6000);
		ReqTaskMonitor.getInstance().addReqTask(req, 1);
	}

	/**
	 * Shared by the back image button and the claim button, told apart by view id.
	 */
	View.OnClickListener onClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.sign_back:
				// Only closes this screen, unlike the hardware back key below.
				finish();
				break;

			case R.id.receive_reward_btn:// 领取奖励的button
				// 将领取奖励发送给服务器
				ReqParamsData paramsData = new ReqParamsData();
				paramsData.setReqParam1(userId);
				// Uses receiveHandler so the claim reply takes the navigation path instead of
				// redrawing the grid.
				RequestWrap req = new RequestWrap(SignActivity.this,
						receiveHandler, paramsData,
						"http://www.service.example/api/app.ashx?op=6001",
						6001);
				ReqTaskMonitor.getInstance().addReqTask(req, 1);
				break;

			default:
				break;
			}
		}
	};

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean ret;
		// The back key opens MainActivity with the same userId instead of returning to the
		// previous screen, then finishes this one; it consumes the event.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// 跳转到个人中心界面
			Intent intent = new Intent(SignActivity.this, MainActivity.class);
			intent.putExtra("userId", userId);
			startActivity(intent);
			finish();
			ret = true;

		} else {
			ret = super.onKeyDown(keyCode, event);
		}

		return ret;
	}

	/**
	 * Handles the reward-info reply: the three error codes each show a toast, and RQST_NOR carries
	 * a RspData in msg.obj.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case RequestWrap.RQST_PROG_ERR:
				Toast.makeText(SignActivity.this,
						getString(R.string.net_err), Toast.LENGTH_SHORT).show();
				break;
			case RequestWrap.RQST_NET_NO_AVAI:
				Toast.makeText(SignActivity.this,
						getString(R.string.no_avilable_net), Toast.LENGTH_SHORT)
						.show();
				break;
			case RequestWrap.RQST_NET_ERR:
				Toast.makeText(SignActivity.this,
						getString(R.string.net_err), Toast.LENGTH_SHORT).show();
				break;
			case RequestWrap.RQST_NOR: {
				RspData rspData = (RspData) msg.obj;
				// A normal status with no payload is reported as a data error.
				if (null == rspData) {
					Toast.makeText(SignActivity.this,
							getString(R.string.data_err), Toast.LENGTH_SHORT)
							.show();
				} else {
					RspLoginReward loginReward = rspData.getLoginReward();
					// With no reward data nothing is drawn and no flag is stored.
					if (loginReward != null) {
						// Appending "" turns the int into a String; setText(int) would treat the
						// number as a resource id.
						sign_days.setText(loginReward.getContinueLoginDays()
								+ "");

						// 将奖励信息展现到网格视图上
						MyGalleryAdapter adapter = new MyGalleryAdapter(
								SignActivity.this, width,
								loginReward.getLoginRewards(),
								loginReward.getContinueLoginDays());
						// A fresh adapter is built for each reply rather than updated through
						// refeshData.
						sign_gridview.setAdapter(adapter);

						// 将是否已经领取当天的奖励保存在本地
						SharedPreferences spf = getSharedPreferences(
								"login_reward", MODE_PRIVATE);
						// Key example: userId "u1" with day string D gives key "u1-D"; it is set
						// to true as soon as the info loads.
						String day = DrasanixTools.getTimeStr();
						Editor editor = spf.edit();
						editor.putBoolean(userId + "-" + day, true);
						editor.commit();
					}
				}
				break;
			}
			}
		}
	};

	@SuppressLint("HandlerLeak")
	private Handler receiveHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case RequestWrap.RQST_PROG_ERR:
				Toast.makeText(SignActivity.this,
						getString(R.string.net_err), Toast.LENGTH_SHORT).show();
				break;
			case RequestWrap.RQST_NET_NO_AVAI:
				Toast.makeText(SignActivity.this,
						getString(R.string.no_avilable_net), Toast.LENGTH_SHORT)
						.show();
				break;
			case RequestWrap.RQST_NET_ERR:
				Toast.makeText(SignActivity.this,
						getString(R.string.net_err), Toast.LENGTH_SHORT).show();
				break;
			case RequestWrap.RQST_NOR: {
				RspData rspData = (RspData) msg.obj;
				if (null == rspData) {
					Toast.makeText(SignActivity.this,
							getString(R.string.data_err), Toast.LENGTH_SHORT)
							.show();
					break;
				} else {
					// 0：领取成功，其他失败；
					int state = rspData.getStatus();
					// Any non-zero status leaves the user on this screen with no message.
					if (state == 0) {
						// 跳转到个人中心界面
						Intent intent = new Intent(SignActivity.this,
								MainActivity.class);
						intent.putExtra("userId", userId);
						startActivity(intent);
						finish();
					}
				}
				break;
			}
			}
		}
	};

	// 网格视图的适配器
	class MyGalleryAdapter extends BaseAdapter {
		/**
		 * May be null; getCount then reports 0, so getView is never called.
		 */
		private List<LoginReward> list;
		private Context context;
		/**
		 * continueLoginDays is the current streak; the grid cell with the same day number is
		 * highlighted.
		 */
		private int width, continueLoginDays;
		LayoutInflater inflater;
		int temp;

		public MyGalleryAdapter(Context context, int width,
				List<LoginReward> topicList, int continueLoginDays) {
			this.context = context;
			this.list = topicList;
			this.width = width;
			this.continueLoginDays = continueLoginDays;
			this.inflater = LayoutInflater.from(context);
		}

		public int getCount() {
			// Null and empty lists both give 0, so the grid renders empty.
			return list != null && list.size() > 0 ? list.size() : 0;
		}

		public Object getItem(int position) {
			return list.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View view, ViewGroup parent) {
			ViewHolder mHolder = null;
			// Inflates only when no recycled view is given and caches its children in a ViewHolder
			// tag for reuse.
			if (view == null) {
				mHolder = new ViewHolder();
				view = LayoutInflater.from(context).inflate(
						R.layout.reward_grid_item, null);
				mHolder.imageView = (ImageView) view
						.findViewById(R.id.reward_img);
				mHolder.name = (TextView) view.findViewById(R.id.reward_name);
				mHolder.reward_day = (TextView) view
						.findViewById(R.id.reward_day);
				mHolder.reward_ll = (LinearLayout) view
						.findViewById(R.id.reward_ll);
				view.setTag(mHolder);
			} else {
				mHolder = (ViewHolder) view.getTag();
			}
			// Both branches set a background because recycled views keep their old one; for
			// example, with a streak of 3 only the "第3天" cell gets R.color.background.
			if (continueLoginDays == list.get(position)
					.getContinuationLogonDays()) {
				mHolder.reward_ll.setBackgroundResource(R.color.background);
			} else {
				mHolder.reward_ll.setBackgroundResource(R.color.griditems_bg);
			}
			mHolder.reward_day.setText(("第"
					+ list.get(position).getContinuationLogonDays() + "天"));
			// Diamonds win: any positive diamond count shows the diamond icon and count; otherwise
			// gold is shown with the points value, even when that is 0.
			if (list.get(position).getRewardDiamond() > 0) {
				mHolder.imageView.setImageResource(R.drawable.diamonds_icon);
				mHolder.name.setText("钻石"
						+ list.get(position).getRewardDiamond() + "枚");
			} else {
				mHolder.imageView.setImageResource(R.drawable.gold_icon);
				mHolder.name.setText("金币"
						+ list.get(position).getRewardPoints() + "枚");
			}
			return view;
		}

		/**
		 * Replaces the list and asks the grid to redraw.
		 */
		public void refeshData(List<LoginReward> topicList) {
			this.list = topicList;
			notifyDataSetChanged();
		}

		/**
		 * Holds the looked-up child views of one grid cell so findViewById runs once per inflated
		 * view.
		 */
		class ViewHolder {
			private ImageView imageView;
			private TextView name;
			TextView reward_day;
			LinearLayout reward_ll;
		}
	}
}
