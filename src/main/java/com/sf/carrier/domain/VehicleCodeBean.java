/*
 * Serializable record pairing a vehicle code with a bookId, a numeric vehicle property and a
 * checked flag, with a getter and setter for each.
 */
package com.sf.carrier.domain;

import java.io.Serializable;

public class VehicleCodeBean implements Serializable {
    private String vehicleCode;
    private long bookId;
    private int vehicleProperty;
    /**
     * Stays false until setChecked is called; bookId likewise starts at 0 and vehicleCode at null.
     */
    private boolean isChecked;

    public String getVehicleCode() {
        return vehicleCode;
    }

    public void setVehicleCode(String vehicleCode) {
        this.vehicleCode = vehicleCode;
    }

    public long getBookId() {
        return bookId;
    }

    public void setBookId(long bookId) {
        this.bookId = bookId;
    }

    public int getVehicleProperty() {
        return vehicleProperty;
    }

    public void setVehicleProperty(int vehicleProperty) {
        this.vehicleProperty = vehicleProperty;
    }

    public boolean isChecked() {
        return isChecked;
    }

    public void setChecked(boolean checked) {
        isChecked = checked;
    }
}
