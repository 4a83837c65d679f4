/*
 * Embeddable answer-card panel that inflates its own layout into this LinearLayout, so a paging
 * quiz screen can show the card as one of its pages. The host must call initCard with the subject
 * list before any tap, set an AnswerCardInter for grid taps, and set the game and user ids used on
 * submit. A grid tap is forwarded to chooseOne with the cell position. The submit button builds
 * one GameAns per subject from mSubjectList and queues the upload; its result message goes to the
 * Handler passed to the constructor, since this view handles no responses itself.
 */
package com.drasanix.fengyun.match;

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
import com.drasanix.fengyun.subject.AnswerCardInter;
import com.drasanix.fengyunfun.activity.R;
import com.drasanix.list.adapter.MatchAnswerCardAdapter;
import com.drasanix.tools.HNZLog;
import com.google.gson.Gson;
import com.evnoza.req.ReqTaskMonitor;
import com.evnoza.req.RequestWrap;
import com.evnoza.req.param.GameAns;
import com.evnoza.req.param.GameAnsData;
import com.evnoza.req.param.ReqParamsData;
import com.evnoza.rsp.been.AutoTestSubject;

import java.util.ArrayList;
import java.util.List;

public class MatchPaperAnswerCard extends LinearLayout {

	private TextView subjectTitle;
	private GridView answerGrid;
	private MatchAnswerCardAdapter adapter;
	private AnswerCardInter updateView;
	private String rid;
	private String userid;
	private LayoutInflater mInflater;
	private String catName;
	private String cid;
	private List<AutoTestSubject> mSubjectList;
	private Context context;
	private Button hand_paper_seeresult;
	private PKClientMsg clientMsg;
	private Handler mHandler;
	private String gameId;
	private GameAnsData gameAnsData=new GameAnsData();
	private List<GameAns> ansDatas=new ArrayList<>(); 
	/**
	 * The context is cast to Activity in init, so it must be an Activity; the handler is stored
	 * only to receive the upload result.
	 */
	public MatchPaperAnswerCard(Context context,Handler mHander) {
		super(context);
		this.context = context;
		this.mHandler=mHander;
		init();
	}

	private void init() {
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT);
		mInflater = ((Activity) context).getLayoutInflater();
		View view = mInflater.inflate(R.layout.viewpaper_answer_card_view, null);
		subjectTitle = (TextView) view
				.findViewById(R.id.paper_answer_card_subject_title);
		hand_paper_seeresult=(Button) view.findViewById(R.id.paper_hand_paper_seeresult);
		answerGrid = (GridView) view
				.findViewById(R.id.paper_subject_answer_gridview);
		
		// The request body is built here at click time rather than in init, because the subject
		// list and ids are only supplied after construction.
		hand_paper_seeresult.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// rebuild the answer list so a repeated submit does not send duplicates
				ansDatas.clear();
				// Answers are read from mSubjectList at click time, so the latest list given to
				// initCard, updateCard or setmSubjectList is what gets sent, in list order.
				for (int i = 0; i < mSubjectList.size(); i++) {
					GameAns pkAns=new GameAns();
					pkAns.setSId(mSubjectList.get(i).getSId());
					pkAns.setUserAnswer(mSubjectList.get(i).getUserAnswer());
					pkAns.setDoSeconds(mSubjectList.get(i).getDoSeconds());
					pkAns.setIsCorrect(mSubjectList.get(i).getIsCorrect());
					pkAns.setScore(mSubjectList.get(i).getScore());
					ansDatas.add(pkAns);
				}
				// gameId and userid come only from their setters; if never set they are null in
				// the payload.
				gameAnsData.setGameId(gameId);
				gameAnsData.setUserId(userid);
				gameAnsData.setGameAns(ansDatas);
				HNZLog.i("答案", gameAnsData.toString());
				Gson gson=new Gson();
				String json=gson.toJson(gameAnsData);
				ReqParamsData paramsData=new ReqParamsData();
				paramsData.setReqParam1(json);
				RequestWrap req=new RequestWrap(context,mHandler,paramsData,"http://www.quizapp.example/api/app.ashx?op=10004",10004);
				// The response reaches the host's handler, which decides what happens after
				// submit.
				ReqTaskMonitor.getInstance().addReqTask(req, 1);
			}
		});
		answerGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// updateView has no default, so setUpdateView must be called before the first tap.
				updateView.chooseOne(position);
			}
		});
		// MATCH_PARENT in both directions makes the inflated card fill this view.
		addView(view, params);
	}

	/**
	 * Builds a new adapter over the given list and binds it to the grid; this must run before
	 * updateCard, which reuses that adapter.
	 */
	public void initCard(List<AutoTestSubject> autoList) {
		this.mSubjectList=autoList; 
		adapter = new MatchAnswerCardAdapter(context, autoList);
		answerGrid.setAdapter(adapter);
	}

	/**
	 * Keeps the submit path and the adapter on the same list, so the answers sent match the cells
	 * shown.
	 */
	public void updateCard(List<AutoTestSubject> subjectList) {
		this.mSubjectList=subjectList;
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

	public MatchAnswerCardAdapter getAdapter() {
		return adapter;
	}

	public void setAdapter(MatchAnswerCardAdapter adapter) {
		this.adapter = adapter;
	}

	public Button getHand_paper_seeresult() {
		return hand_paper_seeresult;
	}

	public void setHand_paper_seeresult(Button hand_paper_seeresult) {
		this.hand_paper_seeresult = hand_paper_seeresult;
	}

	public List<AutoTestSubject> getmSubjectList() {
		return mSubjectList;
	}

	/**
	 * Changes only the list that submit reads; the grid keeps showing the adapter's list until
	 * updateCard is called.
	 */
	public void setmSubjectList(List<AutoTestSubject> mSubjectList) {
		this.mSubjectList = mSubjectList;
	}

	public String getGameId() {
		return gameId;
	}

	public void setGameId(String gameId) {
		this.gameId = gameId;
	}

	public PKClientMsg getClientMsg() {
		return clientMsg;
	}

	public void setClientMsg(PKClientMsg clientMsg) {
		this.clientMsg = clientMsg;
	}
}
