/*
 * Binds PersonInfo friends to rows showing nickname, sex icon, level icon, level title and a head
 * image loaded with Universal Image Loader. Each row's pin button calls the ClickTop callback with
 * the friend's user id. Tapping the head image starts FriendActivity with that id as "friendId".
 * Whether a row's pin button is hidden is read from a static position-to-Boolean map that all
 * instances share. The constructor replaces that map with one holding false for each current
 * position, and other code can change it through getIsSelected or setIsSelected.
 */
package com.drasanix.list.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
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

import java.util.HashMap;
import java.util.List;

/**
 * Friend list with a pin-to-top (置顶) button and a head image that opens the friend's page.
 */
public class FriendAdapter extends BaseAdapter {

	private List<PersonInfo> list = null;
	private Context mContext;
	/**
	 * Static, so there is one map for every instance. It is keyed by list position, not by user,
	 * so its entries stay with positions when the list is replaced through updateListView.
	 */
	private static HashMap<Integer, Boolean> isSelected;
	private ClickTop clickTop;
	private ImageLoader imageLoader;
	private DisplayImageOptions options;

	public FriendAdapter(Context mContext, List<PersonInfo> list,
			ClickTop clickTop) {
		this.mContext = mContext;
		this.list = list;
		this.clickTop = clickTop;
		isSelected = new HashMap<Integer, Boolean>();
		imageLoader = ImageLoader.getInstance();
		// Images are cached in memory and on disk and decoded as RGB_565, which uses two bytes per
		// pixel instead of four. EXIF orientation is taken into account.
		options = new DisplayImageOptions.Builder()
		.cacheInMemory(true).cacheOnDisk(true)
		.considerExifParams(true)
		.bitmapConfig(Bitmap.Config.RGB_565).build();

		// 初始化数据
		initDate();
	}

	private void initDate() {
		// Puts false for positions 0 to size - 1, so every pin button starts visible. The list
		// passed to the constructor must be non-null for this loop.
		for (int i = 0; i < list.size(); i++) {
			getIsSelected().put(i, false);
		}
	}

	/**
	 * The selection map is not resized here; a position with no entry is not selected.
	 */
	public void updateListView(List<PersonInfo> list) {
		this.list = list;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		if (list != null && list.size() > 0) {
			return list.size();
		}
		return 0;
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View view, ViewGroup parent) {
		ViewHolder viewHolder;
		if (view == null) {
			viewHolder = new ViewHolder();
			view = LayoutInflater.from(mContext).inflate(
					R.layout.friends_list_item, null);
			viewHolder.tvTitle = (TextView) view
					.findViewById(R.id.friend_item_name);
			viewHolder.rivalSex = (ImageView) view
					.findViewById(R.id.friend_item_sex);
			viewHolder.level = (ImageView) view
					.findViewById(R.id.friend_item_level);
			viewHolder.levelName = (TextView) view
					.findViewById(R.id.friend_item_level_name);
			viewHolder.friendImg = (CircularImage) view
					.findViewById(R.id.friend_item_head_img);
			viewHolder.topBtn = (Button) view.findViewById(R.id.friend_item_btn);
			view.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) view.getTag();
		}
		// get returns null for a position missing from the map (a longer new list): not selected.
		if (Boolean.TRUE.equals(getIsSelected().get(position))) {
			viewHolder.topBtn.setVisibility(View.GONE);
		} else {
			viewHolder.topBtn.setVisibility(View.VISIBLE);
		}
		viewHolder.tvTitle.setText(list.get(position).getNickName());
		// Any sex value other than "女" gets the male icon, including an empty one.
		if (list.get(position).getSex().equals("女")) {
			viewHolder.rivalSex.setImageResource(R.drawable.sex_woman);
		} else {
			viewHolder.rivalSex.setImageResource(R.drawable.sex_man);
		}
		String levelName = list.get(position).getAveLevelName();
		// An unmatched or empty level name leaves the icon empty.
		viewHolder.level.setImageDrawable(null);
		if (!TextUtils.isEmpty(levelName)) {
			// LVName and LVImg are read as parallel arrays: the first name equal to levelName
			// selects the image at the same index.
			for (int i = 0; i < DrasanixTools.LVName.length; i++) {
				if (levelName.equals(DrasanixTools.LVName[i])) {
					viewHolder.level.setImageResource(DrasanixTools.LVImg[i]);
					break;
				}
			}
		}

		viewHolder.levelName.setText(list.get(position).getAveTitle());
		imageLoader.displayImage(list.get(position).getPhotoFileName(), viewHolder.friendImg,options);

		// Listeners are attached again on every bind, so a recycled row acts on its current
		// position rather than on the one it was first created for.
		viewHolder.topBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// pin to top
				clickTop.onClickTop(list.get(position).getUserId());
			}
		});

		viewHolder.friendImg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, FriendActivity.class);
				intent.putExtra("friendId", list.get(position).getUserId());
				mContext.startActivity(intent);

			}
		});

		return view;
	}

	public static class ViewHolder {
		TextView tvTitle, delete_action, levelName;
		Button topBtn;
		ImageView rivalSex, level;
		CircularImage friendImg;
	}

	public static HashMap<Integer, Boolean> getIsSelected() {
		return isSelected;
	}

	public static void setIsSelected(HashMap<Integer, Boolean> isSelected) {
		FriendAdapter.isSelected = isSelected;
	}

	/**
	 * 置顶按钮点击回调
	 */
	public interface ClickTop {
		void onClickTop(String userid);
	}
}
