package com.evnoza.req.param;

/**
 * Login request (op 0): the platform account that signed in.
 */
public class LoginReq {
	/**
	 * Every field is a String, Gender and ExpiresAt included. A field never set stays null.
	 */
	private String LoginType;
	private String OpenId;
	/**
	 * Holds the platform's access token for the account; it belongs in the request, not in logs.
	 */
	private String AccessToken;
	private String ExpiresAt;
	private String NickName;
	private String Gender;
	private String FigureUrl;
	/**
	 * DeviceVer has a setter but no getter here.
	 */
	private String DeviceVer;
	/**
	 * Accessor names follow this spelling (getPhoneNUmber and setPhoneNUmber), so renaming the
	 * field changes them.
	 */
	private String PhoneNUmber;
	private String PhoneVC;
	public String getLoginType() {
		return LoginType;
	}
	public void setLoginType(String loginType) {
		this.LoginType = loginType;
	}
	public String getOpenId() {
		return OpenId;
	}
	public void setOpenId(String openId) {
		this.OpenId = openId;
	}
	public String getAccessToken() {
		return AccessToken;
	}
	public void setAccessToken(String accessToken) {
		this.AccessToken = accessToken;
	}
	public String getExpiresAt() {
		return ExpiresAt;
	}
	public void setExpiresAt(String expiresAt) {
		this.ExpiresAt = expiresAt;
	}
	public String getNickName() {
		return NickName;
	}
	public void setNickName(String nickName) {
		this.NickName = nickName;
	}
	public String getGender() {
		return Gender;
	}
	public void setGender(String gender) {
		this.Gender = gender;
	}
	public String getFigureUrl() {
		return FigureUrl;
	}
	public void setFigureUrl(String figureUrl) {
		this.FigureUrl = figureUrl;
	}
	public void setDeviceVer(String deviceVer) {
		this.DeviceVer = deviceVer;
	}
	public String getPhoneNUmber() {
		return PhoneNUmber;
	}
	public void setPhoneNUmber(String phoneNUmber) {
		this.PhoneNUmber = phoneNUmber;
	}
	public String getPhoneVC() {
		return PhoneVC;
	}
	public void setPhoneVC(String phoneVC) {
		this.PhoneVC = phoneVC;
	}
}
