/*
 * Sets up a calendar screen with a back button that finishes the activity, a hidden right button
 * and a title, and finds calender_listview. CalenderAdapter is an inner BaseAdapter over a list of
 * ErrorInfo rows that inflates error_list_item and caches the row's two text views in a ViewHolder
 * kept as the view's tag.
 */
package com.drasanix.fengyunfun.person;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.drasanix.fengyunfun.activity.R;
import com.drasanix.modle.ErrorInfo;

import java.util.List;

public class PersonCalenderActivity extends Activity {
	private ImageButton backBtn, setBtn;
	private TextView topTitle;
	private ListView calender_listview;

	View.OnClickListener onClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.back:
				finish();
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_person_calender);
		backBtn = (ImageButton) findViewById(R.id.back);
		backBtn.setImageResource(R.drawable.back_background);
		setBtn = (ImageButton) findViewById(R.id.top_right);
		setBtn.setVisibility(View.GONE);

		topTitle = (TextView) findViewById(R.id.top_title);
		topTitle.setText("我的日历");
		backBtn.setOnClickListener(onClick);

		calender_listview = (ListView) findViewById(R.id.calender_listview);
	}

	/**
	 * Adapter over ErrorInfo rows whose row views are built from error_list_item.
	 */
	class CalenderAdapter extends BaseAdapter {
		private Context mContext;
		private List<ErrorInfo> errorList;
		
		public CalenderAdapter(Context context,List<ErrorInfo> errorList) {
			this.errorList = errorList;
			this.mContext = context;
		}

		@Override
		public int getCount() {
			// A null or empty list gives 0 rows, so the list view never calls getItem on a null
			// list.
			return errorList == null || errorList.size() <= 0 ? 0
					: errorList.size();
		}

		@Override
		public Object getItem(int arg0) {
			return errorList.get(arg0);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A new row is inflated only when there is no recycled view, and its holder is stored
			// with setTag; a recycled row gets its holder back from getTag, so findViewById runs
			// once per inflated row.
			ViewHolder holder = null;
			if (convertView == null) {
				convertView = LayoutInflater.from(mContext).inflate(R.layout.error_list_item, null);
				holder = new ViewHolder();
				holder.errorContent = (TextView) convertView
						.findViewById(R.id.item_error_title);
				holder.errorCount = (TextView) convertView
						.findViewById(R.id.item_error_count);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			return convertView;
		}

		class ViewHolder {
			private TextView errorContent, errorCount;
		}
	}
}
