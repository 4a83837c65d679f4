/*
 * Builds the PK battle screen: a list of course types and an auto-scrolling advert banner above
 * it. On each createView the course list is drawn from a cached JSON file if one exists, and an
 * op=33 request is always sent so that mHandler can replace the list with fresh data. The banner
 * comes from the op=10000 reply handled by matchHandler. If that reply has no battle adverts,
 * matchHandler falls back to the shared GlobalSetting.pkImg, and if that is empty too it sends
 * op=2, whose reply appHandler turns into adverts and stores in GlobalSetting.pkImg. All three
 * handlers use act, viewPager, mIndicator and pk_course_listview, so createView must have run
 * before any reply arrives.
 */
package com.drasanix.fengyun.pk;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.drasanix.fengyunfun.activity.R;
import com.drasanix.fengyunfun.activity.RefreshActivity;
import com.drasanix.list.adapter.AdvertImagePagerAdapter;
import com.drasanix.list.adapter.PkImagePagerAdapter;
import com.drasanix.modle.CourseTypeInfo;
import com.drasanix.myview.AutoScrollViewPager;
import com.drasanix.myview.BaseKeeper;
import com.drasanix.myview.BaseView;
import com.drasanix.myview.CirclePageIndicatorB;
import com.drasanix.myview.DragLayout;
import com.drasanix.myview.MyListView;
import com.drasanix.myview.PageIndicator;
import com.drasanix.tools.FileService;
import com.drasanix.tools.GlobalSetting;
import com.drasanix.tools.HNZLog;
import com.drasanix.tools.MySharePreferences;
import com.evnoza.req.ReqTaskMonitor;
import com.evnoza.req.RequestWrap;
import com.evnoza.req.RspData;
import com.evnoza.req.param.ReqParamsData;
import com.evnoza.rsp.been.RspAppConfigue;
import com.evnoza.rsp.been.RspPrizeData;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * PK对战View
 *
 */
public class PKBattleView extends BaseView {

	/**
	 * Log tag passed to HNZLog by the handlers and by refreshPkImg.
	 */
	private final String TAG = "pkbattle";
	/**
	 * Set from the constructor's obj argument; it is sent as the first parameter of op=10000 and
	 * passed as the "userId" extra when a course is opened.
	 */
	private String userId;
	private Activity act;
	private ImageButton menuBtn;
	private RefreshActivity refreshActivity;
	private TextView topTitle;

	private List<Integer> imageIdList; // 图片ID

	private ImageButton setBtn;
	private MyListView pk_course_listview;

	private FileService service;
	/**
	 * Course type id read from preferences; it names the cache file "<id>_course.txt" and is the
	 * parameter of the op=33 request.
	 */
	private String coutseTypeId;
	/**
	 * Replaced with a new adapter each time a list is loaded; the item click listener reads the
	 * tapped item from whichever adapter is current.
	 */
	private CourseAdapter courseAdapter;
	private AutoScrollViewPager viewPager; // 图片
	private PageIndicator mIndicator; // 指示器（小圆点）
	/**
	 * Battle adverts from the last op=10000 reply; refreshPkImg draws its own images only while
	 * this is null or empty.
	 */
	List<RspPrizeData> rspPrizeDatas;

	/**
	 * The obj argument is cast to String, so it must be the user id or null; any other type throws
	 * ClassCastException.
	 */
	public PKBattleView(DragLayout mMenu, BaseKeeper baseKeep, Object obj,
						boolean addToKeeper, RefreshActivity refreshActivity) {
		super(mMenu, baseKeep, obj, addToKeeper);
		userId = (String) obj;
		this.refreshActivity = refreshActivity;
	}

