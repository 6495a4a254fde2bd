package com.sf.carrier.views.wheelview;

/**
 * A run of item positions: the ones a wheel keeps laid out, all others are recycled.
 */
class WheelItemFilter {

    private final int first;
    private final int count;

    WheelItemFilter(int first, int count) {
        this.first = first;
        this.count = count;
    }

    public boolean contains(int index) {
        return index >= first && index < first + count;
    }
}
