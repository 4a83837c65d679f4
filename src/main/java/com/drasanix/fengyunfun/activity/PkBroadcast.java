/*
 * Shows a PK invitation dialog when a broadcast arrives, and sends the user's answer back over the
 * shared hub connection. The broadcast's "message" extra is parsed as a JSON object whose "A"
 * array holds an int state code at index 0 and, at index 1, a JSON string that Gson turns into a
 * PKClientMsg. Each broadcast first toggles a top popup over the receiving Activity's window. For
 * states 66 and 76 it then builds a two-button dialog through DlgFactory. Each button invokes
 * "DealMsg" with a reply code plus the current and target user ids. The receiving context must be
 * an Activity, since it is cast to one both here and in the popup helper.
 */
package com.drasanix.fengyunfun.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;

import com.drasanix.fengyun.pk.model.PKClientMsg;
import com.drasanix.tools.ClickEvent;
import com.drasanix.tools.DialogInfo;
import com.drasanix.tools.DlgFactory;
import com.drasanix.tools.GlobalSetting;
import com.drasanix.tools.HNZLog;
import com.google.gson.Gson;
import com.bralabex.signala.hubs.HubInvokeCallback;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 接收Pk邀请Pk广播
 */
public class PkBroadcast extends BroadcastReceiver {
	private final String TAG ="appService";
	/**
	 * Reassigned on every broadcast; showPPWTopMenu reads it to get a LayoutInflater, so it must
	 * be set before the popup is built.
	 */
	private Context mContext;
	/**
	 * Popup shown at the top of the window, kept between broadcasts on this receiver instance so
	 * the next broadcast can close it; set to null by colsePpwMenu.
	 */
	private PopupWindow ppwTopMenu;
	@Override
	public void onReceive(Context context, Intent intent) {
		// Stored before the popup branch because showPPWTopMenu depends on it.
		mContext = context;
		String message = intent.getStringExtra("message");
		// Acts as a toggle: if this receiver's earlier popup is still visible it is dismissed
		// instead of a second one being shown.
		if (ppwTopMenu != null && ppwTopMenu.isShowing()) {
			ppwTopMenu.dismiss();
		} else {
			showPPWTopMenu(((Activity) context).getWindow().getDecorView());
		}
		HNZLog.e("1111111","555555555");
		 JSONArray msg = null;
		try {
			// Expected shape is {"A":[66,"{...PKClientMsg json...}"]}; a missing "A", a short
			// array or a non-string second element throws JSONException, caught at the end, so no
			// dialog appears.
			JSONObject obj = new JSONObject(message);
			msg = obj.getJSONArray("A");
			String dataObj = msg.getString(1);
			Gson gson =new Gson();
			// Declared final so the button listeners below can capture it and read the target user
			// id when clicked.
			final PKClientMsg clientMsg = gson.fromJson(dataObj, PKClientMsg.class);
			 final DialogInfo dialogInfo = new DialogInfo();
			 DlgFactory dlgf = new DlgFactory();
			 if (msg != null) {
			
				// The code at index 0 picks the dialog; any value other than 66 or 76 falls
				// through the switch and shows nothing.
				int state = msg.getInt(0);
				switch(state){
			    // For 66, "reject" replies with "62" and "agree" with "61".
			    case 66:{//请求和你Pk是否答应他的请求
			    	dialogInfo.ctx = (Activity) context;
					dialogInfo.contentText = "请求和你Pk是否答应他的请求";
					dialogInfo.titleText = "提示";
					dialogInfo.leftText = "拒绝";
					dialogInfo.rightText = "同意";
					dialogInfo.leftListener = new ClickEvent() {

						@Override
						public void click() {
							// Payload sent is a two-element array such as ["62",
							// "{\"USERID\":...,\"TAR_USERID\":...}"]; the second element is a JSON
							// string, not a nested object.
							JSONObject jsonObj = new JSONObject();
							JSONArray jsonArray = new JSONArray();
							try {
								jsonObj.put("USERID", GlobalSetting.userID);
								jsonObj.put("TAR_USERID", clientMsg.getMatchUserId());
							} catch (Exception e) {
								e.printStackTrace();
							}
							jsonArray.put("62");
							jsonArray.put(jsonObj.toString());
							// The hub call is asynchronous; both callbacks only log, so the user
							// gets no feedback on success or failure.
							MainActivity.hub.Invoke("DealMsg", jsonArray,
									new HubInvokeCallback() {

										@Override
										public void OnResult(boolean succeeded,
												String response) {
											HNZLog.i("pkkkkkkk", response);

										}

										@Override
										public void OnError(Exception ex) {
											HNZLog.i("pkkk", ex.toString());

										}
									});
							

						}
					};
					// Agree button: same payload as reject, with code "61".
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
							jsonArray.put(jsonObj.toString());
							MainActivity.hub.Invoke("DealMsg", jsonArray,
									new HubInvokeCallback() {

										@Override
										public void OnResult(boolean succeeded,
												String response) {
											HNZLog.i("pkkkkkkk", response);

										}

										@Override
										public void OnError(Exception ex) {
											HNZLog.i("pkkk", ex.toString());

										}
									});

						}
					};
					// The dialog is shown only after both listeners are attached.
					dlgf.displayDlg(dialogInfo);
					
			    }
					break;
				// Same dialog text as 66, but the replies are "72" (reject) and "71" (agree).
				case 76:{//请求和你Pk是否答应他的请求
					dialogInfo.ctx = (Activity) context;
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
							jsonArray.put("72");
							jsonArray.put(jsonObj.toString());
							MainActivity.hub.Invoke("DealMsg", jsonArray,
									new HubInvokeCallback() {

										@Override
										public void OnResult(boolean succeeded,
												String response) {
											HNZLog.i("pkkkkkkk", response);

										}

										@Override
										public void OnError(Exception ex) {
											HNZLog.i("pkkk", ex.toString());

										}
									});
							

						}
					};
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
							jsonArray.put(jsonObj.toString());
							MainActivity.hub.Invoke("DealMsg", jsonArray,
									new HubInvokeCallback() {

										@Override
										public void OnResult(boolean succeeded,
												String response) {
											HNZLog.i("pkkkkkkk", response);

										}

										@Override
										public void OnError(Exception ex) {
											HNZLog.i("pkkk", ex.toString());

										}
									});

						}
					};
					dlgf.displayDlg(dialogInfo);
				}
				}
			}
		} catch (JSONException e) {
			// On a parse failure only the stack trace is printed; the popup toggled above has
			// already changed state.
			e.printStackTrace();
		}
		
		
		
		
	}

	/**
	 * Inflates dlg_content into a wrap-content popup and anchors it at the top edge of the window
	 * that holds v, with no offset, replacing any previous ppwTopMenu reference.
	 */
	private void showPPWTopMenu(View v) {
		LayoutInflater inflater = ((Activity) mContext).getLayoutInflater();
		View contentView = inflater.inflate(R.layout.dlg_content, null);
		// The final true makes the popup focusable, so it takes key input while shown.
		ppwTopMenu = new PopupWindow(contentView, LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT, true);
		ppwTopMenu.setOutsideTouchable(false);
		ppwTopMenu.setTouchable(true);
		ppwTopMenu.isFocusable();
		// Every dismissal, whether by touch or by code, goes through colsePpwMenu.
		ppwTopMenu.setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss() {
				colsePpwMenu();
			}
		});
		ppwTopMenu.showAtLocation(v, Gravity.TOP, 0, 0);
		ppwTopMenu.update();
	}

	/**
	 * Dismisses and forgets the popup only while it is showing; otherwise it does nothing.
	 */
	private void colsePpwMenu() {
		if (ppwTopMenu != null && ppwTopMenu.isShowing()) {
			ppwTopMenu.dismiss();
			ppwTopMenu = null;
		}
	}
}
