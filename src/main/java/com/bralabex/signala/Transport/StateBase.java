package com.bralabex.signala.Transport;

import com.bralabex.signala.ConnectionBase;
import com.bralabex.signala.ConnectionState;
import com.bralabex.signala.SendCallback;

/** One state of a connection; the connection hands Start, Stop and Send to its current state. */
public abstract class StateBase {
	protected ConnectionBase mConnection;

	public StateBase(ConnectionBase connection) {
		mConnection = connection;
	}

	public abstract ConnectionState getState();

	/**
	 * Connecting and Reconnecting count as running too.
	 */
	public boolean getIsRunning() {
		return getState() != ConnectionState.Disconnected;
	}

	/**
	 * Does nothing by default. Only states that can start override it.
	 */
	public void Start() {
	}

	/**
	 * Does nothing by default, which is why Stop while Disconnected has no effect.
	 */
	public void Stop() {
	}

	/**
	 * For states that cannot send. The callback runs at once on the caller's thread.
	 */
	public void Send(String data, SendCallback callback) {
		callback.OnError(new IllegalStateException("Not connected"));
	}

	/** The state's work, run on the connection's worker thread once it becomes current. */
	public void Run() {
	}
}
