// Stand-in for the chat SDK's (com.easemob) EMChatManager: an in-process chat server. Accounts and messages live
// in this process; a message sent is kept in the conversation of its two users and handed, as a new-message
// event, to the event listeners registered while its addressee is the logged-in user.
package com.easemob.chat;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.easemob.EMCallBack;
import com.easemob.EMConnectionListener;
import com.easemob.EMEventListener;
import com.easemob.EMNotifierEvent;
import com.easemob.exceptions.EaseMobException;

public class EMChatManager {
	private static final EMChatManager instance = new EMChatManager();
	private final Map<String, String> accounts = new HashMap<String, String>();
	private final Map<String, List<EMMessage>> conversations = new HashMap<String, List<EMMessage>>();
	private final List<EMMessage> undelivered = new ArrayList<EMMessage>();
	private final Map<EMEventListener, List<EMNotifierEvent.Event>> eventListeners = new LinkedHashMap<EMEventListener, List<EMNotifierEvent.Event>>();
	private final List<EMConnectionListener> connectionListeners = new ArrayList<EMConnectionListener>();
	private String currentUser;

	public static EMChatManager getInstance() {
		return instance;
	}

	public void createAccountOnServer(String username, String pwd) throws EaseMobException {
		synchronized (this) {
			if (accounts.containsKey(username)) {
				throw new EaseMobException(-1015, "user already exists");
			}
			accounts.put(username, pwd);
		}
	}

	/** Logs in, creating the account on its first login (the app's server hands out the chat accounts). */
	public void login(String username, String pwd, EMCallBack callback) {
		synchronized (this) {
			if (!accounts.containsKey(username)) {
				accounts.put(username, pwd);
			} else if (!accounts.get(username).equals(pwd)) {
				if (callback != null) {
					callback.onError(-1005, "invalid password");
				}
				return;
			}
			currentUser = username;
		}
		// Unlike the SDK, which logs in on a background thread, this callback runs on the caller's
		// thread before login returns.
		if (callback != null) {
			callback.onSuccess();
		}
		for (EMConnectionListener l : new ArrayList<EMConnectionListener>(connectionListeners)) {
			l.onConnected();
		}
		deliver();
	}

	public synchronized void logout() {
		currentUser = null;
	}

	public synchronized String getCurrentUser() {
		return currentUser;
	}

	public void addConnectionListener(EMConnectionListener listener) {
		connectionListeners.add(listener);
		if (getCurrentUser() != null) {
			listener.onConnected();
		}
	}

	/** The chat server ends the logged-in user's connection: -1014 signed in on another device, -1023 account removed. */
	public void disconnect(int error) {
		for (EMConnectionListener l : new ArrayList<EMConnectionListener>(connectionListeners)) {
			l.onDisconnected(error);
		}
	}

	public void removeConnectionListener(EMConnectionListener listener) {
		connectionListeners.remove(listener);
	}

	public void registerEventListener(EMEventListener listener, EMNotifierEvent.Event[] events) {
		synchronized (this) {
			eventListeners.put(listener, Arrays.asList(events));
		}
		deliver();
	}

	public synchronized void unregisterEventListener(EMEventListener listener) {
		eventListeners.remove(listener);
	}

	public void activityResumed() {
		deliver();
	}

	/** Keeps a message in its conversation without delivering it. */
	public synchronized void saveMessage(EMMessage message) {
		conversation(message.getFrom(), message.getTo()).add(message);
	}

	/** Sends a message from the logged-in user to its addressee (set with setTo). */
	public void sendMessage(EMMessage message, EMCallBack callback) {
		synchronized (this) {
			if (currentUser == null) {
				callback.onError(-1001, "not logged in");
				return;
			}
			message.setFrom(currentUser);
			message.direct = EMMessage.Direct.SEND;
			conversation(currentUser, message.getTo()).add(message);
			undelivered.add(message.received());
		}
		// Also called before sendMessage returns; the SDK reports the send result later, from its
		// own thread.
		callback.onSuccess();
		deliver();
	}

	/** The messages between the logged-in user and another user, oldest first. */
	public synchronized List<EMMessage> getConversation(String username) {
		List<EMMessage> list = new ArrayList<EMMessage>();
		List<EMMessage> kept = conversations.get(key(currentUser, username));
		if (kept != null) {
			for (EMMessage m : kept) {
				list.add(currentUser != null && currentUser.equals(m.getTo()) ? m.received() : m);
			}
		}
		return list;
	}

	/** The logged-in user's conversations, by the other user's name. */
	public synchronized Map<String, List<EMMessage>> getAllConversations() {
		Map<String, List<EMMessage>> all = new LinkedHashMap<String, List<EMMessage>>();
		for (String key : conversations.keySet()) {
			String[] users = key.split("\n");
			if (users[0].equals(currentUser) || users[1].equals(currentUser)) {
				String peer = users[0].equals(currentUser) ? users[1] : users[0];
				all.put(peer, getConversation(peer));
			}
		}
		return all;
	}

	private static String key(String a, String b) {
		return a != null && b != null && a.compareTo(b) > 0 ? b + "\n" + a : a + "\n" + b;
	}

	private List<EMMessage> conversation(String a, String b) {
		List<EMMessage> list = conversations.get(key(a, b));
		if (list == null) {
			list = new ArrayList<EMMessage>();
			conversations.put(key(a, b), list);
		}
		return list;
	}

	/** Hands the logged-in user's undelivered messages to the listeners of new messages. */
	private void deliver() {
		List<EMMessage> messages = new ArrayList<EMMessage>();
		List<EMEventListener> listeners = new ArrayList<EMEventListener>();
		synchronized (this) {
			for (Map.Entry<EMEventListener, List<EMNotifierEvent.Event>> e : eventListeners.entrySet()) {
				if (e.getValue().contains(EMNotifierEvent.Event.EventNewMessage)) {
					listeners.add(e.getKey());
				}
			}
			if (currentUser == null || listeners.isEmpty()) {
				return;
			}
			for (EMMessage m : new ArrayList<EMMessage>(undelivered)) {
				if (currentUser.equals(m.getTo())) {
					undelivered.remove(m);
					messages.add(m);
				}
			}
		}
		for (EMMessage m : messages) {
			for (EMEventListener l : listeners) {
				l.onEvent(new EMNotifierEvent(EMNotifierEvent.Event.EventNewMessage, m));
			}
		}
	}
}
