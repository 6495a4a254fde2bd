/*
 * A ViewPager whose swiping can be switched off from layout XML. The attribute constructor reads a
 * boolean at index 0 of the FixedViewPager styleable, defaulting to false, and the code-only
 * constructor leaves paging off. When disabled, both touch handlers return false without reaching
 * ViewPager.
 */
package com.sf.itsp.viewpagerindicator;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.sf.trtms.enterprise.R;

//This ViewPager implementation is used for optionally passing along touch events to the pager..
public class FixedViewPager extends ViewPager {

    private boolean pagingEnabled;

    public FixedViewPager(Context context) {
        super(context);
    }

    public FixedViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.FixedViewPager);

        // A missing attribute gives false, so paging is off unless the layout enables it.
        pagingEnabled = a.getBoolean(0, false);

        a.recycle();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return pagingEnabled && super.onTouchEvent(event);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // Returning false here leaves touches to the child views instead of the pager.
        return pagingEnabled && super.onInterceptTouchEvent(event);
    }
}
