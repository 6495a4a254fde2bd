/*
 * Turns touch drags, flings and programmatic scrolls into pixel deltas for a
 * WheelScrollerListener. Drags report the Y change between move events directly. Flings and
 * startScroll run an android Scroller, which animationHandler steps one message at a time, passing
 * on the change since lastScrollY. A scroll raises its callbacks in this order: onScrollStarted
 * once, onScrollBy repeatedly, onScrollFinished when motion stops, then onScrollEnded after a
 * WHAT_ENDING pass steps the scroller to its end. isScrolling keeps the start and end callbacks to
 * one call each per scroll.
 */
package com.sf.carrier.views.wheelview;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.animation.Interpolator;
import android.widget.Scroller;

/**
 * 滚轮滚动效果
 */
class WheelScroller {

    /**
     * Set by notifyScrollStarted and cleared by notifyScrollEnded, so onScrollStarted and
     * onScrollEnded fire once per scroll.
     */
    private boolean isScrolling; //是否在滚时为真

    /**
     * Holds the Scroller's Y at the previous handler step. It is reset to 0 before each
     * startScroll or fling because both begin the Scroller at Y 0.
     */
    private int lastScrollY; //最后滚动位置
    /**
     * Y of the last touch event that produced a delta, so each move reports only the change since
     * then.
     */
    private float lastTouchY; //当前触摸在Y轴上的位置
    private Scroller scroller;
    private Context context;
    private WheelScrollerListener listener; //滚动运行方法的回调
    private GestureDetector gestureDetector;

    public WheelScroller(Context context, WheelScrollerListener listener) {
        gestureDetector = new GestureDetector(context, gestureListener);
        gestureDetector.setIsLongpressEnabled(false);  //禁用长按
        scroller = new Scroller(context);  // 使用默认的速度插值。
        this.listener = listener;
        this.context = context;
    }

    /**
     * Set the the specified scrolling interpolator
     *
     * @param interpolator the interpolator
     */
    public void setInterpolator(Interpolator interpolator) {
        // The running Scroller is stopped before it is replaced; the new instance starts idle.
        scroller.forceFinished(true);
        scroller = new Scroller(context, interpolator);
    }

    /**
     * 使用滚轮同时滚动实际滚轮的位置
     *
     * @param distance 要移动的距离
     * @param time     滚动效果的持续时间
     */
    public void startScroll(int distance, int time) {
        scroller.forceFinished(true);
        lastScrollY = 0;
        // A time of 0 falls back to DEFAULT_DURATION (400 ms). For a distance of 100 the
        // Scroller's Y rises to 100, so the handler reports negative deltas totalling -100.
        scroller.startScroll(0, 0, 0, distance, time != 0 ? time : DEFAULT_DURATION);
        scheduleMessage(WHAT_SCROLLING);
        notifyScrollStarted();
    }

    /**
     * 停止滚动效果
     */
    public void stopScroll() {
        scroller.forceFinished(true);
    }

    /**
     * 处理触屏要移动的方向
     *
     * @param event The motion event.
     * @return 始终返回true
     */
    public boolean onTouchEvent(MotionEvent event) {
        // DOWN stops any animation and pending steps so the finger takes over. MOVE reports drag
        // deltas.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastTouchY = event.getY();
                scroller.forceFinished(true);
                clearMessages();
                break;
            case MotionEvent.ACTION_MOVE:
                handleMove(event);
                break;
            default:
                break;
        }

        // The gesture detector sees every event. On UP it returns true when onFling ran, and that
        // fling schedules its own steps; otherwise the scroll is finished here.
        if (!gestureDetector.onTouchEvent(event) && event.getAction() == MotionEvent.ACTION_UP) {
            finishScroll();
        }

