/*
 * Shows a user's profile screen with header details, counters, a one-row strip of friends, a
 * recruit grid and a custom background image. onCreate binds the views and queues a profile
 * request (op=1) through ReqTaskMonitor, and getInfoHandler fills the views when the response
 * arrives. The click listener opens the sub-screens. onActivityResult handles a background chosen
 * from the camera or gallery, a deleted friend, and a refresh after settings. The background path
 * is stored per userId in MySharePreferences and reloaded on start. MyGalleryAdapter draws the
 * friends, sharing its list with the myFriends field.
 */
package com.drasanix.fengyunfun.person;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.drasanix.fengyun.pk.PkBaseActivity;
import com.drasanix.fengyunfun.activity.HomeSetActivity;
import com.drasanix.fengyunfun.activity.R;
import com.drasanix.list.adapter.BigRecruitAdapter;
import com.drasanix.modle.PersonInfo;
import com.drasanix.modle.UserBigRecruit;
import com.drasanix.myview.CircularImage;
import com.drasanix.myview.MyGridView;
import com.drasanix.tools.DensityUtil;
import com.drasanix.tools.DrasanixTools;
import com.drasanix.tools.HNZLog;
import com.drasanix.tools.MySharePreferences;
import com.drasanix.tools.SDCardHelper;
import com.drasanix.tools.SaveMediaFile;
import com.evnoza.req.ReqTaskMonitor;
import com.evnoza.req.RequestWrap;
import com.evnoza.req.RspData;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.io.Serializable;
import java.util.List;

public class PersonInfoActivity extends PkBaseActivity {
	
	/**
	 * Request codes for startActivityForResult; the five values (101, 102, 103, 2, 3) are distinct
	 * so onActivityResult can tell the returns apart.
	 */
	public static final int UPDATEFRIEND_CODE = 102;
	public static final int DELETEFRIENDS_CODE = 101;
	public static final int UPDATEPERSON_CODE = 103;
	public static final int REQUEST_CODE_TAKE_PICTURE = 0x2;
	public static final int REQUEST_PHOTO=0x03;
	
	private CircularImage headImg;//用户头像
	private ImageView personSex;//用户性别
	private TextView nickName;	 //用户昵称
	private ImageView personLevel;//用户等级
	private TextView personLevelName;//用户等级名称
	private TextView personSchool; //用户学校
	private TextView personDiscipline;
	private TextView person_news_count_text;//信息数
	private TextView person_calendar_text;//日历数
	private TextView person_score_text;//积分数
	private TextView person_dimonds_text;//钻石数
	private TextView person_friend_count;//好友数
	private ScrollView scrollView;
	
	private MyGridView big_recruit_gridview;

	private ImageButton menuBtn;
	private ImageButton setBtn;
	private TextView topTitle;
	private ImageView change_bg;
	
	private RelativeLayout person_my_message;
	private RelativeLayout person_my_error_subject;
	private RelativeLayout person_my_collection;
	private RelativeLayout person_my_calender;
	private RelativeLayout person_my_score;
	private RelativeLayout person_my_pk_history;
	private RelativeLayout person_my_help;
	
	private String userId;
	private PersonInfo personInfo;
	private Activity act;
	
	// 好友用户信息
	private GridView friend_gridview;
	private List<PersonInfo> myFriends;
	
	// 背景图片-存储记录
	private MySharePreferences mySpf;
	// 显示图片 - 框架
	private ImageLoader imageLoader;
	// 显示图片 - 设置
	private DisplayImageOptions options;
	
