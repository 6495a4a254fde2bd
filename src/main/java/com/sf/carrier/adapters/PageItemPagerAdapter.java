/*
 * Turns a SparseArray of BasePageItem objects into ViewPager pages. Each item's root view serves
 * as both the page and its key object, and the titles come from resource ids the subclass supplies
 * through createTitleResIds.
 */
package com.sf.carrier.adapters;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import com.sf.carrier.adapters.pageitem.BasePageItem;

/**
 * 带资源id和标题的ViewPager
 */
public abstract class PageItemPagerAdapter<T extends BasePageItem> extends PagerAdapter {
    private Context context;
    private SparseArray<T> pages = new SparseArray<T>();
    private final int[] titleResIds;

    public PageItemPagerAdapter(Context context, SparseArray<T> pages) {
        this.context = context;
        this.pages = pages;
        // createTitleResIds runs inside this constructor, before a subclass's own field
        // initializers, so implementations must not read subclass fields.
        titleResIds = createTitleResIds();
    }

    @Override
    public int getCount() {
        return pages != null && pages.size() > 0 ? pages.size() : 0;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // The array needs an entry for every position up to getCount() - 1.
        return context.getResources().getString(titleResIds[position]);
    }

    @Override
    public boolean isViewFromObject(View arg0, Object arg1) {
        return arg0 == arg1;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View page = null;
        if (pages != null && pages.size() != 0) {
            // SparseArray.get looks up by key, so pages must be keyed by position, 0 to size - 1.
            page = pages.get(position).getRootView();
            onPageCreated(page);
            container.addView(page);
        }
        // The view itself is the key object, which is why isViewFromObject compares with == and
        // destroyItem removes it directly.
        return page;
    }

    protected void onPageCreated(View pageView) {
    }

    protected abstract int[] createTitleResIds();
}
