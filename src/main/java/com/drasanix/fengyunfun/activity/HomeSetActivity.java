/*
 * Shows and edits the signed-in user's profile. On creation it asks the server for the profile of
 * the `userId` passed in the intent, and `mHandler` fills the fields and caches the profile
 * through `PersonInfoHelper`. Rows open pickers: the sex and year dialogs, and the school and
 * course-type activities. Their choices come back through listeners or `onActivityResult` and are
 * kept in fields such as `schoolId`, `sexStr` and `yearOfAdmission`. The check button sends those
 * fields plus the edited text as an update, which happens only once a profile has arrived. A new
 * head image from the camera or gallery is shown at once and uploaded as base64, with
 * `mUploadHandler` taking the reply; logout clears stored user data and opens the login screen.
 */
package com.drasanix.fengyunfun.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.easemob.EMCallBack;
import com.drasanix.data.PersonInfoHelper;
import com.drasanix.modle.PersonInfo;
import com.drasanix.myview.CircularImage;
import com.drasanix.tools.DrasanixTools;
import com.drasanix.tools.HNZLog;
import com.drasanix.tools.PopeDialog;
import com.drasanix.tools.SDCardHelper;
import com.drasanix.tools.SaveMediaFile;
import com.drasanix.tools.Tp_Tools;
import com.evnoza.req.ReqTaskMonitor;
import com.evnoza.req.RequestWrap;
import com.evnoza.req.RspData;
import com.evnoza.req.param.UpdateUserInfoReq;
import com.evnoza.req.param.UploadImgReq;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;

public class HomeSetActivity extends Activity {
	/**
	 * Request codes for startActivityForResult; onActivityResult switches on them, so each value
	 * must stay distinct.
	 */
	public static final int REQUEST_CODE_COURSETYPE= 1;
	public static final int REQUEST_CODE_TAKE_PICTURE= 2;
	public static final int REQUEST_PHOTO = 3;
	public static final int REQUEST_CODE_SCHOOL = 4;
	private CircularImage headImg;
	private EditText textPersonNick;
	// 性别、入学年份选择对话框
	private AlertDialog dialog = null;
	private ImageButton backBtn;
	private ImageButton setBtn;
	private RelativeLayout editHead;
	
	private LinearLayout personNick;
	private int screenWidth;

	private LinearLayout personSchool;
	private LinearLayout personWenli;

	private TextView topTitle;
	private TextView textpersonSex;
	private TextView textpersonSchool;
	private TextView textpersonWenli;

	private LinearLayout personSex;
	private LinearLayout personyearOfAdmission;
	private TextView textpersonyearOfAdmission;
	private EditText person_QQ;
	private EditText person_phone;
	
	private Button exit_login;
	
	/**
	 * 1 for male and 2 for female, as set by the sex dialog's two listeners, and passed to that
	 * dialog as the current choice; it starts at 1 and is not read from the fetched profile.
	 */
	private int sex=1;
	/**
	 * Target file for the current head image; it is set before the camera starts so the result
	 * branch can read the photo back, and it is replaced on each gallery pick.
	 */
	private File file;
	private String userId;
	private PersonInfo personInfo;
	private PersonInfoHelper personHelper;
	private ProgressDialog progressDialog;
	/**
	 * schoolId, yearOfAdmission and sexStr hold the values the save request sends; they are loaded
	 * from the fetched profile and overwritten by the pickers, while nickname, QQ and phone are
	 * read from their text fields at save time.
	 */
	private String schoolId;
	private String yearOfAdmission;
	private String sexStr;
	private Uri imageUri;

