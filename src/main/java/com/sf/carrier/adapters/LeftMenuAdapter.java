/*
 * Supplies LeftMenuItemView rows to the MenuAdapter base, which keeps the binding; only row
 * creation is defined here.
 */
package com.sf.carrier.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.sf.carrier.views.requirement.LeftMenuItemView;
import com.sf.framework.adapter.MenuAdapter;

public class LeftMenuAdapter extends MenuAdapter {

    /**
     * The narrower return type lets callers of createView get a LeftMenuItemView without a cast.
     */
    @Override
    protected LeftMenuItemView createView(ViewGroup parent) {
        return createItemView(parent);
    }

    public LeftMenuAdapter(Context context) {
        super(context);
    }

    protected LeftMenuItemView createItemView(ViewGroup parent) {
        return new LeftMenuItemView(context);
    }

}
