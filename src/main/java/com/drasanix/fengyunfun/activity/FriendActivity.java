/*
 * Shows another user's profile by reusing the person_info_view layout with the owner-only parts
 * hidden, and lets the viewer send a friend request. onCreate reads the "friendId" extra, builds
 * the image options and queues a profile request. Its reply, handled by getInfoHandler, fills in
 * the nickname, sex and level icons, title, school, course type, head image, a single-row strip of
 * friends and the big-recruit grid. The top-right button queues an add-friend request that pairs
 * GlobalSetting.userID with the shown id, and mHandler turns the returned status into a toast.
 * Tapping an avatar in the friends strip opens another FriendActivity for that friend, so these
 * pages stack.
 */
package com.drasanix.fengyunfun.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.drasanix.fengyun.pk.PkBaseActivity;
import com.drasanix.list.adapter.BigRecruitAdapter;
import com.drasanix.modle.PersonInfo;
import com.drasanix.modle.UserBigRecruit;
import com.drasanix.myview.CircularImage;
import com.drasanix.myview.MyGridView;
import com.drasanix.tools.DensityUtil;
import com.drasanix.tools.DrasanixTools;
import com.drasanix.tools.GlobalSetting;
import com.evnoza.req.ReqTaskMonitor;
import com.evnoza.req.RequestWrap;
import com.evnoza.req.RspData;
import com.evnoza.req.param.ReqParamsData;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 好友信息页面
 *
 */
public class FriendActivity extends PkBaseActivity implements View.OnClickListener {

	
	/**
	 * Shared by the profile head image and by every avatar bound in MyGalleryAdapter.
	 */
	private ImageLoader imageLoader;
	private DisplayImageOptions options;
	
	
	private ImageButton menuBtn;
	private ImageButton setBtn;
	private TextView topTitle;
	private ImageView change_bg;
	private TextView nickName;
	private ImageView personSex;
	private ImageView personLevel;
	private TextView personLevelName;
	private TextView personSchool;
	private TextView personDiscipline;
	private CircularImage headImg;
	/**
	 * Holds the id of the profile being viewed, not the signed-in user, whose id comes from
	 * GlobalSetting.userID.
	 */
	private String userId;
	private TextView person_friend_count;
	private GridView friend_gridview;
	private LinearLayout person_only_linear;

