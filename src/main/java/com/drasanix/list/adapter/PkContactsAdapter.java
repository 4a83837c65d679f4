/*
 * Binds a list of PersonInfo records to rival_list_item rows, showing nickname, avatar, sex icon,
 * level badge and one action button per row. The button depends on getIsOnline: "true" shows a PK
 * button that passes the user id and record to the ClickPk callback given at construction, any
 * other non-empty value hides it, and an empty or null value shows an invite button that opens an
 * SMS composer to the person's phone with downTip as the body. updateListView replaces the data
 * and loadMore appends to it; both then call notifyDataSetChanged so the list redraws. Avatars
 * load through the shared ImageLoader singleton with memory and disk caching.
 */
package com.drasanix.list.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.drasanix.fengyunfun.activity.R;
import com.drasanix.modle.PersonInfo;
import com.drasanix.tools.DrasanixTools;
import com.evnoza.req.RequestWrap;
import com.evnoza.req.RspData;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.HashMap;
import java.util.List;

public class PkContactsAdapter extends BaseAdapter {
	private List<PersonInfo> list = null;
	private Context mContext;
	private String mUserId;
	private String downTip;
	private ClickPk clickPk;
	private ImageLoader imageLoader;
	private DisplayImageOptions options;

	public PkContactsAdapter(Context mContext, List<PersonInfo> list,
			String userId, String downTip, ClickPk clickPk) {
		this.mContext = mContext;
		this.list = list;
		this.mUserId = userId;
		this.downTip = downTip;
		this.clickPk = clickPk;
		
		// The library singleton must be configured with ImageLoader.init before displayImage runs,
		// or the library throws.
		imageLoader = ImageLoader.getInstance();
		// RGB_565 stores 2 bytes per pixel instead of 4 and drops alpha, which halves avatar
		// memory; considerExifParams applies the photo's EXIF orientation.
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
		// Keys positions 0 to size-1 to false in the shared static map, so the map must already be
		// set through setIsSelected.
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
		// Keeps the caller's list itself, not a copy, so later changes the caller makes show up on
		// the next redraw.
		this.list = list;
		notifyDataSetChanged();
	}

	public void loadMore(List<PersonInfo> list) {
		// Appends into the current list, so that list must be mutable; because updateListView
		// keeps the caller's reference, the appended records also land in the caller's list.
		this.list.addAll(list);
		notifyDataSetChanged();

	}

	public int getCount() {
		return this.list.size();
	}

	public Object getItem(int position) {
		return list.get(position);
	}

	public long getItemId(int position) {
		// The id is just the position, so ids shift when records are inserted or replaced.
		return position;
	}

	public static class ViewHolder {
		TextView tvTitle, levelName;
		Button pkBtn;
		ImageView level;
		ImageView rivalSex, friendImg;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		// A null convertView means no recycled row is available; otherwise the cached holder from
		// setTag is reused to skip findViewById.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.rival_list_item, null);
			viewHolder.tvTitle = (TextView) convertView
					.findViewById(R.id.rival_name);
			viewHolder.rivalSex = (ImageView) convertView
					.findViewById(R.id.rival_sex);
			viewHolder.level = (ImageView) convertView
					.findViewById(R.id.rival_level);
			viewHolder.levelName = (TextView) convertView
					.findViewById(R.id.rival_level_name);
			viewHolder.friendImg = (ImageView) convertView
					.findViewById(R.id.friend_head_img);
			viewHolder.pkBtn = (Button) convertView.findViewById(R.id.pk_btn);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		viewHolder.tvTitle.setText(this.list.get(position).getNickName());
		// The default head is set explicitly because a recycled row could still show the previous
		// person's avatar.
		if (!TextUtils.isEmpty(list.get(position).getPhotoFileName())) {

			imageLoader.displayImage(list.get(position).getPhotoFileName(),
					viewHolder.friendImg, options);

		} else {
			viewHolder.friendImg.setImageResource(R.drawable.default_head);
		}

		if (!TextUtils.isEmpty(list.get(position).getSex())) {
			viewHolder.rivalSex.setVisibility(View.VISIBLE);
			// Only the exact value "女" selects the woman icon; any other non-empty value shows the
			// man icon.
			if (list.get(position).getSex().equals("女")) {
				viewHolder.rivalSex.setImageResource(R.drawable.sex_woman);
			} else {
				viewHolder.rivalSex.setImageResource(R.drawable.sex_man);
			}
		} else {
			viewHolder.rivalSex.setVisibility(View.GONE);
		}

