/*
 * Shows the result of a finished PK match between the user and a rival. onCreate fills both player
 * panels from intent extras, taking the rival from "rivalInfo" or, when that extra is absent, from
 * the "matchPk" PKClientMsg. The outcome arrives later through onReceiveMessage as hub state 1000,
 * which sets the win text, score, game description and result image. The top button queues a share
 * request whose reply goes to shareHandler. The analysis row forwards the question list, category
 * name and cid to PkAnalysisReportActivity.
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
import com.drasanix.fengyunfun.activity.R;
import com.drasanix.modle.PersonInfo;
import com.drasanix.myview.CircularImage;
import com.drasanix.tools.GlobalSetting;
import com.drasanix.tools.HNZLog;
import com.drasanix.tools.ShareUtil;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.evnoza.req.ReqTaskMonitor;
import com.evnoza.req.RequestWrap;
import com.evnoza.req.RspData;
import com.evnoza.req.param.ReqParamsData;
import com.evnoza.rsp.been.PKTestData;
import com.evnoza.rsp.been.ShareData;

import java.io.Serializable;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @ClassName: PK结果界面
 */
public class PkResultActivity extends PkBaseActivity {
	private ImageButton backBtn;
	private ImageButton setBtn;
	private TextView topTitle;
	private TextView waiting_result,result_textview;
	private LinearLayout seeAnalysis;
	/**
	 * Question list from the "autoList" extra; this screen never reads it and only passes it on to
	 * the analysis screen.
	 */
	private List<PKTestData.vw_PKSubject> subjectList;
	private Button rightBtn;
	private String catName;
	private String cid;
	/**
	 * Match id from the intent; it is sent as the third parameter of the share request.
	 */
	private String pkId;
	
	private CircularImage meHeadImg,rivalHeadImg;
	private TextView meNickName,rivalNickName;
	private PersonInfo personInfo,rivalInfo;
	private PKClientMsg clientMsg;

