/*
 * Pairs a Driver with a flag saying whether it is primary. Both are set only by the constructor,
 * and the class has no setters.
 */
package com.sf.base.paramobject;

import com.sf.contacts.domain.Driver;

public class DriverParam {

    private Driver driver;
    private boolean primary;

    public Driver getDriver() {
        return driver;
    }

    public boolean isPrimary() {
        return primary;
    }

    public DriverParam(Driver driver, boolean primary) {
        this.driver = driver;
        this.primary = primary;
    }
}
