/*
 * Runs a timed quiz screen. On creation it posts a start-test request built from the intent's cid
 * and catId, and the reply handler fills a ViewPager with one question page per returned subject,
 * followed by an answer-card page. Answers reported by each question page are written back into
 * the shared mAutoList, graded, stamped with the seconds spent and pushed to the answer card. Two
 * one-second handlers run from onCreate until onDestroy: one shows total elapsed time, the other
 * times the current question. A bottom button animates a help menu open, and a top popup sends
 * collect and share requests whose replies arrive on their own handlers.
 */
package com.drasanix.fengyun.subject;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.view.animation.OvershootInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chatuidemo.activity.ChatActivity;
import com.easemob.exceptions.EaseMobException;
import com.drasanix.fengyun.pk.PkBaseActivity;
import com.drasanix.fengyunfun.activity.DemoApplication;
import com.drasanix.fengyunfun.activity.R;
import com.drasanix.fengyunfun.person.SeekHelpFriendsActivity;
import com.drasanix.fengyunfun.person.SeekHelpStrangerActivity;
import com.drasanix.myview.SubjectItemView;
import com.drasanix.tools.DensityUtil;
import com.drasanix.tools.GlobalSetting;
import com.drasanix.tools.HNZLog;
import com.drasanix.tools.ShareUtil;
import com.evnoza.req.ReqTaskMonitor;
import com.evnoza.req.RequestWrap;
import com.evnoza.req.RspData;
import com.evnoza.req.param.ReqParamsData;
import com.evnoza.req.param.StartTestReq;
import com.evnoza.rsp.been.AutoTestSubject;
import com.evnoza.rsp.been.ShareData;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SubjectActivity extends PkBaseActivity {
	private ImageView subjectBack, answerCard, subjectMore,bottomBar;
	private TextView answerTime;
	private ViewPager subjectViewPaper;
	private List<View> subjectView;
	private SubjectAdapter adapter;
	private PaperAnswerCard paperAnswerCard;
	private LinearLayout idears_remind,call_help,help_friends,help_others;
	private RelativeLayout subject_for_help,subject_for_help_home,subject_for_help_home1;
	/**
	 * Index of the page last selected in the pager; the hint button uses it to pick which page to
	 * refresh.
	 */
	private int currentItem = 0;
	/**
	 * True while either help submenu is expanded; the bottom button reads it to decide between
	 * opening and closing.
	 */
	private boolean isShow = false;
	/**
	 * Page index to rebuild on the next notifyDataSetChanged; getItemPosition compares page tags
	 * against it.
	 */
	private int recLen = 0, viewWidth, curUpdatePager,fillWidth,slideWidth;
	private boolean isOpenResult = false;
	private PopupWindow ppwTopMenu;
	/**
	 * Sid is the subject id of the page on screen and is the id sent by the collect and share
	 * requests.
	 */
	private String Sid,cid,catId,catName;
	/**
	 * Shared with the answer card and the card activity, and updated in place as answers arrive.
	 */
	private List<AutoTestSubject> mAutoList;
	private TextView help_requst_loading;
	String username = "sample_user";
	String pwd = "YOUR_PASSWORD";
	/**
	 * Used only to delay the auto-advance after a single-answer question is answered.
	 */
	private Handler delayHandler;
	
	/**
	 * Seconds since the last recorded answer. Each recorded answer copies it into its subject and
	 * resets it to 0, so it measures time per question rather than total time.
	 */
	private int doSecond = 0;
	Handler doSecondHandler = new Handler();
	Runnable doSecondRunnable = new Runnable(){
		@Override
		public void run(){
			doSecond++;
			
			// Reposting itself every second keeps the counter running until onDestroy removes the
			// callback.
			doSecondHandler.postDelayed(this, 1000);
		}
	};
	
	Handler handler = new Handler();
	Runnable runnable = new Runnable(){
		@Override
		public void run(){
			recLen++;
			// recLen is total seconds since the screen opened; for example, 75 is shown as "01 :
			// 15".
			answerTime.setText(String.format("%1$02d : %2$02d", recLen/60, recLen%60));
			handler.postDelayed(this, 1000);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.subject_activity);
		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		fillWidth = metrics.widthPixels;
		// The integer division happens first, so a 1080-pixel-wide screen gives 216 * 4 = 864.
		viewWidth =fillWidth / 5 * 4;
		
		DisplayMetrics metrics1 = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics1);
        int width = metrics1.widthPixels;
        int height = metrics1.heightPixels;
        // Scales a distance of 80 pixels, sized for a 480x800 screen, by the smaller of the two
        // axis ratios. For 1080x1920, rw is 2.25 and rh is 2.4, so slideWidth is round(80 * 2.25)
        // = 180. That value is the vertical travel of the help-menu buttons.
        float rw = width/480f;
        float rh = height/800f;
        float RATIO = Math.min(rw, rh);
        
        slideWidth = Math.round(80 * RATIO);
		subjectBack = (ImageView) findViewById(R.id.subject_back);
		answerCard = (ImageView) findViewById(R.id.subject_answer_card);
		answerTime = (TextView) findViewById(R.id.subject_answer_time);
		subjectMore = (ImageView) findViewById(R.id.subject_more);
		subjectViewPaper = (ViewPager) findViewById(R.id.subject_viewPaper);
		subject_for_help_home = (RelativeLayout) findViewById(R.id.subject_for_help_home);
		bottomBar = (ImageView) findViewById(R.id.for_help_home);
		idears_remind = (LinearLayout) findViewById(R.id.idears_remind);
		call_help = (LinearLayout) findViewById(R.id.call_help);
		help_requst_loading = (TextView) findViewById(R.id.help_requst_loading);
		subject_for_help_home1 = (RelativeLayout) findViewById(R.id.subject_for_help_home1);
		help_friends = (LinearLayout) findViewById(R.id.help_friends);
		help_others = (LinearLayout) findViewById(R.id.help_others);
		subject_for_help = (RelativeLayout) findViewById(R.id.subject_for_help);
		subjectBack.setOnClickListener(onClick);
		answerCard.setOnClickListener(onClick);
		subjectMore.setOnClickListener(onClick);
		bottomBar.setOnClickListener(onClick);
		idears_remind.setOnClickListener(onClick);
		call_help.setOnClickListener(onClick);
		help_others.setOnClickListener(onClick);
		help_friends.setOnClickListener(onClick);
		subjectView = new ArrayList<View>();
		handler.postDelayed(runnable, 1000);
		// Draws "00 : 00" at once so the label is not blank before the first tick.
		answerTime.setText(String.format("%1$02d : %2$02d", recLen/60, recLen%60));
		doSecondHandler.postDelayed(doSecondRunnable,1000);
		cid = getIntent().getStringExtra("cid");
		catId = getIntent().getStringExtra("catId");
		catName = getIntent().getStringExtra("catName");
		StartTestReq reqdata = new StartTestReq();
		reqdata.setCatId(catId);
		reqdata.setCid(cid);
		reqdata.setUserId(GlobalSetting.userID);
		HNZLog.i("reqdata", reqdata.toString());
		// The reply comes back on mHandler, and only its RQST_NOR case builds the pages.
		RequestWrap req = new RequestWrap(SubjectActivity.this,mHandler, reqdata, "http://edu-api.example/api/app.ashx?op=8", 8);
		ReqTaskMonitor.getInstance().addReqTask(req, 1);
		delayHandler = new Handler();
		
		
	}
	
	/**
	 * Builds the pages in order: one SubjectItemView per subject, numbered from 1, and then the
	 * answer card. It wires each question page's answer callback, then attaches the adapter and
	 * the page listener. It is called only with a non-empty list, so get(0) is safe here.
	 */
	private void initSubject(List<AutoTestSubject> autoList){
		for (int i = 0; i < autoList.size(); i++) {
			@SuppressWarnings("unused")
			SubjectItemView subjectItem;
			subjectItem = new SubjectItemView(this);
			subjectItem.setCid(cid);
			subjectItem.setUserId(GlobalSetting.userID);
			subjectItem.initData(autoList.size(), autoList.get(i), fillWidth);
			subjectItem.setNumber(i+1);
			subjectView.add(subjectItem);
		}
		// Starts on the first subject; onPageSelected keeps it in step as pages change.
		Sid = autoList.get(0).getSId();
		paperAnswerCard = new PaperAnswerCard(SubjectActivity.this);
		paperAnswerCard.setRid(autoList.get(0).getRId());
		paperAnswerCard.setUserid(GlobalSetting.userID);
		paperAnswerCard.setCatName(catName);
		paperAnswerCard.setCid(cid);
		paperAnswerCard.initCard(autoList);
		// Opening the result from the card ends this screen, while chooseOne jumps straight to the
		// chosen question's page.
		paperAnswerCard.setUpdateView(new AnswerCardInter() {
			@Override
			public void isOpenResult(boolean isOpen) {
				isOpenResult = isOpen;
				finish();
			}
			@Override
			public void chooseOne(int subject) {
				subjectViewPaper.setCurrentItem(subject);
			}
		});
		// Appended last, so the card's page index equals mAutoList.size(). onPageSelected relies
		// on this to tell question pages from the card, and the loop below stops at size()-1
		// because the card is not a SubjectItemView.
		subjectView.add(paperAnswerCard);
		
		//问题选择答案返回
		for (int i =0;i< subjectView.size()-1;i++) {
			((SubjectItemView)subjectView.get(i)).setChooseAnser(new UpdateView() {
				@Override
				public void setChooseAnswer(String subjectID, String answer) {
					
					// Finds the subject by id, so the update lands on the matching entry whatever
					// page reported it.
					for (int i = 0; i < mAutoList.size(); i++) {
						if(mAutoList.get(i).getSId().equals(subjectID)){
							// Type 1 is handled as multi-select, where each answer toggles one
							// option in a comma-terminated list. For example, stored "A,C," with
							// answer "C" removes C and leaves "A,". With answer "B" it appends,
							// storing "A,C,B,".
							if(mAutoList.get(i).getType() == 1){
								StringBuffer ans = new StringBuffer();
								if(!TextUtils.isEmpty(mAutoList.get(i).getUserAnswer())){
									boolean isChecked = false;
									String[] answerArray = mAutoList.get(i).getUserAnswer().split(",");
									Arrays.sort(answerArray);
									for (int j = 0; j < answerArray.length; j++) {
										if(!answerArray[j].equals(answer)){
											ans.append(answerArray[j]+",");
										}else{
											isChecked = true;
										}
									}
									
									// isChecked means the tapped option was already chosen, so
									// dropping it from ans is the toggle-off case.
									if(isChecked){
										mAutoList.get(i).setUserAnswer(ans.toString());
									}else{
										// An empty answer adds nothing and only rewrites the
										// existing selection.
										if(!TextUtils.isEmpty(answer)){
											ans.append(answer+",");
										}
										mAutoList.get(i).setUserAnswer(ans.toString());
									}	
								}else{
									ans.append(answer+",");
									mAutoList.get(i).setUserAnswer(ans.toString());
								}
								// After an append the stored list may be unsorted, so it is split
								// and sorted again before grading. "A,C,B," becomes "A,B,C,",
								// which matches only if getAnswer() is "A,B,C" in that same
								// sorted, comma-joined form.
								String[] answerArray = ans.toString().split(",");
								Arrays.sort(answerArray);
								StringBuffer userAnswer = new StringBuffer();
								for (int j = 0; j < answerArray.length; j++) {
									userAnswer.append(answerArray[j]+",");
								}							
								HNZLog.i("answer111", userAnswer.toString());
								if(userAnswer.toString().equals(mAutoList.get(i).getAnswer()+",")){
									// In this code, 0 marks a correct answer and 1 an incorrect
									// one.
									mAutoList.get(i).setIsCorrect(0);
								}else{
									mAutoList.get(i).setIsCorrect(1);
								}
								// Time on this question is recorded on every change, including a
								// toggle-off, and the per-question counter restarts.
								mAutoList.get(i).setDoSeconds(doSecond);
								doSecond = 0;
								HNZLog.i("answer", recLen+"   "+ans.toString()+"   "+mAutoList.get(i).getAnswer());
							}else{
								// Single-answer questions replace the stored answer and are graded
								// by exact string equality.
								mAutoList.get(i).setUserAnswer(answer);
								if(answer.equals(mAutoList.get(i).getAnswer())){
									mAutoList.get(i).setIsCorrect(0);
								}else{
									mAutoList.get(i).setIsCorrect(1);
								}
								mAutoList.get(i).setDoSeconds(doSecond);
								doSecond = 0;
								HNZLog.i("answer", answer);
							}
							
							// The card is refreshed with the whole list, not only the changed
							// subject.
							paperAnswerCard.updateCard(mAutoList);
							// Only single-answer questions auto-advance, 200 ms later, so a
							// multi-select page stays put while options are toggled. An empty
							// answer also does not advance.
							if(mAutoList.get(i).getType() != 1 && !TextUtils.isEmpty(answer)){
								delayHandler.postDelayed(new Runnable() {
									public void run() {
										subjectViewPaper.setCurrentItem(subjectViewPaper.getCurrentItem()+1);
									}
								}, 200);
							}
							// Stops at the first subject with a matching id.
							return;
						}
					}
					
				}
			});
		}
		
		adapter = new SubjectAdapter();
		subjectViewPaper.setAdapter(adapter);
		subjectViewPaper.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int position) {
				currentItem = position;
				// Positions below the subject count are question pages. The last position is the
				// answer card, which hides the more-menu and help buttons because neither has a
				// subject to act on.
				if(position<mAutoList.size()){
					Sid = mAutoList.get(position).getSId();
					subjectMore.setVisibility(View.VISIBLE);
					subject_for_help.setVisibility(View.VISIBLE);
				}else{
					subjectMore.setVisibility(View.GONE);
					subject_for_help.setVisibility(View.GONE);
				}
				
			}
			
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}
			
			@Override
			public void onPageScrollStateChanged(int state) {
				
			}
		});
		
	}
	
	View.OnClickListener onClick = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.subject_back:
				finish();
				break;
			case R.id.subject_answer_card:
				if (mAutoList == null || mAutoList.isEmpty())
					break;// 题目未加载，没有答题卡
				// The card activity's reply comes back in onActivityResult under request code 101.
				isOpenResult = true;
				Intent intent = new Intent(SubjectActivity.this,AnswerCardActivity.class);
				Bundle bundle = new Bundle();
				bundle.putSerializable("subject", (Serializable)mAutoList);
				bundle.putString("userId", GlobalSetting.userID);
				bundle.putString("rid", mAutoList.get(0).getRId());
				bundle.putString("catName", catName);
				bundle.putString("cid", cid);
				intent.putExtra("bundle", bundle);
				
				startActivityForResult(intent, 101);
				break;
			case R.id.subject_more:
				// closePPWTopMenu keeps the reference, so a dismissed but non-null menu is rebuilt
				// by showPPWTopMenu rather than reshown.
				if(ppwTopMenu != null){
					if(ppwTopMenu.isShowing()){
						closePPWTopMenu();
					}else{
						showPPWTopMenu();
					}
				}else{
					showPPWTopMenu();
				}	
				break;
			case R.id.idears_remind:
				// Collapses the first help menu, then refreshes the current page. setEdit(false)
				// and updateData change its content, and updateViewPagerItem forces the pager to
				// rebuild that page.
				rotateClose(bottomBar, 90f, 0f);
				slideview(idears_remind, - 85,0f,-slideWidth,0f);
				slideview(call_help, 85,0f,-slideWidth,0);
				isShow = false;
				subject_for_help_home.setVisibility(View.GONE);
				if (subjectView.isEmpty())
					break;// 题目未加载，没有提示可看
				SubjectItemView subjectItem = (SubjectItemView)subjectView.get(currentItem);
				subjectItem.setEdit(false);
				subjectItem.updateData();
				updateViewPagerItem(subjectItem, currentItem);
				break;
			case R.id.call_help:
				// Slides the hint and call buttons back, then expands the second menu with the
				// friend and stranger options. isShow stays true so the bottom button can close
				// it.
				slideview(idears_remind, - 85,0f,-slideWidth,0f);
				slideview(call_help, 85,0f,-slideWidth,0);
				subject_for_help_home.setVisibility(View.GONE);
				rotateOpen(bottomBar, 0f, -90f);
				subject_for_help_home1.setVisibility(View.VISIBLE);
				slideview(help_friends, 0f,-85,0f,-slideWidth);
				slideview(help_others, 0f,85,0f,-slideWidth);		
				isShow = true;
			
				break;
			case R.id.help_friends:
				// Each help choice collapses the second menu before starting its activity.
				rotateClose(bottomBar, 90f, 0f);
				slideview(help_friends, - 85,0f,-slideWidth,0f);
				slideview(help_others, 85,0f,-slideWidth,0);
				isShow = false;
				subject_for_help_home1.setVisibility(View.GONE);
				Intent i = new Intent(SubjectActivity.this, SeekHelpFriendsActivity.class);
				startActivity(i);
				break;
			case R.id.help_others:
				rotateClose(bottomBar, 90f, 0f);
				slideview(help_friends, - 85,0f,-slideWidth,0f);
				slideview(help_others, 85,0f,-slideWidth,0);
				isShow = false;
				subject_for_help_home1.setVisibility(View.GONE);
				Intent helpIntent = new Intent(SubjectActivity.this,SeekHelpStrangerActivity.class);
				startActivity(helpIntent);
				break;
			case R.id.for_help_home:
				HNZLog.i("help+++++++++", isShow+"");
				// When a menu is open, one tap hides both submenus, whichever of them was showing.
				if(isShow){
					rotateClose(bottomBar, 90f, 0f);
					slideview(idears_remind, - 85,0f,-slideWidth,0);
					slideview(call_help, 85,0f,-slideWidth,0);
					isShow = false;
					subject_for_help_home.setVisibility(View.GONE);
					subject_for_help_home1.setVisibility(View.GONE);
				}else{
					rotateOpen(bottomBar, 0f, -90f);
					subject_for_help_home1.setVisibility(View.GONE);
					subject_for_help_home.setVisibility(View.VISIBLE);
					slideview(idears_remind, 0f,-85,0f,-slideWidth);
					slideview(call_help, 0f,85,0f,-slideWidth);
					isShow = true;
				}				
				break;
			}
			
		}
	};
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Without these removals both runnables would keep reposting, and the timer would keep
		// writing to answerTime after the activity is gone.
		handler.removeCallbacks(runnable);
		doSecondHandler.removeCallbacks(doSecondRunnable);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request 101 is the answer card. A "from" extra of 1 ends the quiz; otherwise the pager
		// jumps to the returned position, which defaults to 0.
		if(resultCode == RESULT_OK && requestCode == 101){				
			if(data.getIntExtra("from", 0) == 1){
				finish();
			}else{
				int position = data.getIntExtra("position", 0);
				SubjectActivity.this.currentItem = position;
				subjectViewPaper.setCurrentItem(position);
			}
		}
	}
	
	/**
	 * Pages come straight from subjectView. Each view is added to the pager when instantiated and
	 * removed when destroyed, so the same view objects are reused across scrolls.
	 */
	class SubjectAdapter extends PagerAdapter{

		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView((View)object);
		}

		@Override
		public void finishUpdate(View container) {
			
		}

		@Override
		public int getCount() {
			
			return subjectView.size();
		}

		@Override
		public Object instantiateItem(View container, int position) {	
			// The tag is the page position, which getItemPosition reads back.
			subjectView.get(position).setTag(position);
			((ViewPager)container).addView(subjectView.get(position));				
			return subjectView.get(position);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public void restoreState(Parcelable state, ClassLoader loader) {
			
		}

		@Override
		public Parcelable saveState() {
			
			// No pager state is saved, so page state is not restored from saveState.
			return null;
		}

		@Override
		public void startUpdate(View container) {
			
		}
		
		//更新view
		@Override
		public int getItemPosition(Object object){
			View view = (View) object;
			 // Returning POSITION_NONE only for curUpdatePager makes notifyDataSetChanged destroy
			 // and re-instantiate just that page. Every other page keeps its current view.
			 if(curUpdatePager == (Integer)view.getTag()){   
				  return POSITION_NONE;
			 }else{   
				  return POSITION_UNCHANGED;  
			 }
		}
	}
	
	//加载题目
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
		
			switch (msg.what) {
			case RequestWrap.RQST_PROG_ERR:
				Toast.makeText(SubjectActivity.this, getString(R.string.net_err), Toast.LENGTH_SHORT).show();
				break;
			case RequestWrap.RQST_NET_NO_AVAI:
				Toast.makeText(SubjectActivity.this, getString(R.string.no_avilable_net), Toast.LENGTH_SHORT).show();
			break;
			case RequestWrap.RQST_NET_ERR:
				Toast.makeText(SubjectActivity.this, getString(R.string.net_err), Toast.LENGTH_SHORT).show();
				break;
			case RequestWrap.RQST_NOR:
				RspData data =(RspData) msg.obj;
				if(data == null){
					Toast.makeText(SubjectActivity.this, getString(R.string.data_err), Toast.LENGTH_SHORT).show();
					return;
				}else{
					// mAutoList is set even when empty, but pages are built only for a non-empty
					// list. That is why the answer-card click also checks for null and empty.
					mAutoList = data.getAutoTestList();
					if(mAutoList != null && mAutoList.size() > 0){
						HNZLog.i("dddddd", mAutoList.toString());
						initSubject(mAutoList);
					}
				}
				break;
			}
		};

	};	
	
	private Handler collectHandler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case RequestWrap.RQST_PROG_ERR:
				Toast.makeText(SubjectActivity.this, getString(R.string.net_err), Toast.LENGTH_SHORT).show();
				break;
			case RequestWrap.RQST_NET_NO_AVAI:
				Toast.makeText(SubjectActivity.this, getString(R.string.no_avilable_net), Toast.LENGTH_SHORT).show();
			break;
			case RequestWrap.RQST_NET_ERR:
				Toast.makeText(SubjectActivity.this, getString(R.string.net_err), Toast.LENGTH_SHORT).show();
				break;
			case RequestWrap.RQST_NOR:				
				RspData data =(RspData) msg.obj;
				if(data == null){
					Toast.makeText(SubjectActivity.this, getString(R.string.data_err), Toast.LENGTH_SHORT).show();
				}else{
					// Status 0 means the subject was collected, 1 means it was already collected,
					// and any other value is shown as a failure.
					int status = data.getStatus();
					if(status == 0){
						Toast.makeText(SubjectActivity.this, "收藏成功", Toast.LENGTH_SHORT).show();
					}else if(status == 1){
						Toast.makeText(SubjectActivity.this, "已经收藏", Toast.LENGTH_SHORT).show();
					}else{
						Toast.makeText(SubjectActivity.this, "收藏失败", Toast.LENGTH_SHORT).show();
					}
				}
				break;
			}

		};
	};
	
	//分享
	private Handler shareHandler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case RequestWrap.RQST_PROG_ERR:
				Toast.makeText(SubjectActivity.this, getString(R.string.net_err), Toast.LENGTH_SHORT).show();
				break;
			case RequestWrap.RQST_NET_NO_AVAI:
				Toast.makeText(SubjectActivity.this, getString(R.string.no_avilable_net), Toast.LENGTH_SHORT).show();
			break;
			case RequestWrap.RQST_NET_ERR:
				Toast.makeText(SubjectActivity.this, getString(R.string.net_err), Toast.LENGTH_SHORT).show();
				break;
			case RequestWrap.RQST_NOR:
				RspData data =(RspData) msg.obj;
				if(data == null){
					Toast.makeText(SubjectActivity.this, getString(R.string.data_err), Toast.LENGTH_SHORT).show();
				}else{
					ShareData shareData = data.getShareData();
					// A reply without share data shows nothing.
					if(shareData != null){
						ShareUtil.showShare(SubjectActivity.this, shareData);						
					}
				}
				break;
			}

		};
	};
	
	//PopupWindow显示收藏和分享菜单
	private void showPPWTopMenu() {
		// Inflates a new menu view and PopupWindow on every call. The previous window, if any, is
		// simply replaced in ppwTopMenu.
		View view = LayoutInflater.from(SubjectActivity.this).inflate(
				R.layout.popupwindow_qustion_top, null);
		
		TextView tv1 = (TextView) view.findViewById(R.id.ppw_room_top_tv1);
		TextView tv2 = (TextView) view.findViewById(R.id.ppw_room_top_tv2);
		tv1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The collect request sends the user id and the subject id on screen; its reply is
				// handled by collectHandler.
				ReqParamsData reqParams = new ReqParamsData();
				reqParams.setReqParam1(GlobalSetting.userID);
				reqParams.setReqParam2(Sid);
				HNZLog.i("dddd", Sid);
				RequestWrap req = new RequestWrap(SubjectActivity.this, collectHandler, reqParams, "http://edu-api.example/api/app.ashx?op=683", 683);
				ReqTaskMonitor.getInstance().addReqTask(req, 1);
				colsePpwMenu();
			}
		});
		tv2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The share request sends "0", the user id and the subject id; shareHandler opens
				// the share sheet from the reply.
				ReqParamsData reqParams = new ReqParamsData();
				reqParams.setReqParam1("0");
				reqParams.setReqParam2(GlobalSetting.userID);
				reqParams.setReqParam3(Sid);
				
				RequestWrap req = new RequestWrap(SubjectActivity.this, shareHandler, reqParams, "http://edu-api.example/api/app.ashx?op=88880", 88880);
				ReqTaskMonitor.getInstance().addReqTask(req, 1);
				colsePpwMenu();
			}
		});
		
		// Sized to its content and created focusable, so it takes input while shown.
		ppwTopMenu = new PopupWindow(view, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
				true);
		ppwTopMenu.setOutsideTouchable(false);
		ppwTopMenu.setTouchable(true);
		ppwTopMenu.isFocusable();
		
		ppwTopMenu.setBackgroundDrawable(getResources().getDrawable(R.drawable.hbj));
		ppwTopMenu.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {

			}
		});
		
		// Anchored to the window's top-right corner, with offsets of 8 and 73 density-independent
		// pixels converted to pixels for this screen.
		ppwTopMenu.showAtLocation(view, Gravity.TOP | Gravity.RIGHT, DensityUtil.dip2px(this, 8), DensityUtil.dip2px(this, 73));
		ppwTopMenu.update();
	}

	/**
	 * Dismisses but keeps the reference; the more-button toggle relies on it being non-null
	 * afterwards.
	 */
	private void closePPWTopMenu() {
		if (ppwTopMenu != null) {
			ppwTopMenu.dismiss();
		}
	}
	
	/**
	 * Dismisses and clears the reference, but only when the menu is showing; it is used after a
	 * menu item is chosen.
	 */
	private void colsePpwMenu() {
		if (ppwTopMenu != null && ppwTopMenu.isShowing()) {
			ppwTopMenu.dismiss();
			ppwTopMenu = null;
		}
	}
	
	//更新ViewPager里面的item
	private void updateViewPagerItem(View view,int index){
		// curUpdatePager must be set before notifyDataSetChanged, because getItemPosition reads it
		// during that call. The same view is removed and re-added at the same index.
		curUpdatePager = index;
		subjectView.remove(index);
		subjectView.add(index, view);
		subjectViewPaper.getAdapter().notifyDataSetChanged();
	}
	//view平移动画，结束后把view移到目标位置
	  @SuppressLint("NewApi")
	public  void slideview(final View view, float px1, float px2, float p1, float p2) {
	        // The arguments are start X, end X, start Y and end Y, in pixels relative to the view.
	        // The motion lasts one second and overshoots slightly before settling.
	        TranslateAnimation animation = new TranslateAnimation(px1, px2, p1, p2);
	        animation.setInterpolator(new OvershootInterpolator());
	        animation.setDuration(1000);
	        final float x0=px1;
	        final float x1=px2;
	        final float y0=p1;
	        final float y1=p2;
	        animation.setAnimationListener(new Animation.AnimationListener() {		
				@Override
				public void onAnimationStart(Animation animation) {

				}
				@Override
				public void onAnimationRepeat(Animation animation) {
				
				}
				@Override
				public void onAnimationEnd(Animation animation) {

					  // A TranslateAnimation only draws the view offset and does not move its
					  // bounds. On end, the layout is shifted by the same delta, so for a move
					  // from 0 to -85 the view's left edge moves 85 pixels left. It then stays,
					  // and takes clicks, where the animation stopped.
					  int l=view.getLeft() + (int)(x1-x0);
					  int r=view.getTop() + (int)(y1-y0);
					  int w=view.getWidth();
					  int h=view.getHeight();
					  // Clearing the animation drops its transform, so only the new layout
					  // position is drawn.
					  view.clearAnimation();
					  view.layout(l, r, l+w, r+h);
				}           
	        });
	        view.startAnimation(animation);
	    }
	                  
	  //底部按钮旋转动画
	  private void rotateOpen(View view, float x, float y) {
			// The rotation comes from the anim resource. fillAfter keeps the button at its final
			// angle once the animation ends.
			Animation mLeftAnimation =AnimationUtils.loadAnimation(this, R.anim.retateleft);
					LinearInterpolator	lin = new LinearInterpolator();
					mLeftAnimation.setInterpolator(lin);
			mLeftAnimation.setFillAfter(true);
			view.setAnimation(mLeftAnimation);
		}
	  private void rotateClose(View view, float x, float y) {
			Animation mLeftAnimation =AnimationUtils.loadAnimation(this, R.anim.retateright);
			LinearInterpolator	lin = new LinearInterpolator();
			mLeftAnimation.setInterpolator(lin);
			mLeftAnimation.setFillAfter(true);
			view.setAnimation(mLeftAnimation);
		}
	  
	//登录聊天服务器并打开聊天，登录失败时注册账号
	  private void initHelp() {
		// The login runs asynchronously and its callbacks are not on the UI thread, so UI work is
		// posted with runOnUiThread. On success it opens a chat with the fixed "helpdesk_user" id.
		EMChatManager.getInstance().login(username, pwd, new EMCallBack() {
			
			@Override
			public void onSuccess() {
				SubjectActivity.this.runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						Log.d("main", "登陆聊天服务器成功！");
						 Intent intent = new Intent(SubjectActivity.this, ChatActivity.class);
			                intent.putExtra("userId", "helpdesk_user");
			                startActivity(intent);
					}
				});
			}
			
			@Override
			public void onProgress(int progress, String status) {
				


			}
			
			@Override
			public void onError(int code, String message) {
	            Log.d("main", "登陆聊天服务器失败！");
				// createAccountOnServer blocks, so registration runs on a new thread, and both its
				// outcomes are posted back to the UI thread.
				new Thread(new Runnable() {
	                public void run() {

	                    try {
	                        // 调用sdk注册方法
	                        EMChatManager.getInstance().createAccountOnServer(username, pwd);
	                        SubjectActivity.this.runOnUiThread(new Runnable() {
	                            public void run() {

	                                // 保存用户名
	                                DemoApplication.getInstance().setUserName(username);
	                                Toast.makeText(getApplicationContext(), "注册成功", Toast.LENGTH_SHORT).show();

	                            }
	                        });
	                    } catch (final EaseMobException e) {
	                        SubjectActivity.this.runOnUiThread(new Runnable() {
	                            public void run() {
	                            	// The three known error codes get their own toasts, covering a
	                            	// network failure, an existing user and a lack of permission.
	                            	// Any other code shows the exception message.
	                            	int errorCode=e.getErrorCode();
	                                if(errorCode==-1001){
	                                    Toast.makeText(getApplicationContext(), "网络异常，请检查网络！", Toast.LENGTH_SHORT).show();
	                                }else if(errorCode==-1015){
	                                    Toast.makeText(getApplicationContext(), "用户已存在！", Toast.LENGTH_SHORT).show();
	                                }else if(errorCode==-1021){
	                                    Toast.makeText(getApplicationContext(), "注册失败，无权限！", Toast.LENGTH_SHORT).show();
	                                }else{
	                                    Toast.makeText(getApplicationContext(), "注册失败: " + e.getMessage(), Toast.LENGTH_SHORT).show();
	                                }
	                            }
	                        });
	                    }

	                }
	            }).start();
			}
		});
		
	}

	
}
