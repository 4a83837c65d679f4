// Stand-in for the SwipeMenuListView library's SwipeMenuCreator: fills the menu that a swiped row shows.
package com.baoyz.swipemenulistview;

public interface SwipeMenuCreator {
	void create(SwipeMenu menu);
}
