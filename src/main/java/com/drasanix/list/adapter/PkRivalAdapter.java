/*
 * Shows a grid of square cells, each pairing a drawable with a name taken from two parallel lists
 * at the same position. mNames sets the cell count, so mDrawables must be at least as long or
 * getView fails on a missing index. refeshData swaps both lists together and redraws.
 */
package com.drasanix.list.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.drasanix.fengyunfun.activity.R;
import com.drasanix.modle.PracticeSubjectContent;

import java.util.ArrayList;
import java.util.List;

public class PkRivalAdapter extends BaseAdapter{
	
	private Context context;
	private ArrayList<String>mNames;
	private ArrayList<Drawable>mDrawables;
	private GridView gridView;
	private int width;
	LayoutInflater inflater;
	int temp;
    private List<PracticeSubjectContent>mediaList;
    
    
    public PkRivalAdapter(Context context,int width,ArrayList<String> names,ArrayList<Drawable>drawables,GridView gridView){
    	this.context=context;
    	this.mNames=names;
    	this.mDrawables=drawables;
    	this.gridView=gridView;
    	this.width=width;
    	
    	inflater=LayoutInflater.from(context);
    }
    
	@Override
	public int getCount() {
		// A null or empty name list yields an empty grid.
		if(mNames==null||mNames.size()<=0){
			return 0;
		}else 
		return mNames.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself, boxed as an Integer, not a data record.
		return position;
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
			convertView.setTag(mHolder);
		}else{
			mHolder=(ViewHolder)convertView.getTag();
		}
		  // Cell side is width / 3 - 20 px; for example, width 1080 gives 360 - 20 = 340 px.
		  convertView.setLayoutParams(new AbsListView.LayoutParams(width/3-20, width/3-20));
		mHolder.imageView.setImageDrawable(mDrawables.get(position));
		mHolder.name.setText(mNames.get(position));
		return convertView;
	}
	
	class ViewHolder{
		private ImageView imageView;
		private TextView name;
	}
	
	/**
	 * Both lists are replaced together so their indexes stay aligned.
	 */
	public void refeshData(ArrayList<String> names,ArrayList<Drawable>drawables){
		this.mNames=names;
		this.mDrawables=drawables;
		this.notifyDataSetChanged();
	}

}
