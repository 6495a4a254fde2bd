/*
 * Pager adapter that hands the given SparseArray of pages to PageItemPagerAdapter, with two tab
 * titles, swap_vehicle_normal then swap_vehicle_abnormal.
 */
package com.sf.carrier.adapters;

import android.content.Context;
import android.util.SparseArray;
import android.view.View;

import com.sf.trtms.enterprise.R;

public class SwapVehicleAdapter extends PageItemPagerAdapter {

    public SwapVehicleAdapter(Context context, SparseArray views) {
        super(context, views);
    }

    @Override
    protected int[] createTitleResIds() {
        return new int[]{R.string.swap_vehicle_normal,R.string.swap_vehicle_abnormal};
    }

    @Override
    protected void onPageCreated(View page) {
        super.onPageCreated(page);

    }
}
