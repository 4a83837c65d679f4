/*
 * Shows an answer card with one numbered cell per AutoTestSubject, drawn as answered or
 * unanswered. The list from the constructor or from updateCard is kept by reference. getView reads
 * it on each bind, so cells show the subjects' user answers as of the last redraw.
 */
package com.drasanix.list.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.drasanix.fengyunfun.activity.R;
import com.evnoza.rsp.been.AutoTestSubject;

import java.util.List;

public class AnswerCardAdapter extends BaseAdapter {

	private Context context;
	private List<AutoTestSubject> subjectList;

	public AnswerCardAdapter(Context context,
			List<AutoTestSubject> autoList) {
		this.context = context;
		this.subjectList = autoList;
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the grid shows no cells.
		if (subjectList != null && subjectList.size() > 0) {
			return subjectList.size();
		}
		return 0;
	}

	@Override
	public Object getItem(int position) {
		return subjectList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder mHolder;
		if (convertView == null) {
			mHolder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.answer_card_item, null);
			mHolder.card_text = (TextView) convertView
					.findViewById(R.id.subject_answer_card_item);
			convertView.setTag(mHolder);
		} else {
			mHolder = (ViewHolder) convertView.getTag();
		}

		// Labels are 1-based: position 0 shows "1" and position 9 shows "10".
		mHolder.card_text.setText(position + 1 + "");
		// Both branches set the background and the text colour, so a recycled cell does not keep
		// the look of the question it showed before. An empty or null answer counts as unanswered.
		if (!TextUtils.isEmpty(subjectList.get(position).getUserAnswer())) {
			mHolder.card_text
					.setBackgroundResource(R.drawable.answer_select);
			mHolder.card_text.setTextColor(context.getResources().getColor(
					R.color.white));
		} else {
			mHolder.card_text
					.setBackgroundResource(R.drawable.answer_no_select);
			mHolder.card_text.setTextColor(context.getResources().getColor(
					R.color.viewpaper_click_bg));
		}

		return convertView;
	}

	class ViewHolder {
		private TextView card_text;
	}

	public void updateCard(List<AutoTestSubject> subjectList) {
		this.subjectList = subjectList;
		notifyDataSetChanged();
	}
}
