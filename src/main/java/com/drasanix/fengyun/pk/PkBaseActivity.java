/*
 * Serves as the base for the PK screens: it prepares a shared image-loader configuration, restarts
 * the SignalA connection on resume when it has stopped, and listens for broadcasts on
 * "com.yjr.gaokaofengyun.main.receive" from onCreate until onDestroy. A broadcast with help == 1
 * shows a help-request dialog; any other broadcast's "message" string goes first to
 * onReceiveMessage for subclasses and is then parsed as JSON. When element 0 of its "A" array is
 * 66, 30 or 76, a PK-request dialog appears whose refuse and accept buttons send a command pair
 * (62/61, 12/11 or 72/71) through MainActivity.hub's "DealMsg" method. Replies from the hub are
 * only logged.
 */
package com.drasanix.fengyun.pk;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;

import com.drasanix.fengyun.pk.model.PKClientMsg;
import com.drasanix.fengyunfun.activity.MainActivity;
import com.drasanix.tools.ClickEvent;
import com.drasanix.tools.DialogInfo;
import com.drasanix.tools.DlgFactory;
import com.drasanix.tools.GlobalSetting;
import com.drasanix.tools.HNZLog;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.bralabex.signala.hubs.HubInvokeCallback;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Pk 基Activity
 *
 */
public class PkBaseActivity extends Activity {

    /**
     * Shared singleton; subclasses load images with it using options.
     */
    public ImageLoader imageLoader; //图片加载
    /**
     * Built once per activity: images are cached in memory and on disk, EXIF orientation is
     * applied, and bitmaps are decoded as RGB_565, which takes 2 bytes per pixel instead of the 4
     * of ARGB_8888.
     */
    public DisplayImageOptions options;
    /**
     * Registered in onCreate and unregistered in onDestroy, so it receives broadcasts for the
     * whole life of the activity, including while it is paused or stopped.
     */
    private NewMessageBroadcastReceiver msgReceiver;

