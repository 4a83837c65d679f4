/*
 * Pages through the subjects passed in the "subjects" extra, one read-only PkSubjectItemView per
 * page in a ViewPager. Sid tracks the subject currently shown: it starts at the first subject and
 * updates whenever the pager's scroll state changes. The "more" button toggles a popup with two
 * actions. One queues a collect request (683), the other a share request (88880), and both send
 * the user id and Sid. Their replies go to collectHandler and shareHandler. The back button
 * finishes the activity.
 */
package com.drasanix.fengyun.subject;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.drasanix.fengyun.pk.PkBaseActivity;
import com.drasanix.fengyunfun.activity.R;
import com.drasanix.myview.PkSubjectItemView;
import com.drasanix.tools.DensityUtil;
import com.drasanix.tools.GlobalSetting;
import com.drasanix.tools.HNZLog;
import com.drasanix.tools.ShareUtil;
import com.evnoza.req.ReqTaskMonitor;
import com.evnoza.req.RequestWrap;
import com.evnoza.req.RspData;
import com.evnoza.req.param.ReqParamsData;
import com.evnoza.rsp.been.PKTestData;
import com.evnoza.rsp.been.ShareData;

import java.util.ArrayList;
import java.util.List;

public class PkErrorAnalysisActivity extends PkBaseActivity {

	private ImageView subjectBack;
	private ImageView answerCard;
	private ImageView subjectMore;
	private ImageView subjectCollect;
	private ViewPager subjectViewPaper;
	private List<View> subjectView;
	private List<PKTestData.vw_PKSubject> mAutoList;
	private PopupWindow ppwTopMenu;

