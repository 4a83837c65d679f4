/*
 * Base for pages that each build their own View and route every navigation call through the keeper
 * they were given. startActivity forwards the target page and save flag to keeper.changeView,
 * onBack goes to keeper.backView, and forResult goes to keeper.receiveData. The constructor also
 * gets the shared image loader and builds display options with memory and disk caching. replyOk
 * turns a request reply code into either a success flag or a toast explaining the failure.
 */
package com.drasanix.myview;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import com.drasanix.fengyunfun.activity.R;
import com.evnoza.req.RequestWrap;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

public abstract class BaseView {

	public Object source;
	public boolean save;
	public BaseKeeper keeper;
	public DragLayout mMenu;
	public ImageLoader imageLoader;
	public DisplayImageOptions options;
	/**
	 * 
	 * @param _m 菜单布局
	 * @param keep 页面管理者
	 * @param obj 来源
	 * @param needsave 是否需要在跳转的通知左上角的menu
	 */
	public BaseView(DragLayout _m,BaseKeeper keep,Object obj,boolean needsave)
	{
		this.keeper=keep;
		this.source=obj;
		this.save=needsave;
		this.mMenu=_m;
		imageLoader = ImageLoader.getInstance();
		// RGB_565 stores two bytes per pixel, half of ARGB_8888, and drops alpha; EXACTLY scales
		// the decoded image to the target size.
		options = new DisplayImageOptions.Builder()
				.cacheInMemory(true).cacheOnDisk(true)
				.imageScaleType(ImageScaleType.EXACTLY)
				.considerExifParams(true).bitmapConfig(Bitmap.Config.RGB_565)
				.build();
	}
	/**
	 * 跳转页面
	 * @param view 目标页面
	 * @param save 是否需要保存在menu页面
	 */
	public void startActivity(BaseView view,boolean save){
		keeper.changeView(view, save);
	}
	public void onBack()
	{
		keeper.backView();
	}
	public abstract View createView(Activity ctx);
	public abstract void setParams(Object obj);
	public abstract void updateView(Object obj);
	/**
	 * The Bundle reaches the keeper typed as Object, so receiveData must cast it back.
	 */
	public void forResult(Bundle obj){keeper.receiveData(obj);}
	public abstract void onActivityResult(int requestCode, int resultCode, Intent intent);
	public void close()
	{
	}

	/** A request's reply for a page: true when it carries data (what 4); else the failure is toasted. */
	protected boolean replyOk(Activity act, Message msg) {
		// Only an RQST_NOR reply with a non-null obj returns true; every other case returns false,
		// and a code not listed here returns false without any toast.
		switch (msg.what) {
		case RequestWrap.RQST_PROG_ERR:
		case RequestWrap.RQST_NET_ERR:
			Toast.makeText(act, act.getString(R.string.net_err),
					Toast.LENGTH_SHORT).show();
			break;
		case RequestWrap.RQST_NET_NO_AVAI:
			Toast.makeText(act, act.getString(R.string.no_avilable_net),
					Toast.LENGTH_SHORT).show();
			break;
		case RequestWrap.RQST_NOR:
			if (msg.obj != null) {
				return true;
			}
			Toast.makeText(act, act.getString(R.string.data_err),
					Toast.LENGTH_SHORT).show();
			break;
		}
		return false;
	}
}
