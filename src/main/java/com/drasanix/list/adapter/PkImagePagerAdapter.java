package com.drasanix.list.adapter;

import android.content.Context;

import java.util.List;

/**
 * Banner pager over plain image URLs.
 */
public class PkImagePagerAdapter extends ImagePagerAdapter {

	public PkImagePagerAdapter(Context context, List<String> urls) {
		super(context);
		// This uses the caller's list itself, and taps open nothing.
		this.urls = urls;
	}
}
