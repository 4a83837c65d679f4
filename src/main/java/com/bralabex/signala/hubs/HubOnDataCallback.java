package com.bralabex.signala.hubs;

import org.json.JSONArray;

/** A server call of a hub method registered with On, on the main thread. */
public interface HubOnDataCallback {
	/**
	 * args is null when the message has no "A".
	 */
	void OnReceived(JSONArray args);
}
