/*
 * Draws one dot per page of an attached ViewPager and fills the current page's dot. setViewPager
 * registers this view as the pager's page-change listener. onPageSelected then keeps mCurrentPage
 * in step, and every pager event is forwarded to an optional outside listener. Measuring and
 * drawing both read the adapter's count at that moment. notifyDataSetChanged must be called after
 * the count changes so the view re-measures.
 */
package com.drasanix.myview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * A row of dots, one per page of its ViewPager, with the current page's dot filled.
 */
public class CirclePageIndicatorB extends View implements PageIndicator {

	private ViewPager mViewPager;
	/**
	 * This view takes the pager's listener slot, so other code registers here to still receive
	 * page events.
	 */
	private ViewPager.OnPageChangeListener mListener;
	private int mCurrentPage;
	private float mRadius;
	private Paint mPaintPage = new Paint(Paint.ANTI_ALIAS_FLAG);
	private Paint mPaintFill = new Paint(Paint.ANTI_ALIAS_FLAG);

	public CirclePageIndicatorB(Context context) {
		this(context, null);
	}

	public CirclePageIndicatorB(Context context, AttributeSet attrs) {
		super(context, attrs);
		// 3 dp: on a density-2 screen the radius is 6 px.
		mRadius = 3 * getResources().getDisplayMetrics().density;
		mPaintPage.setColor(0x88FFFFFF);
		mPaintFill.setColor(Color.WHITE);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (mViewPager == null || mViewPager.getAdapter() == null) {
			return;
		}
		int count = mViewPager.getAdapter().getCount();
		// Dot centres are three radii apart, which leaves one radius of gap between neighbouring
		// dots.
		float step = mRadius * 3;
		// Centres the row of dots. With width 100, radius 6 (step 18) and 3 pages, the row spans
		// 54. The first centre is then 23 + 9 = 32, followed by 50 and 68.
		float left = (getWidth() - step * count) / 2 + step / 2;
		float cy = getHeight() / 2f;
		for (int i = 0; i < count; i++) {
			canvas.drawCircle(left + i * step, cy, mRadius, i == mCurrentPage ? mPaintFill : mPaintPage);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int count = mViewPager == null || mViewPager.getAdapter() == null ? 0 : mViewPager.getAdapter().getCount();
		// Asks for count steps plus padding across, and one diameter plus one pixel plus padding
		// down. resolveSize then fits that to the parent's limits.
		setMeasuredDimension(resolveSize((int) (mRadius * 3 * count + getPaddingLeft() + getPaddingRight()), widthMeasureSpec),
				resolveSize((int) (mRadius * 2 + 1 + getPaddingTop() + getPaddingBottom()), heightMeasureSpec));
	}

	@Override
	public void setViewPager(ViewPager view) {
		mViewPager = view;
		// Replaces any listener set on the pager before; view must not be null.
		mViewPager.setOnPageChangeListener(this);
		mCurrentPage = view.getCurrentItem();
		notifyDataSetChanged();
	}

	@Override
	public void setViewPager(ViewPager view, int initialPosition) {
		setViewPager(view);
		setCurrentItem(initialPosition);
	}

	@Override
	public void setCurrentItem(int item) {
		if (mViewPager != null) {
			mViewPager.setCurrentItem(item);
		}
		// Set directly, so the dot updates even when no pager is attached.
		mCurrentPage = item;
		invalidate();
	}

	@Override
	public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
		mListener = listener;
	}

	@Override
	public void notifyDataSetChanged() {
		requestLayout();
		invalidate();
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		if (mListener != null) {
			mListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
		}
	}

	@Override
	public void onPageSelected(int position) {
		mCurrentPage = position;
		invalidate();
		if (mListener != null) {
			mListener.onPageSelected(position);
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		if (mListener != null) {
			mListener.onPageScrollStateChanged(state);
		}
	}
}
