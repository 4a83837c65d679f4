/*
 * Builds and shows dialogs on a given Activity. It offers two variants of a top-pinned list of the
 * current user's latest stored messages, whose rows send "DealMsg" hub calls or open a chat, plus
 * a reward box and a text prompt that queue behind one another. The static fields are shared by
 * every instance: `dlg` is used by displayDlg3, rewardDisplayDlg and promptDisplayDlg, `dialog`
 * only by displayDlg, and `dlgStack` by all of them. Reward and prompt requests that arrive while
 * `dlg` is showing are pushed on `dlgStack`. Each dismiss listener pops one request and dispatches
 * it again by its reward flag. Reward and prompt dialogs appear only when the given activity is
 * the top activity of the running task.
 */
package com.drasanix.tools;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.easemob.chatuidemo.activity.ChatActivity;
import com.drasanix.data.MessageHelper;
import com.drasanix.fengyunfun.activity.MainActivity;
import com.drasanix.fengyunfun.activity.R;
import com.drasanix.list.adapter.MessageDlgAdapter;
import com.drasanix.modle.PkMessage;
import com.drasanix.myview.MyDialog;
import com.bralabex.signala.hubs.HubInvokeCallback;

import java.util.List;
import java.util.Stack;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The methods are instance methods, but all state is static, so separate DlgFactory objects still
 * share one dialog slot and one pending stack.
 */
public class DlgFactory {
    /**
     * Single dialog slot shared by displayDlg3, rewardDisplayDlg and promptDisplayDlg; each of
     * them overwrites it with the dialog it creates, and its isShowing() decides whether reward
     * and prompt requests are queued instead of shown.
     */
    static AlertDialog dlg;
    /**
     * Set only by displayDlg, so a MyDialog showing here never makes reward or prompt requests
     * queue; they can appear on screen alongside it.
     */
    static MyDialog dialog;
    /**
     * Filled only by rewardDisplayDlg and promptDisplayDlg while `dlg` is showing. Every dismiss
     * listener in this class pops one entry and shows it again through the method that pushed it,
     * as DialogInfo.reward tells.
     */
    static Stack<DialogInfo> dlgStack = new Stack<DialogInfo>();

