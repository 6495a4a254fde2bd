package com.sf.app.library.logger;

import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Writes each line from the given priority on (android.util.Log levels) to logcat and, when a log
 * folder is given, appends it to that day's file {@code yyyy-MM-dd.log} there.
 */
public class DefaultLogger {
    private static final String[] PRIORITIES = {"", "", "V", "D", "I", "W", "E", "A"};

    private final int level;

    public DefaultLogger(int level) {
        this.level = level;
    }

    public synchronized void log(int priority, String tag, String message, String logDir) {
        if (priority < level) {
            return;
        }
        Log.println(priority, tag, message);
        if (logDir == null) {
            return;
        }
        Date now = new Date();
        String day = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(now);
        String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).format(now);
        try (Writer writer = new FileWriter(new File(logDir, day + ".log"), true)) {
            writer.write(time + " " + PRIORITIES[priority] + "/" + tag + ": " + message + "\n");
        } catch (IOException e) {
            // the line stays in logcat only
        }
    }
}
