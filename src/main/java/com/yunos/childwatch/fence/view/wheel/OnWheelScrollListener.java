/*
 * A callback pair invoked when a WheelView starts and stops scrolling.
 */
package com.yunos.childwatch.fence.view.wheel;

/**
 * Wheel scrolled listener interface
 */
public interface OnWheelScrollListener {
    
    void onScrollingStarted(WheelView wheel);
    
    void onScrollingFinished(WheelView wheel);

}
