/*
 * Lets the user drag the second child horizontally between 0 and 60% of the layout width,
 * uncovering the first child beneath. A ViewDragHelper tracks and clamps the drag. Each position
 * change updates mainLeft and reports the fraction dragged, plus onOpen or onClose when an end is
 * reached. On release, or through open, close and toggle, the child slides to one end, stepped
 * frame by frame by the settle runnable. onLayout reapplies mainLeft so a relayout keeps the
 * content where it was.
 */
package com.drasanix.myview;

import android.content.Context;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.ViewDragHelper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Side menu: the first child is the menu, the second the content. Dragging the content to the
 * right (or open/toggle) uncovers the menu over 60% of the width.
 */
public class DragLayout extends FrameLayout {

	public interface DragListener {
		void onOpen();

		void onClose();

		void onDrag(float percent);
	}

	private ViewDragHelper dragHelper;
	private View vgMain;
	/**
	 * Set in onSizeChanged: a 1080 px wide layout gives 648.
	 */
	private int range;
	/**
	 * Current left edge of the content. It is the position state that survives layouts.
	 */
	private int mainLeft;
	private boolean scroll = true;
	/**
	 * Stops onOpen and onClose from repeating while the content rests at an end.
	 */
	private boolean open;
	private DragListener dragListener;

	public DragLayout(Context context) {
		this(context, null);
	}

	public DragLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		dragHelper = ViewDragHelper.create(this, new ViewDragHelper.Callback() {
			@Override
			public boolean tryCaptureView(View child, int pointerId) {
				// Only the content child can be dragged; touches on the menu are not captured.
				return child == vgMain;
			}

			@Override
			public int clampViewPositionHorizontal(View child, int left, int dx) {
				return Math.max(0, Math.min(left, range));
			}

			@Override
			public int getViewHorizontalDragRange(View child) {
				return range;
			}

			@Override
			public void onViewReleased(View releasedChild, float xvel, float yvel) {
				// A rightward fling opens. With no horizontal speed, the content opens only if it
				// is past 30% of range, e.g. beyond 194 px of 648. Any leftward speed closes.
				if (xvel > 0 || (xvel == 0 && mainLeft > range * 0.3f)) {
					open();
				} else {
					close();
				}
			}

			@Override
			public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
				mainLeft = left;
				dispatchDragEvent();
			}
		});
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		range = (int) (w * 0.6f);
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		// Needs at least two children, or the offset below has no view to move.
		vgMain = getChildAt(1);
		// The FrameLayout layout puts the child back at its laid-out left, so it is shifted by the
		// difference to mainLeft.
		vgMain.offsetLeftAndRight(mainLeft - vgMain.getLeft());
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// While scroll is off, touches go to the children and this behaves as a plain FrameLayout.
		return scroll && dragHelper.shouldInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent e) {
		if (!scroll) {
			return super.onTouchEvent(e);
		}
		dragHelper.processTouchEvent(e);
		// Returning true keeps the rest of the gesture coming to the drag helper.
		return true;
	}

	private final Runnable settle = new Runnable() {
		public void run() {
			// continueSettling moves the view one step and reports whether motion remains. The
			// runnable therefore reposts itself each frame until the slide ends.
			if (dragHelper.continueSettling(false)) {
				ViewCompat.postOnAnimation(DragLayout.this, this);
			}
		}
	};

	private void dispatchDragEvent() {
		if (dragListener != null) {
			// range is 0 before the first size pass, and dividing by it would give no usable
			// fraction.
			dragListener.onDrag(range == 0 ? 0 : (float) mainLeft / range);
		}
		if (!open && mainLeft == range) {
			open = true;
			if (dragListener != null) {
				dragListener.onOpen();
			}
		} else if (open && mainLeft == 0) {
			open = false;
			if (dragListener != null) {
				dragListener.onClose();
			}
		}
	}

	public void setDragListener(DragListener dragListener) {
		this.dragListener = dragListener;
	}

	public void setScroll(boolean scroll) {
		this.scroll = scroll;
	}

	public void open() {
		// smoothSlideViewTo returns false when the view is already at the target, so no settle
		// loop starts.
		if (dragHelper.smoothSlideViewTo(vgMain, range, 0)) {
			ViewCompat.postOnAnimation(this, settle);
		}
	}

	public void close() {
		if (dragHelper.smoothSlideViewTo(vgMain, 0, 0)) {
			ViewCompat.postOnAnimation(this, settle);
		}
	}

	public void toggle() {
		// Any partial opening counts as open, so toggle closes it.
		if (mainLeft > 0) {
			close();
		} else {
			open();
		}
	}
}
