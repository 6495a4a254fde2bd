/*
 * Lists VehicleCheckExt entries and passes a cancel from any row to the one listener given through
 * setCancelListener.
 */
package com.sf.carrier.adapters;

import android.content.Context;
import android.view.ViewGroup;

import com.sf.app.library.adapter.ItemListAdapter;
import com.sf.carrier.views.VehicleCheckListItemView;
import com.sf.contacts.domain.VehicleCheckExt;

public class VehicleCheckAdapter extends ItemListAdapter<VehicleCheckListItemView, VehicleCheckExt> {
    private VehicleCheckCancelListener cancelListener;

    public VehicleCheckAdapter(Context context) {
        super(context);
    }

    @Override
    protected void bindView(final VehicleCheckListItemView view, final int position) {
        view.setModel(items.get(position));
        // A fresh listener is attached on each bind; it ignores the value the view passes and
        // reports items.get(position) at the moment cancel fires.
        view.setOnCancelListener(new VehicleCheckCancelListener() {
            @Override
            public void onVehicleCheckCancelled(VehicleCheckExt vehicleCheckExt) {
                // No null check here, so setCancelListener must run before any cancel.
                cancelListener.onVehicleCheckCancelled(items.get(position));
            }
        });
    }

    @Override
    protected VehicleCheckListItemView createView(ViewGroup parent) {
        return new VehicleCheckListItemView(context);
    }

    public void setCancelListener(VehicleCheckCancelListener cancelListener) {
        this.cancelListener = cancelListener;
    }
}
