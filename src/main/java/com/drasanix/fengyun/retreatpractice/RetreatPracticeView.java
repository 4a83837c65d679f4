/*
 * Builds a practice screen inside the DragLayout menu. createView inflates it, wires the menu
 * button, topic grid and course pager, then requests the course list for the saved course type.
 * courseHandler stores courseList, adds one indicator dot per course, installs CoursePagerAdapter
 * and selects course 0. chooseCourse runs for that first course and on every page change: it
 * updates the title and dots and requests the course's topics. topicHandler feeds those topics to
 * galleryAdapter, and tapping a topic opens SubjectActivity. courseList is shared by the handlers,
 * chooseCourse and the pager adapter.
 */
package com.drasanix.fengyun.retreatpractice;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drasanix.fengyun.subject.SubjectActivity;
import com.drasanix.fengyunfun.activity.R;
import com.drasanix.list.adapter.MyGalleryAdapter;
import com.drasanix.modle.CourseTypeInfo;
import com.drasanix.modle.TopicClassifyInfo;
import com.drasanix.myview.BaseKeeper;
import com.drasanix.myview.BaseView;
import com.drasanix.myview.DragLayout;
import com.drasanix.tools.MySharePreferences;
import com.evnoza.req.ReqTaskMonitor;
import com.evnoza.req.RequestWrap;
import com.evnoza.req.RspData;

import java.util.List;

/**
 * 闭关修炼View: 课程在上方翻页选择，选中课程的题型在下方两行网格中，点题型开始练习
 */
public class RetreatPracticeView extends BaseView {

	/**
	 * Activity passed to createView; the handlers and pager use it, so createView must run before
	 * any reply arrives.
	 */
	private Activity act;
	private TextView topTitle;
	private ViewPager advPager;
	private LinearLayout viewGroup;
	private GridView topicGrid;
	private MyGalleryAdapter galleryAdapter;
	/**
	 * Null until courseHandler receives a non-empty list; chooseCourse and CoursePagerAdapter
	 * index it directly.
	 */
	private List<CourseTypeInfo> courseList;

	public RetreatPracticeView(DragLayout mMenu, BaseKeeper keeper, Object source,
			boolean save) {
		super(mMenu, keeper, source, save);
	}

	@Override
	public View createView(Activity ctx) {
		act = ctx;
		View tempView = act.getLayoutInflater().inflate(
				R.layout.retreat_practice_view, null);
		ImageButton menuBtn = (ImageButton) tempView.findViewById(R.id.back);
		topTitle = (TextView) tempView.findViewById(R.id.top_title);
		topTitle.setText("闭关修炼");
		menuBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The title-bar button toggles mMenu instead of closing the screen.
				mMenu.toggle();
			}
		});
		advPager = (ViewPager) tempView.findViewById(R.id.adv_pager);
		viewGroup = (LinearLayout) tempView.findViewById(R.id.viewGroup);
		topicGrid = (GridView) tempView.findViewById(R.id.item_retreat_gridView);
		// Starts with no data and is filled later by topicHandler; it gets the display width and
		// the grid.
		galleryAdapter = new MyGalleryAdapter(act, act.getWindowManager()
				.getDefaultDisplay().getWidth(), null, topicGrid);
		topicGrid.setAdapter(galleryAdapter);
		topicGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Grid positions index galleryAdapter's current topics.
				TopicClassifyInfo topic = (TopicClassifyInfo) galleryAdapter
						.getItem(position);
				Intent intent = new Intent(act, SubjectActivity.class);
				intent.putExtra("cid", topic.getCid());
				intent.putExtra("catId", topic.getCatId());
				intent.putExtra("catName", topic.getCatName());
				act.startActivity(intent);
			}
		});
		advPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				chooseCourse(position);
			}
		});

		// The saved course type from MySharePreferences is the request parameter; the reply
		// reaches courseHandler as request 33.
		RequestWrap reqWrap = new RequestWrap(act, courseHandler,
				new MySharePreferences(act).getCourseType(),
				"http://www.edu-service.example/api/app.ashx?op=33", 33);
		ReqTaskMonitor.getInstance().addReqTask(reqWrap, 1);
		return tempView;
	}

	/**
	 * 选中第position个课程: 标题和圆点跟随，并请求该课程的题型(op=5)
	 */
	private void chooseCourse(int position) {
		topTitle.setText(courseList.get(position).getCourseName());
		// Highlights only the dot at position, relying on viewGroup holding exactly one ImageView
		// per course, as courseHandler sets up.
		for (int i = 0; i < viewGroup.getChildCount(); i++) {
			((ImageView) viewGroup.getChildAt(i))
					.setImageResource(i == position ? R.drawable.blue_point
							: R.drawable.gray_point);
		}
		// Sends the course's cid; every page change sends a new request to topicHandler.
		RequestWrap req = new RequestWrap(act, topicHandler, courseList.get(
				position).getCid(),
				"http://www.quizserver.example/api/app.ashx?op=5", 5);
		ReqTaskMonitor.getInstance().addReqTask(req, 1);
	}

	// 课程列表(op=33)
	private Handler courseHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Continues only when replyOk accepts the message.
			if (!replyOk(act, msg)) {
				return;
			}
			courseList = ((RspData) msg.obj).getCourseTypeList();
			// A missing or empty list leaves the pager, dots and grid as they were.
			if (courseList == null || courseList.size() == 0) {
				return;
			}
			// Old dots are removed first so a repeated reply does not add extra ones; chooseCourse
			// then gives the new ImageViews their images.
			viewGroup.removeAllViews();
			for (int i = 0; i < courseList.size(); i++) {
				viewGroup.addView(new ImageView(act));
			}
			advPager.setAdapter(new CoursePagerAdapter());
			// Called directly because installing the adapter shows page 0 without firing
			// onPageSelected.
			chooseCourse(0);
		}
	};

	// 题型列表(op=5)
	private Handler topicHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (!replyOk(act, msg)) {
				return;
			}
			List<TopicClassifyInfo> topicList = ((RspData) msg.obj)
					.getTopicClassifyInfosList();
			// A missing or empty topic list leaves the previous course's topics in the grid.
			if (topicList != null && topicList.size() > 0) {
				galleryAdapter.refeshData(topicList);
			}
		}
	};

	/**
	 * One image page per course, read straight from courseList; the pager adds and removes the
	 * pages.
	 */
	class CoursePagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return courseList.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object obj) {
			return view == obj;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			ImageView img = new ImageView(act);
			img.setScaleType(ImageView.ScaleType.CENTER_CROP);
			// Loads the course's display image into the new page through imageLoader with options.
			imageLoader.displayImage(courseList.get(position).getDisplayImg(),
					img, options);
			container.addView(img);
			return img;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object obj) {
			container.removeView((View) obj);
		}
	}

	/**
	 * Required by BaseView; this view takes no parameters, updates or activity results.
	 */
	@Override
	public void setParams(Object obj) {
	}

	@Override
	public void updateView(Object obj) {
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
	}
}
