/*
 * Shows a 30-second countdown while a PK match is being set up, and starts that setup itself.
 * onCreate fills the user's panel, then, by the "from" extra, fills the rival's panel and sends
 * one DealMsg call on MainActivity.hub whose arguments are a type code string and a JSON object of
 * user, course and category ids. A Runnable on handler ticks once a second, drawing two digit
 * images and, in quick-start mode, cycling rival avatars that request 998 stores in headUrls
 * through mHandler. Hub states in onReceiveMessage, the back and start buttons, or the count
 * running out close the screen.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.drasanix.fengyun.pk.model.PKClientMsg;
import com.drasanix.fengyun.subject.PkSubjectActivity;
import com.drasanix.fengyunfun.activity.MainActivity;
import com.drasanix.fengyunfun.activity.R;
import com.drasanix.modle.PersonInfo;
import com.drasanix.myview.CircularImage;
import com.drasanix.tools.DrasanixTools;
import com.drasanix.tools.GlobalSetting;
import com.drasanix.tools.HNZLog;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.evnoza.req.ReqTaskMonitor;
import com.evnoza.req.RequestWrap;
import com.evnoza.req.RspData;
import com.bralabex.signala.hubs.HubInvokeCallback;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @ClassName: 快速PK计时器界面
 */
public class PkTimerActivity extends PkBaseActivity {
	/**
	 * Countdown in seconds. Each tick shows it as two digit images (tens and units) taken from
	 * DrasanixTools.Digital, so values above 99 cannot be displayed.
	 */
	private int recLen = 30;
	private ImageView timeten,timebit;
	private Button directStart;
	private int LimitSeconds;
	/**
	 * Entry mode from the "from" extra, 0 when absent; it picks the hub message sent in onCreate
	 * and decides whether avatars rotate.
	 */
	private int from;
	private String pkRivalId;
	private String cid;
	private String userId;
	private String catId;
	private String code;
	private String meName;
	private String meHead;
	private ImageButton back;
	private LinearLayout timer_bottom_bg;
	private TextView pk_timer_me_name,pk_timer_rival_name;
	private CircularImage pk_timer_me_head,pk_timer_rival_head;
	private ImageView pk_timer_me_level,pk_timer_rival_level;
	private TextView pk_timer_me_level_name,pk_timer_rival_level_name;
	private PersonInfo personInfo,rivalInfo;
	
