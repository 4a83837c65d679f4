/*
 * Checks the pinned date header of PinnedHeaderListView fed by the score screen's CustomAdapter.
 * RowsAdapter swaps the real rows for 40 px text rows and keeps the header view the list passes to
 * configurePinnedHeader, so the test can read that view's text and top after each scroll. The list
 * is 100 px tall, and the main looper is idled after each change so layout and scroll callbacks
 * run before the checks.
 */
package com.drasanix.myview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.TextView;

import com.drasanix.list.adapter.CustomAdapter;
import com.drasanix.modle.PersonScoreInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PinnedHeaderListViewTest {

	/** The score screen's adapter with plain 40 px rows in place of score_list_item. */
	static class RowsAdapter extends CustomAdapter {
		/**
		 * The header view last passed to configurePinnedHeader; it stays null until the list first
		 * configures the header.
		 */
		TextView header;
		private Context ctx;

		RowsAdapter(Context ctx, List<PersonScoreInfo> data) {
			super(ctx, data);
			this.ctx = ctx;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			TextView row = new TextView(ctx);
			row.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 40));
			return row;
		}

		@Override
		public void configurePinnedHeader(View headerView, int position, int alpha) {
			header = (TextView) headerView;
			super.configurePinnedHeader(headerView, position, alpha);
		}
	}

	@Test
	public void headerIsHiddenShownAndPushedUp() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		PinnedHeaderListView list = new PinnedHeaderListView(activity);
		activity.setContentView(list, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 100));
		List<PersonScoreInfo> scores = new ArrayList<PersonScoreInfo>();
		RowsAdapter adapter = new RowsAdapter(activity, scores);
		list.setAdapter(adapter);
		// The adapter also serves as the scroll listener; the header checks below rely on its
		// scroll callbacks.
		list.setOnScrollListener(adapter);
		shadowOf(Looper.getMainLooper()).idle();
		// With no rows the header is not shown.
		assertFalse(list.mHeaderViewVisible);

		// Two rows of the first date, then four of the second, so position 1 is the last row of
		// the first section.
		for (String date : new String[] { "2014-05-01", "2014-05-01", "2014-05-02", "2014-05-02", "2014-05-02", "2014-05-02" }) {
			PersonScoreInfo s = new PersonScoreInfo();
			s.setGetDate(date);
			scores.add(s);
		}
		adapter.notifyDataSetChanged();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(list.mHeaderViewVisible);
		assertEquals("2014-05-01", adapter.header.getText().toString());
		assertEquals(0, adapter.header.getTop());

		// Row 1 placed at top -36 shows only its bottom 4 px. Because it ends its section, the
		// header is pushed up until its bottom meets that row's bottom at y 4, giving top = 4 -
		// header height.
		list.setSelectionFromTop(1, -36);
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(list.mHeaderViewVisible);
		assertEquals("2014-05-01", adapter.header.getText().toString());
		assertEquals(4 - adapter.header.getHeight(), adapter.header.getTop());

		// Row 2 at the top starts the second section, so the header switches to the second date
		// and returns to top 0.
		list.setSelectionFromTop(2, 0);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("2014-05-02", adapter.header.getText().toString());
		assertEquals(0, adapter.header.getTop());
	}
}
