package com.sf.contacts.domain;

/**
 * A vehicle offered for assignment, with where it comes from (sourceType 1 not in team, 2 team,
 * 3 friend circle) and its availability (availableStatus).
 */
public class AvailableVehicle extends Vehicle {

    private String vehicleNumber;
    private double vehicleTon;
    private String vehicleType;
    private int sourceType;
    private int availableStatus;

    public String getVehicleNumber() {
        return vehicleNumber;
    }

    public double getVehicleTon() {
        return vehicleTon;
    }

    public String getVehicleType() {
        return vehicleType;
    }

    public int getSourceType() {
        return sourceType;
    }

    public int getAvailableStatus() {
        return availableStatus;
    }
}
