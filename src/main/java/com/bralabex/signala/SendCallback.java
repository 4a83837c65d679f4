package com.bralabex.signala;

/** The outcome of one send request, on a network thread. */
public interface SendCallback {
	/**
	 * response is the body of the 200 reply to the send request.
	 */
	void OnSent(String response);
	void OnError(Exception exception);
}
