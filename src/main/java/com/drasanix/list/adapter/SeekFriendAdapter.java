/*
 * Binds friend-search results (PersonInfo) to seek_friends_list_item rows with name, sex icon,
 * level badge, title and a round avatar. The row button hands the record to the ClickSeek
 * callback, and tapping the avatar opens FriendActivity with the person's user id. updateListView
 * stores a copy of the given list, and addItemLast appends to whatever list the adapter holds,
 * then redraws. Each constructor call replaces the static selection map shared by all instances.
 */
package com.drasanix.list.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.drasanix.fengyunfun.activity.FriendActivity;
import com.drasanix.fengyunfun.activity.R;
import com.drasanix.modle.PersonInfo;
import com.drasanix.myview.CircularImage;
import com.drasanix.tools.DrasanixTools;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SeekFriendAdapter extends BaseAdapter {
	private List<PersonInfo> list = null;
	private Context mContext;
	private ClickSeek clickSeek;
	private ImageLoader imageLoader;
	private DisplayImageOptions options;

	public SeekFriendAdapter(Context mContext, List<PersonInfo> list,
			ClickSeek clickSeek) {
		this.mContext = mContext;
		this.list = list;
		this.clickSeek = clickSeek;
		// The map is static, so creating any instance empties the selection state every instance
		// sees.
		isSelected = new HashMap<Integer, Boolean>();
		imageLoader = ImageLoader.getInstance();
		options = new DisplayImageOptions.Builder().cacheInMemory(true)
				.cacheOnDisk(true).considerExifParams(true)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
	}

	/**
	 * 标记选中记录
	 */
	private static HashMap<Integer, Boolean> isSelected;

	/**
	 * 初始化
	 */
	private void initDate() {
		for (int i = 0; i < list.size(); i++) {// 数据源的数据个数
			getIsSelected().put(i, false);// 设置默认不选中
		}
	}

	/**
	 * 当ListView数据发生变化时,调用此方法来更新ListView
	 * 
	 * @param list
	 */
	public void updateListView(List<PersonInfo> list) {
		// Copying keeps later changes to the caller's list out of the adapter; null is allowed and
		// gives an empty list view.
		this.list = list == null ? null : new ArrayList<PersonInfo>(list);
		notifyDataSetChanged();
	}

	public void addItemLast(List<PersonInfo> datas) {
		// The list must be non-null here; before any updateListView call it is the constructor's
		// list, so the caller's list grows too.
		list.addAll(datas);
		this.notifyDataSetChanged();
	}

	public int getCount() {
		// Null or empty data yields zero rows.
		if (list == null || list.size() <= 0) {
			return 0;
		} else
			return this.list.size();
	}

	public Object getItem(int position) {
		return list.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public static class ViewHolder {
		TextView tvTitle;
		TextView levelName;
		ImageView level, rivalSex;
		TextView delete_action;
		CircularImage friendImg;
		public Button seekBtn;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.seek_friends_list_item, null);
			viewHolder.tvTitle = (TextView) convertView
					.findViewById(R.id.friend_item_name);
			viewHolder.rivalSex = (ImageView) convertView
					.findViewById(R.id.friend_item_sex);
			viewHolder.level = (ImageView) convertView
					.findViewById(R.id.friend_item_level);
			viewHolder.levelName = (TextView) convertView
					.findViewById(R.id.friend_item_level_name);
			viewHolder.friendImg = (CircularImage) convertView
					.findViewById(R.id.friend_item_head_img);
			viewHolder.seekBtn = (Button) convertView
					.findViewById(R.id.friend_item_btn);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// A focusable button inside a ListView row keeps the row from receiving item clicks, so
		// focus is turned off; setOnClickListener below marks the button clickable again.
		viewHolder.seekBtn.setFocusable(false);
		viewHolder.seekBtn.setClickable(false);
		viewHolder.tvTitle.setText(this.list.get(position).getNickName());
		// getSex must be non-null here; any value other than "女" shows the man icon.
		if (list.get(position).getSex().equals("女")) {
			viewHolder.rivalSex.setImageResource(R.drawable.sex_woman);
		} else {
			viewHolder.rivalSex.setImageResource(R.drawable.sex_man);
		}

		// levelName must be non-null because equals is called on it.
		String levelName = list.get(position).getAveLevelName();
		// Uses the LVName and LVImg lookup by shared index. With no match the badge is empty.
		viewHolder.level.setImageDrawable(null);
		for (int i = 0; i < DrasanixTools.LVName.length; i++) {
			if (levelName.equals(DrasanixTools.LVName[i])) {
				viewHolder.level.setImageResource(DrasanixTools.LVImg[i]);
				break;
			}
		}
		viewHolder.levelName.setText(list.get(position).getAveTitle());

		// Unlike the contacts adapter, no default head is set when the photo name is empty.
		imageLoader.displayImage(list.get(position).getPhotoFileName(),
				viewHolder.friendImg, options);

		// Rebinding on every call keeps a recycled button from acting on an earlier position.
		viewHolder.seekBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				clickSeek.onClickSeek(list.get(position));

			}
		});
		viewHolder.friendImg.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				Intent intent = new Intent(mContext, FriendActivity.class);
				// The user id travels under the extra key "friendId".
				intent.putExtra("friendId", list.get(position).getUserId());
				mContext.startActivity(intent);

			}
		});
		return convertView;
	}

	/**
	 * Returns the shared static map, which the constructor replaces and setIsSelected overwrites.
	 */
	public static HashMap<Integer, Boolean> getIsSelected() {
		return isSelected;
	}

	public static void setIsSelected(HashMap<Integer, Boolean> isSelected) {
		SeekFriendAdapter.isSelected = isSelected;
	}

	/**
	 * Receives the full record of the row whose button was tapped.
	 */
	public interface ClickSeek {
		public void onClickSeek(PersonInfo info);
	}

}