	private ScrollView scrollView;
	private MyGridView big_recruit_gridview;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.person_info_view);
		
		menuBtn = (ImageButton) findViewById(R.id.person_top_back);
		// The layout's top buttons get back and add-friend icons here, and the background changer
		// and the owner-only section are hidden below.
		menuBtn.setImageResource(R.drawable.person_back);
		setBtn = (ImageButton) findViewById(R.id.person_top_set);
		setBtn.setImageResource(R.drawable.add_friend_icon);
		topTitle = (TextView) findViewById(R.id.person_top_title);
		menuBtn.setOnClickListener(this);
		setBtn.setOnClickListener(this);
		change_bg = (ImageView) findViewById(R.id.change_bg);
		change_bg.setVisibility(View.GONE);
		
		nickName = (TextView) findViewById(R.id.person_nick_name);
		personSex = (ImageView) findViewById(R.id.person_sex);
		personLevel = (ImageView) findViewById(R.id.person_level);
		personLevelName = (TextView) findViewById(R.id.person_level_name);
		personSchool = (TextView) findViewById(R.id.person_school);
		personDiscipline = (TextView) findViewById(R.id.person_discipline);
		headImg = (CircularImage) findViewById(R.id.person_head_img);
		
		person_only_linear = (LinearLayout) findViewById(R.id.person_only_linear);
		person_only_linear.setVisibility(View.GONE);
		
		person_friend_count = (TextView) findViewById(R.id.person_friend_count);
		friend_gridview = (GridView) findViewById(R.id.item_friend_gridview);
		scrollView = (ScrollView) findViewById(R.id.person_scroll);
		big_recruit_gridview = (MyGridView) findViewById(R.id.big_recruit_gridview);
		
		// Posting defers the scroll until after the first layout pass, so fullScroll works on
		// measured content rather than on views that have no size yet.
		scrollView.post(new Runnable() {
			
			@Override
			public void run() {
				// 将ScrollView滚动到顶部  
				scrollView.fullScroll(ScrollView.FOCUS_UP); 
			}
		});

		Intent intent = getIntent();
		userId = intent.getStringExtra("friendId");
		
		this.imageLoader = ImageLoader.getInstance();
		// The options are built before the profile request is queued, because getInfoHandler and
		// the adapter both pass them to displayImage.
		this.options = new DisplayImageOptions.Builder().cacheInMemory(true) // 设置下载的图片是否缓存在内存中
		.cacheOnDisk(true)// 设置下载的图片是否缓存在SD卡中
		.considerExifParams(true) // 是否考虑JPEG图像EXIF参数，默认为false
		.bitmapConfig(Bitmap.Config.RGB_565).build();
		
		// The viewed friend's id is the request body itself; the reply goes to getInfoHandler.
		RequestWrap req = new RequestWrap(this, getInfoHandler, userId,
				"http://www.campus-app.example/api/app.ashx?op=1",
						1);
		ReqTaskMonitor monitor = ReqTaskMonitor.getInstance();
		monitor.addReqTask(req, 1);
	}

	private Handler getInfoHandler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			RspData data;
			switch (msg.what) {
			case RequestWrap.RQST_PROG_ERR:
				Toast.makeText(FriendActivity.this,
						getString(R.string.net_err), Toast.LENGTH_SHORT).show();
				break;
			// 没有可用的网络
			case RequestWrap.RQST_NET_NO_AVAI:
				Toast.makeText(FriendActivity.this,
						getString(R.string.no_avilable_net), Toast.LENGTH_SHORT)
						.show();
				break;
			case RequestWrap.RQST_NET_ERR:
				Toast.makeText(FriendActivity.this,
						getString(R.string.net_err), Toast.LENGTH_SHORT).show();
				break;
			// 获得数据成功
			case RequestWrap.RQST_NOR:
				data = (RspData) msg.obj;
				if (data == null) {
					Toast.makeText(FriendActivity.this,
							getString(R.string.data_err), Toast.LENGTH_SHORT)
							.show();
					return;
				}

				PersonInfo personInfo = data.getPersonInfo();
				if (personInfo != null) {
					
					nickName.setText(personInfo.getNickName());
					// Any value other than "女" shows the male icon.
					if (personInfo.getSex().equals("女")){
						personSex.setImageResource(R.drawable.sex_woman);
					} else {
						personSex.setImageResource(R.drawable.sex_man);
					}
					
					String levelName = personInfo.getAveLevelName();
			 		// Finds the index of levelName in LVName and shows the icon at the same index
			 		// in LVImg, so the two arrays must stay aligned. For example, a match at index
			 		// 2 shows LVImg[2]. When no name matches, the level icon is left unchanged.
			 		for (int i = 0; i < DrasanixTools.LVName.length; i++) {
			 			if (levelName.equals(DrasanixTools.LVName[i])) {
			 				personLevel.setImageResource(DrasanixTools.LVImg[i]);
			 				break;
			 			}
			 		}
			 		personLevelName.setText(personInfo.getAveTitle());
					
					personSchool.setText(personInfo.getSchoolName());
					personDiscipline.setText(personInfo.getDefaultCourseTypeName());
					
					imageLoader.displayImage(personInfo.getPhotoFileName(),
							headImg, options);
					
					List<PersonInfo> myFriends = personInfo.getMyFriends();
					if (myFriends != null) {
						
						// The friend count is shown in parentheses, so three friends give "(3)"
						// and an empty list gives "(0)" with an adapter that reports zero items.
						person_friend_count.setText("("+myFriends.size()+")");
						MyGalleryAdapter adapter = new MyGalleryAdapter(
								FriendActivity.this, myFriends, friend_gridview);
						friend_gridview.setAdapter(adapter);
					}
					
					List<UserBigRecruit> userBigRecruits = personInfo
							.getUserBigRecruits();
					// The grids get an adapter only when the reply includes the matching list; a
					// null list leaves that grid without one.
					if (userBigRecruits != null) {
						

						BigRecruitAdapter recruitAdapter = new BigRecruitAdapter(
								FriendActivity.this, userBigRecruits);
						big_recruit_gridview.setAdapter(recruitAdapter);
					}
				}

				break;
			}
		};
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.person_top_back: // 返回
			finish();
			break;
		case R.id.person_top_set: // 加好友
			ReqParamsData paramsData = new ReqParamsData();
			// The first parameter is the requesting (signed-in) user and the second is the user
			// being added.
			paramsData.setReqParam1(GlobalSetting.userID);
			paramsData.setReqParam2(userId);
			RequestWrap req = new RequestWrap(this, mHandler, paramsData,
					"http://www.campus-app.example/api/app.ashx?op=16",
							16);
			ReqTaskMonitor.getInstance().addReqTask(req, 1);
			break;
			
		}

	}

	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(android.os.Message msg) {
			RspData data;
			switch (msg.what) {
			case RequestWrap.RQST_PROG_ERR:
				Toast.makeText(FriendActivity.this,
						getString(R.string.net_err), Toast.LENGTH_SHORT).show();
				break;
			// 没有可用的网络
			case RequestWrap.RQST_NET_NO_AVAI:
				Toast.makeText(FriendActivity.this,
						getString(R.string.no_avilable_net), Toast.LENGTH_SHORT)
						.show();
				break;
			case RequestWrap.RQST_NET_ERR:
				Toast.makeText(FriendActivity.this,
						getString(R.string.net_err), Toast.LENGTH_SHORT).show();
				break;
			// 获得数据成功
			case RequestWrap.RQST_NOR:
				data = (RspData) msg.obj;
				if (data == null) {
					Toast.makeText(FriendActivity.this,
							getString(R.string.data_err), Toast.LENGTH_SHORT)
							.show();
					return;
				}
				int state = data.getStatus();
				// A status of 0 means the friend was added and 1 means they were already a friend;
				// any other value is reported as a failure.
				if (state == 0){
					Toast.makeText(FriendActivity.this, "添加好友成功", Toast.LENGTH_LONG).show();
				} else if (state == 1){
					Toast.makeText(FriendActivity.this, "Ta已经在您的好友列表中了", Toast.LENGTH_LONG).show();
				} else{
					Toast.makeText(FriendActivity.this, "添加失败", Toast.LENGTH_LONG).show();
				}
			}
		}
	};
	

	/**
	 * Lays out the friends' avatars as one horizontal row, with one column per friend, and opens a
	 * friend's page when their avatar is tapped.
	 */
	class MyGalleryAdapter extends BaseAdapter {
		private Context context;
		LayoutInflater inflater;
		private List<PersonInfo> mediaList;
		private GridView gridView;

		public MyGalleryAdapter(Context context, List<PersonInfo> mediaList,
				GridView gridView) {
			this.context = context;
			this.mediaList = mediaList;
			this.gridView = gridView;
			inflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			int count = 0;
			// Each call resizes the grid to 85 dip per friend and sets one column per friend, so
			// all avatars sit in a single row. For example, 4 friends give a width of dip2px(340)
			// and 4 columns. A null or empty list returns 0 and leaves the grid's size untouched.
			if (mediaList != null && mediaList.size() > 0) {
				gridView.setLayoutParams(new LinearLayout.LayoutParams(
						DensityUtil.dip2px(context, mediaList.size() * 85),
						LinearLayout.LayoutParams.MATCH_PARENT));
				gridView.setNumColumns(mediaList.size());
				count = mediaList.size();
			}
			return count;
		}

		@Override
		public Object getItem(int arg0) {
			// Returns the position itself rather than the PersonInfo; the friend is read from
			// mediaList in getView instead.
			return arg0;
		}

		@Override
		public long getItemId(int arg0) {

			return arg0;
		}

		@Override
		public View getView(final int position, View view, ViewGroup arg2) {
			ViewHolder mHolder = null;
			// Recycled views keep their ViewHolder as a tag, which avoids a new findViewById on
			// each bind.
			if (view == null) {

				mHolder = new ViewHolder();
				view = LayoutInflater.from(context).inflate(
						R.layout.gallery_item, null);
				mHolder.imageView = (CircularImage) view
						.findViewById(R.id.person_friend_head_img);

				view.setTag(mHolder);

			} else {
				mHolder = (ViewHolder) view.getTag();
			}
			
			// 显示好友头像，点击进入该好友的信息页面
			imageLoader.displayImage(mediaList.get(position).getPhotoFileName(), mHolder.imageView,options);
			// The listener is set again on every bind, so a recycled view opens the friend at its
			// current position rather than the friend it was first built for.
			mHolder.imageView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(context, FriendActivity.class);
					intent.putExtra("friendId", mediaList.get(position).getUserId());
					context.startActivity(intent);
				}
			});

			return view;
		}

		class ViewHolder {
			private CircularImage imageView;
		}

	}
	
}
