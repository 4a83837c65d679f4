// Stand-in for the chat SDK's (com.easemob) EMContactManager: holds the contact listener. The app keeps its
// friends on its own server, so the stand-in has no contact events to report.
package com.easemob.chat;

public class EMContactManager {
	private static final EMContactManager instance = new EMContactManager();
	private EMContactListener contactListener;

	public static EMContactManager getInstance() {
		return instance;
	}

	public void setContactListener(EMContactListener listener) {
		contactListener = listener;
	}
}
