package com.bralabex.signala.Transport;

import com.bralabex.signala.ConnectionBase;

/**
 * A connection begins in whatever state its transport creates here.
 */
public interface ITransport {

	/** Creates the initial state for the transport */
	StateBase CreateInitialState(ConnectionBase connection);
	
}
