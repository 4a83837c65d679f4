/*
 * Draws a header over the top of the list and lets the adapter fill it in for the first visible
 * position. After each layout, and on each call to controlPinnedHeader, the adapter's state for
 * that position decides whether the header is hidden, pinned at the top, or shifted up and faded.
 * dispatchDraw then paints the header after the rows, so it covers them.
 */
package com.drasanix.myview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.drasanix.fengyunfun.activity.R;

/**
 * ListView that keeps the header of the group at the top pinned over the list and lets the
 * next group's first row push it up. The header is a TextView with id R.id.header.
 */
public class PinnedHeaderListView extends ListView {

	public interface PinnedHeaderAdapter {
		/** 0: header gone, 1: header visible, 2: header being pushed up by the next group. */
		int getPinnedHeaderState(int position);

		/**
		 * alpha is 255 while the header is fully pinned and drops toward 0 as the next group
		 * pushes it off.
		 */
		void configurePinnedHeader(View header, int position, int alpha);
	}

	private static final int MAX_ALPHA = 255;
	private PinnedHeaderAdapter mAdapter;
	private TextView mHeaderView;
	boolean mHeaderViewVisible;
	private int mHeaderViewWidth;
	private int mHeaderViewHeight;

	public PinnedHeaderListView(Context context) {
		this(context, null);
	}

	public PinnedHeaderListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mHeaderView = new TextView(context);
		mHeaderView.setId(R.id.header);
		mHeaderView.setBackgroundColor(Color.LTGRAY);
		// 8 dp of horizontal padding and 4 dp of vertical padding; at density 2.0 that is 16 px
		// and 8 px.
		int pad = (int) (8 * getResources().getDisplayMetrics().density);
		mHeaderView.setPadding(pad, pad / 2, pad, pad / 2);
		mHeaderView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		super.setAdapter(adapter);
		// Any adapter passed in must implement PinnedHeaderAdapter, or this cast throws
		// ClassCastException.
		mAdapter = (PinnedHeaderAdapter) adapter;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// The header is measured with the list's own specs, so it gets the list's width and the
		// height of its wrapped text.
		measureChild(mHeaderView, widthMeasureSpec, heightMeasureSpec);
		mHeaderViewWidth = mHeaderView.getMeasuredWidth();
		mHeaderViewHeight = mHeaderView.getMeasuredHeight();
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		mHeaderView.layout(0, 0, mHeaderViewWidth, mHeaderViewHeight);
		// Layout puts the header back at y 0, so the state for the current first row is applied
		// again.
		controlPinnedHeader(getFirstVisiblePosition());
	}

	public void controlPinnedHeader(int position) {
		if (mAdapter == null) {
			return;
		}
		switch (mAdapter.getPinnedHeaderState(position)) {
		case 0:
			mHeaderViewVisible = false;
			break;
		case 1:
			mAdapter.configurePinnedHeader(mHeaderView, position, MAX_ALPHA);
			if (mHeaderView.getTop() != 0) {
				mHeaderView.layout(0, 0, mHeaderViewWidth, mHeaderViewHeight);
			}
			mHeaderViewVisible = true;
			break;
		case 2:
			View firstView = getChildAt(0);
			int bottom = firstView == null ? mHeaderViewHeight : firstView.getBottom();
			int y = 0;
			int alpha = MAX_ALPHA;
			// The header moves up by the gap only when the first row's bottom is above the
			// header's height. With a 40 px header and a bottom of 30, y is -10 and alpha is
			// 255*30/40 = 191.
			if (bottom < mHeaderViewHeight) {
				y = bottom - mHeaderViewHeight;
				alpha = MAX_ALPHA * (mHeaderViewHeight + y) / mHeaderViewHeight;
			}
			mAdapter.configurePinnedHeader(mHeaderView, position, alpha);
			if (mHeaderView.getTop() != y) {
				mHeaderView.layout(0, y, mHeaderViewWidth, mHeaderViewHeight + y);
			}
			mHeaderViewVisible = true;
			break;
		}
		invalidate();
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (mHeaderViewVisible) {
			// The header is never added to the list as a child, so it is drawn here by hand after
			// the rows.
			drawChild(canvas, mHeaderView, getDrawingTime());
		}
	}
}
