/*
 * Wraps a hub connection that uses long polling. The constructor builds the connection and a proxy
 * for the ChatHub hub at once, while startSignalA and stopSignalA open and close it. Errors and
 * incoming messages from the connection are shown as long toasts on the stored context.
 * sendMessage invokes the hub's Send method with a fixed two-element array and ignores the reply.
 */
package com.drasanix.tools;

import android.content.Context;
import android.content.OperationApplicationException;
import android.widget.Toast;

import com.bralabex.signala.Transport.StateBase;
import com.bralabex.signala.Transport.longpolling.LongPollingTransport;
import com.bralabex.signala.hubs.HubConnection;
import com.bralabex.signala.hubs.HubInvokeCallback;
import com.bralabex.signala.hubs.HubProxy;

import org.json.JSONArray;

public class ClientTools{
	private static final String HUB_URL = "http://203.0.113.10/signalr";
	private HubConnection con;
    private HubProxy hub = null;
    Context mContext;

    public ClientTools(Context context)
    {
    	this.mContext=context;
    	beginConnect();
    }
    private void beginConnect()	{
        con = new HubConnection(HUB_URL, mContext, new LongPollingTransport())
        {

            @Override
            public void OnError(final Exception exception) {
            	Toast.makeText(ClientTools.this.mContext, "On error: " + exception.getMessage(), Toast.LENGTH_LONG).show();
            }

            @Override
            public void OnMessage(final String message) {
            	Toast.makeText(ClientTools.this.mContext, "Message: " + message, Toast.LENGTH_LONG).show();
            }

            @Override
            public void OnStateChanged(StateBase oldState, StateBase newState) {

            }
        };

        con.addHeader("UserID", "aaaaaaaaaaaaaaa");
        con.addHeader("Pwd", "");
        try {
            // If proxy creation throws, only the stack trace is printed; hub stays null while con
            // is kept.
            hub = (HubProxy) con.CreateHubProxy("ChatHub");
        } catch (OperationApplicationException e) {
            e.printStackTrace();
        }

    }
    /**
     * Starts the connection that the constructor set up through beginConnect.
     */
    public void startSignalA()
    {
    	if(con!=null)
    	{
			con.Start();
    	}
    }
    public void stopSignalA()
    {
    	if(con!=null)
    	{
    		con.Stop();
    	}
    }
    public void sendMessage()
    {
    	if(con!=null)
    	{
    		// The hub method receives its arguments by position from this array, so the two values
    		// must stay in this order.
    		JSONArray arr=new JSONArray();
        	arr.put("jr");
        	arr.put("您好");
        	hub.Invoke("Send",arr, new HubInvokeCallback() {
				@Override
				public void OnResult(boolean succeeded, String response) {
					
				}
				@Override
				public void OnError(Exception ex) {
					
				}
			});
    	}
    }
}
