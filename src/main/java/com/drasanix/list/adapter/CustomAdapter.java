/*
 * Lists score entries grouped by date. getView shows each entry's title and points, and shows its
 * date as an inline title only on the first entry of each run of equal dates, as decided by
 * needTitle. While the list scrolls, onScroll hands the first visible position to the list's
 * controlPinnedHeader. As a PinnedHeaderAdapter, the adapter reports through getPinnedHeaderState
 * whether a position's header is hidden, shown or pushed, and fills in the date text through
 * configurePinnedHeader. Dates are compared only with neighbours, so entries that share a date
 * form one group only when they are adjacent.
 */
package com.drasanix.list.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drasanix.fengyunfun.activity.R;
import com.drasanix.modle.PersonScoreInfo;
import com.drasanix.myview.PinnedHeaderListView;

import java.util.List;

/**
 * 
 * 类名: CustomAdapter 功能: 自定义Adapter
 * 
 */
public class CustomAdapter extends BaseAdapter implements AbsListView.OnScrollListener,
		PinnedHeaderListView.PinnedHeaderAdapter {
	private static final String TAG = CustomAdapter.class.getSimpleName();
	// 上下文
	private Context mContext;
	// 布局填充器
	private LayoutInflater mLayoutInflater;
	// 数据源
	private List<PersonScoreInfo> mData;

	public CustomAdapter(Context pContext, List<PersonScoreInfo> pData) {
		this.mContext = pContext;
		this.mData = pData;
		this.mLayoutInflater = LayoutInflater.from(mContext);
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;

		if (convertView == null) {
			convertView = mLayoutInflater.inflate(R.layout.score_list_item,
					null);

			holder = new ViewHolder();

			holder.scoreContent = (TextView) convertView
					.findViewById(R.id.score_item_content);
			holder.scoreTitle = (TextView) convertView
					.findViewById(R.id.score_item_title);
			holder.scoreCount = (TextView) convertView
					.findViewById(R.id.score_item_score);
			holder.score_item_detail = (LinearLayout) convertView
					.findViewById(R.id.score_item_detail);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Set on every bind, so a recycled row always shows its detail area whatever state it had
		// before.
		holder.score_item_detail.setVisibility(View.VISIBLE);
		holder.scoreContent.setText(mData.get(position).getTitle());
		holder.scoreCount.setText(mData.get(position).getGetPoints() + "");

		// With dates [A, A, B], positions 0 and 2 show a date title and position 1 hides it. GONE,
		// unlike INVISIBLE, means the hidden title takes no space.
		if (needTitle(position)) {
			holder.scoreTitle.setVisibility(View.VISIBLE);
			holder.scoreTitle.setText(mData.get(position).getGetDate());
		} else {
			holder.scoreTitle.setVisibility(View.GONE);
		}

		return convertView;
	}

	@Override
	public int getCount() {
		return mData == null ? 0 : mData.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns null instead of throwing for positions at or past the end. This lets needTitle
		// and isMove look up position + 1 or check neighbours without their own bounds checks.
		return mData == null || position >= getCount() ? null : mData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// Acts only when attached to a PinnedHeaderListView; on any other list the scroll is
		// ignored.
		if (view instanceof PinnedHeaderListView) {
			((PinnedHeaderListView) view).controlPinnedHeader(firstVisibleItem);
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {

	}

	@Override
	public int getPinnedHeaderState(int position) {
		// 0: 隐藏, 1: 显示, 2: 被推上
		if (getCount() == 0 || position < 0) {
			return 0;
		}

		// Gives 2 when the next entry starts a new date, that is, when position is the last of its
		// group. With dates [A, A, B], position 1 gives 2 and position 0 gives 1.
		return isMove(position) ? 2 : 1;
	}

	@Override
	public void configurePinnedHeader(View headerView, int position, int alpaha) {
		// Reads the date of the entry at position. An empty or null date leaves the header text as
		// it was.
		PersonScoreInfo itemEntity = (PersonScoreInfo) getItem(position);
		String headerValue = itemEntity.getGetDate();
		Log.e(TAG, "header = " + headerValue);

		if (!TextUtils.isEmpty(headerValue)) {
			TextView headerTextView = (TextView) headerView
					.findViewById(R.id.header);
			headerTextView.setText(headerValue);
		}
	}

	/*
	 * 判断是否需要标题来区别位置
	 */
	private boolean needTitle(int position) {
		// The first entry always starts a group, so it gets a title without any comparison.
		if (position == 0) {
			return true;
		}

		if (position < 0) {
			return false;
		}

		PersonScoreInfo currentEntity = (PersonScoreInfo) getItem(position);
		PersonScoreInfo previousEntity = (PersonScoreInfo) getItem(position - 1);

		// A missing neighbour or a null date on either side counts as no new group, so no title is
		// shown.
		if (currentEntity == null || previousEntity == null) {
			return false;
		}

		String currentTitle = currentEntity.getGetDate();
		String previousTitle = previousEntity.getGetDate();

		if (previousTitle == null || currentTitle == null) {
			return false;
		}

		return !currentTitle.equals(previousTitle);
	}

	/*
	 * 判断是否需要滑动改item
	 */
	private boolean isMove(int position) {
		// For the last entry, position + 1 is past the end, so getItem returns null and the last
		// entry is never pushed.
		PersonScoreInfo currentEntity = (PersonScoreInfo) getItem(position);
		PersonScoreInfo nextEntity = (PersonScoreInfo) getItem(position + 1);

		if (currentEntity == null || nextEntity == null) {
			return false;
		}

		String currentTitle = currentEntity.getGetDate();
		String nextTitle = nextEntity.getGetDate();

		if (currentTitle == null || nextTitle == null) {
			return false;
		}

		return !currentTitle.equals(nextTitle);
	}

	class ViewHolder {
		private TextView scoreContent;
		private TextView scoreTitle;
		private TextView scoreCount;
		private LinearLayout score_item_detail;
	}

}
