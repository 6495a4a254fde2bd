/*
 * Wraps android.util.Log with an enabled flag fixed at construction: info, verbose, debug and warn
 * print only when it is enabled, while error and logException always print. Because the
 * constructor is protected, instances come from subclasses or from this package.
 */
package com.sf.filelog;

import android.util.Log;

/**
 * 带tag的logger
 *
 */

public class TaggedLogger {

    /** logger是否开启 */
    private boolean enabled;

    public boolean isEnabled() {
        return enabled;
    }

    protected TaggedLogger(boolean enabled) {
        this.enabled = enabled;
    }

    public void info(String tag, String msg) {
        if (enabled) {
            Log.i(tag, msg);
        }
    }

    public void verbose(String tag, String msg) {
        if (enabled) {
            Log.v(tag, msg);
        }
    }

    public void debug(String tag, String msg) {
        if (enabled) {
            Log.d(tag, msg);
        }
    }

    public void warn(String tag, String msg) {
        if (enabled) {
            Log.w(tag, msg);
        }
    }

    public void error(String tag, String msg) {
        Log.e(tag, msg);
    }

    public void logException(String tag, String message, Throwable ex) {
        Log.e(tag, message, ex);
    }
}
