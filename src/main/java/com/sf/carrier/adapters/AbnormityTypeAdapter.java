/*
 * Shows a list of strings as AbnormityTypeItemView rows and tracks one selected index; createView
 * and bindView hand off to hooks that build and fill each row, and setSelectedIndex refreshes
 * every row.
 */
package com.sf.carrier.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.sf.app.library.adapter.ItemListAdapter;
import com.sf.carrier.views.AbnormityTypeItemView;

public class AbnormityTypeAdapter extends ItemListAdapter {
    /**
     * -1 means no row is selected until setSelectedIndex is called.
     */
    private int selectedIndex = -1;

    @Override
    protected View createView(ViewGroup parent) {
        return createItemView(parent);
    }

    @Override
    protected void bindView(View view, int position) {
        bindItemView((AbnormityTypeItemView) view, position);
    }

    public AbnormityTypeAdapter(Context context) {
        super(context);
    }

    /**
     * Each row gets its own position together with the current selected index, so a selection
     * change reaches every row when it is rebound.
     */
    protected void bindItemView(AbnormityTypeItemView view, int position) {
        view.setModel((String) items.get(position), position, selectedIndex);
    }

    protected AbnormityTypeItemView createItemView(ViewGroup parent) {
        return new AbnormityTypeItemView(context);
    }

    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
        notifyDataSetChanged();
    }
}
