/*
 * Logs, then ends the current process by killing its own pid, so code after the call should not be
 * relied on to run.
 */
package com.sf.appupdater.tinkerpatch.e;

import com.sf.appupdater.tinkerpatch.d.PatchLogger;

/**
 * 结束当前进程，以便重启
 */
public class ProcessRestarter {
    public static void restart() {
        PatchLogger.logMessage("restartProcess");
        android.os.Process.killProcess(android.os.Process.myPid());
    }
}