        return true;
    }

    /**
     * 移动
     *
     * @param event The motion event.
     */
    private void handleMove(MotionEvent event) {

        // The delta is truncated to int, while lastTouchY keeps the exact Y. Moving from 120.0 to
        // 135.6 reports 15 and stores 135.6, so the 0.6 is dropped.
        int distance = (int) (event.getY() - lastTouchY);
        if (distance != 0) {
            notifyScrollStarted();
            listener.onScrollBy(distance);
            lastTouchY = event.getY();
        }
    }

    /**
     * 安排Handle
     *
     * @param message the messag to schedule.
     */
    private void scheduleMessage(int message) {
        // Queued steps are dropped first so only one message chain drives the Scroller at a time.
        clearMessages();
        animationHandler.sendEmptyMessage(message);
    }

    /**
     * 清除所有的message
     */
    private void clearMessages() {
        animationHandler.removeMessages(WHAT_SCROLLING);
        animationHandler.removeMessages(WHAT_ENDING);
    }

    /**
     * 要最后完成滚动
     */
    private void finishScroll() {
        // onScrollFinished runs before WHAT_ENDING is queued, so the ending pass steps any scroll
        // the listener starts there.
        listener.onScrollFinished();
        scheduleMessage(WHAT_ENDING);
    }

    /**
     * 通知滚动开始
     */
    private void notifyScrollStarted() {
        if (!isScrolling) {
            isScrolling = true;
            listener.onScrollStarted();
        }
    }

    /**
     * Called when the ending pass completes; does nothing if no scroll is active.
     */
    void notifyScrollEnded() {
        if (isScrolling) {
            listener.onScrollEnded();
            isScrolling = false;
        }
    }

    /**
     * onScroll only claims the event, since drag deltas come from handleMove. onFling starts a
     * Scroller fling from Y 0 with unbounded Y limits.
     */
    private GestureDetector.SimpleOnGestureListener gestureListener = new GestureDetector.SimpleOnGestureListener() {
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            return true;
        }

        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            lastScrollY = 0;
            // Velocity is negated so that, after the handler computes lastScrollY - currentY, a
            // downward fling (positive velocityY) yields positive deltas, like a downward drag.
            scroller.fling(0, lastScrollY, 0, (int) -velocityY, 0, 0, -Integer.MAX_VALUE, Integer.MAX_VALUE);
            scheduleMessage(WHAT_SCROLLING);
            return true;
        }
    };

    /**
     * Each message advances the Scroller once and re-posts the same what until the Scroller
     * finishes. The message type then decides between finishScroll and notifyScrollEnded. The
     * no-argument Handler runs on the looper of the thread that builds this object.
     */
    private Handler animationHandler = new Handler() {
        public void handleMessage(Message msg) {
            scroller.computeScrollOffset();
            int currentY = scroller.getCurrY();
            // Gives the change since the previous step: lastScrollY 30 and currentY 45 give -15.
            int delta = lastScrollY - currentY;
            lastScrollY = currentY;
            if (delta != 0) {
                listener.onScrollBy(delta);
            }

            // 滚动循环.
            if (Math.abs(currentY - scroller.getFinalY()) < MIN_DELTA_FOR_SCROLLING) {
                scroller.forceFinished(true);
            }
            if (!scroller.isFinished()) {
                animationHandler.sendEmptyMessage(msg.what);
            } else if (msg.what == WHAT_SCROLLING) {
                finishScroll();
            } else {
                notifyScrollEnded();
            }
        }
    };

    private static final int DEFAULT_DURATION = 400; // 默认的滚动的时间
    /**
     * WHAT_SCROLLING chains drive the main animation, and WHAT_ENDING chains run after
     * onScrollFinished. Each re-post carries the same what.
     */
    private static final int WHAT_SCROLLING = 0;
    private static final int WHAT_ENDING = 1;
    private static final int MIN_DELTA_FOR_SCROLLING = 1;

    /**
     * 实现较然滚动的回调功能
     */
    public interface WheelScrollerListener {
        /**
         * 滚动开始
         */
        void onScrollStarted();

        /**
         * 如果滚轮滚动一定的距离
         *
         * @param delta 滚轮运行的偏移
         */
        void onScrollBy(int delta);

        /**
         * 滚动完成
         */
        void onScrollFinished();

        /**
         * 滚动完成
         */
        void onScrollEnded();
    }
}
