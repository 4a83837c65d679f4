/*
 * Runs a timed one-on-one quiz match: onCreate reads the match, the user and the rival from the
 * intent, starts a per-question stopwatch and a countdown, and requests the user's special-move
 * stock and the question list. When the questions arrive, initSubject builds one ViewPager page
 * per question plus a final answer-card page. Each answer callback rescores its entry in the
 * shared mAutoList, refreshes the card and the progress ring, and pushes a progress message
 * through MainActivity.hub. When the countdown runs out, uploadAnswer posts every answer, and a
 * status of 0 opens PkResultActivity. Hub messages with state 11 move the rival's ring.
 */
package com.drasanix.fengyun.subject;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.drasanix.data.PersonInfoHelper;
import com.drasanix.fengyun.pk.PkBaseActivity;
import com.drasanix.fengyun.pk.PkResultActivity;
import com.drasanix.fengyun.pk.model.PKClientMsg;
import com.drasanix.fengyunfun.activity.MainActivity;
import com.drasanix.fengyunfun.activity.R;
import com.drasanix.modle.PersonInfo;
import com.drasanix.modle.UserBigRecruit;
import com.drasanix.myview.CircularImage;
import com.drasanix.myview.PkSubjectItemView;
import com.drasanix.myview.RoundProgressBar;
import com.drasanix.myview.SubjectItemView;
import com.drasanix.tools.DensityUtil;
import com.drasanix.tools.DrasanixTools;
import com.drasanix.tools.GlobalSetting;
import com.drasanix.tools.HNZLog;
import com.drasanix.tools.ShareUtil;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.evnoza.req.ReqTaskMonitor;
import com.evnoza.req.RequestWrap;
import com.evnoza.req.RspData;
import com.evnoza.req.param.ReqParamsData;
import com.evnoza.rsp.been.PKAns;
import com.evnoza.rsp.been.PKAnsData;
import com.evnoza.rsp.been.PKTestData;
import com.evnoza.rsp.been.RspUserBigRecruit;
import com.evnoza.rsp.been.ShareData;
import com.bralabex.signala.hubs.HubInvokeCallback;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * imageLoader and options used throughout are not declared here, so they come from PkBaseActivity,
 * which also delivers hub traffic to onReceiveMessage.
 */
public class PkSubjectActivity extends PkBaseActivity {
	private ImageView subjectBack;
	private ImageView answerCard;
	private TextView answerTime;
	private ImageView subjectMore;
	private ViewPager subjectViewPaper;
	/**
	 * Pages in display order. After initSubject, indices 0..n-1 are PkSubjectItemView questions
	 * and index n is the PkPaperAnswerCard.
	 */
	private List<View> subjectView;
	private SubjectAdapter adapter;
	private PkPaperAnswerCard paperAnswerCard;
	private String catName;
	private String cid;
	private String userId;
	/**
	 * Null until subjectHandler receives questions; the answer callbacks write user answers,
	 * correctness and seconds straight into these items, and uploadAnswer and the result screen
	 * read them back.
	 */
	private List<PKTestData.vw_PKSubject> mAutoList;
	private RoundProgressBar infoProgress;
	private CircularImage pk_me_head;
	private TextView pk_me_name;
	private ImageView pk_me_sex;
	private ImageView pk_me_lv;
	private RoundProgressBar rival_progress;
	private CircularImage pk_rival_head;
	private TextView pk_rival_name;
	private ImageView pk_rival_sex;
	private ImageView pk_rival_lv;
	private PersonInfo personInfo;
	private PersonInfoHelper personInfoHelper;
	private String pkId;
	private ProgressDialog progressDialog;
	private ImageView iv_anim;
	private PersonInfo rivalInfo;
	private PKClientMsg clientMsg;
	private List<UserBigRecruit> bigRecruits;
	private TextView pk_me_big_recruit_count;
	private ImageView pk_me_big_recruit;
	private int LimitSeconds;
	private String rivalId;
	/**
	 * Seconds left on the countdown, seeded from LimitSeconds and decremented once per tick.
	 */
	private int alltime;
	/**
	 * Question id of the currently shown page; the collect and share requests send it.
	 */
	private String Sid;
	private PopupWindow ppwTopMenu;
	private int curUpdatePager;// 记录当前更新的position
	private Handler delayHandler;

	/**
	 * Serves the views in subjectView directly as pages, so any change to that list must be
	 * followed by notifyDataSetChanged.
	 */
	class SubjectAdapter extends PagerAdapter {

		@Override
		public void destroyItem(View container, int position, Object object) {

			((ViewPager) container).removeView((View) object);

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
			// The tag records the page index so getItemPosition can tell which page
			// updateViewPagerItem asked to rebuild.
			subjectView.get(position).setTag(position);
			((ViewPager) container).addView(subjectView.get(position));
			return subjectView.get(position);
		}

		@Override
		public boolean isViewFromObject(View view, Object obj) {

			return view == obj;
		}

		@Override
		public void restoreState(Parcelable arg0, ClassLoader arg1) {

		}

		@Override
		public Parcelable saveState() {

			return null;
		}

		@Override
		public void startUpdate(View container) {

		}

		/**
		 * Only the page whose tag equals curUpdatePager reports POSITION_NONE, so
		 * notifyDataSetChanged destroys and re-adds just that page. For example, with
		 * curUpdatePager at 2, only the view tagged 2 is rebuilt and the others keep their state.
		 */
		@Override
		public int getItemPosition(Object object) {
			View view = (View) object;
			return curUpdatePager == (Integer) view.getTag() ? POSITION_NONE
					: POSITION_UNCHANGED;
		}
	}

