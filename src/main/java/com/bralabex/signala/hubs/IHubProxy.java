/*
 * Contract for a hub proxy: call a named method with arguments given as a collection, JSON array
 * or JSON object, and register event handlers.
 */
package com.bralabex.signala.hubs;

import java.util.Collection;

import org.json.JSONArray;
import org.json.JSONObject;

/** Interface for hub proxy */
public interface IHubProxy {
	void Invoke(String method, Collection<?> args, HubInvokeCallback callback);
	void Invoke(String method, JSONArray args, HubInvokeCallback callback);
	void Invoke(String method, JSONObject args, HubInvokeCallback callback);
	/**
	 * Registers a callback for data arriving under the given event name.
	 */
	void On(String eventName, HubOnDataCallback callback);
}
