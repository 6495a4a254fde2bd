/*
 * Shows a list of ThreeCheckItem entries as CheckVehicleItemView rows. The base ItemListAdapter
 * asks createView for a new row and bindView to fill it; binding passes the item with its
 * position, its remark and the adapter's current check listener into the row.
 */
package com.sf.itsp.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.sf.app.library.adapter.ItemListAdapter;
import com.sf.carrier.views.CheckVehicleItemView;
import com.sf.itsp.domain.ThreeCheckItem;

public class CheckVehicleAdapter extends ItemListAdapter {


    private CheckVehicleItemView.OnCheckClickListener checkListener;

    public CheckVehicleAdapter(Context context) {
        super(context);
    }

    @Override
    protected CheckVehicleItemView createView(ViewGroup parent) {
        return createItemView(parent);
    }

    @Override
    protected void bindView(View view, int position) {
        bindCheckItem((CheckVehicleItemView) view, position);
    }

    protected void bindCheckItem(CheckVehicleItemView checkItemView, int position) {
        ThreeCheckItem item = (ThreeCheckItem) items.get(position);
        checkItemView.bindItem(item,position);
        checkItemView.setRemark(item.getRemark());

        // Set on every bind, so a row reused for another position still gets whatever listener
        // setCheckListener last stored.
        checkItemView.setOnCheckClickListener(checkListener);
    }


    protected CheckVehicleItemView createItemView(ViewGroup parent) {
        return new CheckVehicleItemView(context);
    }

    public void setCheckListener(CheckVehicleItemView.OnCheckClickListener checkListener) {
        this.checkListener = checkListener;
    }

    public String getRemark(int position){
        // Reads the remark from the stored item; like bindCheckItem it assumes every item is a
        // ThreeCheckItem.
        return ((ThreeCheckItem) getItem(position)).getRemark() ;
    }
}
