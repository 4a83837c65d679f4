/*
 * Builds a page for a drawer-style layout: a titled screen with two lists filled from fixed
 * in-memory entries. The back button toggles the drawer through the inherited mMenu. createView
 * inflates the layout, finds the list views and then calls initData, which builds the lists and
 * attaches an adapter to each. setParams, onActivityResult and updateView have empty bodies, so
 * the lists keep their initial entries.
 */
package com.drasanix.fengyun.modenforcer;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.drasanix.fengyunfun.activity.R;
import com.drasanix.modle.FengyanYuInfo;
import com.drasanix.modle.JinnangInfo;
import com.drasanix.myview.BaseKeeper;
import com.drasanix.myview.BaseView;
import com.drasanix.myview.DragLayout;

import java.util.ArrayList;
import java.util.List;

public class MobEnforcerView extends BaseView {

	private Activity act;
	private ImageButton menuBtn;
	private ImageButton setBtn;
	private TextView topTitle;
	private ListView jinnangListview;
	private ListView yanyuListview;
	private List<JinnangInfo> jinnangList;
	private List<FengyanYuInfo> yanyuList;

	public MobEnforcerView(DragLayout mMenu, BaseKeeper keeper, Object source,
			boolean save) {
		super(mMenu, keeper, source, save);
	}

	@Override
	public View createView(Activity ctx) {
		// The activity is kept because both adapters inflate their row layouts with it.
		act = ctx;
		View tempView = act.getLayoutInflater().inflate(
				R.layout.mod_enforcer_view, null);
		menuBtn = (ImageButton) tempView.findViewById(R.id.back);
		setBtn = (ImageButton) tempView.findViewById(R.id.top_right);
		topTitle = (TextView)tempView.findViewById(R.id.top_title);
		topTitle.setText("江湖风云");
		jinnangListview = (ListView)tempView.findViewById(R.id.jinnang_listview);
		yanyuListview = (ListView)tempView.findViewById(R.id.yanyu_listview);
		menuBtn.setOnClickListener(onClick);
		// initData must run after the list views are found, since it sets adapters on them.
		initData();
		return tempView;
	}
	
	View.OnClickListener onClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.back:
				// mMenu is the DragLayout passed to the constructor and held by BaseView.
				mMenu.toggle();
				break;
			}
		}
	};
	
	private void initData(){
		jinnangList = new ArrayList<JinnangInfo>();
		// Adds two identical tip entries, each with a title and content. The loop below adds two
		// identical one-line entries.
		for(int i= 0;i<2; i++){
			JinnangInfo jnInfo = new JinnangInfo();
			jnInfo.setJnTitle("高考小妙招");
			jnInfo.setJnContent("通览全卷，迅速摸透“题情”刚拿到试卷了解试卷结构，通览全卷是克服前面难题做不出");
			jinnangList.add(jnInfo);
		}
		JinNangAdapter jnAdapter = new JinNangAdapter(jinnangList);
		jinnangListview.setAdapter(jnAdapter);
		
		yanyuList = new ArrayList<FengyanYuInfo>();
		for(int i= 0;i<2; i++){
			FengyanYuInfo yuInfo = new FengyanYuInfo();
			yuInfo.setFyContent("高考我来啦");
			yanyuList.add(yuInfo);
		}
		YanyuAdapter yyAdapter = new YanyuAdapter(yanyuList);
		yanyuListview.setAdapter(yyAdapter);
	}
	
	@Override
	public void setParams(Object params) {
		
	}
	
    @Override  
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {  
    }
    
    @Override  
    public void updateView(Object data) {  
          
    }
    
    
    /**
     * The adapter reads the list it was given. getCount returns 0 for a null or empty list.
     * getItem returns the position itself rather than the entry.
     */
    class JinNangAdapter extends BaseAdapter{
    	private List<JinnangInfo> jinnangList;
    	
    	public JinNangAdapter(List<JinnangInfo> jinnangList){
    		this.jinnangList = jinnangList;
    	}
    	@Override
		public int getCount() {
			return (jinnangList != null&&jinnangList.size()>0) ? jinnangList.size():0;
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// The first inflation of a row caches its child views in a holder stored as the tag.
			// Recycled rows take the holder back from the tag and only reset the text.
			if(convertView == null){
				convertView = LayoutInflater.from(act).inflate(R.layout.item_jinnang, null);
				holder = new ViewHolder();
				holder.title = (TextView)convertView.findViewById(R.id.jinnang_title);
				holder.content = (TextView)convertView.findViewById(R.id.jinnang_content);
				holder.look = (Button)convertView.findViewById(R.id.jinnang_look);
				convertView.setTag(holder);
			}else{
				holder = (ViewHolder)convertView.getTag();
			}
			holder.title.setText(jinnangList.get(position).getJnTitle());
			holder.content.setText(jinnangList.get(position).getJnContent());
			return convertView;
		}
    	
		class ViewHolder{
			private TextView title;
			private TextView content;
			private Button look;
		}
    }
    
    /**
     * Same holder pattern as JinNangAdapter, with a single text view per row.
     */
    class YanyuAdapter extends BaseAdapter{
    	private List<FengyanYuInfo> yanyuList;
    	
    	public YanyuAdapter(List<FengyanYuInfo> yanyuList){
    		this.yanyuList = yanyuList;
    	}
    	@Override
		public int getCount() {
			return (yanyuList != null&&yanyuList.size()>0) ? yanyuList.size():0;
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if(convertView == null){
				convertView = LayoutInflater.from(act).inflate(R.layout.item_yanyu, null);
				holder = new ViewHolder();
				
				holder.content = (TextView)convertView.findViewById(R.id.yanyu_content);
				
				convertView.setTag(holder);
			}else{
				holder = (ViewHolder)convertView.getTag();
			}
			holder.content.setText(yanyuList.get(position).getFyContent());
			return convertView;
		}
    	
		class ViewHolder{
			private TextView content;
		}
    }
}
