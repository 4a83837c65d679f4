/*
 * Builds and runs the personal profile screen as a BaseView. createView inflates the layout and
 * wires one shared click listener. It fills the profile either from the PersonInfo passed in or,
 * when none was passed, from a request whose reply reaches getInfoHandler. Both paths use the same
 * field-by-field binding and set the friend strip and recommendation grid; the network path also
 * hands the fresh PersonInfo to the RefreshActivity. The host activity forwards onActivityResult
 * here, which handles the background photo, friend deletions and profile reloads. The background
 * path is saved per userId in MySharePreferences and restored by the next createView.
 */
package com.drasanix.fengyunfun.person;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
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

import com.drasanix.fengyunfun.activity.HomeSetActivity;
import com.drasanix.fengyunfun.activity.R;
import com.drasanix.fengyunfun.activity.RefreshActivity;
import com.drasanix.list.adapter.BigRecruitAdapter;
import com.drasanix.modle.PersonInfo;
import com.drasanix.modle.UserBigRecruit;
import com.drasanix.myview.BaseKeeper;
import com.drasanix.myview.BaseView;
import com.drasanix.myview.CircularImage;
import com.drasanix.myview.DragLayout;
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
import com.evnoza.rsp.been.RspResult;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.io.Serializable;
import java.util.List;

public class PersonInfoView extends BaseView {

	/**
	 * Host activity, set in createView; every listener, handler, the dialog and onActivityResult
	 * go through it, so none of them may run before createView.
	 */
	private Activity act;
	private ImageButton menuBtn, setBtn;
	private TextView topTitle;
	private ImageView change_bg;
	private RelativeLayout person_my_message, person_my_error_subject,
			person_my_collection, person_my_calender, person_my_score,
			person_my_pk_history, person_my_help;

	private TextView nickName, personSchool, personDiscipline, person_news_count_text,
			person_calendar_text, person_score_text, person_dimonds_text,
			person_friend_count,person_level_name;

	/**
	 * Friend strip adapter; it stays null until a PersonInfo with a non-null friend list is bound,
	 * which is why onActivityResult checks it before removing.
	 */
	private MyGalleryAdapter adapter;
	private GridView friend_gridview;
	private MyGridView big_recruit_gridview;
	private ScrollView scrollView;
	private CircularImage headImg;
	private ImageView person_top_framelayout,personSex,personLevel,upgrade_lv;
	/**
	 * Filled by casting the constructor params, so params must be a String or null; it is sent
	 * with every request and is the key for the saved background.
	 */
	private String userId;
	/**
	 * The same list object the adapter holds, so a removal through the adapter also shrinks this
	 * list, and its size feeds the count label.
	 */
	private List<PersonInfo> myFriends;
	/**
	 * Camera output file, created when the take-photo option is tapped and read back when
	 * REQUEST_CODE_TAKE_PICTURE returns.
	 */
	private File file;
	// 以下定义的是为显示图像加载所需的变量
	private DisplayImageOptions options;
	private ImageLoader imageLoader;

	/**
	 * Request codes passed to startActivityForResult and matched again in onActivityResult's
	 * single switch, together with the two photo codes below, so all five must stay distinct.
	 */
	public static final int DELETEFRIENDS_CODE = 101, UPDATEFRIEND_CODE = 102,
			UPDATEPERSON_CODE = 103;

	// 拍照或从相册选择背景图的请求码
	public static final int REQUEST_CODE_TAKE_PICTURE = 2;
	public static final int REQUEST_PHOTO = 3;

	/**
	 * Profile being shown; when the constructor gets null, createView requests it, and
	 * getInfoHandler replaces it when the reply arrives.
	 */
	private PersonInfo personInfo;

	private MySharePreferences mySpf;

	/**
	 * Callback into the host, told about each new background path and each freshly fetched
	 * profile.
	 */
	private RefreshActivity mUpdateBg;

