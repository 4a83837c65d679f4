/*
 * Runs the app's home screen: a drag-out side menu with four tab buttons and a profile header,
 * plus a content area where BaseView screens are inflated one at a time. Navigation uses a
 * Stack<BaseView> and a push counter; tabs and the header start a new root view through
 * ViewHolder.changeView, while back presses and receiveData pop the stack and rebuild the view
 * beneath. onCreate queues the op=1 profile request, whose reply getInfoHandler writes into the
 * header, GlobalSetting, the local DAOs and preferences; onResume opens the hub connection whose
 * messages drive PK request dialogs and the battle screen. Chat SDK listeners for contacts,
 * groups, connection loss and new messages are registered here and removed in onStop and
 * onDestroy.
 */
package com.drasanix.fengyunfun.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.OperationApplicationException;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.easemob.EMConnectionListener;
import com.easemob.EMEventListener;
import com.easemob.EMGroupChangeListener;
import com.easemob.EMNotifierEvent;
import com.easemob.applib.controller.HXSDKHelper;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMContactListener;
import com.easemob.chat.EMContactManager;
import com.easemob.chat.EMGroup;
import com.easemob.chat.EMGroupManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.easemob.chatuidemo.DemoHXSDKHelper;
import com.easemob.chatuidemo.activity.BaseActivity;
import com.easemob.chatuidemo.activity.ChatActivity;
import com.easemob.chatuidemo.db.InviteMessgeDao;
import com.easemob.chatuidemo.db.UserDao;
import com.easemob.chatuidemo.domain.InviteMessage;
import com.easemob.chatuidemo.domain.User;
import com.easemob.exceptions.EaseMobException;
import com.easemob.util.EMLog;
import com.easemob.util.HanziToPinyin;
import com.drasanix.data.MessageHelper;
import com.drasanix.data.PersonInfoHelper;
import com.drasanix.fengyun.jinbang.JinbangTitleView;
import com.drasanix.fengyun.modenforcer.MobEnforcerViewNew;
import com.drasanix.fengyun.pk.PKBattleView;
import com.drasanix.fengyun.pk.model.PKClientMsg;
import com.drasanix.fengyun.retreatpractice.RetreatPracticeView;
import com.drasanix.fengyun.subject.PkSubjectActivity;
import com.drasanix.fengyunfun.person.PersonInfoView;
import com.drasanix.modle.PersonInfo;
import com.drasanix.modle.PkMessage;
import com.drasanix.myview.BaseKeeper;
import com.drasanix.myview.BaseView;
import com.drasanix.myview.CircularImage;
import com.drasanix.myview.DragLayout;
import com.drasanix.myview.MyRadioGroup;
import com.drasanix.tools.ClickEvent;
import com.drasanix.tools.DialogInfo;
import com.drasanix.tools.DlgFactory;
import com.drasanix.tools.DrasanixTools;
import com.drasanix.tools.GlobalSetting;
import com.drasanix.tools.HNZLog;
import com.drasanix.tools.L;
import com.drasanix.tools.MySharePreferences;
import com.drasanix.tools.UpdateManager;
import com.google.gson.Gson;
import com.evnoza.req.ReqTaskMonitor;
import com.evnoza.req.RequestWrap;
import com.evnoza.req.RspData;
import com.evnoza.req.param.ReqParamsData;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.bralabex.signala.ConnectionState;
import com.bralabex.signala.Transport.StateBase;
import com.bralabex.signala.Transport.longpolling.LongPollingTransport;
import com.bralabex.signala.hubs.HubConnection;
import com.bralabex.signala.hubs.HubInvokeCallback;
import com.bralabex.signala.hubs.HubProxy;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Stack;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements EMEventListener so onEvent receives the three chat events that onResume registers and
 * onStop unregisters.
 */
public class MainActivity extends BaseActivity implements EMEventListener {
	private DragLayout mMenu;
	private MyRadioGroup radioGroup;
	private RadioButton radioButton0, radioButton1, radioButton2,
			radioButton3, radioButton4;
	private final String TAG = "MainActivity";
	/**
	 * Static, so every instance of this activity shares one content container; changeView,
	 * receiveData and reloadView each empty it and add a single full-size child.
	 */
	static LinearLayout showView;
	private CircularImage home_head_img;
	private LinearLayout home_top;
	private TextView home_user_nick, home_user_lv;
	private ImageView home_user_lv_img;
	// 金币和钻石
	private TextView person_gold_count, person_diamonds_count;
	/**
	 * Callback object created in onCreate and handed to child views so they can change the menu
	 * background, switch to the profile screen or push a refreshed PersonInfo back into the
	 * header.
	 */
	private RefreshActivity updateBg;
	private Bitmap mainBg;

	private Button homeAbout, homeSet;

	private PersonInfo personInfo;
	View defMain;
	int faceId;
	private String userId;
	String mPicPath = "";
	boolean openState = false;
	final int TAKE_PHOTO = 12;

	private ImageLoader imageLoader = ImageLoader.getInstance();
	private DisplayImageOptions options;
	private MySharePreferences mySpf;

	private AlertDialog.Builder conflictBuilder;
	private AlertDialog.Builder accountRemovedBuilder;
	/**
	 * Set before either dialog is built, so repeated conflict or removal intents from onCreate and
	 * onNewIntent show each dialog only once.
	 */
	private boolean isConflictDialogShow;
	private boolean isAccountRemovedDialogShow;

	public static final int UPDATEPERSON_CODE = 103;

	public LocationClient mLocationClient = null;
	public BDLocationListener myListener = new MyLocationListenner();

