/*
 * Idle state of the long-polling transport: Start moves to ConnectingState through SetNewState,
 * and Stop and Send keep the StateBase defaults.
 */
package com.bralabex.signala.Transport.longpolling;

import com.bralabex.signala.ConnectionBase;
import com.bralabex.signala.ConnectionState;
import com.bralabex.signala.Transport.StateBase;

/** Not connected; Start begins connecting. */
public class DisconnectedState extends StateBase {

	public DisconnectedState(ConnectionBase connection) {
		super(connection);
	}

	@Override
	public ConnectionState getState() {
		return ConnectionState.Disconnected;
	}

	@Override
	public void Start() {
		mConnection.SetNewState(new ConnectingState(mConnection));
	}
}
