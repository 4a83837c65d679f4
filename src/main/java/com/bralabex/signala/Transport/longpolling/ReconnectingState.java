/*
 * Runs on the worker after a failed or timed-out poll, repeating the reconnect request with the
 * saved cursor until one response comes back clean.
 */
package com.bralabex.signala.Transport.longpolling;

import com.bralabex.signala.ConnectionBase;
import com.bralabex.signala.ConnectionState;
import com.bralabex.signala.Transport.ProcessResult;

import java.io.IOException;

/** Retries reconnect every 2 s until it succeeds (ConnectedState) or DisconnectTimeout passes (OnError). */
public class ReconnectingState extends StopableState {

	public ReconnectingState(ConnectionBase connection) {
		super(connection);
	}

	@Override
	public ConnectionState getState() {
		return ConnectionState.Reconnecting;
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
		// The deadline is fixed once; the 2 s pauses count toward it, so with a 30 s timeout
		// roughly fifteen attempts fit.
		long end = System.currentTimeMillis() + mConnection.getDisconnectTimeout();
		while (!DoStop()) {
			ProcessResult result = new ProcessResult();
			try {
				mConnection.ProcessResponse(mConnection.Request("GET", "reconnect", mConnection.Query(TRANSPORT_NAME) + mConnection.Cursor(), null), result);
			} catch (IOException e) {
				result.processingFailed = true;
			}
			if (DoStop())
				return;
			// Success needs all three flags clear: no failure, no timeout, no disconnect.
			if (!result.processingFailed && !result.timedOut && !result.disconnected) {
				mConnection.SetNewState(new ConnectedState(mConnection));
				return;
			}
			// A server disconnect ends at once, without waiting for the deadline.
			if (result.disconnected || System.currentTimeMillis() > end) {
				mConnection.SetNewState(new DisconnectedState(mConnection));
				mConnection.ReportError(new IOException("Reconnect failed"));
				return;
			}
			try {
				Thread.sleep(2000);
			} catch (InterruptedException e) {
				return;
			}
		}
	}
}
