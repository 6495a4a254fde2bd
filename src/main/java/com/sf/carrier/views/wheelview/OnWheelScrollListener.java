package com.sf.carrier.views.wheelview;

/**
 * Scroll lifecycle callbacks for a WheelView: one when scrolling starts and one when it finishes.
 */
public interface OnWheelScrollListener {

    /**
     * Callback触发当前滚动开始
     *
     * @param wheel the wheel view
     */
    void onScrollingStarted(WheelView wheel);

    /**
     * Callback触发当前滚动结束
     *
     * @param wheel the wheel view
     */
    void onScrollingFinished(WheelView wheel);
}
