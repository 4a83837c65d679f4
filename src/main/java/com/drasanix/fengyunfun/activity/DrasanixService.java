/*
 * Keeps a hub connection open for the user passed in the start intent and turns incoming hub
 * messages into stored PK requests and app-wide broadcasts. onStartCommand reads the userId and,
 * only when the network is up, calls beginConnect to build a long-polling HubConnection with
 * headers and a hub proxy, then startSignalA to start it. Each message is parsed as JSON whose "A"
 * array holds a state code at index 0 and a payload at index 1. Some codes rebuild the connection,
 * some save a PkMessage through MessageHelper, and every raw message is then broadcast within the
 * package. The static con and hub are shared, and they are replaced on each reconnect.
 */
package com.drasanix.fengyunfun.activity;

import android.app.Service;
import android.content.Intent;
import android.content.OperationApplicationException;
import android.os.IBinder;
import android.widget.Toast;

import com.drasanix.data.MessageHelper;
import com.drasanix.fengyun.pk.model.PKClientMsg;
import com.drasanix.fengyun.subject.PkSubjectActivity;
import com.drasanix.modle.PkMessage;
import com.drasanix.tools.DialogInfo;
import com.drasanix.tools.DlgFactory;
import com.drasanix.tools.DrasanixTools;
import com.drasanix.tools.HNZLog;
import com.google.gson.Gson;
import com.bralabex.signala.ConnectionState;
import com.bralabex.signala.Transport.StateBase;
import com.bralabex.signala.Transport.longpolling.LongPollingTransport;
import com.bralabex.signala.hubs.HubConnection;
import com.bralabex.signala.hubs.HubProxy;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DrasanixService extends Service{
	
	/**
	 * Set from the start intent; it is sent as the UserID header and written into each saved
	 * PkMessage.
	 */
	private String userId;
	private MessageHelper messageHelper;
	private final String TAG = "appService";
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
	@Override
	public void onCreate() {
		super.onCreate();
		messageHelper = new MessageHelper(this);
	}
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		userId = intent.getStringExtra("userId");
		// When offline the command returns without connecting.
		if(DrasanixTools.isNetworkConnected(this)){
			beginConnect();
			startSignalA();
		}
		// After the process is killed, the system restarts the service with the last intent again,
		// so userId is restored.
		return START_REDELIVER_INTENT;
	}
	
	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
	} 

	@Override
	public void onDestroy() {
		super.onDestroy();
		stopSignalA();
	}
	
	/**
	 * Static, so other classes reach whichever connection is current; beginConnect replaces it and
	 * stopSignalA sets it to null.
	 */
	public static HubConnection con;
	public static HubProxy hub = null;
	
	private void beginConnect() {
		// Stopping first keeps a single live connection; OnStateChanged relies on the old
		// connection no longer being con.
		stopSignalA();
		con = new HubConnection("https://www.edu-server.example/signalr", this,new LongPollingTransport()) {

			@Override
			public void OnError(Exception exception) {
				Toast.makeText(DrasanixService.this,"On error: " + exception.getMessage(), Toast.LENGTH_LONG).show();
				}

			@SuppressWarnings("deprecation")
			@Override
			public void OnMessage(String message) {
				HNZLog.i("message", message);
			
				try {
					// Expected shape: an object with "A" as [state, payloadJson]. If "A" or index
					// 1 is missing, the JSONException skips the switch, but the broadcast below
					// still happens.
					JSONObject jb = new JSONObject(message);
					JSONArray sonArray = jb.getJSONArray("A");
					String msg = sonArray.getString(1);
					Gson gson = new Gson();
					PKClientMsg pkClientMsg = gson.fromJson(msg, PKClientMsg.class);
					final Intent  intent = new Intent(DrasanixService.this,PkSubjectActivity.class);
					DialogInfo dialogInfo = new DialogInfo();
					DlgFactory dlgFactory = new DlgFactory();
					if(sonArray != null) {
						// For example, [30, "{...}"] gives state 30, so a PK request built from
						// the payload is saved.
						int state =   sonArray.getInt(0);
						switch (state) {
						// Codes 7 to 10 rebuild the connection: beginConnect swaps in a new con,
						// then startSignalA starts it.
						case 7:
							beginConnect();
							startSignalA();
							break;
						case 8:
							beginConnect();
							startSignalA();
							break;
						case 9:
							beginConnect();
							startSignalA();
							break;
						case 10:
							beginConnect();
							startSignalA();
							break;
						case 30:
							// Codes 30, 66 and 76 save the same record; the state code is kept so
							// readers can tell them apart.
							PkMessage pkMessage30 = new PkMessage();
							pkMessage30.setMessage(pkClientMsg.MatchUserNickName+"请求和你pk，是否答应他的请求");
							pkMessage30.setRival_Id(pkClientMsg.MatchUserId);
							pkMessage30.setRival_Name(pkClientMsg.MatchUserNickName);
							pkMessage30.setUserID(userId);
							pkMessage30.setState(state);
							messageHelper.insertData(pkMessage30, DrasanixService.this);
							break;
						case 66:
							PkMessage pkMessage6 = new PkMessage();
							pkMessage6.setMessage(pkClientMsg.MatchUserNickName+"请求和你pk，是否答应他的请求");
							pkMessage6.setRival_Id(pkClientMsg.MatchUserId);
							pkMessage6.setRival_Name(pkClientMsg.MatchUserNickName);
							pkMessage6.setUserID(userId);
							pkMessage6.setState(state);
							messageHelper.insertData(pkMessage6, DrasanixService.this);
							break;
						case 76:
							PkMessage pkMessage7 = new PkMessage();
							pkMessage7.setMessage(pkClientMsg.MatchUserNickName+"请求和你pk，是否答应他的请求");
							pkMessage7.setRival_Id(pkClientMsg.MatchUserId);
							pkMessage7.setRival_Name(pkClientMsg.MatchUserNickName);
							pkMessage7.setUserID(userId);
							pkMessage7.setState(state);
							messageHelper.insertData(pkMessage7, DrasanixService.this);
							break;
						default:
							break;
						}
						
						}
					
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
				// Sent whether or not parsing succeeded; setPackage keeps it inside this app.
				Intent intent = new Intent();
				intent.setAction("com.yjr.gaokaofengyun.main.receive");
				intent.setPackage(getPackageName());
				intent.putExtra("message",message);
				sendBroadcast(intent);
			}

			@Override
			public void OnStateChanged(StateBase oldState,StateBase newState) {
				HNZLog.i("conect", oldState.getState() + " -> " + newState.getState());
				// A reconnect happens only on a drop to Disconnected from a state other than
				// Connecting, so a failed connect attempt does not loop. The con == this check
				// ignores callbacks from replaced connections.
				if(newState.getState() == ConnectionState.Disconnected && oldState.getState() != ConnectionState.Connecting && con == this){
					beginConnect();
					startSignalA();
				}
			}
		};
		
		// The headers are added before the proxy is created and before Start.
		con.addHeader("UserID",userId );
		con.addHeader("Pwd", "");
		
		try {
			// If this fails, hub keeps its earlier value and the error is only printed.
			hub = (HubProxy) con.CreateHubProxy("APPServerHub");
		} catch (OperationApplicationException e) {
			e.printStackTrace();
		}
	}
	
	public void startSignalA() {
		if(con != null) {
			con.Start();
		}
	}
	public void stopSignalA() {
		if(con != null) {
			con.Stop();
			// Clearing con makes later start calls no-ops, and stale connections fail the con ==
			// this check.
			con = null;
		}
	}
}
