package com.sf.carrier.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.sf.app.library.adapter.ItemListAdapter;
import com.sf.carrier.views.AssignDriverItemView;
import com.sf.contacts.domain.Driver;

/**
 * Row type is AssignDriverItemView. createView and bindView go through overridable hooks so
 * subclasses can swap the row view or how it is bound.
 */
public class AssignDriverAdapter extends ItemListAdapter {

    @Override
    protected View createView(ViewGroup parent) {
        return createItemView(parent);
    }

    @Override
    protected void bindView(View view, int position) {
        bindItemView((AssignDriverItemView) view, position);
    }

    public AssignDriverAdapter(Context context) {
        super(context);
    }

    protected void bindItemView(AssignDriverItemView view, int position) {
        view.setModel((Driver) items.get(position));
    }

    protected AssignDriverItemView createItemView(ViewGroup parent) {
        return new AssignDriverItemView(context);
    }

}
