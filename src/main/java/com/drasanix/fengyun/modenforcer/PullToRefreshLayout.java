/*
 * Tracks a gesture state and two offsets: pullDownY, zero or above, for the head, and pullUpY,
 * zero or below, for the footer. dispatchTouchEvent adds half of each finger move to one offset
 * while the child is at its top or bottom edge, and onLayout shifts head, child and footer by
 * their sum. hideStep eases the offsets back frame by frame: to the head or footer height while
 * work runs, and to zero otherwise. The listener is called on release, and the finish methods show
 * the result and start hideStep after one second.
 */
package com.drasanix.fengyun.modenforcer;

import android.content.Context;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drasanix.fengyunfun.activity.R;

/**
 * Wraps one scrolling child (given in XML): pulling it down past the refresh_head height and
 * releasing calls onRefresh, pulling it up past the load_more height calls onLoadMore. The
 * listener ends each with refreshFinish/loadmoreFinish (SUCCEED or FAIL).
 */
public class PullToRefreshLayout extends RelativeLayout {

	public interface OnRefreshListener {
		void onRefresh(PullToRefreshLayout pullToRefreshLayout);

		void onLoadMore(PullToRefreshLayout pullToRefreshLayout);
	}

	/**
	 * Any value other than SUCCEED shows the failure icon and text.
	 */
	public static final int SUCCEED = 0;
	public static final int FAIL = 1;
	private static final int INIT = 0;
	private static final int RELEASE_TO_REFRESH = 1;
	private static final int REFRESHING = 2;
	private static final int RELEASE_TO_LOAD = 3;
	private static final int LOADING = 4;
	/**
	 * Only changeState assigns state; DONE shows the result until hideStep, having reached zero,
	 * sets INIT.
	 */
	private static final int DONE = 5;

	private int state = INIT;
	private OnRefreshListener mListener;
	private float pullDownY;
	private float pullUpY;
	/**
	 * Y of the previous event, used for each move's delta.
	 */
	private float lastY;
	private View refreshView;
	private View pullView;
	private View refreshingView;
	private ImageView refreshStateImageView;
	private TextView refreshStateTextView;
	private View loadmoreView;
	private View pullUpView;
	private View loadingView;
	private ImageView loadStateImageView;
	private TextView loadStateTextView;
	private View pullableView;

	private final Runnable hideStep = new Runnable() {
		public void run() {
			// While refreshing, the head stays fully visible; in any other state it eases to 0.
			float downTarget = state == REFRESHING ? refreshView.getMeasuredHeight() : 0;
			float upTarget = state == LOADING ? -loadmoreView.getMeasuredHeight() : 0;
			pullDownY = approach(pullDownY, downTarget);
			pullUpY = approach(pullUpY, upTarget);
			requestLayout();
			// Each frame reposts itself until both offsets reach their targets.
			if (pullDownY != downTarget || pullUpY != upTarget) {
				ViewCompat.postOnAnimation(PullToRefreshLayout.this, this);
			} else if (pullDownY == 0 && pullUpY == 0 && state != REFRESHING && state != LOADING) {
				changeState(INIT);
			}
		}
	};

	public PullToRefreshLayout(Context context) {
		super(context);
	}

