package com.drasanix.list.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.evnoza.rsp.been.RspPrizeData;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * Banner pager: one image page per URL. Given contests, it shows each contest's banner image
 * (GameShowImg). Subclasses decide what a tap on a page opens.
 */
public class ImagePagerAdapter extends PagerAdapter {
	protected Context mContext;
	/**
	 * List order is page order. The protected constructor leaves this empty for a subclass to fill
	 * or replace.
	 */
	protected List<String> urls = new ArrayList<String>();
	private DisplayImageOptions options = new DisplayImageOptions.Builder()
			.cacheInMemory(true).cacheOnDisk(true).build();

	public ImagePagerAdapter(Context context, List<RspPrizeData> prizeDatas) {
		this.mContext = context;
		// There is one URL per contest, in list order, so a page index is also the index into the
		// contest list.
		for (RspPrizeData data : prizeDatas) {
			urls.add(data.getGameShowImg());
		}
	}

	protected ImagePagerAdapter(Context context) {
		this.mContext = context;
	}

	@Override
	public int getCount() {
		return urls.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// Each page's key object is its own ImageView, which destroyItem removes again.
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, final int position) {
		ImageView imageView = new ImageView(mContext);
		// FIT_XY stretches the banner to the page and ignores its aspect ratio.
		imageView.setScaleType(ImageView.ScaleType.FIT_XY);
		ImageLoader.getInstance().displayImage(urls.get(position), imageView, options);
		imageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The position is fixed when the page is created, and each tap reports that page.
				onItemClick(position);
			}
		});
		container.addView(imageView);
		return imageView;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	/** The contest screen itself shows these banners, so a tap there opens nothing. */
	protected void onItemClick(int position) {
	}
}
