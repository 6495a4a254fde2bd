package com.sf.carrier.views.wheelview;

import android.view.View;
import android.widget.LinearLayout;

import java.util.LinkedList;
import java.util.List;

/**
 * 滚动View的回收器
 */
class WheelViewRecycler {

    public WheelViewRecycler(WheelView wheelView) {
        this.wheel = wheelView;
    }

    private WheelView wheel;

    /**
     * Both lists stay null until the first view is recycled. Every reader checks for null.
     */
    private List<View> recycledViews;//被回收的Item
    private List<View> outOfRangeViews;//被闲置的Items

    /**
     * 回收滚轮Item
     *
     * @param layout 布局
     * @param first  Index
     * @param filter Item过滤器回收在过滤器中外的Item
     * @return 第一个Item的指针
     */
    public int recycleItems(LinearLayout layout, int first, WheelItemFilter filter) {
        // first tracks the item position of child i. Removing a child shifts the next one into
        // slot i, so i only advances when a child is kept.
        int index = first;
        for (int i = 0; i < layout.getChildCount(); ) {
            if (!filter.contains(first)) {
                recycleView(layout.getChildAt(i), first);
                layout.removeViewAt(i);
                // Removals at slot 0 move the returned first index forward. For example, children
                // for items 3..7 with a filter of 5..7 drop 3 and 4 and return 5.
                if (i == 0) index++;
            } else {
                i++;
            }
            first++;
        }
        return index;
    }

    /**
     * 得到对回收View的引用
     *
     * @return the View (or null if no Views recycled)
     */
    public View getRecycledView() {
        return takeFirst(recycledViews);
    }

    /**
     * 在缓冲区拿到一个View
     *
     * @return the View (or null if no Views)
     */
    public View getCachedView() {
        return takeFirst(outOfRangeViews);
    }

    /**
     * 先前清除所有回收的缓冲Views
     */
    public void clearAll() {
        if (recycledViews != null) recycledViews.clear();
        if (outOfRangeViews != null) outOfRangeViews.clear();
    }

    /**
     * 向数组结尾添加view
     *
     * @param view  添加的view
     * @param cache Items
     * @return 添加后的items
     */
    private List<View> addToList(View view, List<View> cache) {
        if (cache == null) {
            cache = new LinkedList<>();
        }
        cache.add(view);
        return cache;
    }

    /**
     * 回收需要被展示的Item到缓冲区。如果Item在数据范围内或滚轮是循环的，则将其添加到recycledViews,否则添加到outOfRangeViews.
     *
     * @param view         当前View
     * @param itemPosition Item所在位置
     */
    private void recycleView(View view, int itemPosition) {
        int count = wheel.getViewAdapter().getItemsCount();

        // A position outside 0..count-1 on a non-cyclic wheel, or any position when the adapter is
        // empty, goes to outOfRangeViews. Every other position goes to recycledViews.
        if (count == 0 || ((itemPosition < 0 || itemPosition >= count) && !wheel.isCyclic())) {
            outOfRangeViews = addToList(view, outOfRangeViews);
        } else {
            while (itemPosition < 0) {
                itemPosition += count;
            }

            itemPosition %= count;
            recycledViews = addToList(view, recycledViews);
        }
    }

    /**
     * 取列表的第一个视图并将其删除。
     *
     * @param list 视图的列表
     * @return the first View.
     */
    private View takeFirst(List<View> list) {
        // addToList appends and this takes index 0, so views come back in the order they were
        // recycled.
        View view = null;
        if (list != null && !list.isEmpty()) {
            view = list.get(0);
            list.remove(0);
        }
        return view;
    }

}
