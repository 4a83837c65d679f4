package com.drasanix.myview;

/**
 * Wheel scrolled listener interface. 
 * <p>The onScrollingStarted() method be called when the scrolling actually started.
 * <p>The onScrollingFinished() method called when the scrolling actually finished
 */
public interface OnWheelScrollListener {
    /**
     * Callback method to be invoked when scrolling started.
     * @param wheel the wheel view whose state has changed.
     */
    void onScrollingStarted(WheelView wheel);
    
    /**
     * Callback method to be invoked when scrolling ended.
     * @param wheel the wheel view whose state has changed.
     */
    void onScrollingFinished(WheelView wheel);
}
