/*
 * Runs a SignalR client connection as a chain of state objects. SetNewState swaps the current
 * state under this object's lock, reports the change on the main thread, and queues the new
 * state's Run on a single worker thread; the long-polling states then call Request,
 * ProcessResponse and SetNewState from there. Sends made while connecting wait in a pending list
 * and are flushed when a Connected state is set. Sends and abort posts use a second single thread,
 * so they do not queue behind a poll, and the token, cursor and timeouts are volatile fields
 * shared by all three threads.
 */
package com.bralabex.signala;

import android.content.Context;
import android.os.Handler;

import com.bralabex.signala.Transport.ITransport;
import com.bralabex.signala.Transport.ProcessResult;
import com.bralabex.signala.Transport.StateBase;
import com.bralabex.signala.Transport.longpolling.JSONHelper;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * A SignalR connection: its states run on one worker thread, sends on another, and every callback
 * reaches the caller on the main thread.
 */
public abstract class ConnectionBase {
	/**
	 * Always ends with "/", so Request can append a path directly.
	 */
	private final String mUrl;
	/**
	 * Bound to the main looper; everything posted through RunOnMain runs there.
	 */
	private final Handler mHandler;
	/**
	 * Sent with every Request in insertion order; a repeated name replaces its earlier value.
	 */
	private final Map<String, String> mHeaders = new LinkedHashMap<String, String>();
	/**
	 * Each entry is {data, callback}, guarded by this object's lock and flushed in order by
	 * SetNewState once a Connected state is set.
	 */
	private final List<Object[]> mPending = new ArrayList<Object[]>();
	private StateBase mState;
	/**
	 * The state whose Run the worker is executing; SetNewState compares it with mState to tell a
	 * worker state that was replaced from outside.
	 */
	private StateBase mRunning;
	/**
	 * Captured by the factory so that SetNewState and Request can tell whether they run on the
	 * worker.
	 */
	private volatile Thread mWorker;
	/**
	 * Kept so that Abort, on another thread, can disconnect the worker's blocking request.
	 */
	private volatile HttpURLConnection mRequest;
	/**
	 * One thread, so state runs never overlap and start in the order SetNewState queued them.
	 */
	private final ExecutorService mStates = Executors.newSingleThreadExecutor(new ThreadFactory() {
		@Override
		public Thread newThread(Runnable r) {
			mWorker = new Thread(r, "signala-worker");
			mWorker.setDaemon(true);
			return mWorker;
		}
	});
	private final ExecutorService mSends = Executors.newSingleThreadExecutor(new ThreadFactory() {
		@Override
		public Thread newThread(Runnable r) {
			Thread t = new Thread(r, "signala-send");
			t.setDaemon(true);
			return t;
		}
	});
	private volatile String mConnectionToken;
	/**
	 * Reset to null by each negotiation, so the first poll sends an empty messageId.
	 */
	private volatile String mMessageId;
	private volatile String mGroupsToken;
	/**
	 * Milliseconds; these defaults hold until SetNegotiation replaces them.
	 */
	private volatile long mConnectionTimeout = 110000;
	private volatile long mDisconnectTimeout = 30000;

	public ConnectionBase(String url, Context context, ITransport transport) {
		mUrl = SignalAUtils.EnsureEndsWith(url, "/");
		mHandler = new Handler(context.getMainLooper());
		// The transport supplies the first state, bound to this connection.
		mState = transport.CreateInitialState(this);
	}

	public abstract void OnError(Exception exception);

	public abstract void OnMessage(String message);

	public abstract void OnStateChanged(StateBase oldState, StateBase newState);

	/** The hubs as the connectionData parameter. */
	public abstract String getConnectionData();

	/** One message of a poll response, on the worker thread. */
	public abstract void OnReceived(JSONObject message);

	public synchronized StateBase getCurrentState() {
		return mState;
	}

	public void Start() {
		getCurrentState().Start();
	}

	public void Stop() {
		getCurrentState().Stop();
	}

