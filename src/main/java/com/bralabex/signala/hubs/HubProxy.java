/*
 * Invoke builds a hub call {H, M, A, I} and hands it to the connection's Send; the reply from the
 * send thread is parsed, and its result or error is posted to the caller on the main thread. On
 * registers handlers by lower-cased method name, and OnEvent, called by HubConnection on the
 * worker, posts the matching handler's call to the main thread.
 */
package com.bralabex.signala.hubs;

import com.bralabex.signala.SendCallback;
import com.bralabex.signala.Transport.longpolling.JSONHelper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Collection;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

/** Calls methods of one hub and takes the server's calls of it. */
public class HubProxy implements IHubProxy {
	/**
	 * Static, so ids are unique across all proxies in the process; they start at 0 and are sent as
	 * strings.
	 */
	private static final AtomicInteger sInvocationId = new AtomicInteger();
	private final HubConnection mConnection;
	private final String mHubName;
	/**
	 * Concurrent, since On and OnEvent can run on different threads.
	 */
	private final Map<String, HubOnDataCallback> mHandlers = new ConcurrentHashMap<String, HubOnDataCallback>();

	HubProxy(HubConnection connection, String hubName) {
		mConnection = connection;
		mHubName = hubName;
	}

	String getHubName() {
		return mHubName;
	}

	@Override
	public void Invoke(String method, Collection<?> args, HubInvokeCallback callback) {
		// Each element of the collection becomes one argument.
		Invoke(method, new JSONArray(args), callback);
	}

	@Override
	public void Invoke(String method, JSONObject args, HubInvokeCallback callback) {
		// The object is passed as a single argument.
		Invoke(method, new JSONArray().put(args), callback);
	}

	@Override
	public void Invoke(String method, JSONArray args, final HubInvokeCallback callback) {
		JSONObject call = new JSONObject();
		try {
			call.put("H", mHubName).put("M", method).put("A", args).put("I", String.valueOf(sInvocationId.getAndIncrement()));
		} catch (JSONException e) {
			throw new IllegalArgumentException(e);
		}
		mConnection.Send(call.toString(), new SendCallback() {
			@Override
			public void OnSent(String response) {
				JSONObject result = JSONHelper.ToJSONObject(response);
				if (result == null) {
					// Example: a plain-text reply is turned into an error and goes to the caller's
					// OnError.
					OnError(new JSONException("Not a hub result: " + response));
					return;
				}
				// Example: {"R":"ok"} gives OnResult(true, "ok") and {"E":"boom"} gives
				// OnResult(false, "boom"); optString returns "" for a missing key, so response is
				// never null.
				final boolean succeeded = !result.has("E");
				final String value = result.optString(succeeded ? "R" : "E");
				mConnection.RunOnMain(new Runnable() {
					@Override
					public void run() {
						callback.OnResult(succeeded, value);
					}
				});
			}

			@Override
			public void OnError(final Exception exception) {
				mConnection.RunOnMain(new Runnable() {
					@Override
					public void run() {
						callback.OnError(exception);
					}
				});
			}
		});
	}

	@Override
	public void On(String eventName, HubOnDataCallback callback) {
		mHandlers.put(eventName.toLowerCase(Locale.ROOT), callback);
	}

	void OnEvent(String method, final JSONArray args) {
		// The lookup ignores case; a call with no handler is dropped here, though HubConnection
		// still passes the message to OnMessage.
		final HubOnDataCallback handler = mHandlers.get(method.toLowerCase(Locale.ROOT));
		if (handler != null)
			mConnection.RunOnMain(new Runnable() {
				@Override
				public void run() {
					handler.OnReceived(args);
				}
			});
	}
}
