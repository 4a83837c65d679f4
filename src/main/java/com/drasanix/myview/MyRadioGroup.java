package com.drasanix.myview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RadioGroup;

/**
 * RadioGroup for layouts whose buttons sit in nested layouts; the screens keep them exclusive.
 */
public class MyRadioGroup extends RadioGroup {

	public MyRadioGroup(Context context) {
		super(context);
	}

	/**
	 * Inflating from XML calls this two-argument constructor.
	 */
	public MyRadioGroup(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
