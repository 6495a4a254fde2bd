/*
 * Wraps a horizontally scrolling TabStrip, an inner LinearLayout that holds the tab views and
 * draws the strip. The setters for the custom tab layout, even spreading, text size and title
 * colours only store values. They must therefore run before setViewPager, which builds one tab per
 * adapter page from the page titles. InternalPageChangeListener keeps the tabs in step with the
 * pager: on each selection it recolours them and scrolls the chosen one to the centre. It then
 * forwards every callback to the listener given with setOnPageChangeListener.
 */
package com.sf.framework.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * A row of tabs for the pages of a ViewPager: the selected tab's title takes the selected colour
 * and a strip is drawn under it; tapping a tab turns to its page.
 */
public class SlidingTabLayout extends HorizontalScrollView {

    private static final int STRIP_HEIGHT_DP = 3;

    private final TabStrip tabStrip;
    private final List<View> tabViews = new ArrayList<>();
    private ViewPager viewPager;
    private ViewPager.OnPageChangeListener pageChangeListener;
    /**
     * One listener instance is kept so it can be removed from the previous pager when another
     * pager is set.
     */
    private final InternalPageChangeListener internalPageChangeListener = new InternalPageChangeListener();
    private int tabViewLayoutId;
    private int tabViewTextViewId;
    private boolean distributeEvenly;
    private int titleTextSize;
    private int selectedTitleColor;
    private int normalTitleColor;
    /**
     * Colours are applied only after setTitleTextColor has run, since any int, 0 included, is a
     * valid colour and can't mark unset.
     */
    private boolean titleColorsSet;

    public SlidingTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        // Fill-viewport stretches the strip to at least the scroll view's width, so evenly spread
        // tabs fill the row when they fit.
        setFillViewport(true);
        tabStrip = new TabStrip(context);
        addView(tabStrip, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    }

    /**
     * A layoutResId of 0 keeps the built-in TextView tab. Otherwise textViewId must name a
     * TextView inside that layout, since both tab building and selection look it up there.
     */
    public void setCustomTabView(int layoutResId, int textViewId) {
        tabViewLayoutId = layoutResId;
        tabViewTextViewId = textViewId;
    }

    public List<View> getCustomTabView() {
        return tabViews;
    }

    public void setDistributeEvenly(boolean distributeEvenly) {
        this.distributeEvenly = distributeEvenly;
    }

    /** Title size in sp. */
    public void setTabTitleTextSize(int size) {
        titleTextSize = size;
    }

    public void setTitleTextColor(int selectedColor, int normalColor) {
        selectedTitleColor = selectedColor;
        normalTitleColor = normalColor;
        titleColorsSet = true;
    }

    /** Width in px of the strip under the selected tab; 0 draws none. */
    public void setTabStripWidth(int width) {
        tabStrip.stripWidth = width;
        tabStrip.invalidate();
    }

    public void setSelectedIndicatorColors(int... colors) {
        tabStrip.colors = colors;
        tabStrip.invalidate();
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        pageChangeListener = listener;
    }

    public void setViewPager(ViewPager viewPager) {
        // Rebuilding starts from empty, and a null pager leaves no tabs and no listener attached.
        tabStrip.removeAllViews();
        tabViews.clear();
        if (this.viewPager != null) {
            this.viewPager.removeOnPageChangeListener(internalPageChangeListener);
        }
        this.viewPager = viewPager;
        if (viewPager != null) {
            viewPager.addOnPageChangeListener(internalPageChangeListener);
            populateTabStrip();
        }
    }

