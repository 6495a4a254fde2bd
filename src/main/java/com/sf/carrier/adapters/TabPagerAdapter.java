/*
 * ViewPager adapter that shows ready-made BaseVehicleListView pages held in a SparseArray keyed by
 * page position, titled from tabTitleIds. instantiateItem adds a page's root view to the container
 * and returns that same view as the key, which isViewFromObject compares by identity and
 * destroyItem removes.
 */
package com.sf.carrier.adapters;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import com.sf.carrier.views.BaseVehicleListView;
import com.sf.trtms.enterprise.R;

public class TabPagerAdapter extends PagerAdapter {

    /**
     * Titles for positions 0 and 1, looked up directly by position.
     */
    private static final int[] tabTitleIds = new int[]{
            R.string.assign_vehicle_available,
            R.string.assign_vehicle_team
    };

    private Context context;
    private SparseArray<BaseVehicleListView> views = new SparseArray<>();

    public TabPagerAdapter(Context context, SparseArray<BaseVehicleListView> views) {
        this.context = context;
        this.views = views;
    }


    @Override
    public int getCount() {
        // A null or empty array gives no pages.
        return ((views != null && views.size() > 0) ? views.size() : 0);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return context.getResources().getString((tabTitleIds[position]));
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View v = null;
        if ((views == null) || (views.size() == 0))
            return v;
        // SparseArray.get looks up by key, so the pages must be stored under keys 0 to count minus
        // 1.
        container.addView(views.get(position).getRootView());
        v = views.get(position).getRootView();
        return v;

    }

}
