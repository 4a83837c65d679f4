/*
 * Draws adapter items around currentItem and shifts them by scrollingOffset, the pixel offset of
 * the current item from the centre. Drags and flings feed doScroll: each time the offset passes a
 * whole item height, the current item steps and the offset is reduced to the remainder. Flings and
 * settling run through a Scroller stepped by scrollStep on each animation frame. justify then
 * animates the leftover offset to 0 or to the next item, and finishScrolling clears it. Scrolling
 * listeners hear the start and end of each gesture, and changing listeners hear each item change.
 */
package com.drasanix.myview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Interpolator;
import android.widget.Scroller;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Vertical wheel picker over a WheelAdapter. The item in the middle is the current item; a drag
 * or fling moves it and the wheel then settles on the nearest item. In city mode it shows the
 * "name" of row i of the city list in place of the adapter's item i.
 */
public class WheelView extends View {

	private static final int MIN_DELTA_FOR_SCROLLING = 1;
	/**
	 * An empty adapter, so calls made before setAdapter never touch null.
	 */
	private WheelAdapter adapter = new NbWheelAdapter(0, -1);
	private int currentItem;
	private int visibleItems = 5;
	private boolean isCyclic;
	private String label;
	private int DEFAULT_TEXT_SIZE = 24;
	private boolean city;
	private List<HashMap<String, String>> cityList;
	private Paint itemPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private Paint centerPaint = new Paint();
	private GestureDetector gestureDetector;
	private Scroller scroller;
	private int lastScrollY;
	/**
	 * Positive values move the items down, toward earlier items.
	 */
	private int scrollingOffset;
	private boolean isScrollingPerformed;
	/**
	 * True while the settle animation runs, so the end of scrollStep finishes instead of settling
	 * again.
	 */
	private boolean justifying;
	private List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();
	private List<OnWheelScrollListener> scrollingListeners = new ArrayList<OnWheelScrollListener>();

