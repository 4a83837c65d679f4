/*
 * Builds the score report for a finished PK test from the question list in the intent extra
 * "autoList", together with "catName" and "cid". onCreate grades every question once, filling the
 * counts, the accuracy line and errorSubjectList, while GridAdapter grades each question again as
 * its cell is drawn, to colour it green or red. Both map comma-separated option numbers through
 * DrasanixTools.options_array_num to the labels at the same index in DrasanixTools.options_array,
 * join them with commas and compare the resulting strings. The two analysis buttons hand either
 * the wrong questions or the whole list, with cid, to PkErrorAnalysisActivity, so errorSubjectList
 * must be filled in onCreate before any tap.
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

import com.drasanix.fengyun.subject.PkErrorAnalysisActivity;
import com.drasanix.fengyunfun.activity.R;
import com.drasanix.tools.DrasanixTools;
import com.evnoza.rsp.been.PKTestData;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 报告分析界面
 */
public class PkAnalysisReportActivity  extends PkBaseActivity implements View.OnClickListener {
	private ImageButton backBtn, setBtn;
	private TextView topTitle, submitTime,answerTotleCount,answerRightCount,analysisCatname,analysisDetail;
	private GridView analysis_answer_gridview;
	private Button errorAnayBtn,allAnayBtn;
	private GridAdapter adapter;
	private List<PKTestData.vw_PKSubject> subjectList;//自动生成试卷实体类集合
	/**
	 * Filled only in onCreate, in list order, with both wrongly answered and unanswered questions;
	 * it stays empty when no list arrives.
	 */
	private List<PKTestData.vw_PKSubject> errorSubjectList;//答错的题目集合
	private String catName;
	/**
	 * Passed on unchanged to PkErrorAnalysisActivity by both analysis buttons.
	 */
	private String cid;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.analysis_report_activity);
		backBtn = (ImageButton) findViewById(R.id.back);//返回按钮
		backBtn.setImageResource(R.drawable.back_background);
		setBtn = (ImageButton) findViewById(R.id.top_right);//设置按钮
		setBtn.setVisibility(View.GONE);
		topTitle = (TextView) findViewById(R.id.top_title);//标题
		topTitle.setText("分析报告");
		submitTime = (TextView) findViewById(R.id.submit_time);
		answerTotleCount = (TextView) findViewById(R.id.answer_totle_count);
		answerRightCount = (TextView) findViewById(R.id.answer_right_count);
		analysisCatname = (TextView) findViewById(R.id.analysis_catname);
		analysisDetail = (TextView) findViewById(R.id.analysis_detail);
		errorAnayBtn = (Button) findViewById(R.id.error_analytical_btn);
		allAnayBtn = (Button) findViewById(R.id.all_analytical_btn);
		
		submitTime.setText(DrasanixTools.getSubmitTimeStr());//当前提交时间
		
		// Unchecked cast of the serializable extra; a missing extra leaves subjectList null, which
		// skips all grading below and gives the grid zero cells.
		subjectList = (List<PKTestData.vw_PKSubject>) getIntent().getSerializableExtra("autoList");
		catName = getIntent().getStringExtra("catName");
		cid = getIntent().getStringExtra("cid");
		errorSubjectList = new ArrayList<PKTestData.vw_PKSubject>();
		if (subjectList!=null) {
			answerTotleCount.setText(subjectList.size()+"");//做题总数
			int rightCount = 0;//总对题数
			for (int i = 0; i < subjectList.size(); i++) {
				String userAnswer = subjectList.get(i).getUserAnswer();//当前题用户做完的答案
				String answer = subjectList.get(i).getAnswer();//当前题的答案
				String ans = "", ans1 = "";
				
				// A null user answer splits as an empty one, so the question counts as unanswered.
				String[] useranswerArr = (userAnswer == null ? "" : userAnswer).split(",");//根据逗号把用户做完的答案拆分成数组
				// Sorting the user's tokens makes a selection stored as "3,1" map in the same
				// order as "1,3"; the correct answer below is mapped in its stored order without
				// sorting.
				Arrays.sort(useranswerArr);//数组元素进行排序
				
				// Each token equal to an entry of options_array_num is replaced by the label at
				// that index; tokens with no match add nothing. For example, if "1" is at index 0
				// and "3" at index 2, tokens "1","3" give options_array[0] + "," +
				// options_array[2].
				for (int x = 0; x < useranswerArr.length; x++) {
					for (int y = 0; y < DrasanixTools.options_array_num.length; y++) {
						if (DrasanixTools.options_array_num[y].equals(useranswerArr[x])) {
							if (!TextUtils.isEmpty(ans)) {
								ans = ans + "," + DrasanixTools.options_array[y];
							} else {
								ans = DrasanixTools.options_array[y];
							}
						}
					}
				}
				
				// Same number-to-label mapping for the correct answer, building ans1.
				String[] answerArr = answer.split(",");
				for (int x = 0; x < answerArr.length; x++) {
					for (int y = 0; y < DrasanixTools.options_array_num.length; y++) {
						if (DrasanixTools.options_array_num[y].equals(answerArr[x])) {
							if (!TextUtils.isEmpty(ans1)) {
								ans1 = ans1 + "," + DrasanixTools.options_array[y];
							} else {
								ans1 = DrasanixTools.options_array[y];
							}
						}
					}
				}
				
				// A question counts as right only when both mapped label strings are equal, so
				// they must name the same labels in the same order; an answer that maps to
				// nothing, including a null one, always lands in errorSubjectList.
				if (!TextUtils.isEmpty(ans)) {//用户有答题情况
					if (ans.equals(ans1)) { //做对
						rightCount = rightCount + 1;
					} else {//答错
						errorSubjectList.add(subjectList.get(i));
					}
				} else {//用户没有答题答案
					errorSubjectList.add(subjectList.get(i));
				}
			}
			
			answerRightCount.setText(rightCount+"");//答对总题数
			// Accuracy is truncated, not rounded, to two decimals: 2 right of 3 gives 0.6666… ×
			// 10000 = 6666.66, cast to 6666, then 66.66. An empty list gives 0/0 = NaN, which the
			// int cast turns into 0, so 0.0 is shown.
			double percent = ((int)(((double)rightCount) / subjectList.size() * 100 * 100)) / 100d;//答对百分比
			
			analysisDetail.setText("共"+subjectList.size()+"道题，"+"答对"+rightCount+"道，"+"正确率"+percent+"%");
		}
		// Set even when subjectList is null, so the category name shows without any counts.
		analysisCatname.setText(catName);
		analysis_answer_gridview = (GridView) findViewById(R.id.analysis_answer_gridview);
		// The adapter holds the same list reference, so cells appear in the order graded above.
		adapter = new GridAdapter(this, subjectList);
		analysis_answer_gridview.setAdapter(adapter);
		
		backBtn.setOnClickListener(this);
		errorAnayBtn.setOnClickListener(this);
		allAnayBtn.setOnClickListener(this);
	}

	/**
	 * Both analysis buttons open the same screen and differ only in the list put under "subjects":
	 * errorSubjectList for 错题解析, the full subjectList for 全部解析.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back://返回
			finish();
			break;
		case R.id.error_analytical_btn://错题解析
			Intent errorIntent = new Intent(this,PkErrorAnalysisActivity.class);
			// The cast relies on the runtime list being serializable; errorSubjectList is always
			// an ArrayList created in onCreate.
			errorIntent.putExtra("subjects", (Serializable) errorSubjectList);
			errorIntent.putExtra("cid", cid);
			startActivity(errorIntent);
			break;
		case R.id.all_analytical_btn://全部解析
			Intent allIntent = new Intent(this,PkErrorAnalysisActivity.class);
			allIntent.putExtra("subjects", (Serializable) subjectList);
			allIntent.putExtra("cid", cid);
			startActivity(allIntent);
			break;
		default:
			break;
		}
	}
	
	// 内部类 GridView适配器
	class GridAdapter extends BaseAdapter {
		private Context context;
		/**
		 * Same reference as the activity's subjectList, and null when no list was passed.
		 */
		List<PKTestData.vw_PKSubject> mAutoTestSubjects;

		public GridAdapter(Context context,List<PKTestData.vw_PKSubject> autoTestSubjects) {
			this.context = context;
			this.mAutoTestSubjects = autoTestSubjects;
		}

		// 返回Item项数
		@Override
		public int getCount() {
			// A null and an empty list both give zero cells, so getView is never called for a
			// position.
			if (mAutoTestSubjects != null && mAutoTestSubjects.size() > 0) {
				return mAutoTestSubjects.size();
			} else {
				return 0;
			}
		}

		// 返回Item项的具体内容,没有用到
		@Override
		public Object getItem(int position) {
			// Returns the position itself rather than the question object.
			return position;
		}

		// 返回Item项的id，没有用到
		@Override
		public long getItemId(int position) {
			return position;
		}

		@SuppressWarnings("deprecation")
		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			ViewHolder mHolder;
			// A recycled cell already carries its ViewHolder in the tag, so the label lookup runs
			// once per inflated cell.
			if (convertView == null) {
				mHolder = new ViewHolder();
				convertView = LayoutInflater.from(context).inflate(
						R.layout.analysis_answer_card_item, null);
				mHolder.card_text = (TextView) convertView
						.findViewById(R.id.analysis_subject_answer_card_item);
				convertView.setTag(mHolder);
			} else {
				mHolder = (ViewHolder) convertView.getTag();
			}

			// Cells are numbered from 1 in list order.
			mHolder.card_text.setText((position+1)+"");//题数

			String userAnswer = mAutoTestSubjects.get(position).getUserAnswer();//当前题用户做完的答案
			String answer = mAutoTestSubjects.get(position).getAnswer();//当前题的答案
			// Here the raw user answer is tested before mapping; a non-empty answer is painted
			// green only when its mapped, sorted labels equal the mapped correct answer, and red
			// otherwise.
			if (!TextUtils.isEmpty(userAnswer)) {//用户有答题情况
				String ans = "", ans1 = "";
				
				String[] useranswerArr = userAnswer.split(",");//根据逗号把用户做完的答案拆分成数组
				Arrays.sort(useranswerArr);//数组元素进行排序
				
				for (int x = 0; x < useranswerArr.length; x++) {
					for (int y = 0; y < DrasanixTools.options_array_num.length; y++) {
						if (DrasanixTools.options_array_num[y].equals(useranswerArr[x])) {
							if (!TextUtils.isEmpty(ans)) {
								ans = ans + "," + DrasanixTools.options_array[y];
							} else {
								ans = DrasanixTools.options_array[y];
							}
						}
					}
				}
				
				String[] answerArr = answer.split(",");
				for (int x = 0; x < answerArr.length; x++) {
					for (int y = 0; y < DrasanixTools.options_array_num.length; y++) {
						if (DrasanixTools.options_array_num[y].equals(answerArr[x])) {
							if (!TextUtils.isEmpty(ans1)) {
								ans1 = ans1 + "," + DrasanixTools.options_array[y];
							} else {
								ans1 = DrasanixTools.options_array[y];
							}
						}
					}
				}
				
				if (ans.equals(ans1)) {//当前做的题正确
					mHolder.card_text
					.setBackgroundResource(R.drawable.analysis_answercard_green);
				} else {
					mHolder.card_text
					.setBackgroundResource(R.drawable.analysis_answercard_red);
				}
			} else {
				// A null or empty user answer is always shown red.
				mHolder.card_text
				.setBackgroundResource(R.drawable.analysis_answercard_red);
			}

			return convertView;
		}

		/**
		 * Caches the number label of one grid cell, stored in that cell view's tag.
		 */
		class ViewHolder {
			private TextView card_text;
		}
	}
}
