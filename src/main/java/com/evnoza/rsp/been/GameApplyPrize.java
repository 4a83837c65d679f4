package com.evnoza.rsp.been;

/**
 * The prize address a user gave for a game (op 10008 reply); EMail is the key op 10006 sends.
 */
public class GameApplyPrize {
	private String CnName;
	private String PhoneNumber;
	private String EMail;
	public String getCnName() {
		return CnName;
	}
	public String getPhoneNumber() {
		return PhoneNumber;
	}
	/**
	 * The getter is getEmail although the field is EMail. This class has no setters.
	 */
	public String getEmail() {
		return EMail;
	}
}