    @Override
    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);
        imageLoader = ImageLoader.getInstance();
        options = new DisplayImageOptions.Builder().cacheInMemory(true)
                .cacheOnDisk(true).considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565).build();


        msgReceiver = new NewMessageBroadcastReceiver();
        // The priority only orders this receiver among receivers of an ordered broadcast; ordinary
        // sends ignore it.
        IntentFilter intentFilter = new IntentFilter("com.yjr.gaokaofengyun.main.receive");
        intentFilter.setPriority(3);
        // The export flag exists from API 33 (TIRAMISU); RECEIVER_NOT_EXPORTED limits delivery to
        // broadcasts from this app and the system, while older versions take the two-argument
        // call.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(msgReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(msgReceiver, intentFilter);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Checked on every resume, so returning to any PK screen restarts the SignalA connection
        // if it is not running; MainActivity.con must already exist, since it is dereferenced
        // here.
        if (!MainActivity.con.getCurrentState().getIsRunning()) {
            MainActivity.startSignalA();
            HNZLog.i("PkBaseaAtivity", "sssssssss");
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate; unregistering a receiver that was never
        // registered throws IllegalArgumentException, so both calls must stay in these matching
        // lifecycle methods.
        unregisterReceiver(msgReceiver);
    }


    /**
     * Hook for subclasses, called on the main thread with the raw "message" extra, which may be
     * null, before the base class parses it; the base version does nothing.
     */
    public void onReceiveMessage(String string) {
    }

    /**
     * 弹出模式提示框
     */
    private void refreshUI() {
        // Posts to the UI thread so the dialog can be built from any thread; it matches the
        // receiver's help dialog, and both button listeners have empty bodies.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                DialogInfo dialogInfo = new DialogInfo();
                DlgFactory dlgf = new DlgFactory();
                dialogInfo.ctx = PkBaseActivity.this;
                dialogInfo.contentText = "向你发起一个求助，为他（她）解答？";
                dialogInfo.titleText = "提示";
                dialogInfo.leftText = "拒绝";
                dialogInfo.rightText = "同意";
                dialogInfo.leftListener = new ClickEvent() {
                    @Override
                    public void click() {
                    }
                };
                dialogInfo.rightListener = new ClickEvent() {
                    @Override
                    public void click() {
                    }
                };
                dlgf.displayDlg(dialogInfo);
            }
        });
    }

    private class NewMessageBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Defaults to -1 when the extra is absent, so only an explicit 1 takes the help branch
            // and every other broadcast is treated as a PK message.
            int help = intent.getIntExtra("help",-1);
            if(1 == help) {
                DialogInfo dialogInfo = new DialogInfo();
                DlgFactory dlgf = new DlgFactory();
                dialogInfo.ctx = PkBaseActivity.this;
                dialogInfo.contentText = "向你发起一个求助，为他（她）解答？";
                dialogInfo.titleText = "提示";
                dialogInfo.leftText = "拒绝";
                dialogInfo.rightText = "同意";
                // Both help-dialog buttons have empty bodies, so neither choice sends anything.
                dialogInfo.leftListener = new ClickEvent() {
                    @Override
                    public void click() {
                    }
                };
                dialogInfo.rightListener = new ClickEvent() {
                    @Override
                    public void click() {
                    }
                };
                dlgf.displayDlg(dialogInfo);
            } else {
                // Null when the extra is missing; onReceiveMessage still receives it before
                // parsing.
                String cmd = intent.getStringExtra("message");
                onReceiveMessage(cmd);
                try {
                    // A null or malformed message throws JSONException, and data that is no
                    // PKClientMsg JSON throws JsonSyntaxException; both are caught and logged,
                    // so no dialog appears.
                    JSONObject json = new JSONObject(cmd);
                    // Expected shape is {"A": [state, clientMsgJson, ...]}; element 1 is read as a
                    // string and turned into PKClientMsg before the state is looked at, so a bad
                    // element 1 stops handling for every state.
                    JSONArray msg = json.getJSONArray("A");
                    String dataObj = msg.getString(1);
                    Gson gson = new Gson();
                   // Declared final so the button listeners below can read the requester's id from
                   // it after onReceive has returned.
                   final  PKClientMsg clientMsg = gson.fromJson(dataObj, PKClientMsg.class);
                    if (msg != null) {
                        // Selects the dialog: 66, 30 and 76 show the same request text and differ
                        // only in the command codes their buttons send, while any other value
                        // shows nothing.
                        int state = msg.getInt(0);
                        // Created for every state but displayed only in the three handled cases.
                        DialogInfo dialogInfo = new DialogInfo();
                        DlgFactory dlgf = new DlgFactory();
                        switch (state) {
                            case 66:

                                // The activity is the dialog context; since the receiver stays
                                // registered until onDestroy, this can run while the screen is not
                                // in front.
                                dialogInfo.ctx = PkBaseActivity.this;
                                dialogInfo.contentText = "请求和你Pk是否答应他的请求";
                                dialogInfo.titleText = "提示";
                                dialogInfo.leftText = "拒绝";
                                dialogInfo.rightText = "同意";
                                dialogInfo.leftListener = new ClickEvent() {
                                    @Override
                                    public void click() {
                                        // Built on each tap, so GlobalSetting.userID is read at
                                        // click time, not when the broadcast arrived.
                                        JSONObject jsonObj = new JSONObject();
                                        JSONArray jsonArray = new JSONArray();
                                        try {
                                            jsonObj.put("USERID", GlobalSetting.userID);
                                            // TAR_USERID is the requester from the broadcast; if a
                                            // put fails the error is only printed and the object
                                            // is still sent without that key.
                                            jsonObj.put("TAR_USERID", clientMsg.getMatchUserId());
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }

                                        // 添加命令key
                                        jsonArray.put("62");
                                        // 用户信息json
                                        jsonArray.put(jsonObj.toString());
                                        // Sends the array ["62", userJson] to the hub method
                                        // DealMsg as the refusal for state 66; the outcome is only
                                        // logged and nothing else on screen changes.
                                        MainActivity.hub.Invoke("DealMsg", jsonArray, new HubInvokeCallback() {
                                            @Override
                                            public void OnResult(boolean succeeded, String response) {
                                                // The response is logged whether or not succeeded is
                                                // true.
                                                HNZLog.i("pkkkkkkk", response);
                                            }

                                            @Override
                                            public void OnError(final Exception ex) {
                                                HNZLog.i("pkkk",ex.toString());
                                            }

                                        });
                                    }
                                };
                                // Accept button for state 66: same USERID/TAR_USERID payload,
                                // command "61".
                                dialogInfo.rightListener = new ClickEvent() {
                                    @Override
                                    public void click() {
                                        JSONObject jsonObj = new JSONObject();
                                        JSONArray jsonArray = new JSONArray();
                                        try {
                                            jsonObj.put("USERID", GlobalSetting.userID);
                                            jsonObj.put("TAR_USERID", clientMsg.getMatchUserId());
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }

                                        jsonArray.put("61");
                                        // 用户信息json
                                        jsonArray.put(jsonObj.toString());
                                        // The acceptance goes through the same DealMsg call, with
                                        // only the command code changed.
                                        MainActivity.hub.Invoke("DealMsg", jsonArray, new HubInvokeCallback() {
                                            @Override
                                            public void OnResult(boolean succeeded, String response) {
                                                HNZLog.i("pkkkkkkk", response);
                                            }

                                            @Override
                                            public void OnError(final Exception ex) {
                                                HNZLog.i("pkkk",ex.toString());
                                            }

                                        });
                                    }
                                };
                                dlgf.displayDlg(dialogInfo);
                                break;
                            // State 30 uses command "12" to refuse and "11" to accept, with the
                            // same payload and dialog text.
                            case 30:
                                dialogInfo.ctx = PkBaseActivity.this;
                                dialogInfo.contentText = "请求和你Pk是否答应他的请求";
                                dialogInfo.titleText = "提示";
                                dialogInfo.leftText = "拒绝";
                                dialogInfo.rightText = "同意";
                                dialogInfo.leftListener = new ClickEvent() {
                                    @Override
                                    public void click() {
                                        JSONObject jsonObj = new JSONObject();
                                        JSONArray jsonArray = new JSONArray();
                                        try {
                                            jsonObj.put("USERID", GlobalSetting.userID);
                                            jsonObj.put("TAR_USERID", clientMsg.getMatchUserId());
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }

                                        // 添加命令key
                                        jsonArray.put("12");
                                        // 用户信息json
                                        jsonArray.put(jsonObj.toString());
                                        // Refusal for state 30 goes out as ["12", userJson].
                                        MainActivity.hub.Invoke("DealMsg", jsonArray, new HubInvokeCallback() {
                                            @Override
                                            public void OnResult(boolean succeeded, String response) {
                                                HNZLog.i("pkkkkkkk", response);
                                            }

                                            @Override
                                            public void OnError(final Exception ex) {
                                                HNZLog.i("pkkk",ex.toString());
                                            }

                                        });
                                    }
                                };
                                // Acceptance for state 30 goes out as ["11", userJson].
                                dialogInfo.rightListener = new ClickEvent() {
                                    @Override
                                    public void click() {
                                        JSONObject jsonObj = new JSONObject();
                                        JSONArray jsonArray = new JSONArray();
                                        try {
                                            jsonObj.put("USERID", GlobalSetting.userID);
                                            jsonObj.put("TAR_USERID", clientMsg.getMatchUserId());
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }

                                        jsonArray.put("11");
                                        // 用户信息json
                                        jsonArray.put(jsonObj.toString());
                                        MainActivity.hub.Invoke("DealMsg", jsonArray, new HubInvokeCallback() {
                                            @Override
                                            public void OnResult(boolean succeeded, String response) {
                                                HNZLog.i("pkkkkkkk", response);
                                            }

                                            @Override
                                            public void OnError(final Exception ex) {
                                                HNZLog.i("pkkk",ex.toString());
                                            }

                                        });
                                    }
                                };
                                dlgf.displayDlg(dialogInfo);
                                break;
                            // State 76 uses command "72" to refuse and "71" to accept, again with
                            // the same payload and text.
                            case 76:
                                dialogInfo.ctx = PkBaseActivity.this;
                                dialogInfo.contentText = "请求和你Pk是否答应他的请求";
                                dialogInfo.titleText = "提示";
                                dialogInfo.leftText = "拒绝";
                                dialogInfo.rightText = "同意";
                                dialogInfo.leftListener = new ClickEvent() {
                                    @Override
                                    public void click() {
                                        JSONObject jsonObj = new JSONObject();
                                        JSONArray jsonArray = new JSONArray();
                                        try {
                                            jsonObj.put("USERID", GlobalSetting.userID);
                                            jsonObj.put("TAR_USERID", clientMsg.getMatchUserId());
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }

                                        // 添加命令key
                                        jsonArray.put("72");
                                        // 用户信息json
                                        jsonArray.put(jsonObj.toString());
                                        // Refusal for state 76 goes out as ["72", userJson].
                                        MainActivity.hub.Invoke("DealMsg", jsonArray, new HubInvokeCallback() {
                                            @Override
                                            public void OnResult(boolean succeeded, String response) {
                                                HNZLog.i("pkkkkkkk", response);
                                            }

                                            @Override
                                            public void OnError(final Exception ex) {
                                                HNZLog.i("pkkk", ex.toString());
                                            }

                                        });
                                    }
                                };
                                // Acceptance for state 76 goes out as ["71", userJson].
                                dialogInfo.rightListener = new ClickEvent() {
                                    @Override
                                    public void click() {
                                        JSONObject jsonObj = new JSONObject();
                                        JSONArray jsonArray = new JSONArray();
                                        try {
                                            jsonObj.put("USERID", GlobalSetting.userID);
                                            jsonObj.put("TAR_USERID", clientMsg.getMatchUserId());
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }

                                        jsonArray.put("71");
                                        // 用户信息json
                                        jsonArray.put(jsonObj.toString());
                                        MainActivity.hub.Invoke("DealMsg", jsonArray, new HubInvokeCallback() {
                                            @Override
                                            public void OnResult(boolean succeeded, String response) {
                                                HNZLog.i("pkkkkkkk", response);
                                            }

                                            @Override
                                            public void OnError(final Exception ex) {
                                                HNZLog.i("pkkk",ex.toString());
                                            }

                                        });
                                    }
                                };
                                dlgf.displayDlg(dialogInfo);

                                break;
                            // Unknown states are dropped here, after the message has already been
                            // parsed and passed to onReceiveMessage.
                            default:
                                break;
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                }

            }


        }
    }
}
