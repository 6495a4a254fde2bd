/*
 * Serializable holder for one boolean flag that is fixed at construction and read through isRange,
 * with no setter.
 */
package com.sf.itsp.domain;

import java.io.Serializable;

public class CheckDepartRadiusResult implements Serializable {
    boolean isRange;

    public CheckDepartRadiusResult(boolean isRange) {
        this.isRange = isRange;
    }

    public boolean isRange() {
        return isRange;
    }
}
