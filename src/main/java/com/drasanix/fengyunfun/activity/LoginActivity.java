/*
 * Runs the third-party sign-in screen: unless a saved user id is found and the chat session is
 * still logged in, it lets the user authorize through Sina Weibo, QQ or WeChat. The chosen
 * platform's listener copies the token and profile into the shared loginReq and posts arg1 = 1 to
 * handler, which shows a progress dialog and queues the request to the app server. loginHandler
 * takes the server reply, stores the user id and profile, then logs into the chat server as "a" +
 * userId. Once that succeeds, the user is routed to course-type selection, the daily sign-in
 * screen or the main screen. All progress dialogs are opened and closed through prgProccessor.
 */
package com.drasanix.fengyunfun.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chatuidemo.DemoHXSDKHelper;
import com.drasanix.data.PersonInfoHelper;
import com.drasanix.modle.PersonInfo;
import com.drasanix.tools.DrasanixTools;
import com.drasanix.tools.GlobalSetting;
import com.drasanix.tools.HNZLog;
import com.drasanix.tools.MySharePreferences;
import com.evnoza.req.ReqTaskMonitor;
import com.evnoza.req.RequestWrap;
import com.evnoza.req.RspData;
import com.evnoza.req.param.LoginReq;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

/**----------------------------------------------------
 * 登录界面
 *----------------------------------------------------*/
public class LoginActivity extends Activity {
    /**
     * Log tag used by loginHandler and the WeChat listener.
     */
    private final String TAG = "Login";
    private Button login;
    private ImageView sinaLogin ;
    private ImageView qqLogin ;
    private ImageView wxLogin ;
    private ImageView renrenLogin ;
    /**
     * Preferences file "userInfo". It holds the "userId" key, which is read in onCreate and
     * written after a successful server login.
     */
    private SharedPreferences spf ;

