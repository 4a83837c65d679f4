package com.evnoza.req;

import java.net.ProxySelector;

import org.apache.http.client.HttpClient;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.ProxySelectorRoutePlanner;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

/**
 * The one HttpClient that every BasicRequest shares; the request pool runs several at once, so its
 * connections come from a thread-safe manager. Routes follow the system proxy setting
 * (http.proxyHost / http.proxyPort).
 */
public class HttpClientSingleton {

	private static HttpClient client;

	/**
	 * synchronized so two threads can never build two clients.
	 */
	public static synchronized HttpClient getClient() {
		if (client == null) {
			HttpParams params = new BasicHttpParams();
			// Allows 15 s to connect. The 30 s socket timeout applies to each wait for data, not
			// to the whole reply.
			HttpConnectionParams.setConnectionTimeout(params, 15000);
			HttpConnectionParams.setSoTimeout(params, 30000);
			SchemeRegistry registry = new SchemeRegistry();
			registry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
			registry.register(new Scheme("https", SSLSocketFactory.getSocketFactory(), 443));
			// The connection manager and the client share the same params, so both see these
			// timeouts.
			DefaultHttpClient c = new DefaultHttpClient(new ThreadSafeClientConnManager(params, registry), params);
			// The default ProxySelector is consulted for each route, so proxy settings changed
			// later still apply.
			c.setRoutePlanner(new ProxySelectorRoutePlanner(registry, ProxySelector.getDefault()));
			client = c;
		}
		return client;
	}
}
