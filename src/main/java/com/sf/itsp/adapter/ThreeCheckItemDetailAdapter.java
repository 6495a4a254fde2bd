/*
 * Lists ThreeCheckItemDetail entries as checkable SpinnerPopupWindowItemView rows through
 * TypedViewAdapter: createView builds a row whose tap flips its own checked state, and bindView
 * loads the detail at that position into it. setDetails swaps in a new list and refreshes.
 */
package com.sf.itsp.adapter;

import android.view.View;
import android.view.ViewGroup;

import com.sf.carrier.views.SpinnerPopupWindowItemView;
import com.sf.itsp.domain.ThreeCheckItemDetail;

import java.util.ArrayList;
import java.util.List;

public class ThreeCheckItemDetailAdapter extends TypedViewAdapter {

    private List<ThreeCheckItemDetail> details = new ArrayList<ThreeCheckItemDetail>();

    @Override
    protected SpinnerPopupWindowItemView createView(ViewGroup parent) {
        return createDetailView(parent);
    }

    @Override
    protected void bindView(View view, int position) {
        bindDetail((SpinnerPopupWindowItemView) view, position);
    }

    protected void bindDetail(final SpinnerPopupWindowItemView detailView, int position) {
        final ThreeCheckItemDetail detail = details.get(position);
        detailView.bindItem(detail);
    }


    protected SpinnerPopupWindowItemView createDetailView(ViewGroup parent) {
        final SpinnerPopupWindowItemView itemView = new SpinnerPopupWindowItemView(parent.getContext());
        // Attached once when the row is created, so a recycled row keeps this handler; the checked
        // state it flips is held by the view.
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                itemView.setChecked(!itemView.isChecked());
            }
        });
        return itemView;
    }

    @Override
    public int getCount() {
        return details.size();
    }

    @Override
    public Object getItem(int position) {
        return details.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    public void setDetails(List<ThreeCheckItemDetail> details) {
        // Keeps the caller's list itself rather than a copy, so later changes to it show up on the
        // next refresh.
        this.details = details;
        this.notifyDataSetChanged();
    }
}
