/*
 * Shows a user's collected questions one per page in a ViewPager, and lets the user open an answer
 * card, remove the visible question from the collection, or share it. onCreate reads userId and
 * cid from the intent and queues the list request (op 681). Its reply reaches mHandler, which
 * stores subjectList and has initSubject build one SubjectItemView per question. The top-right
 * menu sends either a removal request (op 682, answered on collectHandler) or a share request (op
 * 88880, answered on shareHandler) for the question at currentItem. A successful removal queues
 * the list request again, so the pager is rebuilt from the server's new list.
 */
package com.drasanix.fengyunfun.person;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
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

/**
 * 收藏题显示
 */
public class PersonCollectionDetailActivity extends PkBaseActivity{
	/**题目view*/
	private ViewPager subjectViewPaper;
	/**返回，答题卡，收藏，更多*/
	private ImageView  subjectBack,answerCard,subjectCollect,subjectMore;
	/**题目集合**/
	private List<AutoTestSubject> subjectList;
	/**题目view*/
	private List<View> subjectView;
	/** 记录当前vp的位置，以便即时修改 */
	private int curUpdatePager;
	/**
	 * currentItem is the page index last reported by the pager listener; deleteId copies it at the
	 * moment a removal is sent.
	 */
	private int currentItem,deleteId;
	/**
	 * Both come from the launching intent and are sent again with every list request, including
	 * the reload after a removal.
	 */
	private String userId,cid;
	/**
	 * Null until the menu is first shown; colsePpwMenu sets it back to null, while closePPWTopMenu
	 * only dismisses it and keeps the reference.
	 */
	private PopupWindow ppwTopMenu;
	/**
	 * Of these three widths, only fillWidth is read later, when it is passed to each
	 * SubjectItemView.
	 */
	private int fillWidth, viewWidth,slideWidth;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		DisplayMetrics metric = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metric);
		fillWidth = metric.widthPixels; 
		// The division runs before the multiplication, so a 1080-pixel screen gives 216*4 = 864.
		viewWidth = fillWidth/5*4;
		DisplayMetrics dm = new DisplayMetrics();  
		getWindowManager().getDefaultDisplay().getMetrics(dm);  
		int screenWidth = dm.widthPixels; 
		int screenHeight = dm.heightPixels; 
		float xScale = screenWidth/480f;   
		float yScale = screenHeight/800f;   
		float scale = Math.min(xScale, yScale);   
		// Scales 80 pixels against a 480x800 base using the smaller ratio; for example, 1080x1920
		// gives min(2.25, 2.4) = 2.25 and a slideWidth of 180.
		slideWidth = Math.round(80*scale);
		
		// The layout has to be set before the findViewById calls below, or they find nothing.
		setContentView(R.layout.activity_person_error_analysis);
		subjectBack = (ImageView) findViewById(R.id.error_analysis_back);
		answerCard = (ImageView) findViewById(R.id.error_analysis_answer_card);
		subjectCollect = (ImageView) findViewById(R.id.error_analysis_collect);
		subjectMore = (ImageView) findViewById(R.id.error_analysis_more);
		subjectViewPaper = (ViewPager) findViewById(R.id.error_analysis_viewPaper);
		userId = getIntent().getStringExtra("userId");
		cid = getIntent().getStringExtra("cid");
		subjectBack.setOnClickListener(onClick);
		answerCard.setOnClickListener(onClick);
		subjectMore.setOnClickListener(onClick);
		subjectCollect.setOnClickListener(onClick);
		// Keeps currentItem in step with the visible page, so the menu actions target the question
		// being shown.
		subjectViewPaper.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int arg0) {
				currentItem = arg0;
			}
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}
			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});
		
		subjectView = new ArrayList<View>();
		// Same four parameters as the reload in collectHandler: userId, cid, "0" and "100".
		ReqParamsData params = new ReqParamsData();
		params.setReqParam1(userId);
		params.setReqParam2(cid);
		params.setReqParam3("0");
		params.setReqParam4("100");
		RequestWrap requestWrap = new RequestWrap(PersonCollectionDetailActivity.this,
				mHandler, params,
				"http://www.quizapp.example/api/app.ashx?op=681", 681);
		// The request completes later on mHandler, so subjectList stays null until the first
		// successful reply.
		ReqTaskMonitor.getInstance().addReqTask(
				requestWrap, 1);
	}
	/**菜单弹框*/
	private void showPPWTopMenu() {
		View contentView = LayoutInflater.from(this).inflate(
				R.layout.popupwindow_qustion_top, null);
		TextView tv1 = (TextView) contentView.findViewById(R.id.ppw_room_top_tv1);
		TextView tv2 = (TextView) contentView.findViewById(R.id.ppw_room_top_tv2);
		tv1.setText("取消收藏");
		
	    tv1.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// If the list has not loaded yet, nothing is sent and the menu just closes.
				if(subjectList!=null){
					deleteId = currentItem;
					ReqParamsData params = new ReqParamsData();
					// The server is sent the question's inner id, not its page index.
					params.setReqParam1(subjectList.get(deleteId).getInnerId());
					RequestWrap requestWrap = new RequestWrap(PersonCollectionDetailActivity.this,
							collectHandler, params,
							"http://www.quizapp.example/api/app.ashx?op=682", 682);
					
					ReqTaskMonitor.getInstance().addReqTask(
							requestWrap, 1);
						}
				colsePpwMenu();
			}
		});
		tv2.setOnClickListener(new View.OnClickListener() {
				
			@Override
			public void onClick(View arg0) {
				if(subjectList!=null){
					ReqParamsData params = new ReqParamsData();
					params.setReqParam1("0");
					params.setReqParam2(GlobalSetting.userID);
					// The share request uses the global user id and the question's SId, not the
					// userId from the intent.
					params.setReqParam3(subjectList.get(currentItem).getSId());
					RequestWrap requestWrap = new RequestWrap(PersonCollectionDetailActivity.this,
							shareHandler, params,
							"http://www.quizapp.example/api/app.ashx?op=88880", 88880);
					
					ReqTaskMonitor.getInstance().addReqTask(
							requestWrap, 1);
				}
				colsePpwMenu();
			}
		});
		
		ppwTopMenu = new PopupWindow(contentView, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, true);// 显示的VIew/宽/高/是否聚焦(false的时候后面的view也可以点击)
		ppwTopMenu.setOutsideTouchable(false);// 是否允许在外点击消失
		ppwTopMenu.setTouchable(true);// 是否响应touch
		ppwTopMenu.isFocusable();
		ppwTopMenu.setBackgroundDrawable(getResources().getDrawable(R.drawable.hbj));
		ppwTopMenu.setOnDismissListener(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {
			}
		});
		// Placed against the window's top-right corner, 8dp from the right and 73dp from the top,
		// converted to pixels.
		ppwTopMenu.showAtLocation(contentView, Gravity.RIGHT | Gravity.TOP,
				DensityUtil.dip2px(this, 8f), DensityUtil.dip2px(this, 73f));
		ppwTopMenu.update();

	}
	/**关闭菜单弹框*/
	private void closePPWTopMenu() {
		if (ppwTopMenu != null) {
			ppwTopMenu.dismiss();
		}
	}
	/**
	 * Besides dismissing the popup, drops the reference, so the next tap on the more button
	 * inflates a new popup.
	 */
	private void colsePpwMenu() {
			if (ppwTopMenu != null&&ppwTopMenu.isShowing()) {
				ppwTopMenu.dismiss();
				ppwTopMenu = null;
	        }
	}
	 
	/**点击事件处理*/
	View.OnClickListener onClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.error_analysis_back:
				finish();
				break;
			case R.id.error_analysis_answer_card:
				Intent answerIntent = new Intent(PersonCollectionDetailActivity.this, AnswerCardActivity.class);
				Bundle bundle = new Bundle();
				// Passes the loaded list as a Serializable inside a bundle; before the first reply
				// this is null.
				bundle.putSerializable("subject", (Serializable) subjectList);
				answerIntent.putExtra("bundle", bundle);
				startActivity(answerIntent);
				break;
			case R.id.error_analysis_more:
				// A null popup, or one that is not showing, is built and shown anew; a showing
				// popup is dismissed.
				if(ppwTopMenu!=null){
					if(ppwTopMenu.isShowing()){
						closePPWTopMenu();
					}else{
						showPPWTopMenu();
					}
				}else{
					showPPWTopMenu();
				}
				break;
			default:
				break;
			}

		}
	};
	/**
	 * Receives list replies from both onCreate and the reload after a removal; each of the three
	 * failure codes only shows a toast.
	 */
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case RequestWrap.RQST_PROG_ERR:
				Toast.makeText(PersonCollectionDetailActivity.this,
						getString(R.string.net_err), Toast.LENGTH_SHORT).show();
				break;
			case RequestWrap.RQST_NET_NO_AVAI:
				Toast.makeText(PersonCollectionDetailActivity.this,
						getString(R.string.no_avilable_net),
						Toast.LENGTH_SHORT).show();
				break;
			case RequestWrap.RQST_NET_ERR:
				Toast.makeText(PersonCollectionDetailActivity.this,
						getString(R.string.net_err), Toast.LENGTH_SHORT).show();
				break;
			case RequestWrap.RQST_NOR:
				RspData data = (RspData) msg.obj;
				if (data != null) {
					RspSubjectData rsp = data.getRspSubjectData();
					// A reply without subject data leaves the current pages as they are; only a
					// null RspData shows the data error toast.
					if (rsp != null&&rsp.getData()!=null) {
						// Each successful load replaces the whole list, and initSubject builds a
						// new adapter, which shows page 0 without calling onPageSelected.
						subjectList = rsp.getData();
						currentItem = 0;
						if(subjectList!=null){
							initSubject(subjectList);
						}
					}
				} else {
					Toast.makeText(PersonCollectionDetailActivity.this,
							getString(R.string.data_err),
							Toast.LENGTH_SHORT).show();
				}
				break;
			}
		}

	};
	/**
	 * Receives the reply to a removal request, sent from the menu's first item.
	 */
	private Handler collectHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case RequestWrap.RQST_PROG_ERR:
				Toast.makeText(PersonCollectionDetailActivity.this,
						getString(R.string.net_err), Toast.LENGTH_SHORT).show();
				break;
			case RequestWrap.RQST_NET_NO_AVAI:
				Toast.makeText(PersonCollectionDetailActivity.this,
						getString(R.string.no_avilable_net),
						Toast.LENGTH_SHORT).show();
				break;
			case RequestWrap.RQST_NET_ERR:
				Toast.makeText(PersonCollectionDetailActivity.this,
						getString(R.string.net_err), Toast.LENGTH_SHORT).show();
				break;
			case RequestWrap.RQST_NOR:
				RspData data = (RspData) msg.obj;
				if (data != null) {
					int state = data.getStatus();
					// Status 0 counts as success: the list is fetched again with the onCreate
					// parameters, so the removed question leaves the pager when mHandler rebuilds
					// it.
					if (state == 0) {
						ReqParamsData params = new ReqParamsData();
						params.setReqParam1(userId);
						params.setReqParam2(cid);
						params.setReqParam3("0");
						params.setReqParam4("100");
						RequestWrap requestWrap = new RequestWrap(PersonCollectionDetailActivity.this,
								mHandler, params,
								"http://www.quizapp.example/api/app.ashx?op=681", 681);
						
						ReqTaskMonitor.getInstance().addReqTask(
								requestWrap, 1);
						Toast.makeText(PersonCollectionDetailActivity.this,
								"取消收藏成功",
								Toast.LENGTH_SHORT).show();
					}else{
						Toast.makeText(PersonCollectionDetailActivity.this,
								"取消收藏失败",
								Toast.LENGTH_SHORT).show();
					}
				} else {
					Toast.makeText(PersonCollectionDetailActivity.this,
							getString(R.string.data_err),
							Toast.LENGTH_SHORT).show();
				}
				break;
			}
		}

	};
	/**
	 * Receives the reply to the share request; its three failure codes are handled as in mHandler.
	 */
	private Handler shareHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case RequestWrap.RQST_PROG_ERR:
				Toast.makeText(PersonCollectionDetailActivity.this,
						getString(R.string.net_err), Toast.LENGTH_SHORT).show();
				break;
			case RequestWrap.RQST_NET_NO_AVAI:
				Toast.makeText(PersonCollectionDetailActivity.this,
						getString(R.string.no_avilable_net),
						Toast.LENGTH_SHORT).show();
				break;
			case RequestWrap.RQST_NET_ERR:
				Toast.makeText(PersonCollectionDetailActivity.this,
						getString(R.string.net_err), Toast.LENGTH_SHORT).show();
				break;
			case RequestWrap.RQST_NOR:
				RspData data = (RspData) msg.obj;
				if (data != null) {
					ShareData shareData = data.getShareData();
					// When the reply has no share data, no share dialog and no toast appear.
					if(shareData!=null){
						ShareUtil.showShare(PersonCollectionDetailActivity.this, shareData);
					}
				} else {
					Toast.makeText(PersonCollectionDetailActivity.this,
							getString(R.string.data_err),
							Toast.LENGTH_SHORT).show();
				}
				break;
			}
		}

	};
	
	/** 初始化题目*/
	private void initSubject(List<AutoTestSubject> autoList) {
		// Clearing first means a reload replaces the pages instead of adding to them.
		if(subjectView!=null)
			subjectView.clear();
		for (int i = 0; i < autoList.size(); i++) {
			SubjectItemView subjectItemView = new SubjectItemView(PersonCollectionDetailActivity.this);
			subjectItemView.setEdit(false);
			subjectItemView.setCid(cid);
			subjectItemView.setUserId(GlobalSetting.userID);
			// Each view gets the total count, its question and the screen width; setNumber then
			// numbers pages from 1, so page 0 shows 1.
			subjectItemView.initData(autoList.size(),autoList.get(i), fillWidth);
			subjectItemView.setNumber(i+1);
			subjectView.add(subjectItemView);
		}
		SubjectAdapter adapter = new SubjectAdapter();
		// A new adapter resets the pager to page 0 over the new view list.
		subjectViewPaper.setAdapter(adapter);
	}

	/**
	 * 动态删除viewpage的内容
	 * 
	 * @param view
	 * @param pagerIndex
	 */
	private void updateViewPagerItem(View view, int pagerIndex) {
		// getItemPosition reads this index, so it must be set before notifyDataSetChanged.
		curUpdatePager = pagerIndex;

		subjectView.remove(pagerIndex);
		subjectViewPaper.getAdapter().notifyDataSetChanged();
	}

	/** 题目适配器 */
	class SubjectAdapter extends PagerAdapter{
		@Override
		public void destroyItem(View arg0, int position, Object arg2) {
			((ViewPager)arg0).removeView((View) arg2);
		}

		@Override
		public void finishUpdate(View arg0) {
		}
		
		/**
		 * Only the page whose tag equals curUpdatePager reports POSITION_NONE and is rebuilt on
		 * notifyDataSetChanged; every other page stays. curUpdatePager starts at 0.
		 */
		@Override
		public int getItemPosition(Object object) {
			View view = (View)object;
			int i = ((Integer)view.getTag()).intValue();
	        if (curUpdatePager == i) {
	        	return POSITION_NONE;
	        } else {
	        	return POSITION_UNCHANGED;
	        }
		}
		
		@Override
		public int getCount() {
			return subjectView.size();
		}

		@Override
		public Object instantiateItem(View arg0, int arg1) {
			// The tag records the page index that getItemPosition compares against.
			subjectView.get(arg1).setTag(arg1);
			((ViewPager) arg0).addView(subjectView.get(arg1));
			return subjectView.get(arg1);
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			// Each page's view is itself the key object returned by instantiateItem.
			return arg0 == arg1;
		}

		@Override
		public void restoreState(Parcelable arg0, ClassLoader arg1) {
		}

		@Override
		public Parcelable saveState() {
			return null;
		}

		@Override
		public void startUpdate(View arg0) {
		}
	}
}
