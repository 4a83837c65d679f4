/*
 * Holds one PK invitation message: an int id, text, the invited user's ID and name, the inviting
 * user's ID, a photo string, a time string and an int state, all behind direct accessors.
 */
package com.drasanix.modle;

public class PkMessage {
	private int id;
	private String message;
	// 被邀请人id
	private String rival_Id;
	// 被邀请人name
	private String rival_Name;
	// 邀请人
	private String userID;
	/**
	 * Photo reference kept as a plain string; this class does not load or check it.
	 */
	private String messagePhoto;
	//时间
	private String msgTime;
	//状态
	private int state ;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public String getRival_Id() {
		return rival_Id;
	}

	public void setRival_Id(String rival_Id) {
		this.rival_Id = rival_Id;
	}

	public String getRival_Name() {
		return rival_Name;
	}

	public void setRival_Name(String rival_Name) {
		this.rival_Name = rival_Name;
	}

	public String getUserID() {
		return userID;
	}

	public void setUserID(String userID) {
		this.userID = userID;
	}

	public String getMessagePhoto() {
		return messagePhoto;
	}

	public void setMessagePhoto(String messagePhoto) {
		this.messagePhoto = messagePhoto;
	}

	public String getMsgTime() {
		return msgTime;
	}

	public void setMsgTime(String msgTime) {
		this.msgTime = msgTime;
	}

	/**
	 * state reads 0 until set, so an unset message and one explicitly set to 0 look the same.
	 */
	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}

	

	/**
	 * Prints all eight fields in declaration order.
	 */
	@Override
	public String toString() {
		return "PkMessage [id=" + id + ", message=" + message + ", rival_Id="
				+ rival_Id + ", rival_Name=" + rival_Name + ", userID="
				+ userID + ", messagePhoto=" + messagePhoto + ", msgTime="
				+ msgTime + ", state=" + state + "]";
	}

}
