/*
 * Checks WheelView, a vertical picker: the range rules for its current item, its change and
 * scrolling callbacks, a touch drag of one item, and the labels it draws in city and number modes.
 * setUp places the wheel in an activity 200 px wide with wrap-content height and records callbacks
 * as strings in events. drawnTexts captures each string passed to Canvas.drawText during one draw.
 */
package com.drasanix.myview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewGroup;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class WheelViewTest {

	private WheelView wheel;
	private final List<String> events = new ArrayList<String>();

	@Before
	public void setUp() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		wheel = new WheelView(activity);
		activity.setContentView(wheel, new ViewGroup.LayoutParams(200, ViewGroup.LayoutParams.WRAP_CONTENT));
		wheel.addChangingListener(new OnWheelChangedListener() {
			public void onChanged(WheelView w, int oldValue, int newValue) {
				events.add("changed " + oldValue + "->" + newValue);
			}
		});
		wheel.addScrollingListener(new OnWheelScrollListener() {
			public void onScrollingStarted(WheelView w) {
				events.add("started");
			}

			public void onScrollingFinished(WheelView w) {
				events.add("finished");
			}
		});
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void currentItemChangesNotifyAndStayInRange() {
		// With the default adapter the current item has no text, and setting index 3 is ignored:
		// the index stays 0 and nothing is reported.
		assertNull(wheel.getAdapter().getItem(wheel.getCurrentItem()));
		wheel.setCurrentItem(3);
		assertEquals(0, wheel.getCurrentItem());

		// NbWheelAdapter(1, 12) holds 12 items, so index 4 shows "5".
		wheel.setAdapter(new NbWheelAdapter(1, 12));
		wheel.setCurrentItem(4);
		assertEquals("5", wheel.getAdapter().getItem(wheel.getCurrentItem()));
		// Index 12 is out of range and ignored, and moving from 4 to 4 reports nothing.
		wheel.setCurrentItem(12);
		wheel.setCurrentItem(4);
		assertEquals(4, wheel.getCurrentItem());

		wheel.setCyclic(true);
		// In cyclic mode index 13 wraps modulo 12 to 1, showing "2", and the change 4->1 is
		// reported.
		wheel.setCurrentItem(13);
		assertEquals("2", wheel.getAdapter().getItem(wheel.getCurrentItem()));
		assertEquals("[changed 0->4, changed 4->1]", events.toString());
	}

	@Test
	public void dragMovesOneItemAndSettles() {
		// Values 1900 to 2020, so index 90 is 1990.
		wheel.setAdapter(new NbWheelAdapter(1900, 2020));
		wheel.setCurrentItem(90);
		events.clear();
		shadowOf(Looper.getMainLooper()).idle();
		int x = 100;
		int y = wheel.getHeight() / 2;
		long t = SystemClock.uptimeMillis();
		touch(t, MotionEvent.ACTION_DOWN, x, y);
		// Moves up 70 px in seven 10 px steps, then holds for 330 ms before lifting so no fling
		// follows; the wheel moves one item to 1991 and reports start, change and finish once
		// each.
		for (int i = 1; i <= 7; i++) {
			touch(t + i * 10, MotionEvent.ACTION_MOVE, x, y - i * 10);
		}
		touch(t + 400, MotionEvent.ACTION_MOVE, x, y - 70);
		touch(t + 410, MotionEvent.ACTION_UP, x, y - 70);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));

		assertEquals("[started, changed 90->91, finished]", events.toString());
		assertEquals("1991", wheel.getAdapter().getItem(wheel.getCurrentItem()));
	}

	@Test
	public void cityModeShowsNamesOfTheCityList() {
		List<HashMap<String, String>> cities = new ArrayList<HashMap<String, String>>();
		for (String[] row : new String[][] { { "11", "北京" }, { "12", "天津" } }) {
			HashMap<String, String> m = new HashMap<String, String>();
			m.put("id", row[0]);
			m.put("name", row[1]);
			cities.add(m);
		}
		// In city mode the adapter still yields the index ("1"), while the drawn texts are the
		// "name" values from the city list.
		wheel.setAdapter(new NbWheelAdapter(0, cities.size() - 1));
		wheel.setCity(true);
		wheel.setCityList(cities);
		wheel.setCurrentItem(1);
		assertEquals("[北京, 天津]", drawnTexts().toString());
		assertEquals("1", wheel.getAdapter().getItem(wheel.getCurrentItem()));

		wheel.setCity(false);
		// With city mode off and a label set, numbers are drawn and only the current item carries
		// the label.
		wheel.setLabel("年");
		assertEquals("[0, 1年]", drawnTexts().toString());
	}

	private List<String> drawnTexts() {
		final List<String> texts = new ArrayList<String>();
		// A bitmap-backed Canvas gives draw a real target, while the overridden drawText only
		// records the text.
		Canvas canvas = new Canvas(Bitmap.createBitmap(200, 400, Bitmap.Config.ARGB_8888)) {
			@Override
			public void drawText(String text, float x, float y, Paint paint) {
				texts.add(text);
			}
		};
		wheel.draw(canvas);
		return texts;
	}

	private void touch(long time, int action, int x, int y) {
		MotionEvent e = MotionEvent.obtain(time, time, action, x, y, 0);
		wheel.dispatchTouchEvent(e);
		e.recycle();
	}
}