	/**
	 * Receives replies for both the profile fetch and the profile update, since both requests are
	 * created with this handler; the three error codes only show a toast.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {

			switch (msg.what) {
			case RequestWrap.RQST_PROG_ERR:
				Toast.makeText(HomeSetActivity.this, getString(R.string.net_err),
						Toast.LENGTH_SHORT).show();
				break;
			case RequestWrap.RQST_NET_NO_AVAI:
				Toast.makeText(HomeSetActivity.this,
						getString(R.string.no_avilable_net),
						Toast.LENGTH_SHORT).show();
				break;
			case RequestWrap.RQST_NET_ERR:
				Toast.makeText(HomeSetActivity.this, getString(R.string.net_err),
						Toast.LENGTH_SHORT).show();
				break;
			case RequestWrap.RQST_NOR:// 成功
				RspData data = (RspData) msg.obj;
				if (data == null) {
					Toast.makeText(HomeSetActivity.this,
							getString(R.string.data_err), Toast.LENGTH_SHORT)
							.show();
				} else {
					// A non-null personInfo is what enables the save button and the course-type
					// row.
					personInfo = data.getPersonInfo();
					if (personInfo != null) {
						textPersonNick.setText(personInfo.getNickName());
						textpersonSex.setText(personInfo.getSex());
						sexStr=personInfo.getSex();
						textpersonWenli.setText(personInfo.getDefaultCourseTypeName());
						yearOfAdmission=personInfo.getEnrolDate();
						textpersonyearOfAdmission.setText(yearOfAdmission);
						schoolId=personInfo.getSchoolID();
						textpersonSchool.setText(personInfo.getSchoolName());
						person_QQ.setText(personInfo.getQq());
						person_phone.setText(personInfo.getPhoneNumber());
						ImageLoader.getInstance().displayImage(personInfo.getPhotoFileName(), headImg, options);
						
						// 如果不为空插入数据库
						personHelper.insertData(personInfo, HomeSetActivity.this);
					}
					
					// Status 0 leads to RESULT_OK and the success toast whichever request produced
					// the reply, so the caller sees RESULT_OK when this activity finishes.
					int state=data.getStatus();
					if (state==0) {
						setResult(Activity.RESULT_OK);
						Toast.makeText(HomeSetActivity.this, "用户信息修改成功", Toast.LENGTH_LONG).show();
					}
				}
				break;
			}
		}
	};
	
	/**
	 * Handles the head-image upload reply; on a non-zero status it requests the profile again
	 * through mHandler, so the fields and head image are reset to what the server holds instead of
	 * the picture shown locally.
	 */
	private Handler mUploadHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {

			switch (msg.what) {
			case RequestWrap.RQST_PROG_ERR:
				Toast.makeText(HomeSetActivity.this, getString(R.string.net_err),
						Toast.LENGTH_SHORT).show();
				break;
			case RequestWrap.RQST_NET_NO_AVAI:
				Toast.makeText(HomeSetActivity.this,
						getString(R.string.no_avilable_net),
						Toast.LENGTH_SHORT).show();
				break;
			case RequestWrap.RQST_NET_ERR:
				Toast.makeText(HomeSetActivity.this, getString(R.string.net_err),
						Toast.LENGTH_SHORT).show();
				break;
			case RequestWrap.RQST_NOR:// 成功
				RspData data = (RspData) msg.obj;
				if (data == null) {
					Toast.makeText(HomeSetActivity.this,
						getString(R.string.data_err), Toast.LENGTH_SHORT)
						.show();
				} else {
					int state=data.getStatus();
					if (state==0) {
						Toast.makeText(HomeSetActivity.this, "头像修改成功", Toast.LENGTH_LONG).show();
						setResult(Activity.RESULT_OK);
					}else{
						Toast.makeText(HomeSetActivity.this, "修改失败请重试", Toast.LENGTH_LONG).show();
					
						// 重新获取用户信息
						RequestWrap req = new RequestWrap(HomeSetActivity.this,
								mHandler, userId, "http://api.edu-service.example/api/app.ashx?op=18",
								18);
						// 添加请求
						ReqTaskMonitor monitor = ReqTaskMonitor.getInstance();
						monitor.addReqTask(req, 1);
					}
				}
			}
		};
	};
	
	/** 加载图片 */
	private DisplayImageOptions options;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.home_set_activity);
		backBtn = (ImageButton) findViewById(R.id.back);
		backBtn.setImageResource(R.drawable.back_background);
		setBtn = (ImageButton) findViewById(R.id.top_right);
		setBtn.setImageResource(R.drawable.sure_bg);
		topTitle = (TextView) findViewById(R.id.top_title);
		topTitle.setText("设置");
		
		// The profile shown and saved belongs to this id, and its first four characters prefix
		// uploaded image names.
		userId=getIntent().getStringExtra("userId");
		
		// Width in pixels, passed to the sex and year dialogs for sizing.
		screenWidth = getWindowManager().getDefaultDisplay().getWidth();

		editHead = (RelativeLayout) findViewById(R.id.edit_head_img);
		personNick = (LinearLayout) findViewById(R.id.person_setting_nickname);
		personSex = (LinearLayout) findViewById(R.id.person_setting_sex);//性别
		personSchool = (LinearLayout) findViewById(R.id.person_setting_school);
		personyearOfAdmission = (LinearLayout) findViewById(R.id.person_setting_year_of_admission);
		personWenli = (LinearLayout) findViewById(R.id.person_setting_wenli);
		
		// 头像
		 headImg = (CircularImage) findViewById(R.id.person_setting_head_img );
		
		textPersonNick=(EditText) findViewById(R.id.person_nick_name);
		textpersonSex = (TextView) findViewById(R.id.person_sex);
		textpersonSchool = (TextView) findViewById(R.id.person_school);
		textpersonyearOfAdmission = (TextView) findViewById(R.id.person_year_of_admission);
		textpersonWenli = (TextView) findViewById(R.id.person_wenli);
		person_QQ = (EditText) findViewById(R.id.person_QQ);
		person_phone = (EditText) findViewById(R.id.person_phone);
		exit_login=(Button) findViewById(R.id.exit_login);
		personHelper=new PersonInfoHelper(this);
		
		// Every clickable row shares one listener that dispatches on the view id.
		backBtn.setOnClickListener(onClick);
		setBtn.setOnClickListener(onClick);
		editHead.setOnClickListener(onClick);
		personSex.setOnClickListener(onClick);
		personNick.setOnClickListener(onClick);
		personSchool.setOnClickListener(onClick);
		personWenli.setOnClickListener(onClick);
		personyearOfAdmission.setOnClickListener(onClick);
		exit_login.setOnClickListener(onClick);
		
		options = new DisplayImageOptions.Builder().cacheInMemory(true) // 设置下载的图片是否缓存在内存中
				.cacheOnDisk(true) // 设置下载的图片是否缓存在SD卡中
				.considerExifParams(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.build();
		  HNZLog.i("fdddddddddddd", userId);
		// 获取用户信息
		RequestWrap req = new RequestWrap(HomeSetActivity.this, mHandler, userId, "http://api.edu-service.example/api/app.ashx?op=18",
					18);
		// 添加请求
		ReqTaskMonitor monitor = ReqTaskMonitor.getInstance();
		// The reply arrives in mHandler as RQST_NOR carrying RspData, or as one of the error
		// codes.
		monitor.addReqTask(req, 1);

		// Registers with the application object, whose exit() is called after a successful logout.
		DemoApplication.getInstance().addActivity(this);
	}
	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Each case matches a request code this class passes to startActivityForResult.
		switch (requestCode) {
		case REQUEST_CODE_COURSETYPE:
			// A null intent leaves the shown value unchanged; the course type is only displayed
			// here and is not part of the save request.
			if (data != null) {
				String courseTypeName = data.getStringExtra("courseTypeName");
				textpersonWenli.setText(courseTypeName);
			}
			break;
		case REQUEST_CODE_TAKE_PICTURE:
			// file is null if it was not set before this result arrived, for example after the
			// activity was recreated while the camera ran; both that case and a cancelled capture
			// skip the upload.
			if (resultCode != RESULT_OK || file == null) {
				break;
			}
			if (SDCardHelper.isSDCardMounted()) {
				String filePath = file.getAbsolutePath();
				if (filePath != null && !filePath.equals("")) {
					Bitmap bm=null;
					// The photo the camera wrote into file is decoded back to a bitmap, shown
					// immediately, then sent as base64 text.
					bm = Tp_Tools.decodeFile(filePath, 480, 800,
							file.getAbsolutePath());
					
					headImg.setImageBitmap(bm);
					UploadImgReq uploadImgReq = new UploadImgReq();
					uploadImgReq.setUserId(userId);
					uploadImgReq.setData(DrasanixTools.bitmapToBase64(bm));
					// The name is the first four characters of userId, then the time string, then
					// .jpg; for userId "abcd9876" it starts with "abcd".
					uploadImgReq.setFileName(userId.substring(0, 4)+DrasanixTools.getMillTimeStr()+".jpg");
					HNZLog.i("dddd", uploadImgReq.toString());
					
					RequestWrap reqTake = new RequestWrap(this, mUploadHandler, uploadImgReq, "http://api.edu-service.example/api/app.ashx?op=4",
							4);
					ReqTaskMonitor monitorTake = ReqTaskMonitor.getInstance();
					monitorTake.addReqTask(reqTake, 1);
				}
			} else {
				Toast.makeText(this, "未找到存储卡，无法存储照片！", Toast.LENGTH_LONG).show();
			}
			break;
			
		// resultCode is not checked here; any exception in the block, including one from a null
		// intent or cursor, is caught and printed, which leaves the current image and sends
		// nothing.
		case REQUEST_PHOTO:
			// 处理从相册选择的图片
			getContentResolver();
			try {
				
				Uri originalUri = data.getData(); // 获得图片的uri
				String[] proj = { MediaStore.Images.Media.DATA };
				// 好像是android多媒体数据库的封装接口，具体的看Android文档
				Cursor cursor = managedQuery(originalUri, proj, null, null, null);
				// 按我个人理解 这个是获得用户选择的图片的索引值
				int column_index = cursor
						.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
				// 将光标移至开头 ，这个很重要，不小心很容易引起越界
				cursor.moveToFirst();
				
				String path = cursor.getString(column_index);
				// 将图片显示到界面上
				file=SaveMediaFile.getOutputMediaFileUri(SaveMediaFile.MEDIA_TYPE_IMAGE);
				Bitmap bm = null;
				bm = Tp_Tools.decodeFile(path, 480, 800,
						file.getAbsolutePath());
				headImg.setImageBitmap(bm);
				UploadImgReq uploadImgReq = new UploadImgReq();
				uploadImgReq.setUserId(userId);
				uploadImgReq.setData(DrasanixTools.bitmapToBase64(bm));
				uploadImgReq.setFileName(userId.substring(0, 4)+DrasanixTools.getMillTimeStr()+".jpg");
				
				RequestWrap reqTake = new RequestWrap(this, mUploadHandler, uploadImgReq, "http://api.edu-service.example/api/app.ashx?op=4",
						4);
				ReqTaskMonitor monitorTake = ReqTaskMonitor.getInstance();
				monitorTake.addReqTask(reqTake, 1);

			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case REQUEST_CODE_SCHOOL:
			if (data != null) {
				// Keeping the returned schoolId makes a later save send the newly chosen school
				// rather than the fetched one.
				schoolId = data
						.getStringExtra("schoolId");
				String schoolName = data
						.getStringExtra("schoolName");
				textpersonSchool.setText(schoolName);
			}
			break;
		}
	}

	/**
	 * Shows a bottom sheet with take-photo, gallery and close options; each option dismisses the
	 * dialog after acting.
	 */
	private void chooseDialog() {

		final AlertDialog addPhotoDialog = new AlertDialog.Builder(this).create();
		// show() comes before setContentView because an AlertDialog installs its own content when
		// first shown, which would replace a view set earlier.
		addPhotoDialog.show();

		View tempView = getLayoutInflater().inflate(
				R.layout.select_photo_test, null);

		tempView.findViewById(R.id.takepht).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// 调用摄像头拍摄照片
						if (DrasanixTools.isHasSdcard()) {
							
							//创建文件  
							file=SaveMediaFile.getOutputMediaFileUri(SaveMediaFile.MEDIA_TYPE_IMAGE);
							//指定intent对应的条件  
							Intent intent=new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
							//MediaStore.EXTRA_OUTPUT用来指定照片的保存位置  
							intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
							imageUri=Uri.fromFile(file);
							startActivityForResult(intent, REQUEST_CODE_TAKE_PICTURE);
						} else {
							Toast.makeText(HomeSetActivity.this, "请插入sd卡", Toast.LENGTH_LONG).show();
						}
						addPhotoDialog.dismiss();
					}
				});

		tempView.findViewById(R.id.openglry).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// 打开相册选择照片

						Intent getImage = new Intent(Intent.ACTION_GET_CONTENT);
						// ACTION_GET_CONTENT with an image type and the openable category lets a
						// picker app return an image URI, handled under REQUEST_PHOTO.
						getImage.addCategory(Intent.CATEGORY_OPENABLE);
						getImage.setType("image/*");
						startActivityForResult(Intent.createChooser(getImage,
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

		// The sheet is stretched to the full display width and anchored to the bottom with the
		// bottom_dlg animation.
		Display display = getWindowManager().getDefaultDisplay();
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				display.getWidth(), LinearLayout.LayoutParams.WRAP_CONTENT);
		addPhotoDialog.setContentView(tempView, params);
		Window window = addPhotoDialog.getWindow();
		window.setGravity(Gravity.BOTTOM);
		window.setWindowAnimations(R.style.bottom_dlg);

	}

	/**
	 * Message codes for prgProccessor: OPEN_FLG shows the avatar-upload message, OPEN_FLG1 the
	 * save message, and CLOSE_FLG hides the dialog.
	 */
	private final int OPEN_FLG = 1;
	private final int CLOSE_FLG = 2;
	private final int OPEN_FLG1 = 3;

	/**
	 * Each open code builds a new ProgressDialog and overwrites the field, so CLOSE_FLG dismisses
	 * only the most recently opened one.
	 */
	private Handler prgProccessor = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case OPEN_FLG:
				progressDialog = new ProgressDialog(HomeSetActivity.this);
				progressDialog.setMessage("正在上传头像，请稍后...");
				progressDialog.show();
				break;
			case OPEN_FLG1:
				progressDialog = new ProgressDialog(HomeSetActivity.this);
				progressDialog.setMessage("正在保存您的修改，请稍后...");
				progressDialog.show();
				break;
			case CLOSE_FLG:
				if (progressDialog != null && progressDialog.isShowing()) {
					progressDialog.dismiss();
				}
				break;
			}
		}
	};

	View.OnClickListener onClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.back:
				// 返回
				finish();
				break;
			case R.id.edit_head_img:
				// 编辑头像
				chooseDialog();
				break;
			case R.id.person_setting_sex:
				// 性别
				dialog = PopeDialog.createAlertSexDialog(HomeSetActivity.this,
						sex, screenWidth, "头像", new View.OnClickListener() {
							public void onClick(View v) {
								textpersonSex.setText("男");
								sexStr="男";
								sex = 1;
								dialog.dismiss();
							}
						}, new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								textpersonSex.setText("女");
								sexStr="女";
								sex = 2;
								dialog.dismiss();
								
							}
						});
				break;
			case R.id.person_setting_school:
				// 学校
				Intent schooloIntent = new Intent(HomeSetActivity.this,
						ChooseShoolActivity.class);
				startActivityForResult(schooloIntent, HomeSetActivity.REQUEST_CODE_SCHOOL);
				break;
			case R.id.person_setting_year_of_admission:
				// 入学年份
				dialog = PopeDialog.createAlertBirthdayDialog(
						HomeSetActivity.this, yearOfAdmission,
						screenWidth, new View.OnClickListener() {
							public void onClick(View v) {
								yearOfAdmission = PopeDialog
										.getAllCode();
								textpersonyearOfAdmission
										.setText(yearOfAdmission);
								dialog.dismiss();
							}
						});
				break;
			case R.id.person_setting_wenli:
				// 文理
				if (personInfo != null) {
					Intent resultIntent = new Intent(HomeSetActivity.this,
							ChooseWenliActivity.class);
					resultIntent.putExtra("from", 1);
					resultIntent.putExtra("userId", personInfo.getUserId());
					resultIntent.putExtra("headImg", personInfo.getPhotoFileName());
					resultIntent.putExtra("nickName", personInfo.getNickName());
					startActivityForResult(resultIntent,
							HomeSetActivity.REQUEST_CODE_COURSETYPE);
				}
				break;
			
			case R.id.exit_login:
				//退出账号
				logout();
				break;
				
			case R.id.top_right:
				//保存修改
				UpdateUserInfoReq updateReq=new UpdateUserInfoReq();
				// Without a fetched profile nothing is sent; QQ and phone are trimmed, the
				// nickname is sent as typed, and the reply goes to mHandler, which refreshes the
				// fields and reports status 0 as success.
				if (personInfo!=null) {
					updateReq.setEnrollDate(yearOfAdmission);
					updateReq.setSchoolId(schoolId);
					updateReq.setSex(sexStr);
					updateReq.setUserId(userId);
					updateReq.setUserName(textPersonNick.getText().toString());
					
					updateReq.setQq(person_QQ.getText().toString().trim());
					updateReq.setPhone(person_phone.getText().toString().trim());
					
					RequestWrap req = new RequestWrap(
							HomeSetActivity.this, mHandler,
							updateReq, "http://api.edu-service.example/api/app.ashx?op=30",
							30);
					// 添加请求
					ReqTaskMonitor monitor = ReqTaskMonitor
							.getInstance();
					monitor.addReqTask(req, 1);
					
				}
				break;
				
			}
		}
	};
	/**
     * 退出登录
     */
    void logout() {
    	// The dialog cannot be dismissed by touching outside it, so it stays up while logout runs.
    	final ProgressDialog pd = new ProgressDialog(this);
        String st = getResources().getString(R.string.Are_logged_out);
        pd.setMessage(st);
        pd.setCanceledOnTouchOutside(false);
        pd.show();

        DemoApplication.getInstance().logout(new EMCallBack() {
            
            @Override
            public void onSuccess() {
                // The success work is posted to the UI thread because dismissing the dialog and
                // starting an activity must happen there, and the callback is not assumed to run
                // on it.
                runOnUiThread(new Runnable() {
                    public void run() {
                        pd.dismiss();
                        // 清空本地数据
                        SharedPreferences spf=getSharedPreferences("userInfo",Activity.MODE_PRIVATE);
                    	// Clearing the userInfo preferences removes every key stored in that file
                    	// before the login screen is started.
                    	SharedPreferences.Editor edit=spf.edit();
                    	edit.clear();
                    	edit.commit();
                    	
                    	startActivity(new Intent(HomeSetActivity.this, LoginActivity.class));
                        DemoApplication.getInstance().exit();
                    }
                });
            }
            
            @Override
            public void onProgress(int progress, String status) {
                
            }
            
            @Override
            public void onError(int code, String message) {
               
            }
        });
    }
}
