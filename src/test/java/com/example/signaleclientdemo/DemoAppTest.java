/*
 * Starts the demo's MainActivity against a HubServer and waits on the main looper until the status
 * text reads Connected. It saves a screenshot of the window to target/demo.png, then clicks the
 * button and checks that the text shows the JSON message sent to ChatHub. Destroying the activity
 * must then show the disconnect. The finally block stops the connection and the server and clears
 * the proxy properties so later tests connect directly.
 */
package com.example.signaleclientdemo;

import static com.bralabex.signala.HubServer.idleUntil;
import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.TextView;

import com.bralabex.signala.HubServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.util.concurrent.Callable;

/** The demo's start: the demo app against the hub stand-in, its fixed hub address reached through the proxy setting. */
@RunWith(DemoTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DemoAppTest {

	@Test
	public void connectsAndShowsTheMessageItSent() throws Exception {
		HubServer server = new HubServer(HubServer.hub());
		System.setProperty("http.proxyHost", "127.0.0.1");
		// The proxy port is the HubServer's own port, which is how the app's fixed hub address
		// reaches it.
		System.setProperty("http.proxyPort", String.valueOf(server.server.getAddress().getPort()));
		MainActivity activity = null;
		try {
			ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
			activity = controller.get();
			final TextView text = (TextView) activity.findViewById(R.id.text);
			idleUntil(new Callable<Boolean>() {
				public Boolean call() {
					return text.getText().toString().equals("Connecting -> Connected");
				}
			});
			View decor = activity.getWindow().getDecorView();
			// NATIVE graphics mode makes draw render real pixels, so the PNG shows the screen as
			// laid out.
			Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
			decor.draw(new Canvas(bitmap));
			FileOutputStream out = new FileOutputStream("target/demo.png");
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			out.close();
			System.out.println("Demo shows \"" + text.getText() + "\", screenshot target/demo.png");

			activity.findViewById(R.id.button).performClick();
			idleUntil(new Callable<Boolean>() {
				public Boolean call() {
					return text.getText().toString().startsWith("{");
				}
			});
			JSONObject message = new JSONObject(text.getText().toString());
			assertEquals("ChatHub", message.getString("H"));
			// Both sides go through JSONArray's toString, so the escaping of the Chinese text is
			// the same on each.
			assertEquals(new JSONArray("[\"jr\",\"您好\"]").toString(), message.getJSONArray("A").toString());

			// closing the screen (or turning it) ends its connection
			controller.destroy();
			idleUntil(new Callable<Boolean>() {
				public Boolean call() {
					return text.getText().toString().equals("Connected -> Disconnected");
				}
			});
		} finally {
			// stopSignalA runs even when an assertion failed, so no connection outlives the test.
			if (activity != null)
				activity.stopSignalA();
			System.clearProperty("http.proxyHost");
			System.clearProperty("http.proxyPort");
			// HttpServer.stop(0) stops at once, without waiting for open exchanges to finish.
			server.server.stop(0);
		}
	}
}
