/*
 * Long polling transport whose starting state is always a disconnected state tied to the given
 * connection.
 */
package com.bralabex.signala.Transport.longpolling;

import com.bralabex.signala.ConnectionBase;
import com.bralabex.signala.Transport.ITransport;
import com.bralabex.signala.Transport.StateBase;

/** Long polling transport. */
public class LongPollingTransport implements ITransport {

	@Override
	public StateBase CreateInitialState(ConnectionBase connection) {
		// Each call builds a new state object, so no two connections share one.
		return new DisconnectedState(connection);
	}
}
