// Stand-in for the chat SDK's (com.easemob) EMConnectionListener: connection state of the chat account.
package com.easemob;

public interface EMConnectionListener {
	void onConnected();

	void onDisconnected(int error);
}