	public PersonInfoView(DragLayout menu, BaseKeeper keeper, Object params,
			boolean isNeedMenu, RefreshActivity updateBg, PersonInfo personInfo) {
		super(menu, keeper, params, isNeedMenu);
		userId = (String) params;
		this.personInfo = personInfo;
		this.mUpdateBg = updateBg;
	}

	@Override
	public View createView(Activity act) {
		// The activity is stored first because the handlers, the dialog and the result code all
		// use act.
		this.act = act;
		View tempView = this.act.getLayoutInflater().inflate(
				R.layout.person_info_view, null);
		menuBtn = (ImageButton) tempView.findViewById(R.id.person_top_back);
		menuBtn.setImageResource(R.drawable.person_back);
		setBtn = (ImageButton) tempView.findViewById(R.id.person_top_set);
		setBtn.setImageResource(R.drawable.set_icon);
		topTitle = (TextView) tempView.findViewById(R.id.person_top_title);
		// 点击显示目录
		menuBtn.setOnClickListener(onClick);

		change_bg = (ImageView) tempView.findViewById(R.id.change_bg);
		person_my_message = (RelativeLayout) tempView
				.findViewById(R.id.person_my_message);
		person_my_error_subject = (RelativeLayout) tempView
				.findViewById(R.id.person_my_error_subject);
		person_my_collection = (RelativeLayout) tempView
				.findViewById(R.id.person_my_collection);
		person_my_calender = (RelativeLayout) tempView
				.findViewById(R.id.person_my_calender);
		person_my_score = (RelativeLayout) tempView
				.findViewById(R.id.person_my_score);
		person_my_pk_history = (RelativeLayout) tempView
				.findViewById(R.id.person_my_pk_history);
		person_my_help = (RelativeLayout) tempView
				.findViewById(R.id.person_my_help);

		nickName = (TextView) tempView.findViewById(R.id.person_nick_name);
		personSex = (ImageView) tempView.findViewById(R.id.person_sex);
		personLevel = (ImageView) tempView.findViewById(R.id.person_level);
		person_level_name = (TextView) tempView.findViewById(R.id.person_level_name);
		personSchool = (TextView) tempView.findViewById(R.id.person_school);
		personDiscipline = (TextView) tempView
				.findViewById(R.id.person_discipline);
		headImg = (CircularImage) tempView.findViewById(R.id.person_head_img);
		person_news_count_text = (TextView) tempView
				.findViewById(R.id.person_news_count_text);
		person_calendar_text = (TextView) tempView
				.findViewById(R.id.person_calendar_text);
		person_score_text = (TextView) tempView
				.findViewById(R.id.person_score_text);
		person_dimonds_text = (TextView) tempView
				.findViewById(R.id.person_dimonds_text);
		person_friend_count = (TextView) tempView
				.findViewById(R.id.person_friend_count);
		friend_gridview = (GridView) tempView
				.findViewById(R.id.item_friend_gridview);

		scrollView = (ScrollView) tempView.findViewById(R.id.person_scroll);

		big_recruit_gridview = (MyGridView) tempView
				.findViewById(R.id.big_recruit_gridview);
		
		person_top_framelayout = (ImageView) tempView.findViewById(R.id.person_top_framelayout);
		upgrade_lv = (ImageView) tempView.findViewById(R.id.upgrade_lv);
		// The upgrade icon is always shown; tapping it sends request 684, and on success the
		// profile is reloaded.
		upgrade_lv.setVisibility(View.VISIBLE);

		// 为按钮添加监听器，判断按钮是否被按下了
		change_bg.setOnClickListener(onClick);
		setBtn.setOnClickListener(onClick);
		person_my_message.setOnClickListener(onClick);
		person_my_error_subject.setOnClickListener(onClick);
		person_my_collection.setOnClickListener(onClick);
		person_my_calender.setOnClickListener(onClick);
		person_my_score.setOnClickListener(onClick);
		person_my_pk_history.setOnClickListener(onClick);
		person_my_help.setOnClickListener(onClick);
		upgrade_lv.setOnClickListener(onClick);

		this.imageLoader = ImageLoader.getInstance();
		options = new DisplayImageOptions.Builder()
				.cacheInMemory(true) // 设置下载的图片是否缓存在内存中
				.cacheOnDisk(true) // 设置下载的图片是否缓存在SD卡中
				.considerExifParams(true) // 是否考虑JPEG图像EXIF参数（旋转，翻转）
				.bitmapConfig(Bitmap.Config.RGB_565)
				.build(); // 创建配置过得DisplayImageOption对象

		// A supplied PersonInfo fills the screen at once; otherwise the request below fills it
		// later in getInfoHandler. The binding code is repeated there, so both copies must be
		// changed together.
		if (personInfo != null) {
			nickName.setText(personInfo.getNickName());
			// Any sex value other than the exact string 女 gets the male icon.
			if(personInfo.getSex().equals("女")){
				personSex.setImageResource(R.drawable.sex_woman);
			}else{
				personSex.setImageResource(R.drawable.sex_man);
			}
			String levelName = personInfo.getAveLevelName();
			// Finds the level name's index in LVName and shows the image at the same index of
			// LVImg, so the two arrays must stay aligned; if no name matches, the level icon keeps
			// its layout default.
			for(int i = 0;i<DrasanixTools.LVName.length;i++){
				if(levelName.equals(DrasanixTools.LVName[i])){
					personLevel.setImageResource(DrasanixTools.LVImg[i]);
					break;
				}
			}
			person_level_name.setText(personInfo.getAveTitle());
			personSchool.setText(personInfo.getSchoolName());
			person_news_count_text.setText(personInfo.getMessageCount());
			person_calendar_text.setText(personInfo.getStudyPlanStep());
			// Appending an empty string turns the value into text before it reaches setText.
			person_score_text.setText(personInfo.getTotalPoints() + "");
			person_dimonds_text.setText(personInfo.getUserDiamond() + "");
			personDiscipline.setText(personInfo.getDefaultCourseTypeName());

			imageLoader.displayImage(personInfo.getPhotoFileName(), headImg,
					options);

			// 好友列表
			myFriends = personInfo.getMyFriends();
			if (myFriends != null) {
				// The count label is the list size in brackets, e.g. three friends show (3).
				person_friend_count.setText("(" + myFriends.size() + ")");
				adapter = new MyGalleryAdapter(act, myFriends,friend_gridview);
				friend_gridview.setAdapter(adapter);
			}

			// 大咖推荐
			List<UserBigRecruit> userBigRecruits = personInfo
					.getUserBigRecruits();
			if (userBigRecruits != null) {
				BigRecruitAdapter recruitAdapter = new BigRecruitAdapter(act,
						userBigRecruits);
				big_recruit_gridview.setAdapter(recruitAdapter);
			}

		} else {
			// No profile was passed in, so request 1 is handed to the ReqTaskMonitor singleton;
			// its reply is handled by getInfoHandler, which binds the screen.
			RequestWrap req = new RequestWrap(act, getInfoHandler, userId,
					"http://www.edu-service.example/api/app.ashx?op=1", 1);
			ReqTaskMonitor mo = ReqTaskMonitor.getInstance();
			mo.addReqTask(req, 1);
		}

		// Tapping any avatar opens the whole friend list rather than that one friend; the list
		// goes as a Serializable extra, and deletions come back under DELETEFRIENDS_CODE.
		friend_gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				List<PersonInfo> myFriends = personInfo.getMyFriends();
				if (myFriends != null) {
					Intent i = new Intent(PersonInfoView.this.act, FriendListActivity.class);

					i.putExtra("friends", (Serializable) myFriends);
					i.putExtra("userId", userId);
					PersonInfoView.this.act.startActivityForResult(i, DELETEFRIENDS_CODE);
				}
			}
		});

		mySpf = new MySharePreferences(act);
		String bg = mySpf.getBackgroud(userId);
		HNZLog.i("eeee", bg);
		if (!TextUtils.isEmpty(bg)) {
			imageLoader.displayImage("file://" + bg, person_top_framelayout,
					options);
		}

		// Posted so the scroll runs after layout has measured the content, which makes the screen
		// open at its top.
		scrollView.post(new Runnable() {
			@Override
			public void run() {
				scrollView.fullScroll(ScrollView.FOCUS_UP);
			}
		});
		
		return tempView;
	}

	@Override
	public void updateView(Object obj) {

	}

	@Override
	public void setParams(Object params) {

	}

	/**
	 * One listener shared by the back, settings and upgrade buttons, the background image and
	 * every menu row, dispatched on the clicked view's id.
	 */
	View.OnClickListener onClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.person_top_back:
				mMenu.toggle();
				break;
			// Settings is opened with UPDATEPERSON_CODE, so on return onActivityResult fetches the
			// profile again.
			case R.id.person_top_set:
				Intent i = new Intent(act, HomeSetActivity.class);
				i.putExtra("userId", userId);
				act.startActivityForResult(i, UPDATEPERSON_CODE);
				break;
			// Sends the upgrade request; levelHandler decides what happens next from the reply's
			// status.
			case R.id.upgrade_lv:
				RequestWrap req = new RequestWrap(act, levelHandler,
						userId, "http://www.edu-service.example/api/app.ashx?op=684",
						684);
				ReqTaskMonitor mo = ReqTaskMonitor.getInstance();
				mo.addReqTask(req, 1);
				break;
			// 更换背景
			case R.id.change_bg:
				chooseDialog();
				break;
			// Each menu row opens its own activity with userId as the only extra.
			case R.id.person_my_message:
				Intent pmessage = new Intent(act, PersonMessage.class);
				pmessage.putExtra("userId", userId);
				act.startActivity(pmessage);
				break;
			case R.id.person_my_error_subject:
				Intent person_my_error_subject = new Intent(act,
						PersonErrorActivity.class);
				person_my_error_subject.putExtra("userId", userId);
				act.startActivity(person_my_error_subject);
				break;
			case R.id.person_my_collection:
				Intent person_my_collection = new Intent(act,
						PersonCollectionActivity.class);
				person_my_collection.putExtra("userId", userId);
				act.startActivity(person_my_collection);
				break;
			case R.id.person_my_calender:
				Intent person_my_calender = new Intent(act,
						PersonCalenderActivity.class);
				person_my_calender.putExtra("userId", userId);
				act.startActivity(person_my_calender);
				break;
			case R.id.person_my_score:
				Intent person_my_score = new Intent(act,
						PersonScoreActivity.class);
				person_my_score.putExtra("userId", userId);
				act.startActivity(person_my_score);
				break;
			// Unlike the other rows, PK history is started for a result, under UPDATEFRIEND_CODE.
			case R.id.person_my_pk_history:
				Intent person_my_pk_history = new Intent(act,
						PersonPkHistoryActivity.class);
				person_my_pk_history.putExtra("userId", userId);
				act.startActivityForResult(person_my_pk_history,
						UPDATEFRIEND_CODE);
				break;
			case R.id.person_my_help:
				Intent person_my_help = new Intent(act,
						PersonSeekHelpActivity.class);
				person_my_help.putExtra("userId", userId);
				act.startActivity(person_my_help);
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Receives the outcome of profile request 1. Error codes show a toast. A normal reply rebinds
	 * every field exactly as createView does and then passes the profile to mUpdateBg.
	 */
	private Handler getInfoHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Program and network errors share the net_err text; a missing network gets its own
			// message.
			case RequestWrap.RQST_PROG_ERR:
				Toast.makeText(act, act.getString(R.string.net_err),
						Toast.LENGTH_SHORT).show();
				break;
			case RequestWrap.RQST_NET_NO_AVAI:
				Toast.makeText(act, act.getString(R.string.no_avilable_net),
						Toast.LENGTH_SHORT).show();
				break;
			case RequestWrap.RQST_NET_ERR:
				Toast.makeText(act, act.getString(R.string.net_err),
						Toast.LENGTH_SHORT).show();
				break;
			case RequestWrap.RQST_NOR:
				RspData rsp = (RspData) msg.obj;
				// A null payload shows data_err and stops without touching the screen.
				if (rsp == null) {
					Toast.makeText(act, act.getString(R.string.data_err),
							Toast.LENGTH_SHORT).show();
					return;
				}

				// Replaces the shown profile; later taps on the friend strip read their list from
				// this object.
				personInfo = rsp.getPersonInfo();

				if (personInfo != null) {
					nickName.setText(personInfo.getNickName());
					if(personInfo.getSex().equals("女")){
						personSex.setImageResource(R.drawable.sex_woman);
					}else{
						personSex.setImageResource(R.drawable.sex_man);
					}
					String levelName = personInfo.getAveLevelName();
					for(int i = 0;i<DrasanixTools.LVName.length;i++){
						if(levelName.equals(DrasanixTools.LVName[i])){
							personLevel.setImageResource(DrasanixTools.LVImg[i]);
							break;
						}
					}
					person_level_name.setText(personInfo.getAveTitle());
					personSchool.setText(personInfo.getSchoolName());
					person_news_count_text.setText(personInfo.getMessageCount());
					person_calendar_text.setText(personInfo.getStudyPlanStep());
					person_score_text.setText(personInfo.getTotalPoints() + "");
					person_dimonds_text.setText(personInfo.getUserDiamond()
							+ "");
					personDiscipline.setText(personInfo
							.getDefaultCourseTypeName());

					imageLoader.displayImage(personInfo.getPhotoFileName(),
							headImg, options);

					// 好友列表
					myFriends = personInfo.getMyFriends();
					if (myFriends != null) {
						person_friend_count
								.setText("(" + myFriends.size() + ")");
						// A new adapter replaces the old one, so the strip shows exactly the
						// fetched friends and adapter points at the new list.
						adapter = new MyGalleryAdapter(act, myFriends,friend_gridview);
						friend_gridview.setAdapter(adapter);
					}

					// 大咖推荐
					List<UserBigRecruit> userBigRecruits = personInfo
							.getUserBigRecruits();
					if (userBigRecruits != null) {
						BigRecruitAdapter recruitAdapter = new BigRecruitAdapter(
								act, userBigRecruits);
						big_recruit_gridview.setAdapter(recruitAdapter);
					}
					
					// The host is told only after the view is rebound, and only when the reply
					// held a profile.
					mUpdateBg.updatePerson(personInfo);

				}
				break;
			default:
				break;

			}
		}

	};
	
	/**
	 * Handles upgrade request 684 with the same error toasts as getInfoHandler. STATUS 0 counts as
	 * success and starts a new profile request so the changed level is shown; any other status
	 * shows the reply's ERROR_VER10 text as a long toast.
	 */
	private Handler levelHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case RequestWrap.RQST_PROG_ERR:
				Toast.makeText(act, act.getString(R.string.net_err),
						Toast.LENGTH_SHORT).show();
				break;
			case RequestWrap.RQST_NET_NO_AVAI:
				Toast.makeText(act, act.getString(R.string.no_avilable_net),
						Toast.LENGTH_SHORT).show();
				break;
			case RequestWrap.RQST_NET_ERR:
				Toast.makeText(act, act.getString(R.string.net_err),
						Toast.LENGTH_SHORT).show();
				break;
			case RequestWrap.RQST_NOR:
				RspData rsp = (RspData) msg.obj;
				if (rsp == null) {
					Toast.makeText(act, act.getString(R.string.data_err),
							Toast.LENGTH_SHORT).show();
					return;
				}
				RspResult rspResult = rsp.getResult();
				// A reply without a result object changes nothing and shows nothing.
				if (rspResult != null) {
					int status = rspResult.getSTATUS();
					if(status == 0){
						
						RequestWrap req = new RequestWrap(act, getInfoHandler, userId, "http://www.edu-service.example/api/app.ashx?op=1", 1);
						ReqTaskMonitor mo = ReqTaskMonitor.getInstance();
						mo.addReqTask(req, 1);
						
					}else{
						Toast.makeText(act, rspResult.getERROR_VER10(), Toast.LENGTH_LONG).show();
					}
				}
				break;
			default:
				break;
			}
		}

	};

	/**
	 * Called from the host activity; resultCode is not read, so each case decides from its own
	 * data whether anything changed.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		// The camera wrote into file. The image is shown only if storage is mounted and the file
		// exists; then the path goes to the host and is saved under userId. Any exception is only
		// logged.
		case REQUEST_CODE_TAKE_PICTURE:
			try {
				if (SDCardHelper.isSDCardMounted()) {
					String filePath = file.getAbsolutePath();
					if (filePath != null && !filePath.equals("") && file.exists()) {
						imageLoader.displayImage("file://" + filePath,
								person_top_framelayout, options);
						mUpdateBg.updateBg(filePath);
						// 保存到配置
						mySpf.saveBackgroud(filePath, userId);
					}
				} else {
					Toast.makeText(act, "未找到存储卡，无法存储照片！", Toast.LENGTH_LONG)
							.show();
				}
			} catch (Exception e) {
				HNZLog.e("ddddddd", e.toString());
			}
			break;
		// Resolves the picked content Uri to a file path by querying its DATA column and reading
		// the first row. That path then goes through the same show, notify and save steps as the
		// camera. Any failure, such as a cancelled pick with null data, is caught and printed.
		case REQUEST_PHOTO:
			act.getContentResolver();
			try {
				Uri originalUri = data.getData(); // 获得图片的uri
				String[] proj = { MediaStore.Images.Media.DATA };
				// 好像是android多媒体数据库的封装接口，具体的看Android文档
				Cursor cursor = act.managedQuery(originalUri, proj, null, null,
						null);
				// 按我个人理解 这个是获得用户选择的图片的索引值
				int column_index = cursor
						.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
				// 将光标移至开头 ，这个很重要，不小心很容易引起越界
				cursor.moveToFirst();
				// 最后根据索引值获取图片路径
				String path = cursor.getString(column_index);

				imageLoader.displayImage("file://" + path,
						person_top_framelayout, options);
				mUpdateBg.updateBg(path);
				// 保存到配置
				mySpf.saveBackgroud(path, userId);
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		// The friend list returns delID. -1 or no data means nothing changed, and -2 asks for a
		// full profile reload. Any other value is a position removed from the strip: e.g. 0 drops
		// the first friend and the label goes from (3) to (2).
		case DELETEFRIENDS_CODE:
			if (data != null) {
				int delID = data.getIntExtra("delID", -1);

				if (delID != -1) {
					if (delID == -2) {
						RequestWrap req = new RequestWrap(act, getInfoHandler,
								userId, "http://www.edu-service.example/api/app.ashx?op=1",
								1);
						ReqTaskMonitor mo = ReqTaskMonitor.getInstance();
						mo.addReqTask(req, 1);
					} else {
						if (adapter != null) {
							adapter.removeData(delID);
						}
						person_friend_count.setText("(" + myFriends.size() + ")");
					}
				}
			}
			break;
		// Coming back from settings always re-fetches the profile, whatever the result was.
		case UPDATEPERSON_CODE:
			RequestWrap req = new RequestWrap(act, getInfoHandler, userId,
					"http://www.edu-service.example/api/app.ashx?op=1", 1);
			ReqTaskMonitor mo = ReqTaskMonitor.getInstance();
			mo.addReqTask(req, 1);
			break;
		}
	}

	/**
	 * Shows a dialog anchored to the bottom with three choices: camera, gallery or cancel. show()
	 * comes first because AlertDialog builds its own content when first shown, which would replace
	 * a view set earlier. The dialog then spans the display width with the bottom_dlg animation.
	 */
	private void chooseDialog() {

		final AlertDialog addPhotoDialog = new AlertDialog.Builder(act)
				.create();
		addPhotoDialog.show();

		View tempView = act.getLayoutInflater().inflate(
				R.layout.select_photo_test, null);
		// 拍照
		tempView.findViewById(R.id.takepht).setOnClickListener(
				new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// The output file is created before launching the camera and passed as
						// EXTRA_OUTPUT, so the photo lands at a known path that the result case
						// reads back from file.
						if (DrasanixTools.isHasSdcard()) {
							Intent intent = new Intent(
									MediaStore.ACTION_IMAGE_CAPTURE);
							file = SaveMediaFile.getOutputMediaFileUri(SaveMediaFile.MEDIA_TYPE_IMAGE);
							intent.putExtra(MediaStore.EXTRA_OUTPUT,
									Uri.fromFile(file));

							act.startActivityForResult(intent,
									REQUEST_CODE_TAKE_PICTURE);
						} else {
							Toast.makeText(act, "请插入sd卡", Toast.LENGTH_LONG)
									.show();
						}

						// The dialog is dismissed whichever branch ran, including when no SD card
						// was found.
						addPhotoDialog.dismiss();
					}
				});
		// 打开相册
		tempView.findViewById(R.id.openglry).setOnClickListener(
				new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// Asks any app that can return an openable image; the picked Uri comes
						// back under REQUEST_PHOTO.
						Intent getImage = new Intent(Intent.ACTION_GET_CONTENT);
						getImage.addCategory(Intent.CATEGORY_OPENABLE);
						getImage.setType("image/*");
						act.startActivityForResult(
								Intent.createChooser(getImage, "Select Picture"), REQUEST_PHOTO);

						addPhotoDialog.dismiss();
					}
				});
		// 取消
		tempView.findViewById(R.id.close_select_pht).setOnClickListener(
				new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						addPhotoDialog.dismiss();
					}
				});

		// The content view is as wide as the display in pixels and only as tall as its content.
		Display display = act.getWindowManager().getDefaultDisplay();
		android.widget.LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				display.getWidth(), LinearLayout.LayoutParams.WRAP_CONTENT);
		addPhotoDialog.setContentView(tempView, params);
		Window window = addPhotoDialog.getWindow();
		window.setGravity(Gravity.BOTTOM);
		window.setWindowAnimations(R.style.bottom_dlg);
	}

	/**
	 * Shows the friend avatars as one horizontal row: getCount resizes the grid so that each
	 * friend gets its own column.
	 */
	class MyGalleryAdapter extends BaseAdapter {
		private Context context;
		private List<PersonInfo> mediaList;
		private GridView gridView;
		LayoutInflater inflater;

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
			// A null or empty list reports 0 and leaves the grid's size unchanged.
			if (mediaList != null && mediaList.size() > 0) {

				// The width is 105 dp per friend, converted to pixels, with one column per friend;
				// e.g. 4 friends give 420 dp and 4 columns, so avatars never wrap to a second row.
				gridView.setLayoutParams(new LinearLayout.LayoutParams(
						DensityUtil.dip2px(context, mediaList.size()*105),
						LinearLayout.LayoutParams.FILL_PARENT));

				int numColumns = mediaList.size();
				gridView.setNumColumns(numColumns);

				count = mediaList.size();
			}
			return count;
		}

		@Override
		public Object getItem(int position) {
			// Returns the position itself, not the PersonInfo at that position.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View view, ViewGroup parent) {
			ViewHolder mHolder;

			// A new row inflates gallery_item and keeps its avatar in a ViewHolder tag; a recycled
			// row reuses the holder and only the image is reloaded.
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

			mHolder.imageView.setFocusable(false);

			imageLoader.displayImage(
					mediaList.get(position).getPhotoFileName(),
					mHolder.imageView, options);

			return view;
		}

		/**
		 * Caches the avatar view of an inflated row so recycled rows skip findViewById.
		 */
		class ViewHolder {
			private CircularImage imageView;
		}

		/**
		 * 删除指定位置的好友
		 * 
		 * @param delId
		 */
		public void removeData(int delId) {
			// delId is a list position, not a user id. Removing it also shrinks myFriends, since
			// both are the same object, and notifyDataSetChanged makes getCount resize the grid.
			mediaList.remove(delId);
			notifyDataSetChanged();
		}
	}

}
