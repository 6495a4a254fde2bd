package com.tencent.tinker.lib.util;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Process;

import java.util.List;

/**
 * Stand-in for Tencent Tinker's TinkerServiceInternals (hot-fix engine, can't be had here): kills
 * the app's ":patch" process if one is running.
 */
public class TinkerServiceInternals {

    public static void killTinkerPatchServiceProcess(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
        if (processes == null) {
            return;
        }
        String patchProcess = context.getPackageName() + ":patch";
        for (ActivityManager.RunningAppProcessInfo process : processes) {
            if (patchProcess.equals(process.processName)) {
                Process.killProcess(process.pid);
            }
        }
    }
}
