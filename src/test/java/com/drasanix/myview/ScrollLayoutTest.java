/*
 * Checks ScrollLayout, a horizontal pager over three equal-width children, through simulated drags
 * and the page indices it reports to OnViewChange. drag moves the pointer in ten steps, may hold
 * it still, then lifts. It then calls computeScroll by hand until scrollX lands on a whole page.
 */
package com.drasanix.myview;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ScrollLayoutTest {

	@Test
	public void dragsPastHalfAPageOrFlingsChangePage() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		final ScrollLayout pages = new ScrollLayout(activity);
		for (int i = 0; i < 3; i++) {
			pages.addView(new FrameLayout(activity));
		}
		activity.setContentView(pages);
		shadowOf(Looper.getMainLooper()).idle();
		final List<Integer> shown = new ArrayList<Integer>();
		pages.setOnViewChangeListener(new OnViewChangeListener() {
			public void OnViewChange(int view) {
				shown.add(view);
			}
		});
		int w = pages.getWidth();

		// Slow drag of 0.6 width left goes to page 1; slow 0.2 width stays on 1 with no report; a
		// quick 60 ms 0.3 width right fling goes back to 0; three more left drags reach 1, then 2,
		// then stay on 2, so the last page is never passed.
		drag(pages, w * 0.8f, w * 0.2f, 1000);
		drag(pages, w * 0.5f, w * 0.3f, 1000);
		drag(pages, w * 0.2f, w * 0.5f, 60);
		drag(pages, w * 0.8f, w * 0.2f, 1000);
		drag(pages, w * 0.8f, w * 0.2f, 1000);
		drag(pages, w * 0.8f, w * 0.2f, 1000);

		assertEquals("[1, 0, 1, 2]", shown.toString());
		assertEquals(2 * w, pages.getScrollX());
	}

	private void drag(ScrollLayout pages, float fromX, float toX, long duration) {
		long t = SystemClock.uptimeMillis();
		int y = pages.getHeight() / 2;
		touch(pages, t, MotionEvent.ACTION_DOWN, fromX, y);
		for (int i = 1; i <= 10; i++) {
			touch(pages, t + duration * i / 10, MotionEvent.ACTION_MOVE, fromX + (toX - fromX) * i / 10, y);
		}
		// For slow drags a final move 200 ms after the last step holds the pointer still, so the
		// lift carries little speed and only the distance decides the page; the 60 ms drag skips
		// it and ends as a fling.
		if (duration > 100) {
			touch(pages, t + duration + 200, MotionEvent.ACTION_MOVE, toX, y);
		}
		touch(pages, t + duration + 210, MotionEvent.ACTION_UP, toX, y);
		// Settled means scrollX is a multiple of the width, so the layout must already be laid out
		// with nonzero width or the modulo divides by zero.
		while (!pagesSettled(pages)) {
			SystemClock.sleep(20);
			pages.computeScroll();
		}
	}

	private boolean pagesSettled(ScrollLayout pages) {
		return pages.getScrollX() % pages.getWidth() == 0;
	}

	private void touch(ScrollLayout pages, long time, int action, float x, float y) {
		MotionEvent e = MotionEvent.obtain(time, time, action, x, y, 0);
		pages.dispatchTouchEvent(e);
		e.recycle();
	}
}