	private PersonInfoHelper personHelper;
	/**
	 * Static so the static startSignalA can reach it; beginConnect replaces it after stopping the
	 * previous connection.
	 */
	public static HubConnection con;
	private MessageHelper messageHelper;
	/**
	 * Proxy that the PK accept and decline dialogs use to call DealMsg; it stays at its previous
	 * value if CreateHubProxy throws.
	 */
	public static HubProxy hub = null;
	/**
	 * Once set, later profile responses (one is sent again after the settings screen returns) do
	 * not show the update dialog a second time.
	 */
	private boolean isUpdate = false;// 是否更新
	/**
	 * Handles replies to the op=1 profile request. The three error codes only show a toast;
	 * RQST_NOR with a non-null RspData updates the UI and the shared state.
	 */
	private Handler getInfoHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case RequestWrap.RQST_PROG_ERR:
				// 请求网络异常
				Toast.makeText(MainActivity.this, getString(R.string.net_err),
						Toast.LENGTH_SHORT).show();
				break;
			case RequestWrap.RQST_NET_NO_AVAI:
				Toast.makeText(MainActivity.this,
						getString(R.string.no_avilable_net), Toast.LENGTH_SHORT)
						.show();
				break;
			case RequestWrap.RQST_NET_ERR:
				// 服务端异常
				Toast.makeText(MainActivity.this, getString(R.string.net_err),
						Toast.LENGTH_SHORT).show();
				break;
			case RequestWrap.RQST_NOR:
				HNZLog.i(TAG, "RQST_NOR");
				RspData rspData = (RspData) msg.obj;
				if (null == rspData) {
					// 请求网络异常
					Toast.makeText(MainActivity.this,
							getString(R.string.data_err), Toast.LENGTH_SHORT)
							.show();
				} else {
					// A response that carries no PersonInfo leaves the header and all stored data
					// as they were.
					personInfo = rspData.getPersonInfo();
					if (personInfo != null) {

						int versionCode = personInfo.getAppVersion();
						GlobalSetting.appVersion = versionCode;
						// Example: the server reports 5 and the installed build is 4, so the first
						// response shows the update dialog, and isUpdate stays true so later
						// responses skip it.
						if (versionCode > DrasanixTools
								.getVersionCode(MainActivity.this)) {
							if (!isUpdate) {
								UpdateManager updateManager = new UpdateManager(
										MainActivity.this);
								updateManager.showUpdataDialog();
							}
							isUpdate = true;
						}

						home_user_nick.setText(personInfo.getNickName());
						headImg = personInfo.getPhotoFileName();
						String aveName = personInfo.getAveLevelName();
						// Linear search of the level names; the matching index i picks LVImg[i],
						// and a name that is not in LVName leaves the previous image shown.
						for (int i = 0; i < DrasanixTools.LVName.length; i++) {
							if (aveName.equals(DrasanixTools.LVName[i])) {
								home_user_lv_img
										.setImageResource(DrasanixTools.LVImg[i]);
								break;
							}
						}
						home_user_lv.setText(personInfo.getAveTitle());

						// 金币和钻石
						person_gold_count.setText(personInfo.getTotalPoints()
								+ "");
						person_diamonds_count.setText(personInfo
								.getUserDiamond() + "");

						imageLoader.displayImage(headImg, home_head_img,
								options);

						// Publishes the course type, school, avatar URL and nickname into
						// GlobalSetting's static fields, which outlive this activity.
						GlobalSetting.courseType = personInfo
								.getDefaultCourseTypeID();

						GlobalSetting.schoolId = personInfo.getSchoolID();
						GlobalSetting.headUrl = headImg;
						GlobalSetting.nickName = personInfo.getNickName();
						// 插入数据返回成功失败
						personHelper.insertData(personInfo, MainActivity.this);
						User user = new User();
						user.setNick(personInfo.getNickName());
						// The chat username is the server user id with an "a" prefix, so id 42
						// becomes "a42"; updatePerson builds the same form.
						user.setUsername("a" + personInfo.getUserId());
						user.setAvatar(personInfo.getPhotoFileName());
						UserDao userDao = new UserDao(MainActivity.this);
						userDao.saveContact(user);
						mySpf.saveUserInfo(user);
					}
				}
				break;
			}
		}
	};

	public boolean getCurrentAccountRemoved() {
		return isCurrentAccountRemoved;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// After the process is recreated, the flags saved by onSaveInstanceState send the user
		// back to login; a removed account is also logged out first, and the return skips the rest
		// of setup.
		if (savedInstanceState != null
				&& savedInstanceState.getBoolean("account_removed", false)) {
			DemoApplication.getInstance().logout(null);
			finish();
			startActivity(new Intent(this, LoginActivity.class));
			return;
		} else if (savedInstanceState != null
				&& savedInstanceState.getBoolean("isConflict", false)) {
			finish();
			startActivity(new Intent(this, LoginActivity.class));
			return;
		}
		setContentView(R.layout.activity_main);

		mMenu = (DragLayout) findViewById(R.id.id_menu);

		radioGroup = (MyRadioGroup) findViewById(R.id.main_tabs);
		radioButton0 = (RadioButton) findViewById(R.id.radio_button00);
		radioButton1 = (RadioButton) findViewById(R.id.radio_button1);
		radioButton2 = (RadioButton) findViewById(R.id.radio_button2);
		radioButton3 = (RadioButton) findViewById(R.id.radio_button3);
		radioButton4 = (RadioButton) findViewById(R.id.radio_button4);
		showView = (LinearLayout) findViewById(R.id.show_content);

		home_head_img = (CircularImage) findViewById(R.id.home_head_img);
		home_top = (LinearLayout) findViewById(R.id.home_top);
		home_user_nick = (TextView) findViewById(R.id.home_user_nick);
		home_user_lv_img = (ImageView) findViewById(R.id.home_user_lv_img);
		home_user_lv = (TextView) findViewById(R.id.home_user_lv);

		person_gold_count = (TextView) findViewById(R.id.person_gold_count);
		person_diamonds_count = (TextView) findViewById(R.id.person_diamonds_count);

		// The first tab starts checked to match the PKBattleView that is shown further down in
		// this method.
		radioButton0.setChecked(true);

		homeAbout = (Button) findViewById(R.id.home_about);
		homeSet = (Button) findViewById(R.id.home_set);
		// Null when the extra is missing; it is used as the profile request parameter, the hub
		// UserID header and the owner of stored PK messages.
		userId = getIntent().getStringExtra("userId");

		// 用户冲突和移除回调
		if (getIntent().getBooleanExtra("conflict", false)
				&& !isConflictDialogShow)
			showConflictDialog();
		else if (getIntent().getBooleanExtra("account_removed", false)
				&& !isAccountRemovedDialogShow)
			showAccountRemovedDialog();

		DemoApplication.getInstance().addActivity(this);

		// The DAOs are created before init() registers the contact listener, whose callbacks use
		// inviteMessgeDao and userDao.
		messageHelper = new MessageHelper(MainActivity.this);
		inviteMessgeDao = new InviteMessgeDao(this);
		userDao = new UserDao(this);

		// 初始化环信
		init();

		updateBg = new RefreshActivity() {

			@Override
			public void updateBg(String path) {
				if (!TextUtils.isEmpty(path)) {
					mainBg = imageLoader.loadImageSync("file://" + path,
							options);
					mMenu.setBackground(new BitmapDrawable(mainBg));
				}
			}

			@Override
			public void chooseOne(int which) {
				// Only choice 0 is handled: it checks the profile button, empties the stack and
				// shows PersonInfoView as the new root.
				if (which == 0) {
					radioButton4.setChecked(true);
					activity.clear();
					PersonInfoView personInfoView = new PersonInfoView(mMenu,
							holder, userId, true, updateBg, personInfo);
					personInfoView.startActivity(personInfoView, true);
				}

			}

			@Override
			public void updatePerson(PersonInfo personInfo) {
				// Mirrors the RQST_NOR branch of getInfoHandler, except that the chat contact is
				// saved only when a photo name is present; preferences are always written.
				if (personInfo != null) {
					MainActivity.this.personInfo = personInfo;
					home_user_nick.setText(personInfo.getNickName());
					headImg = personInfo.getPhotoFileName();
					String aveName = personInfo.getAveLevelName();
					for (int i = 0; i < DrasanixTools.LVName.length; i++) {
						if (aveName.equals(DrasanixTools.LVName[i])) {
							home_user_lv_img
									.setImageResource(DrasanixTools.LVImg[i]);
							break;
						}
					}
					home_user_lv.setText(personInfo.getAveTitle());

					// 金币和钻石
					person_gold_count.setText(personInfo.getTotalPoints() + "");
					person_diamonds_count.setText(personInfo.getUserDiamond()
							+ "");

					imageLoader.displayImage(headImg, home_head_img, options);

					GlobalSetting.courseType = personInfo
							.getDefaultCourseTypeID();

					GlobalSetting.schoolId = personInfo.getSchoolID();
					GlobalSetting.headUrl = headImg;
					GlobalSetting.nickName = personInfo.getNickName();
					// 插入数据返回成功失败
					personHelper.insertData(personInfo, MainActivity.this);
					User user = new User();
					user.setNick(personInfo.getNickName());
					user.setUsername("a" + personInfo.getUserId());
					if (!TextUtils.isEmpty(personInfo.getPhotoFileName())) {
						user.setAvatar(personInfo.getPhotoFileName());

						UserDao userDao = new UserDao(MainActivity.this);
						userDao.saveContact(user);
					}
					mySpf.saveUserInfo(user);

				} else {
					return;
				}

			}
		};

		// On first run componentId is 0, so isSameBtn maps the button to 1, resets count, clears
		// the stack and returns false, which means PKBattleView is always shown at startup.
		if (!isSameBtn(R.id.radio_button00) || 1 < count) {
			PKBattleView pkBattle = new PKBattleView(mMenu, holder, userId,
					true, updateBg);
			pkBattle.startActivity(pkBattle, true);
		}

		// radioButton4 has no listener; it is only checked by the header click and by
		// chooseOne(0).
		radioButton0.setOnClickListener(onClick);
		radioButton1.setOnClickListener(onClick);
		radioButton2.setOnClickListener(onClick);
		radioButton3.setOnClickListener(onClick);

		homeAbout.setOnClickListener(onClick);
		homeSet.setOnClickListener(onClick);
		// 个人信息里面

		personHelper = new PersonInfoHelper(this);

		// Header click: toggles the menu, checks the profile button, and rebuilds PersonInfoView
		// only when entering that section (id 5) or when more than one view has been pushed since
		// entering it.
		home_top.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mMenu.toggle();
				radioButton4.setChecked(true);
				if (!isSameBtn(v.getId()) || 1 < count) {
					activity.clear();
					PersonInfoView personInfoView = new PersonInfoView(mMenu,
							holder, userId, true, updateBg, personInfo);
					personInfoView.startActivity(personInfoView, true);
				}

			}
		});

		mMenu.setDragListener(new DragLayout.DragListener() {

			@Override
			public void onOpen() {
			}

			@Override
			public void onClose() {
			}

			@Override
			public void onDrag(float percent) {
			}
		});

		// Images are cached in memory and on disk, respect EXIF orientation, and decode as
		// RGB_565, which uses 2 bytes per pixel instead of ARGB_8888's 4.
		imageLoader = ImageLoader.getInstance();
		options = new DisplayImageOptions.Builder().cacheInMemory(true)
				.cacheOnDisk(true).considerExifParams(true)
				.bitmapConfig(Bitmap.Config.RGB_565).build();

		// 请求网络添加数据
		RequestWrap req = new RequestWrap(this, getInfoHandler, userId,
				"http://api.quizhost.example/api/app.ashx?op=1", 1);
		ReqTaskMonitor hqtm = ReqTaskMonitor.getInstance();
		hqtm.addReqTask(req, 1);
		// mySpf is created here, before any profile response can reach getInfoHandler, which calls
		// saveUserInfo on it.
		mySpf = new MySharePreferences(this);
		// The background image path is stored per user, so each account keeps its own menu
		// background.
		String path = mySpf.getBackgroud(userId);
		HNZLog.i("eeee", path);
		if (!TextUtils.isEmpty(path)) {
			mainBg = imageLoader.loadImageSync("file://" + path, options);
			mMenu.setBackground(new BitmapDrawable(mainBg));
		}

		// 首次定位，在退出应用的时候买杀死定位

		mLocationClient = new LocationClient(getApplicationContext()); // 声明LocationClient类
		mLocationClient.registerLocationListener(myListener); // 注册监听函数

		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true); // 打开gps
		option.setCoorType("bd09ll"); // 设置坐标类型
		option.setScanSpan(10);
		mLocationClient.setLocOption(option);
		// The client was created just above and start() is only called once the hub connection
		// reports Connected, so on this path the log branch is the one expected.
		if (mLocationClient != null && mLocationClient.isStarted()) {
			mLocationClient.requestLocation();
		} else
			Log.d("Location", "locClient is null or not started");

	}

	/* 用户登录状态 */
	private MyConnectionListener connectionListener = null;
	/* 群聊变化监听 */
	private MyGroupChangeListener groupChangeListener = null;
	/* 帐号在别处登录 */
	public boolean isConflict = false;
	/* 帐号已经被移除 */
	private boolean isCurrentAccountRemoved = false;

	/**
	 * 初始化
	 */
	private void init() {
		/**
		 * 设置联系人变化监听
		 */
		EMContactManager.getInstance().setContactListener(
				new MyContactListener());
		/**
		 * 设置连接监听
		 */
		connectionListener = new MyConnectionListener();
		// Kept in a field so onDestroy can remove this exact listener.
		EMChatManager.getInstance().addConnectionListener(connectionListener);
	}

	public void toggleMenu(View view) {
		mMenu.toggle();
	}

	/**
	 * Each tab case either unchecks the other three tabs or re-checks the clicked one, then calls
	 * isSameBtn. A new section clears the stack, toggles the menu and starts the section's root
	 * view. The same section only toggles the menu, unless more than one view has been pushed
	 * since it was entered. Example: two taps on tab 1 with no navigation in between; the first
	 * sets componentId 2 and shows the view, the second finds the same id with count 1 and only
	 * toggles the menu.
	 */
	View.OnClickListener onClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.radio_button00:
				if (radioButton0.isChecked()) {
					radioButton1.setChecked(false);
					radioButton2.setChecked(false);
					radioButton3.setChecked(false);
				} else {
					radioButton0.setChecked(true);
				}
				if (!isSameBtn(v.getId()) || 1 < count) {
					activity.clear();
					mMenu.toggle();
					PKBattleView pkBattle = new PKBattleView(mMenu, holder,
							userId, true, updateBg);
					pkBattle.startActivity(pkBattle, true);
				} else {
					mMenu.toggle();
				}
				break;
			case R.id.radio_button1:
				if (radioButton1.isChecked()) {
					radioButton0.setChecked(false);
					radioButton2.setChecked(false);
					radioButton3.setChecked(false);
				} else
					radioButton1.setChecked(true);
				if (!isSameBtn(v.getId()) || 1 < count) {
					activity.clear();
					mMenu.toggle();
					JinbangTitleView jinbangTitle = new JinbangTitleView(mMenu,
							holder, userId, true, updateBg);
					jinbangTitle.startActivity(jinbangTitle, true);
				} else {
					mMenu.toggle();
				}
				break;
			case R.id.radio_button2:
				if (radioButton2.isChecked()) {

					radioButton1.setChecked(false);
					radioButton0.setChecked(false);
					radioButton3.setChecked(false);

				} else
					radioButton2.setChecked(true);

				if (!isSameBtn(v.getId()) || 1 < count) {
					activity.clear();
					mMenu.toggle();
					// These two sections receive an empty user id and no updateBg callback, unlike
					// the first two tabs.
					RetreatPracticeView retreatPractice = new RetreatPracticeView(
							mMenu, holder, "", true);
					retreatPractice.startActivity(retreatPractice, true);
				} else {
					mMenu.toggle();
				}
				break;
			case R.id.radio_button3:
				if (radioButton3.isChecked()) {
					radioButton1.setChecked(false);
					radioButton2.setChecked(false);
					radioButton0.setChecked(false);
				} else
					radioButton3.setChecked(true);
				if (!isSameBtn(v.getId()) || 1 < count) {
					activity.clear();
					mMenu.toggle();
					MobEnforcerViewNew mobEnforcer = new MobEnforcerViewNew(
							mMenu, holder, "", true);
					mobEnforcer.startActivity(mobEnforcer, true);
				} else {
					mMenu.toggle();
				}
				break;
			case R.id.home_about:
				Intent aboutIntent = new Intent(MainActivity.this,
						AboutActivity.class);
				startActivity(aboutIntent);
				break;
			// Opened for result so that onActivityResult can request the profile again when the
			// settings screen returns.
			case R.id.home_set:
				Intent setIntent = new Intent(MainActivity.this,
						HomeSetActivity.class);
				setIntent.putExtra("userId", userId);
				startActivityForResult(setIntent, UPDATEPERSON_CODE);
				break;

			default:
				break;
			}
		}
	};

	/**
	 * Current top-level section: 0 none, 1 to 4 for the tabs, 5 for the profile header.
	 */
	private int componentId;

	/**
	 * Has side effects. It returns true only when the button maps to the current, non-zero
	 * section; otherwise it resets count, empties the stack and records the new section. Because
	 * of this, in "!isSameBtn(id) || 1 < count" the call runs first and may reset count to 0
	 * before count is compared. Unknown ids map to 0 and are never treated as the same section.
	 */
	private boolean isSameBtn(int btnId) {
		boolean isSame = false;
		int tempId;
		L.i("btnID" + btnId);
		switch (btnId) {
		case R.id.home_top:
			tempId = 5;
			break;
		case R.id.radio_button00:
			tempId = 1;
			break;
		case R.id.radio_button1:
			tempId = 2;
			break;
		case R.id.radio_button2:
			tempId = 3;
			break;
		case R.id.radio_button3:
			tempId = 4;
			break;

		default:
			tempId = 0;
			break;
		}
		if (componentId == tempId && componentId != 0) {

			isSame = true;
		} else {
			count = 0;
			activity.clear();
			componentId = tempId;
		}

		return isSame;
	}

	/**
	 * Every result is forwarded to the view on top of the stack; UPDATEPERSON_CODE then queues the
	 * profile request again, whatever the resultCode.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 接收更新的person信息
		// 再次请求网络

		getPeek().onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case UPDATEPERSON_CODE:
			RequestWrap req = new RequestWrap(this, getInfoHandler, userId,
					"http://api.quizhost.example/api/app.ashx?op=1", 1);
			ReqTaskMonitor hqtm = ReqTaskMonitor.getInstance();
			hqtm.addReqTask(req, 1);
			break;

		default:
			break;
		}
	}

	public void reLoadView() {
	}

	/**
	 * Navigation stack whose top entry is the view on screen; count tracks changeView calls since
	 * the section was last entered, minus the pops.
	 */
	public Stack<BaseView> activity = new Stack<BaseView>();
	int count;
	ViewHolder holder = new ViewHolder();

	/**
	 * The BaseKeeper given to every BaseView as its holder; it is the bridge through which child
	 * views replace, leave or return data to the content area.
	 */
	final class ViewHolder extends BaseKeeper {

		@Override
		public void changeView(BaseView newView, boolean pushStack) {
			Log.i("sum", newView.getClass().getName());
			count++;
			if (pushStack) {
				pushActivity(newView);
				Log.i("sum", newView.getClass().getName() + " push stack");
			} else {
				Log.i("sum", newView.getClass().getName()
						+ " does not push stack");
			}
			View view = newView.createView(MainActivity.this);
			showView.removeAllViews();
			android.view.ViewGroup.LayoutParams lp = new android.view.ViewGroup.LayoutParams(
					android.view.ViewGroup.LayoutParams.MATCH_PARENT,
					android.view.ViewGroup.LayoutParams.MATCH_PARENT);
			showView.addView(view, lp);
			super.changeView(newView, pushStack);
		}

		@Override
		public void backView() {
			if (noActivity()) {
				finish();
			} else {
				reloadView();
			}

		}

		@Override
		public void receiveData(Object data) {
			count--;
			popeActivity();
			BaseView view = getPeek();
			View newView = view.createView(MainActivity.this);
			showView.removeAllViews();
			android.view.ViewGroup.LayoutParams lp = new android.view.ViewGroup.LayoutParams(
					android.view.ViewGroup.LayoutParams.MATCH_PARENT,
					android.view.ViewGroup.LayoutParams.MATCH_PARENT);
			showView.addView(newView, lp);
			view.setParams(data);
		}

	}

	public void pushActivity(BaseView face) {
		activity.push(face);
	}

	/**
	 * java.util.Stack pop and peek throw EmptyStackException when the stack is empty.
	 */
	public BaseView popeActivity() {
		return activity.pop();
	}

	public BaseView getPeek() {
		return activity.peek();
	}

	/**
	 * True when only the root view, or no view, is stacked, meaning back navigation has nothing to
	 * return to.
	 */
	public boolean noActivity() {
		if (activity == null || activity.size() < 2) {
			return true;
		} else {
			return false;
		}
	}

	int backCnt = 0;

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean falg = true;
		if (KeyEvent.KEYCODE_BACK != keyCode) {
			falg = super.onKeyDown(keyCode, event);
		} else if (noActivity()) {
			mMenu.open();
			if (backCnt < 1) {
				backCnt++;
				// 两秒内再按一次返回键才退出
				new Handler().postDelayed(new Runnable() {

					@Override
					public void run() {
						if (backCnt != 0) {
							backCnt = 0;
						}

					}
				}, 2000);
			} else {
				falg = super.onKeyDown(keyCode, event);
			}

		} else {
			reloadView();
		}

		return falg;
	}

	/**
	 * Same rebuild as ViewHolder.receiveData, but no data is passed to the revealed view.
	 */
	private void reloadView() {
		count--;
		popeActivity();
		BaseView view = getPeek();
		View newView = view.createView(MainActivity.this);
		showView.removeAllViews();
		android.view.ViewGroup.LayoutParams lp = new android.view.ViewGroup.LayoutParams(
				android.view.ViewGroup.LayoutParams.MATCH_PARENT,
				android.view.ViewGroup.LayoutParams.MATCH_PARENT);
		showView.addView(newView, lp);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mLocationClient != null) {
			mLocationClient.stop();
		}
		stopSignalA();
		if (mainBg != null && !mainBg.isRecycled()) {
			mainBg.recycle();
		}
		if (conflictBuilder != null) {
			conflictBuilder.create().dismiss();
			conflictBuilder = null;
		}
		if (connectionListener != null)
			EMChatManager.getInstance().removeConnectionListener(
					connectionListener);
		if (groupChangeListener != null)
			EMGroupManager.getInstance().removeGroupChangeListener(
					groupChangeListener);
	}

	/**
	 * 开始
	 */
	private void beginConnect() {
		// Stops any earlier connection before creating a new one, so only one is started at a
		// time.
		stopSignalA();
		con = new HubConnection("http://api.quizhost.example/signalr", this,
				new LongPollingTransport()) {
			@Override
			public void OnError(Exception exception) {
				// Any transport error restarts the same connection object.
				startSignalA();
			}

			@Override
			public void OnMessage(String message) {
				HNZLog.i("mainActivitymessage", message);

				try {
					// The payload must be a JSON object whose array "A" holds the status at index
					// 0 and a JSON string for PKClientMsg at index 1, e.g. {"A":[30,"{...}"]}.
					// Parsing happens before the switch, so a message without "A" throws
					// JSONException, skips all status handling and still reaches the broadcast
					// below.
					JSONObject messageJson = new JSONObject(message);
					JSONArray messageArray = messageJson.getJSONArray("A");
					String messageObj = messageArray.getString(1);
					Gson gson = new Gson();
					PKClientMsg matchPk = gson.fromJson(messageObj,
							PKClientMsg.class);
					Intent intent = new Intent(MainActivity.this,
							PkSubjectActivity.class);
					DialogInfo dialog = new DialogInfo();
					DlgFactory dlgf = new DlgFactory();
					if (messageArray != null) {
						int status = messageArray.getInt(0);
						switch (status) {
						// Statuses 10 and 7 tear down the connection, build a new one and start
						// it.
						case 10:
							// connect
							beginConnect();
							startSignalA();
							break;
						case 7:
							// connect
							beginConnect();
							startSignalA();
							break;
						// Statuses 30, 66 and 76 each store a PkMessage and show a refuse/accept
						// dialog. The buttons call DealMsg with a code and a JSON string of USERID
						// and TAR_USERID: 30 sends 12 or 11 and takes USERID from
						// GlobalSetting.userID, 66 sends 62 or 61, and 76 sends 72 or 71, both of
						// those using this activity's userId.
						case 30:
							PkMessage pkMessage3 = new PkMessage();
							pkMessage3
									.setMessage(matchPk.MatchUserNickName
											+ "请求和你pk，是否答应他的请求");
							pkMessage3.setRival_Id(matchPk.MatchUserId);
							pkMessage3.setRival_Name(matchPk.MatchUserNickName);
							pkMessage3.setUserID(userId);
							pkMessage3.setMessagePhoto(matchPk
									.getMatchUserPhoto());
							pkMessage3.setState(status);
							messageHelper.insertData(pkMessage3,
									MainActivity.this);
							dialog.ctx = MainActivity.this;
							dialog.contentText = "请求和你Pk是否答应他的请求";
							dialog.titleText = "提示";
							dialog.leftText = "拒绝";
							dialog.rightText = "同意";
							dialog.leftListener = new ClickEvent() {
								@Override
								public void click() {
									JSONObject jsonObj = new JSONObject();
									JSONArray jsonArray = new JSONArray();
									try {
										jsonObj.put("USERID",
												GlobalSetting.userID);
										jsonObj.put("TAR_USERID",
												matchPk.getMatchUserId());
									} catch (Exception e) {
										e.printStackTrace();
									}
									jsonArray.put("12");
									jsonArray.put(jsonObj.toString());
									// The hub result is only logged; the dialog does not wait for
									// it or change with it.
									hub.Invoke("DealMsg", jsonArray,
											new HubInvokeCallback() {
												@Override
												public void OnResult(
														boolean succeeded,
														String response) {
													HNZLog.i("pkkkkkkk",
															response);
												}

												@Override
												public void OnError(
														Exception ex) {
													HNZLog.i("pkkk",
															ex.toString());
												}
											});
								}
							};
							dialog.rightListener = new ClickEvent() {
								@Override
								public void click() {
									JSONObject jsonObj = new JSONObject();
									JSONArray jsonArray = new JSONArray();
									try {
										jsonObj.put("USERID",
												GlobalSetting.userID);
										jsonObj.put("TAR_USERID",
												matchPk.getMatchUserId());
									} catch (Exception e) {
										e.printStackTrace();
									}
									jsonArray.put("11");
									jsonArray.put(jsonObj.toString());
									hub.Invoke("DealMsg", jsonArray,
											new HubInvokeCallback() {
												@Override
												public void OnResult(
														boolean succeeded,
														String response) {
													HNZLog.i("pkkkkkkk",
															response);
												}

												@Override
												public void OnError(
														Exception ex) {
													HNZLog.i("pkkk",
															ex.toString());
												}
											});
								}
							};
							dlgf.displayDlg(dialog);

							break;

						case 66:
							PkMessage pkMessage = new PkMessage();
							pkMessage
									.setMessage(matchPk.MatchUserNickName
											+ "请求和你pk，是否答应他的请求");
							pkMessage.setRival_Id(matchPk.MatchUserId);
							pkMessage.setRival_Name(matchPk.MatchUserNickName);
							pkMessage.setUserID(userId);
							pkMessage.setState(status);
							pkMessage.setMessagePhoto(matchPk
									.getMatchUserPhoto());
							messageHelper.insertData(pkMessage,
									MainActivity.this);
							dialog.ctx = MainActivity.this;
							dialog.contentText = "请求和你Pk是否答应他的请求";
							dialog.titleText = "提示";
							dialog.leftText = "拒绝";
							dialog.rightText = "同意";
							dialog.leftListener = new ClickEvent() {
								@Override
								public void click() {
									JSONObject jsonObj = new JSONObject();
									JSONArray jsonArray = new JSONArray();
									try {
										jsonObj.put("USERID", userId);
										jsonObj.put("TAR_USERID",
												matchPk.getMatchUserId());
									} catch (Exception e) {
										e.printStackTrace();
									}
									jsonArray.put("62");
									jsonArray.put(jsonObj.toString());
									hub.Invoke("DealMsg", jsonArray,
											new HubInvokeCallback() {
												@Override
												public void OnResult(
														boolean succeeded,
														String response) {
													HNZLog.i("pkkkkkkk",
															response);
												}

												@Override
												public void OnError(
														Exception ex) {
													HNZLog.i("pkkk",
															ex.toString());
												}
											});
								}
							};
							dialog.rightListener = new ClickEvent() {
								@Override
								public void click() {
									JSONObject jsonObj = new JSONObject();
									JSONArray jsonArray = new JSONArray();
									try {
										jsonObj.put("USERID", userId);
										jsonObj.put("TAR_USERID",
												matchPk.getMatchUserId());
									} catch (Exception e) {
										e.printStackTrace();
									}
									jsonArray.put("61");
									jsonArray.put(jsonObj.toString());
									hub.Invoke("DealMsg", jsonArray,
											new HubInvokeCallback() {
												@Override
												public void OnResult(
														boolean succeeded,
														String response) {
													HNZLog.i("pkkkkkkk",
															response);
												}

												@Override
												public void OnError(
														Exception ex) {
													HNZLog.i("pkkk",
															ex.toString());
												}
											});
								}
							};
							dlgf.displayDlg(dialog);
							break;
						case 76:
							// 主动应答
							PkMessage pkMessage2 = new PkMessage();
							pkMessage2
									.setMessage(matchPk.MatchUserNickName
											+ "请求和你pk，是否答应他的请求");
							pkMessage2.setRival_Id(matchPk.MatchUserId);
							pkMessage2.setRival_Name(matchPk.MatchUserNickName);
							pkMessage2.setUserID(userId);
							pkMessage2.setMessagePhoto(matchPk
									.getMatchUserPhoto());
							pkMessage2.setState(status);
							messageHelper.insertData(pkMessage2,
									MainActivity.this);
							dialog.ctx = MainActivity.this;
							dialog.contentText = "请求和你Pk是否答应他的请求";
							dialog.titleText = "提示";
							dialog.leftText = "拒绝";
							dialog.rightText = "同意";
							dialog.leftListener = new ClickEvent() {
								@Override
								public void click() {
									JSONObject jsonObj = new JSONObject();
									JSONArray jsonArray = new JSONArray();
									try {
										jsonObj.put("USERID", userId);
										jsonObj.put("TAR_USERID",
												matchPk.getMatchUserId());
									} catch (Exception e) {
										e.printStackTrace();
									}
									jsonArray.put("72");
									jsonArray.put(jsonObj.toString());
									hub.Invoke("DealMsg", jsonArray,
											new HubInvokeCallback() {
												@Override
												public void OnResult(
														boolean succeeded,
														String response) {
													HNZLog.i("pkkkkkkk",
															response);
												}

												@Override
												public void OnError(
														Exception ex) {
													HNZLog.i("pkkk",
															ex.toString());
												}
											});
								}
							};
							dialog.rightListener = new ClickEvent() {
								@Override
								public void click() {
									JSONObject jsonObj = new JSONObject();
									JSONArray jsonArray = new JSONArray();
									try {
										jsonObj.put("USERID", userId);
										jsonObj.put("TAR_USERID",
												matchPk.getMatchUserId());
									} catch (Exception e) {
										e.printStackTrace();
									}
									jsonArray.put("71");
									jsonArray.put(jsonObj.toString());
									hub.Invoke("DealMsg", jsonArray,
											new HubInvokeCallback() {
												@Override
												public void OnResult(
														boolean succeeded,
														String response) {
													HNZLog.i("pkkkkkkk",
															response);
												}

												@Override
												public void OnError(
														Exception ex) {
													HNZLog.i("pkkk",
															ex.toString());
												}
											});
								}
							};
							dlgf.displayDlg(dialog);
							break;
						// Statuses 20000 and 20001 open PkSubjectActivity with the same extras,
						// taken from the parsed PKClientMsg. Any status not listed here is only
						// broadcast.
						case 20000:
							// 由我发起然后被同意的
							intent.putExtra("userId", userId);
							intent.putExtra("cid", matchPk.getCid());
							intent.putExtra("LimitSeconds",
									matchPk.getPKTotalSeconds());
							intent.putExtra("catName",
									matchPk.getSubCatName());
							intent.putExtra("matchPk", matchPk);
							startActivity(intent);
							break;
						case 20001:
							// 由我发起然后被同意的
							intent.putExtra("userId", userId);
							intent.putExtra("cid", matchPk.getCid());
							intent.putExtra("LimitSeconds",
									matchPk.getPKTotalSeconds());
							intent.putExtra("catName",
									matchPk.getSubCatName());
							intent.putExtra("matchPk", matchPk);
							startActivity(intent);
							break;
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// Sent for every message, parsable or not; setPackage limits delivery to receivers
				// inside this app.
				Intent i = new Intent();
				i.setAction("com.yjr.gaokaofengyun.main.receive");
				i.setPackage(getPackageName());
				i.putExtra("message", message);
				sendBroadcast(i);
			}

			@Override
			public void OnStateChanged(StateBase oldState, StateBase newState) {
				HNZLog.i("conect", oldState.getState() + " -> "
						+ newState.getState());
				// Location tracking starts only after the hub connects, and start() is called
				// again on every reconnect; each fix then uploads the position through
				// MyLocationListenner.
				if (newState.getState() == ConnectionState.Connected) {
					HNZLog.i("conect", oldState.getState()
							+ " ->11111111111 " + newState.getState());
					mLocationClient.start();
				}
			}
		};
		// The user id from the launching intent identifies this client to the hub.
		con.addHeader("UserID", userId);
		con.addHeader("Pwd", "");
		try {
			// A failure is only printed, so hub keeps whatever proxy it held before.
			hub = (HubProxy) con.CreateHubProxy("APPServerHub");
		} catch (OperationApplicationException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Static and null-checked so code without an activity reference can restart the current
	 * connection.
	 */
	public static void startSignalA() {
		if (con != null)
			con.Start();
	}

	public void stopSignalA() {

		if (con != null)
			con.Stop();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		outState.putBoolean("isConflict", isConflict);
		outState.putBoolean("account_removed", isCurrentAccountRemoved);
		super.onSaveInstanceState(outState);
	}

	/**
	 * 显示帐号在别处登录dialog
	 */
	private void showConflictDialog() {
		// The flag is set and logout happens before the dialog is built, so even when the activity
		// is finishing and no dialog shows, the session is still ended.
		isConflictDialogShow = true;
		DemoApplication.getInstance().logout(null);
		String st = getResources().getString(R.string.Logoff_notification);
		if (!MainActivity.this.isFinishing()) {
			try {
				if (conflictBuilder == null)
					conflictBuilder = new AlertDialog.Builder(MainActivity.this);
				conflictBuilder.setTitle(st);
				conflictBuilder.setMessage(R.string.connect_conflict);
				conflictBuilder.setPositiveButton(R.string.ok,
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								// The dialog cannot be cancelled, so OK is the only exit; it
								// clears the builder, finishes and opens LoginActivity.
								dialog.dismiss();
								conflictBuilder = null;
								finish();
								startActivity(new Intent(MainActivity.this,
										LoginActivity.class));
							}
						});
				conflictBuilder.setCancelable(false);
				conflictBuilder.create().show();
				// Set only after show() succeeds; it keeps onResume from calling activityResumed
				// and is written to the saved state.
				isConflict = true;
			} catch (Exception e) {
				EMLog.e(TAG,
						"---------color conflictBuilder error" + e.getMessage());
			}
		}
	}

	/**
	 * 帐号被移除的dialog
	 */
	private void showAccountRemovedDialog() {
		// Same flow as showConflictDialog, for an account removed on the server;
		// isCurrentAccountRemoved plays the role of isConflict.
		isAccountRemovedDialogShow = true;
		DemoApplication.getInstance().logout(null);
		String st5 = getResources().getString(R.string.Remove_the_notification);
		if (!MainActivity.this.isFinishing()) {
			try {
				if (accountRemovedBuilder == null)
					accountRemovedBuilder = new AlertDialog.Builder(
							MainActivity.this);
				accountRemovedBuilder.setTitle(st5);
				accountRemovedBuilder.setMessage(R.string.em_user_remove);
				accountRemovedBuilder.setPositiveButton(R.string.ok,
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
								accountRemovedBuilder = null;
								finish();
								startActivity(new Intent(MainActivity.this,
										LoginActivity.class));
							}
						});
				accountRemovedBuilder.setCancelable(false);
				accountRemovedBuilder.create().show();
				isCurrentAccountRemoved = true;
			} catch (Exception e) {
				EMLog.e(TAG, "---------color userRemovedBuilder error"
						+ e.getMessage());
			}
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		// Handles the same extras as onCreate for an instance that is already running; the
		// conflict extra takes priority.
		super.onNewIntent(intent);
		if (intent.getBooleanExtra("conflict", false)
				&& !isConflictDialogShow)
			showConflictDialog();
		else if (intent.getBooleanExtra("account_removed", false)
				&& !isAccountRemovedDialogShow)
			showAccountRemovedDialog();
	}

	/**
	 * 连接状态监听，帐号被移除或在其它设备登录时提示
	 */
	public class MyConnectionListener implements EMConnectionListener {

		@Override
		public void onConnected() {
			// Event delivery is started on a new thread only when both groups and contacts have
			// already been synced with the server.
			boolean groupSynced = HXSDKHelper.getInstance().isGroupsSyncedWithServer();
			boolean contactSynced = HXSDKHelper.getInstance().isContactsSyncedWithServer();
			if (groupSynced && contactSynced) {
				new Thread() {
					@Override
					public void run() {
						HXSDKHelper.getInstance().notifyForRecevingEvents();
					}
				}.start();
			}
		}

		@Override
		public void onDisconnected(final int error) {
			final String st1 = getResources().getString(R.string.can_not_connect_chat_server_connection);
			final String st2 = getResources().getString(R.string.the_current_network);
			// Posted to the UI thread because both handlers build and show dialogs; error codes
			// other than -1023 and -1014 are ignored.
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if (error == -1023) {
						// 显示帐号已经被移除
						showAccountRemovedDialog();
					} else if (error == -1014) {
						// 显示帐号在其他设备登陆dialog
						showConflictDialog();
					}
				}
			});
		}
	}

	/**
	 * MyGroupChangeListener
	 *
	 */
	public class MyGroupChangeListener implements EMGroupChangeListener {

		@Override
		public void onInvitationReceived(String groupId, String groupName, String inviter, String reason) {
			boolean hasGroup = false;
			// Invitations for a group that is not in the local group list are dropped without
			// notice.
			for (EMGroup group : EMGroupManager.getInstance().getAllGroups()) {
				if (group.getGroupId().equals(groupId)) {
					hasGroup = true;
					break;
				}
			}
			if (!hasGroup)
				return;

			// 被邀请
			String st3 = getResources().getString(R.string.Invite_you_to_join_a_group_chat);
			// A local incoming text message stands in for the invitation, with a random UUID as
			// its id so it cannot clash with stored ids, and it is saved before the notifier plays
			// the alert.
			EMMessage msg = EMMessage.createReceiveMessage(EMMessage.Type.TXT);
			msg.setChatType(EMMessage.ChatType.GroupChat);
			msg.setFrom(inviter);
			msg.setTo(groupId);
			msg.setMsgId(UUID.randomUUID().toString());
			msg.addBody(new TextMessageBody(inviter + " " + st3));
			// 保存邀请消息
			EMChatManager.getInstance().saveMessage(msg);
			// 提醒新消息
			HXSDKHelper.getInstance().getNotifier().viberateAndPlayTone(msg);

		}

		@Override
		public void onInvitationAccpted(String groupId, String inviter, String reason) {

		}

		@Override
		public void onInvitationDeclined(String groupId, String invitee, String reason) {

		}

		@Override
		public void onUserRemoved(String groupId, String groupName) {

		}

		@Override
		public void onGroupDestroy(String groupId, String groupName) {

		}

		@Override
		public void onApplicationReceived(String groupId, String groupName, String applyer, String reason) {
			// 用户申请加入群聊
			InviteMessage msg = new InviteMessage();
			msg.setFrom(applyer);
			msg.setTime(System.currentTimeMillis());
			msg.setGroupId(groupId);
			msg.setGroupName(groupName);
			msg.setReason(reason);
			Log.d(TAG, applyer + " 申请加入群聊：" + groupName);
			notifyNewIviteMessage(msg);
		}

		@Override
		public void onApplicationAccept(String groupId, String groupName, String accepter) {
			String st4 = getResources().getString(R.string.Agreed_to_your_group_chat_application);
			// 加群申请被同意
			EMMessage msg = EMMessage.createReceiveMessage(EMMessage.Type.TXT);
			msg.setChatType(EMMessage.ChatType.GroupChat);
			msg.setFrom(accepter);
			msg.setTo(groupId);
			msg.setMsgId(UUID.randomUUID().toString());
			msg.addBody(new TextMessageBody(accepter + " " + st4));
			// 保存同意消息
			EMChatManager.getInstance().saveMessage(msg);
			// 提醒新消息
			HXSDKHelper.getInstance().getNotifier().viberateAndPlayTone(msg);
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
				}
			});
		}

		@Override
		public void onApplicationDeclined(String groupId, String groupName, String decliner, String reason) {
			// 加群申请被拒绝，未处理
		}

	}

	@Override
	protected void onResume() {
		super.onResume();
		// When online, a new hub connection is built if none exists or the current one is not
		// running; when offline nothing is attempted until the next resume.
		if (DrasanixTools.isNetworkConnected(this)) {
			if (con != null) {
				if (!con.getCurrentState().getIsRunning()) {
					beginConnect();
					startSignalA();
				}
			} else {
				beginConnect();
				startSignalA();
			}

		}
		// The chat SDK is told the activity resumed only when the account is neither in conflict
		// nor removed.
		if (!isConflict && !isCurrentAccountRemoved) {
			EMChatManager.getInstance().activityResumed();
		}

		DemoHXSDKHelper sdkHelper = (DemoHXSDKHelper) DemoHXSDKHelper.getInstance();
		sdkHelper.pushActivity(this);
		// Registers for three event types; onStop unregisters, so events arrive only between
		// onResume and onStop.
		EMChatManager.getInstance().registerEventListener(
				this,
				new EMNotifierEvent.Event[] { EMNotifierEvent.Event.EventNewMessage,
						EMNotifierEvent.Event.EventOfflineMessage,
						EMNotifierEvent.Event.EventConversationListChanged });
		// The help-request dialog is shown on every resume, not only when a help message arrives.
		refreshUI();
	}

	@Override
	protected void onStop() {
		// Unregisters before super.onStop, mirroring the registration in onResume.
		EMChatManager.getInstance().unregisterEventListener(this);
		DemoHXSDKHelper sdkHelper = (DemoHXSDKHelper) DemoHXSDKHelper.getInstance();
		sdkHelper.popActivity(this);

		super.onStop();
	}

	// 显示求助提示框
	private void refreshUI() {
		// Wrapped in runOnUiThread because onEvent also calls this method; both dialog buttons
		// have empty handlers.
		runOnUiThread(new Runnable() {
			public void run() {
				DialogInfo dialog = new DialogInfo();
				DlgFactory dlgf = new DlgFactory();
				dialog.ctx = MainActivity.this;
				dialog.contentText = "向你发起一个求助，为他（她）解答？";
				dialog.titleText = "提示";
				dialog.leftText = "拒绝";
				dialog.rightText = "同意";
				dialog.leftListener = new ClickEvent() {
					@Override
					public void click() {
					}
				};
				dialog.rightListener = new ClickEvent() {
					@Override
					public void click() {
					}
				};
				dlgf.displayDlg(dialog);
			}

		});
	}

	/**
	 * 保存邀请等msg
	 * 
	 * @param msg
	 */
	private void saveInviteMsg(InviteMessage msg) {
		// 保存msg
		inviteMessgeDao.saveMessage(msg);
		// 未读数加1
		User user = DemoApplication.getInstance().getContactList()
				.get("item_new_friends");
		if (user.getUnreadMsgCount() == 0)
			user.setUnreadMsgCount(user.getUnreadMsgCount() + 1);
	}

	private static void setUserHearder(String username, User user) {
		String headerName = null;
		if (!TextUtils.isEmpty(user.getNick())) {
			headerName = user.getNick();
		} else {
			headerName = user.getUsername();
		}
		if (username.equals("item_new_friends")) {
			user.setHeader("");
		} else if (Character.isDigit(headerName.charAt(0))) {
			user.setHeader("#");
		} else {
			user.setHeader(HanziToPinyin.getInstance()
					.get(headerName.substring(0, 1)).get(0).target
					.substring(0, 1).toUpperCase());
			char header = user.getHeader().toLowerCase().charAt(0);
			if (header < 'a' || header > 'z') {
				user.setHeader("#");
			}
		}
	}

	/**
	 * 通知栏
	 * 
	 * @param msg
	 */
	private void notifyNewIviteMessage(InviteMessage msg) {
		// Every contact and group request goes through here: stored first, then the notifier
		// alerts with no message attached.
		saveInviteMsg(msg);
		// 提示音
		HXSDKHelper.getInstance().getNotifier().viberateAndPlayTone(null);
	}

	private InviteMessgeDao inviteMessgeDao;
	private UserDao userDao;

	/**
	 * MyContactListener 联系人变化listener
	 * 
	 */
	public class MyContactListener implements EMContactListener {
		/**
		 * Only usernames missing from the in-memory list are written to the database, but every
		 * username in the list replaces its in-memory entry.
		 */
		@Override
		public void onContactAdded(List<String> usernameList) {
			// 保存增加的联系人
			Map<String, User> localUsers = DemoApplication.getInstance()
					.getContactList();
			Map<String, User> toAddUsers = new HashMap<String, User>();
			for (String username : usernameList) {
				User user = setUserHead(username);
				if (!localUsers.containsKey(username)) {
					userDao.saveContact(user);
				}
				toAddUsers.put(username, user);
			}
			localUsers.putAll(toAddUsers);
		}

		@Override
		public void onContactDeleted(final List<String> usernameList) {
			// 被删除
			Map<String, User> localUsers = DemoApplication.getInstance()
					.getContactList();
			// Each deleted contact is removed from memory, the contact table and stored
			// invitations.
			for (String username : usernameList) {
				localUsers.remove(username);
				userDao.deleteContact(username);
				inviteMessgeDao.deleteMessage(username);
			}
			MainActivity.this.runOnUiThread(new Runnable() {
				public void run() {
					// 如果正在与此用户的聊天页面
					String st10 = getResources().getString(
							R.string.have_you_removed);
					// If a chat with a removed contact is open, it is closed after a toast naming
					// that contact.
					if (ChatActivity.activityInstance != null
							&& usernameList.contains(ChatActivity.activityInstance.getToChatUsername())) {
						Toast.makeText(
								MainActivity.this,
								ChatActivity.activityInstance.getToChatUsername() + st10, Toast.LENGTH_LONG)
								.show();
						ChatActivity.activityInstance.finish();
					}
				}
			});

		}

		@Override
		public void onContactInvited(String username, String reason) {
			// 删除此用户之前的好友邀请
			List<InviteMessage> msgs = inviteMessgeDao.getMessagesList();

			// deleteMessage is keyed by username, so any earlier friend invitation from this user
			// (an entry with no group id) is removed before the new one is stored.
			for (InviteMessage inviteMessage : msgs) {
				if (inviteMessage.getGroupId() == null
						&& inviteMessage.getFrom().equals(username)) {
					inviteMessgeDao.deleteMessage(username);
				}
			}
			// 自己封装的javabean
			InviteMessage msg = new InviteMessage();
			msg.setFrom(username);
			msg.setTime(System.currentTimeMillis());
			msg.setReason(reason);
			Log.d(TAG, username + "请求加你为好友,reason: " + reason);
			// 设置相应status
			msg.setStatus(InviteMessage.InviteMesageStatus.BEINVITEED);
			notifyNewIviteMessage(msg);

		}

		@Override
		public void onContactAgreed(String username) {
			List<InviteMessage> msgs = inviteMessgeDao.getMessagesList();
			// Does nothing if any stored invitation, group or friend, already comes from this
			// user.
			for (InviteMessage inviteMessage : msgs) {
				if (inviteMessage.getFrom().equals(username)) {
					return;
				}
			}
			// 自己封装的javabean
			InviteMessage msg = new InviteMessage();
			msg.setFrom(username);
			msg.setTime(System.currentTimeMillis());
			Log.d(TAG, username + "同意了你的好友请求");
			msg.setStatus(InviteMessage.InviteMesageStatus.BEAGREED);
			notifyNewIviteMessage(msg);

		}

		@Override
		public void onContactRefused(String username) {
			// A refusal is only logged, using the username as the log tag.
			Log.d(username, username + "拒绝了你的好友请求");
		}

	}

	/**
	 * Builds a chat User for a username and sets its index header: "item_new_friends" gets an
	 * empty header, a name starting with a digit gets "#", and otherwise the first character's
	 * pinyin initial is upper-cased, falling back to "#" when it is not a letter a–z. Example:
	 * "9abc" gets "#". The header comes from the nick if one is set, otherwise from the username.
	 */
	User setUserHead(String username) {
		User user = new User();
		user.setUsername(username);

		String headerName = null;
		if (!TextUtils.isEmpty(user.getNick())) {
			headerName = user.getNick();
		} else {
			headerName = user.getUsername();
		}
		if (username.equals("item_new_friends")) {
			user.setHeader("");
		} else if (Character.isDigit(headerName.charAt(0))) {
			user.setHeader("#");
		} else {
			user.setHeader(HanziToPinyin.getInstance()
					.get(headerName.substring(0, 1)).get(0).target
					.substring(0, 1).toUpperCase());
			char header = user.getHeader().toLowerCase().charAt(0);
			if (header < 'a' || header > 'z') {
				user.setHeader("#");
			}
		}
		return user;
	}

	public class MyLocationListenner implements BDLocationListener {

		@Override
		public void onReceiveLocation(BDLocation location) {
			// Stored and sent as longitude first, then latitude: a fix at longitude 116.4 and
			// latitude 39.9 gives "116.4,39.9".
			String gps = location.getLongitude() + "," + location.getLatitude();
			GlobalSetting.gps = gps;
			HNZLog.i("location", "纬度" + location.getLatitude() + ",经度"
					+ location.getLongitude());
			ReqParamsData reqParamsData = new ReqParamsData();
			reqParamsData.setReqParam1(userId);
			reqParamsData.setReqParam2(location.getLongitude() + ","
					+ location.getLatitude());
			// Each fix queues an op=801 request carrying the user id and position; its reply goes
			// to mHandler.
			RequestWrap req1 = new RequestWrap(MainActivity.this, mHandler,
					reqParamsData, "http://api.quizhost.example/api/app.ashx?op=801",
					801);
			ReqTaskMonitor hqtm1 = ReqTaskMonitor.getInstance();
			hqtm1.addReqTask(req1, 1);


		}

		@Override
		public void onReceivePoi(BDLocation poiLocation) {
		}
	}

	/**
	 * Handles op=801 replies: errors show a toast, and a successful reply's status is read but not
	 * acted on.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case RequestWrap.RQST_PROG_ERR:
				// 请求网络异常
				Toast.makeText(MainActivity.this, getString(R.string.net_err),
						Toast.LENGTH_SHORT).show();
				break;
			case RequestWrap.RQST_NET_NO_AVAI:
				Toast.makeText(MainActivity.this,
						getString(R.string.no_avilable_net), Toast.LENGTH_SHORT)
						.show();
				break;
			case RequestWrap.RQST_NET_ERR:
				// 服务端异常
				Toast.makeText(MainActivity.this, getString(R.string.net_err),
						Toast.LENGTH_SHORT).show();
				break;
			case RequestWrap.RQST_NOR:
				RspData rspData = (RspData) msg.obj;
				if (null == rspData) {
					// 没有数据
					Toast.makeText(MainActivity.this,
							getString(R.string.data_err), Toast.LENGTH_SHORT)
							.show();
				} else {
					rspData.getStatus();
				}
				break;

			}
		}
	};
	private PopupWindow ppwTopMenu;
	/**
	 * Replaced by the profile photo URL whenever a profile response or updatePerson arrives.
	 */
	private String headImg = "http://q.qlogo.cn/qqapp/QQ_APP_ID/USER_OPENID/100";

	static class PositionParams {

		public void setParams(int l, int t, int r, int b) {
			left = l;
			top = t;
			right = r;
			bottom = b;
		}

		int left, top, right, bottom;
	}

	/**
	 * 显示弹出框
	 * 
	 * @param view
	 *            弹出框所依附的view
	 */
	private void showPPWTopMenu(View view) {
		View contentView = getLayoutInflater()
				.inflate(R.layout.dlg_content, null);
		ppwTopMenu = new PopupWindow(contentView,
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, true);
		ppwTopMenu.setOutsideTouchable(false);
		ppwTopMenu.setTouchable(true);
		ppwTopMenu.isFocusable();

		ppwTopMenu.setOnDismissListener(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {
				colsePpwMenu();
			}
		});
		ppwTopMenu.showAtLocation(view, Gravity.TOP, 0, 0);
		ppwTopMenu.update();
	}

	/**
	 * 关闭弹出框
	 */
	private void colsePpwMenu() {
		if (ppwTopMenu != null && ppwTopMenu.isShowing()) {
			ppwTopMenu.dismiss();
			ppwTopMenu = null;

		}
	}

	@Override
	public void onEvent(EMNotifierEvent event) {
		switch (event.getEvent()) {
		case EventNewMessage:
			EMMessage message = (EMMessage) event.getData();
			// 提示新消息
			HNZLog.e("ddddd", message.toString());
			// getMessageDigest is the text that the help-request marker is searched for below.
			String premessage = getMessageDigest(message, this);

			try {
				// If the optional "user" attribute names the sender and has a non-empty avatar,
				// the sender is saved as a contact. Every exception is swallowed so that a missing
				// attribute does not stop the marker check.
				JSONObject userjson = message.getJSONObjectAttribute("user");
				if (userjson != null) {
					HNZLog.e("Attribute  ", userjson.toString());
					String url = userjson.getString("avatar");
					String username = userjson.getString("username");
					String nickname = userjson.getString("nickname");
					User user2 = new User();
					user2.setNick(nickname);
					user2.setUsername(username);

					if (!TextUtils.isEmpty(url)
							&& username.equals(message.getFrom())) {
						user2.setAvatar(url);

						UserDao userDao = new UserDao(MainActivity.this);
						userDao.saveContact(user2);
					}
				}
			} catch (Exception e) {
			}

			// Matches the literal marker "[^*^]" anywhere in the digest; the brackets, carets and
			// asterisk are escaped so they are not read as regex syntax.
			String pat = "(\\[\\^\\*\\^\\])";
			Pattern p = Pattern.compile(pat);
			Matcher m = p.matcher(premessage);
			if (m.find()) {
				try {
					JSONObject userjson = message.getJSONObjectAttribute("user");
					PkMessage pkMessage = new PkMessage();
					if (userjson != null) {
						String url = userjson.getString("avatar");

						String nickname = userjson.getString("nickname");
						pkMessage.setMessage(nickname
								+ "向你发起一个求助，为他（她）解答？");
						pkMessage.setRival_Id(message.getFrom());
						pkMessage.setRival_Name(nickname);
						pkMessage.setUserID(userId);
						pkMessage.setMessagePhoto(url);
						// State 101 marks the stored message as a help request, separate from the
						// PK statuses kept by the hub handler.
						pkMessage.setState(101);// 代表求助
					}

					messageHelper.insertData(pkMessage, MainActivity.this);
				} catch (EaseMobException e) {
					e.printStackTrace();
				} catch (JSONException e) {
					e.printStackTrace();
				}
				refreshUI();
			}

			break;
		case EventOfflineMessage: {

			break;
		}

		case EventConversationListChanged:
			break;
		default:
			break;
		}
	}

}
