/*
 * Lists ChildTask entries in TransitPointItemView rows, giving each view its position, the row
 * count and the editable flag.
 */
package com.sf.carrier.adapters;

import android.content.Context;
import android.view.ViewGroup;

import com.sf.app.library.adapter.ItemListAdapter;
import com.sf.carrier.views.requirement.TransitPointItemView;
import com.sf.contacts.domain.ChildTask;

public class TransitPointItemAdapter extends ItemListAdapter<TransitPointItemView, ChildTask> {

    private boolean editable;

    public TransitPointItemAdapter(Context context) {
        super(context);
    }

    @Override
    protected void bindView(TransitPointItemView view, int position) {
        view.setModel(items.get(position), position, getCount(), editable);
    }

    @Override
    protected TransitPointItemView createView(ViewGroup parent) {
        return new TransitPointItemView(context);
    }

    /**
     * Read only at bind time, so rows already drawn keep the old value until they are bound again.
     */
    public void setEditable(boolean editable) {
        this.editable = editable;
    }

}
