/*
 * Pairs a Vehicle with a flag saying whether it is primary. Both are set only by the constructor,
 * and the class has no setters.
 */
package com.sf.base.paramobject;

import com.sf.contacts.domain.Vehicle;

public class VehicleParam {

    private Vehicle vehicle;

    private boolean primary;

    public Vehicle getVehicle() {
        return vehicle;
    }

    public boolean isPrimary() {
        return primary;
    }

    public VehicleParam(Vehicle vehicle, boolean primary) {
        this.vehicle = vehicle;
        this.primary = primary;

    }
}