	private int recLen = 5;
	private TextView pk_game_dsc,pk_hisscore;
	private ImageView pk_top_img;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pk_result_activity);
		
		backBtn = (ImageButton) findViewById(R.id.back);
		backBtn.setImageResource(R.drawable.back_background);
		setBtn = (ImageButton) findViewById(R.id.top_right);
		rightBtn = (Button) findViewById(R.id.top_button);
		rightBtn.setVisibility(View.VISIBLE);
		rightBtn.setText("炫耀一下");
		setBtn.setVisibility(View.GONE);
		topTitle = (TextView) findViewById(R.id.top_title);
		topTitle.setText("PK结果");
		
		waiting_result = (TextView) findViewById(R.id.waiting_result_textview);
		result_textview = (TextView) findViewById(R.id.result_textview);
		seeAnalysis = (LinearLayout) findViewById(R.id.see_analysis);
		
		meHeadImg = (CircularImage) findViewById(R.id.me_head_img);
		meNickName = (TextView) findViewById(R.id.me_nickname);
		rivalHeadImg = (CircularImage) findViewById(R.id.rival_head_img);
		rivalNickName = (TextView) findViewById(R.id.rival_nickname);
		pk_game_dsc = (TextView) findViewById(R.id.pk_game_dsc);
		pk_hisscore = (TextView) findViewById(R.id.pk_hisscore);
		pk_top_img = (ImageView) findViewById(R.id.pk_top_img);
		
		// Unchecked cast of the extra; if "autoList" is absent the list stays null and is
		// forwarded as null.
		subjectList = (List<PKTestData.vw_PKSubject>) getIntent().getSerializableExtra("autoList");
		catName = getIntent().getStringExtra("catName");
		cid = getIntent().getStringExtra("cid");
		pkId = getIntent().getStringExtra("pkId");
		backBtn.setOnClickListener(onClick);
		seeAnalysis.setOnClickListener(onClick);
		rightBtn.setOnClickListener(onClick);
		
		personInfo =(PersonInfo) getIntent().getSerializableExtra("personInfo");
		if (personInfo!=null) {
			meNickName.setText(personInfo.getNickName());
			// The avatar is loaded only for a non-empty photo name; otherwise the layout's default
			// image stays.
			if(!TextUtils.isEmpty(personInfo.getPhotoFileName()))
				imageLoader.displayImage(personInfo.getPhotoFileName(), meHeadImg, options);			
		}
		
		rivalInfo =(PersonInfo) getIntent().getSerializableExtra("rivalInfo");
		if (rivalInfo!=null) {
			rivalNickName.setText(rivalInfo.getNickName());
			if(!TextUtils.isEmpty(rivalInfo.getPhotoFileName()))
				imageLoader.displayImage(rivalInfo.getPhotoFileName(), rivalHeadImg, options);			
		}else {
			// The "matchPk" message is the fallback source for the rival's name and photo when no
			// "rivalInfo" extra was given; with neither, the rival panel keeps its layout
			// defaults.
			clientMsg =(PKClientMsg) getIntent().getSerializableExtra("matchPk");
			if(clientMsg!=null){
				rivalNickName.setText(clientMsg.getMatchUserNickName());
				if(!TextUtils.isEmpty(clientMsg.getMatchUserPhoto()))
					imageLoader.displayImage(clientMsg.getMatchUserPhoto(), rivalHeadImg, options);			
			}
		}
	
	}
	
	
	
	/**
	 * Hub messages carry an array under "A": element 0 is the integer state and element 1 is a
	 * JSON string for PKClientMsg. If "A" is missing, or element 0 is not an int, a JSONException
	 * is thrown and only logged; so is a JsonSyntaxException for element 1 that is no PKClientMsg
	 * JSON.
	 */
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
				// Only state 1000 is handled; any other state is parsed and then ignored.
				switch (state) {
				case 1000://返回PK结果
					// Only an isWin of exactly 1 counts as a win; 0 or any other value shows the
					// not-won text, and both branches hide the waiting text.
					int isWin = clientMsg.getIsWin();
					String HisScore = clientMsg.getHisScore();
					// The score is wrapped in spaced parentheses, e.g. "80" is shown as "( 80 )".
					pk_hisscore.setText("( "+HisScore +" )");
					pk_game_dsc.setText(clientMsg.getGameDsc());
					if(isWin == 1){
						waiting_result.setVisibility(View.GONE);
						result_textview.setText("你赢了");
					}else{
						waiting_result.setVisibility(View.GONE);
						result_textview.setText("你没有赢");
					}
					String resultUrl = clientMsg.getResultImgUrl();
					if (!TextUtils.isEmpty(resultUrl)) {
						imageLoader.displayImage(resultUrl, pk_top_img, options);
					}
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



	/**
	 * Receives the outcome of the share request built in onClick on the main thread; each of the
	 * three error codes becomes a short toast.
	 */
	private Handler shareHandler = new Handler(){
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case RequestWrap.RQST_PROG_ERR:
				Toast.makeText(PkResultActivity.this,
						getString(R.string.net_err), Toast.LENGTH_SHORT).show();
				break;
			case RequestWrap.RQST_NET_NO_AVAI:
				Toast.makeText(PkResultActivity.this,getString(R.string.no_avilable_net) ,Toast.LENGTH_SHORT)
						.show();
				break;
			case RequestWrap.RQST_NET_ERR:
				Toast.makeText(PkResultActivity.this,
						getString(R.string.net_err), Toast.LENGTH_SHORT).show();
				break;
			// On a normal reply the share sheet opens only when the RspData carries ShareData; a
			// reply without it shows nothing.
			case RequestWrap.RQST_NOR:
				RspData  data = (RspData) msg.obj;
				if(data == null ){
					Toast.makeText(PkResultActivity.this, getString(R.string.data_err), 
							Toast.LENGTH_SHORT).show();
					break ;
				}
				ShareData shareData = data.getShareData();
				if(shareData != null)
				ShareUtil.showShare(PkResultActivity.this, shareData);
				break;
			default:
				break;
			}
		}
	};
	
	
	
	
	/**
	 * One listener serves the back button, the analysis row and the share button, dispatching on
	 * the view id.
	 */
	View.OnClickListener onClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.back:
				finish();
				break;
				
			case R.id.see_analysis:
				Intent  intent = new Intent(PkResultActivity.this,PkAnalysisReportActivity.class);
				// The cast to Serializable is what lets putExtra accept the list; the list object
				// must really be serializable for the intent to carry it.
				intent.putExtra("autoList", (Serializable) subjectList);
				intent.putExtra("catName", catName);
				intent.putExtra("cid", cid);
				startActivity(intent);
				break;
			case R.id.top_button:
				// Share request parameters in order: the fixed value "4", the signed-in user's id
				// and this match's pkId; the wrapper is queued with ReqTaskMonitor and answers
				// through shareHandler.
				ReqParamsData reqParams = new ReqParamsData();
				reqParams.setReqParam1("4");
				reqParams.setReqParam2(GlobalSetting.userID);
				reqParams.setReqParam3(pkId);
				RequestWrap req = new RequestWrap(PkResultActivity.this, shareHandler,
				reqParams, "http://www.edu-app.example/api/app.ashx?op=88880", 88880);
				ReqTaskMonitor.getInstance().addReqTask(req, 1);
			}
		}
	};


}
