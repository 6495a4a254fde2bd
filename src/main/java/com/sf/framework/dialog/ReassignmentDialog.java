/*
 * Adds a vehicle-type warning to the alert dialog. When the reassignment targets a type that
 * differs from the vehicle's own type, a stub is inflated with a message naming both types.
 * showWithVehicle supplies the vehicle and the target type, initViews finds the stub, and bindData
 * decides whether to show it.
 */
package com.sf.framework.dialog;

import android.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.TextView;

import com.sf.app.library.json.StringUtils;
import com.sf.contacts.domain.Vehicle;
import com.sf.contacts.domain.VehicleType;
import com.sf.trtms.enterprise.R;

public class ReassignmentDialog extends AlertMessageDialog {

    private Vehicle vehicle;

    /**
     * Vehicle type the reassignment targets
     */
    private String targetType;

    /**
     * The view stub for vehicle type tips
     */
    private ViewStub tipsStub;

    @Override
    public View createView(LayoutInflater inflater, ViewGroup parent) {
        return inflater.inflate(R.layout.reassignment_dialog, parent);
    }

    @Override
    public void initViews(View dialogView) {
        super.initViews(dialogView);
        tipsStub = (ViewStub) dialogView.findViewById(R.id.vs_vehicle_type_tips);
    }

    @Override
    public void bindData() {
        super.bindData();

        showVehicleTypeTips();
    }

    /**
     * Returns true when a target type is given and the vehicle's type is blank or different. For
     * example, target "A" with vehicle type "B" or blank shows the tip, and a blank target never
     * does. vehicle must be non-null whenever targetType is not blank.
     */
    private boolean shouldShowTypeTips() {
        return !StringUtils.isBlank(targetType) &&
                (StringUtils.isBlank(vehicle.getType()) ||
                        !targetType.equals(vehicle.getType()));
    }

    private void showVehicleTypeTips() {
        if (shouldShowTypeTips()) {
            // A ViewStub loses its parent once it is inflated. The first call inflates the stub
            // and fills in the text, and later calls only make the inflated view visible again.
            if (tipsStub.getParent() != null) {
                TextView tipsTV = (TextView) tipsStub.inflate().findViewById(R.id.tv_vehicle_type_tips);
                tipsTV.setText(String.format(getString(R.string.vehicle_type_tips),
                        VehicleType.getDisplay(vehicle.getType()),
                        VehicleType.getDisplay(targetType)));
            } else {
                tipsStub.setVisibility(View.VISIBLE);
            }
        }
    }

    public void showWithVehicle(FragmentManager fragmentManager,
                                Vehicle vehicle, String targetVehicleType) {
        // The fields are assigned after show. bindData reads them, so they must be in place before
        // the dialog binds its data.
        super.show(fragmentManager, "anything");
        this.vehicle = vehicle;
        this.targetType = targetVehicleType;
    }
}
