/*
 * Renders one question into optionGroup and keeps the chosen option codes in a list. initData
 * loads a subject, seeds that list from the user's saved answer and builds the page. updateData
 * rebuilds every row from the subject, the mode and the chosen list. In edit mode each tap updates
 * the list, redraws the option badges and reports the answer through UpdateView; in review mode
 * the rows are coloured and a footer adds both answers and the explanation.
 */
package com.drasanix.myview;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drasanix.fengyun.subject.UpdateView;
import com.drasanix.fengyunfun.activity.R;
import com.drasanix.tools.DensityUtil;
import com.drasanix.tools.DrasanixTools;
import com.evnoza.rsp.been.AutoTestSubject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * One question page: type, number, material and title, then one row per option. In edit mode a
 * tap reports the option's code through UpdateView; in review mode the right answer, the user's
 * answer and the explanation are shown. The View tag is left to the pager adapters.
 */
public class SubjectItemView extends LinearLayout {
	private Context mContext;
	private String cid, userId;
	private AutoTestSubject subject;
	private int total, fillWidth;
	private boolean isEdit = true;
	private UpdateView updateView;
	/**
	 * Option codes the user has picked, such as "1" and "3"; filled in by initData and changed by
	 * choose.
	 */
	private List<String> chosen = new ArrayList<String>();
	/**
	 * Rows in option order, so index i matches options_array_num[i]; subclasses use this to reach
	 * each row.
	 */
	protected List<View> optionViews = new ArrayList<View>();
	private TextView subjectTitle, chooseNumber, subjectCount;
	private LinearLayout optionGroup;

	public SubjectItemView(Context context) {
		super(context);
		mContext = context;
		LayoutInflater.from(context).inflate(R.layout.subject_item, this);
		subjectTitle = (TextView) findViewById(R.id.subject_title);
		chooseNumber = (TextView) findViewById(R.id.subject_choose_number);
		subjectCount = (TextView) findViewById(R.id.subject_count);
		optionGroup = (LinearLayout) findViewById(R.id.subject_option_group);
	}

	public void setCid(String cid) {
		this.cid = cid;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public void setEdit(boolean isEdit) {
		this.isEdit = isEdit;
	}

	public void setChooseAnser(UpdateView updateView) {
		this.updateView = updateView;
	}

	public void initData(int total, AutoTestSubject s, int fillWidth) {
		this.total = total;
		this.subject = s;
		this.fillWidth = fillWidth;
		chosen.clear();
		if (!TextUtils.isEmpty(s.getUserAnswer()))
			chosen.addAll(Arrays.asList(s.getUserAnswer().split(",")));
		updateData();
	}

	public void setNumber(int n) {
		chooseNumber.setText(String.valueOf(n));
		// total comes from initData, so this must run after initData or the count shows "/0".
		subjectCount.setText("/" + total);
	}

	/** Rebuilds the page for the current mode. */
	public void updateData() {
		optionGroup.removeAllViews();
		optionViews.clear();
		subjectTitle.setText(subject.getTypeName());
		if (!TextUtils.isEmpty(subject.getMaterial()))
			addTopic(subject.getMaterial());
		addTopic(subject.getTitle());
		List<String> right = rightCodes();
		// Options are split on "|", and there can be at most six, since row i reads index i of the
		// six-entry code and label arrays.
		String[] options = subject.getOptions().split("\\|");
		LayoutInflater inflater = LayoutInflater.from(mContext);
		for (int i = 0; i < options.length; i++) {
			final String code = DrasanixTools.options_array_num[i];
			View row = inflater.inflate(R.layout.option_item, optionGroup, false);
			((TextView) row.findViewById(R.id.option_answer_num)).setText(DrasanixTools.options_array[i]);
			TextView content = (TextView) row.findViewById(R.id.option_answer_content);
			content.setText(options[i]);
			// The text is kept 60 dp narrower than fillWidth to leave room for the letter badge.
			content.setMaxWidth(fillWidth - DensityUtil.dip2px(mContext, 60));
			// In review, right options are green and wrongly chosen ones red. Right is tested
			// first, so a right option the user chose stays green.
			if (isEdit) {
				row.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						choose(code);
					}
				});
			} else if (right.contains(code)) {
				content.setTextColor(Color.rgb(0x2e, 0x9e, 0x3e));
			} else if (chosen.contains(code)) {
				content.setTextColor(Color.rgb(0xd8, 0x3a, 0x2e));
			}
			optionGroup.addView(row);
			optionViews.add(row);
		}
		showChosen();
		if (!isEdit) {
			// With answer "2" and chosen "1", the footer reads 正确答案：B, then 你的答案：A; an empty
			// choice reads 未作答.
			View bottom = inflater.inflate(R.layout.analysis_subject_bottom, optionGroup, false);
			((TextView) bottom.findViewById(R.id.analysis_bottom_tv)).setText("正确答案：" + labels(right)
					+ "    你的答案：" + (chosen.isEmpty() ? "未作答" : labels(chosen)));
			((TextView) bottom.findViewById(R.id.analysis_bottom_tv1)).setText("解析："
					+ (subject.getExplanation() == null ? "" : subject.getExplanation()));
			optionGroup.addView(bottom);
		}
	}

	/** Type 1 is multiple choice: a tap toggles the code. Otherwise a tap on the chosen option clears it. */
	private void choose(String code) {
		String answer = code;
		if (subject.getType() == 1) {
			// remove returns false when the code was absent, and then the code is added, so each
			// tap toggles it.
			if (!chosen.remove(code))
				chosen.add(code);
		} else if (chosen.contains(code)) {
			chosen.clear();
			answer = "";
		} else {
			chosen.clear();
			chosen.add(code);
		}
		showChosen();
		// The reported answer is the tapped code, or "" when a single-choice pick is cleared.
		// setChooseAnser must have been called before any tap.
		updateView.setChooseAnswer(subject.getSId(), answer);
	}

	private void showChosen() {
		boolean multi = subject.getType() == 1;
		for (int i = 0; i < optionViews.size(); i++) {
			// Multiple choice uses the square badge drawables and single choice uses the round
			// ones.
			boolean on = chosen.contains(DrasanixTools.options_array_num[i]);
			optionViews.get(i).findViewById(R.id.option_answer_num).setBackgroundResource(multi
					? (on ? R.drawable.mul_check_answe_bg : R.drawable.mul_no_check_answe_bg)
					: (on ? R.drawable.check_answe_bg : R.drawable.no_check_answer_bg));
		}
	}

	private String labels(List<String> codes) {
		StringBuffer sb = new StringBuffer();
		// Labels follow code order, not tap order, and a repeated code is listed once: chosen "3",
		// "1" gives "AC".
		for (int i = 0; i < DrasanixTools.options_array_num.length; i++) {
			if (codes.contains(DrasanixTools.options_array_num[i]))
				sb.append(DrasanixTools.options_array[i]);
		}
		return sb.toString();
	}

	private void addTopic(String text) {
		View v = LayoutInflater.from(mContext).inflate(R.layout.subject_topic_title, optionGroup, false);
		((TextView) v.findViewById(R.id.subject_topic_title_tv)).setText(text);
		optionGroup.addView(v);
	}

	/** Codes of the right answer. */
	protected List<String> rightCodes() {
		// The answer is split on commas, so "1,4" gives codes "1" and "4". The list returned has a
		// fixed size.
		return Arrays.asList(subject.getAnswer().split(","));
	}
}
