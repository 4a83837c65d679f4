package com.bralabex.signala;

/** The state a connection is in. */
public enum ConnectionState {
	/**
	 * StateBase.getIsRunning treats every value but Disconnected as running.
	 */
	Disconnected, Connecting, Connected, Reconnecting
}
