package com.drasanix.myview;

/**
 * Numbers from min to max inclusive; max below min gives an empty adapter.
 */
public class NbWheelAdapter implements WheelAdapter {

	private int min;
	private int max;

	public NbWheelAdapter(int min, int max) {
		this.min = min;
		this.max = max;
	}

	@Override
	public int getItemsCount() {
		// For example, min 3 and max 7 gives 5 items; max 2 gives 0.
		return Math.max(0, max - min + 1);
	}

	@Override
	public String getItem(int index) {
		// An index outside [0, count) returns null.
		if (index >= 0 && index < getItemsCount()) {
			return String.valueOf(min + index);
		}
		return null;
	}

	@Override
	public int getMaximumLength() {
		// The width is the longer of the two ends as text, so min -100 and max 5 give 4.
		return Math.max(String.valueOf(min).length(), String.valueOf(max).length());
	}
}
