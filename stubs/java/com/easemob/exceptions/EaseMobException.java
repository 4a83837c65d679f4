// Stand-in for the chat SDK's (com.easemob) EaseMobException: a checked error with a code
// (-1001 network, -1015 user exists, -1021 no permission).
package com.easemob.exceptions;

public class EaseMobException extends Exception {
	private final int errorCode;

	public EaseMobException(int errorCode, String message) {
		super(message);
		this.errorCode = errorCode;
	}

	public int getErrorCode() {
		return errorCode;
	}
}
