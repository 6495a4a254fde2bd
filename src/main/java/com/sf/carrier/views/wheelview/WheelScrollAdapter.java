/*
 * Implements OnWheelScrollListener with empty callbacks, so subclasses override only the events
 * they need.
 */
package com.sf.carrier.views.wheelview;

public class WheelScrollAdapter implements OnWheelScrollListener {

    @Override
    public void onScrollingFinished(WheelView wheel) {

    }

    @Override
    public void onScrollingStarted(WheelView wheel) {

    }

}
