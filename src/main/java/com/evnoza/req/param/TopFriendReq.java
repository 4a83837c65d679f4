package com.evnoza.req.param;

/**
 * Puts a friend on top of the friends list (op 15).
 */
public class TopFriendReq {
	/**
	 * Both ids are Strings and stay null until set.
	 */
	private String UserId;
	private String FriendId;
	public String getUserId() {
		return UserId;
	}
	public void setUserId(String userId) {
		this.UserId = userId;
	}
	public String getFriendId() {
		return FriendId;
	}
	public void setFriendId(String friendId) {
		this.FriendId = friendId;
	}
}
