package com.bralabex.signala.Transport.longpolling;

import com.bralabex.signala.ConnectionBase;
import com.bralabex.signala.Transport.StateBase;

import java.util.concurrent.atomic.AtomicBoolean;

public abstract class StopableState extends StateBase{
	protected final String TRANSPORT_NAME = "LongPolling";
	
	/** If we need to interrupt execution from other thread, set this to true */
	protected AtomicBoolean requestStop = new AtomicBoolean(false);
	
	public StopableState(ConnectionBase connection) {
		super(connection);
	}
	
	/** Set state to disconnected if stop requested. Return true if stopped */
	protected boolean DoStop() {
		if (requestStop.get()) {
			mConnection.SetNewState(new DisconnectedState(mConnection));
			return true;
		}
		return false;
	}
}
