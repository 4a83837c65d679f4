package com.drasanix.fengyun.match;

import android.content.Context;

import com.drasanix.myview.SubjectItemView;

/**
 * A contest question page: a plain question page, so MatchSubjectActivity can treat its pages as
 * SubjectItemView.
 */
public class MatchSubjectItemView extends SubjectItemView {

	public MatchSubjectItemView(Context context) {
		// Adds no behaviour; layout and logic all come from SubjectItemView.
		super(context);
	}
}
