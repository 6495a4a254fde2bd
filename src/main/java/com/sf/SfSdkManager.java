/*
 * Sets up the xlog logging, the TCP push connection and keep-alive, but only when the current
 * process name equals the package name, so any other process of the app skips all three. A lazily
 * created singleton exposes init plus stop, setHost and setTimeout, which forward to the
 * TcpServiceWrapper held by TcpManager and do nothing when it is null. initLog is static and
 * synchronized: on its first effective call it loads the native libraries and opens the file
 * appender, and on later calls it only switches console output.
 */
package com.sf;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import com.sf.framework.util.AppUtil;
import com.sf.keepalive.KeepAliveManager;
import com.sf.network.service.TcpServiceWrapper;
import com.sf.network.tcp.TcpManager;
import com.tencent.mars.xlog.Log;
import com.tencent.mars.xlog.Xlog;

import java.util.Iterator;

/**
 * 只在主进程中初始化log, tcp和KeepAlive.
 */
public final class SfSdkManager {

    /**
     * volatile so that the double-checked locking in getInstance hands other threads a fully
     * constructed instance.
     */
    private static volatile SfSdkManager instance = null;

    private SfSdkManager() {
    }

    public static SfSdkManager getInstance() {
        if (instance == null) {
            synchronized (SfSdkManager.class) {

                // The second check inside the lock stops two threads that both saw null from each
                // creating an instance.
                if (instance == null) {
                    instance = new SfSdkManager();
                }
            }
        }

        return instance;
    }

    public void init(Context context, SdkConfig config) {

        String processName = AppUtil.getProcessName(context, android.os.Process.myPid());
        Log.i("SfSdkManager", "init..." + processName);

        // A null or empty process name skips all setup, as does a secondary process name such as
        // com.example.app:push.
        if (!TextUtils.isEmpty(processName) && processName.equals(context.getPackageName())) {
            // 主进程里，才初始化tcp, log, keepaliveService
            initLog(context, config.debug, "app");
            initTcp(context.getApplicationContext(), config);

            if (config.keepAlive) {
                KeepAliveManager.init(context);
            }
        }
    }

    private void initTcp(Context context, SdkConfig config) {

        // A null context or config only logs a message, and TCP is not started.
        if (context != null && config != null) {
            Context appContext = context.getApplicationContext();

            Log.d("SfSdkManager", "SfSdkManager init, isKeepAlive:" + config.keepAlive);

            long startTime = System.currentTimeMillis();
            Log.d("SfSdkManager", "SfSdkManager init tcp, start time:" + startTime);

            // The elapsed time logged below covers only the work start does before it returns.
            TcpManager.getInstance().start(appContext, config);

            long endTime = System.currentTimeMillis();
            Log.d("SfSdkManager", "SfSdkManager init tcp, cost time:" + (endTime - startTime));

        } else {
            Log.d("SfSdkManager", "SfSdkManager init, but the context | config is null!");
        }
    }

    /**
     * Stops the push (logout). Like setHost and setTimeout, it does nothing before init has
     * started TCP in this process.
     */
    public void stop() {
        TcpServiceWrapper service = TcpManager.getInstance().getServiceWrapper();
        if (service != null) {
            service.close();
        }
    }

    /**
     * Binds the logged-in user's alias to the push channel.
     */
    public void setHost(String alias) {
        TcpServiceWrapper service = TcpManager.getInstance().getServiceWrapper();
        if (service != null) {
            service.send(alias);
        }
    }

    /**
     * Confirms the pushed message with this id as delivered.
     */
    public void setTimeout(long messageId) {
        TcpServiceWrapper service = TcpManager.getInstance().getServiceWrapper();
        if (service != null) {
            service.setInterval(messageId);
        }
    }

    public static synchronized void initLog(Context context, boolean consoleLog, String name) {

        // The libraries are loaded and the appender is opened only when Log.isLoad() is false;
        // otherwise the else branch just toggles console output.
        if (!Log.isLoad()) {
            System.loadLibrary("stlport_shared");
            System.loadLibrary("marsxlog");

            int mPid = android.os.Process.myPid();
            String processName = null;
            ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            Iterator<ActivityManager.RunningAppProcessInfo> iterator = manager.getRunningAppProcesses().iterator();

            while (iterator.hasNext()) {
                ActivityManager.RunningAppProcessInfo processInfo = iterator.next();

                if (processInfo.pid == mPid) {
                    processName = processInfo.processName;
                    break;
                }
            }

            // If no running process matches this pid, no appender is opened and no log
            // implementation is set.
            if (processName != null) {

                final String SDCARD = Environment.getExternalStorageDirectory().getAbsolutePath();
                // Example: package com.example.app with name "app" gives <external
                // storage>/sf-express/com.example.app/log/app-xlog.
                final String logPath = SDCARD + "/sf-express/" + context.getPackageName() + "/log/" + name + "-xlog";

                String logPrefix = "MarsSample";
                // Example: the process com.example.app gives the prefix MarsSample, and
                // com.example.app:push gives MarsSample_push, so each process gets a distinct
                // prefix.
                if (processName.indexOf(":") == -1) {
                    logPrefix = "MarsSample";
                } else {
                    logPrefix = "MarsSample_" + processName.substring(processName.indexOf(":") + 1);
                }
                if (consoleLog) {
                    Xlog.appenderOpen(0, 0, "", logPath, logPrefix, "");
                    Xlog.setConsoleLogOpen(true);
                } else {
                    Xlog.appenderOpen(2, 0, "", logPath, logPrefix, "");
                    Xlog.setConsoleLogOpen(false);
                }

                Log.setLogImp(new Xlog());
            }
        } else {
            // Once loaded, the path and prefix from the first call stay, and name is ignored here;
            // only console output follows consoleLog.
            if (consoleLog) {
                Xlog.setConsoleLogOpen(true);
            } else {
                Xlog.setConsoleLogOpen(false);
            }
        }
    }
}
