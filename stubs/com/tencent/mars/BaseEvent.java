package com.tencent.mars;

/**
 * Stand-in for Tencent Mars BaseEvent (native, can't be had here): keeps the foreground state the
 * app reports, which sets the long link's heartbeat interval (AbstractMars).
 */
public class BaseEvent {

    private static volatile boolean foreground;

    public static void onForeground(boolean isForeground) {
        foreground = isForeground;
    }

    public static boolean isForeground() {
        return foreground;
    }
}
