/*
 * Tabs are added one at a time with addTabView, each given zero width and weight 1 so all share
 * the row equally, and tab i turns the pager to page i. setViewPager hooks the pager so that
 * scrolling moves the line smoothly and a selection marks the selected tab. The line is drawn in
 * dispatchDraw after the children, so it lies over them.
 */
package com.sf.framework.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.sf.trtms.enterprise.R;

import java.util.ArrayList;
import java.util.List;

/**
 * A row of equal-width tab views over a ViewPager, with a line under the tab of the current page.
 * Tapping a tab shows its page.
 */
public class RVPIndicator extends LinearLayout {
    private final List<View> tabViews = new ArrayList<>();
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ViewPager viewPager;
    private int currentPosition;
    private float positionOffset;

    public RVPIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setWillNotDraw(false);
        linePaint.setColor(getResources().getColor(R.color.app_blue));
    }

    public void addTabView(View view) {
        // The index is taken before adding, so it equals the tab's place in the list.
        final int index = tabViews.size();
        tabViews.add(view);
        addView(view, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        view.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps that come before setViewPager are ignored.
                if (viewPager != null) {
                    viewPager.setCurrentItem(index);
                }
            }
        });
    }

    public List<View> getCustomTabViewLists() {
        return tabViews;
    }

    public void setViewPager(ViewPager pager, int position) {
        viewPager = pager;
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float offset, int offsetPixels) {
                // position plus offset gives the line's left edge. Example: 900 px with 3 tabs
                // makes each 300 px wide, so page 0 half-scrolled puts the line at 150.
                currentPosition = position;
                positionOffset = offset;
                invalidate();
            }

            @Override
            public void onPageSelected(int position) {
                select(position);
            }
        });
        // select is also called directly, so the tabs are marked even when the pager is already on
        // that page and no selection callback follows.
        pager.setCurrentItem(position);
        select(position);
    }

    private void select(int position) {
        currentPosition = position;
        positionOffset = 0;
        for (int i = 0; i < tabViews.size(); i++) {
            tabViews.get(i).setSelected(i == position);
        }
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        // With no tabs there is no width to divide by, so nothing is drawn.
        if (tabViews.isEmpty()) {
            return;
        }
        float tabWidth = (float) getWidth() / tabViews.size();
        float left = (currentPosition + positionOffset) * tabWidth;
        // The line is 3 dp tall and runs along the bottom edge.
        float lineHeight = 3 * getResources().getDisplayMetrics().density;
        canvas.drawRect(left, getHeight() - lineHeight, left + tabWidth, getHeight(), linePaint);
    }
}
