package com.bralabex.signala.Transport.longpolling;

import com.bralabex.signala.ConnectionBase;
import com.bralabex.signala.ConnectionState;
import com.bralabex.signala.SendCallback;
import com.bralabex.signala.Transport.ProcessResult;

import java.io.IOException;

/** Polls until stopped; a timeout or failed poll moves to ReconnectingState, "D":1 ends it. */
public class ConnectedState extends StopableState {

	public ConnectedState(ConnectionBase connection) {
		super(connection);
	}

	@Override
	public ConnectionState getState() {
		return ConnectionState.Connected;
	}

	@Override
	public void Stop() {
		// Disconnected first, so that the run ending on the worker does not change the state again.
		mConnection.SetNewState(new DisconnectedState(mConnection));
		requestStop.set(true);
		// Disconnecting the poll in flight lets Run see the stop without waiting for the read
		// timeout.
		mConnection.Abort(TRANSPORT_NAME);
	}

	@Override
	public void Send(String data, SendCallback callback) {
		mConnection.PostSend(TRANSPORT_NAME, data, callback);
	}

	@Override
	public void Run() {
		while (!DoStop()) {
			ProcessResult result = new ProcessResult();
			try {
				// Each poll sends the cursor from the previous response.
				mConnection.ProcessResponse(mConnection.Request("POST", "poll", mConnection.Query(TRANSPORT_NAME) + mConnection.Cursor(), ""), result);
			} catch (IOException e) {
				result.processingFailed = true;
			}
			// A stop during the poll wins over whatever the poll returned.
			if (DoStop())
				return;
			if (result.disconnected) {
				mConnection.SetNewState(new DisconnectedState(mConnection));
				return;
			}
			// A normal reply loops straight into the next poll.
			if (result.timedOut || result.processingFailed) {
				mConnection.SetNewState(new ReconnectingState(mConnection));
				return;
			}
		}
	}
}
