/*
 * Shows one player's match result and collects contact details to claim the prize. The result
 * comes from the launching Intent as a MatchResultData under "data", with "userId" beside it.
 * onCreate fills the result views and queues a request whose reply, on revardHandler, prefills the
 * form with details already stored for this user and game. The submit button checks three fields
 * and queues a second request whose reply goes to mHandler. Both requests go through the
 * ReqTaskMonitor singleton and come back as a Message whose what is a RequestWrap code and whose
 * obj is the RspData.
 */
package com.drasanix.fengyun.match;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.drasanix.fengyun.pk.PkBaseActivity;
import com.drasanix.fengyunfun.activity.R;
import com.drasanix.myview.CircularImage;
import com.drasanix.tools.ClickEvent;
import com.drasanix.tools.DialogInfo;
import com.drasanix.tools.DlgFactory;
import com.evnoza.req.ReqTaskMonitor;
import com.evnoza.req.RequestWrap;
import com.evnoza.req.RspData;
import com.evnoza.req.param.ReqParamsData;
import com.evnoza.rsp.been.GameApplyPrize;
import com.evnoza.rsp.been.MatchResultData;

public class ReceiveRewardActivity extends PkBaseActivity{

	private ImageButton backBtn;
	private ImageButton setBtn;
	private TextView topTitle;
	
	private CircularImage friendImg;
	private TextView name;
	private TextView ranking_tv;
	private TextView situation_correct_rate;
	private TextView situation_used_time;
	private TextView situation_gift_tv;
	
	private EditText reward_input_name;
	private EditText reward_input_phone;
	private EditText reward_input_addr;
	private EditText reward_input_email;
	
	private String userId;
	private MatchResultData matchResultData;
	private Button reward_submit;
	
	/**
	 * Handles the reply to the submission. A status of 0 opens the reward dialog through
	 * DlgFactory. Any other status shows nothing.
	 */
	private Handler mHandler = new Handler()
	{
		@Override
		public void handleMessage(final Message msg)
		{
			switch (msg.what)
			{
				case RequestWrap.RQST_PROG_ERR:
					Toast.makeText(ReceiveRewardActivity.this, getString(R.string.net_err), Toast.LENGTH_SHORT).show();
					break;
				case RequestWrap.RQST_NET_NO_AVAI:
					Toast.makeText(ReceiveRewardActivity.this, getString(R.string.no_avilable_net), Toast.LENGTH_SHORT).show();
					break;
				case RequestWrap.RQST_NET_ERR:
					Toast.makeText(ReceiveRewardActivity.this, getString(R.string.net_err), Toast.LENGTH_SHORT).show();
					break;
				case RequestWrap.RQST_NOR:
					RspData rspApplyPrize = (RspData)msg.obj;
					// A normal reply with no RspData is reported as a data error, not a network
					// error.
					if(rspApplyPrize == null){
						Toast.makeText(ReceiveRewardActivity.this, getString(R.string.data_err), Toast.LENGTH_SHORT).show();
					}else{
						int state = rspApplyPrize.getStatus();
						if (state == 0) {
							DialogInfo dialogInfo = new DialogInfo();
							DlgFactory dlgf = new DlgFactory();
							dialogInfo.ctx = ReceiveRewardActivity.this;
							dialogInfo.contentText = "";
							dialogInfo.titleText = "提示";
							dialogInfo.leftText = "拒绝";
							dialogInfo.rightText = "确定";
							dialogInfo.leftListener = new ClickEvent() {
								@Override
								public void click() {
									
								}
							};
							// The confirm button closes this screen. The reject listener leaves
							// the dialog to the factory and does nothing here.
							dialogInfo.rightListener = new ClickEvent() {
								@Override
								public void click() {
									finish();
								}
							};
							dlgf.rewardDisplayDlg(dialogInfo);
						}
					}
					break;
			}
		}
	};
	
