/*
 * Inflates an answer-card layout that holds a title, a grid with one cell per PK question, and a
 * submit button, and adds it to this LinearLayout. The host passes the question list to initCard,
 * which builds the adapter, and later to updateCard, which reuses that adapter, so initCard must
 * run first. A tap on a grid cell passes its position to the AnswerCardInter given to
 * setUpdateView. Submit copies each question's id, answer, time, correctness and score into PKAns
 * objects. It wraps them with pkId and userid, serializes the result to JSON with Gson, and queues
 * a RequestWrap whose reply goes to the Handler passed to the constructor.
 */
package com.drasanix.fengyun.subject;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drasanix.fengyun.pk.model.PKClientMsg;
import com.drasanix.fengyunfun.activity.R;
import com.drasanix.list.adapter.PkAnswerCardAdapter;
import com.drasanix.tools.HNZLog;
import com.google.gson.Gson;
import com.evnoza.req.ReqTaskMonitor;
import com.evnoza.req.RequestWrap;
import com.evnoza.req.param.ReqParamsData;
import com.evnoza.rsp.been.PKAns;
import com.evnoza.rsp.been.PKAnsData;
import com.evnoza.rsp.been.PKTestData;

import java.util.ArrayList;
import java.util.List;

/**
 * 答题卡pk
 */
public class PkPaperAnswerCard extends LinearLayout {

	private Context context;

	/**
	 * Gets grid taps, so it must be set before the user can tap a cell; the item listener calls it
	 * with no null check.
	 */
	private AnswerCardInter updateView;

	private String rid;
	private String userid;
	private String catName;
	private String cid;
	private LayoutInflater mInflater;
	/**
	 * Target for the submit request's reply; this view only passes it on to RequestWrap.
	 */
	private Handler mHandler;
	// 科目名称
	private TextView subjectTitle;
	// 答题卡
	private GridView answerGrid;
	// 答题卡适配器
	@SuppressWarnings("rawtypes")
	private PkAnswerCardAdapter adapter;
	// 交卷按钮
	private Button hand_paper_seeresult;

	// 传递Activity对象
	public PkPaperAnswerCard(Context context,Handler mHander) {
		super(context);
		this.context = context;
		 this.mHandler=mHander;
		// Inflation happens here, in the constructor, so the context must already be an Activity
		// when the view is built.
		init();
	}

