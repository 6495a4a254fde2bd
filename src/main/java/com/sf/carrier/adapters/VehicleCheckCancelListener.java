/*
 * Callback that receives the VehicleCheckExt a row's cancel action refers to.
 */
package com.sf.carrier.adapters;

import com.sf.contacts.domain.VehicleCheckExt;

public interface VehicleCheckCancelListener {
    void onVehicleCheckCancelled(VehicleCheckExt vehicleCheckExt);
}
