/*
 * Plain data holder for one conversation row: each setter stores the value it is given and each
 * getter returns it unchanged, so callers fill a row with setters and read it back with getters;
 * no field is checked or derived.
 */
package com.drasanix.fengyunfun.person;

/**
 * 求助会话列表的一行: 对方的聊天账号、昵称、头像，最后一条消息及其时间
 */
public class EMConversationNew {
	private String userName;
	private String nickName;
	private String avatar;
	private String lastMessage;
	private long time;

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public String getLastMessage() {
		return lastMessage;
	}

	public void setLastMessage(String lastMessage) {
		this.lastMessage = lastMessage;
	}

	public long getTime() {
		return time;
	}

	public void setTime(long time) {
		this.time = time;
	}
}
