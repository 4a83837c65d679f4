/*
 * Runs a timed match quiz: on creation it fills the player's header, starts a per-question
 * stopwatch and a countdown from the LimitSeconds extra, and requests the questions. When they
 * arrive, subjectHandler calls initSubject, which builds one pager page per question plus a final
 * answer-card page. Each answer callback writes the choice, correctness and elapsed seconds into
 * the shared mAutoList. When the countdown passes zero, uploadAnswer sends mAutoList as JSON, and
 * a status of 0 in uploadHandler opens the result screen. The isOpenResult flag keeps the timer
 * from uploading while the card activity is open or after results are shown.
 */
package com.drasanix.fengyun.match;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.drasanix.data.PersonInfoHelper;
import com.drasanix.fengyun.pk.PkBaseActivity;
import com.drasanix.fengyun.subject.AnswerCardInter;
import com.drasanix.fengyun.subject.UpdateView;
import com.drasanix.fengyunfun.activity.R;
import com.drasanix.modle.PersonInfo;
import com.drasanix.modle.UserBigRecruit;
import com.drasanix.myview.CircularImage;
import com.drasanix.myview.RoundProgressBar;
import com.drasanix.myview.SubjectItemView;
import com.drasanix.tools.DensityUtil;
import com.drasanix.tools.DrasanixTools;
import com.drasanix.tools.GlobalSetting;
import com.drasanix.tools.HNZLog;
import com.drasanix.tools.ShareUtil;
import com.google.gson.Gson;
import com.evnoza.req.ReqTaskMonitor;
import com.evnoza.req.RequestWrap;
import com.evnoza.req.RspData;
import com.evnoza.req.param.GameAns;
import com.evnoza.req.param.GameAnsData;
import com.evnoza.req.param.ReqParamsData;
import com.evnoza.rsp.been.AutoTestSubject;
import com.evnoza.rsp.been.RspUserBigRecruit;
import com.evnoza.rsp.been.ShareData;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 赛题界面
 */
public class MatchSubjectActivity extends PkBaseActivity {

	private ImageView subjectBack; // 返回键
	private ImageView subjectMore; // 更多的按钮设置
	private ImageView answerCard; // 答题卡
	private TextView answerTime; //时间设置
	private ViewPager subjectViewPaper;
	private List<View> subjectView;
	private ProgressDialog progressDialog;
	private RoundProgressBar infoProgress;
	/**
	 * Holds seconds since the screen started or since the last recorded answer. Each answer stores
	 * it as that question's time and then resets it to 0.
	 */
	private int recLen = 0; // 计算用时 默认为0
	private int LimitSeconds; //限制时间
	/**
	 * Seconds left, starting at LimitSeconds and going down by one each tick. A missing
	 * LimitSeconds extra gives 0, so the first tick already makes it -1 and triggers the upload
	 * branch.
	 */
	private int alltime;//重新设置
	private String Sid; // 试题ID
	private SubjectAdapter adapter;
	private String userId, cid, gameId,catName;
	/**
	 * True while the answer card activity is open and once results are being shown. It stops the
	 * expiring countdown from uploading.
	 */
	private boolean isOpenResult=false;
	private int currentItem = 0;
	
	/**
	 * Questions returned by the server, and null until that request succeeds. Answer callbacks
	 * write the user's answer, correctness and time into these objects, and uploadAnswer and the
	 * answer card read them back.
	 */
	private List<AutoTestSubject> mAutoList;
	private PopupWindow ppwTopMenu;
	private int fillWidth, viewWidth; // 填充父控件宽度
	private MatchPaperAnswerCard paperAnswerCard;
	
	private CircularImage pk_me_head;
	private TextView pk_me_name; // 我
	private ImageView pk_me_sex;//我
	private ImageView pk_me_lv; // PK我 等级
	private TextView pk_me_big_recruit; // 我的大考
	private PersonInfo personInfo;
	private PersonInfoHelper personInfoHelper;
     
	/**
	 * Set in onDestroy; the countdown checks it after decrementing and then stops rescheduling
	 * itself.
	 */
	private boolean isStop=false;
	
	Handler handler = new Handler();//正计时
	Runnable runnable = new Runnable() {
		@Override
		public void run() {
			recLen++;
			// Rescheduling from inside run keeps the count going every second until onDestroy
			// removes this callback.
			handler.postDelayed(this, 1000);
		}
	};
	

