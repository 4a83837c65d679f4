// Stand-in for the zrc.widget ZrcListView: a ListView with pull-to-refresh (a header row; refresh() or pulling
// down at the top starts it and calls the refresh listener) and load-more (a footer row; once enabled with
// startLoadMore, reaching the last item calls the load-more listener). Item clicks report adapter positions.
package zrc.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListAdapter;
import android.widget.ListView;

public class ZrcListView extends ListView {
	public interface OnStartListener {
		void onStart();
	}

	public interface OnItemClickListener {
		void onItemClick(ZrcListView parent, View view, int position, long id);
	}

	private SimpleHeader header;
	private SimpleFooter footer;
	private OnStartListener refreshListener;
	private OnStartListener loadMoreListener;
	private boolean refreshing;
	private boolean loadMoreEnabled;
	private boolean loadingMore;
	private float downY = -1;

	private final Runnable hideHeader = new Runnable() {
		public void run() {
			if (!refreshing && header != null) {
				header.show(null, false);
			}
		}
	};

	public ZrcListView(Context context) {
		this(context, null);
	}

	public ZrcListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOnScrollListener(new OnScrollListener() {
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				if (visibleItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount) {
					startLoadingMore();
				}
			}
		});
	}

	public void setHeadable(SimpleHeader header) {
		this.header = header;
		header.show(null, false);
		addHeaderView(box(header), null, false);
	}

	public void setFootable(SimpleFooter footer) {
		this.footer = footer;
		footer.show(null, false);
		addFooterView(box(footer), null, false);
	}

	/** A row that shrinks to nothing while the header or footer in it is hidden. */
	private View box(View row) {
		FrameLayout box = new FrameLayout(getContext());
		box.addView(row);
		return box;
	}

	public void setOnRefreshStartListener(OnStartListener listener) {
		refreshListener = listener;
	}

	public void setOnLoadMoreStartListener(OnStartListener listener) {
		loadMoreListener = listener;
	}

	public void setOnItemClickListener(final OnItemClickListener listener) {
		super.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				int p = position - getHeaderViewsCount();
				ListAdapter adapter = getAdapter();
				if (p >= 0 && adapter != null && position < adapter.getCount() - getFooterViewsCount()) {
					listener.onItemClick(ZrcListView.this, view, p, id);
				}
			}
		});
	}

	/** Enters the refresh state and calls the refresh listener. */
	public void refresh() {
		if (refreshing) {
			return;
		}
		refreshing = true;
		removeCallbacks(hideHeader);
		if (header != null) {
			header.show("正在刷新...", true);
			setSelection(0);
		}
		if (refreshListener != null) {
			refreshListener.onStart();
		}
	}

	public void setRefreshSuccess(String msg) {
		endRefresh(msg);
	}

	public void setRefreshFail(String msg) {
		endRefresh(msg);
	}

	private void endRefresh(String msg) {
		refreshing = false;
		if (header != null) {
			header.show(msg, false);
			postDelayed(hideHeader, 1000);
		}
	}

	/** Turns load-more on: reaching the last item calls the load-more listener. */
	public void startLoadMore() {
		loadMoreEnabled = true;
		loadingMore = false;
		if (footer != null) {
			footer.show("加载更多", false);
		}
	}

	/** One load-more round is done; load-more stays on. */
	public void setLoadMoreSuccess() {
		loadingMore = false;
		if (footer != null) {
			footer.show("加载更多", false);
		}
	}

	/** Turns load-more off. */
	public void stopLoadMore() {
		loadMoreEnabled = false;
		loadingMore = false;
		if (footer != null) {
			footer.show(null, false);
		}
	}

	private void startLoadingMore() {
		if (loadMoreEnabled && !loadingMore && !refreshing && loadMoreListener != null) {
			loadingMore = true;
			if (footer != null) {
				footer.show("正在加载...", true);
			}
			loadMoreListener.onStart();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downY = getFirstVisiblePosition() == 0 ? ev.getY() : -1;
			break;
		case MotionEvent.ACTION_UP:
			if (downY >= 0 && getFirstVisiblePosition() == 0
					&& ev.getY() - downY > 80 * getResources().getDisplayMetrics().density) {
				refresh();
			}
			downY = -1;
			break;
		}
		return super.onTouchEvent(ev);
	}
}
