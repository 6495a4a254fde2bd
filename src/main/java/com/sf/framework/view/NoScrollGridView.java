/*
 * A grid that takes its full content height so it can sit inside a scrolling parent. The incoming
 * height spec is replaced by an AT_MOST limit large enough for every row, while the width spec is
 * kept unchanged.
 */
package com.sf.framework.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

public class NoScrollGridView extends GridView  {

	public NoScrollGridView(Context context) {
		super(context);
	}

	public NoScrollGridView(Context context, AttributeSet attr) {
		super(context, attr);
	}

	public NoScrollGridView(Context context, AttributeSet attr, int defStyle) {
		super(context, attr, defStyle);
	}
	
	  @Override  
	    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {  
	        // The shift by two keeps the size within the bits a MeasureSpec reserves for size,
	        // since its top two bits hold the mode.
	        int expandSpec = MeasureSpec.makeMeasureSpec(  
	                Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);  
	        super.onMeasure(widthMeasureSpec, expandSpec);  
	    }  

}