	@Override
	public View createView(Activity act) {

		this.act = act;
		View tempView = act.getLayoutInflater().inflate(R.layout.pk_batte_view,
				null);

		menuBtn = (ImageButton) tempView.findViewById(R.id.back);
		setBtn = (ImageButton) tempView.findViewById(R.id.top_right);
		topTitle = (TextView) tempView.findViewById(R.id.top_title);
		topTitle.setText("PK对战");
		menuBtn.setOnClickListener(onClick);
		setBtn.setOnClickListener(onClick);

		pk_course_listview = (MyListView) tempView
				.findViewById(R.id.pk_course_listview);

		service = new FileService(act);

		coutseTypeId = new MySharePreferences(act).getCourseType();

		ReqTaskMonitor reqTaskMonitor = ReqTaskMonitor.getInstance();
		// Cache path under the app's files directory, e.g. coutseTypeId "5" gives
		// <filesDir>/5_course.txt.
		File file = new File(act.getFilesDir() + "/" + coutseTypeId
				+ "_course.txt");
		// Without a cache the list stays empty until mHandler receives the op=33 reply.
		if (!file.exists()) {
			RequestWrap reqWrap = new RequestWrap(act, mHandler,
					coutseTypeId,
					"http://www.edu-service.example/api/app.ashx?op=33",
					33);
			reqTaskMonitor.addReqTask(reqWrap, 1);
		} else {
			// With a cache, the saved list is shown first, and op=33 is still requested below so
			// the list is refreshed.
			try {
				StringBuffer sb = new StringBuffer();

				// 读取科目信息，显示在页面
				BufferedReader bfr = new BufferedReader(new FileReader(file));
				String data = null;
				while ((data = bfr.readLine()) != null) {
					sb.append(data);
				}

				bfr.close();

				// The file must hold a JSON array whose objects all carry Cid, CourseName,
				// DisplayICON and DisplayImg. getString throws if any key is missing, and the
				// catch below then leaves the list without an adapter until op=33 answers.
				JSONArray jsonArray = new JSONArray(sb.toString());
				if (null != jsonArray) {

					List<CourseTypeInfo> courseTypeList = new ArrayList<CourseTypeInfo>();
					for (int i = 0; i < jsonArray.length(); i++) {
						CourseTypeInfo courseTypeInfo = new CourseTypeInfo();
						JSONObject jsonObject = jsonArray.getJSONObject(i);
						courseTypeInfo.setCid(jsonObject.getString("Cid"));
						courseTypeInfo.setCourseName(jsonObject
								.getString("CourseName"));
						courseTypeInfo.setDisplayIcon(jsonObject
								.getString("DisplayICON"));
						courseTypeInfo.setDisplayImg(jsonObject
								.getString("DisplayImg"));
						courseTypeList.add(courseTypeInfo);
					}

					courseAdapter = new CourseAdapter(courseTypeList);
					pk_course_listview.setAdapter(courseAdapter);
				}

			} catch (JSONException e) {
				e.printStackTrace();
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}

			RequestWrap reqWrap = new RequestWrap(act, mHandler,
					coutseTypeId,
					"http://www.edu-service.example/api/app.ashx?op=33",
					33);
			reqTaskMonitor.addReqTask(reqWrap, 1);
		}

		pk_course_listview
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> arg0, View arg1,
											int arg2, long arg3) {
						// arg2 is the tapped position. The course's cid and name become the "cid"
						// and "title" extras for PkChoiceQustionActivity.
						Intent intent = new Intent(PKBattleView.this.act,
								PkChoiceQustionActivity.class);
						intent.putExtra("cid", ((CourseTypeInfo) courseAdapter
								.getItem(arg2)).getCid());
						intent.putExtra("title", ((CourseTypeInfo) courseAdapter
								.getItem(arg2)).getCourseName());
						intent.putExtra("userId",userId);
						PKBattleView.this.act.startActivity(intent);
					}
				});

		viewPager = (AutoScrollViewPager) tempView
				.findViewById(R.id.view_pager);
		mIndicator = (CirclePageIndicatorB) tempView
				.findViewById(R.id.indicator);
		// The banner advances every 2000 ms once startAutoScroll is called.
		viewPager.setInterval(2000L);// 间隔

		// The op=10000 request carries the user id and the fixed tag "DrasaNix". Its reply goes to
		// matchHandler, which decides which banner images to show.
		ReqParamsData reqParamsData = new ReqParamsData();
		reqParamsData.setReqParam1(userId);
		reqParamsData.setReqParam2("DrasaNix");
		RequestWrap reqWrap = new RequestWrap(act,
				matchHandler, reqParamsData,
				"http://www.edu-service.example/api/app.ashx?op=10000",
				10000);
		reqTaskMonitor.addReqTask(reqWrap, 1);

		return tempView;
	}

	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {
				case RequestWrap.RQST_PROG_ERR:
					// 网络异常
					Toast.makeText(act, act.getString(R.string.net_err),
							Toast.LENGTH_SHORT).show();
					break;
				case RequestWrap.RQST_NET_NO_AVAI:
					// 网络不可用
					Toast.makeText(act,
							act.getString(R.string.no_avilable_net),
							Toast.LENGTH_SHORT).show();
					break;
				case RequestWrap.RQST_NET_ERR:
					// 数据异常
					Toast.makeText(act, act.getString(R.string.net_err),
							Toast.LENGTH_SHORT).show();
					break;
				case RequestWrap.RQST_NOR:
					HNZLog.i(TAG, "RQST_NOR");
					RspData mRspData = ((RspData) msg.obj);
					if (mRspData == null) {
						Toast.makeText(act,
								act.getString(R.string.data_err),
								Toast.LENGTH_SHORT).show();
						return;
					}

					List<CourseTypeInfo> courseTypeList = mRspData
							.getCourseTypeList();
					// A null or empty list keeps the current adapter, so a cached list stays on
					// screen.
					if (courseTypeList != null && courseTypeList.size() > 0) {
						courseAdapter = new CourseAdapter(courseTypeList);
						pk_course_listview.setAdapter(courseAdapter);
					}

					break;

				default:
					break;
			}

		}
	};

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

	}

	@Override
	public void updateView(Object obj) {

	}

	@Override
	public void setParams(Object obj) {

	}

	// 对战信息
	private Handler matchHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {
				case RequestWrap.RQST_PROG_ERR:
					// 网络异常
					Toast.makeText(act, act.getString(R.string.net_err),
							Toast.LENGTH_SHORT).show();
					break;
				case RequestWrap.RQST_NET_NO_AVAI:
					// 网络不可用
					Toast.makeText(act,
							act.getString(R.string.no_avilable_net),
							Toast.LENGTH_SHORT).show();
					break;
				case RequestWrap.RQST_NET_ERR:
					// 数据异常
					Toast.makeText(act, act.getString(R.string.net_err),
							Toast.LENGTH_SHORT).show();
					break;
				case RequestWrap.RQST_NOR:
					HNZLog.i(TAG, "RQST_NORsssss");
					RspData mRspData = ((RspData) msg.obj);
					if (mRspData == null) {
						Toast.makeText(act,
								act.getString(R.string.data_err),
								Toast.LENGTH_SHORT).show();
						return;
					}

					// Fallback order: battle adverts from this reply, then GlobalSetting.pkImg,
					// then an op=2 request whose reply appHandler handles.
					rspPrizeDatas = mRspData.getRspPrizeDatas();
					// 无对战广告时使用默认广告
					if( rspPrizeDatas != null &&rspPrizeDatas.size() > 0){
						viewPager.setAdapter(new AdvertImagePagerAdapter(act,
								rspPrizeDatas));
						mIndicator.setViewPager(viewPager);
						viewPager.startAutoScroll();
					}else{
						// GlobalSetting.pkImg is shared with other code and filled by appHandler.
						// Once op=2 has returned at least one image, later screens reuse it
						// without asking again.
						List<RspPrizeData> pkImages =  GlobalSetting.pkImg;
						if(pkImages != null && pkImages.size()>0){
							viewPager.setAdapter(new AdvertImagePagerAdapter(
									act, pkImages));
							mIndicator.setViewPager(viewPager);
							viewPager.startAutoScroll();
						}else{
							// op=2 is sent with an empty string parameter.
							RequestWrap reqWrap = new RequestWrap(act, appHandler, "","http://www.edu-service.example/api/app.ashx?op=2",2);
							ReqTaskMonitor reqTaskMonitor = ReqTaskMonitor.getInstance();
							reqTaskMonitor.addReqTask(reqWrap, 1);
						}
					}
					break;

				default:
					break;
			}

		}
	};
	// 请求图片
	private Handler appHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {
				case RequestWrap.RQST_PROG_ERR:
					// 网络异常
					Toast.makeText(act, act.getString(R.string.net_err),
							Toast.LENGTH_SHORT).show();
					break;
				case RequestWrap.RQST_NET_NO_AVAI:
					// 网络不可用
					Toast.makeText(act,
							act.getString(R.string.no_avilable_net),
							Toast.LENGTH_SHORT).show();
					break;
				case RequestWrap.RQST_NET_ERR:
					// 数据异常
					Toast.makeText(act, act.getString(R.string.net_err),
							Toast.LENGTH_SHORT).show();
					break;
				case RequestWrap.RQST_NOR:
					HNZLog.i(TAG, "RQST_NOR");
					RspData mRspData = ((RspData) msg.obj);
					if (mRspData == null) {
						Toast.makeText(act,
								act.getString(R.string.data_err),
								Toast.LENGTH_SHORT).show();
						return;
					}

					RspAppConfigue rspAppConfigue = mRspData.getAppConfigue();
					if (rspAppConfigue != null) {

						List<RspPrizeData> rspPrizeDatas = new ArrayList<RspPrizeData>();
						// Each non-empty image URL becomes one RspPrizeData flagged isDefault=1.
						// For example, if only PK2AdImg is set, the list has a single entry.
						RspPrizeData prize = new RspPrizeData();
						if(!TextUtils.isEmpty(rspAppConfigue.getPK1AdImg())){
							prize.setGameShowImg(rspAppConfigue.getPK1AdImg());
							prize.setIsDefault(1);
							rspPrizeDatas.add(prize);
						}

						RspPrizeData prize1 = new RspPrizeData();
						if(!TextUtils.isEmpty(rspAppConfigue.getPK2AdImg())){
							prize1.setGameShowImg(rspAppConfigue.getPK2AdImg());
							prize1.setIsDefault(1);
							rspPrizeDatas.add(prize1);
						}
						// Stored even when empty. An empty list makes the next matchHandler
						// fallback send op=2 again.
						GlobalSetting.pkImg = rspPrizeDatas;
						if( rspPrizeDatas != null &&rspPrizeDatas.size() > 0){
							viewPager.setAdapter(new AdvertImagePagerAdapter(act,
									rspPrizeDatas));
							mIndicator.setViewPager(viewPager);
							viewPager.startAutoScroll();
						}
					}

					break;

				default:
					break;
			}

		}
	};

	/**
	 * Shows plain image URLs through PkImagePagerAdapter, but only when op=10000 gave no battle
	 * adverts and pkImages has at least one entry.
	 */
	private void refreshPkImg(List<String> pkImages){

		if((rspPrizeDatas== null || rspPrizeDatas.size()==0)
				&&pkImages!=null&&pkImages.size()>0){
			HNZLog.i(TAG, GlobalSetting.pkImg.toString());
			viewPager.setAdapter(new PkImagePagerAdapter(act,
					pkImages));
			mIndicator.setViewPager(viewPager);
			viewPager.startAutoScroll();
		}
	}

	/**	顶部控件点击事件 */
	View.OnClickListener onClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// The back button toggles the drag menu and the top-right button calls
			// refreshActivity.chooseOne(0); other ids do nothing.
			Intent it = new Intent(act, PkChoiceQustionActivity.class);
			switch (v.getId()) {
				case R.id.back: // 主页面
					mMenu.toggle();
					break;
				case R.id.top_right: // 设置
					refreshActivity.chooseOne(0);
					break;
			}
		}
	};

	/**
	 * Adapter for the course type list; each row shows the course name and its DisplayIcon image.
	 */
	class CourseAdapter extends BaseAdapter {
		private List<CourseTypeInfo> courseTypeList;

		public CourseAdapter(List<CourseTypeInfo> courseTypeList) {
			this.courseTypeList = courseTypeList;
		}

		public int getCount() {

			// A null or empty list gives a count of 0, so the list shows no rows.
			if ((courseTypeList != null) && (courseTypeList.size() > 0)) {
				return courseTypeList.size();
			}
			return 0;
		}

		@Override
		public Object getItem(int position) {
			// Returns the CourseTypeInfo itself, which the item click listener casts back to read
			// cid and name.
			return courseTypeList.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		/**
		 * Reuses convertView when one is passed in. The ViewHolder kept in its tag avoids repeated
		 * findViewById calls, and the text and icon are set again for the current position.
		 */
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder = null;
			if (convertView == null) {
				convertView = LayoutInflater.from(act).inflate(

						R.layout.course_type_item, null);
				viewHolder = new ViewHolder();
				viewHolder.img = ((ImageView) convertView
						.findViewById(R.id.pk_course_type_img));
				viewHolder.content = ((TextView) convertView
						.findViewById(R.id.pk_course_type_text));

				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			viewHolder.content.setText(courseTypeList.get(position)
					.getCourseName());
			// Loads the course's DisplayIcon URL, not its DisplayImg, into the row's image.
			imageLoader.displayImage(courseTypeList.get(position).getDisplayIcon(), viewHolder.img,options);

			return convertView;
		}

		/**
		 * Holds the row's text and image views, kept as the row view's tag.
		 */
		class ViewHolder {
			private TextView content;
			private ImageView img;
		}

	}

	/**
	 * Page change callbacks that do nothing on scroll, state change or selection.
	 */
	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int arg0) {
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		@Override
		public void onPageSelected(int arg0) {
		}
	}




}
