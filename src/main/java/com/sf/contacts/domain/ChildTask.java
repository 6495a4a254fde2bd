/*
 * Extends ChildOrder with the numeric id of a driver task, which has a getter and a setter.
 */
package com.sf.contacts.domain;

public class ChildTask extends ChildOrder {

    private long driverTaskId;

    public long getDriverTaskId() {
        return driverTaskId;
    }

    public void setDriverTaskId(long driverTaskId) {
        this.driverTaskId = driverTaskId;
    }
}
