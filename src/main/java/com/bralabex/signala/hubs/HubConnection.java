/*
 * Keeps one proxy per hub keyed by lower-cased name, lists those hubs as the negotiate
 * connectionData, and routes each message from the worker to the proxy named in its "H" field
 * before posting the raw JSON to OnMessage on the main thread.
 */
package com.bralabex.signala.hubs;

import android.content.Context;
import android.content.OperationApplicationException;

import com.bralabex.signala.ConnectionBase;
import com.bralabex.signala.ConnectionState;
import com.bralabex.signala.Transport.ITransport;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

/** A connection to hubs: hub calls from the server go to the proxies' handlers and then to OnMessage. */
public abstract class HubConnection extends ConnectionBase {
	/**
	 * Lower-cased keys make "Chat" and "chat" share one proxy; insertion order fixes the order in
	 * connectionData.
	 */
	private final Map<String, HubProxy> mProxies = new LinkedHashMap<String, HubProxy>();

	public HubConnection(String url, Context context, ITransport transport) {
		super(url, context, transport);
	}

	/** Hubs are named in negotiate, so they must be created while disconnected. */
	public IHubProxy CreateHubProxy(String hubName) throws OperationApplicationException {
		if (getCurrentState().getState() != ConnectionState.Disconnected)
			throw new OperationApplicationException("Hub proxies must be created before the connection starts");
		// Asking twice for the same name returns the first proxy, which keeps the name spelling it
		// was created with.
		String key = hubName.toLowerCase(Locale.ROOT);
		HubProxy proxy = mProxies.get(key);
		if (proxy == null) {
			proxy = new HubProxy(this, hubName);
			mProxies.put(key, proxy);
		}
		return proxy;
	}

	@Override
	public String getConnectionData() {
		JSONArray hubs = new JSONArray();
		for (HubProxy proxy : mProxies.values())
			hubs.put(new JSONObject(Collections.singletonMap("name", proxy.getHubName())));
		return hubs.toString();
	}

	@Override
	public void OnReceived(final JSONObject message) {
		// A message without "H" looks up "" and finds no proxy, yet still reaches OnMessage below.
		HubProxy proxy = mProxies.get(message.optString("H").toLowerCase(Locale.ROOT));
		if (proxy != null)
			proxy.OnEvent(message.optString("M"), message.optJSONArray("A"));
		RunOnMain(new Runnable() {
			@Override
			public void run() {
				OnMessage(message.toString());
			}
		});
	}
}