	Handler countdownHandler=new Handler();
	Runnable countdownRunnable = new Runnable() {
		@Override
		public void run() {
			// The decrement comes before the display, so the tick after "00 : 00" takes alltime to
			// -1 and reaches the upload branch.
			alltime--;
			
			if(isStop)return;
			
			if(alltime>=0){
				// Shows minutes and seconds with two digits each: alltime 125 gives "02 : 05".
				answerTime.setText(String.format("%1$02d : %2$02d",
						alltime / 60,
						alltime % 60));
				countdownHandler.postDelayed(this,1000);
			}else {
				//时间结束，开始上传答案 (nothing to hand in while the questions have not arrived)
				if(isOpenResult || mAutoList==null)return;
				// The runnable does not reschedule on this branch, so the timer tries to upload at
				// most once. If the guard above returns, the timer simply ends.
				uploadAnswer();
			}
			
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.match_subject_activity);

		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		fillWidth = metrics.widthPixels;
		// Integer division runs before the multiply: a width of 1080 gives 1080/5*4 = 864.
		viewWidth=fillWidth/5*4;
		
		subjectBack=(ImageView)findViewById(R.id.pk_subject_back);
		answerCard=(ImageView)findViewById(R.id.pk_subject_answer_card);
		answerTime=(TextView)findViewById(R.id.pk_subject_answer_time);
		subjectMore=(ImageView)findViewById(R.id.pk_subject_more);
		subjectViewPaper=(ViewPager)findViewById(R.id.pk_subject_viewPaper);
		subjectBack.setOnClickListener(onClick);
		answerCard.setOnClickListener(onClick);
		subjectMore.setOnClickListener(onClick);
		
		subjectView=new ArrayList<View>();
		
		
		infoProgress = (RoundProgressBar) findViewById(R.id.info_progress);
		
		pk_me_head = (CircularImage) findViewById(R.id.pk_me_head);
		pk_me_name = (TextView) findViewById(R.id.pk_me_name);
		pk_me_sex=(ImageView)findViewById(R.id.pk_me_sex);
		pk_me_lv = (ImageView) findViewById(R.id.pk_me_lv);
		pk_me_big_recruit = (TextView) findViewById(R.id.pk_me_big_recruit);

		Intent intent = getIntent();
		userId = intent.getStringExtra("userId");
		cid = intent.getStringExtra("cid");
		gameId = intent.getStringExtra("gameId");
		catName=intent.getStringExtra("catName");
		LimitSeconds = intent.getIntExtra("LimitSeconds", 0);
		alltime=LimitSeconds;
		this.personInfoHelper=new PersonInfoHelper(this);
		
		// Looks up the local profile for the header. With no record, the name, sex icon, level
		// icon and photo keep their layout defaults.
		this.personInfo = personInfoHelper.queryIdData(this, userId);
		if (this.personInfo != null) {
			this.pk_me_name.setText(this.personInfo.getNickName());
			if(this.personInfo.getSex().equals("女")){
				this.pk_me_sex.setImageResource(R.drawable.sex_woman);
			}else{
				this.pk_me_sex.setImageResource(R.drawable.sex_man);
			}
			String levelName = this.personInfo.getAveLevelName();
			// The first LVName entry equal to the level name picks the LVImg at the same index.
			// With no match, the level icon stays unchanged.
			for (int i = 0; i < DrasanixTools.LVName.length; i++) {
				if (levelName.equals(DrasanixTools.LVName[i])) {
					this.pk_me_lv.setImageResource(DrasanixTools.LVImg[i]);
					break;
				}
			}
			
			
			imageLoader.displayImage(this.personInfo.getPhotoFileName(), this.pk_me_head, options);
		}

		
		// This listener only renumbers pages; initSubject replaces it once the pages exist.
		subjectViewPaper.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int arg0) {
				if(arg0!=subjectView.size()-1)
				 ((SubjectItemView)subjectView.get(arg0)).setNumber(arg0+1);
			}
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
				
			}
			
			@Override
			public void onPageScrollStateChanged(int arg0) {
				
			}
		});
		
		
		
		// Both timers start a second after creation, before the questions arrive, so the countdown
		// keeps running during the request.
		handler.postDelayed(runnable, 1000); //开启每秒刷新
		countdownHandler.postDelayed(countdownRunnable, 1000); //开启每秒刷新
		
		// Shows the full limit at once, since the first countdown tick is still a second away.
		answerTime.setText(String.format("%1$02d : %2$02d",
				alltime / 60,
				alltime % 60));    //设置时间
		
		ReqParamsData paramsData=new ReqParamsData();
		paramsData.setReqParam1(userId);
		paramsData.setReqParam2(gameId);
		// The dialog opened here is closed by subjectHandler whatever the outcome.
		prgProccessor.sendEmptyMessage(OPEN_FLG);
		RequestWrap req = new RequestWrap(this, subjectHandler, paramsData,
				"http://www.edu-service.example/api/app.ashx?op=10002", 10002);
		ReqTaskMonitor.getInstance().addReqTask(req, 1);
		// Created on the main thread here. Answer callbacks that post page advances run only after
		// subjectHandler has built the pages, which happens after onCreate returns.
		delayHandler = new Handler();
	}
	
	
	/**
	 * Builds one page per question followed by the answer card. Page index i below the list size
	 * therefore matches mAutoList index i, and the last page is the card.
	 */
	private void initSubject(List<AutoTestSubject> autoList){
		for(int i=0;i<autoList.size();i++){
			final MatchSubjectItemView subjectItem=new MatchSubjectItemView(this);
			subjectItem.setCid(cid);
			subjectItem.setUserId(GlobalSetting.userID);
			subjectItem.initData(autoList.size(), autoList.get(i), fillWidth);
			subjectItem.setNumber(i+1);
			subjectView.add(subjectItem);
		}
		// Sid starts at the first question, so sharing works before any page change.
		Sid= autoList.get(0).getSId(); //试题Id
		paperAnswerCard=new MatchPaperAnswerCard(this,uploadHandler); //上传的答案
		paperAnswerCard.setGameId(gameId);
		paperAnswerCard.setUserid(userId);
		paperAnswerCard.setCatName(catName);
		paperAnswerCard.setCid(cid);
		paperAnswerCard.initCard(autoList);
		//设置选择的答案
		paperAnswerCard.setUpdateView(new AnswerCardInter() {
			
			@Override
			public void isOpenResult(boolean isOpenResult) {
				// The card reports a hand-in through this callback: the flag blocks the timer
				// upload and the screen closes.
				MatchSubjectActivity.this.isOpenResult=isOpenResult;
				finish();
			}
			
			@Override
			public void chooseOne(int subject) {
				subjectViewPaper.setCurrentItem(subject);
			}
		});
		subjectView.add(paperAnswerCard);
		
		// Stops before the last view, because that view is the answer card and not a question
		// view.
		for(int i=0;i<subjectView.size()-1;i++){
			((MatchSubjectItemView)subjectView.get(i)).setChooseAnser(new UpdateView() {
				
				@Override
				public void setChooseAnswer(String subjectID, String answer) {
					// Linear search by question id; the break below stops at the first match.
					for(int i=0;i<mAutoList.size();i++){
						if(mAutoList.get(i).getSId().equals(subjectID)){
							// Type 1 keeps several options as a comma-separated list ending in a
							// comma, and each tap toggles one option. Other types hold a single
							// answer.
							if(mAutoList.get(i).getType()==1){
								boolean isChecked=false;
								StringBuffer ans=new StringBuffer();
								if(!TextUtils.isEmpty(mAutoList.get(i).getUserAnswer())){
									// The stored options are sorted before being rebuilt. A newly
									// added option is appended after them, so the stored order is
									// not always sorted.
									String answerArray[]=mAutoList.get(i).getUserAnswer().split(",");	
									Arrays.sort(answerArray);
									for(int j=0;j<answerArray.length;j++){
										// Example: with "A,C," stored, a tap on C drops C, leaves
										// ans as "A," and sets isChecked, so the option is
										// unselected.
										if(!answerArray[j].equals(answer)){
											ans.append(answerArray[j]+",");
										}else{
											isChecked=true;
										}
									}
									if(isChecked){
										mAutoList.get(i).setUserAnswer(ans.toString());
									}else{
										// A tap on an option not yet chosen appends it: "C," plus
										// a tap on A gives "C,A,".
										if(!TextUtils.isEmpty(answer))
											ans.append(answer+",");
										mAutoList.get(i).setUserAnswer(ans.toString());
									}
								}
								else{
									ans.append(answer+",");
									mAutoList.get(i).setUserAnswer(ans.toString());
								}
								// The comparison uses a freshly sorted copy, so "C,A," becomes
								// "A,C," and matches a correct answer of "A,C" once a trailing
								// comma is added. Here 0 marks correct and 1 marks wrong.
								String answerArray[]=ans.toString().split(",");
								Arrays.sort(answerArray);
								StringBuffer userAnswer=new StringBuffer();
								for(int j=0;j<answerArray.length;j++){
									userAnswer.append(answerArray[j]+",");
								}
								HNZLog.i("answer111", userAnswer.toString());
								if(userAnswer.toString().equals(mAutoList.get(i).getAnswer()+",")){
									mAutoList.get(i).setIsCorrect(0);
								}else{
									mAutoList.get(i).setIsCorrect(1);
								}
								
								// Stores the seconds since the previous answer, then restarts the
								// stopwatch. Each later toggle on the same question overwrites
								// this with the time since the last tap.
								mAutoList.get(i).setDoSeconds(recLen);
								paperAnswerCard.updateCard(mAutoList); //更新答题卡界面
								
								HNZLog.i("answer",recLen+"   "+ans.toString()+"   "+mAutoList.get(i).getAnswer());
								recLen=0; //重新计时
								// Progress becomes this question's position, not a count of
								// answered questions: answering question 3 shows 3 even when 1 and
								// 2 are blank.
								infoProgress.setProgress(i+1);
							}else{
								mAutoList.get(i).setUserAnswer(answer);
								// Single-answer questions are checked by exact string equality
								// with the correct answer.
								if(answer.equals(mAutoList.get(i).getAnswer())){
									mAutoList.get(i).setIsCorrect(0);
								}else{
									mAutoList.get(i).setIsCorrect(1);
								}
								
								mAutoList.get(i).setDoSeconds(recLen);
								paperAnswerCard.updateCard(mAutoList);
								
								HNZLog.i("answer",recLen+"   "+answer+"   "+mAutoList.get(i).getAnswer());
								recLen=0;
								infoProgress.setProgress(i+1);
							}
							// Only single-answer questions with a non-empty answer move to the
							// next page, after 200 ms. Multiple-choice pages stay put so more
							// options can be picked.
							if(mAutoList.get(i).getType()!=1 && !TextUtils.isEmpty(answer))
								//跳到下一页
								delayHandler.postDelayed(new Runnable() {
									
									@Override
									public void run() {
										subjectViewPaper.setCurrentItem(subjectViewPaper.getCurrentItem()+1);
									}
								}, 200);
							break;
						}
					}
				}
			});
		}
		adapter=new SubjectAdapter(subjectView);
		subjectViewPaper.setAdapter(adapter);
		// Replaces the earlier listener. Question pages update Sid for sharing and show the more
		// button, while the card page hides it.
		subjectViewPaper.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int arg0) {
				currentItem=arg0;
				if(arg0<mAutoList.size()){
					Sid=mAutoList.get(arg0).getSId();
					subjectMore.setVisibility(View.VISIBLE);
				}else{
					subjectMore.setVisibility(View.GONE);
				}
			}
			
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
				
			}
			
			@Override
			public void onPageScrollStateChanged(int arg0) {
				
			}
		});
	}
	
	/**
	 * Every message first closes the dialog. Codes 1 and 3 show a network error and 2 shows no
	 * network. Code 4 puts the first big-recruit name in the header when the list is non-empty.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			prgProccessor.sendEmptyMessage(CLOSE_FLG);
			RspData data;
			RspUserBigRecruit rspbigRecruit;
			List<UserBigRecruit> bigRecruits;
			switch (msg.what) {
			case 1:
				Toast.makeText(MatchSubjectActivity.this,
						MatchSubjectActivity.this.getString(R.string.net_err),Toast.LENGTH_SHORT).show();
				break;
			case 3:
				Toast.makeText(MatchSubjectActivity.this,
						MatchSubjectActivity.this.getString(R.string.net_err),Toast.LENGTH_SHORT).show();
				break;
			case 4:  //成功
				data = (RspData) msg.obj;
				if (data == null) {
					Toast.makeText(MatchSubjectActivity.this,MatchSubjectActivity.this.getString(R.string.data_err),Toast.LENGTH_SHORT).show();
					return;
				}
				rspbigRecruit = data.getBigRecruit();
				if (rspbigRecruit != null) {
					bigRecruits = rspbigRecruit.getUserBigRecruit();
					if (bigRecruits != null && bigRecruits.size() > 0) {
						pk_me_big_recruit.setText(bigRecruits.get(0).getAbyName());
					}
				}
				break;
			
			case 2: //失败
				Toast.makeText(MatchSubjectActivity.this,
						MatchSubjectActivity.this.getString(R.string.no_avilable_net),Toast.LENGTH_SHORT).show();
				break;
			}
	}};
	
	
	private Handler uploadHandler=new Handler(){
		public void handleMessage(android.os.Message msg) {
			prgProccessor.sendEmptyMessage(CLOSE_FLG);
			RspData data;
			switch (msg.what) {
			case RequestWrap.RQST_NOR: //请求成功
				data = (RspData) msg.obj;
				if(data==null){
					Toast.makeText(MatchSubjectActivity.this,MatchSubjectActivity.this.getString(R.string.data_err),Toast.LENGTH_SHORT).show();
					return;
				}
				int state=data.getStatus();
				// Only status 0 moves on. Any other status closes the dialog and leaves the user
				// on the questions with no message.
				if(state==0){
					// Set before finishing, so countdown ticks that run before onDestroy do not
					// upload again.
					isOpenResult=true;
					Intent i = new Intent(MatchSubjectActivity.this, MatchResultActivity.class);
					i.putExtra("gameId", gameId);
					i.putExtra("userId", userId);
					startActivity(i);
					finish();
				}
				break;
			
			case RequestWrap.RQST_NET_NO_AVAI: //失败
				Toast.makeText(MatchSubjectActivity.this,
						MatchSubjectActivity.this.getString(R.string.no_avilable_net),Toast.LENGTH_SHORT).show();
				break;
				
			case RequestWrap.RQST_PROG_ERR:
				Toast.makeText(MatchSubjectActivity.this,
						MatchSubjectActivity.this.getString(R.string.net_err),Toast.LENGTH_SHORT).show();
				break;
				
			case RequestWrap.RQST_NET_ERR:
				Toast.makeText(MatchSubjectActivity.this,
						MatchSubjectActivity.this.getString(R.string.net_err),Toast.LENGTH_SHORT).show();
				break;
			}
		};
	};
	
	private Handler subjectHandler=new Handler(){
		public void handleMessage(android.os.Message msg) {
			RspData data;
			prgProccessor.sendEmptyMessage(CLOSE_FLG);
			switch (msg.what) {
			case RequestWrap.RQST_PROG_ERR:
				Toast.makeText(MatchSubjectActivity.this,
						MatchSubjectActivity.this.getString(R.string.net_err),Toast.LENGTH_SHORT).show();
				break;

			case RequestWrap.RQST_NET_ERR:
				Toast.makeText(MatchSubjectActivity.this,
						MatchSubjectActivity.this.getString(R.string.net_err),Toast.LENGTH_SHORT).show();
				break;

			case RequestWrap.RQST_NOR: //请求成功
				data = (RspData) msg.obj;
				if (data == null) {
					Toast.makeText(MatchSubjectActivity.this,MatchSubjectActivity.this.getString(R.string.data_err),Toast.LENGTH_SHORT).show();
					return;
				}
				mAutoList=data.getAutoTestList();
				// A null or empty list builds no pages and sets no adapter, so the pager stays
				// empty while the countdown runs.
				if(mAutoList!=null && mAutoList!=null && mAutoList.size()>0){
					 infoProgress.setMax(mAutoList.size());
					 initSubject(mAutoList);
				}
				break;
				
			case RequestWrap.RQST_NET_NO_AVAI: //失败
				Toast.makeText(MatchSubjectActivity.this,
						MatchSubjectActivity.this.getString(R.string.no_avilable_net),Toast.LENGTH_SHORT).show();
				break;
			}
		};
	};
	
	/**
	 * Leaves the progress dialog alone, since the share request does not open one.
	 */
	private Handler shareHandler=new Handler(){
		public void handleMessage(android.os.Message msg) {
			RspData data;
			switch (msg.what) {
			case RequestWrap.RQST_PROG_ERR:
				Toast.makeText(MatchSubjectActivity.this,
						MatchSubjectActivity.this.getString(R.string.net_err),Toast.LENGTH_SHORT).show();
				break;

			case RequestWrap.RQST_NET_ERR:
				Toast.makeText(MatchSubjectActivity.this,
						MatchSubjectActivity.this.getString(R.string.net_err),Toast.LENGTH_SHORT).show();
				break;

			case RequestWrap.RQST_NOR: //请求成功
				data = (RspData) msg.obj;
				if (data == null) {
					Toast.makeText(MatchSubjectActivity.this,MatchSubjectActivity.this.getString(R.string.data_err),Toast.LENGTH_SHORT).show();
					return;
				}
				ShareData shareData=data.getShareData();
				if(shareData!=null){
					ShareUtil.showShare(MatchSubjectActivity.this, shareData);
				}
				break;
				
			case RequestWrap.RQST_NET_NO_AVAI: //失败
				Toast.makeText(MatchSubjectActivity.this,
						MatchSubjectActivity.this.getString(R.string.no_avilable_net),Toast.LENGTH_SHORT).show();
				break;
			}
		};
	};
	
	
	
	
	

	
	/**
	 *===============================================================
	 *                         进度
	 */

	private final int OPEN_FLG = 1, CLOSE_FLG = 2,OPEN_FLG1=3,OPEN_FLG2=4;

	/**
	 * 进度条处理
	 */
	private Handler prgProccessor = new Handler() {
		// Each open case builds a new dialog and overwrites progressDialog, so CLOSE_FLG can
		// dismiss only the most recent one. OPEN_FLG2 has no case and is ignored.
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case OPEN_FLG:
				progressDialog = new ProgressDialog(
						MatchSubjectActivity.this);
				progressDialog.setMessage("正在获取比赛信息，请稍后...");
				progressDialog.show();
				break;
			case CLOSE_FLG:
				if (progressDialog != null) {
					if (progressDialog.isShowing()) {
						progressDialog.dismiss();
					}
				}
				break;
			case OPEN_FLG1:
				progressDialog = new ProgressDialog(
						MatchSubjectActivity.this);
				progressDialog.setMessage("提交答案...");
				progressDialog.show();
				break;
			}
		}
	};

	
	/**
	 * The views live in the list for the whole activity. instantiateItem adds a stored view and
	 * returns it as the page key, and destroyItem only detaches it, so a page keeps its state
	 * after scrolling away.
	 */
	class SubjectAdapter extends PagerAdapter{
		private List<View> list;
		
		public SubjectAdapter(List<View> list){
			this.list=list;
		}
	
		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view==object;
		}
		
		@Override
		public int getItemPosition(Object object) {
			// The PagerAdapter default returns POSITION_UNCHANGED, so notifyDataSetChanged does
			// not rebuild existing pages.
			return super.getItemPosition(object);
		}
		
		@Override
		public void destroyItem(View container, int position,
				Object object) {
			((ViewPager)container).removeView(list.get(position));
		}
		
		@Override
		public Object instantiateItem(View container, int position) {
			((ViewPager)container).addView(list.get(position));
			return list.get(position);
		};
	}
	
	/**
	 * 点击事件
	 */
	View.OnClickListener onClick=new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.pk_subject_back: //返回
				finish();
				break;
				
			case R.id.pk_subject_answer_card:  //答题卡
				// Set before launching, so the countdown expiring while the card is open does not
				// upload.
				isOpenResult=true;
				Intent intent = new Intent(MatchSubjectActivity.this,MatchAnswerCardActivity.class);
				Bundle bundle=new Bundle();
				// Passes the live question list, cast to Serializable.
				bundle.putSerializable("subject",(Serializable) mAutoList); //试题
				bundle.putString("userId", userId); //用户Id
				bundle.putString("gameId", gameId);
				intent.putExtra("bundle", bundle);
			    startActivityForResult(intent,101);
				break;
			case R.id.pk_subject_more: //更多
				// Toggles the popup: a showing one is closed, and otherwise a new one is built.
				if (ppwTopMenu != null) {
					if (ppwTopMenu.isShowing()) {
						closePPWTopMenu();
					} else {
						showPPWTopMenu();
					}
				} else {
					showPPWTopMenu();
				}
				break;
			default:
				break;
			}
		}
	};
	
	/**
	 * 菜单 顶 弹出框
	 */
	private void showPPWTopMenu() {
		final View view = LayoutInflater.from(MatchSubjectActivity.this)
				.inflate(R.layout.popupwindow_qustion_top, null);

		TextView tv1 = (TextView) view.findViewById(R.id.ppw_room_top_tv1);
		TextView tv2 = (TextView) view.findViewById(R.id.ppw_room_top_tv2);
		tv1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				colsePpwMenu();
			}
		});

		tv2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// The share request sends a fixed "0", the global user id and the current
				// question's Sid; its reply goes to shareHandler.
				ReqParamsData reqParams = new ReqParamsData();
				reqParams.setReqParam1("0");
				reqParams.setReqParam2(GlobalSetting.userID);
				reqParams.setReqParam3(Sid);
				RequestWrap req = new RequestWrap(
						MatchSubjectActivity.this, shareHandler, reqParams,
						"http://www.edu-service.example/api/app.ashx?op=88880", 88880);
				ReqTaskMonitor.getInstance().addReqTask(req, 1);

				colsePpwMenu();
			}
		});

		// The last argument makes the popup focusable. It is placed 8 dp from the right edge and
		// 73 dp from the top.
		ppwTopMenu = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, true);
		ppwTopMenu.setOutsideTouchable(false);
		ppwTopMenu.setTouchable(true);
		ppwTopMenu.isFocusable();
		ppwTopMenu.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.hbj));
		ppwTopMenu.setOnDismissListener(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {
			}
		});
		ppwTopMenu.showAtLocation(view, Gravity.TOP | Gravity.RIGHT,
				DensityUtil.dip2px(this, 8), DensityUtil.dip2px(this, 73));
		ppwTopMenu.update();
	}

	/**
	 * Dismisses but keeps the reference, so the more button sees a non-showing popup and builds a
	 * new one next time.
	 */
	private void closePPWTopMenu() {
		if (ppwTopMenu != null) {
			ppwTopMenu.dismiss();
		}
	}

	private void colsePpwMenu() {
		// Clears the reference after dismissing, so the next tap on the more button builds a fresh
		// popup.
		if (ppwTopMenu != null && ppwTopMenu.isShowing()) {
			ppwTopMenu.dismiss();
			ppwTopMenu = null;
		}
	}

	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The countdown callback is not removed here; isStop ends it at its next tick. The
		// stopwatch is removed directly.
		isStop=true;
		handler.removeCallbacks(runnable);
	}
	
	private Handler delayHandler;
	
	/**
	 * 上传答案
	 */
	private GameAnsData gameAnsData=new GameAnsData();
	private List<GameAns> ansDatas=new ArrayList<GameAns>();
	/**
	 * Builds one GameAns per question in list order, copying the id, answer, time, correctness and
	 * score. Unanswered questions send whatever values their objects hold. The whole object goes
	 * to Gson as JSON in a single request parameter, and the reply arrives in uploadHandler.
	 */
	private void uploadAnswer() {
		// The submit dialog opened here is closed by uploadHandler.
		prgProccessor.sendEmptyMessage(OPEN_FLG1);
		for(int i=0;i<mAutoList.size();i++){
			GameAns gameAns;
			gameAns=new GameAns();
			gameAns.setSId(mAutoList.get(i).getSId());
			gameAns.setUserAnswer(mAutoList.get(i).getUserAnswer());
			gameAns.setDoSeconds(mAutoList.get(i).getDoSeconds());
			gameAns.setIsCorrect(mAutoList.get(i).getIsCorrect());
			gameAns.setScore(mAutoList.get(i).getScore());
			ansDatas.add(gameAns);
		}
		gameAnsData.setUserId(userId);
		gameAnsData.setGameId(gameId);
		gameAnsData.setGameAns(ansDatas);
		HNZLog.i("答案1111", gameAnsData.toString());
		Gson gson=new Gson();
		
		String json=gson.toJson(gameAnsData);
		
		ReqParamsData paramsData=new ReqParamsData();
		paramsData.setReqParam1(json);
		RequestWrap req = new RequestWrap(this, uploadHandler, paramsData,
				"http://www.edu-service.example/api/app.ashx?op=10004", 10004);
		ReqTaskMonitor.getInstance().addReqTask(req, 1);
	}	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if(requestCode==101) //back at the questions unless handed in on the card: the time limit hands in again
			isOpenResult=resultCode==RESULT_OK && data.getIntExtra("from", 0)==1;
		// resultCode is tested before data is read, so a cancelled card that returns no Intent is
		// never dereferenced. A "from" of 1 means the card already handed in, so the screen
		// closes. Otherwise the "position" extra, defaulting to 0, selects the page to show.
		if(resultCode==RESULT_OK && requestCode==101){
			if(data.getIntExtra("from", 0)==1){
				finish();
			}else{
				
				int position=data.getIntExtra("position", 0);
				currentItem=position;
				subjectViewPaper.setCurrentItem(position);
			}
		}
	}
}
