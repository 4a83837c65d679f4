/*
 * Shows a grid answer card for a test paper and, from its button, submits every question's answer
 * as one JSON request. Callers set rid, userid, catName, cid and updateView and call initCard
 * before the user taps anything, because the click paths read those fields directly. updateCard
 * also needs initCard first, since it uses the adapter that initCard creates. prgProccessor opens
 * and closes the progress dialog. mHandler receives the submit result, always closes the dialog
 * and re-enables the button, and on success opens the report.
 */
package com.drasanix.fengyun.subject;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.drasanix.fengyun.pk.AnalysisReportActivity;
import com.drasanix.fengyunfun.activity.R;
import com.drasanix.list.adapter.AnswerCardAdapter;
import com.drasanix.tools.HNZLog;
import com.evnoza.req.ReqTaskMonitor;
import com.evnoza.req.RequestWrap;
import com.evnoza.req.RspData;
import com.evnoza.rsp.been.AutoTestSubject;

import java.io.Serializable;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/***
 *  测试卷答题卡
 * 
 */
public class PaperAnswerCard extends LinearLayout {

	private LayoutInflater mInflater;
	private Context context;
	private TextView subjectTitle;
	private Button hand_paper_seeresult;
	private GridView answerGrid;
	private AnswerCardAdapter adapter;
	private String rid;
	private String userid;
	private String catName;
	private String cid;
	private List<AutoTestSubject> mSubjectList;
	private AnswerCardInter updateView;
	private ProgressDialog progressDialog;
	/**
	 * These codes are message kinds for prgProccessor; OPEN_FLG2 has no case of its own and lands
	 * in default.
	 */
	private final int OPEN_FLG = 1;
	private final int CLOSE_FLG = 2;
	private final int OPEN_FLG1 = 3;
	private final int OPEN_FLG2 = 4;
	private Handler prgProccessor;

