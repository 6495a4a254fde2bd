/*
 * Reuses the parent's row creation, including assignType, but fills rows from AvailableVehicle
 * items through setAvailableModel instead of setModel.
 */
package com.sf.carrier.adapters;

import android.content.Context;

import com.sf.carrier.views.requirement.AssignVehicleItemView;
import com.sf.contacts.domain.AvailableVehicle;

public class AvailableVehicleAdapter extends AssignVehicleAdapter {
    public AvailableVehicleAdapter(Context context, int assignType) {
        super(context, assignType);
    }

    @Override
    protected void bindItemView(AssignVehicleItemView view, int position) {
        AvailableVehicle item = (AvailableVehicle) items.get(position);
        view.setAvailableModel(item);
    }

}
