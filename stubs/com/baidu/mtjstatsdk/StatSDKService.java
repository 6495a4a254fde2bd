package com.baidu.mtjstatsdk;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the Baidu mobile statistics SDK's StatSDKService (an analytics service, can't be
 * had here): events and page visits are written to the log, with the channel and version set
 * before, while debug output is on.
 */
public class StatSDKService {
    private static final String TAG = "StatSDK";
    private static volatile boolean debugOn;
    private static volatile String channel;
    private static volatile String versionName;

    public static void setDebugOn(boolean debug, String appKey) {
        debugOn = debug;
    }

    public static void setAppChannel(Context context, String appChannel, boolean saveChannel, String appKey) {
        channel = appChannel;
    }

    public static void setAppVersionName(String version, String appKey) {
        versionName = version;
    }

    public static void onEvent(Context context, String eventId, String label, String appKey) {
        write("event " + eventId + " label=" + label);
    }

    public static void onResume(Context context, String appKey) {
        write("resume " + context.getClass().getName());
    }

    public static void onPause(Context context, String appKey) {
        write("pause " + context.getClass().getName());
    }

    private static void write(String text) {
        if (debugOn) {
            Log.d(TAG, text + " channel=" + channel + " version=" + versionName);
        }
    }
}
