/*
 * A LinearLayoutManager whose RecyclerView never scrolls vertically. Exceptions thrown while
 * laying out children are caught and printed rather than propagated.
 */
package com.sf.framework.view;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

public class WrapExceptionLinearLayoutManager extends LinearLayoutManager {
    public static final String TAG = WrapExceptionLinearLayoutManager.class.getSimpleName();

    public WrapExceptionLinearLayoutManager(Context context) {
        super(context);
    }

    public WrapExceptionLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    public WrapExceptionLinearLayoutManager(Context context,
                                            AttributeSet attrs, int defStyleAttr, int defStyleRes) {
    	super(context, attrs, defStyleAttr, defStyleRes);
    }
	/**
	 * Always returns false, overriding the inherited canScrollVertically().
	 */
	@Override
	public boolean canScrollVertically() {
		return false;
	}
    
	// layout errors are logged instead of crashing the list
	@Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        try {
            super.onLayoutChildren(recycler, state);
        } catch (Exception e) {
            // The exception is printed and dropped, so the layout pass returns with whatever
            // children the parent implementation had placed before the failure.
            e.printStackTrace();
        }
    }
}
