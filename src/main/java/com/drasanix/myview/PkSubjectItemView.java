/*
 * A question page for PK mode: the PK subject is copied into an AutoTestSubject so the base page
 * can render it. With the big move, the page is rebuilt and, after a resource-set delay, each
 * option row outside the right answer fades out and is then removed from the layout.
 */
package com.drasanix.myview;

import android.content.Context;
import android.os.Handler;
import android.view.View;

import com.drasanix.fengyunfun.activity.R;
import com.drasanix.tools.DrasanixTools;
import com.drasanix.tools.HNZLog;
import com.evnoza.rsp.been.AutoTestSubject;
import com.evnoza.rsp.been.PKTestData;

import java.util.List;

/**
 * A PK question page. The "big move" (大招) redraws the page and, after a short wait, fades out
 * and hides every wrong option.
 */
public class PkSubjectItemView extends SubjectItemView {
	/**
	 * Runs the delayed hide on the looper of the thread that created the view.
	 */
	private Handler handler = new Handler();

	public PkSubjectItemView(Context context) {
		super(context);
	}

	public void initData(int total, PKTestData.vw_PKSubject s, int fillWidth) {
		// The base page only renders AutoTestSubject, so each field the page reads is copied
		// across.
		AutoTestSubject subject = new AutoTestSubject();
		subject.setSId(s.getSId());
		subject.setType(s.getType());
		subject.setTypeName(s.getTypeName());
		subject.setMaterial(s.getMaterial());
		subject.setTitle(s.getTitle());
		subject.setOptions(s.getOptions());
		subject.setAnswer(s.getAnswer());
		subject.setUserAnswer(s.getUserAnswer());
		subject.setExplanation(s.getExplanation());
		initData(total, subject, fillWidth);
	}

	public void updateData(int index, boolean useBig) {
		updateData();
		if (!useBig)
			return;
		// index is only used for the log, where it is shown 1-based.
		HNZLog.i("PkSubjectItemView", "big move on question " + (index + 1));
		final int fadeOut = getResources().getInteger(R.integer.game_gaming_duration_wrong_options_fade_out);
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				List<String> right = rightCodes();
				for (int i = 0; i < optionViews.size(); i++) {
					// Row i carries code options_array_num[i], in the same order updateData built
					// the rows.
					if (right.contains(DrasanixTools.options_array_num[i]))
						continue;
					final View row = optionViews.get(i);
					row.animate().alpha(0f).setDuration(fadeOut).withEndAction(new Runnable() {
						@Override
						public void run() {
							// GONE runs once the fade ends, so the remaining options close up the
							// space.
							row.setVisibility(View.GONE);
						}
					});
				}
			}
		}, getResources().getInteger(R.integer.game_gaming_time_before_hiding_wrong_options));
	}
}
