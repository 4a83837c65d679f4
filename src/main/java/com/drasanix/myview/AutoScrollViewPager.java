package com.drasanix.myview;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * ViewPager that moves to the next page every interval ms once started, wrapping from the last
 * page to the first.
 */
public class AutoScrollViewPager extends ViewPager {

	private long interval = 1500;

	private final Runnable scrollOnce = new Runnable() {
		public void run() {
			// With 0 or 1 pages nothing moves, but the runnable still reschedules itself.
			int count = getAdapter() == null ? 0 : getAdapter().getCount();
			if (count > 1) {
				// For example, with 3 pages on page 2, (2 + 1) % 3 = 0 wraps to the first page.
				setCurrentItem((getCurrentItem() + 1) % count, true);
			}
			postDelayed(this, interval);
		}
	};

	public AutoScrollViewPager(Context context) {
		super(context);
	}

	public AutoScrollViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setInterval(long interval) {
		this.interval = interval;
	}

	public void startAutoScroll() {
		// Removing pending runs first keeps a second start from doubling the scroll rate.
		removeCallbacks(scrollOnce);
		postDelayed(scrollOnce, interval);
	}
}
