package com.sf.carrier.views.wheelview;

/**
 * Called when a wheel's current item changes; oldValue and newValue are item indexes, not the
 * displayed text.
 */
public interface OnWheelChangedListener {
    /**
     * 回调并传递oldValue和newValue
     *
     * @param wheel    传递wheel
     * @param oldValue 旧值
     * @param newValue 新值
     */
    void onChanged(WheelView wheel, int oldValue, int newValue);

}