	public void addHeader(String name, String value) {
		if (value != null)
			mHeaders.put(name, value);
	}

	/** Sends data now when connected, after connecting when (re)connecting. */
	public void Send(String data, SendCallback callback) {
		StateBase state;
		synchronized (this) {
			state = mState;
			ConnectionState s = state.getState();
			// Checked and added under the lock so that SetNewState cannot flush mPending between
			// the check and the add, which would strand this send.
			if (s == ConnectionState.Connecting || s == ConnectionState.Reconnecting) {
				mPending.add(new Object[] { data, callback });
				return;
			}
		}
		// In any other state the state decides; Disconnected keeps the StateBase default and
		// reports "Not connected".
		state.Send(data, callback);
	}

	public void SetNewState(final StateBase newState) {
		final StateBase oldState;
		synchronized (this) {
			// A state that was stopped from outside finishes its run without moving the connection.
			if (Thread.currentThread() == mWorker && mRunning != mState)
				return;
			// Example: Stop on the main thread sets Disconnected while Connected is still polling;
			// when the poll ends and the worker asks for Reconnecting, mRunning (Connected)
			// differs from mState, so that request is dropped.
			oldState = mState;
			mState = newState;
			if (newState.getState() == ConnectionState.Connected) {
				// Flushed while still holding the lock, so no send can slip into mPending after
				// the flush.
				for (Object[] p : mPending)
					newState.Send((String) p[0], (SendCallback) p[1]);
				mPending.clear();
			}
		}
		RunOnMain(new Runnable() {
			@Override
			public void run() {
				OnStateChanged(oldState, newState);
			}
		});
		mStates.execute(new Runnable() {
			@Override
			public void run() {
				// A state replaced before the worker reaches it is skipped, so only the newest
				// queued state runs, and mRunning is set under the lock for the check above.
				synchronized (ConnectionBase.this) {
					if (mState != newState)
						return;
					mRunning = newState;
				}
				newState.Run();
			}
		});
	}

	public void RunOnMain(Runnable r) {
		mHandler.post(r);
	}

	public void ReportError(final Exception exception) {
		RunOnMain(new Runnable() {
			@Override
			public void run() {
				OnError(exception);
			}
		});
	}

	/** The common query: without a transport it is the negotiate query. */
	public String Query(String transport) {
		// Example: transport "x" with token "t" gives
		// "clientProtocol=1.3&connectionData=...&transport=x&connectionToken=t"; a null token is
		// sent as an empty value.
		String q = "clientProtocol=1.3&connectionData=" + Encode(getConnectionData());
		if (transport != null)
			q += "&transport=" + transport + "&connectionToken=" + Encode(mConnectionToken);
		return q;
	}

	/** messageId and groupsToken for poll and reconnect. */
	public String Cursor() {
		// Starts with "&" so it can be appended to Query.
		String q = "&messageId=" + Encode(mMessageId);
		if (mGroupsToken != null)
			q += "&groupsToken=" + Encode(mGroupsToken);
		return q;
	}

	public void SetNegotiation(JSONObject negotiation) {
		mConnectionToken = negotiation.optString("ConnectionToken");
		mMessageId = null;
		mGroupsToken = null;
		// Negotiation gives seconds: 110 becomes 110000 ms, and a missing key falls back to 110 s
		// (or 30 s below).
		mConnectionTimeout = (long) (negotiation.optDouble("ConnectionTimeout", 110) * 1000);
		mDisconnectTimeout = (long) (negotiation.optDouble("DisconnectTimeout", 30) * 1000);
	}

	public long getDisconnectTimeout() {
		return mDisconnectTimeout;
	}

