// Stand-in for the chat SDK's (com.easemob) EMCallBack: result of login, logout and send.
package com.easemob;

public interface EMCallBack {
	void onSuccess();

	void onError(int code, String message);

	void onProgress(int progress, String status);
}
