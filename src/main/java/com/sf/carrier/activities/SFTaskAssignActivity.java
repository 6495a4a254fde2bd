/*
 * Fills the task assignment form's vehicle field from the result of SFAssignVehicleActivity, and
 * registers the handler under key 0 of the inherited handlers map. The navigator's route names
 * that activity and the extra tag "vehicle". navigate reads that extra, turns an AvailableVehicle
 * into a Vehicle when needed, stores it in the inherited vehicle field and updates the displayed
 * number.
 */
package com.sf.carrier.activities;

import android.content.Intent;

import com.sf.contacts.domain.AvailableVehicle;
import com.sf.contacts.domain.Vehicle;
import com.sf.framework.domain.Navigator;
import com.sf.framework.domain.Route;
import com.sf.framework.util.ToastUtil;
import com.sf.trtms.enterprise.R;

import java.io.Serializable;

public class SFTaskAssignActivity extends TaskAssignmentActivity {
    @Override
    protected void registerVehicleHandler() {
        vehicleHandler = new Navigator() {
            @Override
            public void navigate(Intent data) {
                Serializable serializable = data.getSerializableExtra(getRoute().tag);
                // With no vehicle in the result, the field is left unchanged and a toast is shown.
                if (serializable == null) {
                    ToastUtil.showLongToast(getString(R.string.vehicle_number_null));
                } else {
                    String vehicleNumber;
                    // An AvailableVehicle is copied field by field: number, type, and tonnage as
                    // weight. Any other non-null extra must be a Vehicle or the cast fails.
                    if (serializable instanceof AvailableVehicle) {
                        AvailableVehicle availableVehicle = (AvailableVehicle) serializable;
                        vehicle = new Vehicle();
                        vehicle.setNumber(availableVehicle.getVehicleNumber());
                        vehicle.setType(availableVehicle.getVehicleType());
                        vehicle.setWeight(availableVehicle.getVehicleTon());
                        vehicleNumber = availableVehicle.getVehicleNumber();
                    } else {
                        vehicle = (Vehicle) serializable;
                        vehicleNumber = vehicle.getNumber();
                    }
                    // True only when the picked number differs from the text already shown; e.g.
                    // shown "X1" and picked "X1" gives false.
                    vehicleChanged = !vehicleAssignmentView.getText().toString().equals(vehicleNumber);
                    vehicleAssignmentView.setText(vehicleNumber);
                }
            }

            @Override
            public Route getRoute() {
                return new Route(SFAssignVehicleActivity.class, "vehicle");
            }
        };
        handlers.put(0, vehicleHandler);
    }
}
