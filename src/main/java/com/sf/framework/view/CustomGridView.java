/*
 * GridView that, when its height is wrap_content, measures against a very large AT_MOST height.
 * All rows are then laid out and the view takes their full height instead of one row's, as needed
 * inside a scroll container.
 */
package com.sf.framework.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * 计算了全部高度
 */
public class CustomGridView extends GridView {

    public CustomGridView(Context context) {
        super(context);
    }

    public CustomGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomGridView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public CustomGridView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // getLayoutParams must be non-null here, which holds once the view has been added to a
        // parent.
        boolean wrap_content = getLayoutParams().height == LayoutParams.WRAP_CONTENT;
        if (wrap_content) {
            // The size is shifted right by two because MeasureSpec keeps the mode in the top two
            // bits; Integer.MAX_VALUE itself would overflow into them.
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
