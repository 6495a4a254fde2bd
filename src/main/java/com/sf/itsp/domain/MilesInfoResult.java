/*
 * Holds the handover and takeover mileage for a two-shift setup as two plain int fields, each
 * starting at zero until set.
 */
package com.sf.itsp.domain;

import java.io.Serializable;

/**
 * 两班制交-接班里程
 */
public class MilesInfoResult implements Serializable {
    private int changeShiftsMiles; // 交班里程
    private int startShiftsMiles; // 接班里程

    /**
     * Returns 0 when the value was never set, because int fields cannot be null.
     */
    public int getChangeShiftsMiles() {
        return changeShiftsMiles;
    }

    public void setChangeShiftsMiles(int changeShiftsMiles) {
        this.changeShiftsMiles = changeShiftsMiles;
    }

    public int getStartShiftsMiles() {
        return startShiftsMiles;
    }

    public void setStartShiftsMiles(int startShiftsMiles) {
        this.startShiftsMiles = startShiftsMiles;
    }
}