		String levelName = list.get(position).getAveLevelName();

		// The badge and title are shown only when a level name exists; the title text comes from
		// getAveTitle, not from the level name.
		if (!TextUtils.isEmpty(levelName)) {
			viewHolder.level.setVisibility(View.VISIBLE);
			viewHolder.levelName.setVisibility(View.VISIBLE);
			// Matches the level name against LVName and uses the LVImg entry at the same index, so
			// the two arrays must stay aligned. With no match the badge is empty.
			viewHolder.level.setImageDrawable(null);
			for (int i = 0; i < DrasanixTools.LVName.length; i++) {
				if (levelName.equals(DrasanixTools.LVName[i])) {
					viewHolder.level.setImageResource(DrasanixTools.LVImg[i]);
					break;
				}
			}
			viewHolder.levelName.setText(list.get(position).getAveTitle());
		} else {
			
			viewHolder.level.setVisibility(View.GONE);
			viewHolder.levelName.setVisibility(View.GONE);
		}
		String isOnline = list.get(position).getIsOnline();

		if (!TextUtils.isEmpty(isOnline)) {
			// The comparison is case-sensitive, so only the exact string "true" yields the PK
			// button.
			if (isOnline.equals("true")) {
				viewHolder.pkBtn.setVisibility(View.VISIBLE);
				viewHolder.pkBtn.setText("PK  TA");
				// A new listener is set on each bind so a recycled button never keeps the previous
				// position's handler; position is final for this capture.
				viewHolder.pkBtn.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {

						clickPk.onClickPk(list.get(position).getUserId(),
								list.get(position));

					}
				});
			} else {
				viewHolder.pkBtn.setVisibility(View.GONE);
			}

		} else {
			viewHolder.pkBtn.setVisibility(View.VISIBLE);
			viewHolder.pkBtn.setText("邀请  TA");
			viewHolder.pkBtn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// smsto with the phone number makes SENDTO open a message composer addressed
					// to that number.
					Uri uri = Uri.parse("smsto://"
							+ list.get(position).getPhone());
					Intent intent = new Intent("android.intent.action.SENDTO",
							uri);
					intent.putExtra("sms_body", downTip);
					mContext.startActivity(intent);

				}
			});
		}
		return convertView;
	}

	/**
	 * Turns RequestWrap result codes into long toasts for parameter, network and no-network
	 * errors; for RQST_NOR a null msg.obj is ignored.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case RequestWrap.RQST_PROG_ERR:
				Toast.makeText(mContext, "参数错误", Toast.LENGTH_LONG).show();
				break;
			case RequestWrap.RQST_NET_ERR:
				Toast.makeText(mContext, R.string.net_err, Toast.LENGTH_LONG)
						.show();
				break;
			case RequestWrap.RQST_NET_NO_AVAI:
				Toast.makeText(mContext, R.string.no_avilable_net,
						Toast.LENGTH_LONG).show();
				break;
			case RequestWrap.RQST_NOR:
				RspData ret = (RspData) msg.obj;
				if (ret != null) {
					
					ret.getRspRegChkNum();

				}
				break;
			default:
				break;
			}

		};

	};

	/**
	 * Returns the first non-blank character, upper-cased, when it is A to Z, else "#"; for example
	 * " bob" gives "B" and "3x" gives "#". str must hold at least one non-blank character.
	 */
	private String getAlpha(String str) {
		String sortStr = str.trim().substring(0, 1).toUpperCase();
		// 正则表达式，判断首字母是否是英文字母
		if (sortStr.matches("[A-Z]")) {
			return sortStr;
		} else {
			return "#";
		}
	}

	/**
	 * The map is static, so every instance of this class shares it; it stays null until
	 * setIsSelected stores one.
	 */
	public static HashMap<Integer, Boolean> getIsSelected() {
		return isSelected;
	}

	public static void setIsSelected(HashMap<Integer, Boolean> isSelected) {
		PkContactsAdapter.isSelected = isSelected;
	}

	/**
	 * Called from the PK button with the row's user id and its full record.
	 */
	public interface ClickPk {
		public void onClickPk(String id, PersonInfo personInfo);
	}

}