    /**
     * Shows the latest messages of GlobalSetting.userID as a list in `dlg`, pinned to the top of
     * the screen. Returns null, and shows nothing, when info or its activity is null or the query
     * returns no rows. Unlike rewardDisplayDlg and promptDisplayDlg, this method does not check that
     * the activity is on top of its task, and it does not queue itself.
     */
    public AlertDialog displayDlg3(final DialogInfo info) {

        if (info == null || info.ctx == null) {
            return null;
        }

        // Replaces any visible `dlg` rather than queuing behind it. The old dialog's dismiss
        // listener still runs and pops one pending stack entry, which queues itself again while
        // the new `dlg` shows.
        if (dlg != null && dlg.isShowing()) {
            dlg.dismiss();
        }

        Activity activity = info.ctx;
        String specialName = activity.getClass().getName();

        ActivityManager am = (ActivityManager) activity
                .getSystemService(Activity.ACTIVITY_SERVICE);
        ComponentName cn = am.getRunningTasks(1).get(0).topActivity;
        String topName = cn.getClassName();
        final MessageHelper helper = new MessageHelper(activity);
        // The same helper is final so the click handlers below can call deleteData after acting on
        // a row.
        List<PkMessage> list = helper.queryLastData(activity, GlobalSetting.userID);
        if (list == null || list.size() <= 0)
            return null;
        // Assigning the static `dlg` here means rewardDisplayDlg and promptDisplayDlg push onto
        // dlgStack for as long as this list is showing.
        dlg = new AlertDialog.Builder(activity).create();
        // A window feature has to be requested before any content is added to the window, so this
        // must stay ahead of show() and setContentView.
        dlg.requestWindowFeature(Window.FEATURE_NO_TITLE);

        // show() comes before setContentView because AlertDialog installs its own layout when it
        // is first shown, which would replace a view set earlier.
        dlg.show();



        // Each time this dialog closes, at most one queued request is shown, as the kind it was.
        dlg.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // dlgStack is assigned once at declaration and never reassigned here; the size
                // check keeps pop() from throwing EmptyStackException on an empty stack.
                if (dlgStack != null && dlgStack.size() > 0) {
                    DialogInfo info = dlgStack.pop();
                    // The closed dialog no longer counts as showing, so the popped request
                    // normally displays now; if its activity is not on top, it is dropped rather
                    // than pushed back.
                    if (info.reward) rewardDisplayDlg(info); else promptDisplayDlg(info);
                }
                Log.i("sum", "dialog dismiss");
            }
        });

        View tv = info.ctx.getLayoutInflater().inflate(
                R.layout.top_message_dlg, null);
        Display display = info.ctx.getWindowManager().getDefaultDisplay();

        // Full screen width and a third of the height, e.g. a 1080x1920 display gives a 1080x640
        // list area.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                display.getWidth(), display.getHeight() / 3);

        dlg.setContentView(tv, params);
        WindowManager.LayoutParams lp;
        Window window = dlg.getWindow();
        lp = dlg.getWindow().getAttributes();
        // Dims what lies behind the dialog lightly, on the 0 to 1 scale of dimAmount.
        lp.dimAmount = 0.2f;
        window.setWindowAnimations(R.style.dialogWindowAnim);
        // Pins the window to the top of the screen; the animation style applies whenever it opens
        // or closes.
        window.setGravity(Gravity.TOP);


        ListView listView = (ListView) tv.findViewById(R.id.dlg_listview);

        // Refuse action from the adapter: for states 30, 66 and 76 it sends a "DealMsg" hub call,
        // then always deletes data and closes the list.
        MessageDlgAdapter.ClickRefuse clickRefuse = new MessageDlgAdapter.ClickRefuse() {

            @Override
            public void clickRefuse(PkMessage msg) {
                int state = msg.getState();
                final JSONObject jsonObj = new JSONObject();
                final JSONArray jsonArray = new JSONArray();
                // Maps the row state to a first argument: 30 to "12", 66 to "62", 76 to "72". For
                // example, refusing a state-66 row sends ["62",
                // "{\"USERID\":…,\"TAR_USERID\":…}"]. Any other state sends nothing.
                switch (state) {
                    case 30:
                        try {
                            jsonObj.put("USERID", GlobalSetting.userID);
                            jsonObj.put("TAR_USERID", msg.getRival_Id());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        jsonArray.put("12");
                        jsonArray.put(jsonObj.toString());
                        // Uses the static hub held by MainActivity; both callbacks only log, so
                        // the reply does not affect this dialog or the stored messages.
                        MainActivity.hub.Invoke("DealMsg", jsonArray, new HubInvokeCallback() {
                            @Override
                            public void OnResult(boolean succeeded, String response) {
                                HNZLog.i("pkkkkkkk", response);
                            }

                            @Override
                            public void OnError(Exception ex) {
                                HNZLog.i("pkkk", ex.toString());
                            }
                        });

                        break;
                    case 66:
                        try {
                            jsonObj.put("USERID", GlobalSetting.userID);
                            jsonObj.put("TAR_USERID", msg.getRival_Id());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        jsonArray.put("62");
                        jsonArray.put(jsonObj.toString());
                        MainActivity.hub.Invoke("DealMsg", jsonArray, new HubInvokeCallback() {
                            @Override
                            public void OnResult(boolean succeeded, String response) {
                                HNZLog.i("pkkkkkkk", response);
                            }

                            @Override
                            public void OnError(Exception ex) {
                                HNZLog.i("pkkk", ex.toString());
                            }
                        });
                        break;
                    case 76:
                        try {
                            jsonObj.put("USERID", GlobalSetting.userID);
                            jsonObj.put("TAR_USERID", msg.getRival_Id());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        jsonArray.put("72");
                        jsonArray.put(jsonObj.toString());
                        MainActivity.hub.Invoke("DealMsg", jsonArray, new HubInvokeCallback() {
                            @Override
                            public void OnResult(boolean succeeded, String response) {
                                HNZLog.i("pkkkkkkk", response);
                            }

                            @Override
                            public void OnError(Exception ex) {
                                HNZLog.i("pkkk", ex.toString());
                            }
                        });
                        break;

                    default:
                        break;
                }

                // Runs for every state, including ones that sent nothing; the dismiss then lets
                // the listener show one pending stack entry.
                helper.deleteData(info.ctx);
                dlg.dismiss();
            }
        };
        final MessageDlgAdapter adapter = new MessageDlgAdapter(activity, list, clickRefuse);

        listView.setAdapter(adapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // The adapter holds PkMessage rows, so the item at the clicked position is cast
                // back to one.
                PkMessage msg = (PkMessage) adapter.getItem(position);
                int state = msg.getState();
                final JSONObject jsonObj = new JSONObject();
                final JSONArray jsonArray = new JSONArray();
                // Row tap uses the same states as the refuse action but different codes: 30 to
                // "11", 66 to "61", 76 to "71". State 101 opens a chat instead, and other states
                // send nothing.
                switch (state) {
                    case 30:

                        try {
                            jsonObj.put("USERID", GlobalSetting.userID);
                            jsonObj.put("TAR_USERID", msg.getRival_Id());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        jsonArray.put("11");
                        jsonArray.put(jsonObj.toString());
                        MainActivity.hub.Invoke("DealMsg", jsonArray, new HubInvokeCallback() {
                            @Override
                            public void OnResult(boolean succeeded, String response) {
                                HNZLog.i("pkkkkkkk", response);
                            }

                            @Override
                            public void OnError(Exception ex) {
                                HNZLog.i("pkkk", ex.toString());
                            }
                        });


                        break;
                    case 66:
                        try {
                            jsonObj.put("USERID", GlobalSetting.userID);
                            jsonObj.put("TAR_USERID", msg.getRival_Id());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        jsonArray.put("61");
                        jsonArray.put(jsonObj.toString());
                        MainActivity.hub.Invoke("DealMsg", jsonArray, new HubInvokeCallback() {
                            @Override
                            public void OnResult(boolean succeeded, String response) {
                                HNZLog.i("pkkkkkkk", response);
                            }

                            @Override
                            public void OnError(Exception ex) {
                                HNZLog.i("pkkk", ex.toString());
                            }
                        });
                        break;
                    case 76:
                        try {
                            jsonObj.put("USERID", GlobalSetting.userID);
                            jsonObj.put("TAR_USERID", msg.getRival_Id());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        jsonArray.put("71");
                        jsonArray.put(jsonObj.toString());
                        MainActivity.hub.Invoke("DealMsg", jsonArray, new HubInvokeCallback() {
                            @Override
                            public void OnResult(boolean succeeded, String response) {
                                HNZLog.i("pkkkkkkk", response);
                            }

                            @Override
                            public void OnError(Exception ex) {
                                HNZLog.i("pkkk", ex.toString());
                            }
                        });
                        break;
                    // Opens ChatActivity for the rival with "from" set to 0; no hub call is made
                    // for this state.
                    case 101:
                        Intent intent = new Intent(info.ctx, ChatActivity.class);
                        intent.putExtra("userId", msg.getRival_Id());
                        intent.putExtra("nickName", msg.getRival_Name());
                        intent.putExtra("from", 0);

                        info.ctx.startActivity(intent);
                        break;
                    default:
                        break;
                }

                // Deleting and closing happen after every tap, so the list is shown at most once
                // per call whichever row is chosen.
                helper.deleteData(info.ctx);
                dlg.dismiss();
            }
        });


        return dlg;

    }

    /**
     * Same message-list dialog as displayDlg3, but it is held in the separate `dialog` field as a
     * MyDialog. It returns the MyDialog as an AlertDialog, which the return type requires.
     */
    public AlertDialog displayDlg(final DialogInfo info) {

        if (info == null || info.ctx == null) {
            return null;
        }

        // Only `dialog` is checked; a showing `dlg` is left open, and this list can appear over
        // it.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }

        Activity activity = info.ctx;
        String specialName = activity.getClass().getName();

        ActivityManager am = (ActivityManager) activity
                .getSystemService(Activity.ACTIVITY_SERVICE);
        ComponentName cn = am.getRunningTasks(1).get(0).topActivity;
        String topName = cn.getClassName();
        final MessageHelper helper = new MessageHelper(activity);
        List<PkMessage> list = helper.queryLastData(activity, GlobalSetting.userID);
        if (list == null || list.size() <= 0)
            return null;
        // MyDialog receives this callback; whenever it calls miss(), stored data is deleted and
        // the dialog closed, the same end step as the row actions.
        MyDialog.DialogDismiss dialogDismiss = new MyDialog.DialogDismiss() {

            @Override
            public void miss() {
                helper.deleteData(info.ctx);
                dialog.dismiss();
            }
        };
        // The field is reassigned before show(), so the callbacks above, which read the static
        // field when they run, close this new MyDialog.
        dialog = new MyDialog(activity, dialogDismiss);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        dialog.show();

        // One request is drained from the stack per close. A long stack is shown one dialog after
        // another, not all at once.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Drains the same stack even though this dialog is not `dlg`; a popped request
                // still checks `dlg`, and if `dlg` is showing it is pushed straight back.
                if (dlgStack != null && dlgStack.size() > 0) {
                    DialogInfo info = dlgStack.pop();
                    if (info.reward) rewardDisplayDlg(info); else promptDisplayDlg(info);
                }
                Log.i("sum", "dialog dismiss");
            }
        });

        View tv = info.ctx.getLayoutInflater().inflate(
                R.layout.top_message_dlg, null);
        Display display = info.ctx.getWindowManager().getDefaultDisplay();

        // Same size rule as displayDlg3: full width and a third of the display height.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                display.getWidth(), display.getHeight() / 3);

        dialog.setContentView(tv, params);
        WindowManager.LayoutParams lp;
        Window window = dialog.getWindow();
        lp = dialog.getWindow().getAttributes();
        lp.dimAmount = 0.2f;
        window.setWindowAnimations(R.style.dialogWindowAnim);
        window.setGravity(Gravity.TOP);


        ListView listView = (ListView) tv.findViewById(R.id.dlg_listview);

        MessageDlgAdapter.ClickRefuse clickRefuse = new MessageDlgAdapter.ClickRefuse() {

            @Override
            public void clickRefuse(PkMessage msg) {
                int state = msg.getState();
                final JSONObject jsonObj = new JSONObject();
                final JSONArray jsonArray = new JSONArray();
                // Same refuse codes as displayDlg3: 30 to "12", 66 to "62", 76 to "72"; other
                // states only delete and close.
                switch (state) {
                    case 30:
                        try {
                            jsonObj.put("USERID", GlobalSetting.userID);
                            jsonObj.put("TAR_USERID", msg.getRival_Id());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        jsonArray.put("12");
                        jsonArray.put(jsonObj.toString());
                        MainActivity.hub.Invoke("DealMsg", jsonArray, new HubInvokeCallback() {
                            @Override
                            public void OnResult(boolean succeeded, String response) {
                                HNZLog.i("pkkkkkkk", response);
                            }

                            @Override
                            public void OnError(Exception ex) {
                                HNZLog.i("pkkk", ex.toString());
                            }
                        });

                        break;
                    case 66:
                        try {
                            jsonObj.put("USERID", GlobalSetting.userID);
                            jsonObj.put("TAR_USERID", msg.getRival_Id());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        jsonArray.put("62");
                        jsonArray.put(jsonObj.toString());
                        MainActivity.hub.Invoke("DealMsg", jsonArray, new HubInvokeCallback() {
                            @Override
                            public void OnResult(boolean succeeded, String response) {
                                HNZLog.i("pkkkkkkk", response);
                            }

                            @Override
                            public void OnError(Exception ex) {
                                HNZLog.i("pkkk", ex.toString());
                            }
                        });
                        break;
                    case 76:
                        try {
                            jsonObj.put("USERID", GlobalSetting.userID);
                            jsonObj.put("TAR_USERID", msg.getRival_Id());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        jsonArray.put("72");
                        jsonArray.put(jsonObj.toString());
                        MainActivity.hub.Invoke("DealMsg", jsonArray, new HubInvokeCallback() {
                            @Override
                            public void OnResult(boolean succeeded, String response) {
                                HNZLog.i("pkkkkkkk", response);
                            }

                            @Override
                            public void OnError(Exception ex) {
                                HNZLog.i("pkkk", ex.toString());
                            }
                        });
                        break;

                    default:
                        break;
                }

                // Deletion and dismiss run for every state, matching displayDlg3.
                helper.deleteData(info.ctx);
                dialog.dismiss();
            }
        };
        final MessageDlgAdapter adapter = new MessageDlgAdapter(activity, list, clickRefuse);

        listView.setAdapter(adapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                PkMessage msg = (PkMessage) adapter.getItem(position);
                int state = msg.getState();
                final JSONObject jsonObj = new JSONObject();
                final JSONArray jsonArray = new JSONArray();
                // Same tap codes as displayDlg3: 30 to "11", 66 to "61", 76 to "71", plus 101 for
                // chat.
                switch (state) {
                    case 30:
                        try {
                            jsonObj.put("USERID", GlobalSetting.userID);
                            jsonObj.put("TAR_USERID", msg.getRival_Id());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        jsonArray.put("11");
                        jsonArray.put(jsonObj.toString());
                        MainActivity.hub.Invoke("DealMsg", jsonArray, new HubInvokeCallback() {
                            @Override
                            public void OnResult(boolean succeeded, String response) {
                                HNZLog.i("pkkkkkkk", response);
                            }

                            @Override
                            public void OnError(Exception ex) {
                                HNZLog.i("pkkk", ex.toString());
                            }
                        });


                        break;
                    case 66:
                        try {
                            jsonObj.put("USERID", GlobalSetting.userID);
                            jsonObj.put("TAR_USERID", msg.getRival_Id());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        jsonArray.put("61");
                        jsonArray.put(jsonObj.toString());
                        MainActivity.hub.Invoke("DealMsg", jsonArray, new HubInvokeCallback() {
                            @Override
                            public void OnResult(boolean succeeded, String response) {
                                HNZLog.i("pkkkkkkk", response);
                            }

                            @Override
                            public void OnError(Exception ex) {
                                HNZLog.i("pkkk", ex.toString());
                            }
                        });
                        break;
                    case 76:
                        try {
                            jsonObj.put("USERID", GlobalSetting.userID);
                            jsonObj.put("TAR_USERID", msg.getRival_Id());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        jsonArray.put("71");
                        jsonArray.put(jsonObj.toString());
                        MainActivity.hub.Invoke("DealMsg", jsonArray, new HubInvokeCallback() {
                            @Override
                            public void OnResult(boolean succeeded, String response) {
                                HNZLog.i("pkkkkkkk", response);
                            }

                            @Override
                            public void OnError(Exception ex) {
                                HNZLog.i("pkkk", ex.toString());
                            }
                        });
                        break;
                    // Chat launch carries the rival's id and name; no hub call for this state.
                    case 101:
                        Intent intent = new Intent(info.ctx, ChatActivity.class);
                        intent.putExtra("userId", msg.getRival_Id());
                        intent.putExtra("nickName", msg.getRival_Name());
                        intent.putExtra("from", 0);

                        info.ctx.startActivity(intent);
                        break;
                    default:
                        break;
                }

                // Every tap ends by deleting stored data and closing this MyDialog, which triggers
                // the stack drain above.
                helper.deleteData(info.ctx);
                dialog.dismiss();
            }
        });


        return dialog;

    }

    /**
     * Shows a centered reward box with two taps that run info's left and right listeners. The
     * request is queued on dlgStack when `dlg` is already showing, and dropped when info's
     * activity is not the top activity. It returns null in both cases, so callers cannot tell a
     * queued request from a dropped one.
     */
    public AlertDialog rewardDisplayDlg(final DialogInfo info) {
        if (info == null || info.ctx == null) {
            return null;
        }

        // 优先弹出前面的dialog
        if (dlg != null && dlg.isShowing()) {
            // A queued request is shown through this method again when `dlg` closes.
            info.reward = true;
            // The stack is last-in first-out: if A and then B are queued while `dlg` shows, B
            // appears when `dlg` closes, and A only after B closes.
            dlgStack.push(info);
            return null;
        }

        Activity activity = info.ctx;
        String specialName = activity.getClass().getName();

        ActivityManager am = (ActivityManager) activity
                .getSystemService(Activity.ACTIVITY_SERVICE);
        // getRunningTasks(1) gives at most the most recent task, and topActivity is the activity
        // in front of it.
        ComponentName cn = am.getRunningTasks(1).get(0).topActivity;
        String topName = cn.getClassName();

        Log.i("kkk", "topName=" + topName + ", specialName=" + specialName);

        // Comparison is by class name only, so another instance of the same activity class on top
        // also passes. A failing request is not kept anywhere.
        if (!TextUtils.equals(specialName, topName)) {

            return null;
        } else {

            // Overwrites the shared slot, so further reward or prompt requests queue while this
            // box is open.
            dlg = new AlertDialog.Builder(info.ctx).create();
            dlg.requestWindowFeature(Window.FEATURE_NO_TITLE);
            // Back and outside taps cannot close it; only the two views below dismiss it.
            dlg.setCancelable(false);

            dlg.show();

            // Same one-per-close drain as the other dialogs, so the next queued request appears
            // only after this box closes.
            dlg.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    if (dlgStack != null && dlgStack.size() > 0) {
                        DialogInfo info = dlgStack.pop();
                        if (info.reward) rewardDisplayDlg(info); else promptDisplayDlg(info);
                    }
                    Log.i("sum", "dialog dismiss");
                }
            });

            View tv = info.ctx.getLayoutInflater().inflate(
                    R.layout.receive_reward_dialog, null);
            Display display = info.ctx.getWindowManager().getDefaultDisplay();

            // Width is 90% of the display, e.g. 1080 becomes 972, and the height follows the
            // content.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    (int) (display.getWidth() * 0.9), LinearLayout.LayoutParams.WRAP_CONTENT);

            dlg.setContentView(tv, params);
            WindowManager.LayoutParams lp;
            Window window = dlg.getWindow();
            lp = dlg.getWindow().getAttributes();
            lp.dimAmount = 0.2f;
            // Centered with no window animation, unlike the top-pinned prompt.
            window.setGravity(Gravity.CENTER);


            // None of info's texts are placed into this layout; it shows only what the layout
            // itself holds.
            ImageView cancelBtn = (ImageView) tv.findViewById(R.id.reward_cancle);
            Button submitBtn = (Button) tv.findViewById(R.id.reward_sure);


            cancelBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // `dlg` is already closed when the listener runs, so a dialog the listener
                    // asks for shows at once instead of being queued.
                    dlg.dismiss();
                    if (info.leftListener != null) {
                        info.leftListener.click();
                    }

                }
            });

            submitBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Same order as the cancel tap: close first, then run the optional right
                    // listener.
                    dlg.dismiss();
                    if (info.rightListener != null) {
                        info.rightListener.click();
                    }
                }
            });
            return dlg;
        }


    }

    /**
     * Shows a full-width prompt at the top of the screen with info's content and button texts. It
     * follows the same queueing rules as rewardDisplayDlg: push when `dlg` is showing, drop when
     * the activity is not on top, and null in both cases.
     */
    public AlertDialog promptDisplayDlg(final DialogInfo info) {
        if (info == null || info.ctx == null) {
            return null;
        }

        // 优先弹出前面的dialog
        if (dlg != null && dlg.isShowing()) {
            // Marks the request so the dismiss listeners route it back to this method rather than
            // to rewardDisplayDlg.
            info.reward = false;
            dlgStack.push(info);
            return null;
        }

        Activity activity = info.ctx;
        String specialName = activity.getClass().getName();

        ActivityManager am = (ActivityManager) activity
                .getSystemService(Activity.ACTIVITY_SERVICE);
        ComponentName cn = am.getRunningTasks(1).get(0).topActivity;
        String topName = cn.getClassName();

        Log.i("kkk", "topName=" + topName + ", specialName=" + specialName);

        // The same top-activity rule as rewardDisplayDlg; a prompt for a background activity is
        // discarded, not queued.
        if (!TextUtils.equals(specialName, topName)) {

            return null;
        } else {

            dlg = new AlertDialog.Builder(info.ctx).create();
            dlg.requestWindowFeature(Window.FEATURE_NO_TITLE);
            // Not cancelable, so one of the two buttons must be pressed, and only then does the
            // next queued request show.
            dlg.setCancelable(false);

            dlg.show();

            dlg.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    if (dlgStack != null && dlgStack.size() > 0) {
                        DialogInfo info = dlgStack.pop();
                        if (info.reward) rewardDisplayDlg(info); else promptDisplayDlg(info);
                    }
                    Log.i("sum", "dialog dismiss");
                }
            });

            View tv = info.ctx.getLayoutInflater().inflate(
                    R.layout.dlg_content, null);
            Display display = info.ctx.getWindowManager().getDefaultDisplay();

            // Full display width; the height wraps the text.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    display.getWidth(), LinearLayout.LayoutParams.WRAP_CONTENT);

            dlg.setContentView(tv, params);
            WindowManager.LayoutParams lp;
            Window window = dlg.getWindow();
            lp = dlg.getWindow().getAttributes();
            lp.dimAmount = 0.2f;
            window.setWindowAnimations(R.style.dialogWindowAnim);
            // Slides in from the top using the shared dialog animation, matching the message
            // lists.
            window.setGravity(Gravity.TOP);


            TextView view = (TextView) tv.findViewById(R.id.dlg_title);
            TextView content = (TextView) tv.findViewById(R.id.dlg_content);
            Button cancelBtn = (Button) tv.findViewById(R.id.dlg_cancel);
            Button submitBtn = (Button) tv.findViewById(R.id.dlg_submit);


            // The texts come straight from info; a null text shows as empty in a TextView.
            content.setText(info.contentText);

            cancelBtn.setText(info.leftText);

            submitBtn.setText(info.rightText);

            cancelBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Closing first means any dialog the left listener opens is not held back by
                    // this one.
                    dlg.dismiss();
                    if (info.leftListener != null) {
                        info.leftListener.click();
                    }

                }
            });

            submitBtn.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The right button works like the left one, but with rightListener.
                    dlg.dismiss();
                    if (info.rightListener != null) {
                        info.rightListener.click();
                    }
                }
            });
            return dlg;
        }


    }
}
