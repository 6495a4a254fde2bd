/*
 * Shows a list of strings, each in a MoreDetailItemView created from the adapter's context.
 */
package com.sf.carrier.adapters;

import android.content.Context;
import android.view.ViewGroup;

import com.sf.app.library.adapter.ItemListAdapter;
import com.sf.carrier.views.MoreDetailItemView;

public class MoreDetailAdapter extends ItemListAdapter<MoreDetailItemView, String> {

    public MoreDetailAdapter(Context context) {
        super(context);
    }

    @Override
    protected void bindView(MoreDetailItemView view, int position) {
        // Each view gets its string and the total row count from getCount(), not its own position.
        view.setModel(getItem(position), getCount());
    }

    @Override
    protected MoreDetailItemView createView(ViewGroup parent) {
        return new MoreDetailItemView(context);
    }

}
