package com.drasanix.myview;

import android.view.View;

/**
 * 滑动条接口，如果要实现可以滑动的滑动条，
 * @see ViewPagerIndicator ViewPagerIndicator可以实现滑动条
 *
 */
public interface ScrollBar {
	/**
	 * 滑动条的停靠方式，以parent为参考系，共有六种停靠方式。如果要实现不同效果的滑动条，请修改parent的gravity;
	 * @see Gravity 六种停靠方式
	 */
	Gravity getGravity();
	/**
	 * 滑动条的高度，ViewPagerIndicator会调用
	 * @param total 实际屏幕所占的高度
	 */
	int getHeight(int total);
	/**
	 * 滑动条的宽度，ViewPagerIndicator会调用
	 * @param total 实际屏幕所占的宽度
	 */
	int getWidth(int total);
	/**
	 * 滚动条区域，ViewPagerIndicator会调用
	 */
	void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);
	/**
	 * 滚动条
	 */
	View getSlideView();
	/**
	 * 六种停靠方式
	 *
	 */
	enum Gravity{
		/**
		 * 固定在顶部
		 */
		TOP,
		/**
		 * 浮动在顶部
		 */
		TOP_FLOAT,
		/**
		 * 固定在底部
		 */
		BOTTOM,
		/**
		 * 浮动在底部
		 */
		BOTTOM_FLOAT,	
		/**
		 * 在parent中间
		 */
		CENTENT,
		/**
		 * 在标签背景中间
		 */
		CENTENT_BACKGROUND,
	}
}