	public WheelView(Context context) {
		this(context, null);
	}

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			public boolean onDown(MotionEvent e) {
				// A touch during a scroll stops it at once and claims the gesture.
				if (isScrollingPerformed) {
					scroller.forceFinished(true);
					removeCallbacks(scrollStep);
					return true;
				}
				return false;
			}

			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
				startScrolling();
				// distanceY is the old y minus the new y, so it is negated: a finger moving down
				// gives a positive offset.
				doScroll((int) -distanceY);
				return true;
			}

			public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
				lastScrollY = 0;
				// The fling runs from 0 with -velocityY. scrollStep uses last minus current, which
				// flips the sign back, so a fling down raises the offset just as a drag down does.
				scroller.fling(0, 0, 0, (int) -velocityY, 0, 0, -0x7FFFFFFF, 0x7FFFFFFF);
				justifying = false;
				ViewCompat.postOnAnimation(WheelView.this, scrollStep);
				return true;
			}
		});
		gestureDetector.setIsLongpressEnabled(false);
		scroller = new Scroller(context);
		centerPaint.setColor(0x3300A0E0);
	}

	public WheelAdapter getAdapter() {
		return adapter;
	}

	public void setAdapter(WheelAdapter adapter) {
		this.adapter = adapter;
		requestLayout();
		invalidate();
	}

	public void setInterpolator(Interpolator interpolator) {
		scroller.forceFinished(true);
		scroller = new Scroller(getContext(), interpolator);
	}

	public void setVisibleItems(int count) {
		visibleItems = count;
		requestLayout();
	}

	public void setLabel(String label) {
		this.label = label;
		invalidate();
	}

	public void setDEFAULT_TEXT_SIZE(int size) {
		DEFAULT_TEXT_SIZE = size;
		requestLayout();
	}

	public void setCyclic(boolean isCyclic) {
		this.isCyclic = isCyclic;
		invalidate();
	}

	public void setCity(boolean city) {
		this.city = city;
		invalidate();
	}

	public void setCityList(List<HashMap<String, String>> cityList) {
		this.cityList = cityList;
		invalidate();
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		changingListeners.add(listener);
	}

	public void addScrollingListener(OnWheelScrollListener listener) {
		scrollingListeners.add(listener);
	}

	public int getCurrentItem() {
		return currentItem;
	}

	public void setCurrentItem(int index) {
		int count = adapter.getItemsCount();
		if (count == 0) {
			return;
		}
		if (index < 0 || index >= count) {
			if (!isCyclic) {
				return;
			}
			// In cyclic mode the index wraps: -1 with 10 items becomes 9.
			index = (index % count + count) % count;
		}
		if (index != currentItem) {
			int old = currentItem;
			currentItem = index;
			// A new current item starts centred, so callers that keep an offset must restore it.
			scrollingOffset = 0;
			invalidate();
			for (OnWheelChangedListener l : changingListeners) {
				l.onChanged(this, old, index);
			}
		}
	}

	private float textSize() {
		return DEFAULT_TEXT_SIZE * getResources().getDisplayMetrics().scaledDensity;
	}

	private int itemHeight() {
		// An item is twice the text height: a size of 24 at scaledDensity 2 gives 48 px text and
		// 96 px rows.
		return (int) (textSize() * 2);
	}

	/** Text shown for item index, or null where the wheel shows nothing. */
	private String itemText(int index) {
		int count = adapter.getItemsCount();
		if (count == 0) {
			return null;
		}
		if (index < 0 || index >= count) {
			if (!isCyclic) {
				return null;
			}
			index = (index % count + count) % count;
		}
		if (city) {
			// The adapter's count still sets the range. City rows past the end of the list, or a
			// missing list, show nothing.
			return cityList != null && index < cityList.size() ? cityList.get(index).get("name") : null;
		}
		return adapter.getItem(index);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int height = itemHeight() * visibleItems;
		if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY) {
			height = MeasureSpec.getSize(heightMeasureSpec);
		}
		itemPaint.setTextSize(textSize());
		// The width fits the maximum length, or at least 4, plus 2, in widths of "0".
		int width = (int) (itemPaint.measureText("0") * (Math.max(adapter.getMaximumLength(), 4) + 2));
		setMeasuredDimension(resolveSize(width, widthMeasureSpec), height);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int itemHeight = itemHeight();
		int center = getHeight() / 2;
		canvas.drawRect(0, center - itemHeight / 2, getWidth(), center + itemHeight / 2, centerPaint);
		itemPaint.setTextSize(textSize());
		itemPaint.setTextAlign(Paint.Align.CENTER);
		// One extra row is drawn on each side, so rows sliding in at the edges show: 5 visible
		// items draw i from -3 to 3.
		int half = visibleItems / 2 + 1;
		for (int i = -half; i <= half; i++) {
			String text = itemText(currentItem + i);
			if (text == null) {
				continue;
			}
			if (i == 0 && label != null) {
				text = text + label;
			}
			itemPaint.setColor(i == 0 ? Color.BLACK : Color.GRAY);
			// The baseline is a third of the text size below the row centre, so the text sits
			// roughly in the middle.
			float y = center + i * itemHeight + scrollingOffset + textSize() / 3;
			canvas.drawText(text, getWidth() / 2f, y, itemPaint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (adapter.getItemsCount() == 0) {
			return true;
		}
		// An UP that did not end in a fling goes to justify; a fling settles from scrollStep once
		// it stops.
		if (!gestureDetector.onTouchEvent(event) && event.getAction() == MotionEvent.ACTION_UP) {
			justify();
		}
		return true;
	}

	private void doScroll(int delta) {
		int itemHeight = itemHeight();
		scrollingOffset += delta;
		// Worked case with 96 px rows, current item 5 and a delta of +200: count is 2 and pos is
		// 3. The offset is saved before setCurrentItem resets it, then restored as 200-192 = 8.
		int count = scrollingOffset / itemHeight;
		int pos = currentItem - count;
		int items = adapter.getItemsCount();
		if (isCyclic && items > 0) {
			pos = (pos % items + items) % items;
		} else if (pos < 0) {
			// Without wrapping, pos is clamped and count shrinks to the steps actually taken, so
			// the extra offset stays and justify pulls it back.
			count = currentItem;
			pos = 0;
		} else if (pos >= items) {
			count = currentItem - items + 1;
			pos = items - 1;
		}
		int offset = scrollingOffset;
		if (pos != currentItem) {
			setCurrentItem(pos);
		}
		scrollingOffset = offset - count * itemHeight;
		invalidate();
	}

	private final Runnable scrollStep = new Runnable() {
		public void run() {
			scroller.computeScrollOffset();
			int currY = scroller.getCurrY();
			int delta = lastScrollY - currY;
			lastScrollY = currY;
			if (delta != 0) {
				doScroll(delta);
			}
			// Ends the scroller within one pixel of its target, so no frames are spent on a zero
			// move.
			if (Math.abs(currY - scroller.getFinalY()) < MIN_DELTA_FOR_SCROLLING) {
				scroller.forceFinished(true);
			}
			if (!scroller.isFinished()) {
				ViewCompat.postOnAnimation(WheelView.this, this);
			} else if (justifying) {
				finishScrolling();
			} else {
				// A finished fling, or a finished drag, is followed by settling on an item.
				justify();
			}
		}
	};

	private void justify() {
		int itemHeight = itemHeight();
		int offset = scrollingOffset;
		int d = -offset;
		// An offset past half a row moves to the neighbouring item, if one exists; anything less
		// snaps back. With 96 px rows an offset of 60 gives d = 36, and the item steps back once
		// the offset reaches 96.
		if (offset > itemHeight / 2 && (isCyclic || currentItem > 0)) {
			d = itemHeight - offset;
		} else if (offset < -itemHeight / 2 && (isCyclic || currentItem < adapter.getItemsCount() - 1)) {
			d = -itemHeight - offset;
		}
		justifying = true;
		if (Math.abs(d) >= MIN_DELTA_FOR_SCROLLING) {
			lastScrollY = 0;
			// -d is used because scrollStep negates deltas; the settle takes 400 ms.
			scroller.startScroll(0, 0, 0, -d, 400);
			ViewCompat.postOnAnimation(WheelView.this, scrollStep);
		} else {
			finishScrolling();
		}
	}

	private void startScrolling() {
		if (!isScrollingPerformed) {
			isScrollingPerformed = true;
			// The start is reported once per gesture; it is not repeated for each move.
			for (OnWheelScrollListener l : scrollingListeners) {
				l.onScrollingStarted(this);
			}
		}
	}

	private void finishScrolling() {
		justifying = false;
		// The offset is cleared so the current item is drawn exactly centred.
		scrollingOffset = 0;
		invalidate();
		if (isScrollingPerformed) {
			isScrollingPerformed = false;
			for (OnWheelScrollListener l : scrollingListeners) {
				l.onScrollingFinished(this);
			}
		}
	}
}
