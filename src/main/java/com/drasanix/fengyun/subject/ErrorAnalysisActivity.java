/*
 * Shows a list of questions, passed in through the intent, as swipeable read-only pages with one
 * SubjectItemView per question. Sid holds the id of the current question. It is set from the first
 * question and then follows the pager's current item. A top-right popup menu uses Sid in one of
 * two queued network requests: collecting the question or fetching share data. Replies come back
 * on collectHandler and shareHandler, which show toasts or open the share UI.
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
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.drasanix.fengyun.pk.PkBaseActivity;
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
import com.evnoza.rsp.been.ShareData;

import java.util.ArrayList;
import java.util.List;

public class ErrorAnalysisActivity extends PkBaseActivity {

	@SuppressWarnings("unused")
	private int recLen = 10;
	private ViewPager subjectViewPaper;
	private List<View> subjectView;
	private ImageView subjectBack;
	private ImageView answerCard;
	private ImageView subjectCollect;
	private ImageView subjectMore;
	private List<AutoTestSubject> mAutoList;
	private PopupWindow ppwTopMenu;
	private String cid;
    private int fillWidth;
    private int viewWidth;
    private String Sid;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.error_analysis_activity);
		DisplayMetrics dm = new DisplayMetrics();
        ErrorAnalysisActivity.this.getWindowManager().getDefaultDisplay().getMetrics(dm);
		fillWidth = dm.widthPixels; 
		// The division runs before the multiplication, so a 1080-pixel-wide screen gives 1080/5 =
		// 216, then 216*4 = 864, and a remainder of the division is dropped first.
		viewWidth = fillWidth/5*4;
		subjectBack = (ImageView) findViewById(R.id.error_analysis_back);
		answerCard = (ImageView) findViewById(R.id.error_analysis_answer_card);
		subjectCollect = (ImageView) findViewById(R.id.error_analysis_collect);
		subjectMore = (ImageView) findViewById(R.id.error_analysis_more);
		subjectViewPaper = (ViewPager) findViewById(R.id.error_analysis_viewPaper);
		
		// The shared listener's switch acts on the back and more ids; any other id falls through
		// with no effect.
		subjectBack.setOnClickListener(onClick);
		answerCard.setOnClickListener(onClick);
		subjectMore.setOnClickListener(onClick);
		subjectView = new ArrayList<View>();
		
		// This is an unchecked cast of the serializable extra; initSubject iterates it directly,
		// so the extra must be present.
		mAutoList = (List<AutoTestSubject>) this.getIntent().getSerializableExtra("subjects");
		// cid is read before initSubject because every item view is given it there.
		cid = this.getIntent().getStringExtra("cid");
		
		initSubject(mAutoList);
		
		subjectViewPaper
				.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

					// Page numbers shown are 1-based, and selecting any page but the last
					// refreshes its number.
					public void onPageSelected(int position) {
						if(position != (subjectView.size() - 1)){
							SubjectItemView subjectItem = (SubjectItemView) subjectView
									.get(position);
							subjectItem.setNumber(position + 1);
						}
					}

					public void onPageScrolled(int arg0, float arg1, int arg2) {

					}

					@Override
					public void onPageScrollStateChanged(int state) {
						// This indexes mAutoList with the pager position, which relies on page i
						// being built from list element i.
						Sid = mAutoList.get(subjectViewPaper.getCurrentItem()).getSId();
					}
				});
	}

	private void initSubject(List<AutoTestSubject> autoList) {
		// Views are built in list order, which keeps page index and list index aligned.
		for (int i = 0; i < autoList.size(); i++) {
			SubjectItemView subjectItem = new SubjectItemView(
					ErrorAnalysisActivity.this);
			subjectItem.setEdit(false);
			subjectItem.setCid(cid);
			subjectItem.setUserId(GlobalSetting.userID);
			// Each item is given the total question count and the full screen width.
			subjectItem.initData(autoList.size(), autoList.get(i) , fillWidth);
			subjectItem.setNumber(i + 1);
			subjectView.add(subjectItem);
		}
		// The first question seeds Sid before any page change; an empty list (nothing wrong)
		// shows no page.
		if (!autoList.isEmpty())
			Sid = autoList.get(0).getSId();
		SubjectAdapter adapter = new SubjectAdapter(subjectView);
		subjectViewPaper.setAdapter(adapter);
	}

	/**
	 * The pages are the prebuilt views themselves. instantiateItem adds the view at a position to
	 * the pager and returns that view as the key. isViewFromObject compares by identity, and
	 * destroyItem only detaches the view, so the views stay in the list and are reused.
	 */
	class SubjectAdapter extends PagerAdapter {
		private List<View> list;

		public SubjectAdapter(List<View> list) {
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
			// PagerAdapter's default reports POSITION_UNCHANGED, so notifyDataSetChanged would not
			// rebuild pages that are already attached.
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

	View.OnClickListener onClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.error_analysis_back:
				ErrorAnalysisActivity.this.finish();
				break;
			case R.id.error_analysis_more:
				// The popup is toggled: an existing popup that is showing gets closed, and in
				// every other case a new popup is built and shown.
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
			}
		}
	};
	

	// 弹出右上角popupwindow
	@SuppressWarnings("deprecation")
	private void showPPWTopMenu() {
		// Each call inflates a fresh layout and replaces any earlier PopupWindow held in
		// ppwTopMenu.
		LayoutInflater pinflater = LayoutInflater.from(this);
		View peoplePopView = pinflater.inflate(
				R.layout.popupwindow_qustion_top, null);
		TextView tv1 = (TextView) peoplePopView
				.findViewById(R.id.ppw_room_top_tv1);
		TextView tv2 = (TextView) peoplePopView
				.findViewById(R.id.ppw_room_top_tv2);
		tv1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The collect request carries the user id first and the current Sid second, and
				// its result goes to collectHandler.
				ReqParamsData reqParams = new ReqParamsData();
				reqParams.setReqParam1(GlobalSetting.userID);
				reqParams.setReqParam2(Sid);
				HNZLog.i("dddd", Sid);
				RequestWrap req = new RequestWrap(ErrorAnalysisActivity.this, collectHandler, reqParams, "http://www.edu-app.example/api/app.ashx?op=683",
						683);
				ReqTaskMonitor.getInstance().addReqTask(req, 1);
				// Closing through colsePpwMenu clears ppwTopMenu, so the next tap on more builds a
				// new popup.
				colsePpwMenu();
			}
		});
		tv2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The share request uses three params, "0", the user id and then Sid, which is a
				// different order from the collect request; its reply goes to shareHandler.
				ReqParamsData reqParams = new ReqParamsData();
				reqParams.setReqParam1("0");
				reqParams.setReqParam2(GlobalSetting.userID);
				reqParams.setReqParam3(Sid);
				RequestWrap req = new RequestWrap(ErrorAnalysisActivity.this, shareHandler, reqParams, "http://www.edu-app.example/api/app.ashx?op=88880", 88880);
				ReqTaskMonitor.getInstance().addReqTask(req, 1);
				colsePpwMenu();
			}
		});
		
		// The fourth argument makes the window focusable.
		ppwTopMenu = new PopupWindow(peoplePopView, LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT, true);
		ppwTopMenu.setOutsideTouchable(false);
		ppwTopMenu.setTouchable(true);
		ppwTopMenu.isFocusable();

		// 设置window的背景
		ppwTopMenu.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.hbj));
		//添加pop窗口关闭事件, popWindow的隐藏事件
		ppwTopMenu.setOnDismissListener(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {
			}
		});
		// The popup is anchored to the top-right corner at offsets of 8dp and 73dp, converted to
		// pixels for the device density.
		ppwTopMenu.showAtLocation(peoplePopView, Gravity.TOP|Gravity.RIGHT, DensityUtil.dip2px(this, 8.0F), DensityUtil.dip2px(this, 73.0F));
		ppwTopMenu.update();
	}
	
	// 关闭右上角popupwindow
	private void closePPWTopMenu() {
		// The popup is dismissed, but the field keeps the instance, so the toggle then sees a
		// non-showing popup and builds a new one.
		if (ppwTopMenu != null) {
			ppwTopMenu.dismiss();
		}
	}
	
	/**
	 * Results are handled on the main thread. A program error and a network error both show
	 * net_err, while a missing network shows no_avilable_net.
	 */
	private Handler collectHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case RequestWrap.RQST_PROG_ERR:
				Toast.makeText(ErrorAnalysisActivity.this, getString(R.string.net_err), Toast.LENGTH_SHORT).show();
				break;
			case RequestWrap.RQST_NET_NO_AVAI:
				Toast.makeText(ErrorAnalysisActivity.this, getString(R.string.no_avilable_net), Toast.LENGTH_SHORT)
						.show();
				break;
			case RequestWrap.RQST_NET_ERR:
				Toast.makeText(ErrorAnalysisActivity.this, getString(R.string.net_err), Toast.LENGTH_SHORT).show();
				break;
			case RequestWrap.RQST_NOR:
				RspData rsp = (RspData) msg.obj;
				if(rsp == null){
					Toast.makeText(ErrorAnalysisActivity.this, getString(R.string.data_err), Toast.LENGTH_SHORT).show();
				}else{
					int status = rsp.getStatus();
					// Status 0, status 1 and any other status each show a different toast.
					if(status == 0){
						Toast.makeText(ErrorAnalysisActivity.this, "收藏成功", Toast.LENGTH_SHORT).show();
					}else if(status == 1){
						Toast.makeText(ErrorAnalysisActivity.this, "已经收藏", Toast.LENGTH_SHORT).show();
					}else {
						Toast.makeText(ErrorAnalysisActivity.this, "收藏失败", Toast.LENGTH_SHORT).show();
					}
				}
				break;
			default:
				break;
			} 
		}
	};
	
	private Handler shareHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case RequestWrap.RQST_PROG_ERR:
				Toast.makeText(ErrorAnalysisActivity.this, getString(R.string.net_err), Toast.LENGTH_SHORT).show();
				break;
			case RequestWrap.RQST_NET_NO_AVAI:
				Toast.makeText(ErrorAnalysisActivity.this, getString(R.string.no_avilable_net), Toast.LENGTH_SHORT)
						.show();
				break;
			case RequestWrap.RQST_NET_ERR:
				Toast.makeText(ErrorAnalysisActivity.this, getString(R.string.net_err), Toast.LENGTH_SHORT).show();
				break;
			case RequestWrap.RQST_NOR:
				RspData shareRsp = (RspData) msg.obj;
				if(shareRsp == null){
					Toast.makeText(ErrorAnalysisActivity.this, getString(R.string.data_err), Toast.LENGTH_SHORT).show();
				}else{
					ShareData shareData = shareRsp.getShareData();
					// A reply with no share payload shows nothing.
					if(shareData != null){
						ShareUtil.showShare(ErrorAnalysisActivity.this, shareData);
					}
				}
				break;
			default:
				break;
			} 
		}
	};
	
	/**
	 * This only acts while the popup is showing, and unlike closePPWTopMenu it also clears the
	 * field.
	 */
	private void colsePpwMenu() {
		if (ppwTopMenu != null && ppwTopMenu.isShowing()) {
			ppwTopMenu.dismiss();
			ppwTopMenu = null;
		}
    }
}
