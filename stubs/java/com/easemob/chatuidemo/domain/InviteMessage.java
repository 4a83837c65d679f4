// Stand-in for the chat demo-app's (com.easemob) InviteMessage: a friend or group invitation and its state.
package com.easemob.chatuidemo.domain;

public class InviteMessage {
	/**
	 * Only two states exist here; the demo app's enum also has states for refused, applied and
	 * self-agreed or self-refused invitations.
	 */
	public enum InviteMesageStatus {
		BEINVITEED, BEAGREED
	}

	private String from;
	private long time;
	private String reason;
	private String groupId;
	private String groupName;
	private InviteMesageStatus status;

	public String getFrom() {
		return from;
	}

	public void setFrom(String from) {
		this.from = from;
	}

	public long getTime() {
		return time;
	}

	public void setTime(long time) {
		this.time = time;
	}

	public String getReason() {
		return reason;
	}

	public void setReason(String reason) {
		this.reason = reason;
	}

	public String getGroupId() {
		return groupId;
	}

	public void setGroupId(String groupId) {
		this.groupId = groupId;
	}

	public String getGroupName() {
		return groupName;
	}

	public void setGroupName(String groupName) {
		this.groupName = groupName;
	}

	public InviteMesageStatus getStatus() {
		return status;
	}

	public void setStatus(InviteMesageStatus status) {
		this.status = status;
	}
}