	/**
	 * Handles the reply to the lookup queued in onCreate. Error codes map to the same toasts as
	 * mHandler. When the reply carries no GameApplyPrize, the form stays blank for the user to
	 * fill.
	 */
	private Handler revardHandler = new Handler()
	{
		@Override
		public void handleMessage(final Message msg)
		{
			switch (msg.what)
			{
				case RequestWrap.RQST_PROG_ERR:
					Toast.makeText(ReceiveRewardActivity.this, getString(R.string.net_err), Toast.LENGTH_SHORT).show();
					break;
				case RequestWrap.RQST_NET_NO_AVAI:
					Toast.makeText(ReceiveRewardActivity.this, getString(R.string.no_avilable_net), Toast.LENGTH_SHORT).show();
					break;
				case RequestWrap.RQST_NET_ERR:
					Toast.makeText(ReceiveRewardActivity.this, getString(R.string.net_err), Toast.LENGTH_SHORT).show();
					break;
				case RequestWrap.RQST_NOR:
					RspData rspReward = (RspData)msg.obj;
					if(rspReward == null){
						Toast.makeText(ReceiveRewardActivity.this, getString(R.string.data_err), Toast.LENGTH_SHORT).show();
					}else{
						GameApplyPrize gameApplyPrize = rspReward.getGameApplyPrize();
						if(gameApplyPrize != null){
							reward_input_name.setText(gameApplyPrize.getCnName());
							reward_input_phone.setText(gameApplyPrize.getPhoneNumber());
							reward_input_addr.setText(gameApplyPrize.getEmail());
						}
					}
					break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_receive_reward);
		
		this.backBtn = (ImageButton)this.findViewById(R.id.back);
		this.backBtn.setImageResource(R.drawable.back_background);
		this.setBtn = (ImageButton)this.findViewById(R.id.top_right);
		this.setBtn.setVisibility(View.GONE);
		this.topTitle = (TextView)this.findViewById(R.id.top_title);
		this.topTitle.setText("领取奖品");
		
		this.friendImg = (CircularImage)this.findViewById(R.id.situation_head);
		this.name = (TextView)this.findViewById(R.id.situation_nickname);
		this.ranking_tv = (TextView)this.findViewById(R.id.ranking_tv);
		this.situation_correct_rate = (TextView)this.findViewById(R.id.situation_correct_rate);
		this.situation_used_time = (TextView)this.findViewById(R.id.situation_used_time);
		this.situation_gift_tv = (TextView)this.findViewById(R.id.situation_gift_tv);
		
		this.reward_input_name = (EditText)this.findViewById(R.id.reward_input_name);
		this.reward_input_phone = (EditText)this.findViewById(R.id.reward_input_phone);
		this.reward_input_addr = (EditText)this.findViewById(R.id.reward_input_addr);
		this.reward_input_email = (EditText)this.findViewById(R.id.reward_input_email);
		this.reward_submit = (Button)this.findViewById(R.id.reward_submit);
		
		this.backBtn.setOnClickListener(onClick);
		this.reward_submit.setOnClickListener(onClick);
		
		// userId and the game id from matchResultData are the first two parameters of both
		// requests this screen sends.
		userId = getIntent().getStringExtra("userId");
		matchResultData = (MatchResultData)getIntent().getSerializableExtra("data");
		
		if(matchResultData != null){
			name.setText(matchResultData.getNickName());
			int rank = matchResultData.getOrderIndex();
			// The badge is shown for any orderIndex below 4, including 0. For example, rank 2
			// shows "2" and rank 5 hides the view.
			if(rank < 4){
				ranking_tv.setVisibility(View.VISIBLE);
			    ranking_tv.setText(rank+"");
			}else{
				ranking_tv.setVisibility(View.GONE);
			}
		    // The rate is multiplied by 100.0 and concatenated as a floating value, so a rate of
		    // 0.5 is shown as "50.0%".
		    situation_correct_rate.setText(matchResultData.getCorrectRate()*100.0+"%");
		    situation_used_time.setText(matchResultData.getDoSeconds()+"秒");
		    situation_gift_tv.setText(matchResultData.getPrizeName());
		    
		    // The photo is loaded only when a file name is present. imageLoader and options are
		    // inherited from PkBaseActivity.
		    if(!TextUtils.isEmpty(matchResultData.getPhotoFileName()))
				imageLoader.displayImage(matchResultData.getPhotoFileName(),friendImg,options);
		}
		
		// Load any prize details already submitted for this game
		ReqParamsData reqParamsData = new ReqParamsData();
		reqParamsData.setReqParam1(userId);
		reqParamsData.setReqParam2(matchResultData.getGameId());
		RequestWrap req = new RequestWrap(ReceiveRewardActivity.this, revardHandler,reqParamsData, "http://www.quizhost.example/api/app.ashx?op=10008",10008);
		ReqTaskMonitor monitor = ReqTaskMonitor.getInstance();
		// The reply arrives on revardHandler, so it prefills the form rather than opening the
		// claim dialog.
		monitor.addReqTask(req, 1);
	}
	
	
	/**
	 * One listener serves both the back button and the submit button, told apart by view id.
	 */
	View.OnClickListener onClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.back:
				finish();
				break;
			case R.id.reward_submit:
				// Name, phone and address must each be non-blank after trimming. The first empty
				// one shows the same toast and stops the submit. The email field is neither
				// checked nor sent.
				if(TextUtils.isEmpty(reward_input_name.getText().toString().trim())){
					Toast.makeText(ReceiveRewardActivity.this, "请填写完整信息", Toast.LENGTH_LONG).show();
					break;
				}else if(TextUtils.isEmpty(reward_input_phone.getText().toString().trim())){
					Toast.makeText(ReceiveRewardActivity.this, "请填写完整信息", Toast.LENGTH_LONG).show();
					break;
				}else if(TextUtils.isEmpty(reward_input_addr.getText().toString().trim())){
					Toast.makeText(ReceiveRewardActivity.this, "请填写完整信息", Toast.LENGTH_LONG).show();
					break;
				}else{
					// The trimmed name, phone and address become parameters 3 to 5, in that order.
					ReqParamsData reqParamsData = new ReqParamsData();
					reqParamsData.setReqParam1(userId);
					reqParamsData.setReqParam2(matchResultData.getGameId());
					reqParamsData.setReqParam3(reward_input_name.getText().toString().trim());
					reqParamsData.setReqParam4(reward_input_phone.getText().toString().trim());
					reqParamsData.setReqParam5(reward_input_addr.getText().toString().trim());
					RequestWrap req = new RequestWrap(ReceiveRewardActivity.this, mHandler,reqParamsData, "http://www.quizhost.example/api/app.ashx?op=10006",10006);
					ReqTaskMonitor monitor = ReqTaskMonitor.getInstance();
					monitor.addReqTask(req, 1);
				}
				break;
			}
		}
	};

}
