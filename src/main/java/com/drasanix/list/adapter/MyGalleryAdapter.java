/*
 * Shows topic categories in a GridView, each cell holding a logo loaded with Universal Image
 * Loader and the category name. Besides returning the count, getCount resizes the GridView and
 * sets its column count to half the topics rounded up, so the topics fill at most two rows.
 * getView sizes each cell from the same width value. Both steps are skipped when width is zero.
 * Cells are read from topicList, which is set by the second constructor or by refeshData(List).
 */
package com.drasanix.list.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drasanix.fengyunfun.activity.R;
import com.drasanix.modle.TopicClassifyInfo;
import com.drasanix.tools.DensityUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class MyGalleryAdapter extends BaseAdapter {
	int temp;
	private ArrayList<String> mNames;
	private ArrayList<Drawable> mDrawables;
	private Context context;
	private GridView gridView;
	private List<TopicClassifyInfo> topicList;
	private int width;
	LayoutInflater inflater;
	public ImageLoader imageLoader;
	public DisplayImageOptions options;

	/**
	 * This constructor leaves topicList unset, so the grid shows nothing until refeshData with a
	 * topic list is called.
	 */
	public MyGalleryAdapter(Context context, int width,
			ArrayList<String> mNames, ArrayList<Drawable> mDrawables,
			GridView gridView) {
		this.context = context;
		this.mNames = mNames;
		this.mDrawables = mDrawables;
		this.gridView = gridView;
		this.width = width;
		inflater = LayoutInflater.from(context);
		imageLoader = ImageLoader.getInstance();
		options = new DisplayImageOptions.Builder().cacheInMemory(true)
				.cacheOnDisk(true).considerExifParams(true).bitmapConfig(Bitmap.Config.RGB_565).build();
	}

	public MyGalleryAdapter(Context context, int width,
			List<TopicClassifyInfo> topicList, GridView gridView) {
		this.context = context;
		this.topicList = topicList;
		this.gridView = gridView;
		this.width = width;
		inflater = LayoutInflater.from(context);
		imageLoader = ImageLoader.getInstance();
		options = new DisplayImageOptions.Builder().cacheInMemory(true)
				.cacheOnDisk(true).considerExifParams(true).bitmapConfig(Bitmap.Config.RGB_565).build();
	}

	@Override
	public int getCount() {
		// This runs each time the adapter is asked for its count, so the grid's layout params and
		// column count are set again on every redraw.
		if (topicList != null && topicList.size() > 0) {
			if (width != 0) {
				// Grid width is columns × (width / 2.5 + 10) px, passed through px2dip and dip2px.
				// For width 500 and 5 topics that gives 3 columns of 210 px, about 630 px, and the
				// grid's height matches its parent.
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(DensityUtil.dip2px(
						context,
						(float) Math.ceil(topicList.size() / 2.0) * DensityUtil
								.px2dip(context, (float) ((width / 2.5) + 10))),
						LinearLayout.LayoutParams.MATCH_PARENT);
				gridView.setLayoutParams(params);
				// Columns are ceil(size / 2): 5 topics give 3 columns, 4 give 2, and 1 gives 1.
				gridView.setNumColumns(((int) Math.ceil(topicList.size() / 2.0)));
			}
			return topicList.size();
		}
		return 0;
	}

	@Override
	public Object getItem(int position) {
		return topicList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		ViewHolder mHolder;
		if (view == null) {
			mHolder = new ViewHolder();
			view = LayoutInflater.from(context).inflate(
					R.layout.item_subject_gridview, null);
			mHolder.imageView = (ImageView) view.findViewById(R.id.kecheng_img);
			mHolder.name = (TextView) view.findViewById(R.id.kecheng_name);
			view.setTag(mHolder);
		} else {
			mHolder = (ViewHolder) view.getTag();
		}
		// Each cell is width / 2.5 wide and 10 px shorter than that, so width 500 gives 200 × 190
		// px cells. The grid set in getCount is 10 px wider per column than its cells.
		if (width != 0)
			view.setLayoutParams(new AbsListView.LayoutParams((int) (width / 2.5),
					(int) (width / 2.5) - 10));

		imageLoader.displayImage(topicList.get(position).getLogoFileName(), mHolder.imageView, options);
		mHolder.name.setText(topicList.get(position).getCatName());

		return view;
	}

	class ViewHolder {
		private ImageView imageView;
		private TextView name;
	}

	public void refeshData(ArrayList<String> mNames,
			ArrayList<Drawable> mDrawables) {
		this.mNames = mNames;
		this.mDrawables = mDrawables;
		notifyDataSetChanged();
	}

	public void refeshData(List<TopicClassifyInfo> topicList) {
		this.topicList = topicList;
		notifyDataSetChanged();
	}
}
