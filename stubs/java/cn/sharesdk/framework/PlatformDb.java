// Stand-in for ShareSDK's PlatformDb: the signed-in account of a platform (user id, token, expiry).
package cn.sharesdk.framework;

public class PlatformDb {
	private String userId;
	private String token;
	private long expiresIn;

	void set(String userId, String token, long expiresIn) {
		this.userId = userId;
		this.token = token;
		this.expiresIn = expiresIn;
	}

	public String getUserId() {
		return userId;
	}

	public String getToken() {
		return token;
	}

	public long getExpiresIn() {
		return expiresIn;
	}
}
