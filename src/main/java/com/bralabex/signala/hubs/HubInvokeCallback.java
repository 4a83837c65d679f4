package com.bralabex.signala.hubs;

/** The outcome of one hub method call, on the main thread; response is never null. */
public interface HubInvokeCallback {
	/**
	 * When succeeded is false, response is the server's error text. A missing value arrives as "".
	 */
	void OnResult(boolean succeeded, String response);
	void OnError(Exception ex);
}
