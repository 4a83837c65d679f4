package com.drasanix.myview;

/**
 * Wheel changed listener interface.
 * <p>The onChanged() method be called when a wheel changed.
 */
public interface OnWheelChangedListener {
    
    /**
     * Callback method to be invoked when current item changed
     * @param wheel the wheel view whose current item has changed
     * @param oldValue the old value of current item
     * @param newValue the new value of current item
     */
    void onChanged(WheelView wheel, int oldValue, int newValue);
}
