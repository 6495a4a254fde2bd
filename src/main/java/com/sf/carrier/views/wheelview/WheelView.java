/*
 * Draws a vertical picker wheel fed by a WheelViewAdapter, keeps the current item in the middle
 * and turns it by touch. Touch events go to a WheelScroller, which calls back through
 * scrollerListener. Its scroll deltas reach doScroll, which adds them to scrollingOffset in
 * pixels, converts whole item heights into changes of currentItem and notifies the changing
 * listeners. buildItems runs from both onMeasure and onDraw: it fills an off-screen LinearLayout
 * with views for a window around currentItem, reusing views through WheelViewRecycler. onDraw then
 * shifts that layout by scrollingOffset. When a scroll ends the offset returns to zero and the
 * scrolling listeners are told.
 */
package com.sf.carrier.views.wheelview;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import java.util.LinkedList;
import java.util.List;

/**
 * A vertical wheel of items from a {@link WheelViewAdapter}: the current item sits in the middle,
 * dragging or flinging turns the wheel, and it settles on the nearest item.
 */
public class WheelView extends View {

    private static final int DEFAULT_VISIBLE_ITEMS = 5;
    /** Used until an item has been measured. */
    private static final int DEFAULT_ITEM_HEIGHT = 40;

    private WheelViewAdapter viewAdapter;
    private int currentItem;
    private int visibleItems = DEFAULT_VISIBLE_ITEMS;
    private boolean cyclic;
    /**
     * Measured height of the first laid-out item, set in buildItems. While it is 0, getItemHeight
     * falls back to 40dp.
     */
    private int itemHeight;
    /**
     * Pixels dragged past the centred current item; a positive value shows earlier items, since
     * doScroll subtracts steps from currentItem. The rounding in doScroll keeps it near half an
     * item or less either way.
     */
    private int scrollingOffset;
    /**
     * Set when a scroll starts, so onScrollEnded notifies listeners only for a scroll that
     * actually began.
     */
    private boolean scrollingPerformed;

    private LinearLayout itemsLayout;
    /**
     * Adapter index of the first child in itemsLayout; it can be negative or past the end, where
     * the children are padding. The recycler needs it to map children back to indices.
     */
    private int firstItem;
    private final WheelViewRecycler recycler = new WheelViewRecycler(this);
    private final WheelScroller scroller;

    private final List<OnWheelChangedListener> changingListeners = new LinkedList<>();
    private final List<OnWheelScrollListener> scrollingListeners = new LinkedList<>();

