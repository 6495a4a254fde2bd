/*
 * Two thread helpers: a main-thread test that compares Loopers, and a sleep that doesn't throw.
 */
package com.sf.appupdater.util;

import android.os.Looper;

public class ThreadUtils {

    public static boolean isMainThread() {
        return Looper.myLooper() == Looper.getMainLooper();
    }

    public static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            e.printStackTrace();
            // Restores the interrupt flag that the catch cleared, so callers can still see the
            // interruption; the sleep ends early.
            Thread.currentThread().interrupt();
        }
    }
}
