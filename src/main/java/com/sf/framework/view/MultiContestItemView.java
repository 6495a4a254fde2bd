/*
 * Supplies a layout id for the base view and leaves onViewInflated empty. It therefore has no
 * fields, state or setters of its own, and its content is whatever that layout holds.
 */
package com.sf.framework.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.sf.trtms.enterprise.R;

public class MultiContestItemView extends BaseCustomizeView   {
	
	public MultiContestItemView(Context context) {
		super(context);
	}
	
	public MultiContestItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MultiContestItemView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
    public int getLayoutId() {
    	return R.layout.requirement_detail_base_child;
    }

    @Override
    public void onViewInflated(View view) {
    	
    }
    
}
