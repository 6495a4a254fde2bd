/*
 * Menu adapter whose row 0 stands for all while every other row toggles on its own.
 */
package com.sf.carrier.adapters;

import android.content.Context;
import android.view.ViewGroup;

import com.sf.carrier.views.requirement.OneMenuItemView;
import com.sf.framework.adapter.MenuAdapter;

public class OneMenuAdapter extends MenuAdapter {
    public OneMenuAdapter(Context context) {
        super(context);
    }

    @Override
    protected OneMenuItemView createView(ViewGroup parent) {
        return new OneMenuItemView(context);
    }


    /**
     * Choosing row 0 deselects rows 1 onward and selects row 0; choosing another row flips it and
     * deselects row 0. E.g. rows [all, A, B] with all on: tapping A leaves only A on.
     */
    public void toggleSelection(int position) {
        if (position == 0) {// 选择是全部
            for (int i = 1; i < getCount(); i++) {
                getItem(i).setSelected(false);
            }
            getItem(0).setSelected(true);
        } else {
            getItem(position).setSelected(!getItem(position).isSelected());
            getItem(0).setSelected(getCount() != 0 ? false : true);
        }

        // Redraws every row, since several flags may have changed.
        notifyDataSetChanged();
    }
}