	/**
	 * Stop flag for the countdown: once it is true the next tick neither redraws nor reschedules,
	 * so the loop ends.
	 */
	private boolean isStop=false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pk_timer_activity);
		timer_bottom_bg = (LinearLayout) findViewById(R.id.timer_bottom_bg);
		timeten = (ImageView) findViewById(R.id.timer_ten);
		timebit = (ImageView) findViewById(R.id.timer_bit);
		// The first tick runs a second later on the main thread, after onCreate has returned, so
		// the views it draws into are already assigned even though they are looked up below.
		handler.postDelayed(runnable, 1000);
		back = (ImageButton) findViewById(R.id.time_back);
		directStart = (Button) findViewById(R.id.pk_direct_startbtn);
		pk_timer_me_name = (TextView) findViewById(R.id.pk_timer_me_name);
		pk_timer_me_head = (CircularImage) findViewById(R.id.pk_timer_me_head_img);
		pk_timer_rival_name = (TextView) findViewById(R.id.pk_timer_rival_name);
		pk_timer_rival_head = (CircularImage) findViewById(R.id.pk_timer_rival_head_img);
		pk_timer_me_level = (ImageView) findViewById(R.id.pk_timer_me_level);
		pk_timer_me_level_name = (TextView) findViewById(R.id.pk_timer_me_level_name);
		pk_timer_rival_level = (ImageView) findViewById(R.id.pk_timer_rival_level);	
		pk_timer_rival_level_name = (TextView) findViewById(R.id.pk_timer_rival_level_name);
		
		back.setOnClickListener(onClick);
		directStart.setOnClickListener(onClick);
		
		Intent intent = getIntent();
		cid = intent.getStringExtra("cid");
		userId = intent.getStringExtra("userId");
		catId = intent.getStringExtra("catId");
		meName = intent.getStringExtra("meName");
		meHead = intent.getStringExtra("meHead");
		LimitSeconds = intent.getIntExtra("LimitSeconds",0);
		from = intent.getIntExtra("from",0);
		pkRivalId = intent.getStringExtra("pkRivalId");
		
		pk_timer_me_name.setText(meName);
		if(!TextUtils.isEmpty(meHead))
			imageLoader.displayImage(meHead, pk_timer_me_head, options);			
		personInfo = (PersonInfo) intent.getSerializableExtra("personInfo");
		// The level picture is the LVImg entry at the index where LVName equals the user's level
		// name; with no match the loop ends and the picture keeps its default.
		if (personInfo!=null) {
			String levelName = personInfo.getAveLevelName();
			pk_timer_me_level_name.setText(personInfo.getAveTitle());
			for (int i = 0; i < DrasanixTools.LVName.length; i++) {
				if (levelName.equals(DrasanixTools.LVName[i])) {
					pk_timer_me_level.setImageResource(DrasanixTools.LVImg[i]);
					break;
				}
			}	
		}
		
		// One object and one array serve every branch: each handled mode fills the object, then
		// adds its type code and the object's string form, so the array sent holds exactly two
		// elements; any other "from" value sends nothing.
		JSONObject jsonObj = new JSONObject();
		JSONArray jsonArray = new JSONArray();
		switch (from) {//0___快速开始  1___私聊  2___发送邀请  3___进入等待 4__面对面创建游戏 
		case 0:
			// A failing put is only printed; the message is still sent with whatever keys were
			// added before it.
			try {
			jsonObj.put("USERID", userId);
			jsonObj.put("CID", cid);
			jsonObj.put("CatID", catId);
			jsonObj.put("DCTID", GlobalSetting.courseType);
			} catch (Exception e) {
				e.printStackTrace();
			}
			jsonArray.put("0");
			jsonArray.put(jsonObj.toString());
			// The hub callbacks only log; the matching result itself comes back separately through
			// onReceiveMessage.
			MainActivity.hub.Invoke("DealMsg", jsonArray, new HubInvokeCallback() {
				@Override
				public void OnResult(boolean succeeded, final String response) {
					HNZLog.i("pkkkkkkk", response);
				}
				@Override
				public void OnError(Exception error) {
					HNZLog.i("pkkk", error.toString());
				}
			});
			// Quick start also queues request 998 with an empty parameter string; its reply
			// reaches mHandler, which stores the avatar list the countdown rotates through.
			RequestWrap req = new RequestWrap(PkTimerActivity.this,mHandler,"","http://www.edu-app.example/api/app.ashx?op=998",998);
			ReqTaskMonitor.getInstance().addReqTask(req, 1);	
			break;
		case 1:
			// Private-chat mode: the rival comes from the "rivalInfo" extra and pkRivalId is sent
			// under TAR_USERID with type code "70".
			rivalInfo = (PersonInfo) intent.getSerializableExtra("rivalInfo");
			if (rivalInfo!=null) {
				pk_timer_rival_name.setText(rivalInfo.getNickName());
				if(!TextUtils.isEmpty(rivalInfo.getPhotoFileName()))
					imageLoader.displayImage(rivalInfo.getPhotoFileName(), pk_timer_rival_head, options);			
				String levelName = rivalInfo.getAveLevelName();
				pk_timer_rival_level_name.setText(rivalInfo.getAveTitle());
				for (int i = 0; i < DrasanixTools.LVName.length; i++) {
					if (levelName.equals(DrasanixTools.LVName[i])) {
						pk_timer_rival_level.setImageResource(DrasanixTools.LVImg[i]);
						break;
					}
				}	
			}

			try {
				jsonObj.put("USERID", userId);
				jsonObj.put("CID", cid);
				jsonObj.put("CatID", catId);
				jsonObj.put("TAR_USERID", pkRivalId);
			}catch (Exception e) {
				e.printStackTrace();
			}
			jsonArray.put("70");
			jsonArray.put(jsonObj.toString());
			MainActivity.hub.Invoke("DealMsg", jsonArray, new HubInvokeCallback() {
				@Override
				public void OnResult(boolean succeeded, final String response) {
					HNZLog.i("pkkkkkkk", response);
				}
				@Override
				public void OnError(Exception error) {
					HNZLog.i("pkkk", error.toString());
				}
			});
			break;
		case 2:
			// Invitation mode shows the rival and builds the payload exactly as mode 1 does; only
			// the type code "60" differs.
			rivalInfo = (PersonInfo) intent.getSerializableExtra("rivalInfo");
			if (rivalInfo!=null) {
				pk_timer_rival_name.setText(rivalInfo.getNickName());
				if(!TextUtils.isEmpty(rivalInfo.getPhotoFileName()))
					imageLoader.displayImage(rivalInfo.getPhotoFileName(), pk_timer_rival_head, options);			
				String levelName = rivalInfo.getAveLevelName();
				pk_timer_rival_level_name.setText(rivalInfo.getAveTitle());
				for (int i = 0; i < DrasanixTools.LVName.length; i++) {
					if (levelName.equals(DrasanixTools.LVName[i])) {
						pk_timer_rival_level.setImageResource(DrasanixTools.LVImg[i]);
						break;
					}
				}	
			}
			try {
				jsonObj.put("USERID", userId);
				jsonObj.put("CID", cid);
				jsonObj.put("CatID", catId);
				jsonObj.put("TAR_USERID", pkRivalId);
			}catch (Exception e) {
				e.printStackTrace();
			}
			jsonArray.put("60");
			jsonArray.put(jsonObj.toString());
			MainActivity.hub.Invoke("DealMsg", jsonArray, new HubInvokeCallback() {
				@Override
				public void OnResult(boolean succeeded, final String response) {
					HNZLog.i("pkkkkkkk", response);
				}
				@Override
				public void OnError(Exception error) {
					HNZLog.i("pkkk", error.toString());
				}
			});
			break;
		case 3:
			// Waiting mode adds DCTID, the course type, to the rival-targeted payload and sends
			// type code "10".
			rivalInfo = (PersonInfo) intent.getSerializableExtra("rivalInfo");
			if (rivalInfo!=null) {
				pk_timer_rival_name.setText(rivalInfo.getNickName());
				if(!TextUtils.isEmpty(rivalInfo.getPhotoFileName()))
					imageLoader.displayImage(rivalInfo.getPhotoFileName(), pk_timer_rival_head, options);			
				String levelName = rivalInfo.getAveLevelName();
				pk_timer_rival_level_name.setText(rivalInfo.getAveTitle());
				for (int i = 0; i < DrasanixTools.LVName.length; i++) {
					if (levelName.equals(DrasanixTools.LVName[i])) {
						pk_timer_rival_level.setImageResource(DrasanixTools.LVImg[i]);
						break;
					}
				}	
			}
			try {
				jsonObj.put("USERID", userId);
				jsonObj.put("TAR_USERID", pkRivalId);
				jsonObj.put("CID", cid);
				jsonObj.put("CatID", catId);
				jsonObj.put("DCTID", GlobalSetting.courseType);
			}catch (Exception e) {
				e.printStackTrace();
			}
			HNZLog.i("ddddd", jsonObj.toString());
			jsonArray.put("10");
			jsonArray.put(jsonObj.toString());
			MainActivity.hub.Invoke("DealMsg", jsonArray, new HubInvokeCallback() {
				@Override
				public void OnResult(boolean succeeded, final String response) {
					HNZLog.i("pkkkkkkk", response);
				}
				@Override
				public void OnError(Exception error) {
					HNZLog.i("pkkk", error.toString());
				}
			});
			break;
		// Face-to-face mode has no rival profile; the "code" extra is sent under CODE instead of a
		// target user, with type code "50".
		case 4:
			pk_timer_rival_name.setText("面对面对手");
			code = intent.getStringExtra("code");
			try {
				jsonObj.put("USERID", userId);
				jsonObj.put("CID", cid);
				jsonObj.put("CatID", catId);
				jsonObj.put("CODE", code);
			}catch (Exception e) {
				e.printStackTrace();
			}
			jsonArray.put("50");
			jsonArray.put(jsonObj.toString());
			MainActivity.hub.Invoke("DealMsg", jsonArray, new HubInvokeCallback() {
				@Override
				public void OnResult(boolean succeeded, final String response) {
					HNZLog.i("pkkkkkkk", response);
				}
				@Override
				public void OnError(Exception error) {
					HNZLog.i("pkkk", error.toString());
				}
			});
			break;
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// A tick that is still pending after the screen is destroyed sees this flag and stops
		// without rescheduling.
		isStop=true;
	}
	
	@Override
	public void onReceiveMessage(String message) {
		super.onReceiveMessage(message);
		try {
			JSONObject json = new JSONObject(message);
			JSONArray msg = json.getJSONArray("A");
			if (msg!=null) {
				int state = msg.getInt(0);
				String dataObj = msg.getString(1);
				Gson gson = new Gson();
				PKClientMsg clientMsg = gson.fromJson(dataObj, PKClientMsg.class);
				HNZLog.i("sssss", String.valueOf(clientMsg));
				Intent intent = new Intent(PkTimerActivity.this,PkSubjectActivity.class);
				// Only the state is used to decide; each listed state closes the screen, and
				// unlisted states fall through and are ignored.
				switch (state) {
				case 31://对方拒绝请求
					finish();
					break;
				case 77://匹配请求超时未确定
					finish();
					break;
				case 20000://用户有新的好友邀请信息
					// For these two states the countdown is also zeroed and stopped before the
					// screen closes.
					recLen=0;
					isStop = true;
					finish();
					break;
				case 20001://收到邀请这回复对方未回复
					recLen=0;
					isStop = true;
					finish();
					break;
				case 67://好友断开请求
					finish();
					break;
				}
			}
			HNZLog.i("qqqq", msg.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (JsonSyntaxException e) {
			e.printStackTrace();
		}
		
	}
	
	
	
	
	View.OnClickListener onClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.time_back:
				// Zeroing recLen makes any tick that still runs drop below zero and end the
				// countdown at once.
				recLen = 0;
				finish();
				break; 
			case R.id.pk_direct_startbtn:
				// The countdown is stopped before the question screen opens with userId, cid and a
				// fixed pkId, and this screen then closes.
				recLen = 0;
				isStop = true;
				Intent intent = new Intent(PkTimerActivity.this, PkSubjectActivity.class);
				intent.putExtra("userId", userId);
				intent.putExtra("cid", cid);
				intent.putExtra("pkId", "111");
				startActivity(intent);
				finish();
				break;			

			}
		}
	};
	Handler handler = new Handler();  
	  
	/**
	 * Runs on the main thread once per second through handler, and only keeps going while it
	 * reposts itself.
	 */
	Runnable runnable = new Runnable() {  
	    @Override  
	    public void run() {  
	        // handler自带方法实现定时器     
	     	int ten = recLen/10; 
	     	int bit = recLen%10;
	        // The digits were taken before this decrement: at 30 the tick draws 3 and 0 and leaves
	        // 29; at 1 it draws 0 and 1 and leaves 0; the following tick drops to -1 and finishes
	        // without ever drawing 00.
	        recLen--;
	        if(!isStop)
	        {
		        if (recLen < 0) {
		            //到达指定时间，终止程序	  
		        	finish(); 
		        	return;
				}
		        // In quick-start mode the rival avatar rotates through headUrls, one per second,
		        // wrapping back to index 0 after the last entry. Nothing rotates until the op=998
		        // response has arrived with at least one avatar.
		        if(from == 0 && headUrls != null && !headUrls.isEmpty()){
		    		imageLoader.displayImage(headUrls.get(headIndex),pk_timer_rival_head, options);
		        	headIndex++;
		        	if(headIndex>headUrls.size()-1)
		        	headIndex = 0;
		        }
		        timeten.setImageResource(DrasanixTools.Digital[ten]);
		        timebit.setImageResource(DrasanixTools.Digital[bit]);
		        // This is the only place the tick reposts itself, so the loop ends as soon as
		        // isStop is set or the count runs out.
		        handler.postDelayed(this, 1000);  
	        }

	    }  
	}; 
	/**
	 * Index into headUrls. It is reset to 0 on wrap-around, so it stays within the list while the
	 * list is not empty.
	 */
	private int headIndex =0;
	private List<String> headUrls;
	/**
	 * Receives the avatar request's reply on the main thread; network errors become toasts, and a
	 * normal reply replaces headUrls with the response's list, which the tick's null and empty
	 * checks guard.
	 */
	private Handler mHandler = new Handler(){
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case RequestWrap.RQST_PROG_ERR:
				Toast.makeText(PkTimerActivity.this,
						getString(R.string.net_err), Toast.LENGTH_SHORT).show();
				break;
			case RequestWrap.RQST_NET_NO_AVAI:
				Toast.makeText(PkTimerActivity.this,getString(R.string.no_avilable_net) ,Toast.LENGTH_SHORT)
						.show();
				break;
			case RequestWrap.RQST_NET_ERR:
				Toast.makeText(PkTimerActivity.this,
						getString(R.string.net_err), Toast.LENGTH_SHORT).show();
				break;
			case RequestWrap.RQST_NOR:						
							RspData  data = (RspData) msg.obj;
			if(data == null ){
				Toast.makeText(PkTimerActivity.this, getString(R.string.data_err), 
						Toast.LENGTH_SHORT).show();
				break ;
			}
			headUrls = data.getGethead();
			break;
			}
		}
	};
	

}
