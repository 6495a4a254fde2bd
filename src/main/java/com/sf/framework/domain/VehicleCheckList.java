/*
 * Serializable holder of a vehicle check result, with a string success field, a check option and
 * raw string data.
 */
package com.sf.framework.domain;

import com.sf.contacts.domain.VehicleCheckOption;

import java.io.Serializable;

/**
 * Java serialization of an instance also needs VehicleCheckOption to be Serializable.
 */
public class VehicleCheckList implements Serializable {
    private String success;
    private VehicleCheckOption vehicleCheckOption;
    private String data;

    public String getSuccess() {
        return success;
    }

    public void setSuccess(String success) {
        this.success = success;
    }

    public VehicleCheckOption getVehicleCheckOption() {
        return vehicleCheckOption;
    }

    public void setVehicleCheckOption(VehicleCheckOption vehicleCheckOption) {
        this.vehicleCheckOption = vehicleCheckOption;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }


}