	private int fillWidth;
	private int viewWidth;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pk_subject_activity);
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);

		fillWidth = dm.widthPixels;
		// Divides before multiplying, so the remainder is dropped first: 1080 px gives 216 * 4 =
		// 864, and 1084 px also gives 864.
		viewWidth = fillWidth / 5 * 4;
		subjectBack = (ImageView) findViewById(R.id.pk_subject_back);
		answerCard = (ImageView) findViewById(R.id.pk_subject_answer_card);
		answerTime = (TextView) findViewById(R.id.pk_subject_answer_time);
		subjectMore = (ImageView) findViewById(R.id.pk_subject_more);
		subjectViewPaper = (ViewPager) findViewById(R.id.pk_subject_viewPaper);
		subjectBack.setOnClickListener(onClick);
		answerCard.setOnClickListener(onClick);
		subjectMore.setOnClickListener(onClick);
		subjectView = new ArrayList<View>();

		infoProgress = (RoundProgressBar) findViewById(R.id.info_progress);
		pk_me_head = (CircularImage) findViewById(R.id.pk_me_head);
		pk_me_name = (TextView) findViewById(R.id.pk_me_name);
		pk_me_sex = (ImageView) findViewById(R.id.pk_me_sex);
		pk_me_lv = (ImageView) findViewById(R.id.pk_me_lv);
		pk_me_big_recruit = (ImageView) findViewById(R.id.pk_me_big_recruit);
		pk_me_big_recruit_count = (TextView) findViewById(R.id.pk_me_big_recruit_count);
		pk_me_big_recruit.setOnClickListener(onClick);

		rival_progress = (RoundProgressBar) findViewById(R.id.rival_progress);
		// Holds until the question list arrives, at which point subjectHandler resets both rings'
		// maximum to the question count.
		rival_progress.setMax(10);
		pk_rival_head = (CircularImage) findViewById(R.id.pk_rival_head);
		pk_rival_name = (TextView) findViewById(R.id.pk_rival_name);
		pk_rival_sex = (ImageView) findViewById(R.id.pk_rival_sex);
		pk_rival_lv = (ImageView) findViewById(R.id.pk_rival_lv);

		iv_anim = (ImageView) findViewById(R.id.iv_anim);

		Intent intent = getIntent();
		userId = intent.getStringExtra("userId");
		cid = intent.getStringExtra("cid");
		catName = intent.getStringExtra("catName");
		// With the default of 0, the first countdown tick drops alltime to -1. It then takes the
		// expiry branch and never reposts itself.
		LimitSeconds = intent.getIntExtra("LimitSeconds", 0);
		alltime = LimitSeconds;
		// Without a match message, pkId and rivalId stay null, and the question request goes out
		// with a null first parameter.
		clientMsg = (PKClientMsg) intent.getSerializableExtra("matchPk");
		if (clientMsg != null) {
			pkId = clientMsg.getPKId();
			rivalId = clientMsg.getMatchUserId();
		}

		personInfoHelper = new PersonInfoHelper(this);
		personInfo = personInfoHelper.queryIdData(this, userId);
		if (personInfo != null) {
			pk_me_name.setText(personInfo.getNickName());
			if (personInfo.getSex().equals("女"))
				pk_me_sex.setImageResource(R.drawable.sex_woman);
			else
				pk_me_sex.setImageResource(R.drawable.sex_man);
			String levelName = personInfo.getAveLevelName();
			// Matches the level name against DrasanixTools.LVName and shows the image at the same
			// index of LVImg; if no name matches, the view keeps its layout image.
			for (int i = 0; i < DrasanixTools.LVName.length; i++) {
				if (levelName.equals(DrasanixTools.LVName[i])) {
					pk_me_lv.setImageResource(DrasanixTools.LVImg[i]);
					break;
				}

			}
			imageLoader.displayImage(personInfo.getPhotoFileName(), pk_me_head,
					options);
		}

		// A full PersonInfo from the intent wins; otherwise the name, sex icon and photo come from
		// the match message, and each field is skipped when it is missing.
		rivalInfo = (PersonInfo) intent.getSerializableExtra("rivalInfo");
		if (rivalInfo != null) {
			pk_rival_name.setText(rivalInfo.getNickName());
			if (rivalInfo.getSex().equals("女"))
				pk_rival_sex.setImageResource(R.drawable.sex_woman);
			else
				pk_rival_sex.setImageResource(R.drawable.sex_man);
			imageLoader.displayImage(rivalInfo.getPhotoFileName(),
					pk_rival_head, options);
		} else {
			if (clientMsg != null) {
				pk_rival_name.setText(clientMsg.getMatchUserNickName());
				if (clientMsg.getMatchUserSex() != null) {
					if (clientMsg.getMatchUserSex().equals("女"))
						pk_rival_sex.setImageResource(R.drawable.sex_woman);
					else
						pk_rival_sex.setImageResource(R.drawable.sex_man);
				}
				if (!TextUtils.isEmpty(clientMsg.getMatchUserPhoto()))
					imageLoader.displayImage(clientMsg.getMatchUserPhoto(),
							pk_rival_head, options);
			}
		}

		// This listener only renumbers the selected question page. ViewPager keeps a single such
		// listener, so the one set in initSubject replaces it once the questions load.
		subjectViewPaper
				.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

					@Override
					public void onPageSelected(int arg0) {
						if (arg0 != subjectView.size() - 1) {

							((SubjectItemView) subjectView.get(arg0))
									.setNumber(arg0 + 1);
						}

					}

					@Override
					public void onPageScrolled(int arg0, float arg1, int arg2) {

					}

					@Override
					public void onPageScrollStateChanged(int arg0) {

					}
				});

		// Both runnables tick every 1000 ms. The first counts seconds spent on the current
		// question; the second drives the visible countdown.
		handler.postDelayed(runnable, 1000);
		countdownHandler.postDelayed(countdownRunnable, 1000);
		// Shows minutes and seconds, each zero-padded to two digits: 125 seconds shows "02 : 05".
		answerTime.setText(String.format("%1$02d : %2$02d", alltime / 60,
				alltime % 60));

		// 获取大招数据
		ReqParamsData paramsData = new ReqParamsData();
		paramsData.setReqParam1(cid);
		paramsData.setReqParam2(userId);

		// The dialog opened here is closed by subjectHandler through CLOSE_FLG when the question
		// request returns; mHandler never closes it.
		prgProccessor.sendEmptyMessage(OPEN_FLG);
		// Fetches the special-move stock for this category and user; mHandler handles the reply.
		RequestWrap req = new RequestWrap(this, mHandler, paramsData,
				"http://www.quizserver.example/api/app.ashx?op=36", 36);
		ReqTaskMonitor.getInstance().addReqTask(req, 1);

		// 获取题目
		ReqParamsData paramsData1 = new ReqParamsData();
		paramsData1.setReqParam1(pkId);
		paramsData1.setReqParam2(userId);
		// Fetches the match's questions; subjectHandler builds the pages from the reply.
		RequestWrap req1 = new RequestWrap(this, subjectHandler, paramsData1,
				"http://www.quizserver.example/api/app.ashx?op=11", 11);
		ReqTaskMonitor.getInstance().addReqTask(req1, 1);

		// Only the answer callbacks use this handler, to advance pages after a short delay.
		delayHandler = new Handler();
	}

	Handler handler = new Handler();
	/**
	 * Stopwatch: recLen grows by one each second, and each answer callback stores it as that
	 * question's seconds and then resets it to 0.
	 */
	Runnable runnable = new Runnable() {
		@Override
		public void run() {
			// handler自带方法实现定时器
			recLen++;
			handler.postDelayed(this, 1000);
		}
	};
	private int recLen = 0;
	/**
	 * While true, countdown expiry does not upload. It is set when the answer card or the result
	 * path takes over, and onActivityResult recomputes it.
	 */
	private boolean isOpenResult = false;
	/**
	 * Set in onDestroy so that a tick already running stops without rescheduling.
	 */
	private boolean isStop = false;
	Handler countdownHandler = new Handler();
	/**
	 * Decrements before checking. From alltime 1, one tick shows "00 : 00", and the next reaches
	 * -1, stops rescheduling and uploads once, provided questions exist and no result screen is
	 * open.
	 */
	Runnable countdownRunnable = new Runnable() {
		@Override
		public void run() {
			// handler自带方法实现定时器
			alltime--;
			if (!isStop) {
				if (alltime >= 0) {
					answerTime.setText(String.format("%1$02d : %2$02d",
							alltime / 60, alltime % 60));
					countdownHandler.postDelayed(this, 1000);
				} else {

					if (!isOpenResult && mAutoList != null) {
						uploadAnswer();
					}
				}
			}
		}
	};
	/**
	 * Index of the page in view, kept by the page listener and by onActivityResult; the
	 * special-move button uses it to find the question to edit.
	 */
	private int currentItem = 0;

	/**
	 * Callers must pass a non-empty list, because the first Sid is read from element 0;
	 * subjectHandler checks the size before calling.
	 */
	private void initSubject(List<PKTestData.vw_PKSubject> autoList) {

		for (int i = 0; i < autoList.size(); i++) {

			PkSubjectItemView subjectItem = new PkSubjectItemView(this);

			subjectItem.setCid(cid);
			// Uses the global user id, not the userId extra passed in the intent.
			subjectItem.setUserId(GlobalSetting.userID);
			subjectItem.initData(autoList.size(), autoList.get(i), fillWidth);

			subjectItem.setNumber(i + 1);
			subjectView.add(subjectItem);
		}

		Sid = autoList.get(0).getSId();

		// The card reports submissions to uploadHandler, the same handler the countdown upload
		// uses, so both paths end in the same result handling.
		paperAnswerCard = new PkPaperAnswerCard(this, uploadHandler);
		paperAnswerCard.setClientMsg(clientMsg);
		paperAnswerCard.setPkId(pkId);
		paperAnswerCard.setUserid(userId);
		paperAnswerCard.setCatName(catName);
		paperAnswerCard.setCid(cid);
		paperAnswerCard.initCard(autoList);
		// When the card opens the result, this screen closes; choosing a question on the card
		// jumps the pager to that index.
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
		// Appended last, so the card always sits at index mAutoList.size().
		subjectView.add(paperAnswerCard);

		// Stops one short of the end so that the answer card, which is not a PkSubjectItemView, is
		// never cast.
		for (int i = 0; i < subjectView.size() - 1; i++) {
			((PkSubjectItemView) subjectView.get(i))
					.setChooseAnser(new UpdateView() {

						@Override
						public void setChooseAnswer(String subjectID,
								String answer) {

							// Finds the first question with the reported id; the break at the end
							// stops after that match.
							for (int j = 0; j < mAutoList.size(); j++) {
								if (mAutoList.get(j).getSId()
										.equals(subjectID)) {

									// Type 1 questions toggle options. The stored answer is split
									// and sorted, the tapped option is dropped if present or
									// appended if not. For example, stored "A,C," with a tap on
									// "C" stores "A,", and a tap on "B" stores "A,C,B,".
									if (mAutoList.get(j).getType() == 1) {
										StringBuffer ans = new StringBuffer();
										if (!TextUtils.isEmpty(mAutoList.get(j)
												.getUserAnswer())) {
											String[] answerArray = mAutoList
													.get(j).getUserAnswer()
													.split(",");
											Arrays.sort(answerArray);
											boolean isChecked = false;
											for (int k = 0; k < answerArray.length; k++) {
												if (!answerArray[k]
														.equals(answer))
													ans.append(answerArray[k]
															+ ",");
												else
													isChecked = true;

											}
											if (isChecked)
												mAutoList.get(j)
														.setUserAnswer(
																ans.toString());
											else {
												if (!TextUtils
														.isEmpty(answer)) {
													ans.append(answer + ",");
												}
												mAutoList.get(j)
														.setUserAnswer(
																ans.toString());
											}

										}

										else {
											answerCount++;
											ans.append(answer + ",");
											mAutoList.get(j).setUserAnswer(
													ans.toString());
										}
										// Correctness compares a sorted copy, so selection order
										// does not matter: "A,C,B," sorts to "A,B,C,", which
										// matches a key of "A,B,C" once its trailing comma is
										// added. The stored answer itself stays unsorted.
										String[] answerArray = ans.toString()
												.split(",");

										Arrays.sort(answerArray);
										StringBuffer userAnswer = new StringBuffer();
										for (int k = 0; k < answerArray.length; k++) {
											userAnswer
													.append(answerArray[k] + ",");
										}
										HNZLog.i("answer111",
												userAnswer.toString());
										// The code marks a match with 0 and a mismatch with 1.
										if (userAnswer.toString().equals(
												mAutoList.get(j).getAnswer()
														+ ","))
											mAutoList.get(j).setIsCorrect(0);
										else
											mAutoList.get(j).setIsCorrect(1);

										// Records the seconds since the last answer before the
										// stopwatch resets, so a later change to the same question
										// overwrites the time with the new interval.
										mAutoList.get(j).setDoSeconds(recLen);
										paperAnswerCard.updateCard(mAutoList);
										recLen = 0;
										HNZLog.i("answer", recLen + "   "
												+ ans.toString() + "   "
												+ mAutoList.get(j).getAnswer());
										infoProgress.setProgress(answerCount);

									} else {
										// Single-choice questions: an empty answer lowers the
										// answered count, and any non-empty pick raises it.
										if (TextUtils.isEmpty(answer))
											answerCount--;
										else
											answerCount++;
										mAutoList.get(j).setUserAnswer(answer);
										if (answer.equals(mAutoList.get(j)
												.getAnswer()))

											mAutoList.get(j).setIsCorrect(0);
										else
											mAutoList.get(j).setIsCorrect(1);

										mAutoList.get(j).setDoSeconds(recLen);
										paperAnswerCard.updateCard(mAutoList);
										HNZLog.i("answer",
												recLen + "   " + answer);
										recLen = 0;
										infoProgress.setProgress(answerCount);

									}

									// Tells the rival side which question number (j + 1) was just
									// answered and whether a special move was used. The message
									// goes as ["6", json] to the hub's DealMsg; the callbacks only
									// log.
									Gson gson = new Gson();
									String data = gson
											.toJson(new PKClientMsg(
													"",
													clientMsg
															.getMatchUserId(),
													userId, pkId, j + 1, 0,
													usedBig));
									JSONArray jsonArray = new JSONArray();
									jsonArray.put("6");
									jsonArray.put(data);
									MainActivity.hub.Invoke("DealMsg", jsonArray,
											new HubInvokeCallback() {

												@Override
												public void OnResult(
														boolean arg0, String arg1) {
													HNZLog.i("pkkkkkkk", arg1);
												}

												@Override
												public void OnError(Exception arg0) {
													HNZLog.i("pkkk",
															arg0.toString());
												}
											});
									// usedBig is 0 only right after the special-move button. The
									// next answer sends that 0, restores 1 and skips the
									// auto-advance; otherwise a non-empty single-choice answer
									// turns to the next page after 200 ms.
									if (usedBig == 0) {
										// 使用了大招
										usedBig = 1;
									} else {

										if (mAutoList.get(j).getType() != 1&&!TextUtils.isEmpty(answer)) {

											// 单选作答后自动翻到下一题
											delayHandler
													.postDelayed(
															new Runnable() {

																@Override
																public void run() {
																	subjectViewPaper
																			.setCurrentItem(subjectViewPaper
																					.getCurrentItem()
																					+ 1);

																}
															}, 200);
										}

									}

									break;
								}
							}
						}
					});
		}

		// The adapter is attached only after every page, including the card, is in subjectView, so
		// getCount is final from the start.
		adapter = new SubjectAdapter();
		subjectViewPaper.setAdapter(adapter);
		// Tracks the current page and its question id. The collect/share button is hidden on the
		// answer-card page, where the index equals mAutoList.size().
		subjectViewPaper
				.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

					@Override
					public void onPageSelected(int arg0) {
						currentItem = arg0;
						if (arg0 < mAutoList.size()) {
							Sid = mAutoList.get(arg0).getSId();
							subjectMore.setVisibility(View.VISIBLE);
						} else {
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

	View.OnClickListener onClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {

			switch (v.getId()) {
			// Sends ["4", {"USERID": userId}] to the hub, then closes without waiting for the
			// reply; the back key does the same.
			case R.id.pk_subject_back:
				JSONObject exitObj = new JSONObject();
				try {
					exitObj.put("USERID", userId);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				JSONArray jsonArray = new JSONArray();
				jsonArray.put("4");
				jsonArray.put(exitObj.toString());
				MainActivity.hub.Invoke("DealMsg", jsonArray, new HubInvokeCallback() {

					@Override
					public void OnResult(boolean arg0, String arg1) {
						HNZLog.i("pkkkkkkk", arg1);
					}

					@Override
					public void OnError(Exception arg0) {
						HNZLog.i("pkkk", arg0.toString());
					}
				});
				finish();
				break;

			case R.id.pk_subject_answer_card:
				// Set before opening the card so that the countdown cannot upload while the card
				// is in front; onActivityResult clears it unless the card finished the match.
				isOpenResult = true;
				Intent intent = new Intent(PkSubjectActivity.this,
						PkAnswerCardActivity.class);

				Bundle bundle = new Bundle();
				bundle.putSerializable("subject", (Serializable) mAutoList);
				bundle.putString("pkId", pkId);
				bundle.putString("userId", userId);
				bundle.putString("catName", catName);
				bundle.putString("cid", cid);
				bundle.putSerializable("matchPk", clientMsg);
				bundle.putSerializable("rivalInfo", rivalInfo);
				bundle.putSerializable("personInfo", personInfo);
				intent.putExtra("bundle", bundle);
				startActivityForResult(intent, 101);

				break;
			// Toggles the popup. closePPWTopMenu keeps the reference, so the next tap finds it not
			// showing and builds a new one.
			case R.id.pk_subject_more:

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

			case R.id.pk_me_big_recruit:
				// 触发疯云大招
				if (mAutoList != null
						&& currentItem < mAutoList.size()
						&& bigRecruits != null
						&& !bigRecruits.isEmpty()
						&& bigRecruits.get(0).getHaveCount() > 0) {

					// Arms the flag for the next answer callback and plays the own-side animation,
					// which lowers the stock when it ends.
					usedBig = 0;
					toSetAnim(true);

					PkSubjectItemView subjectItem = (PkSubjectItemView) subjectView
							.get(currentItem);
					// Puts the current question into edit mode and reloads its data, then forces
					// the pager to rebuild just that page.
					subjectItem.setEdit(true);
					subjectItem.updateData(currentItem, true);
					updateViewPagerItem(subjectItem, currentItem);
				}
				break;
			}

		}
	};
	/**
	 * Net answered count shown on infoProgress; single-choice clears subtract from it.
	 */
	int answerCount = 0;
	/**
	 * Handles only the special-move stock reply and shows the first entry's logo and remaining
	 * count.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {

			case RequestWrap.RQST_PROG_ERR:
				Toast.makeText(PkSubjectActivity.this, getString(R.string.net_err), Toast.LENGTH_SHORT).show();
				break;
			case RequestWrap.RQST_NET_NO_AVAI:
				Toast.makeText(PkSubjectActivity.this, getString(R.string.no_avilable_net), Toast.LENGTH_SHORT).show();
				break;

			case RequestWrap.RQST_NET_ERR:
				Toast.makeText(PkSubjectActivity.this, getString(R.string.net_err), Toast.LENGTH_SHORT).show();
				break;

			case RequestWrap.RQST_NOR:
				RspData rspData = (RspData) msg.obj;
				if (rspData == null) {
					Toast.makeText(PkSubjectActivity.this, getString(R.string.data_err), Toast.LENGTH_SHORT).show();
					return;
				}
				RspUserBigRecruit rspbigRecruit = rspData.getBigRecruit();
				if (rspbigRecruit != null) {
					bigRecruits = rspbigRecruit.getUserBigRecruit();
					if (bigRecruits != null && bigRecruits.size() > 0) {
						imageLoader.displayImage(
								bigRecruits.get(0).getLogoFileName(),
								pk_me_big_recruit, options);
						pk_me_big_recruit_count.setText(bigRecruits.get(0)
								.getHaveCount() + "");
					}
				}

				break;
			}

		}
	};
	/**
	 * Closes the progress dialog first, whatever the outcome. Only status 0 continues, and any
	 * other status leaves the user on this screen.
	 */
	private Handler uploadHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			prgProccessor.sendEmptyMessage(CLOSE_FLG);
			switch (msg.what) {

			case RequestWrap.RQST_PROG_ERR:
				Toast.makeText(PkSubjectActivity.this, getString(R.string.net_err), Toast.LENGTH_SHORT).show();
				break;
			case RequestWrap.RQST_NET_NO_AVAI:
				Toast.makeText(PkSubjectActivity.this, getString(R.string.no_avilable_net), Toast.LENGTH_SHORT).show();
				break;

			case RequestWrap.RQST_NET_ERR:
				Toast.makeText(PkSubjectActivity.this, getString(R.string.net_err), Toast.LENGTH_SHORT).show();
				break;

			case RequestWrap.RQST_NOR:
				RspData rspData = (RspData) msg.obj;
				if (rspData == null) {
					Toast.makeText(PkSubjectActivity.this, getString(R.string.data_err), Toast.LENGTH_SHORT).show();
					return;
				}
				int state = rspData.getStatus();
				if (state == 0) {

					// Blocks a second upload from the countdown before leaving for the result
					// screen.
					isOpenResult = true;
					Gson gson = new Gson();
					// Reports the question count as the progress and 1 as the last field, sent as
					// ["8", json] to DealMsg.
					String data = gson.toJson(new PKClientMsg("",
							clientMsg.getMatchUserId(), userId, pkId, mAutoList
									.size(), 0, 1));
					JSONArray jsonArray = new JSONArray();
					jsonArray.put("8");
					jsonArray.put(data);
					MainActivity.hub.Invoke("DealMsg", jsonArray, new HubInvokeCallback() {

						@Override
						public void OnResult(boolean arg0, String arg1) {
							HNZLog.i("pkkkkkkk", arg1);
						}

						@Override
						public void OnError(Exception arg0) {
							HNZLog.i("pkkk", arg0.toString());
						}
					});

					Intent intent = new Intent(PkSubjectActivity.this,
							PkResultActivity.class);

					// The result screen gets the full answered list and both players, and this
					// screen finishes so back does not return to the quiz.
					intent.putExtra("personInfo", personInfo);
					intent.putExtra("autoList", (Serializable) mAutoList);
					intent.putExtra("catName", catName);
					intent.putExtra("cid", cid);
					intent.putExtra("rivalInfo", rivalInfo);
					intent.putExtra("matchPk", clientMsg);
					intent.putExtra("pkId", pkId);
					startActivity(intent);
					
					finish();

				}

				break;
			}

		}
	};
	/**
	 * Stores the questions, sizes both progress rings to the question count and builds the pages.
	 * A null or empty list leaves the pager empty.
	 */
	private Handler subjectHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			prgProccessor.sendEmptyMessage(CLOSE_FLG);
			switch (msg.what) {

			case RequestWrap.RQST_PROG_ERR:
				Toast.makeText(PkSubjectActivity.this, getString(R.string.net_err), Toast.LENGTH_SHORT).show();
				break;
			case RequestWrap.RQST_NET_NO_AVAI:
				Toast.makeText(PkSubjectActivity.this, getString(R.string.no_avilable_net), Toast.LENGTH_SHORT).show();
				break;

			case RequestWrap.RQST_NET_ERR:
				Toast.makeText(PkSubjectActivity.this, getString(R.string.net_err), Toast.LENGTH_SHORT).show();
				break;

			case RequestWrap.RQST_NOR:
				RspData rspData = (RspData) msg.obj;
				if (rspData == null) {
					Toast.makeText(PkSubjectActivity.this, getString(R.string.data_err), Toast.LENGTH_SHORT).show();
					return;
				}
				PKTestData pkTestData = rspData.getPkTestData();
				if (pkTestData != null) {
					mAutoList = pkTestData.getPKSubjects();
					if (mAutoList != null && mAutoList.size() > 0) {
						infoProgress.setMax(mAutoList.size());
						rival_progress.setMax(mAutoList.size());
						initSubject(mAutoList);
					}
				}

				break;

			}
		}
	};

	/**
	 * Maps the collect reply status: 0 means collected, 1 means already collected, and anything
	 * else means failure.
	 */
	private Handler collectHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {

			case RequestWrap.RQST_PROG_ERR:
				Toast.makeText(PkSubjectActivity.this, getString(R.string.net_err), Toast.LENGTH_SHORT).show();
				break;
			case RequestWrap.RQST_NET_NO_AVAI:
				Toast.makeText(PkSubjectActivity.this, getString(R.string.no_avilable_net), Toast.LENGTH_SHORT).show();
				break;

			case RequestWrap.RQST_NET_ERR:
				Toast.makeText(PkSubjectActivity.this, getString(R.string.net_err), Toast.LENGTH_SHORT).show();
				break;

			case RequestWrap.RQST_NOR:
				RspData data = (RspData) msg.obj;
				if (data == null) {
					Toast.makeText(PkSubjectActivity.this, getString(R.string.data_err), Toast.LENGTH_SHORT).show();
					return;
				}
				int state = data.getStatus();
				if (state == 0) {
					Toast.makeText(PkSubjectActivity.this, "收藏成功", Toast.LENGTH_SHORT).show();
				} else if (state == 1) {
					Toast.makeText(PkSubjectActivity.this, "已经收藏啦", Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(PkSubjectActivity.this, "收藏失败", Toast.LENGTH_SHORT).show();
				}
				break;

			}
		}
	};
	/**
	 * Opens the share sheet only when the reply carries share data.
	 */
	private Handler shareHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {

			case RequestWrap.RQST_PROG_ERR:
				Toast.makeText(PkSubjectActivity.this, getString(R.string.net_err), Toast.LENGTH_SHORT).show();
				break;
			case RequestWrap.RQST_NET_NO_AVAI:
				Toast.makeText(PkSubjectActivity.this, getString(R.string.no_avilable_net), Toast.LENGTH_SHORT).show();
				break;

			case RequestWrap.RQST_NET_ERR:
				Toast.makeText(PkSubjectActivity.this, getString(R.string.net_err), Toast.LENGTH_SHORT).show();
				break;

			case RequestWrap.RQST_NOR:
				RspData data = (RspData) msg.obj;
				if (data == null) {
					Toast.makeText(PkSubjectActivity.this, getString(R.string.data_err), Toast.LENGTH_SHORT).show();
					return;
				}
				ShareData shareData = data.getShareData();
				if (shareData != null) {
					ShareUtil.showShare(PkSubjectActivity.this, shareData);
				}
				break;

			}
		}
	};

	/**
	 * 弹出收藏/分享菜单
	 */
	private void showPPWTopMenu() {
		// Inflates a fresh menu on every call. The first item collects the current Sid question,
		// the second requests share data for it, and each closes the menu.
		View v = LayoutInflater.from(PkSubjectActivity.this).inflate(
				R.layout.popupwindow_qustion_top, null);

		TextView tv1 = (TextView) v.findViewById(R.id.ppw_room_top_tv1);
		TextView tv2 = (TextView) v.findViewById(R.id.ppw_room_top_tv2);

		tv1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 收藏题目

				ReqParamsData reqParams = new ReqParamsData();
				reqParams.setReqParam1(GlobalSetting.userID);
				reqParams.setReqParam2(Sid);
				HNZLog.i("dddd", Sid);
				RequestWrap req = new RequestWrap(PkSubjectActivity.this,
						collectHandler, reqParams,
						"http://www.quizserver.example/api/app.ashx?op=683", 683);
				ReqTaskMonitor.getInstance().addReqTask(req, 1);
				colsePpwMenu();
			}
		});
		tv2.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 分享
				ReqParamsData reqParams = new ReqParamsData();
				// The first share parameter is the fixed string "0", followed by the global user
				// id and the question id.
				reqParams.setReqParam1("0");
				reqParams.setReqParam2(GlobalSetting.userID);
				reqParams.setReqParam3(Sid);
				RequestWrap req = new RequestWrap(PkSubjectActivity.this,
						shareHandler, reqParams,
						"http://www.quizserver.example/api/app.ashx?op=88880", 88880);
				ReqTaskMonitor.getInstance().addReqTask(req, 1);
				colsePpwMenu();
			}
		});

		// Passing true makes the window focusable; the isFocusable call below only reads that
		// flag.
		ppwTopMenu = new PopupWindow(v,
				ViewGroup.LayoutParams.WRAP_CONTENT,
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
		ppwTopMenu.showAtLocation(v, Gravity.RIGHT | Gravity.TOP,
				DensityUtil.dip2px(PkSubjectActivity.this, 8),
				DensityUtil.dip2px(PkSubjectActivity.this, 73));// 调整弹出位置
		ppwTopMenu.update();

	}

	/**
	 * Dismisses but keeps the reference, unlike colsePpwMenu below, which also drops it once
	 * dismissed.
	 */
	private void closePPWTopMenu() {
		if (ppwTopMenu != null)
			ppwTopMenu.dismiss();
	}

	private void colsePpwMenu() {
		if (ppwTopMenu != null && ppwTopMenu.isShowing()) {
			ppwTopMenu.dismiss();
			ppwTopMenu = null;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		isStop = true;
		handler.removeCallbacks(runnable);
		countdownHandler.removeCallbacks(countdownRunnable);
	}

	/**
	 * Upload payload: the match id, the user id and one PKAns per question.
	 */
	private PKAnsData pkAnsDatas = new PKAnsData();
	private List<PKAns> pkAnsList = new ArrayList<PKAns>();

	/**
	 * Copies the question id, answer, seconds, correctness and score of each question in list
	 * order, serializes the payload with Gson and sends it as one parameter; uploadHandler handles
	 * the reply.
	 */
	private void uploadAnswer() {
		prgProccessor.sendEmptyMessage(OPEN_FLG1);
		for (int i = 0; i < mAutoList.size(); i++) {
			PKAns pkAns = new PKAns();
			pkAns.setPSId(mAutoList.get(i).getPSId());
			pkAns.setUserAnswer(mAutoList.get(i).getUserAnswer());
			pkAns.setDoSeconds(mAutoList.get(i).getDoSeconds());
			pkAns.setIsCorrect(mAutoList.get(i).getIsCorrect());
			pkAns.setScore(mAutoList.get(i).getScore());
			pkAnsList.add(pkAns);
		}
		pkAnsDatas.setPKId(pkId);
		pkAnsDatas.setUserId(userId);
		pkAnsDatas.setPKAns(pkAnsList);
		HNZLog.i("答案", pkAnsDatas.toString());
		Gson gson = new Gson();
		String data = gson.toJson(pkAnsDatas);
		ReqParamsData paramsData = new ReqParamsData();
		paramsData.setReqParam1(data);
		RequestWrap req = new RequestWrap(PkSubjectActivity.this,
				uploadHandler, paramsData,
				"http://www.quizserver.example/api/app.ashx?op=37",
				37);
		ReqTaskMonitor.getInstance().addReqTask(req, 1);
	}

	@Override
	public void onReceiveMessage(String data) {
		super.onReceiveMessage(data);
		try {

			JSONObject json = new JSONObject(data);
			JSONArray msg = json.getJSONArray("A");
			if (msg != null) {
				int state = msg.getInt(0);
				String dataObj = msg.getString(1);
				Gson gson = new Gson();
				// This local shadows the clientMsg field; the field keeps the match data from the
				// intent.
				PKClientMsg clientMsg = gson.fromJson(dataObj,
						PKClientMsg.class);
				HNZLog.i("sssss", String.valueOf(clientMsg));
				switch (state) {
				case 11:
					rival_progress
							.setProgress(clientMsg.getDoSubCount());
					int userBig = clientMsg.getUserBig();
					if (userBig == 0) {
						// 对方使用大招
						toSetAnim(false);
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

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == 101)// 答题卡未交卷就回到题目时，倒计时结束照常交卷
			isOpenResult = resultCode == RESULT_OK && data.getIntExtra("from", 0) == 1;
		// From the card, a "from" value of 1 means the card finished the match, so this screen
		// closes; otherwise the pager jumps to the returned position, which defaults to 0.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 101:
				//答题卡界面结束
				if (data.getIntExtra("from", 0)==1) {
					finish();
				}
				else
				{
					int position=data.getIntExtra("position", 0);
					currentItem=position;
					subjectViewPaper.setCurrentItem(position);
				}
				break;

			}
		}
	};

	/**
	 * 使用大招
	 * 
	 * @param isSelf
	 *            true是自己使用 false是 对方使用
	 */
	protected void toSetAnim(final boolean isSelf) {
		// Scale runs 2 s and rotation and fade run 1 s each; all three repeat twice in reverse, so
		// the set lasts about 6 s. The set is built with shareInterpolator false, so each
		// animation keeps its own interpolator.
		iv_anim.setVisibility(View.VISIBLE);
		AnimationSet animSet = new AnimationSet(false);
		RotateAnimation ra = new RotateAnimation(0, 360,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		ra.setDuration(1000);
		ra.setRepeatCount(2);
		ra.setRepeatMode(Animation.REVERSE);
		ScaleAnimation sa = new ScaleAnimation(0.2f, 2.0f, 0.2f, 2.0f,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		sa.setDuration(2000);
		sa.setRepeatCount(2);
		sa.setRepeatMode(Animation.REVERSE);
		AlphaAnimation aa = new AlphaAnimation(1, 0.5f);
		aa.setDuration(1000);
		aa.setRepeatCount(2);
		aa.setRepeatMode(Animation.REVERSE);
		// Keeps the half-faded state after the fade ends instead of snapping back; the view is
		// hidden at the end anyway.
		aa.setFillAfter(true);
		animSet.addAnimation(sa);
		animSet.addAnimation(aa);
		animSet.addAnimation(ra);
		animSet.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				iv_anim.setVisibility(View.GONE);
				// Only the user's own move lowers the stock, by one and in memory only, then
				// refreshes the count label.
				if (isSelf) {
					if (bigRecruits != null && bigRecruits.size() > 0) {
						bigRecruits.get(0).setHaveCount(
								bigRecruits.get(0).getHaveCount() - 1);
						pk_me_big_recruit_count.setText(bigRecruits.get(0)
								.getHaveCount() + "");
					}
				}

			}
		});
		iv_anim.startAnimation(animSet);
	}

	/**
	 * 1 in normal play and 0 from the special-move tap until the next answer is reported.
	 */
	private int usedBig = 1;

	/**
	 * 更新数据
	 * 
	 * @param view
	 * @param position
	 */
	private void updateViewPagerItem(View view, int position) {
		// Must be set before notifyDataSetChanged, because getItemPosition reads it during that
		// call to pick the single page to rebuild.
		curUpdatePager = position;
		subjectView.remove(position);
		subjectView.add(position, view);
		subjectViewPaper.getAdapter().notifyDataSetChanged();

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Consumes the back key and sends the same exit message as the back button before
		// finishing.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			JSONObject exitObj = new JSONObject();
			try {
				exitObj.put("USERID", userId);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			JSONArray jsonArray = new JSONArray();
			jsonArray.put("4");
			jsonArray.put(exitObj.toString());
			MainActivity.hub.Invoke("DealMsg", jsonArray, new HubInvokeCallback() {

				@Override
				public void OnResult(boolean arg0, String arg1) {
					HNZLog.i("pkkkkkkk", arg1);
				}

				@Override
				public void OnError(Exception arg0) {
					HNZLog.i("pkkk", arg0.toString());
				}
			});
			PkSubjectActivity.this.finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	private final int OPEN_FLG = 1, CLOSE_FLG = 2, OPEN_FLG1 = 3, OPEN_FLG2 = 4;
	/**
	 * Each open flag builds a new dialog and replaces the reference, so CLOSE_FLG dismisses only
	 * the latest one.
	 */
	private Handler prgProccessor = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case OPEN_FLG:
				progressDialog = new ProgressDialog(PkSubjectActivity.this);
				progressDialog.setMessage("正在获取pk信息，请稍后...");
				progressDialog.show();
				break;
			case CLOSE_FLG:
				if (progressDialog != null && progressDialog.isShowing()) {
					progressDialog.dismiss();
				}
				break;
			case OPEN_FLG1:
				progressDialog = new ProgressDialog(PkSubjectActivity.this);
				progressDialog.setMessage("提交答案...");
				progressDialog.show();
				break;
			}
		}

	};

}
