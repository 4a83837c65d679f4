/*
 * Binds SortModel entries of a PK history to pk_history_list_item rows, using a ViewHolder stored
 * as each row's tag. updateListView swaps in a new list, and addItemLast appends a page to the
 * current one. Both then call notifyDataSetChanged so the list redraws. Each bind picks the photo
 * or a default, the sex icon, and a level badge. The badge is found by matching the rival's level
 * against DrasanixTools.LVName.
 */
package com.drasanix.list.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dodola.model.SortModel;
import com.drasanix.fengyunfun.activity.R;
import com.drasanix.tools.DrasanixTools;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * Rows of the user's PK history: each rival's photo, name, sex, level badge and title, and the
 * winning rate against them.
 */
public class PkHistoryAdapter extends BaseAdapter {
	private Context mContext;
	/**
	 * May be null: getCount reports 0 then. addItemLast, though, appends in place and needs a
	 * non-null list.
	 */
	private List<SortModel> list;
	private DisplayImageOptions options = new DisplayImageOptions.Builder()
			.cacheInMemory(true).cacheOnDisk(true).build();

	public PkHistoryAdapter(Context context, List<SortModel> list) {
		this.mContext = context;
		this.list = list;
	}

	public void updateListView(List<SortModel> list) {
		this.list = list;
		notifyDataSetChanged();
	}

	public void addItemLast(List<SortModel> datas) {
		// Appends to the same list object the adapter holds, so the caller's list grows too.
		list.addAll(datas);
		notifyDataSetChanged();
	}

	public int getCount() {
		return list == null ? 0 : list.size();
	}

	public Object getItem(int position) {
		return list.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	static class ViewHolder {
		ImageView head, sex, level;
		TextView name, levelName, winningRate;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.pk_history_list_item, null);
			holder = new ViewHolder();
			holder.head = (ImageView) convertView.findViewById(R.id.friend_head_img);
			holder.name = (TextView) convertView.findViewById(R.id.rival_name);
			holder.sex = (ImageView) convertView.findViewById(R.id.rival_sex);
			holder.level = (ImageView) convertView.findViewById(R.id.rival_level);
			holder.levelName = (TextView) convertView.findViewById(R.id.rival_level_name);
			holder.winningRate = (TextView) convertView.findViewById(R.id.winning_rate);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		SortModel model = list.get(position);
		// A null or empty photo URL shows the bundled default head. Setting that image also
		// replaces a photo left on a recycled row.
		if (!TextUtils.isEmpty(model.getHeadImg()))
			ImageLoader.getInstance().displayImage(model.getHeadImg(), holder.head, options);
		else
			holder.head.setImageResource(R.drawable.default_head);
		holder.name.setText(model.getName());
		// Only the exact value 女 gives the woman icon; any other value, null included, gives the
		// man icon. Calling equals on the literal means a null sex does not throw.
		holder.sex.setImageResource("女".equals(model.getFriendSex()) ? R.drawable.sex_woman : R.drawable.sex_man);
		// Hidden first, so a row whose level matches no name shows no badge rather than one left
		// from a recycled row.
		holder.level.setVisibility(View.GONE);
		// LVName and LVImg are used as parallel arrays: the first matching name's index picks the
		// image. For example, a match at index 2 shows LVImg[2].
		for (int i = 0; i < DrasanixTools.LVName.length; i++) {
			if (DrasanixTools.LVName[i].equals(model.getFriendLevel())) {
				holder.level.setImageResource(DrasanixTools.LVImg[i]);
				holder.level.setVisibility(View.VISIBLE);
				break;
			}
		}
		holder.levelName.setText(model.getFriendLevelName());
		// The winning rate arrives already formatted as text in this field.
		holder.winningRate.setText(model.getTmp_DataStr());
		return convertView;
	}
}
