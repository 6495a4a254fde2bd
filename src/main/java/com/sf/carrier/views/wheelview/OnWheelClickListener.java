package com.sf.carrier.views.wheelview;

/**
 * Called with the index of the item that was pressed on the given wheel.
 */
public interface OnWheelClickListener {
    /**
     * 监听当前按下的Item
     *
     * @param wheel     wheelview
     * @param itemIndex 按下的Item
     */
    void onClicked(WheelView wheel, int itemIndex);
}
