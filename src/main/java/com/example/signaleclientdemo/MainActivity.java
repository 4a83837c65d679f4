/*
 * Demo screen for a SignalR hub client. On creation it builds a hub connection over long polling
 * and starts it, and it sends a fixed message each time the button is pressed. Errors and incoming
 * messages show as toasts, incoming messages and state changes also appear in the text view, and
 * the connection is stopped when the activity is destroyed.
 */
package com.example.signaleclientdemo;

import android.app.Activity;
import android.content.OperationApplicationException;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.bralabex.signala.Transport.StateBase;
import com.bralabex.signala.Transport.longpolling.LongPollingTransport;
import com.bralabex.signala.hubs.HubConnection;
import com.bralabex.signala.hubs.HubInvokeCallback;
import com.bralabex.signala.hubs.HubProxy;

import org.json.JSONArray;

public class MainActivity extends Activity {
	private static final String HUB_URL = "http://203.0.113.10/signalr";
	private HubConnection con;
	private HubProxy hub = null;
	private TextView text;
	private Button button;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
        text = (TextView) findViewById(R.id.text);
        button = (Button) findViewById(R.id.button);
        
        // beginConnect must come first because it assigns con and hub, and startSignalA does
        // nothing while con is null.
        beginConnect();
        startSignalA();
        
        button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				sendMessage();
			}
		});
	}
	
	private void beginConnect() {
        con = new HubConnection(HUB_URL, this,
                new LongPollingTransport()) {

            @Override
            public void OnError(final Exception exception) {
                Toast.makeText(MainActivity.this,
                        "On error: " + exception.getMessage(), Toast.LENGTH_LONG).show();
            }

            @Override
            public void OnMessage(final String message) {
                text.setText(message);
                Toast.makeText(MainActivity.this,
                        "Message: " + message, Toast.LENGTH_LONG).show();
            }

            @Override
            public void OnStateChanged(final StateBase oldState,
                    final StateBase newState) {
                // Shows the transition as two states joined by an arrow, replacing the previous
                // text.
                text.setText(oldState.getState() + " -> " + newState.getState());
            }
        };
        //添加请求头
        con.addHeader("UserID", "aaaaaaaaaaaaaaa");
        con.addHeader("Pwd", "");
        // If the proxy cannot be created, the exception is only printed and hub stays null.
        try {
			//创建HubProxy对象
			hub = (HubProxy) con.CreateHubProxy("ChatHub");
		} catch (OperationApplicationException e) {
			e.printStackTrace();
		}
    }
	
	public void startSignalA(){
		if(con != null){
			con.Start();
		}
	}
	
	public void stopSignalA(){
		if(con != null){
			con.Stop();
		}
	}
	
	public void sendMessage(){
		if(con != null){
			// The hub method Send receives two string arguments in array order; the empty callback
			// ignores both the result and any error of the call.
			JSONArray jsonArray = new JSONArray();
			jsonArray.put("jr");
			jsonArray.put("您好");
			hub.Invoke("Send", jsonArray, new HubInvokeCallback() {
				
				@Override
				public void OnResult(boolean succeeded, String response) {
				}
				
				@Override
				public void OnError(Exception ex) {
				}
			});
		}
	}

	@Override
	protected void onDestroy() {
		// Stopping before super.onDestroy ends the connection while the activity still exists.
		stopSignalA();
		super.onDestroy();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}

}
