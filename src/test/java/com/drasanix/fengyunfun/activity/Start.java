package com.drasanix.fengyunfun.activity;

import static org.robolectric.Shadows.shadowOf;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import appserver.AppServer;

/**
 * The app's start (README): Robolectric as the host launches the manifest's launcher activity with the
 * server stand-in running, follows what it starts, prints the screen shown and saves a screenshot.
 * It starts twice in one run: the first start, then a later start on the same app data.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

	@Test
	public void start() throws Exception {
		AppServer server = AppServer.start();
		try {
			// The second launch runs on the app data written by the first, so the order matters.
			launch("First start", "target/start.png");
			launch("Later start", "target/start-later.png");
		} finally {
			server.stop();
		}
	}

	@SuppressWarnings("unchecked")
	private void launch(String which, String png) throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// The starting intent is the manifest's launcher activity.
		Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		Activity shown = null;
		// Each built activity may start another. The chain is followed until one starts nothing,
		// and that last one is the screen captured.
		while (intent != null) {
			Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
			shown = Robolectric.buildActivity(cls, intent).setup().get();
			intent = shadowOf(shown).getNextStartedActivity();
		}
		View decor = shown.getWindow().getDecorView();
		// The decor view must already be laid out, because createBitmap throws for a width or
		// height of zero.
		Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
		decor.draw(new Canvas(bitmap));
		// The path is relative to the working directory, and the target directory must already
		// exist.
		FileOutputStream out = new FileOutputStream(png);
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		System.out.println(which + ": " + shown.getClass().getSimpleName() + " is shown, screenshot " + png);
	}
}
