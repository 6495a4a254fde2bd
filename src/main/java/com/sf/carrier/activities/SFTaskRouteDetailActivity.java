/*
 * Handles a vehicle picked in SFAssignVehicleActivity for an existing task: it asks for
 * confirmation, then reassigns the vehicle while keeping the task's current main and copilot
 * drivers. The handler is stored under key 0 of the inherited assignHandlers map and reads the
 * Vehicle from the result extra tagged "vehicle".
 */
package com.sf.carrier.activities;

import android.content.Intent;

import com.sf.contacts.domain.Driver;
import com.sf.contacts.domain.Vehicle;
import com.sf.framework.domain.Navigator;
import com.sf.framework.domain.Route;
import com.sf.framework.util.DialogUtil;
import com.sf.trtms.enterprise.R;

public class SFTaskRouteDetailActivity extends TaskRouteDetailActivity {
    @Override
    protected void initVehicleAssignHandler() {
        vehicleAssignHandler = new Navigator() {
            @Override
            public void navigate(Intent data) {
                // Declared final so the confirm listener below can capture it; the dialog message
                // appends its number to the reassign tip.
                final Vehicle vehicle = (Vehicle) data.getSerializableExtra(getRoute().tag);
                DialogUtil.createAlertDialogWithCancel(getResources().getString(R.string.dialog_title)
                        , getResources().getString(R.string.reassign_vehicle_tips) + vehicle.getNumber(),
                        new DialogUtil.OnConfirmListener() {
                            @Override
                            public void onConfirm() {
                                // Both Driver objects are rebuilt from the task's stored ids,
                                // names, accounts and types, so on confirm only the vehicle
                                // changes.
                                Driver mainDriver = new Driver(task.getDriverId(), task.getMainDriverName()
                                        , task.getMainDriverAccount(), task.getDriverType());
                                Driver copilotDriver = new Driver(task.getCopilotId(), task.getCopilotName()
                                        , task.getCopilotAccount(), task.getCopilotType());
                                assignVehicleAndDriver(vehicle, mainDriver, copilotDriver);
                            }
                        }).showDialog(getFragmentManager());
            }

            @Override
            public Route getRoute() {
                return new Route(SFAssignVehicleActivity.class, "vehicle");
            }
        };
        assignHandlers.put(0, vehicleAssignHandler);
    }
}
