/*
 * Shows VehicleSelfCheckInfo items as CheckCarItemView rows; the base adapter calls createView for
 * a new row and bindView to fill it, and both pass on to protected hooks that subclasses may
 * override.
 */
package com.sf.carrier.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.sf.app.library.adapter.ItemListAdapter;
import com.sf.carrier.views.CheckCarItemView;
import com.sf.itsp.domain.VehicleSelfCheckInfo;

public class CheckCarAdapter extends ItemListAdapter {

    @Override
    protected View createView(ViewGroup parent) {
        return createItemView(parent);
    }

    @Override
    protected void bindView(View view, int position) {
        bindItemView((CheckCarItemView) view, position);
    }

    public CheckCarAdapter(Context context) {
        super(context);
    }

    /**
     * The item at each position must be a VehicleSelfCheckInfo, since the cast runs on every bind.
     */
    protected void bindItemView(CheckCarItemView view, int position) {
        view.setModel((VehicleSelfCheckInfo) items.get(position));
    }

    protected CheckCarItemView createItemView(ViewGroup parent) {
        return new CheckCarItemView(context);
    }
}
