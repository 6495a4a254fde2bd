package com.sf.keepalive;

import android.content.Context;

/**
 * Keep-alive set-up of the main process. The push service keeps itself up through
 * {@link KeepAliveUtils} (a foreground service); an app may do no more than that here.
 */
public final class KeepAliveManager {

    private KeepAliveManager() {
    }

    public static void init(Context context) {
    }
}
