package com.tencent.mars.xlog;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Stand-in for Tencent Mars xlog's Xlog appender (native, can't be had here): appenderOpen names
 * the folder and file prefix, the lines from the given level on go there as plain text
 * ({@code <prefix>_yyyyMMdd.xlog}), and to android.util.Log while the console log is open.
 * Levels are xlog's: 0 verbose, 1 debug, 2 info, 3 warning, 4 error.
 */
public class Xlog implements Log.LogImp {

    static volatile boolean consoleLogOpen = true;
    private static int level;
    private static String logDir;
    private static String namePrefix;

    public static void appenderOpen(int level, int mode, String cacheDir, String logDir, String namePrefix, String pubKey) {
        Xlog.level = level;
        Xlog.logDir = logDir;
        Xlog.namePrefix = namePrefix;
        new File(logDir).mkdirs();
    }

    public static void setConsoleLogOpen(boolean open) {
        consoleLogOpen = open;
    }

    @Override
    public synchronized void log(int priority, String tag, String message) {
        if (consoleLogOpen) {
            android.util.Log.println(priority, tag, message);
        }
        // android.util.Log priorities run from 2 (verbose), xlog levels from 0
        if (logDir == null || priority - 2 < level) {
            return;
        }
        Date now = new Date();
        String day = new SimpleDateFormat("yyyyMMdd", Locale.US).format(now);
        String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).format(now);
        try (Writer writer = new FileWriter(new File(logDir, namePrefix + "_" + day + ".xlog"), true)) {
            writer.write(time + " [" + tag + "] " + message + "\n");
        } catch (IOException e) {
            android.util.Log.e("Xlog", "write failed", e);
        }
    }
}
