/*
 * Single callback told through an int when the view changes.
 */
package com.drasanix.myview;

public interface OnViewChangeListener
{
	void OnViewChange(int view);
}
