/*
 * Loads a user's list of subjects with a request keyed by the intent's "userId" and "cid", then
 * shows one SubjectItemView per subject as the pages of a ViewPager. Request results arrive as
 * Messages at three Handlers: mHandler builds the pages, collectHandler reports the collect
 * status, and shareHandler opens the share sheet. The field Sid holds the subject on the current
 * page. It is set to the first subject when the pages are built, updated on each page change, and
 * sent by the collect and share actions of the top popup menu. Sid stays null until a list with at
 * least one subject arrives.
 */
package com.drasanix.fengyunfun.person;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.drasanix.fengyun.pk.PkBaseActivity;
import com.drasanix.fengyun.subject.AnswerCardActivity;
import com.drasanix.fengyunfun.activity.R;
import com.drasanix.myview.SubjectItemView;
import com.drasanix.tools.DensityUtil;
import com.drasanix.tools.GlobalSetting;
import com.drasanix.tools.HNZLog;
import com.drasanix.tools.ShareUtil;
import com.evnoza.req.ReqTaskMonitor;
import com.evnoza.req.RequestWrap;
import com.evnoza.req.RspData;
import com.evnoza.req.param.ReqParamsData;
import com.evnoza.rsp.been.AutoTestSubject;
import com.evnoza.rsp.been.RspSubjectData;
import com.evnoza.rsp.been.ShareData;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class PersonErrorAnalysisActivity extends PkBaseActivity {

	private ImageView subjectBack;
	private ImageView answerCard;
	private ImageView subjectCollect;
	private ImageView subjectMore;
	private ViewPager subjectViewPaper;
	/**
	 * Page views in subject order; the same list instance is handed to SubjectAdapter, so page i
	 * is the view built for subjectList entry i.
	 */
	private List<View> subjectView;
	
	/**
	 * Top menu popup; showPPWTopMenu rebuilds it on each call and only colsePpwMenu sets it back
	 * to null, so after closePPWTopMenu the more button sees a non-null popup that is hidden.
	 */
	private PopupWindow ppwTopMenu;

	private int fillWidth;
	private int viewWidth;

	private int slideWidth;
	
	private String userId;
	private String cid;
	/**
	 * Subject id of the current page, read by the collect and share requests.
	 */
	private String Sid;
	private List<AutoTestSubject> subjectList;

	/**
	 * Created with the no-argument constructor during field initialization, so it binds to the
	 * looper of the thread that builds the activity and handleMessage runs there; msg.what carries
	 * the request outcome, and msg.obj is read only for RQST_NOR.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {

			switch (msg.what) {
			case RequestWrap.RQST_PROG_ERR:
				Toast.makeText(PersonErrorAnalysisActivity.this,PersonErrorAnalysisActivity.this.getString(R.string.net_err), Toast.LENGTH_SHORT).show();
				break;
			case RequestWrap.RQST_NET_NO_AVAI:
				Toast.makeText(PersonErrorAnalysisActivity.this,PersonErrorAnalysisActivity.this.getString(R.string.no_avilable_net), Toast.LENGTH_SHORT).show();
				break;
			case RequestWrap.RQST_NET_ERR:
				Toast.makeText(PersonErrorAnalysisActivity.this,PersonErrorAnalysisActivity.this.getString(R.string.net_err), Toast.LENGTH_SHORT).show();
				break;
			case RequestWrap.RQST_NOR:
				RspData rdata = (RspData) msg.obj;
				if (rdata == null) {
					Toast.makeText(PersonErrorAnalysisActivity.this,PersonErrorAnalysisActivity.this.getString(R.string.data_err), Toast.LENGTH_SHORT).show();
					return;
				}
				RspSubjectData rspSubjectData = rdata.getRspSubjectData();
				// A response without subject data is dropped with no toast, unlike a null RspData,
				// which shows the data error toast.
				if (rspSubjectData != null && rspSubjectData.getData() != null) {
					subjectList = rspSubjectData.getData();
					if (subjectList != null) {
						// Each call to initSubject appends pages, so this relies on the list
						// response arriving once per activity.
						initSubject(subjectList);
					}
				}
				break;
			default:
				break;
			}
		}
	};
	
	private Handler collectHandler = new Handler() {
		public void handleMessage(Message msg) {

			switch (msg.what) {
			case RequestWrap.RQST_PROG_ERR:
				Toast.makeText(PersonErrorAnalysisActivity.this,PersonErrorAnalysisActivity.this.getString(R.string.net_err), Toast.LENGTH_SHORT).show();
				break;
			case RequestWrap.RQST_NET_NO_AVAI:
				Toast.makeText(PersonErrorAnalysisActivity.this,PersonErrorAnalysisActivity.this.getString(R.string.no_avilable_net), Toast.LENGTH_SHORT).show();
				break;
			case RequestWrap.RQST_NET_ERR:
				Toast.makeText(PersonErrorAnalysisActivity.this,PersonErrorAnalysisActivity.this.getString(R.string.net_err), Toast.LENGTH_SHORT).show();
				break;
			case RequestWrap.RQST_NOR:
				RspData rdata = (RspData) msg.obj;
				if (rdata == null) {
					Toast.makeText(PersonErrorAnalysisActivity.this,PersonErrorAnalysisActivity.this.getString(R.string.data_err), Toast.LENGTH_SHORT).show();
					return;
				}
				// Status 0, status 1 and any other value each show their own fixed toast text; no
				// state in the activity changes.
				int state = rdata.getStatus();
				if(state==0){
					Toast.makeText(PersonErrorAnalysisActivity.this, "收藏成功", Toast.LENGTH_SHORT).show();
				}else if(state==1){
					Toast.makeText(PersonErrorAnalysisActivity.this, "已经收藏", Toast.LENGTH_SHORT).show();
				}else{
					Toast.makeText(PersonErrorAnalysisActivity.this, "收藏失败", Toast.LENGTH_SHORT).show();
				}
				break;
			default:
				break;
			}
		}
	};

	private Handler shareHandler = new Handler() {
		public void handleMessage(Message msg) {

			switch (msg.what) {
			case RequestWrap.RQST_PROG_ERR:
				Toast.makeText(PersonErrorAnalysisActivity.this,PersonErrorAnalysisActivity.this.getString(R.string.net_err), Toast.LENGTH_SHORT).show();
				break;
			case RequestWrap.RQST_NET_NO_AVAI:
				Toast.makeText(PersonErrorAnalysisActivity.this,PersonErrorAnalysisActivity.this.getString(R.string.no_avilable_net), Toast.LENGTH_SHORT).show();
				break;
			case RequestWrap.RQST_NET_ERR:
				Toast.makeText(PersonErrorAnalysisActivity.this,PersonErrorAnalysisActivity.this.getString(R.string.net_err), Toast.LENGTH_SHORT).show();
				break;
			case RequestWrap.RQST_NOR:
				RspData rdata = (RspData) msg.obj;
				if (rdata == null) {
					Toast.makeText(PersonErrorAnalysisActivity.this,PersonErrorAnalysisActivity.this.getString(R.string.data_err), Toast.LENGTH_SHORT).show();
					return;
				}
				// The share sheet opens only when the response carries ShareData; otherwise
				// nothing is shown.
				ShareData shareData = rdata.getShareData();
				if(shareData!=null){
					ShareUtil.showShare(PersonErrorAnalysisActivity.this,shareData);
				}
				
				break;
			default:
				break;
			}
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		final DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		this.fillWidth = dm.widthPixels;
		// Four fifths of the screen width, dividing first: a width of 1080 px gives 216*4 = 864,
		// and a width of 1079 px gives 215*4 = 860.
		this.viewWidth = (fillWidth/5)*4;
		
		DisplayMetrics displaysMetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displaysMetrics);

		int screenWidth = displaysMetrics.widthPixels;
		int screenHeight = displaysMetrics.heightPixels;

		// Scales against a 480x800 reference and takes the smaller axis: 720x1280 gives min(1.5,
		// 1.6) = 1.5, so slideWidth = round(80*1.5) = 120.
		float RATIO_WIDTH = screenWidth / 480f;
		float RATIO_HEITH = screenHeight / 800f;
		float RATIO = Math.min(RATIO_WIDTH, RATIO_HEITH);
		this.slideWidth = Math.round(80 * RATIO);
		
		setContentView(R.layout.activity_person_error_analysis);
		subjectBack = (ImageView) findViewById(R.id.error_analysis_back);
		answerCard = (ImageView)findViewById(R.id.error_analysis_answer_card);
		subjectCollect = (ImageView) findViewById(R.id.error_analysis_collect);
		subjectMore = (ImageView) findViewById(R.id.error_analysis_more);
		subjectViewPaper = (ViewPager) findViewById(R.id.error_analysis_viewPaper);
		
		// Either extra may be absent; then null is sent as a request parameter and passed to every
		// page as cid.
		userId = getIntent().getStringExtra("userId");
		cid = getIntent().getStringExtra("cid");
	
		subjectBack.setOnClickListener(onClick);
		answerCard.setOnClickListener(onClick);
		subjectMore.setOnClickListener(onClick);
		subjectView = new ArrayList<View>();
		
		// Parameters are positional strings; the list request is queued here, and pages appear
		// only when mHandler receives RQST_NOR.
		ReqParamsData reqData = new ReqParamsData();
		reqData.setReqParam1(userId);
		reqData.setReqParam2(cid);
		reqData.setReqParam3("0");
		reqData.setReqParam4("100");
		RequestWrap req = new RequestWrap(this, mHandler, reqData, "http://www.exam-portal.example/api/app.ashx?op=668", 668);
		ReqTaskMonitor.getInstance().addReqTask(req, 1);
		
		subjectViewPaper.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int which) {
				// Indexes subjectList, which is set only once the list response arrives; the pager
				// has no adapter before initSubject, so no page is selected earlier.
				Sid = subjectList.get(which).getSId();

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
	 * Shared by the back, answer card and more buttons and dispatched on the view id;
	 * subjectCollect gets no listener here.
	 */
	View.OnClickListener onClick = new View.OnClickListener() {
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.error_analysis_back:
				finish();
				break;
			case R.id.error_analysis_answer_card:
				Intent intent = new Intent(PersonErrorAnalysisActivity.this,AnswerCardActivity.class);
				Bundle bd = new Bundle();
				// Passes the whole loaded list; before the list response arrives it is null.
				bd.putSerializable("subject", (Serializable)subjectList);
				intent.putExtra("bundle", bd);
				startActivity(intent);
				break;
			// Toggles the menu: shows it when absent or hidden, and dismisses it when showing.
			case R.id.error_analysis_more:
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
			}
		}
	};
	
	/**
	 * Inflates a new menu on each call; its two entries send the collect and share requests for
	 * the current Sid and then close the menu through colsePpwMenu.
	 */
	private void showPPWTopMenu() {
		LayoutInflater inflater = LayoutInflater.from(this);

		View vContent = inflater.inflate(R.layout.popupwindow_qustion_top, null);
		final TextView collect = (TextView) vContent.findViewById(R.id.ppw_room_top_tv1);
		final TextView share = (TextView) vContent.findViewById(R.id.ppw_room_top_tv2);

		collect.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				ReqParamsData reqData = new ReqParamsData();
				// Uses the global GlobalSetting.userID, not the userId taken from the intent.
				reqData.setReqParam1(GlobalSetting.userID);
				reqData.setReqParam2(Sid);
				HNZLog.i("dddd", Sid);
				RequestWrap req = new RequestWrap(PersonErrorAnalysisActivity.this, collectHandler, reqData,
						"http://www.exam-portal.example/api/app.ashx?op=683", 683);
				ReqTaskMonitor.getInstance().addReqTask(req, 1);
				colsePpwMenu();
			}
		});

		share.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				ReqParamsData reqData = new ReqParamsData();
				reqData.setReqParam1("0");
				reqData.setReqParam2(GlobalSetting.userID);
				reqData.setReqParam3(Sid);
				RequestWrap req = new RequestWrap(PersonErrorAnalysisActivity.this, shareHandler, reqData,
						"http://www.exam-portal.example/api/app.ashx?op=88880", 88880);
				ReqTaskMonitor.getInstance().addReqTask(req, 1);
				colsePpwMenu();
			}
		});

		// The constructor's final true makes the popup focusable; a background drawable is set
		// next.
		ppwTopMenu = new PopupWindow(vContent, LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT, true);
		ppwTopMenu.setOutsideTouchable(false); 
		ppwTopMenu.setTouchable(true);
		ppwTopMenu.isFocusable();
		ppwTopMenu.setBackgroundDrawable(getResources().getDrawable(R.drawable.hbj));
		ppwTopMenu.setOnDismissListener(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {
			}
		});

		// Offsets given in dp and converted to pixels; with right and top gravity they place the
		// menu 8 dp in from the right edge and 73 dp down from the top.
		int rightX = DensityUtil.dip2px(this, 8);
		int topY = DensityUtil.dip2px(this, 73);
		ppwTopMenu.showAtLocation(vContent, Gravity.RIGHT | Gravity.TOP, rightX,topY);
		ppwTopMenu.update();
	}

	/**
	 * Dismisses the popup but keeps the reference, so the next tap on the more button builds a new
	 * popup through showPPWTopMenu.
	 */
	private void closePPWTopMenu() {
		if (ppwTopMenu != null) {
			ppwTopMenu.dismiss();
		}
	}

	/**
	 * Runs after a menu action and clears the reference, so a later tap inflates a new menu.
	 */
	private void colsePpwMenu() {
		if (ppwTopMenu != null
				&& ppwTopMenu.isShowing()) {
			ppwTopMenu.dismiss();
			ppwTopMenu = null;
		}
	}
	
	/**
	 * Builds one non-editable SubjectItemView per subject, numbered from 1, then installs a new
	 * adapter over subjectView; an empty list gives an adapter with no pages and leaves Sid
	 * unchanged.
	 */
	private void initSubject(List<AutoTestSubject> autoList){
		for (int i = 0; i < autoList.size(); i++) {
			SubjectItemView item = new SubjectItemView(PersonErrorAnalysisActivity.this);
			item.setEdit(false);
			item.setCid(cid);
			item.setUserId(GlobalSetting.userID);
			// Each item gets the total subject count and the full screen width along with its own
			// subject.
			item.initData(autoList.size(),autoList.get(i), fillWidth);
			item.setNumber(i+1);
			subjectView.add(item);
		}
		if (!autoList.isEmpty()) {
			Sid = autoList.get(0).getSId();
		}
		SubjectAdapter adapter = new SubjectAdapter(subjectView);
		subjectViewPaper.setAdapter(adapter);
	}

	
	/**
	 * Serves prebuilt views: instantiateItem attaches the view at the position and returns that
	 * view as the page key, which is why isViewFromObject compares by identity.
	 */
	class SubjectAdapter extends PagerAdapter {
		private List<View> list;

		public SubjectAdapter(List<View> list) {
			this.list = list;
		}

		@Override
		public int getCount() {// 获得size
			return list.size();
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}

		@Override
		public int getItemPosition(Object object) {
			return super.getItemPosition(object);
		}


		/**
		 * Detaches the view but keeps it in the list, so it can be attached again when the user
		 * pages back.
		 */
		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView(list.get(position));// 删除页卡
		}

		@Override
		public Object instantiateItem(View container, int position) { // 这个方法用来实例化页卡
			((ViewPager) container).addView(list.get(position));// 添加页卡
			return list.get(position);// 返回该对象
		}
	}
}
