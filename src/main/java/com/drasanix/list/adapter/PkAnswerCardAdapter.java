/*
 * Shows an answer card for a PK round, with one numbered cell per PKTestData.vw_PKSubject, filled
 * when that subject has a user answer. updateCard swaps the list and redraws. Each bind logs the
 * question index and the answer through HNZLog.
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
import com.drasanix.tools.HNZLog;
import com.evnoza.rsp.been.PKTestData;

import java.util.List;

public class PkAnswerCardAdapter extends BaseAdapter {

	private Context context;
	private List<PKTestData.vw_PKSubject> subjectList;

	public PkAnswerCardAdapter(Context context,
			List<PKTestData.vw_PKSubject> autoList) {
		this.context = context;
		this.subjectList = autoList;
	}

	@Override
	public int getCount() {
		// A null list reads as zero cells.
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

		// Labels are 1-based: position 0 shows "1".
		mHolder.card_text.setText(position + 1 + "");
		
		HNZLog.i("dddddddd", position + "题    "+subjectList.get(position).getUserAnswer());
		// An empty or null answer counts as unanswered. Both branches set background and text
		// colour, so recycled cells do not keep their previous look.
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

	public void updateCard(List<PKTestData.vw_PKSubject> subjectList) {
		this.subjectList = subjectList;
		notifyDataSetChanged();
	}
}
