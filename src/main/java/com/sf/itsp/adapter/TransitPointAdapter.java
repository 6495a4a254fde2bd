/*
 * Shows ChildOrder entries as TransitPointItemView rows, giving each its order, its position, the
 * total count and the adapter-wide divider flag.
 */
package com.sf.itsp.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.sf.app.library.adapter.ItemListAdapter;
import com.sf.carrier.views.requirement.TransitPointItemView;
import com.sf.contacts.domain.ChildOrder;

public class TransitPointAdapter extends ItemListAdapter {

    private boolean showDivider; //是否显示分隔线

    public TransitPointAdapter(Context context) {
        super(context);
    }

    @Override
    protected TransitPointItemView createView(ViewGroup parent) {
        return createPointView(parent);
    }

    @Override
    protected void bindView(View view, int position) {
        bindPoint((TransitPointItemView) view, position);
    }

    protected void bindPoint(TransitPointItemView routeView, int position) {
        // Casts the item, so the list must hold only ChildOrder entries.
        ChildOrder order = (ChildOrder) getItem(position);
        routeView.setModel(order, position, getCount(), showDivider);
    }

    protected TransitPointItemView createPointView(ViewGroup parent) {
        return new TransitPointItemView(context);
    }

    public void setShowDivider(boolean showDivider){
        // Only stored; rows use the new value when they are next bound.
        this.showDivider = showDivider;
    }
}
