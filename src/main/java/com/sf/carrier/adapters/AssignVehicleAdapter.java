/*
 * Lists Vehicle objects as AssignVehicleItemView rows, each built with the adapter's assignType.
 * createView and bindView go through overridable hooks, and getItem returns the typed vehicle, so
 * callers get a Vehicle for a position.
 */
package com.sf.carrier.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.sf.app.library.adapter.ItemListAdapter;
import com.sf.carrier.views.requirement.AssignVehicleItemView;
import com.sf.contacts.domain.Vehicle;

public class AssignVehicleAdapter extends ItemListAdapter {
    /**
     * Stays -1 when the one-argument constructor is used; it is fixed per adapter and handed to
     * every row view when the row is created.
     */
    private int assignType = -1;

    @Override
    protected View createView(ViewGroup parent) {
        return createItemView(parent);
    }

    @Override
    protected void bindView(View view, int position) {
        bindItemView((AssignVehicleItemView) view, position);
    }

    /**
     * Goes through getVehicle, so every item in the list is expected to be a Vehicle.
     */
    @Override
    public Object getItem(int position) {
        return getVehicle(position);
    }

    public AssignVehicleAdapter(Context context, int assignType) {
        super(context);
        this.assignType = assignType;
    }

    public AssignVehicleAdapter(Context context) {
        super(context);
    }

    protected void bindItemView(AssignVehicleItemView view, int position) {
        Vehicle item = (Vehicle) items.get(position);
        view.setModel(item);
    }

    protected AssignVehicleItemView createItemView(ViewGroup parent) {
        return new AssignVehicleItemView(context, assignType);
    }

    public Vehicle getVehicle(int position) {
        return (Vehicle) items.get(position);
    }
}
