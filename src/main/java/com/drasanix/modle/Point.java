/*
 * Mutable record for one drawable point: bitmaps, angle, screen coordinates, a linked PersonInfo,
 * an Intent and a selection flag, with fields read and written directly.
 */
package com.drasanix.modle;

import android.content.Intent;
import android.graphics.Bitmap;

public class Point {
	public int flag;
	public Bitmap bitmap;
	Bitmap point;
	// 未读信息数量
	String noReadCount;
	// 角度
	public double angle;
	// 屏幕长度
	public float x;
	// 屏幕高度
	public float y;
	float x_c;
	float y_c;
	
	public PersonInfo personInfo;
	// 跳转
	Intent intent;
	//是否点击
	public boolean isCheck;
	// 名字
	String name;
	
	

	/**
	 * Prints every field except personInfo.
	 */
	@Override
	public String toString() {
		return "Point [flag=" + flag + ", bitmap=" + bitmap + ",point" + point + ",noRead" + noReadCount +  ", angle="
				+ angle + ", x=" + x + ", y=" + y + ", x_c=" + x_c + ", y_c="
				+ y_c + ", intent=" + intent + ", isCheck=" + isCheck
				+ ", name=" + name + "]";
	}

	
}
