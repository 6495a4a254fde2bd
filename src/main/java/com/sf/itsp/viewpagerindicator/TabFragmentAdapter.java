/*
 * A fragment pager adapter that also supplies tab icons, backed by an ordered list of pages, each
 * holding a title, an icon resource and a fragment. The getters for a position all read the page
 * added at that index by addPage, and the count is the list size.
 */
package com.sf.itsp.viewpagerindicator;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.google.common.collect.Lists;
import com.viewpagerindicator.IconPagerAdapter;

import java.util.List;

public class TabFragmentAdapter extends FragmentPagerAdapter implements IconPagerAdapter {

    private final List<PageInfo> pages = Lists.newArrayList();

    public TabFragmentAdapter(FragmentManager fm) {
        super(fm);
    }

    /**
     * Pages are kept in insertion order, so the first page added sits at position 0.
     */
    public void addPage(String title, int iconResId, Fragment fragment) {
        pages.add(new PageInfo(title, iconResId, fragment));
    }

    @Override
    public Fragment getItem(int position) {
        // Returns the stored fragment instance, not a new one; a position outside the list throws
        // IndexOutOfBoundsException.
        return pages.get(position).fragment;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return pages.get(position).title;
    }

    @Override
    public int getIconResId(int position) {
        return pages.get(position).iconRes;
    }

    @Override
    public int getCount() {
        return pages.size();
    }

    /**
     * Immutable holder for one page, set once in the constructor.
     */
    private static class PageInfo {

        public final String title;
        public final int iconRes;
        public final Fragment fragment;

        private PageInfo(String title, int iconRes, Fragment fragment) {
            this.title = title;
            this.iconRes = iconRes;
            this.fragment = fragment;
        }

    }
}
