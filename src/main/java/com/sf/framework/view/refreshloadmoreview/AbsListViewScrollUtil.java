package com.sf.framework.view.refreshloadmoreview;

import android.view.View;
import android.widget.AbsListView;

public class AbsListViewScrollUtil {

    // True when the list is empty or its first item is fully scrolled into view at the top.
    public static boolean isAtTop(View view) {
        boolean result = false;
        // Any view that is not an AbsListView is never reported as at the top.
        if(view instanceof AbsListView) {
            AbsListView absListView = (AbsListView)view;
            if(absListView.getCount()==0) {
                result = true;
            }else if(absListView.getFirstVisiblePosition()==0) {
                // Child indexes count from the first visible item, so child 0 is item 0 here.
                View child = absListView.getChildAt(0);
                if(child!=null && child.getTop()==0) {
                    result = true;
                }
            }
        }
        return result;
    }

    // True when the last item of a non-empty list is visible and its bottom edge lies within the view.
    public static boolean isAtBottom(View view) {
        boolean result = false;
        if(view instanceof AbsListView) {
            AbsListView absListView = (AbsListView)view;
            if(absListView.getCount()!=0 && absListView.getLastVisiblePosition()==absListView.getCount()-1) {
                // The last attached child is the last visible item, not the adapter's last
                // position.
                View child = absListView.getChildAt(absListView.getChildCount()-1);
                if(child!=null && child.getBottom()<=absListView.getHeight()) {
                    result = true;
                }
            }
        }
        return result;
    }
}
