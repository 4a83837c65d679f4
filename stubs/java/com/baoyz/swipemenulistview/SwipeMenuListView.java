// Stand-in for the SwipeMenuListView library's list: a ListView whose rows, swiped left, show the menu built
// once by the SwipeMenuCreator over their right end. Tapping a menu button reports the row's adapter position and
// the button's index; the menu closes unless the listener returns true.
package com.baoyz.swipemenulistview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;

public class SwipeMenuListView extends ListView {
	public interface OnMenuItemClickListener {
		boolean onMenuItemClick(int position, SwipeMenu menu, int index);
	}

	public interface OnSwipeListener {
		void onSwipeStart(int position);

		void onSwipeEnd(int position);
	}

	private SwipeMenuCreator menuCreator;
	private SwipeMenu menu;
	private OnMenuItemClickListener menuItemClickListener;
	private OnSwipeListener swipeListener;
	private PopupWindow menuWindow;
	private final int touchSlop;
	private float downX;
	private float downY;
	private int swipePosition = INVALID_POSITION;

	public SwipeMenuListView(Context context) {
		this(context, null);
	}

	public SwipeMenuListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setMenuCreator(SwipeMenuCreator menuCreator) {
		this.menuCreator = menuCreator;
		menu = null;
	}

	public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
		menuItemClickListener = listener;
	}

	public void setOnSwipeListener(OnSwipeListener listener) {
		swipeListener = listener;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downX = ev.getX();
			downY = ev.getY();
			swipePosition = INVALID_POSITION;
			break;
		case MotionEvent.ACTION_MOVE:
			float dx = ev.getX() - downX;
			if (swipePosition == INVALID_POSITION && -dx > touchSlop && -dx > Math.abs(ev.getY() - downY)) {
				swipePosition = pointToPosition((int) downX, (int) downY);
				if (swipePosition != INVALID_POSITION) {
					if (swipeListener != null) {
						swipeListener.onSwipeStart(swipePosition - getHeaderViewsCount());
					}
					MotionEvent cancel = MotionEvent.obtain(ev);
					cancel.setAction(MotionEvent.ACTION_CANCEL);
					super.onTouchEvent(cancel);
					cancel.recycle();
				}
			}
			if (swipePosition != INVALID_POSITION) {
				return true;
			}
			break;
		case MotionEvent.ACTION_UP:
			if (swipePosition != INVALID_POSITION) {
				int position = swipePosition - getHeaderViewsCount();
				if (swipeListener != null) {
					swipeListener.onSwipeEnd(position);
				}
				if (downX - ev.getX() > 3 * touchSlop) {
					openMenu(swipePosition, position);
				}
				swipePosition = INVALID_POSITION;
				return true;
			}
			break;
		}
		return super.onTouchEvent(ev);
	}

	private void openMenu(int listPosition, final int position) {
		View row = getChildAt(listPosition - getFirstVisiblePosition());
		if (row == null || menuCreator == null) {
			return;
		}
		// The menu is built once and shared by all rows, unlike the library, which asks the
		// creator for a menu for each row it wraps.
		if (menu == null) {
			menu = new SwipeMenu();
			menuCreator.create(menu);
		}
		LinearLayout bar = new LinearLayout(getContext());
		int width = 0;
		for (int i = 0; i < menu.getMenuItems().size(); i++) {
			SwipeMenuItem item = menu.getMenuItems().get(i);
			ImageView button = new ImageView(getContext());
			button.setScaleType(ImageView.ScaleType.CENTER);
			button.setBackgroundDrawable(item.getBackground());
			if (item.getIcon() != 0) {
				button.setImageResource(item.getIcon());
			}
			final int index = i;
			button.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					if (menuItemClickListener == null || !menuItemClickListener.onMenuItemClick(position, menu, index)) {
						closeMenu();
					}
				}
			});
			bar.addView(button, new LinearLayout.LayoutParams(item.getWidth(), row.getHeight()));
			width += item.getWidth();
		}
		closeMenu();
		// The menu appears as a popup window over the row's right end; the library instead slides
		// the row's content aside to show the menu inside the row.
		menuWindow = new PopupWindow(bar, width, row.getHeight(), true);
		menuWindow.setOutsideTouchable(true);
		menuWindow.showAsDropDown(row, row.getWidth() - width, -row.getHeight());
	}

	private void closeMenu() {
		if (menuWindow != null) {
			menuWindow.dismiss();
			menuWindow = null;
		}
	}
}