	private int viewWidth;
	private int fillWidth;
	private String cid;
	private String Sid;
	/**
	 * Not read by any code in this class.
	 */
	private int recLen = 10;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.error_analysis_activity);
		
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		fillWidth = dm.widthPixels;
		// Integer division runs first, giving four fifths rounded down to a multiple of 4. For
		// 1080 px that is 216 * 4 = 864, and for 1079 px it is 215 * 4 = 860.
		viewWidth = fillWidth / 5 * 4;

		subjectBack = (ImageView) findViewById(R.id.error_analysis_back);
		answerCard = (ImageView) findViewById(R.id.error_analysis_answer_card);
		subjectCollect = (ImageView) findViewById(R.id.error_analysis_collect);
		subjectMore = (ImageView) findViewById(R.id.error_analysis_more);

		subjectViewPaper = (ViewPager) findViewById(R.id.error_analysis_viewPaper);
		subjectBack.setOnClickListener(onClick);
		answerCard.setOnClickListener(onClick);
		subjectMore.setOnClickListener(onClick);

		subjectView = new ArrayList<View>();
		// Unchecked cast. The extra must be a non-null list, because initSubject calls size() on
		// it at once.
		mAutoList = (List<PKTestData.vw_PKSubject>) getIntent().getSerializableExtra("subjects");
		cid = getIntent().getStringExtra("cid");
		initSubject(mAutoList);
		
		subjectViewPaper.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int arg0) {
				// Resets the selected page's label to its 1-based index (page 0 gets 1), skipping
				// the last page in the list.
				if (arg0 == subjectView.size() - 1)
					return;
				PkSubjectItemView subjectItem = (PkSubjectItemView) subjectView.get(arg0);
				subjectItem.setNumber(arg0 + 1);
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
				// arg0 is the scroll state, the shown subject comes from the pager
				int currentItem = subjectViewPaper.getCurrentItem();
				// The pager sends state changes at both the start and the end of a swipe, so Sid
				// matches the page the user lands on.
				Sid = mAutoList.get(currentItem).getSId();
			}
		});
	}
	
	/**
	 * Builds every page up front, and the adapter keeps them all. Each view gets the total count,
	 * its subject and the full screen width, and then its 1-based number.
	 */
	private void initSubject(List<PKTestData.vw_PKSubject> autoList) {
		for (int i = 0; i < autoList.size(); i++){
			PkSubjectItemView subjectItem = new PkSubjectItemView(this);
			subjectItem.setEdit(false);
			subjectItem.setCid(cid);
			subjectItem.setUserId(GlobalSetting.userID);
			subjectItem.initData(autoList.size(),autoList.get(i), fillWidth);
			subjectItem.setNumber(i+1);
			subjectView.add(subjectItem);
		}
		// With an empty list, Sid stays null, and the collect and share requests send that null.
		if (!autoList.isEmpty())
			Sid = autoList.get(0).getSId();
		SubjectAdapter adapter = new SubjectAdapter(subjectView);
		subjectViewPaper.setAdapter(adapter);

	}
	
	View.OnClickListener onClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Only back and more are handled here. The answer-card button shares this listener but
			// has no case, so its taps do nothing.
			switch (v.getId()) {
			case R.id.error_analysis_back:
				finish();
				break;

			case R.id.error_analysis_more:
				// closePPWTopMenu keeps the reference, so a later tap finds a hidden popup and
				// builds a new one. After colsePpwMenu the reference is null, which also leads to
				// a new popup.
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
	 * Pages are never recreated: instantiateItem adds the prebuilt view for a position and returns
	 * the view itself. That is why identity comparison in isViewFromObject is enough.
	 */
	class SubjectAdapter extends PagerAdapter {

		private List<View> list;

		public SubjectAdapter(List<View> list) {
			super();
			this.list = list;
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}

		@Override
		public int getItemPosition(Object object) {
			// The default returns POSITION_UNCHANGED, so notifyDataSetChanged would keep the
			// existing pages in place.
			return super.getItemPosition(object);
		}

		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView(list.get(position));
		}

		@Override
		public Object instantiateItem(View container, int position) {
			((ViewPager) container).addView(list.get(position));
			return list.get(position);
		}
	}
	
	/**
	 * Each call inflates a fresh layout and replaces ppwTopMenu, so any popup that is still
	 * showing loses its only reference here.
	 */
	private void showPPWTopMenu() {

		View view = LayoutInflater.from(this).inflate(R.layout.popupwindow_qustion_top, null);
		TextView tv1 = (TextView) view.findViewById(R.id.ppw_room_top_tv1);
		TextView tv2 = (TextView) view.findViewById(R.id.ppw_room_top_tv2);
		tv1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Collect sends the user id and the current Sid as request 683, and dismisses the
				// menu right away without waiting for the reply.
				ReqParamsData reqParams = new ReqParamsData();
				reqParams.setReqParam1(GlobalSetting.userID);
				reqParams.setReqParam2(Sid);
				HNZLog.i("dddd", Sid);
				final RequestWrap req = new RequestWrap(PkErrorAnalysisActivity.this, collectHandler, reqParams, "http://www.exam-app.example/api/app.ashx?op=683",
						683);
				ReqTaskMonitor.getInstance().addReqTask(req, 1);
				colsePpwMenu();
			}

		});
		tv2.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Share sends "0", the user id and Sid, in that order, as request 88880.
				ReqParamsData reqParams = new ReqParamsData();
				reqParams.setReqParam1("0");
				reqParams.setReqParam2(GlobalSetting.userID);
				reqParams.setReqParam3(Sid);
				final RequestWrap req = new RequestWrap(PkErrorAnalysisActivity.this, shareHandler, reqParams, "http://www.exam-app.example/api/app.ashx?op=88880",
						88880);
				ReqTaskMonitor.getInstance().addReqTask(req, 1);
				colsePpwMenu();
			}

		});

		// The final true makes the popup focusable, so it takes key and touch focus while it is
		// shown.
		ppwTopMenu = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		ppwTopMenu.setOutsideTouchable(false);
		ppwTopMenu.setTouchable(true);
		ppwTopMenu.isFocusable();
		ppwTopMenu.setBackgroundDrawable(getResources().getDrawable(R.drawable.hbj));
		ppwTopMenu.setOnDismissListener(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {
			}
		});
		// The offsets are given in dp and converted to pixels, placing the popup 8 dp from the
		// right edge and 73 dp from the top.
		int pixXOff = DensityUtil.dip2px(this, 8.0f);
		int pixYOff = DensityUtil.dip2px(this, 73.0f);
		ppwTopMenu.showAtLocation(view, Gravity.RIGHT | Gravity.TOP, pixXOff, pixYOff);
		ppwTopMenu.update();
	}
	
	/**
	 * No progress dialog is involved. The status maps to a toast: 0 means collected, 1 means
	 * already collected, and any other value means failure.
	 */
	private Handler collectHandler = new Handler() {
		public void handleMessage(Message msg) {

			switch (msg.what) {
			case RequestWrap.RQST_PROG_ERR:
				Toast.makeText(PkErrorAnalysisActivity.this, getString(R.string.net_err), Toast.LENGTH_SHORT).show();
				break;
			case RequestWrap.RQST_NET_NO_AVAI:
				Toast.makeText(PkErrorAnalysisActivity.this, getString(R.string.no_avilable_net), Toast.LENGTH_SHORT).show();
				break;
			case RequestWrap.RQST_NET_ERR:
				Toast.makeText(PkErrorAnalysisActivity.this, getString(R.string.net_err), Toast.LENGTH_SHORT).show();
				break;
			case RequestWrap.RQST_NOR: {
				RspData data = (RspData) msg.obj;
				if (data == null) {
					Toast.makeText(PkErrorAnalysisActivity.this, getString(R.string.data_err), Toast.LENGTH_SHORT).show();
					return;
				}

				int state = data.getStatus();
				if (state == 0) {
					Toast.makeText(PkErrorAnalysisActivity.this, "收藏成功", Toast.LENGTH_SHORT).show();
				} else if (state == 1) {
					Toast.makeText(PkErrorAnalysisActivity.this, "已经收藏", Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(PkErrorAnalysisActivity.this, "收藏失败", Toast.LENGTH_SHORT).show();
				}
				break;

			}

			}

		};
	};
	
	/**
	 * Dismisses the popup and clears the reference, so the next "more" tap builds a new popup.
	 */
	private void colsePpwMenu() {
		if (ppwTopMenu != null && ppwTopMenu.isShowing()) {
			ppwTopMenu.dismiss();
			ppwTopMenu = null;
		}
	}

	/**
	 * Dismisses without clearing the reference. This is the branch the toggle in onClick uses.
	 */
	private void closePPWTopMenu() {
		if (ppwTopMenu != null) {
			ppwTopMenu.dismiss();
		}
	}

	/**
	 * The reply status is not checked. The share sheet opens only when the reply carries
	 * ShareData, and otherwise nothing is shown.
	 */
	private Handler shareHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case RequestWrap.RQST_PROG_ERR:
				Toast.makeText(PkErrorAnalysisActivity.this, getString(R.string.net_err), Toast.LENGTH_SHORT).show();
				break;
			case RequestWrap.RQST_NET_NO_AVAI:
				Toast.makeText(PkErrorAnalysisActivity.this, getString(R.string.no_avilable_net), Toast.LENGTH_SHORT).show();
				break;
			case RequestWrap.RQST_NET_ERR:
				Toast.makeText(PkErrorAnalysisActivity.this, getString(R.string.net_err), Toast.LENGTH_SHORT).show();
				break;
			case RequestWrap.RQST_NOR: {
				RspData data = (RspData) msg.obj;
				if (data == null) {
					Toast.makeText(PkErrorAnalysisActivity.this, getString(R.string.data_err), Toast.LENGTH_SHORT).show();
					return;
				}
				
				ShareData sd = data.getShareData();
				if (sd != null) {
					ShareUtil.showShare(PkErrorAnalysisActivity.this, sd);
				}

				break;
			}

			}
		};
	};

}
