package com.sf.framework.util;

import android.os.SystemClock;

/**
 * Rejects repeated clicks using static state, shared by every caller, that holds the last accepted
 * click id and its uptime.
 */
public class ClickThrottle {
    private static long lastClickTime = 0;
    private static int lastClickId = -1;

    public static boolean isRepeatClick() {
        return isRepeatClick(-1, 2000);
    }

    public static boolean isRepeatClick(int clickId) {
        return isRepeatClick(clickId, 2000);
    }

    public static boolean isRepeatClick(int clickId, long delta) {
        long now = SystemClock.uptimeMillis();
        // A repeat needs the same id within delta milliseconds. With delta 2000, clicks at 1000
        // and 2500 give false, then true. A repeat leaves the record unchanged, so the window
        // counts from the accepted click.
        if (lastClickId == clickId && lastClickTime > 0 && now - lastClickTime < delta) {
            return true;
        } else {
            lastClickTime = now;
            lastClickId = clickId;
            return false;
        }
    }
}
