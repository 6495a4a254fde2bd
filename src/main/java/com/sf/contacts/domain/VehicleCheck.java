/*
 * Holds the user and vehicle of a check as a mutable base bean; operateTime can be set but has no
 * getter, and it is private, so neither subclasses nor callers can read it back through this
 * class.
 */
package com.sf.contacts.domain;

import java.util.Date;

/**
 * A vehicle put under check by a user.
 */
public class VehicleCheck {

    private String username;
    private String vehicleCode;
    private Date operateTime;

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getVehicleCode() {
        return vehicleCode;
    }

    public void setVehicleCode(String vehicleCode) {
        this.vehicleCode = vehicleCode;
    }

    public void setOperateTime(Date operateTime) {
        this.operateTime = operateTime;
    }
}