	private ImageView person_top_framelayout;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.person_info_view);
		act=this;
		
		menuBtn=(ImageButton) findViewById(R.id.person_top_back);
		menuBtn.setImageResource(R.drawable.person_back);
		setBtn=(ImageButton) findViewById(R.id.person_top_set);
		setBtn.setImageResource(R.drawable.set_icon);
		topTitle=(TextView) findViewById(R.id.person_top_title);
		
		menuBtn.setOnClickListener(onClick);
		change_bg=(ImageView) findViewById(R.id.change_bg);
		person_my_message=(RelativeLayout) findViewById(R.id.person_my_message);
		person_my_error_subject=(RelativeLayout) findViewById(R.id.person_my_error_subject);
		person_my_collection=(RelativeLayout) findViewById(R.id.person_my_collection);
		person_my_calender=(RelativeLayout) findViewById(R.id.person_my_calender);
		person_my_score=(RelativeLayout) findViewById(R.id.person_my_score);
		person_my_pk_history=(RelativeLayout) findViewById(R.id.person_my_pk_history);
		person_my_help=(RelativeLayout) findViewById(R.id.person_my_help);
		
		nickName=(TextView) findViewById(R.id.person_nick_name);
		personSex=(ImageView) findViewById(R.id.person_sex);
		personLevel=(ImageView) findViewById(R.id.person_level);
		personLevelName=(TextView) findViewById(R.id.person_level_name);
		personSchool=(TextView) findViewById(R.id.person_school);
		personDiscipline=(TextView) findViewById(R.id.person_discipline);
		
		headImg=(CircularImage) findViewById(R.id.person_head_img);
		
		person_news_count_text=(TextView) findViewById(R.id.person_news_count_text);
		person_calendar_text=(TextView) findViewById(R.id.person_calendar_text);
		person_score_text=(TextView) findViewById(R.id.person_score_text);
		person_dimonds_text=(TextView) findViewById(R.id.person_dimonds_text);
		person_friend_count=(TextView) findViewById(R.id.person_friend_count);
		friend_gridview=(GridView)findViewById(R.id.item_friend_gridview);
		scrollView=(ScrollView) findViewById(R.id.person_scroll);
		
		big_recruit_gridview=(MyGridView)findViewById(R.id.big_recruit_gridview);
		
		person_top_framelayout=(ImageView) findViewById(R.id.person_top_framelayout);
		
		
		// Posted so the scroll runs after the first layout pass, once the content height is known,
		// leaving the screen at its top.
		scrollView.post(new Runnable() {
			
			@Override
			public void run() {
				scrollView.fullScroll(View.FOCUS_UP);
			}
		});
		
		// userId is passed on to every sub-screen and request, and is also the preference key for
		// the background; if the extra is absent, null is passed along.
		userId=getIntent().getStringExtra("userId");
		
		change_bg.setOnClickListener(onClick);
		setBtn.setOnClickListener(onClick);
		person_my_message.setOnClickListener(onClick);
		person_my_error_subject.setOnClickListener(onClick);
		person_my_collection.setOnClickListener(onClick);
		person_my_calender.setOnClickListener(onClick);
		person_my_score.setOnClickListener(onClick);
		person_my_pk_history.setOnClickListener(onClick);
		person_my_help.setOnClickListener(onClick);
		// 图片显示配置
		imageLoader = ImageLoader.getInstance();
		// Images are cached in memory and on disk and rotated per EXIF; RGB_565 uses 2 bytes per
		// pixel instead of 4 for ARGB_8888.
		options = new DisplayImageOptions.Builder()
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.considerExifParams(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.build();
		// On a freshly created activity this field has not been assigned yet, so the request
		// branch below runs; the fill-in code matches getInfoHandler's.
		if(personInfo!=null){
			nickName.setText(personInfo.getNickName());
			// Only the exact string "女" selects the female icon; every other value shows the male
			// icon, and a null sex would throw on equals.
			if (personInfo.getSex().equals("女")) {
				personSex.setImageResource(R.drawable.sex_woman);
			}else{
				personSex.setImageResource(R.drawable.sex_man);
			}
			String levelName=personInfo.getAveLevelName();
			// LVName and LVImg are parallel arrays; the first matching name picks the image, and
			// with no match the layout's default image stays.
			for(int i=0;i<DrasanixTools.LVName.length;i++){
				if(levelName.equals(DrasanixTools.LVName[i])){
					personLevel.setImageResource(DrasanixTools.LVImg[i]);
					break;
				}
			}
			personLevelName.setText(personInfo.getAveTitle());
			personSchool.setText(personInfo.getSchoolName());
			person_news_count_text.setText(personInfo.getMessageCount());
			person_calendar_text.setText(personInfo.getStudyPlanStep());
			person_score_text.setText(personInfo.getTotalPoints()+"");
			person_dimonds_text.setText(personInfo.getUserDiamond()+"");
			imageLoader.displayImage(personInfo.getPhotoFileName(), headImg, options);
			//设置我的好友
			myFriends=personInfo.getMyFriends();
			if(myFriends!=null){
				person_friend_count.setText("("+myFriends.size()+")");
				adapter = new MyGalleryAdapter(act,myFriends,friend_gridview);
				friend_gridview.setAdapter(adapter);
			}
			
			List<UserBigRecruit> userBigRecruits=personInfo.getUserBigRecruits();
			if (userBigRecruits!=null) {
				BigRecruitAdapter recruitAdapter=new BigRecruitAdapter(act, userBigRecruits);
				big_recruit_gridview.setAdapter(recruitAdapter);
			}
		}else{
			// The result reaches getInfoHandler as a Message whose what field carries one of
			// RequestWrap's status codes.
			RequestWrap req=new RequestWrap(act,getInfoHandler,userId,"http://www.app-server.example/api/app.ashx?op=1",1);
			ReqTaskMonitor monitor = ReqTaskMonitor.getInstance();
			monitor.addReqTask(req, 1);
		}
		

		// 获取好友
		friend_gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// Reads the list from personInfo rather than the tapped position, so any tap opens
				// the full friend list; it relies on the profile having loaded.
				List<PersonInfo> myFriends = personInfo.getMyFriends();
				if (myFriends != null) {
					Intent i = new Intent(act, FriendListActivity.class);
					// The cast requires the list's runtime class to be Serializable for the extra;
					// deletions come back under DELETEFRIENDS_CODE.
					i.putExtra("friends", (Serializable)myFriends);
					i.putExtra("userId", userId);
					act.startActivityForResult(i, DELETEFRIENDS_CODE);
				}

			}
		});

		// 读取已保存的背景图片

		mySpf = new MySharePreferences(act);
		String bg = mySpf.getBackgroud(userId);
		HNZLog.i("eeee", bg);
		if (!TextUtils.isEmpty(bg)) {
			imageLoader.displayImage("file://" + bg, person_top_framelayout,options);
		}

	}
	
	/**
	 *  获取用户信息及结果处理
	 */
	private Handler getInfoHandler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			// Created with the no-argument constructor on the main thread, so handleMessage runs
			// on the UI thread and may touch views directly.
			switch (msg.what) {
			// The three error codes only show a toast; the views keep whatever they showed before.
			case RequestWrap.RQST_PROG_ERR:
				Toast.makeText(act, act.getString(R.string.net_err), Toast.LENGTH_SHORT).show();
				break;
			case RequestWrap.RQST_NET_NO_AVAI:
				Toast.makeText(act, act.getString(R.string.no_avilable_net), Toast.LENGTH_SHORT).show();
				break;
			case RequestWrap.RQST_NET_ERR:
				Toast.makeText(act, act.getString(R.string.net_err), Toast.LENGTH_SHORT).show();
				break;
			case RequestWrap.RQST_NOR:
				RspData data=(RspData)msg.obj;
				if(data==null){
					Toast.makeText(act, act.getString(R.string.data_err), Toast.LENGTH_SHORT).show();
				}else{
					// Replacing the field means later friend taps and the delete handling work on
					// the freshly loaded list.
					personInfo=data.getPersonInfo();
					if(personInfo!=null){
						nickName.setText(personInfo.getNickName());
						if (personInfo.getSex().equals("女")) {
							personSex.setImageResource(R.drawable.sex_woman);
						}else{
							personSex.setImageResource(R.drawable.sex_man);
						}
						String levelName=personInfo.getAveLevelName();
						for(int i=0;i<DrasanixTools.LVName.length;i++){
							if(levelName.equals(DrasanixTools.LVName[i])){
								personLevel.setImageResource(DrasanixTools.LVImg[i]);
								break;
							}
						}
						personLevelName.setText(personInfo.getAveTitle());
						personSchool.setText(personInfo.getSchoolName());
						person_news_count_text.setText(personInfo.getMessageCount());
						person_calendar_text.setText(personInfo.getStudyPlanStep());
						person_score_text.setText(personInfo.getTotalPoints()+"");
						person_dimonds_text.setText(personInfo.getUserDiamond()+"");
						imageLoader.displayImage(personInfo.getPhotoFileName(), headImg, options);
						//设置我的好友
						myFriends=personInfo.getMyFriends();
						// A new adapter is built on each load, and it holds this same list object;
						// for example 3 friends shows "(3)".
						if(myFriends!=null){
							person_friend_count.setText("("+myFriends.size()+")");
							adapter = new MyGalleryAdapter(act,myFriends,friend_gridview);
							friend_gridview.setAdapter(adapter);
						}
						List<UserBigRecruit> userBigRecruits=personInfo.getUserBigRecruits();
						if (userBigRecruits!=null) {
							BigRecruitAdapter recruitAdapter=new BigRecruitAdapter(act, userBigRecruits);
							big_recruit_gridview.setAdapter(recruitAdapter);
						}

					}
				}
				break;
			default:
				break;
			}
		}
	};
	
	/**
	 * Dispatches on view id; settings and PK history are started for a result, the other
	 * sub-screens with startActivity.
	 */
	View.OnClickListener onClick=new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.person_top_back:
				finish();
				break;
			case R.id.person_top_set:
				Intent intent=new Intent(act,HomeSetActivity.class);
				intent.putExtra("userId", userId);
				// On return, onActivityResult reloads the profile whatever the result.
				act.startActivityForResult(intent, UPDATEPERSON_CODE);
				break;
			case R.id.change_bg:
				chooseDialog();
				break;
			case R.id.person_my_message:
				Intent intent_message=new Intent(act,PersonMessage.class);
				intent_message.putExtra("userId", userId);
				act.startActivity(intent_message);
				break;
			case R.id.person_my_error_subject:
				Intent intent_error=new Intent(act,PersonErrorActivity.class);
				intent_error.putExtra("userId", userId);
				act.startActivity(intent_error);
				break;
			case R.id.person_my_collection:
				Intent intent_collection=new Intent(act,PersonCollectionActivity.class);
				intent_collection.putExtra("userId", userId);
				act.startActivity(intent_collection);
				break;
			case R.id.person_my_calender:
				Intent intent_calender=new Intent(act,PersonCalenderActivity.class);
				intent_calender.putExtra("userId", userId);
				act.startActivity(intent_calender);
				break;
			case R.id.person_my_score:
				Intent intent_score=new Intent(act,PersonScoreActivity.class);
				intent_score.putExtra("userId", userId);
				act.startActivity(intent_score);
				break;
			case R.id.person_my_pk_history:
				Intent intent_pk=new Intent(act,PersonPkHistoryActivity.class);
				intent_pk.putExtra("userId", userId);
				// onActivityResult has no case for UPDATEFRIEND_CODE, so this return reaches the
				// default branch.
				act.startActivityForResult(intent_pk,UPDATEFRIEND_CODE);
				break;
			case R.id.person_my_help:
				Intent intent_help=new Intent(act,PersonSeekHelpActivity.class);
				intent_help.putExtra("userId", userId);
				act.startActivity(intent_help);
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Null until the first friend list loads; onActivityResult checks it before removing an item.
	 */
	private MyGalleryAdapter adapter;
	/**
	 * Set by the camera button in chooseDialog before the camera starts, and read back when
	 * REQUEST_CODE_TAKE_PICTURE returns.
	 */
	private File file;

	/*
	 * 获取返回值
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode,
			Intent data) {

		// 根据返回码的不同，作出相应的处理
		switch (requestCode) {
		// resultCode is never consulted; each case checks the returned file or data itself, and
		// the try blocks catch failures such as a null file or intent.
		case REQUEST_CODE_TAKE_PICTURE:
			try {
				// The camera writes to the file given as EXTRA_OUTPUT, so the path comes from the
				// file field, not the returned intent; the existence check skips a capture that
				// produced no file.
				if (SDCardHelper.isSDCardMounted()) {
					// 获取到图片绝对路径
					String path = file.getAbsolutePath();
					// 显示
					if (path != null && !path.equals("") && file.exists()) {

						imageLoader.displayImage("file://" + path,
								person_top_framelayout, options);
						// 保存背景
						mySpf.saveBackgroud(path, userId);

					}
				} else {
					Toast.makeText(act, "未找到存储卡，无法存储照片！", Toast.LENGTH_LONG)
							.show();
				}

			} catch (Exception e) {
				HNZLog.e("ddddddd", e.toString());
			}

			break;
			
		// A cancelled pick gives null data, so getData throws inside the try and nothing changes.
		case REQUEST_PHOTO:
			act.getContentResolver();
			try {
				Uri originalUri = data.getData();

				String[] proj = { MediaStore.Images.Media.DATA };
				@SuppressWarnings("deprecation")  
				Cursor cursor = act.managedQuery(originalUri, proj, null, null, null);
				// 获得图片路径列的索引值
				int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
				// 将光标移至开头
				cursor.moveToFirst();
				// 最后根据索引值获取图片路径
				String path = cursor.getString(column_index);
				imageLoader.displayImage("file://" + path,
						person_top_framelayout, options);
				// 保存背景
				mySpf.saveBackgroud(path, userId);
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;

		// delID is an index into the friend list: -1 (absent) does nothing, -2 reloads the whole
		// profile, and any other value removes that position.
		case DELETEFRIENDS_CODE:
			if (data != null) {

				// 删除好友位置
				int delID = data.getIntExtra("delID", -1);
				if (delID != -1) {
					// -2 表示需要重新获取用户信息
					if(delID==-2){
						RequestWrap req=new RequestWrap(act,getInfoHandler,userId,"http://www.app-server.example/api/app.ashx?op=1",1);
						ReqTaskMonitor monitor = ReqTaskMonitor.getInstance();
						monitor.addReqTask(req, 1);
					}else{
						if(adapter!=null)	
							adapter.removeData(delID);
						// The adapter holds the same list object as myFriends, so the size already
						// reflects the removal: 5 friends minus index 2 shows "(4)".
						person_friend_count.setText("("+myFriends.size()+")");	
					}

				}

			}
			break;
		// Any return from the settings screen triggers a full reload, since the profile may have
		// been edited there.
		case UPDATEPERSON_CODE:
			RequestWrap req=new RequestWrap(act,getInfoHandler,userId,"http://www.app-server.example/api/app.ashx?op=1",1);
			ReqTaskMonitor monitor = ReqTaskMonitor.getInstance();
			monitor.addReqTask(req, 1);
			break;
		default:
			break;
		}
	}


	
	/**
	 * Builds a bottom sheet with camera, gallery and close buttons; the dialog is shown before its
	 * content view is replaced with the inflated layout.
	 */
	private void chooseDialog() {

		final AlertDialog addPhotoDialog = new AlertDialog.Builder(act)
				.create();
		addPhotoDialog.show();
		// 装载选择图片页面
		View tempView = act.getLayoutInflater().inflate(
				R.layout.select_photo_test, null);
		tempView.findViewById(R.id.takepht).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						if (DrasanixTools.isHasSdcard()) {
							Intent intent = new Intent(
									MediaStore.ACTION_IMAGE_CAPTURE);
							// The output file is created before launch and kept in the field,
							// because the camera result is matched back to it in onActivityResult.
							file = SaveMediaFile.getOutputMediaFileUri(SaveMediaFile.MEDIA_TYPE_IMAGE);
							intent.putExtra(MediaStore.EXTRA_OUTPUT,
									Uri.fromFile(file));
							act.startActivityForResult(intent,
									REQUEST_CODE_TAKE_PICTURE);
						} else {
							Toast.makeText(act, "请插入sd卡", Toast.LENGTH_LONG)
									.show();
						}
						addPhotoDialog.dismiss();
					}
				});
		tempView.findViewById(R.id.openglry).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {

						Intent getImage = new Intent(Intent.ACTION_GET_CONTENT);
						getImage.addCategory(Intent.CATEGORY_OPENABLE);
						getImage.setType("image/*");
						act.startActivityForResult(Intent.createChooser(getImage,
								"Select Picture"), REQUEST_PHOTO);
						addPhotoDialog.dismiss();
					}
				});
		tempView.findViewById(R.id.close_select_pht).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						addPhotoDialog.dismiss();
					}
				});
		// The content takes the full display width, and the window sits at the bottom with the
		// bottom_dlg animation.
		Display display = act.getWindowManager().getDefaultDisplay();
		android.widget.LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				display.getWidth(), ViewGroup.LayoutParams.WRAP_CONTENT);
		addPhotoDialog.setContentView(tempView, params);
		Window window = addPhotoDialog.getWindow();
		// 底部显示并添加动画
		window.setGravity(Gravity.BOTTOM);
		window.setWindowAnimations(R.style.bottom_dlg);
	}

	/**
	 * Draws each friend's photo and sizes the GridView so that all friends sit in a single row.
	 */
	class MyGalleryAdapter extends BaseAdapter {
		/**
		 * 上下文
		 */
		private Context context;
		private List<PersonInfo> mediaList;
		private GridView gridView;
		LayoutInflater inflater;

		public MyGalleryAdapter(Context c,List<PersonInfo> MediaList,GridView gridView) {
			this.context = c;
			this.mediaList=MediaList;
			this.gridView=gridView;
			 inflater = LayoutInflater.from(c);
		}

		/**
		 * @see android.widget.ListAdapter#getCount()
		 */
		public int getCount() {
			// Each call resizes the grid to 105dp per friend with one column each, e.g. 4 friends
			// gives 420dp and 4 columns; an empty or null list returns 0 and leaves the layout as
			// is.
			if(mediaList!=null&&mediaList.size()>0){
				gridView.setLayoutParams(new LinearLayout.LayoutParams(DensityUtil.dip2px(context,(mediaList.size()*105)),
						ViewGroup.LayoutParams.MATCH_PARENT));
				gridView.setNumColumns(mediaList.size());
				return mediaList.size();
			}
			return 0;
		}

		/**
		 * Returns the position itself rather than the PersonInfo; callers read mediaList directly.
		 */
		public Object getItem(int arg0) {
			return arg0;
		}

		public long getItemId(int arg0) {
			return arg0;
		}
		/**
		 * Recycled rows reuse their ViewHolder, so the image view is only looked up when a row is
		 * first inflated.
		 */
		public View getView(final int position, View view, ViewGroup arg2) {
			ViewHolder mHolder;
			if(view == null){
				
				mHolder = new ViewHolder();
				view=LayoutInflater.from(context).inflate(R.layout.gallery_item, null);
				
				mHolder.imageView=(CircularImage)view.findViewById(R.id.person_friend_head_img);
				
				view.setTag(mHolder);
				
			}else{
				mHolder = (ViewHolder)view.getTag();
			}
			
					// Keeping the image unfocusable lets the grid itself receive the tap that
					// opens the friend list.
					mHolder.imageView.setFocusable(false);

					imageLoader.displayImage(
							mediaList.get(position).getPhotoFileName(), mHolder.imageView, options);

			return view;

		}

		/**
		 * Removes by index (List.remove(int)), which throws for an out-of-range index;
		 * notifyDataSetChanged makes getCount run again, shrinking the row width to the new count.
		 */
		public void removeData(int delId) {
			mediaList.remove(delId);
			this.notifyDataSetChanged(); 
		}

		class ViewHolder{
			private CircularImage imageView;

		}
		
	}

}
