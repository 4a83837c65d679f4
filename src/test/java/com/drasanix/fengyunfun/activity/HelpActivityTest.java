/*
 * A Robolectric test checks the guide of a first start. The first HelpActivity shows four pages in
 * a ScrollLayout, and its start button finishes it and opens LoginActivity. A second HelpActivity
 * built in the same test skips the guide and goes to login at once, so the first start is
 * remembered between the two builds.
 */
package com.drasanix.fengyunfun.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import com.drasanix.JobRun;
import com.drasanix.myview.ScrollLayout;

@RunWith(RobolectricTestRunner.class)
public class HelpActivityTest {

	@Test
	public void firstStartShowsTheGuideStartGoesToLoginALaterStartSkipsIt() {
		HelpActivity help = Robolectric.buildActivity(HelpActivity.class).setup().get();
		ScrollLayout pages = (ScrollLayout) help.findViewById(R.id.ScrollLayout);
		assertEquals(4, pages.getChildCount());
		help.findViewById(R.id.t4).performClick();
		assertTrue(help.isFinishing());
		JobRun.next(help, LoginActivity.class);

		HelpActivity later = Robolectric.buildActivity(HelpActivity.class).setup().get();
		assertEquals(null, later.findViewById(R.id.ScrollLayout));
		assertTrue(later.isFinishing());
		JobRun.next(later, LoginActivity.class);
	}
}
