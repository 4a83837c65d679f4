// Stand-in for XListView (the PLA variant): a ListView with its own pull-to-refresh row as its first header
// (pulling down at the top calls onRefresh) and a load-more row as footer (when enabled, pulling up at the end or
// tapping it calls onLoadMore). Item click positions count the header rows, its own one first.
package me.maxwin.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.huewu.pla.lib.internal.PLA_AdapterView;

public class XListView extends ListView implements PLA_AdapterView<ListAdapter> {
	public interface IXListViewListener {
		void onRefresh();

		void onLoadMore();
	}

	private IXListViewListener listener;
	private final TextView headerHint;
	private final TextView footerHint;
	private boolean footerAdded;
	private boolean pullLoadEnable;
	private boolean refreshing;
	private boolean loadingMore;
	private float downY;

	public XListView(Context context) {
		this(context, null);
	}

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		headerHint = hintRow(context);
		headerHint.setVisibility(GONE);
		addHeaderView((View) headerHint.getParent(), null, false);
		footerHint = hintRow(context);
		footerHint.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				startLoadMore();
			}
		});
	}

	private static TextView hintRow(Context context) {
		LinearLayout box = new LinearLayout(context);
		TextView hint = new TextView(context);
		int pad = (int) (10 * context.getResources().getDisplayMetrics().density);
		hint.setPadding(pad, pad, pad, pad);
		hint.setGravity(Gravity.CENTER);
		box.addView(hint, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		return hint;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		if (!footerAdded) {
			footerAdded = true;
			addFooterView((View) footerHint.getParent(), null, false);
			setPullLoadEnable(pullLoadEnable);
		}
		super.setAdapter(adapter);
	}

	public void setXListViewListener(IXListViewListener listener) {
		this.listener = listener;
	}

	public void setPullLoadEnable(boolean enable) {
		pullLoadEnable = enable;
		loadingMore = false;
		footerHint.setText("查看更多");
		footerHint.setVisibility(enable ? VISIBLE : GONE);
	}

	public void stopRefresh() {
		refreshing = false;
		headerHint.setVisibility(GONE);
	}

	public void stopLoadMore() {
		loadingMore = false;
		footerHint.setText("查看更多");
	}

	public void setOnItemClickListener(final PLA_AdapterView.OnItemClickListener l) {
		super.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				l.onItemClick(XListView.this, view, position, id);
			}
		});
	}

	private void startLoadMore() {
		if (pullLoadEnable && !loadingMore && !refreshing && listener != null) {
			loadingMore = true;
			footerHint.setText("正在加载...");
			listener.onLoadMore();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downY = ev.getY();
			break;
		// Refresh and load-more fire only when the finger lifts after a drag of more than 80 dp,
		// with no header or footer following the finger; in XListView the header and footer
		// stretch as the user pulls and fire on release once pulled past their threshold.
		case MotionEvent.ACTION_UP:
			float pull = (ev.getY() - downY) / getResources().getDisplayMetrics().density;
			if (pull > 80 && !refreshing && listener != null && getFirstVisiblePosition() == 0) {
				refreshing = true;
				headerHint.setText("正在刷新...");
				headerHint.setVisibility(VISIBLE);
				listener.onRefresh();
			} else if (pull < -80 && getLastVisiblePosition() == getCount() - 1) {
				startLoadMore();
			}
			break;
		}
		return super.onTouchEvent(ev);
	}
}
