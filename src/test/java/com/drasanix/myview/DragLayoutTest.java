/*
 * Checks DragLayout, whose second child slides right to reveal the first. It reads the content
 * child's left edge after each toggle, open or touch drag, and the order of open and close
 * callbacks collected in events. settle idles the main looper for two seconds so any animated
 * movement has finished before each assertion.
 */
package com.drasanix.myview;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DragLayoutTest {

	private DragLayout menu;
	private View content;
	private final List<String> events = new ArrayList<String>();

	@Before
	public void setUp() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		menu = new DragLayout(activity);
		menu.addView(new FrameLayout(activity));
		content = new FrameLayout(activity);
		menu.addView(content);
		activity.setContentView(menu);
		menu.setDragListener(new DragLayout.DragListener() {
			public void onOpen() {
				events.add("open");
			}

			public void onClose() {
				events.add("close");
			}

			public void onDrag(float percent) {
			}
		});
		settle();
	}

	private void settle() {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
	}

	@Test
	public void toggleOpensAndClosesTheMenu() {
		// The open position is 60% of the layout width, truncated to int; a 480 px wide layout,
		// for example, gives 288.
		int range = (int) (menu.getWidth() * 0.6f);
		menu.toggle();
		settle();
		assertEquals(range, content.getLeft());
		menu.toggle();
		settle();
		assertEquals(0, content.getLeft());
		menu.open();
		settle();
		// Each state change reports once: the first toggle opens, the second closes, and open
		// reports open again.
		assertEquals("[open, close, open]", events.toString());
	}

	@Test
	public void draggingOpensUnlessScrollIsOff() {
		// With scrolling off, the same swipe leaves the content at 0 and reports nothing, so
		// events holds only the later open.
		menu.setScroll(false);
		drag();
		assertEquals(0, content.getLeft());
		menu.setScroll(true);
		drag();
		assertEquals((int) (menu.getWidth() * 0.6f), content.getLeft());
		assertEquals("[open]", events.toString());
	}

	/**
	 * Swipes right from x 20 to 170 at mid height in ten 15 px moves 10 ms apart, then lifts and
	 * settles.
	 */
	private void drag() {
		long t = SystemClock.uptimeMillis();
		int y = menu.getHeight() / 2;
		touch(t, MotionEvent.ACTION_DOWN, 20, y);
		for (int i = 1; i <= 10; i++) {
			touch(t + i * 10, MotionEvent.ACTION_MOVE, 20 + i * 15, y);
		}
		touch(t + 110, MotionEvent.ACTION_UP, 170, y);
		settle();
	}

	private void touch(long time, int action, int x, int y) {
		MotionEvent e = MotionEvent.obtain(time, time, action, x, y, 0);
		menu.dispatchTouchEvent(e);
		// MotionEvent.obtain takes the event from a shared pool, so it is recycled once
		// dispatched.
		e.recycle();
	}
}
