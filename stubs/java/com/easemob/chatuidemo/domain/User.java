// Stand-in for the chat demo-app's (com.easemob) User: a chat contact (chat user name, nick, avatar URL,
// index letter, unread count).
package com.easemob.chatuidemo.domain;

public class User {
	private String username;
	private String nick;
	private String avatar;
	private String header;
	private int unreadMsgCount;

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getNick() {
		return nick;
	}

	public void setNick(String nick) {
		this.nick = nick;
	}

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public String getHeader() {
		return header;
	}

	public void setHeader(String header) {
		this.header = header;
	}

	public int getUnreadMsgCount() {
		return unreadMsgCount;
	}

	public void setUnreadMsgCount(int unreadMsgCount) {
		this.unreadMsgCount = unreadMsgCount;
	}

	@Override
	public String toString() {
		return "User{username=" + username + ", nick=" + nick + ", avatar=" + avatar + "}";
	}
}
