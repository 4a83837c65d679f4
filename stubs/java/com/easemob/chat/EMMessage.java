// Stand-in for the chat SDK's (com.easemob) EMMessage: one chat message (type, direction, sender, addressee,
// body and extra attributes).
package com.easemob.chat;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.json.JSONObject;

import com.easemob.exceptions.EaseMobException;

public class EMMessage {
	public enum Type {
		TXT, IMAGE, VOICE, VIDEO, LOCATION, FILE
	}

	public enum Direct {
		SEND, RECEIVE
	}

	public enum ChatType {
		Chat, GroupChat
	}

	public Direct direct;
	private final Type type;
	private ChatType chatType = ChatType.Chat;
	private String from;
	private String to;
	private String msgId = UUID.randomUUID().toString();
	private long msgTime = System.currentTimeMillis();
	private MessageBody body;
	private final Map<String, Object> attributes = new HashMap<String, Object>();

	private EMMessage(Type type, Direct direct) {
		this.type = type;
		this.direct = direct;
	}

	public static EMMessage createSendMessage(Type type) {
		return new EMMessage(type, Direct.SEND);
	}

	public static EMMessage createReceiveMessage(Type type) {
		return new EMMessage(type, Direct.RECEIVE);
	}

	/** The copy the addressee receives. */
	EMMessage received() {
		EMMessage m = new EMMessage(type, Direct.RECEIVE);
		m.chatType = chatType;
		m.from = from;
		m.to = to;
		m.msgId = msgId;
		m.msgTime = msgTime;
		m.body = body;
		m.attributes.putAll(attributes);
		return m;
	}

	public Type getType() {
		return type;
	}

	public void setChatType(ChatType chatType) {
		this.chatType = chatType;
	}

	public String getFrom() {
		return from;
	}

	public void setFrom(String from) {
		this.from = from;
	}

	public String getTo() {
		return to;
	}

	public void setTo(String to) {
		this.to = to;
	}

	public void setMsgId(String msgId) {
		this.msgId = msgId;
	}

	public long getMsgTime() {
		return msgTime;
	}

	public void addBody(MessageBody body) {
		this.body = body;
	}

	public MessageBody getBody() {
		return body;
	}

	public void setAttribute(String name, JSONObject value) {
		attributes.put(name, value.toString());
	}

	/**
	 * Nothing in this stub can store a Boolean, because setAttribute only takes a JSON object and
	 * keeps its text, so this always returns def; the SDK's EMMessage also has a boolean setter
	 * whose value this getter returns.
	 */
	public boolean getBooleanAttribute(String name, boolean def) {
		Object v = attributes.get(name);
		return v instanceof Boolean ? (Boolean) v : def;
	}

	public JSONObject getJSONObjectAttribute(String name) throws EaseMobException {
		Object v = attributes.get(name);
		if (v == null) {
			throw new EaseMobException(-1, "attribute " + name + " not found");
		}
		try {
			return new JSONObject((String) v);
		} catch (Exception e) {
			throw new EaseMobException(-1, "attribute " + name + " is not a JSON object");
		}
	}

	@Override
	public String toString() {
		String text = body instanceof TextMessageBody ? ((TextMessageBody) body).getMessage() : String.valueOf(body);
		return "msg{from:" + from + ", to:" + to + ", type:" + type + ", body:" + text + ", attributes:" + attributes + "}";
	}
}
