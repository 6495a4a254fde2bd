package com.sf.framework.view;

import android.content.Context;
import android.graphics.Rect;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import java.lang.reflect.Field;

/**
 * {@link LinearLayoutManager} that sizes the {@link RecyclerView} to the measured size of its items.
 */
public class FullyLinearLayoutManager extends LinearLayoutManager {
    /**
     * Static, so one failure turns reflection off for every instance for the rest of the process.
     */
    private static boolean reflectionEnabled = true;

    /**
     * Looked up once and cached for all instances.
     */
    private static Field layoutParamsField = null;

    private final RecyclerView recyclerView;
    /**
     * Last measured child size as {width, height}. A child that is not measured reuses the
     * previous child's size in the totals.
     */
    private final int[] childSizes = new int[2];
    private final Rect childRect;

    /**
     * Size along the scrolling axis assumed for items until a child has been measured.
     */
    private int defaultSize = 100;
    private int overScrollMode = 0;
    private boolean skipLayout;

    /**
     * Create a FullyLinearLayoutManager.
     *
     * @param context Current context, will be used to access resources.
     */
    public FullyLinearLayoutManager(Context context) {
        super(context);
        recyclerView = null;
        childRect = new Rect();
    }

    /**
     * Create a FullyLinearLayoutManager.
     *
     * @param context Current context, will be used to access resources.
     * @param orientation Layout orientation. Should be {@link #HORIZONTAL} or {@link #VERTICAL}
     * @param reverseLayout When set to true, layouts from end to start.
     */
    public FullyLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
        recyclerView = null;
        childRect = new Rect();
    }

    /**
     * Create a FullyLinearLayoutManager.
     *
     * @param recyclerView The recycler view that the layout manager is added to.
     */
    public FullyLinearLayoutManager(RecyclerView recyclerView) {
        super(recyclerView.getContext());
        this.recyclerView = recyclerView;
        childRect = new Rect();
        // Only the RecyclerView constructors keep recyclerView, so the over-scroll adjustment at
        // the end of onMeasure runs only for them.
        overScrollMode = ViewCompat.getOverScrollMode(recyclerView);
    }

    /**
     * Create a FullyLinearLayoutManager.
     *
     * @param recyclerView The recycler view that the layout manager is added to.
     * @param orientation Layout orientation. Should be {@link #HORIZONTAL} or {@link #VERTICAL}
     * @param reverseLayout When set to true, layouts from end to start.
     */
    public FullyLinearLayoutManager(RecyclerView recyclerView, int orientation, boolean reverseLayout) {
        super(recyclerView.getContext(), orientation, reverseLayout);
        this.recyclerView = recyclerView;
        childRect = new Rect();
        overScrollMode = ViewCompat.getOverScrollMode(recyclerView);
    }

    /**
     * Get a measure spec that is suitable for measuring in an unbounded space.
     */
    public static int unspecifiedMeasureSpec() {
        // In UNSPECIFIED mode the size part is ignored, so a child measured with this spec may
        // take any size.
        return View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
    }

    @Override
    public void onMeasure(RecyclerView.Recycler recycler, RecyclerView.State state, int widthSpec,
            int heightSpec) {
        final int widthMode = View.MeasureSpec.getMode(widthSpec);
        final int heightMode = View.MeasureSpec.getMode(heightSpec);
        final int widthSize = View.MeasureSpec.getSize(widthSpec);
        final int heightSize = View.MeasureSpec.getSize(heightSpec);

        // True for both AT_MOST and EXACTLY.
        final boolean hasWidthSize = widthMode != View.MeasureSpec.UNSPECIFIED;
        final boolean hasHeightSize = heightMode != View.MeasureSpec.UNSPECIFIED;
        final boolean exactWidth = widthMode == View.MeasureSpec.EXACTLY;
        final boolean exactHeight = heightMode == View.MeasureSpec.EXACTLY;
        final int unspecifiedSpec = unspecifiedMeasureSpec();

        if (exactWidth && exactHeight) {
            // in case of exact calculations for both dimensions let's use
            // default "onMeasure" implementation
            super.onMeasure(recycler, state, widthSpec, heightSpec);
            return;
        }
        final boolean vertical = getOrientation() == VERTICAL;
        // Seeds childSizes only when both entries are zero, i.e. on the first pass or after an
        // orientation change.
        initChildSizes(widthSize, heightSize, vertical);

        int width = 0;
        int height = 0;

        recycler.clear();
        final int stateItemCount = state.getItemCount();
        final int adapterItemCount = getItemCount();
        // Sums child sizes along the scrolling axis and takes the cross size from the first item.
        // The loop stops once the bound is reached. Example: vertical, AT_MOST 250, items 100
        // high; after three items height is 300, the loop stops, and the height is clamped to 250.
        for (int i = 0; i < adapterItemCount; i++) {
            if (vertical) {
                if (!skipLayout) {
                    if (i < stateItemCount) {
                        measureChild(recycler, i, widthSize, unspecifiedSpec, childSizes);
                    } else {
                        ignoreChild(i);
                    }
                }
                if (i == 0) {
                    width = childSizes[0];
                }
                height += childSizes[1];
                if (hasHeightSize && height >= heightSize) {
                    break;
                }
            } else {
                if (!skipLayout) {
                    if (i < stateItemCount) {
                        measureChild(recycler, i, unspecifiedSpec, heightSize, childSizes);
                    } else {
                        ignoreChild(i);
                    }
                }
                if (i == 0) {
                    height = childSizes[1];
                }
                width += childSizes[0];
                if (hasWidthSize && width >= widthSize) {
                    break;
                }
            }
        }

        // Padding is added before clamping, so the result never exceeds a given bound.
        width = exactWidth ? widthSize : width + getPaddingLeft() + getPaddingRight();
        if (hasWidthSize) {
            width = Math.min(width, widthSize);
        }

        height = exactHeight ? heightSize : height + getPaddingTop() + getPaddingBottom();
        if (hasHeightSize) {
            height = Math.min(height, heightSize);
        }

        setMeasuredDimension(width, height);

        // The captured mode stays at IF_CONTENT_SCROLLS even after the view's mode is changed
        // below, so this runs on every measure. Content that fits, or has no bound, turns
        // over-scroll off; clipped content turns it always on.
        if (recyclerView != null && overScrollMode == ViewCompat.OVER_SCROLL_IF_CONTENT_SCROLLS) {
            final boolean verticallyScrolling =
                    (vertical && (!hasHeightSize || height < heightSize)) ||
                    (!vertical && (!hasWidthSize || width < widthSize));
            ViewCompat.setOverScrollMode(recyclerView, verticallyScrolling ? ViewCompat.OVER_SCROLL_NEVER :
                    ViewCompat.OVER_SCROLL_ALWAYS);

        }
    }

    /**
     * Our own ignore child implementation that does nothing.
     */
    private void ignoreChild(int i) {
        // Nothing
    }

    /**
     * Set default child sizes while none are known yet.
     */
    private void initChildSizes(int widthSize, int heightSize, boolean vertical) {
        if ((childSizes[0] == 0) && (childSizes[1] == 0)) {
            if (vertical) {
                childSizes[0] = widthSize;
                childSizes[1] = defaultSize;
            } else {
                childSizes[0] = defaultSize;
                childSizes[1] = heightSize;
            }
        }
    }

    @Override
    public void setOrientation(int orientation) {
        // When the argument differs from getOrientation(), the cached sizes are zeroed so the next onMeasure
        // seeds defaults for the new axis.
        if (childSizes != null && getOrientation() != orientation) {
            childSizes[0] = 0;
            childSizes[1] = 0;
        }
        super.setOrientation(orientation);
    }

    private void measureChild(RecyclerView.Recycler recycler, int i, int widthSpec,
            int heightSpec, int[] size) {

        final View child;
        try {
            child = recycler.getViewForPosition(i);
        } catch (IndexOutOfBoundsException e) {
            // The size array is left untouched here, so the previous child's size is counted for
            // this index.
            return;
        }

        final RecyclerView.LayoutParams p = (RecyclerView.LayoutParams) child.getLayoutParams();

        final int hPadding = getPaddingLeft() + getPaddingRight();
        final int vPadding = getPaddingTop() + getPaddingBottom();
        final int hMargin = p.leftMargin + p.rightMargin;
        final int vMargin = p.topMargin + p.bottomMargin;

        // Called both before and after measuring. The child is handed back to the recycler at the
        // end.
        markLayoutParamsLaidOut(p);

        calculateItemDecorationsForChild(child, childRect);

        final int hDecoration = getLeftDecorationWidth(child) + getRightDecorationWidth(child);
        final int vDecoration = getTopDecorationHeight(child) + getBottomDecorationHeight(child);

        final int childWidthSpec = getChildMeasureSpec(
                widthSpec, hPadding + hMargin + hDecoration, p.width, canScrollHorizontally());
        final int childHeightSpec = getChildMeasureSpec(
                heightSpec, vPadding + vMargin + vDecoration, p.height, canScrollVertically());

        child.measure(childWidthSpec, childHeightSpec);

        // Includes margins, so summed sizes match the spacing items take in the list.
        size[0] = getDecoratedMeasuredWidth(child) + p.leftMargin + p.rightMargin;
        size[1] = getDecoratedMeasuredHeight(child) + p.bottomMargin + p.topMargin;

        markLayoutParamsLaidOut(p);
        recycler.recycleView(child);
    }

    /**
     * Sets the layout params' private flag through reflection; reflection is turned off once it fails.
     */
    private static void markLayoutParamsLaidOut(RecyclerView.LayoutParams p) {
        if (FullyLinearLayoutManager.reflectionEnabled) {
            try {
                if (FullyLinearLayoutManager.layoutParamsField == null) {
                    final Class<RecyclerView.LayoutParams> lpClass = RecyclerView.LayoutParams.class;
                    FullyLinearLayoutManager.layoutParamsField = lpClass.getDeclaredField("e");
                    FullyLinearLayoutManager.layoutParamsField.setAccessible(true);
                }
                // Both lookup failure and access failure disable reflection permanently. Later
                // calls are then no-ops.
                FullyLinearLayoutManager.layoutParamsField.set(p, true);
            } catch (NoSuchFieldException e) {
                FullyLinearLayoutManager.disableReflection();
            } catch (IllegalAccessException e) {
                FullyLinearLayoutManager.disableReflection();
            }
        }
    }

    private static void disableReflection() {
        reflectionEnabled = false;
    }
}