	/** An HTTP request to base URL + path with the headers; returns the body of a 200 response. */
	public String Request(String method, String path, String query, String body) throws IOException {
		HttpURLConnection c = (HttpURLConnection) new URL(mUrl + path + "?" + query).openConnection();
		// Only worker requests are recorded, so Abort cuts polls and connects but not sends.
		if (Thread.currentThread() == mWorker)
			mRequest = c;
		try {
			c.setRequestMethod(method);
			c.setConnectTimeout(15000);
			// Example: the default 110000 ms gives a 120000 ms read timeout, 10 s beyond the
			// connection timeout.
			c.setReadTimeout((int) mConnectionTimeout + 10000);
			c.setUseCaches(false);
			for (Map.Entry<String, String> h : mHeaders.entrySet())
				c.setRequestProperty(h.getKey(), h.getValue());
			// A null body means no body at all; an empty string still sends a form-encoded POST,
			// as Abort does.
			if (body != null) {
				c.setDoOutput(true);
				c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
				OutputStream out = c.getOutputStream();
				out.write(body.getBytes("UTF-8"));
				out.close();
			}
			int code = c.getResponseCode();
			// Any other code, even another 2xx, fails like a network error, so the states retry or
			// disconnect.
			if (code != HttpURLConnection.HTTP_OK)
				throw new IOException("HTTP " + code + " for " + path);
			InputStream in = c.getInputStream();
			ByteArrayOutputStream buf = new ByteArrayOutputStream();
			byte[] b = new byte[4096];
			for (int n; (n = in.read(b)) > 0;)
				buf.write(b, 0, n);
			in.close();
			return buf.toString("UTF-8");
		} catch (RuntimeException e) {
			// Abort's disconnect() from another thread can break HttpURLConnection in the middle of a request.
			throw new IOException(e);
		} finally {
			// In finally, so the connection is released on success, on error and after an abort.
			c.disconnect();
		}
	}

	/** Stops the worker's request in flight and tells the server the connection ends. */
	public void Abort(final String transport) {
		HttpURLConnection c = mRequest;
		if (c != null)
			c.disconnect();
		if (mConnectionToken == null)
			return;
		// Built on the calling thread with the current token before the post is queued.
		final String query = Query(transport);
		mSends.execute(new Runnable() {
			@Override
			public void run() {
				try {
					Request("POST", "abort", query, "");
				} catch (IOException e) {
				}
			}
		});
	}

	/** Posts data to send on the send thread. */
	public void PostSend(final String transport, final String data, final SendCallback callback) {
		mSends.execute(new Runnable() {
			@Override
			public void run() {
				try {
					// The callback runs on the send thread; callers move it elsewhere themselves.
					callback.OnSent(Request("POST", "send", Query(transport), "data=" + Encode(data)));
				} catch (IOException e) {
					callback.OnError(e);
				}
			}
		});
	}

	/** Reads a connect, poll or reconnect response into result and hands on its messages. */
	public void ProcessResponse(String body, ProcessResult result) {
		JSONObject o = JSONHelper.ToJSONObject(body);
		if (o == null) {
			// An unparsable body only marks the result failed; cursor and messages stay untouched.
			result.processingFailed = true;
			return;
		}
		// optInt gives 0 for a missing key, so any absent flag reads as false.
		result.initialized = o.optInt("S") == 1;
		result.timedOut = o.optInt("T") == 1;
		result.disconnected = o.optInt("D") == 1;
		// Updated only when present, so a response without "C" or "G" keeps the previous cursor.
		if (o.has("C"))
			mMessageId = o.optString("C");
		if (o.has("G"))
			mGroupsToken = o.optString("G");
		JSONArray messages = o.optJSONArray("M");
		for (int i = 0; messages != null && i < messages.length(); i++) {
			JSONObject m = messages.optJSONObject(i);
			// Each message object goes to OnReceived on this thread in array order; non-object
			// entries are skipped.
			if (m != null)
				OnReceived(m);
		}
	}

	private static String Encode(String s) {
		try {
			// A null value is sent as empty; UTF-8 is always available, so the catch does not fire
			// in practice.
			return URLEncoder.encode(s == null ? "" : s, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new RuntimeException(e);
		}
	}
}
