// Stand-in for the chat SDK's (com.easemob) EMContactManager. The app keeps its friends on its own server, so
// the stand-in has no contact events to report and keeps no contact listener.
package com.easemob.chat;

public class EMContactManager {
	private static final EMContactManager instance = new EMContactManager();

	public static EMContactManager getInstance() {
		return instance;
	}

	public void setContactListener(EMContactListener listener) {
	}
}
