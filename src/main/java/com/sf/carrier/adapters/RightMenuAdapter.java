/*
 * Menu adapter whose rows are RightMenuItemView instances.
 */
package com.sf.carrier.adapters;

import android.content.Context;
import android.view.ViewGroup;

import com.sf.carrier.views.requirement.RightMenuItemView;
import com.sf.framework.adapter.MenuAdapter;

public class RightMenuAdapter extends MenuAdapter {
    public RightMenuAdapter(Context context) {
        super(context);
    }

    @Override
    protected RightMenuItemView createView(ViewGroup parent) {
        return new RightMenuItemView(context);
    }

    /**
     * Sets the inherited selectedPosition to Integer.MIN_VALUE, which no row index can equal, so
     * it matches no row.
     */
    public void resetPosition() {
        selectedPosition = Integer.MIN_VALUE;
    }
}
