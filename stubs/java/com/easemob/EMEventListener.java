// Stand-in for the chat SDK's (com.easemob) EMEventListener: receives chat events such as a new message.
package com.easemob;

public interface EMEventListener {
	void onEvent(EMNotifierEvent event);
}
