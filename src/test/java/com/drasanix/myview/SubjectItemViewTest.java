/*
 * Checks the question page SubjectItemView and the PK variant PkSubjectItemView. Option rows are
 * built from the pipe-separated options, and taps are reported through UpdateView as subject id
 * and answer code. Review mode shows the right answer and the explanation. Codes 1 to 4 match the
 * options in order and show as letters A to D; type 1 is multiple choice and type 4 single choice.
 * page builds a page in edit or review mode with 10 questions and number 3. mark reads the
 * resource a row's code badge background came from, to tell marked rows from unmarked ones.
 */
package com.drasanix.myview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.drasanix.fengyun.subject.UpdateView;
import com.drasanix.fengyunfun.activity.R;
import com.evnoza.rsp.been.AutoTestSubject;
import com.evnoza.rsp.been.PKTestData;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SubjectItemViewTest {
	private Activity activity;
	private final List<String> reported = new ArrayList<String>();
	/**
	 * Records each report as "id:code"; an empty code means the choice was cleared.
	 */
	private final UpdateView updateView = new UpdateView() {
		@Override
		public void setChooseAnswer(String subjectId, String position) {
			reported.add(subjectId + ":" + position);
		}
	};

	@Before
	public void setUp() {
		activity = Robolectric.buildActivity(Activity.class).setup().get();
	}

	private AutoTestSubject subject(int type, String answer, String userAnswer) {
		AutoTestSubject s = new AutoTestSubject();
		s.setSId("s1");
		s.setType(type);
		s.setTypeName(type == 1 ? "多项选择题" : "单项选择题");
		s.setTitle("中国的首都是？");
		s.setOptions("北京|上海|广州|深圳");
		s.setAnswer(answer);
		s.setUserAnswer(userAnswer);
		s.setExplanation("北京是首都");
		return s;
	}

	private SubjectItemView page(AutoTestSubject s, boolean edit) {
		SubjectItemView v = new SubjectItemView(activity);
		v.setEdit(edit);
		v.initData(10, s, 480);
		v.setNumber(3);
		v.setChooseAnser(updateView);
		v.setTag(2);
		return v;
	}

	/** Option rows in order: the children of the option group after the title. */
	private List<View> rows(View page) {
		List<View> rows = new ArrayList<View>();
		ViewGroup group = (ViewGroup) page.findViewById(R.id.subject_option_group);
		// The option group holds the title as well, so only children containing a code badge count
		// as option rows.
		for (int i = 0; i < group.getChildCount(); i++) {
			if (group.getChildAt(i).findViewById(R.id.option_answer_num) != null)
				rows.add(group.getChildAt(i));
		}
		return rows;
	}

	private int mark(View row) {
		return shadowOf(row.findViewById(R.id.option_answer_num).getBackground()).getCreatedFromResId();
	}

	private String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	@Test
	public void singleChoiceReportsTheTappedCodeAndATapAgainClearsIt() {
		SubjectItemView v = page(subject(4, "1", null), true);
		assertEquals("3", text(v, R.id.subject_choose_number));
		assertEquals("/10", text(v, R.id.subject_count));
		List<View> rows = rows(v);
		assertEquals(4, rows.size());
		assertEquals("C", text(rows.get(2), R.id.option_answer_num));
		assertEquals("广州", text(rows.get(2), R.id.option_answer_content));

		// Tapping B then C reports 2 then 3 and moves the mark to C; tapping C again clears it and
		// reports an empty code.
		rows.get(1).performClick();
		rows.get(2).performClick();
		assertEquals(R.drawable.check_answe_bg, mark(rows.get(2)));
		assertEquals(R.drawable.no_check_answer_bg, mark(rows.get(1)));
		rows.get(2).performClick();
		assertEquals(R.drawable.no_check_answer_bg, mark(rows.get(2)));
		assertEquals("[s1:2, s1:3, s1:]", reported.toString());
		// Clicks leave the tag set in page untouched.
		assertEquals(2, v.getTag());
	}

	@Test
	public void multipleChoiceTogglesEachCode() {
		// Multiple choice starting from user answer "4", so D is marked at once. Tapping A and C
		// adds them and tapping D removes it. Each tap reports only its own code, leaving A and C
		// chosen.
		SubjectItemView v = page(subject(1, "1,3", "4"), true);
		List<View> rows = rows(v);
		assertEquals(R.drawable.mul_check_answe_bg, mark(rows.get(3)));
		rows.get(0).performClick();
		rows.get(2).performClick();
		rows.get(3).performClick();
		assertEquals("[s1:1, s1:3, s1:4]", reported.toString());
		assertEquals(R.drawable.mul_check_answe_bg, mark(rows.get(0)));
		assertEquals(R.drawable.mul_check_answe_bg, mark(rows.get(2)));
		assertEquals(R.drawable.mul_no_check_answe_bg, mark(rows.get(3)));

		// the hint button: review mode shows the answer chosen so far against the right one
		v.setEdit(false);
		// Switching to review and calling updateData rebuilds the answer line from the current
		// choice, so it reads AC against the right answer AC.
		v.updateData();
		assertEquals("正确答案：AC    你的答案：AC", text(v, R.id.analysis_bottom_tv));
	}

	@Test
	public void reviewShowsTheRightAnswerAndExplanationAndIgnoresTaps() {
		// Review with right answer 1 and user answer 2: the right option, the wrong pick and an
		// untouched option get three different text colours. The wrong pick carries the mark, and
		// taps report nothing.
		SubjectItemView v = page(subject(4, "1", "2"), false);
		List<View> rows = rows(v);
		assertEquals("正确答案：A    你的答案：B", text(v, R.id.analysis_bottom_tv));
		assertEquals("解析：北京是首都", text(v, R.id.analysis_bottom_tv1));
		int right = ((TextView) rows.get(0).findViewById(R.id.option_answer_content)).getCurrentTextColor();
		int wrong = ((TextView) rows.get(1).findViewById(R.id.option_answer_content)).getCurrentTextColor();
		int other = ((TextView) rows.get(2).findViewById(R.id.option_answer_content)).getCurrentTextColor();
		assertTrue(right != wrong && right != other && wrong != other);
		assertEquals(R.drawable.check_answe_bg, mark(rows.get(1)));
		rows.get(0).performClick();
		assertTrue(reported.isEmpty());

		// With no user answer the line shows 未作答 in place of letters.
		assertEquals("正确答案：A    你的答案：未作答",
				text(page(subject(4, "1", null), false), R.id.analysis_bottom_tv));
	}

	@Test
	public void bigMoveHidesTheWrongOptionsAfterTheWait() {
		// PK question whose right answer is 2: after updateData(0, true) every option is still
		// visible. Once two seconds of looper time pass, only the right option row remains, and it
		// can still be tapped.
		PKTestData.vw_PKSubject s = new PKTestData.vw_PKSubject();
		s.setSId("p1");
		s.setType(4);
		s.setTitle("1+1=?");
		s.setOptions("1|2|3|4");
		s.setAnswer("2");
		PkSubjectItemView v = new PkSubjectItemView(activity);
		v.initData(5, s, 480);
		v.setChooseAnser(updateView);
		activity.setContentView(v);
		v.updateData(0, true);
		List<View> rows = rows(v);
		assertEquals(View.VISIBLE, rows.get(0).getVisibility());

		ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
		assertEquals(View.GONE, rows.get(0).getVisibility());
		assertEquals(View.VISIBLE, rows.get(1).getVisibility());
		assertEquals(View.GONE, rows.get(2).getVisibility());
		assertEquals(View.GONE, rows.get(3).getVisibility());
		rows.get(1).performClick();
		assertEquals("[p1:2]", reported.toString());
	}
}
