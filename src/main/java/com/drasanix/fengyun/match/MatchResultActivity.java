/*
 * Shows one user's outcome for a game. On creation it requests the match result for the userId and
 * gameId passed in the Intent, and mHandler fills the name, rank, result, prize and avatar views
 * when the reply arrives. The share button sends a separate request whose reply goes to
 * shareHandler, which hands the share data to ShareUtil. The ranking button opens
 * CurrentSituationActivity with the same two ids, while back and the try-other button both just
 * close the screen. Replies are split over two Handlers so each request's reply is read for its
 * own payload.
 */
package com.drasanix.fengyun.match;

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

import com.drasanix.fengyun.pk.PkBaseActivity;
import com.drasanix.fengyunfun.activity.R;
import com.drasanix.myview.CircularImage;
import com.drasanix.tools.GlobalSetting;
import com.drasanix.tools.ShareUtil;
import com.evnoza.req.ReqTaskMonitor;
import com.evnoza.req.RequestWrap;
import com.evnoza.req.RspData;
import com.evnoza.req.param.ReqParamsData;
import com.evnoza.rsp.been.RspMatchResult;
import com.evnoza.rsp.been.ShareData;

public class MatchResultActivity extends PkBaseActivity {
	private ImageButton match_back,match_share;
	private CircularImage headImg;
	private TextView nickName,ranking,match_result_situation,match_result_reward;
	private Button check_all_ranking,try_other;
	private String userId;
	private String gameId;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_match_result);
		match_back = (ImageButton) findViewById(R.id.match_back);
		match_share = (ImageButton) findViewById(R.id.match_share);
		headImg = (CircularImage) findViewById(R.id.match_result_head);
		nickName = (TextView) findViewById(R.id.match_result_nickname);
		ranking = (TextView) findViewById(R.id.match_result_ranking);
		match_result_situation = (TextView) findViewById(R.id.match_result_situation);
		match_result_reward = (TextView) findViewById(R.id.match_result_reward);
		check_all_ranking = (Button) findViewById(R.id.check_all_ranking);
		try_other = (Button) findViewById(R.id.try_other);
		// Both ids come from extras such as the ones MatchAnswerCardActivity puts on a successful
		// submit; a missing extra gives null, which is still sent as a parameter.
		userId=getIntent().getStringExtra("userId");
		gameId=getIntent().getStringExtra("gameId");
		ReqParamsData paramsData=new ReqParamsData();
		paramsData.setReqParam1(userId);
		paramsData.setReqParam2(gameId);
		RequestWrap req=new RequestWrap(MatchResultActivity.this,mHandler,paramsData,"http://www.quizapp.example/api/app.ashx?op=10003",10003);
		// The request is queued after the views are found and its reply is handled later on
		// mHandler, so the views are bound by the time the result is shown.
		ReqTaskMonitor.getInstance().addReqTask(req, 1);
		match_back.setOnClickListener(onClick);
		check_all_ranking.setOnClickListener(onClick);
		try_other.setOnClickListener(onClick);
		match_share.setOnClickListener(onClick);
	}
	// what: 1 and 3 network error, 2 no network, 4 match result response
	private Handler mHandler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case RequestWrap.RQST_PROG_ERR:
				Toast.makeText(MatchResultActivity.this, getString(R.string.net_err), Toast.LENGTH_SHORT).show();
				break;
			case RequestWrap.RQST_NET_NO_AVAI:
				Toast.makeText(MatchResultActivity.this, getString(R.string.no_avilable_net), Toast.LENGTH_SHORT).show();
				break;
			case RequestWrap.RQST_NET_ERR:
				Toast.makeText(MatchResultActivity.this, getString(R.string.net_err), Toast.LENGTH_SHORT).show();
				break;
			case RequestWrap.RQST_NOR:
				RspData rspData=(RspData) msg.obj;
				if(rspData==null){
					Toast.makeText(MatchResultActivity.this, getString(R.string.data_err), Toast.LENGTH_SHORT).show();
					return;
				}
				RspMatchResult rspMR=rspData.getMatchResult();
				// A reply without a match result leaves the views at their layout defaults and
				// shows no message.
				if(rspMR!=null){
					nickName.setText(rspMR.getNickName());
					ranking.setText(rspMR.getCurrentRankDsc());
					match_result_situation.setText(rspMR.getResultDsc());
					match_result_reward.setText(rspMR.getPrizeDsc());
					// The avatar is loaded only when a photo name is present; imageLoader and
					// options are inherited from PkBaseActivity.
					if(!TextUtils.isEmpty(rspMR.getPhotoFileName())){
						imageLoader.displayImage(rspMR.getPhotoFileName(), headImg,options);
					}
				}
				break;
			}
			
		}
		
	};
	// what: 1 and 3 network error, 2 no network, 4 share info response
	private Handler shareHandler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case RequestWrap.RQST_PROG_ERR:
				Toast.makeText(MatchResultActivity.this, getString(R.string.net_err), Toast.LENGTH_SHORT).show();
				break;
			case RequestWrap.RQST_NET_NO_AVAI:
				Toast.makeText(MatchResultActivity.this, getString(R.string.no_avilable_net), Toast.LENGTH_SHORT).show();
				break;
			case RequestWrap.RQST_NET_ERR:
				Toast.makeText(MatchResultActivity.this, getString(R.string.net_err), Toast.LENGTH_SHORT).show();
				break;
			case RequestWrap.RQST_NOR:
				RspData rspData=(RspData) msg.obj;
				if(rspData==null){
					Toast.makeText(MatchResultActivity.this, getString(R.string.data_err), Toast.LENGTH_SHORT).show();
					return;
				}
				ShareData shareData=rspData.getShareData();
				// A reply without share data ends silently and no share sheet opens.
				if(shareData!=null){
					ShareUtil.showShare(MatchResultActivity.this, shareData);
				}
				break;
			}
		}
	};
	View.OnClickListener onClick=new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.match_back:
				finish();
				break;
			case R.id.match_share:
				ReqParamsData reqParams=new ReqParamsData();
				reqParams.setReqParam1("2");
				// The share request uses the global user id rather than the userId extra, together
				// with a fixed first parameter of "2" and this screen's game id.
				reqParams.setReqParam2(GlobalSetting.userID);
				reqParams.setReqParam3(gameId);
				RequestWrap req=new RequestWrap(MatchResultActivity.this,shareHandler,reqParams,"http://www.quizapp.example/api/app.ashx?op=88880",88880);
				// Each tap queues a new share request, and the share sheet opens only when a reply
				// carrying share data reaches shareHandler.
				ReqTaskMonitor.getInstance().addReqTask(req, 1);
				break;
			case R.id.check_all_ranking:
				// Forwards the same game and user ids this screen was opened with.
				Intent i=new Intent(MatchResultActivity.this,CurrentSituationActivity.class);
				i.putExtra("gameId", gameId);
				i.putExtra("userId", userId);
				startActivity(i);
				break;
			case R.id.try_other:
				// Like back, this only finishes and sets no result.
				finish();
				break;
			}
		}
	};
}
