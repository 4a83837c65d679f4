package com.drasanix.tools;

import com.dodola.model.SortModel;

import java.util.Comparator;

/**
 * Orders by sort letter A-Z, with "#" last.
 */
public class PinyinComparator implements Comparator<SortModel> {

	public int compare(SortModel o1, SortModel o2) {
		boolean h1 = "#".equals(o1.getSortLetters());
		boolean h2 = "#".equals(o2.getSortLetters());
		if (h1 || h2) {
			// Two "#" entries are equal. A single "#" sorts after the other entry.
			return h1 == h2 ? 0 : (h1 ? 1 : -1);
		}
		// Plain String order is case-sensitive, so lowercase letters follow uppercase ones.
		return o1.getSortLetters().compareTo(o2.getSortLetters());
	}
}
