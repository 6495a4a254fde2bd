/*
 * Shows TaskStepNode items as RoutingItemView rows: createView delegates to createItemView, and
 * bindView casts the view back and hands it the node at that position.
 */
package com.sf.base;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.sf.app.library.adapter.ItemListAdapter;
import com.sf.base.views.RoutingItemView;

public class RoutingItemAdapter extends ItemListAdapter<View, TaskStepNode> {

    public RoutingItemAdapter(Context context) {
        super(context);
    }

    @Override
    protected View createView(ViewGroup parent) {
        return createItemView(parent);
    }

    @Override
    protected void bindView(View view, int position) {
        // The cast relies on createItemView returning a RoutingItemView, which an override must
        // keep.
        bindItem((RoutingItemView) view, position);
    }

    protected void bindItem(RoutingItemView view, int position) {
        view.setModel(items.get(position));
    }

    protected RoutingItemView createItemView(ViewGroup parent) {
        RoutingItemView targetView = new RoutingItemView(context);
        return targetView;
    }
}
