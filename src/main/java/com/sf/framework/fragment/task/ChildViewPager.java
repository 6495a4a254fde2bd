/*
 * A ViewPager that decides, during each gesture, whether its parent may intercept the touch. It
 * claims the gesture on every event. While the finger moves, it gives the gesture back when the
 * touch began near the left edge or the path so far is more vertical than horizontal. Otherwise it
 * keeps the swipe only when the current page can move in the swipe's direction.
 */
package com.sf.framework.fragment.task;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;

/**
 * @Description 嵌套在父容器中的ViewPager，根据滑动方向和当前页决定是否允许父容器拦截触摸事件。
 */
public class ChildViewPager extends ViewPager {

    private float lastX;
    private float lastY;
    private float totalDx;
    private float totalDy;
    private float downX;
    private float initialX;

    public ChildViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ChildViewPager(Context context) {
        super(context);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // The parent is blocked by default on every event, and only ACTION_MOVE can hand the
        // gesture back.
        getParent().requestDisallowInterceptTouchEvent(true);
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                Log.d("touch", "ACTION_DOWN");
                totalDx = totalDy = 0;
                lastX = event.getX();
                lastY = event.getY();
                downX = event.getX();
                initialX = event.getX();
                break;

            case MotionEvent.ACTION_MOVE:
                float newX = event.getX();
                float newY = event.getY();
                // These add up absolute steps, giving total path length rather than net movement,
                // so a back-and-forth drag still counts as horizontal.
                totalDx += Math.abs(newX - lastX);
                totalDy += Math.abs(newY - lastY);
                lastX = newX;
                lastY = newY;
                // initialX is in this view's own pixels. A touch that starts at x = 80 goes to the
                // parent whatever its direction.
                if (initialX < 100 || totalDx <  totalDy) {//靠近左边缘或纵向滑动时交给父容器
                    getParent().requestDisallowInterceptTouchEvent(false);
                } else {
                    // On the first page a leftward swipe can turn to the next page, so the pager
                    // keeps it. A rightward swipe has nowhere to go, so the parent gets it.
                    if (getCurrentItem() == 0) {
                        if (newX < downX) {
                            getParent().requestDisallowInterceptTouchEvent(true);
                        } else {
                            getParent().requestDisallowInterceptTouchEvent(false);
                        }
                    } else if (getCurrentItem() == getAdapter().getCount() - 1) {
                        if (newX > downX) {
                            getParent().requestDisallowInterceptTouchEvent(true);
                        } else {
                            getParent().requestDisallowInterceptTouchEvent(false);
                        }
                    } else {
                        getParent().requestDisallowInterceptTouchEvent(true);
                    }
                }
                break;
        }
        return super.dispatchTouchEvent(event);
    }
}