	public PaperAnswerCard(Context context) {
		super(context);
		// The handler is created before context is assigned, but messages are only sent later,
		// after the assignment below has run.
		prgProccessor = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case OPEN_FLG:
					progressDialog = new ProgressDialog(PaperAnswerCard.this.context);
					progressDialog.setMessage("正在获取pk信息，请稍后...");
					progressDialog.show();
					break;
				case CLOSE_FLG:
					if (progressDialog != null && progressDialog.isShowing()) {
						progressDialog.dismiss();
					}
					break;
				case OPEN_FLG1:
					progressDialog = new ProgressDialog(PaperAnswerCard.this.context);
					progressDialog.setMessage("正在提交答案...");
					progressDialog.show();
					break;
				default:
					
					break;
				}
			}
		};
		this.context = context;
		init();
	}
	
	private void init() {
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.FILL_PARENT);
		// The context must be an Activity, or this cast throws ClassCastException.
		mInflater = ((Activity)context).getLayoutInflater();
		View view = mInflater.inflate(R.layout.viewpaper_answer_card_view, null);
		subjectTitle = (TextView) view.findViewById(R.id.paper_answer_card_subject_title);
		hand_paper_seeresult = (Button) view.findViewById(R.id.paper_hand_paper_seeresult);
		answerGrid = (GridView) view.findViewById(R.id.paper_subject_answer_gridview);
		
		hand_paper_seeresult.setOnClickListener(new View.OnClickListener() {  //提交试卷
			
			@Override
			public void onClick(View v) {
				try {
					JSONObject obj = new JSONObject();
					JSONArray jsonArray = new JSONArray();
					// One object is built per question in list order, with DoTimes fixed at 1.
					// Only JSONException is caught, so a null mSubjectList throws out of the
					// click.
					for(int i = 0; i< mSubjectList.size() ; i++){
						JSONObject jsonObj = new JSONObject();
						jsonObj.put("InnerId", mSubjectList.get(i).getInnerId());
						jsonObj.put("Answer", mSubjectList.get(i).getUserAnswer());
						jsonObj.put("DoTimes", 1);
						jsonObj.put("IsCorrect", mSubjectList.get(i).getIsCorrect());
						jsonObj.put("DoSeconds", mSubjectList.get(i).getDoSeconds());
						jsonArray.put(jsonObj);
					}
					// The request body has the shape {"RId":..., "UserId":..., "Status":0,
					// "AutoTestAns":[...]}.
					obj.put("RId", rid);
					obj.put("UserId", userid);
					obj.put("Status", 0);
					obj.put("AutoTestAns", jsonArray);
					HNZLog.i("kkkkkkkkk", obj.toString());
					prgProccessor.sendEmptyMessage(OPEN_FLG1);
					// The button stays disabled until mHandler receives any reply.
					hand_paper_seeresult.setEnabled(false);// 一次交卷，等回复
					RequestWrap req = new RequestWrap(PaperAnswerCard.this.context, mHandler,obj.toString(), 
							"http://www.edu-app.example/api/app.ashx?op=12" , 12);
					ReqTaskMonitor.getInstance().addReqTask(req, 1);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
		
		answerGrid.setOnItemClickListener(new GridView.OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position,
					long arg3) {
				// The grid position is handed to updateView, which must already be set.
				updateView.chooseOne(position);
			}
		});
		addView(view, lp);
	}
	
	/**
	 * This must run before updateCard, because it creates the adapter.
	 */
	public void initCard(List<AutoTestSubject> autoList){
		this.mSubjectList = autoList;
		adapter = new AnswerCardAdapter(context, autoList);
		answerGrid.setAdapter(adapter);
	}
	
	public void updateCard(List<AutoTestSubject> subjectList) {
		this.mSubjectList = subjectList;
		adapter.updateCard(subjectList);
	}

	public AnswerCardInter getUpdateView() {
		return updateView;
	}

	public void setUpdateView(AnswerCardInter updateView) {
		this.updateView = updateView;
	}

	public String getRid() {
		return rid;
	}

	public void setRid(String rid) {
		this.rid = rid;
	}

	public String getUserid() {
		return userid;
	}

	public void setUserid(String userid) {
		this.userid = userid;
	}

	public String getCatName() {
		return catName;
	}

	public void setCatName(String catName) {
		this.catName = catName;
	}

	public String getCid() {
		return cid;
	}

	public void setCid(String cid) {
		this.cid = cid;
	}

	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Every outcome, including errors, closes the dialog and allows the answers to be
			// submitted again.
			prgProccessor.sendEmptyMessage(CLOSE_FLG);
			hand_paper_seeresult.setEnabled(true);
			switch (msg.what) {
			case RequestWrap.RQST_PROG_ERR:
				Toast.makeText(context, context.getString(R.string.net_err), Toast.LENGTH_SHORT).show();
				break;
			case RequestWrap.RQST_NET_NO_AVAI:
				Toast.makeText(context, context.getString(R.string.no_avilable_net), Toast.LENGTH_SHORT)
						.show();
				break;
			case RequestWrap.RQST_NET_ERR:
				Toast.makeText(context, context.getString(R.string.net_err), Toast.LENGTH_SHORT).show();
				break;
			case RequestWrap.RQST_NOR:
				RspData rsp = (RspData) msg.obj;
				if(rsp == null){
					Toast.makeText(context, context.getString(R.string.data_err), Toast.LENGTH_SHORT).show();
				}else{
					int status = rsp.getStatus();
					// On status 0 the list is put in the intent by a Serializable cast, so the
					// list instance itself must be serializable; updateView is then told that the
					// result screen opened.
					if(status == 0){   //提交成功 跳到解析界面
						Intent intent = new Intent(context, AnalysisReportActivity.class);
						intent.putExtra("autoList", (Serializable)mSubjectList);
						intent.putExtra("catName", catName);
						intent.putExtra("cid", cid);
						context.startActivity(intent);
						updateView.isOpenResult(true);
					}else {
						Toast.makeText(context, "提交答案失败", Toast.LENGTH_LONG).show();
					}
				}
				break;
			default:
				break;
			} 
		}
	};
}