    /**
     * A plain data change rebuilds the items but keeps the recycled views, while invalidation
     * drops them as well.
     */
    private final DataSetObserver dataObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            invalidateWheel(false);
        }

        @Override
        public void onInvalidated() {
            invalidateWheel(true);
        }
    };

    private final WheelScroller.WheelScrollerListener scrollerListener = new WheelScroller.WheelScrollerListener() {
        @Override
        public void onScrollStarted() {
            scrollingPerformed = true;
            for (OnWheelScrollListener listener : scrollingListeners) {
                listener.onScrollingStarted(WheelView.this);
            }
        }

        @Override
        public void onScrollBy(int delta) {
            doScroll(delta);
        }

        /** The touch or fling is over: turn on to the nearest item. */
        @Override
        public void onScrollFinished() {
            // An offset of 1px or less is not worth a settling scroll; onScrollEnded sets it to
            // zero anyway.
            if (Math.abs(scrollingOffset) > 1) {
                scroller.startScroll(scrollingOffset, 0);
            }
        }

        @Override
        public void onScrollEnded() {
            if (scrollingPerformed) {
                for (OnWheelScrollListener listener : scrollingListeners) {
                    listener.onScrollingFinished(WheelView.this);
                }
                scrollingPerformed = false;
            }
            // Reset whether or not listeners were told, so the next draw centres currentItem
            // exactly.
            scrollingOffset = 0;
            invalidate();
        }
    };

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        scroller = new WheelScroller(context, scrollerListener);
    }

    public WheelViewAdapter getViewAdapter() {
        return viewAdapter;
    }

    /**
     * Moves the observer from the old adapter to the new one, so only the shown adapter triggers
     * rebuilds. The caches are cleared because their views came from the old adapter.
     */
    public void setViewAdapter(WheelViewAdapter adapter) {
        if (viewAdapter != null) {
            viewAdapter.unregisterDataSetObserver(dataObserver);
        }
        viewAdapter = adapter;
        if (viewAdapter != null) {
            viewAdapter.registerDataSetObserver(dataObserver);
        }
        invalidateWheel(true);
    }

    public void setVisibleItems(int count) {
        visibleItems = count;
        requestLayout();
    }

    public boolean isCyclic() {
        return cyclic;
    }

    public void setCyclic(boolean cyclic) {
        this.cyclic = cyclic;
        invalidateWheel(false);
    }

    public int getCurrentItem() {
        return currentItem;
    }

    /** Moves straight to the item, wrapping round on a cyclic wheel; an item outside a non-cyclic one is ignored. */
    public void setCurrentItem(int index) {
        int count = getItemsCount();
        if (count == 0) {
            return;
        }
        if (index < 0 || index >= count) {
            if (!cyclic) {
                return;
            }
            // Wraps into range even for negative values. With 5 items, -1 gives ((-1 % 5) + 5) % 5
            // = 4 and 7 gives 2.
            index = ((index % count) + count) % count;
        }
        // Any drag in progress is dropped, so the new item is drawn centred.
        scrollingOffset = 0;
        changeCurrentItem(index);
        invalidate();
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        changingListeners.add(listener);
    }

    public void addScrollingListener(OnWheelScrollListener listener) {
        scrollingListeners.add(listener);
    }

    /** Rebuilds the item views; with clearCaches the recycled views are dropped too. */
    public void invalidateWheel(boolean clearCaches) {
        if (clearCaches) {
            recycler.clearAll();
            if (itemsLayout != null) {
                itemsLayout.removeAllViews();
            }
            scrollingOffset = 0;
        } else if (itemsLayout != null) {
            // Hands the current views to the recycler instead of discarding them, so the rebuild
            // can reuse them.
            recycleAllItems();
        }
        requestLayout();
        invalidate();
    }

    private int getItemsCount() {
        return viewAdapter == null ? 0 : viewAdapter.getItemsCount();
    }

    private void changeCurrentItem(int index) {
        // Listeners hear only real changes; setting the item that is already current fires
        // nothing.
        if (index == currentItem) {
            return;
        }
        int old = currentItem;
        currentItem = index;
        for (OnWheelChangedListener listener : changingListeners) {
            listener.onChanged(this, old, index);
        }
    }

    private void recycleAllItems() {
        if (getItemsCount() == 0) {
            itemsLayout.removeAllViews();
        } else {
            // A filter with a count of 0 contains no index, so no child is treated as inside the
            // kept run.
            recycler.recycleItems(itemsLayout, firstItem, new WheelItemFilter(0, 0));
        }
    }

    /**
     * Lays out the items from half a wheel above the current one to half a wheel below it. Views
     * still in that run are kept as they are; the others go to the recycler.
     */
    private void buildItems(int width) {
        if (itemsLayout == null) {
            itemsLayout = new LinearLayout(getContext());
            itemsLayout.setOrientation(LinearLayout.VERTICAL);
        }
        int count = getItemsCount();
        if (count == 0) {
            itemsLayout.removeAllViews();
        } else {
            // One item beyond each visible half gives a spare view at both edges while turning.
            // With 5 visible and currentItem 10, half is 3 and positions 7 to 13 are built, which
            // is 7 views.
            int half = visibleItems / 2 + 1;
            int newFirst = currentItem - half;
            int newCount = 2 * half + 1;
            // Used below as the adapter index of the first child still in the layout.
            int kept = recycler.recycleItems(itemsLayout, firstItem, new WheelItemFilter(newFirst, newCount));
            // With nothing kept, building starts at newFirst, so the first loop adds nothing and
            // the second adds the whole run.
            if (itemsLayout.getChildCount() == 0) {
                kept = newFirst;
            }
            int next = kept + itemsLayout.getChildCount();
            for (int i = kept - 1; i >= newFirst; i--) {
                // Each view is inserted at position 0 while walking down, so lower indices end up
                // on top.
                itemsLayout.addView(createItemView(i, count), 0, itemLayoutParams());
            }
            for (int i = next; i < newFirst + newCount; i++) {
                itemsLayout.addView(createItemView(i, count), itemLayoutParams());
            }
            firstItem = newFirst;
        }
        // A width of 0 measures the items at their natural width, which onMeasure then adopts for
        // an unspecified width.
        itemsLayout.measure(width > 0 ? MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY)
                        : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        itemsLayout.layout(0, 0, itemsLayout.getMeasuredWidth(), itemsLayout.getMeasuredHeight());
        // Only a positive measured height replaces itemHeight, so an empty first view doesn't zero
        // it.
        if (itemsLayout.getChildCount() > 0 && itemsLayout.getChildAt(0).getMeasuredHeight() > 0) {
            itemHeight = itemsLayout.getChildAt(0).getMeasuredHeight();
        }
    }

    private View createItemView(int index, int count) {
        // A cyclic wheel wraps every position into range; with 3 items, -2 becomes 1. A non-cyclic
        // wheel gets empty padding views outside 0 to count - 1, so the first and last items can
        // still reach the middle.
        if (cyclic || (index >= 0 && index < count)) {
            return viewAdapter.getItemView(((index % count) + count) % count, recycler.getRecycledView(), itemsLayout);
        }
        return viewAdapter.getEmptyItem(recycler.getCachedView(), itemsLayout);
    }

    private LinearLayout.LayoutParams itemLayoutParams() {
        return new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    private int getItemHeight() {
        return itemHeight > 0 ? itemHeight
                : (int) (DEFAULT_ITEM_HEIGHT * getResources().getDisplayMetrics().density);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // Items are built during measuring so itemHeight and the natural width are known before
        // the size is chosen.
        buildItems(widthMode == MeasureSpec.UNSPECIFIED ? 0 : width);
        if (widthMode == MeasureSpec.UNSPECIFIED) {
            width = itemsLayout.getMeasuredWidth();
        }
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        if (heightMode != MeasureSpec.EXACTLY) {
            // Without an exact height the wheel asks for room for visibleItems items. For example,
            // the 40dp fallback at density 2 gives 80 × 5 = 400px, capped by an AT_MOST limit.
            int desired = getItemHeight() * visibleItems;
            height = heightMode == MeasureSpec.AT_MOST ? Math.min(desired, height) : desired;
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (getItemsCount() == 0) {
            return;
        }
        buildItems(getWidth());
        // Layout position of the current item minus the space above a centred item. With
        // currentItem 10, firstItem 7, item height 50 and view height 250: 3 × 50 - 200 / 2 = 50,
        // so the current item is drawn from 100 to 150, which is centred.
        int top = (currentItem - firstItem) * getItemHeight() - (getHeight() - getItemHeight()) / 2;
        canvas.save();
        canvas.translate(0, scrollingOffset - top);
        itemsLayout.draw(canvas);
        canvas.restore();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled() || getItemsCount() == 0) {
            return true;
        }
        if (event.getAction() == MotionEvent.ACTION_MOVE && getParent() != null) {
            // Keeps a scrolling parent from taking over a vertical drag once the wheel is moving.
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        return scroller.onTouchEvent(event);
    }

    /** Turns the wheel by delta pixels: whole items passed change the current item. */
    private void doScroll(int delta) {
        int count = getItemsCount();
        if (count == 0) {
            return;
        }
        int height = getItemHeight();
        scrollingOffset += delta;
        // Rounds to the nearest whole item. With height 50 and offset 30, steps is 1, the previous
        // item becomes current and the offset becomes -20.
        int steps = Math.round((float) scrollingOffset / height);
        if (steps != 0) {
            int target = currentItem - steps;
            if (cyclic) {
                target = ((target % count) + count) % count;
            } else {
                target = Math.max(0, Math.min(count - 1, target));
                // Recomputed after clamping, so only the steps actually taken are removed from the
                // offset; the rest stays as a pull against the end.
                steps = currentItem - target;
            }
            scrollingOffset -= steps * height;
            changeCurrentItem(target);
        }
        if (!cyclic) {
            // The first and last items can be pulled only half an item past the middle.
            if (currentItem == 0 && scrollingOffset > height / 2) {
                scrollingOffset = height / 2;
            } else if (currentItem == count - 1 && scrollingOffset < -height / 2) {
                scrollingOffset = -height / 2;
            }
        }
        invalidate();
    }
}