    /**
     * Takes one of two paths. With a saved user id and a live chat login, it never inflates the
     * layout; it routes straight on and finishes. Otherwise it builds the login screen and
     * initialises the SDK, the request object and the person helper that the later callbacks
     * depend on.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        spf = getSharedPreferences("userInfo", MODE_PRIVATE);
        String userId = spf.getString("userId",null);
        // Both conditions must hold. A stored id without an active chat login still shows the
        // login screen, so the user signs in again.
        if(userId != null && DemoHXSDKHelper.getInstance().isLogined()){
            GlobalSetting.userID = userId ;
            //判断当前日期是否已签到过
            SharedPreferences spf = getSharedPreferences("login_reward", MODE_PRIVATE);
            String day = DrasanixTools.getTimeStr();
            // The flag key is userId, "-", then the day string. For user "1001" on day string D
            // the key is "1001-D". A missing key counts as not yet signed in today.
            boolean isReceive = spf.getBoolean(userId+"-"+day, false);
            if(isReceive){
                //直接登陆到应用
                Intent intent = new Intent(LoginActivity.this, MainActivity.class) ;
                intent.putExtra("userId", userId) ;
                startActivity(intent) ;
                finish() ;
            } else{
                //登录签到再进应用
                Intent intent = new Intent(LoginActivity.this, SignActivity.class) ;
                intent.putExtra("userId", userId) ;
                startActivity(intent) ;
                finish() ;
            }
        } else{
            setContentView(R.layout.login_activity);

            sinaLogin = (ImageView)findViewById(R.id.sina_login) ;
            qqLogin = (ImageView)findViewById(R.id.qq_login) ;
            wxLogin = (ImageView)findViewById(R.id.weixin_login) ;
            // renrenLogin gets the shared onClick listener, but onClick has no case for its id, so
            // a click on it does nothing.
            renrenLogin = (ImageView)findViewById(R.id.renren_login) ;
            //初始化
            ShareSDK.initSDK(this);
            // 初始化
            loginReq = new LoginReq();

            // All four buttons share one listener, which tells them apart by view id.
            sinaLogin.setOnClickListener(onClick);
            qqLogin.setOnClickListener(onClick);
            wxLogin.setOnClickListener(onClick);
            renrenLogin.setOnClickListener(onClick);

            //友盟
            MobclickAgent.updateOnlineConfig(this);

            // Created only on this branch. loginHandler uses it when the server returns a profile.
            personHelper = new PersonInfoHelper(this) ;
        }

    }

    /**
     * Umeng page and session statistics for this screen. onPause ends what this starts, so the
     * calls must stay paired.
     */
    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("LoginActivity"); //统计页面
        MobclickAgent.onResume(this);
    }

    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("LoginActivity");
        MobclickAgent.onPause(this);
    }

    /**
     * Chat account name. It is built as "a" + server user id before the chat login, and is saved
     * to DemoApplication only if that login succeeds.
     */
    private String currentUsername = "";
    /**
     * Fixed chat password used for every account in the chat login and stored with the user name
     * on success.
     */
    private String currentPassword = "123456";
    /**
     * Receives the platform listener results on the thread that built the activity. It switches on
     * arg1, not what: 1 means authorization finished and loginReq is filled, 2 means error, 3
     * means cancel.
     */
    private Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.arg1) {
                case 1: { // 成功
                    // Shows the "logging in" dialog before the request is queued. Every exit of
                    // loginHandler posts CLOSE_FLG to dismiss it.
                    prgProccessor.sendEmptyMessage(OPEN_FLG1);
                    String url = "http://www.server.example/api/app.ashx?op=0" ;
                    // Wraps the loginReq that the completing listener just filled, with
                    // loginHandler as the reply target, and hands it to the shared task monitor.
                    RequestWrap wrap = new RequestWrap(LoginActivity.this, loginHandler, loginReq, url, 0) ;
                    ReqTaskMonitor.getInstance().addReqTask(wrap,1);
                    break;
                }
                case 2: // 失败
                    Toast.makeText(LoginActivity.this, "登录失败", Toast.LENGTH_SHORT).show();
                    break;
                case 3: // 取消
                    Toast.makeText(LoginActivity.this, "取消登录", Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    };

    // 登录请求结果处理
    private Handler loginHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            // Switches on what. The codes come from RequestWrap and each path closes the progress
            // dialog. The success path closes it only after the chat login finishes.
            switch (msg.what) {
                case RequestWrap.RQST_PROG_ERR:
                    Toast.makeText(LoginActivity.this,getString(R.string.net_err),Toast.LENGTH_SHORT).show();
                    prgProccessor.sendEmptyMessage(CLOSE_FLG);
                    break;
                case RequestWrap.RQST_NET_NO_AVAI:
                    Toast.makeText(LoginActivity.this,getString(R.string.no_avilable_net),Toast.LENGTH_SHORT).show();
                    prgProccessor.sendEmptyMessage(CLOSE_FLG);
                    break;
                // A network error and any unknown code share this branch, which shows the generic
                // network error toast.
                case RequestWrap.RQST_NET_ERR:
                default:
                    Toast.makeText(LoginActivity.this,getString(R.string.net_err),Toast.LENGTH_SHORT).show();
                    prgProccessor.sendEmptyMessage(CLOSE_FLG);
                    break;
                // A normal reply carries an RspData in obj. A null obj or a null profile counts as
                // a failed login.
                case RequestWrap.RQST_NOR: {
                    HNZLog.i(TAG, "RQST_NOR");
                    RspData rspData = (RspData) msg.obj ;
                    if(rspData == null){
                        Toast.makeText(LoginActivity.this,getString(R.string.data_err),Toast.LENGTH_SHORT).show();
                        prgProccessor.sendEmptyMessage(CLOSE_FLG);
                    } else{
                        // Kept in a field because the chat callback reads it later to route the
                        // user.
                        userInfo = rspData.getPersonInfo() ;
                        if(userInfo!=null) {
                            //用户信息写进GlobalSetting.userID
                            GlobalSetting.userID = userInfo.getUserId();
                            //保存数据到sp
                            {
                                // Saving the id here lets onCreate skip this screen on the next
                                // launch, provided the chat login is also still active.
                                SharedPreferences.Editor editor = spf.edit();
                                editor.putString("userId", userInfo.getUserId());
                                editor.commit();
                            }
                            //保存用户基本数据
                            {
                                // The profile is stored locally before the chat login starts.
                                personHelper.insertData(userInfo, LoginActivity.this);
                                // For example, server id "1001" gives the chat name "a1001".
                                currentUsername = "a" + userInfo.getUserId();
                                DemoApplication.currentUserNick = userInfo.getUserId();
                                //登陆环信
                                progressShow = true ;
                                System.currentTimeMillis();
                                // This login is asynchronous, so nothing after it in this branch
                                // waits for it. Routing happens in onSuccess.
                                EMChatManager.getInstance().login(currentUsername, currentPassword, new EMCallBack() {

                                    @Override
                                    public void onSuccess() {
                                        // Saves the chat credentials, closes the dialog and then
                                        // routes the user.
                                        if(progressShow){
                                            DemoApplication.getInstance().setUserName(currentUsername);
                                            DemoApplication.getInstance().setPassword(currentPassword);

                                            // The dialog is only dismissed while the activity is
                                            // not already finishing.
                                            if (!isFinishing()) {
                                                prgProccessor.sendEmptyMessage(CLOSE_FLG);
                                            }
                                            // 进入主界面
                                            //判断用户是否选择过文理科
                                            if(!TextUtils.isEmpty(userInfo.getDefaultCourseTypeID())){
                                                GlobalSetting.courseTypeId = userInfo.getDefaultCourseTypeID() ;
                                                MySharePreferences mspf = new MySharePreferences(LoginActivity.this) ;
                                                mspf.saveCourseType(userInfo.getDefaultCourseTypeID(),userInfo.getDefaultCourseTypeName());

                                                //判断当前日期是否已签到过
                                                SharedPreferences spf = getSharedPreferences("login_reward", MODE_PRIVATE);
                                                String day = DrasanixTools.getTimeStr();
                                                boolean isReceive = spf.getBoolean(userInfo.getUserId()+"-"+day, false);
                                                // Already signed in today goes to MainActivity;
                                                // otherwise the user goes to SignActivity first.
                                                // Each path passes the user id as the "userId" extra
                                                // and finishes this screen.
                                                if(isReceive){
                                                    //直接登陆到应用
                                                    Intent intent = new Intent(LoginActivity.this, MainActivity.class) ;
                                                    intent.putExtra("userId",userInfo.getUserId());
                                                    startActivity(intent) ;
                                                    finish() ;
                                                } else{
                                                    //登录签到再进应用
                                                    Intent intent = new Intent(LoginActivity.this, SignActivity.class) ;
                                                    intent.putExtra("userId",userInfo.getUserId());
                                                    startActivity(intent) ;
                                                    finish() ;
                                                }
                                            } else{
                                                //选择文理
                                                Intent i = new Intent(LoginActivity.this,
                                                        ChooseWenliActivity.class);
                                                // The chooser screen also gets the avatar file name
                                                // and nickname from the server profile.
                                                i.putExtra("userId",userInfo.getUserId());
                                                i.putExtra("headImg",userInfo.getPhotoFileName());
                                                i.putExtra("nickName",userInfo.getNickName());
                                                startActivity(i);
                                                finish();
                                            }
                                        }

                                    }

                                    @Override
                                    public void onProgress(int progress, String status) {

                                    }

                                    @Override
                                    public void onError(final int code, final String message) {
                                        // A chat login error only closes the dialog. The user
                                        // stays on this screen and can tap a platform again.
                                        if(progressShow)
                                            prgProccessor.sendEmptyMessage(CLOSE_FLG);
                                    }
                                });
                            }
                            // Ends the RQST_NOR case once the chat login has been started.
                            break ;
                        } else{
                            // The server replied but carried no profile; this is treated as a
                            // login failure.
                            Toast.makeText(LoginActivity.this, "登录失败", 2000).show();
                            prgProccessor.sendEmptyMessage(CLOSE_FLG);
                            break ;
                        }
                    }
                }

            }
        }
    };

    /**
     * Each handled platform is fetched from ShareSDK, gets its own result listener, and then
     * showUser(null) starts authorization plus a profile request for the current account.
     */
    View.OnClickListener onClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.sina_login:
                    Platform weibo = ShareSDK.getPlatform(LoginActivity.this,
                            SinaWeibo.NAME);
                    // If the platform is already authorized, its stored account is removed first,
                    // so each tap goes through authorization again.
                    if (weibo.isValid()) {
                        weibo.removeAccount();
                    }
                    // The listener must be set before showUser, or the result would not reach this
                    // screen.
                    weibo.setPlatformActionListener(getSinaUserPaListener);
                    weibo.showUser(null);
                    break;
                case R.id.qq_login:
                    Platform qq = ShareSDK.getPlatform(LoginActivity.this,
                            QQ.NAME);
                    if (qq.isValid()) {
                        qq.removeAccount();
                    }
                    qq.setPlatformActionListener(getqqUserPaListener);

                    qq.showUser(null);
                    break;
                case R.id.weixin_login:
                    Platform weixin = ShareSDK.getPlatform(LoginActivity.this,
                            Wechat.NAME);
                    if (weixin.isValid()) {
                        weixin.removeAccount();
                    }
                    weixin.setPlatformActionListener(getWeixinUserPaListener);
                    weixin.showUser(null);
                    break;
            }
        }

    };

    // 获取QQ用户信息的监听
    PlatformActionListener getqqUserPaListener = new PlatformActionListener() {

        // Logs the error and forwards arg1 = 2 with the action code and platform, so handler shows
        // the failure toast.
        @Override
        public void onError(Platform plat, int action, Throwable throwable) {
            HNZLog.i("ARG2", throwable.toString());

            Message msg = new Message();
            msg.arg1 = 2;
            msg.arg2 = action;
            msg.obj = plat;
            handler.sendMessage(msg);
        }

        @Override
        public void onComplete(Platform plat, int action,
                               HashMap<String, Object> map) {
            HNZLog.i("qqinfo", map.toString());
            // Only action 8 continues to the server login. Any other completed action is ignored,
            // which leaves loginReq and the dialog untouched.
            if (action == 8) {
                String accessToken = plat.getDb().getToken();
                long expiresTime = plat.getDb().getExpiresIn();
                // openId, the token and the expiry come from the platform's stored account data.
                // The profile fields come from the returned map.
                openId = plat.getDb().getUserId();
                loginReq.setOpenId(openId);
                loginReq.setAccessToken(accessToken);
                // The long expiry is turned into a string by concatenation; for example 7776000
                // becomes "7776000".
                loginReq.setExpiresAt(expiresTime + "");
                // 获取用户信息
                String qqnickName = (String) map.get("nickname");
                loginReq.setNickName(qqnickName);
                String qqSex = (String) map.get("gender");
                String headPathQQ = (String) map.get("figureurl_qq_2");
                loginReq.setGender(qqSex);
                loginReq.setFigureUrl(headPathQQ);
                // QQ sends login type "0", WeChat "1" and Sina "2". The phone number and code are
                // left empty for these logins.
                loginReq.setDeviceVer("4");
                loginReq.setLoginType("0");
                loginReq.setPhoneNUmber("");
                loginReq.setPhoneVC("");
                Message msg = new Message();
                // A bare message with arg1 = 1; the server request itself reads the filled
                // loginReq field.
                msg.arg1 = 1;
                msg.arg2 = action;
                // 请求服务器
                handler.sendMessage(msg);
            }
        }

        @Override
        public void onCancel(Platform plat, int action) {

            // Cancel posts arg1 = 3 so handler shows the cancel toast. No progress dialog is open
            // at this point.
            Message msg = new Message();
            msg.arg1 = 3;
            msg.arg2 = action;
            msg.obj = plat;
            handler.sendMessage(msg);
        }
    };

    /**
     * Same flow as the QQ listener, but it reads Sina's "name", "gender" and "avatar_large"
     * entries and turns the gender code into Chinese text.
     */
    PlatformActionListener getSinaUserPaListener = new PlatformActionListener() {

        @Override
        public void onError(Platform plat, int action, Throwable throwable) {
            HNZLog.i("ARG2", throwable.toString());
            Message msg = new Message();
            msg.arg1 = 2;
            msg.arg2 = action;
            msg.obj = plat;
            handler.sendMessage(msg);
        }

        @Override
        public void onComplete(Platform plat, int action,
                               HashMap<String, Object> map) {
            if (action == 8) {
                String accessToken = plat.getDb().getToken();
                long expiresTime = plat.getDb().getExpiresIn();
                openId = plat.getDb().getUserId();
                loginReq.setOpenId(openId);
                loginReq.setAccessToken(accessToken);
                loginReq.setExpiresAt(expiresTime + "");
                // 获取用户信息
                String sinanickName = (String) map.get("name");
                loginReq.setNickName(sinanickName);
                String qqSex = (String) map.get("gender");
                String sinaSex = null;
                // "f" becomes 女; any other value, such as "m", becomes 男.
                if (qqSex.equals("f")) {
                    sinaSex = "女";
                } else {
                    sinaSex = "男";
                }
                String headPathSina = (String) map.get("avatar_large");
                loginReq.setGender(sinaSex);
                loginReq.setFigureUrl(headPathSina);
                loginReq.setDeviceVer("4");
                // Sina logins are sent with login type "2".
                loginReq.setLoginType("2");// sina login type is 2
                loginReq.setPhoneNUmber("");
                loginReq.setPhoneVC("");
                Message msg = new Message();
                msg.arg1 = 1;
                msg.arg2 = action;
                // 请求服务器
                handler.sendMessage(msg);
            }
        }

        @Override
        public void onCancel(Platform plat, int action) {
            Message msg = new Message();
            msg.arg1 = 3;
            msg.arg2 = action;
            msg.obj = plat;
            handler.sendMessage(msg);
        }
    };

    /**
     * Same flow again for WeChat, reading "nickname", a numeric "sex" and "headimgurl".
     */
    PlatformActionListener getWeixinUserPaListener = new PlatformActionListener() {

        @Override
        public void onError(Platform plat, int action, Throwable throwable) {
            HNZLog.i("ARG2", throwable.toString());
            Message msg = new Message();
            msg.arg1 = 2;
            msg.arg2 = action;
            msg.obj = plat;
            handler.sendMessage(msg);
        }

        @Override
        public void onComplete(Platform plat, int action,
                               HashMap<String, Object> map) {
            if (action == 8) {
                String accessToken = plat.getDb().getToken();
                long expiresTime = plat.getDb().getExpiresIn();
                openId = plat.getDb().getUserId();
                loginReq.setOpenId(openId);
                loginReq.setAccessToken(accessToken);
                loginReq.setExpiresAt(expiresTime + "");
                // 获取用户信息
                String sinanickName = (String) map.get("nickname");
                loginReq.setNickName(sinanickName);
                String sinaSex = null;
                // The map holds sex as an Integer: 2 becomes 女, and any other value such as 1 or 0
                // becomes 男.
                if (((Integer) map.get("sex")).intValue() == 2) {
                    sinaSex = "女";
                } else {
                    sinaSex = "男";
                }
                String headPathSina = (String) map.get("headimgurl");
                loginReq.setGender(sinaSex);
                loginReq.setFigureUrl(headPathSina);
                loginReq.setDeviceVer("4");
                // WeChat logins are sent with login type "1".
                loginReq.setLoginType("1");// weixin login type is 1
                loginReq.setPhoneNUmber("");
                loginReq.setPhoneVC("");

                Message msg = new Message();
                msg.arg1 = 1;
                msg.arg2 = action;
                // 请求服务器
                handler.sendMessage(msg);

                // The returned profile map is logged only after the login message has been posted.
                HNZLog.i(TAG,map.toString());
            }
        }

        @Override
        public void onCancel(Platform plat, int action) {
            Message msg = new Message();
            msg.arg1 = 3;
            msg.arg2 = action;
            msg.obj = plat;
            handler.sendMessage(msg);
        }
    };

    /**
     * One request object shared by all three listeners. Whichever completes last overwrites the
     * fields before handler sends it.
     */
    private LoginReq loginReq;
    private PersonInfo userInfo;
    private PersonInfoHelper personHelper ;

    /**
     * Stops ShareSDK here, matching the initSDK call in onCreate's login-screen branch.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        ShareSDK.stopSDK(this);
    }

    /**
     * Only the most recently opened dialog is kept. Each open message replaces the reference, so
     * CLOSE_FLG dismisses just that one.
     */
    private ProgressDialog progressDialog ;
    /**
     * Message what codes for prgProccessor: three open a dialog with different text, and CLOSE_FLG
     * dismisses it.
     */
    private final int OPEN_FLG = 1;
    private final int CLOSE_FLG = 2;
    private final int OPEN_FLG1 = 3;
    private final int OPEN_FLG2 = 4;
    private String openId ;
    private boolean progressShow;
    //进度提示框
    private Handler prgProccessor = new Handler(){

        // Creating, showing and dismissing the dialog all run on this handler's thread, even when
        // the close request comes from the chat login callback.
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case OPEN_FLG:
                    // Each open branch builds a new dialog instead of reusing the old one.
                    progressDialog = new ProgressDialog(LoginActivity.this);
                    progressDialog.setMessage("正在提交注册信息 请稍后...");
                    progressDialog.show();
                    break;
                case CLOSE_FLG:
                    // A close with no dialog, or one already dismissed, does nothing, so repeated
                    // CLOSE_FLG messages are harmless.
                    if ((progressDialog != null) && (progressDialog.isShowing())) {
                        progressDialog.dismiss();
                    }
                    break;
                case OPEN_FLG1:
                    progressDialog = new ProgressDialog(LoginActivity.this);
                    progressDialog.setMessage("正在登录 请稍后...");
                    progressDialog.show();
                    break;
                case OPEN_FLG2:
                    progressDialog = new ProgressDialog(LoginActivity.this);
                    progressDialog.setMessage("正在发送验证码 请稍后...");
                    progressDialog.show();
                    break;
            }
        }

    };
}
