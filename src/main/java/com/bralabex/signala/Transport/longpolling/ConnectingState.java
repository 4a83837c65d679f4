package com.bralabex.signala.Transport.longpolling;

import com.bralabex.signala.ConnectionBase;
import com.bralabex.signala.ConnectionState;
import com.bralabex.signala.Transport.ProcessResult;

import org.json.JSONObject;

import java.io.IOException;

/** Negotiates and connects, then polls in ConnectedState; a failure ends Disconnected with OnError. */
public class ConnectingState extends StopableState {

	public ConnectingState(ConnectionBase connection) {
		super(connection);
	}

	@Override
	public ConnectionState getState() {
		return ConnectionState.Connecting;
	}

	@Override
	public void Stop() {
		// Disconnected first, so that the run ending on the worker does not change the state again.
		mConnection.SetNewState(new DisconnectedState(mConnection));
		requestStop.set(true);
		mConnection.Abort(TRANSPORT_NAME);
	}

	@Override
	public void Run() {
		try {
			// negotiate goes without transport or token. It sets the token that connect and later
			// requests use.
			mConnection.SetNegotiation(new JSONObject(mConnection.Request("GET", "negotiate", mConnection.Query(null), null)));
			if (DoStop())
				return;
			ProcessResult result = new ProcessResult();
			mConnection.ProcessResponse(mConnection.Request("GET", "connect", mConnection.Query(TRANSPORT_NAME), null), result);
			if (DoStop())
				return;
			// connect must answer "S":1 before the connection counts as connected.
			if (!result.initialized)
				throw new IOException("Connect was not initialized");
			mConnection.SetNewState(new ConnectedState(mConnection));
		} catch (Exception e) {
			// A failure caused by Stop's abort is neither reported nor allowed to change the
			// state.
			if (DoStop())
				return;
			// Also reached when the negotiate body is not valid JSON.
			mConnection.SetNewState(new DisconnectedState(mConnection));
			mConnection.ReportError(e);
		}
	}
}
