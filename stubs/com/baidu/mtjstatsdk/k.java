package com.baidu.mtjstatsdk;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the Baidu mobile statistics SDK's StatSDKService (an analytics service, can't be
 * had here), under the name the app calls: events and page visits are written to the log, with
 * the channel and version set before, while debug output is on.
 */
public class k {
    private static final String TAG = "StatSDK";
    private static volatile boolean debugOn;
    private static volatile String channel;
    private static volatile String versionName;

    /** setDebugOn */
    public static void a(boolean debug, String appKey) {
        debugOn = debug;
    }

    /** setAppChannel */
    public static void a(Context context, String appChannel, boolean saveChannel, String appKey) {
        channel = appChannel;
    }

    /** setAppVersionName */
    public static void a(String version, String appKey) {
        versionName = version;
    }

    /** onEvent */
    public static void a(Context context, String eventId, String label, String appKey) {
        write("event " + eventId + " label=" + label);
    }

    /** onResume */
    public static void a(Context context, String appKey) {
        write("resume " + context.getClass().getName());
    }

    /** onPause */
    public static void b(Context context, String appKey) {
        write("pause " + context.getClass().getName());
    }

    private static void write(String text) {
        if (debugOn) {
            Log.d(TAG, text + " channel=" + channel + " version=" + versionName);
        }
    }
}