    private void populateTabStrip() {
        PagerAdapter adapter = viewPager.getAdapter();
        // The pager's adapter must already be set; its count and page titles fix the tabs.
        for (int i = 0; i < adapter.getCount(); i++) {
            View tabView;
            TextView titleView;
            if (tabViewLayoutId != 0) {
                // Inflating against tabStrip without attaching gives the root its layout params;
                // the view is added further down.
                tabView = LayoutInflater.from(getContext()).inflate(tabViewLayoutId, tabStrip, false);
                titleView = (TextView) tabView.findViewById(tabViewTextViewId);
            } else {
                titleView = new TextView(getContext());
                titleView.setGravity(Gravity.CENTER);
                int padding = (int) dp(12);
                titleView.setPadding(padding, padding, padding, padding);
                tabView = titleView;
            }
            // A size of 0 or less keeps the tab's own text size.
            if (titleTextSize > 0) {
                titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, titleTextSize);
            }
            titleView.setText(adapter.getPageTitle(i));
            // Zero width with weight 1 gives every tab an equal share; otherwise a tab keeps its
            // inflated or default params.
            if (distributeEvenly) {
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1);
                tabView.setLayoutParams(lp);
            }
            final int position = i;
            tabView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    viewPager.setCurrentItem(position);
                }
            });
            tabStrip.addView(tabView);
            tabViews.add(tabView);
        }
        // Building raises no page callback, so the current page is selected by hand.
        selectTab(viewPager.getCurrentItem());
    }

    private void selectTab(int position) {
        tabStrip.selectedPosition = position;
        for (int i = 0; i < tabViews.size(); i++) {
            View tabView = tabViews.get(i);
            tabView.setSelected(i == position);
            TextView titleView = tabViewLayoutId != 0
                    ? (TextView) tabView.findViewById(tabViewTextViewId) : (TextView) tabView;
            if (titleColorsSet) {
                titleView.setTextColor(i == position ? selectedTitleColor : normalTitleColor);
            }
        }
        tabStrip.invalidate();
    }

    private float dp(int value) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                getResources().getDisplayMetrics());
    }

    private class InternalPageChangeListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            // Scrolling is only forwarded; the strip moves when a page is selected, not during a
            // drag.
            if (pageChangeListener != null) {
                pageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }
        }

        @Override
        public void onPageSelected(int position) {
            selectTab(position);
            // Guards a position with no tab, such as an adapter that grew after the tabs were
            // built.
            if (position < tabViews.size()) {
                View tabView = tabViews.get(position);
                // Scrolls so the tab's centre meets the view's centre. Example: a tab at left 400,
                // 100 wide, in a 300 px view gives 400 − 100 = 300, showing 300–600 with the tab
                // at 400–500. smoothScrollTo keeps the result within the scroll range.
                smoothScrollTo(tabView.getLeft() - (getWidth() - tabView.getWidth()) / 2, 0);
            }
            if (pageChangeListener != null) {
                pageChangeListener.onPageSelected(position);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            if (pageChangeListener != null) {
                pageChangeListener.onPageScrollStateChanged(state);
            }
        }
    }

    private class TabStrip extends LinearLayout {
        private final Paint paint = new Paint();
        /**
         * Colours repeat by tab position: with two colours, tab 3 takes colors[1].
         */
        private int[] colors = new int[]{0xFF568ECF};
        /**
         * -1 means the full tab width; a positive width is capped at the tab width and centred.
         */
        private int stripWidth = -1;
        private int selectedPosition;

        TabStrip(Context context) {
            super(context);
            // ViewGroups skip onDraw by default; clearing this flag lets the strip be painted.
            setWillNotDraw(false);
            setOrientation(HORIZONTAL);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            // Nothing is drawn before tabs exist, when the width is 0, or with no colours; the
            // colour check also keeps the modulo below from dividing by zero.
            if (selectedPosition >= getChildCount() || stripWidth == 0 || colors.length == 0) {
                return;
            }
            View tab = getChildAt(selectedPosition);
            int width = stripWidth > 0 ? Math.min(stripWidth, tab.getWidth()) : tab.getWidth();
            // Example: a 200 px tab with a strip width of 80 starts the strip 60 px in from the
            // tab's left edge.
            int left = tab.getLeft() + (tab.getWidth() - width) / 2;
            paint.setColor(colors[selectedPosition % colors.length]);
            // The strip is STRIP_HEIGHT_DP tall, converted to pixels, along the bottom of the row.
            canvas.drawRect(left, getHeight() - dp(STRIP_HEIGHT_DP), left + width, getHeight(), paint);
        }
    }
}