	private void init() {
		LayoutParams params = new LayoutParams(LayoutParams.FILL_PARENT,
				LayoutParams.FILL_PARENT);
		// The cast requires an Activity; any other Context throws ClassCastException.
		mInflater = ((Activity) context).getLayoutInflater();
		// The layout is inflated with no parent, so its size comes from params when it is added at
		// the end of init.
		View view = mInflater.inflate(R.layout.viewpaper_answer_card_view,
				null);

		subjectTitle = (TextView) view
				.findViewById(R.id.paper_answer_card_subject_title);
		hand_paper_seeresult = (Button) view
				.findViewById(R.id.paper_hand_paper_seeresult);

		answerGrid = (GridView) view
				.findViewById(R.id.paper_subject_answer_gridview);
		hand_paper_seeresult.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				// mSubjectList is set only by initCard, updateCard or setmSubjectList, so a tap
				// before any of them throws NullPointerException.
				// The answers are built afresh, so a repeated submit sends each one once.
				pkAnsList.clear();
				// Builds one PKAns per question, in list order, so the answer order matches the
				// card order.
				for (int i = 0; i < mSubjectList.size(); i++) {

					PKAns pkAns = new PKAns();
					pkAns.setPSId(mSubjectList.get(i).getPSId()); // 科目ID
					pkAns.setUserAnswer(mSubjectList.get(i).getUserAnswer()); // 用户答案
					pkAns.setDoSeconds(mSubjectList.get(i).getDoSeconds()); // 做题耗时
					pkAns.setIsCorrect(mSubjectList.get(i).getIsCorrect()); // 是否正确
					pkAns.setScore(mSubjectList.get(i).getScore()); // 题目分数

					pkAnsList.add(pkAns);

				}

				// The same pkAnsDatas object is reused on every submit; pkId and userid must be
				// set through their setters first or they are sent as null.
				pkAnsDatas.setPKId(pkId);
				pkAnsDatas.setUserId(userid);
				pkAnsDatas.setPKAns(pkAnsList);

				HNZLog.i("答案", pkAnsDatas.toString());

				Gson gson = new Gson();
				String json = gson.toJson(pkAnsDatas);

				ReqParamsData paramsData = new ReqParamsData();
				// The whole answer set travels as a single JSON string in the first request
				// parameter.
				paramsData.setReqParam1(json);

				RequestWrap req = new RequestWrap(context, mHandler,
						paramsData, "http://www.app-host.example/api/app.ashx?op=37",
						37);
				// Queues the request on the shared monitor; the outcome reaches mHandler later,
				// not this listener.
				ReqTaskMonitor.getInstance().addReqTask(req,
						1);

			}
		});

		/*
		 * 点击事件
		 */
		answerGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {

				// arg2 is the zero-based grid position, which is also the index of the question in
				// mSubjectList.
				updateView.chooseOne(arg2);
			}
		});
		addView(view, params);
	}

	/**
	 * 初始化答题卡
	 */
	public void initCard(List<PKTestData.vw_PKSubject> autoList) {
		mSubjectList = autoList;
		// Creates a new adapter on each call, so calling it again resets the grid.
		adapter = new PkAnswerCardAdapter(context, autoList);
		answerGrid.setAdapter(adapter);
	}

	/**
	 * 刷新答题卡
	 */
	public void updateCard(List<PKTestData.vw_PKSubject> list) {
		mSubjectList = list;
		// Reuses the adapter made by initCard; calling this before initCard throws
		// NullPointerException.
		adapter.updateCard(list);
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

	public LayoutInflater getmInflater() {
		return mInflater;
	}

	public void setmInflater(LayoutInflater mInflater) {
		this.mInflater = mInflater;
	}

	public TextView getSubjectTitle() {
		return subjectTitle;
	}

	public void setSubjectTitle(TextView subjectTitle) {
		this.subjectTitle = subjectTitle;
	}

	public GridView getAnswerGrid() {
		return answerGrid;
	}

	public void setAnswerGrid(GridView answerGrid) {
		this.answerGrid = answerGrid;
	}

	@SuppressWarnings("rawtypes")
	public PkAnswerCardAdapter getAdapter() {
		return adapter;
	}

	@SuppressWarnings("rawtypes")
	public void setAdapter(PkAnswerCardAdapter adapter) {
		this.adapter = adapter;
	}

	public Button getHand_paper_seeresult() {
		return hand_paper_seeresult;
	}

	public void setHand_paper_seeresult(Button hand_paper_seeresult) {
		this.hand_paper_seeresult = hand_paper_seeresult;
	}

	public List<PKTestData.vw_PKSubject> getmSubjectList() {
		return mSubjectList;
	}

	/**
	 * Replaces only the list used for submit; the adapter and grid keep their old data until
	 * updateCard runs.
	 */
	public void setmSubjectList(List<PKTestData.vw_PKSubject> mSubjectList) {
		this.mSubjectList = mSubjectList;
	}
	
	public String getPkId() {
		return pkId;
	}

	public void setPkId(String pkId) {
		this.pkId = pkId;
	}

	public PKAnsData getPkAnsDatas() {
		return pkAnsDatas;
	}

	public void setPkAnsDatas(PKAnsData pkAnsDatas) {
		this.pkAnsDatas = pkAnsDatas;
	}

	public List<PKAns> getPkAnsList() {
		return pkAnsList;
	}

	public void setPkAnsList(List<PKAns> pkAnsList) {
		this.pkAnsList = pkAnsList;
	}

	public PKClientMsg getClientMsg() {
		return clientMsg;
	}

	public void setClientMsg(PKClientMsg clientMsg) {
		this.clientMsg = clientMsg;
	}

	
	/*
	 * 参数变量
	 */
	private List<PKTestData.vw_PKSubject> mSubjectList;
	private String pkId ;
	/**
	 * One instance for the card's lifetime; each submit overwrites its id, user and answer list.
	 */
	private PKAnsData pkAnsDatas = new PKAnsData();
	/**
	 * Refilled on each submit and only replaced through setPkAnsList.
	 */
	private List<PKAns> pkAnsList = new ArrayList<PKAns>();
	private PKClientMsg clientMsg;

	

}
