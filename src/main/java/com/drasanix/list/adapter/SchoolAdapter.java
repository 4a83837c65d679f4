/*
 * Shows SortModel schools, expected to be ordered by their sort letters, one school_item row each.
 * A row shows its letter header only when its letter differs from the row above. That way each
 * letter appears once, at the top of its group. updateListView replaces the list and redraws.
 */
package com.drasanix.list.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dodola.model.SortModel;
import com.drasanix.fengyunfun.activity.R;

import java.util.List;

/**
 * School list sorted by pinyin: each row shows a school's name, and the first row of each letter
 * group also shows the letter.
 */
public class SchoolAdapter extends BaseAdapter {
	private Context mContext;
	private List<SortModel> list;

	public SchoolAdapter(Context context, List<SortModel> list) {
		this.mContext = context;
		this.list = list;
	}

	public void updateListView(List<SortModel> list) {
		this.list = list;
		notifyDataSetChanged();
	}

	public int getCount() {
		// The list must not be null here.
		return list.size();
	}

	public Object getItem(int position) {
		return list.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null)
			convertView = LayoutInflater.from(mContext).inflate(R.layout.school_item, null);
		TextView catalog = (TextView) convertView.findViewById(R.id.school_catalog);
		String letters = list.get(position).getSortLetters();
		// Row 0 always gets a header, since it has no row above. For example, letters A, A, B show
		// headers on rows 0 and 2. getSortLetters must not return null, or equals throws. Both
		// branches set visibility, which recycled rows need.
		if (position == 0 || !letters.equals(list.get(position - 1).getSortLetters())) {
			catalog.setVisibility(View.VISIBLE);
			catalog.setText(letters);
		} else {
			catalog.setVisibility(View.GONE);
		}
		((TextView) convertView.findViewById(R.id.school_title)).setText(list.get(position).getName());
		return convertView;
	}
}
