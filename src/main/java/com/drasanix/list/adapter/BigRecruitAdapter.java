/*
 * Feeds a grid with one cell per UserBigRecruit, in list order. getView reuses a recycled cell
 * when the grid passes one, or inflates big_recruit_item otherwise. It then loads the item's logo
 * URL through the shared ImageLoader and writes the owned count as text. The list is held by
 * reference, not copied.
 */
package com.drasanix.list.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.drasanix.fengyunfun.activity.R;
import com.drasanix.modle.UserBigRecruit;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * Grid of the user's big moves (大招): each one's icon and how many the user has.
 */
public class BigRecruitAdapter extends BaseAdapter {
	private Context mContext;
	private List<UserBigRecruit> list;
	/**
	 * Memory and disk caching let a logo that was already fetched show again without another
	 * download when a cell is rebound.
	 */
	private DisplayImageOptions options = new DisplayImageOptions.Builder()
			.cacheInMemory(true).cacheOnDisk(true).build();

	public BigRecruitAdapter(Context context, List<UserBigRecruit> list) {
		this.mContext = context;
		this.list = list;
	}

	public int getCount() {
		return list.size();
	}

	public Object getItem(int position) {
		return list.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		// There is no ViewHolder here, so each bind looks up both child views again with
		// findViewById.
		if (convertView == null)
			convertView = LayoutInflater.from(mContext).inflate(R.layout.big_recruit_item, null);
		UserBigRecruit recruit = list.get(position);
		ImageLoader.getInstance().displayImage(recruit.getLogoFileName(),
				(ImageView) convertView.findViewById(R.id.big_recruit_img), options);
		((TextView) convertView.findViewById(R.id.big_recuit_count)).setText(recruit.getHaveCount() + "");
		return convertView;
	}
}
