/*
 * Shows topic categories as square grid cells, each with a logo loaded through ImageLoader, the
 * category name, and a highlighted background for the one selected cell. The count and items come
 * only from the TopicClassifyInfo list, so an adapter built with the names/drawables constructor
 * reports zero cells until refeshData supplies a topic list. setSelectId toggles the selected
 * position and triggers a redraw, and getView paints each cell's background from that value.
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
import com.drasanix.modle.PracticeSubjectContent;
import com.drasanix.modle.TopicClassifyInfo;
import com.drasanix.tools.DensityUtil;
import com.drasanix.tools.HNZLog;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class PkGridAdapter extends BaseAdapter{
	
	private Context context;
	private ArrayList<String>mNames;
	private ArrayList<Drawable>mDrawables;
	private GridView gridView;
	private int width;
	LayoutInflater inflater;
	int temp;
    private List<PracticeSubjectContent>mediaList;
    /**
     * -1 means no cell is selected.
     */
    private int selectId=-1;
    private List<TopicClassifyInfo>topicList;
    public ImageLoader imageLoader;
	public DisplayImageOptions options;

    
    public PkGridAdapter(Context context,int width,ArrayList<String> names,ArrayList<Drawable>drawables,GridView gridView){
    	this.context=context;
    	this.mNames=names;
    	this.mDrawables=drawables;
    	this.gridView=gridView;
    	this.width=width;
    	
    	inflater=LayoutInflater.from(context);
    }
    public PkGridAdapter(Context context,int width,List<TopicClassifyInfo> patTopicList,GridView gridView){
    	this.context=context;
    	this.topicList=patTopicList;
    	this.gridView=gridView;
    	this.width=width;
    	
    	inflater=LayoutInflater.from(context);
    	imageLoader=ImageLoader.getInstance();

		options = new DisplayImageOptions.Builder().cacheInMemory(true)
				.cacheOnDisk(true).considerExifParams(true)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
    }
    

	@Override
	public int getCount() {
		// A null or empty topic list yields an empty grid instead of a NullPointerException.
		if(topicList==null||topicList.size()<=0){
			return 0;
		}else 
		return topicList.size();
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
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder mHolder=null;
		if(convertView==null){
			mHolder=new ViewHolder();
			convertView=LayoutInflater.from(context).inflate(R.layout.item_subject_gridview, null);
			mHolder.imageView=(ImageView)convertView.findViewById(R.id.kecheng_img);
			mHolder.name=(TextView)convertView.findViewById(R.id.kecheng_name);
			mHolder.item_pk_bg=(LinearLayout)convertView.findViewById(R.id.item_pk_bg);
			convertView.setTag(mHolder);
		}else{
			mHolder=(ViewHolder)convertView.getTag();
		}
		  // Each cell is a square of side (width - 21 dp) / 3; for example, width 1080 px with 21
		  // dp converting to 63 px gives (1080 - 63) / 3 = 339 px.
		  convertView.setLayoutParams(new AbsListView.LayoutParams((width - DensityUtil.dip2px(context, 21)) / 3,(width - DensityUtil.dip2px(context, 21)) / 3));
			// imageLoader and options are set only by the topic-list constructor, which this path
			// relies on.
			imageLoader.displayImage(topicList.get(position).getLogoFileName(), mHolder.imageView, options);
		    mHolder.name.setText(topicList.get(position).getCatName());
			// Both branches set a color because recycled cells would otherwise keep the highlight
			// of an earlier position.
			if(selectId!=-1&&(selectId==position)){
				mHolder.item_pk_bg.setBackgroundColor(context.getResources().getColor(R.color.background));
			}else{
				mHolder.item_pk_bg.setBackgroundColor(context.getResources().getColor(R.color.white));
			}
		return convertView;
	}
	
	class ViewHolder{
		private ImageView imageView;
		private TextView name;
		private LinearLayout item_pk_bg;
	}
	
	public void refeshData(ArrayList<String> names,ArrayList<Drawable>drawables){
		this.mNames=names;
		this.mDrawables=drawables;
		this.notifyDataSetChanged();
	}

	public void refeshData(List<TopicClassifyInfo> patTopicList) {
		this.topicList=patTopicList;
		this.notifyDataSetChanged();
	}
	
	public int getSelectId() {
		return selectId;
	}
	public void setSelectId(int selectId) {
		// Passing the current id again clears the selection; setSelectId(2) twice leaves selectId
		// at 2 and then -1.
		if(this.selectId==selectId){
			this.selectId =-1;
		}else 
		this.selectId = selectId;
		HNZLog.i("dddd", this.selectId+"  ");
		this.notifyDataSetChanged();
	}
}
