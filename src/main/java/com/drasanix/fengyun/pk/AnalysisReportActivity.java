/*
 * Builds the report shown after a test. It grades the question list passed in, shows the totals
 * and a truncated percentage, and fills a grid answer card that colours each question green or
 * red. A question is graded by mapping both the user's answer and the correct answer through the
 * parallel DrasanixTools arrays options_array_num and options_array and comparing the joined
 * strings. onCreate collects the wrongly answered questions for the error button, and the all
 * button passes the full list instead. GridAdapter.getView repeats the same mapping on its own for
 * each cell.
 */
package com.drasanix.fengyun.pk;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.TextView;

import com.drasanix.fengyun.subject.ErrorAnalysisActivity;
import com.drasanix.fengyunfun.activity.R;
import com.drasanix.tools.DrasanixTools;
import com.evnoza.rsp.been.AutoTestSubject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 分析报告
 */
public class AnalysisReportActivity extends PkBaseActivity implements View.OnClickListener {
	private ImageButton backBtn;
	private ImageButton setBtn;
	private TextView topTitle;
	private TextView submitTime;
	private TextView answerTotleCount;
	private TextView answerRightCount;
	private TextView analysisCatname;
	private TextView analysisDetail;
	private Button errorAnayBtn;
	private Button allAnayBtn;
	private GridView analysis_answer_gridview;
	private String cid;
	/**
	 * Read from the intent extra "autoList". When it is null the counts are left unset and the
	 * grid shows no cells.
	 */
	private List<AutoTestSubject> subjectList;
	private GridAdapter adapter;
	private String catName;
	/**
	 * Filled in onCreate with each question whose mapped user answer is empty or differs from the
	 * mapped correct answer.
	 */
	private List<AutoTestSubject> errorSubjectList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.analysis_report_activity);

		backBtn = (ImageButton) findViewById(R.id.back);
		backBtn.setImageResource(R.drawable.back_background);
		setBtn = (ImageButton) findViewById(R.id.top_right);
		setBtn.setVisibility(View.GONE);
		topTitle = (TextView) findViewById(R.id.top_title);
		topTitle.setText("分析报告");
		submitTime = (TextView) findViewById(R.id.submit_time);
		answerTotleCount = (TextView) findViewById(R.id.answer_totle_count);
		answerRightCount = (TextView) findViewById(R.id.answer_right_count);
		analysisCatname = (TextView) findViewById(R.id.analysis_catname);
		analysisDetail = (TextView) findViewById(R.id.analysis_detail);
		errorAnayBtn = (Button) findViewById(R.id.error_analytical_btn);
		allAnayBtn = (Button) findViewById(R.id.all_analytical_btn);
		submitTime.setText(DrasanixTools.getSubmitTimeStr());
		subjectList = (List<AutoTestSubject>) getIntent().getSerializableExtra("autoList");
		catName = getIntent().getStringExtra("catName");
		cid = getIntent().getStringExtra("cid");
		errorSubjectList = new ArrayList<AutoTestSubject>();
		if (null != subjectList) {
			answerTotleCount.setText(subjectList.size() + "");
			int rightCount = 0;
			for (int i = 0; i < subjectList.size(); i++) {
				String rawUserAnswer = subjectList.get(i).getUserAnswer();
				String rawAnswer = subjectList.get(i).getAnswer();
				String userAnswer = "";
				String answer = "";
				// The user's tokens are sorted so the order of selection does not matter, e.g.
				// "3,1" becomes ["1","3"]. The sort compares strings, so "10" comes before "2".
				// Each token equal to an entry of options_array_num is replaced by the entry at
				// the same index in options_array, and tokens with no match are dropped.
				String[] answerArray = rawUserAnswer.split(",");
				Arrays.sort(answerArray);
				for (int k = 0; k < answerArray.length; k++) {
					for (int j = 0; j < DrasanixTools.options_array_num.length; j++) {
						if (DrasanixTools.options_array_num[j].equals(answerArray[k])) {
							if (!TextUtils.isEmpty(userAnswer)) {
								userAnswer = userAnswer + "," + DrasanixTools.options_array[j];
							} else {
								userAnswer = DrasanixTools.options_array[j];
							}
						}
					}
				}
				// The correct answer is mapped the same way but not sorted. It therefore matches
				// only when it is stored in the same order as the sorted user answer.
				String[] rawAnswerArray = rawAnswer.split(",");
				for (int k = 0; k < rawAnswerArray.length; k++) {
					for (int j = 0; j < DrasanixTools.options_array_num.length; j++) {
						if (DrasanixTools.options_array_num[j].equals(rawAnswerArray[k])) {

							if (!TextUtils.isEmpty(answer)) {
								answer = answer + "," + DrasanixTools.options_array[j];
							} else {
								answer = DrasanixTools.options_array[j];
							}
						}
					}
				}
				// A mapped user answer that is empty, because nothing was chosen or no token
				// matched, counts as wrong.
				if (!TextUtils.isEmpty(userAnswer)) {
					if (userAnswer.equals(answer)) {
						// 正确
						rightCount++;
					} else {
						// 错误
						errorSubjectList.add(subjectList.get(i));
					}
				} else {
					errorSubjectList.add(subjectList.get(i));
				}
			}
			answerRightCount.setText(rightCount + "");
			// The percentage is truncated to two decimals rather than rounded. Example: 2 of 3
			// gives 66.666…, which times 100 is 6666.66, cast to 6666, divided by 100.0 gives
			// 66.66.
			double percent = ((int) (rightCount * 1.0 / subjectList.size() * 100 * 100)) / 100.0;
			analysisDetail.setText("共" + subjectList.size() + "道题，答对" + rightCount + "道，正确率" + percent + "%");
		}
		analysisCatname.setText(catName);

		analysis_answer_gridview = (GridView) findViewById(R.id.analysis_answer_gridview);
		adapter = new GridAdapter(this, subjectList);
		analysis_answer_gridview.setAdapter(adapter);
		backBtn.setOnClickListener(this);
		errorAnayBtn.setOnClickListener(this);
		allAnayBtn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.error_analytical_btn:
			Intent errorIntent = new Intent(this, ErrorAnalysisActivity.class);
			errorIntent.putExtra("subjects", (Serializable) errorSubjectList);
			errorIntent.putExtra("cid", cid);
			startActivity(errorIntent);
			break;
		case R.id.all_analytical_btn:
			Intent allIntent = new Intent(this, ErrorAnalysisActivity.class);
			allIntent.putExtra("subjects", (Serializable) subjectList);
			allIntent.putExtra("cid", cid);
			startActivity(allIntent);
			break;
		default:
			break;
		}
	}

	/**
	 * Gives one numbered cell per question and grades it again independently of onCreate.
	 */
	class GridAdapter extends BaseAdapter {
		private Context context;
		List<AutoTestSubject> mAutoTestSubjects;

		public GridAdapter(Context context, List<AutoTestSubject> autoTestSubjects) {
			this.context = context;
			this.mAutoTestSubjects = autoTestSubjects;
		}

		@Override
		public int getCount() {
			// A null or empty list yields no cells.
			return mAutoTestSubjects != null && mAutoTestSubjects.size() > 0 ? mAutoTestSubjects.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			// Returns the position rather than the question. Callers needing the question must
			// index mAutoTestSubjects.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder mHolder;
			if (convertView == null) {
				mHolder = new ViewHolder();
				convertView = LayoutInflater.from(context).inflate(R.layout.analysis_answer_card_item, null);
				mHolder.card_text = (TextView) convertView.findViewById(R.id.analysis_subject_answer_card_item);
				convertView.setTag(mHolder);
			} else {
				mHolder = (ViewHolder) convertView.getTag();
			}
			// Cell labels are 1-based, so position 0 shows "1".
			mHolder.card_text.setText((position + 1) + "");
			String rawUserAnswer = mAutoTestSubjects.get(position).getUserAnswer();
			String rawAnswer = mAutoTestSubjects.get(position).getAnswer();
			// Unlike onCreate, this tests the raw user answer before mapping. A raw answer whose
			// tokens all fail to match maps to "" and is coloured green only if the mapped correct
			// answer is also "".
			if (!TextUtils.isEmpty(rawUserAnswer)) {
				String userAnswer = "";
				String answer = "";
				String[] answerArray = rawUserAnswer.split(",");
				Arrays.sort(answerArray);
				for (int k = 0; k < answerArray.length; k++) {
					for (int j = 0; j < DrasanixTools.options_array_num.length; j++) {
						if (DrasanixTools.options_array_num[j].equals(answerArray[k])) {
							if (!TextUtils.isEmpty(userAnswer)) {
								userAnswer = userAnswer + "," + DrasanixTools.options_array[j];
							} else {
								userAnswer = DrasanixTools.options_array[j];
							}
						}
					}
				}
				String[] rawAnswerArray = rawAnswer.split(",");
				for (int k = 0; k < rawAnswerArray.length; k++) {

					for (int j = 0; j < DrasanixTools.options_array_num.length; j++) {
						if (DrasanixTools.options_array_num[j].equals(rawAnswerArray[k])) {

							if (!TextUtils.isEmpty(answer)) {
								answer = answer + "," + DrasanixTools.options_array[j];
							} else {
								answer = DrasanixTools.options_array[j];
							}
						}
					}
				}
				if (userAnswer.equals(answer)) {
					// 正确
					mHolder.card_text.setBackgroundResource(R.drawable.analysis_answercard_green);
				} else {
					// 错误
					mHolder.card_text.setBackgroundResource(R.drawable.analysis_answercard_red);
				}
			} else {
				mHolder.card_text.setBackgroundResource(R.drawable.analysis_answercard_red);
			}
			return convertView;
		}

		class ViewHolder {
			private TextView card_text;
		}
	}

}
