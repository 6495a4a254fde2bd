/*
 * Keeps one Context in a static field for process-wide lookup; getContext returns null until
 * setContext has been called.
 */
package com.sf.network.context;

import android.content.Context;

public class AppContextHolder {

    private static Context context;

    public static void setContext(Context context) {
        AppContextHolder.context = context;
    }

    public static Context getContext() {
        return context;
    }
}