	public PullToRefreshLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// The scrolling child must be the only child in XML; it is captured before the head is
		// inserted at index 0.
		pullableView = getChildAt(0);
		LayoutInflater inflater = LayoutInflater.from(getContext());
		refreshView = inflater.inflate(R.layout.refresh_head, this, false);
		loadmoreView = inflater.inflate(R.layout.load_more, this, false);
		addView(refreshView, 0);
		addView(loadmoreView);
		pullView = refreshView.findViewById(R.id.pull_icon);
		refreshingView = refreshView.findViewById(R.id.refreshing_icon);
		refreshStateTextView = (TextView) refreshView.findViewById(R.id.state_tv);
		refreshStateImageView = (ImageView) refreshView.findViewById(R.id.state_iv);
		pullUpView = loadmoreView.findViewById(R.id.pullup_icon);
		loadingView = loadmoreView.findViewById(R.id.loading_icon);
		loadStateTextView = (TextView) loadmoreView.findViewById(R.id.loadstate_tv);
		loadStateImageView = (ImageView) loadmoreView.findViewById(R.id.loadstate_iv);
		// Called last, because changeState uses the views found above.
		changeState(INIT);
	}

	public void setOnRefreshListener(OnRefreshListener listener) {
		mListener = listener;
	}

	private static float approach(float value, float target) {
		// Example: from 0 toward 90 the steps are 30, 50, 63.3 and so on, snapping to 90 once
		// within 1, so hideStep's repost loop ends.
		float next = value + (target - value) / 3;
		return Math.abs(target - next) < 1 ? target : next;
	}

	private static Animation rotate(float to, boolean repeat) {
		// Pivots on the icon's centre; fillAfter keeps a flipped arrow turned once the 100 ms flip
		// ends, while repeat gives an endless 1 s spin.
		RotateAnimation a = new RotateAnimation(0, to, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		a.setDuration(repeat ? 1000 : 100);
		a.setInterpolator(new LinearInterpolator());
		a.setFillAfter(true);
		if (repeat) {
			a.setRepeatCount(Animation.INFINITE);
		}
		return a;
	}

	private void changeState(int to) {
		state = to;
		// DONE has no case because the finish methods set its views before calling this.
		switch (state) {
		case INIT:
			refreshStateImageView.setVisibility(View.GONE);
			refreshStateTextView.setText(R.string.pull_to_refresh);
			pullView.clearAnimation();
			pullView.setVisibility(View.VISIBLE);
			loadStateImageView.setVisibility(View.GONE);
			loadStateTextView.setText(R.string.pullup_to_load);
			pullUpView.clearAnimation();
			pullUpView.setVisibility(View.VISIBLE);
			break;
		case RELEASE_TO_REFRESH:
			refreshStateTextView.setText(R.string.release_to_refresh);
			pullView.startAnimation(rotate(180, false));
			break;
		case REFRESHING:
			pullView.clearAnimation();
			pullView.setVisibility(View.INVISIBLE);
			refreshingView.setVisibility(View.VISIBLE);
			refreshingView.startAnimation(rotate(360, true));
			refreshStateTextView.setText(R.string.refreshing);
			break;
		case RELEASE_TO_LOAD:
			loadStateTextView.setText(R.string.release_to_load);
			pullUpView.startAnimation(rotate(180, false));
			break;
		case LOADING:
			pullUpView.clearAnimation();
			pullUpView.setVisibility(View.INVISIBLE);
			loadingView.setVisibility(View.VISIBLE);
			loadingView.startAnimation(rotate(360, true));
			loadStateTextView.setText(R.string.loading);
			break;
		}
	}

	public void refreshFinish(int refreshResult) {
		refreshingView.clearAnimation();
		refreshingView.setVisibility(View.GONE);
		refreshStateImageView.setVisibility(View.VISIBLE);
		refreshStateImageView.setImageResource(refreshResult == SUCCEED ? R.drawable.refresh_succeed : R.drawable.refresh_failed);
		refreshStateTextView.setText(refreshResult == SUCCEED ? R.string.refresh_succeed : R.string.refresh_fail);
		changeState(DONE);
		// With state DONE, hideStep eases both offsets to 0.
		postDelayed(hideStep, 1000);
	}

	public void loadmoreFinish(int refreshResult) {
		loadingView.clearAnimation();
		loadingView.setVisibility(View.GONE);
		loadStateImageView.setVisibility(View.VISIBLE);
		loadStateImageView.setImageResource(refreshResult == SUCCEED ? R.drawable.load_succeed : R.drawable.load_failed);
		loadStateTextView.setText(refreshResult == SUCCEED ? R.string.load_succeed : R.string.load_fail);
		changeState(DONE);
		postDelayed(hideStep, 1000);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			lastY = ev.getY();
			// A new touch halts any easing, so the finger takes over the offset where it stopped.
			removeCallbacks(hideStep);
			break;
		case MotionEvent.ACTION_MOVE:
			// Half the finger movement: a 40 px drag moves the layout 20 px.
			float dy = (ev.getY() - lastY) / 2;
			lastY = ev.getY();
			boolean pulling = false;
			// A pull-down continues while the head shows, or starts on a downward move when the
			// child cannot scroll further up; DONE and LOADING block it.
			if (state != DONE && state != LOADING && (pullDownY > 0 || (dy > 0 && !pullableView.canScrollVertically(-1)))) {
				// Clamped at 0, so pushing back up closes the head without going negative; the
				// pull-up branch can then take over on a later move.
				pullDownY = Math.max(0, pullDownY + dy);
				pulling = true;
				// The head's measured height is the threshold for release-to-refresh, and the
				// footer's for release-to-load below.
				if (state == INIT && pullDownY >= refreshView.getMeasuredHeight()) {
					changeState(RELEASE_TO_REFRESH);
				} else if (state == RELEASE_TO_REFRESH && pullDownY < refreshView.getMeasuredHeight()) {
					changeState(INIT);
				}
			} else if (state != DONE && state != REFRESHING && (pullUpY < 0 || (dy < 0 && !pullableView.canScrollVertically(1)))) {
				pullUpY = Math.min(0, pullUpY + dy);
				pulling = true;
				if (state == INIT && -pullUpY >= loadmoreView.getMeasuredHeight()) {
					changeState(RELEASE_TO_LOAD);
				} else if (state == RELEASE_TO_LOAD && -pullUpY < loadmoreView.getMeasuredHeight()) {
					changeState(INIT);
				}
			}
			if (pulling) {
				requestLayout();
				// The child receives a cancel instead of this move, so it neither scrolls nor
				// keeps a press while the layout is pulled.
				ev.setAction(MotionEvent.ACTION_CANCEL);
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// Only a release past the threshold starts work and calls the listener; a shorter pull
			// just eases back.
			if (state == RELEASE_TO_REFRESH) {
				changeState(REFRESHING);
				if (mListener != null) {
					mListener.onRefresh(this);
				}
			} else if (state == RELEASE_TO_LOAD) {
				changeState(LOADING);
				if (mListener != null) {
					mListener.onLoadMore(this);
				}
			}
			// Posted on every release: it holds the head or footer open while work runs, or closes
			// it.
			post(hideStep);
			break;
		}
		// The child still gets each event, with moves it did not own turned into cancels;
		// returning true keeps the gesture coming here.
		super.dispatchTouchEvent(ev);
		return true;
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		// The sum moves all three views together: positive shifts them down, negative up.
		int y = (int) (pullDownY + pullUpY);
		int h = pullableView.getMeasuredHeight();
		// The head sits just above the child and the footer just below, so at offset 0 both are
		// outside the visible area.
		refreshView.layout(0, y - refreshView.getMeasuredHeight(), refreshView.getMeasuredWidth(), y);
		pullableView.layout(0, y, pullableView.getMeasuredWidth(), y + h);
		loadmoreView.layout(0, y + h, loadmoreView.getMeasuredWidth(), y + h + loadmoreView.getMeasuredHeight());
	}
}
