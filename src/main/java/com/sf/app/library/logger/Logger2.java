/*
 * Routes every static logging form through write, which appends the throwable's stack trace and
 * hands the text to the single INSTANCE. output applies the configuration first: if one is set and
 * it is disabled, or the priority is below its level, the line is dropped. With no DefaultLogger
 * set, the line goes straight to logcat; otherwise that logger writes it, given the configured
 * provider's folder or null. The setters return the instance so they can be chained after
 * getInstance(), and the static forms see their effect at once because they share INSTANCE.
 */
package com.sf.app.library.logger;

import android.util.Log;

import java.util.Arrays;

/**
 * The app's logger: static forms used across the code, written through android.util.Log or, once
 * set up through getInstance(), through the logger and configuration given there.
 */
public class Logger2 {
    /**
     * Created when the class loads; getInstance() and the static forms share it.
     */
    private static final Logger2 INSTANCE = new Logger2();
    /**
     * The tag of the forms that take none; setTag replaces it.
     */
    private static String TAG = "Logger2";

    /**
     * Both start null: with no configuration nothing is filtered, and with no logger, lines go to
     * logcat.
     */
    private DefaultLogger logger;
    private LoggerConfiguration configuration;

    public static Logger2 getInstance() {
        return INSTANCE;
    }

    public Logger2 setTag(String tag) {
        // Replaces the shared static tag, so it changes every form that takes no tag argument.
        TAG = tag;
        return this;
    }

    public Logger2 setLogger(DefaultLogger logger) {
        this.logger = logger;
        return this;
    }

    public Logger2 setConfiguration(LoggerConfiguration configuration) {
        this.configuration = configuration;
        return this;
    }

    /**
     * Every form ends here: the message text, then the stack trace of t if there is one. Once set
     * up, the configuration filters and the logger writes; before that it goes to logcat.
     */
    private static void write(int priority, String tag, Object message, Throwable t) {
        // String.valueOf turns a null message, as t.getMessage() can return, into the text null.
        String text = String.valueOf(message);
        if (t != null) {
            text = text + '\n' + Log.getStackTraceString(t);
        }
        INSTANCE.output(priority, tag, text);
    }

    private void output(int priority, String tag, String text) {
        // Read once into a local, so the enabled check, the level check and the provider lookup
        // all use the same configuration.
        LoggerConfiguration config = configuration;
        // With level Log.WARN (5), debug (3) and info (4) lines are dropped, and warn and error
        // lines are kept.
        if (config != null && (!config.isEnabled() || priority < config.getLevel())) {
            return;
        }
        // Without a logger the configuration still filters, but nothing is written to a file.
        if (logger == null) {
            Log.println(priority, tag, text);
            return;
        }
        // A null configuration or provider passes a null folder, and DefaultLogger then writes to
        // logcat only.
        ConfigProvider provider = config == null ? null : config.getConfigProvider();
        // getConfigValue is called for every line, so the provider is asked for its folder each
        // time.
        logger.log(priority, tag, text, provider == null ? null : provider.getConfigValue());
    }

    public static void log(Object message) {
        write(Log.INFO, TAG, message, null);
    }

    /**
     * The throwable forms log at ERROR with the exception's message as text; t must not be null,
     * since getMessage is called on it.
     */
    public static void log(Throwable t) {
        write(Log.ERROR, TAG, t.getMessage(), t);
    }

    public static void log(String tag, Object message) {
        write(Log.INFO, tag, message, null);
    }

    public static void log(String tag, Throwable t) {
        write(Log.ERROR, tag, t.getMessage(), t);
    }

    /**
     * args are appended in brackets, so log("ids", 1, 2) writes ids [1, 2]; with a single
     * argument, log(String, Object) is chosen instead and the string becomes the tag.
     */
    public static void log(String message, Object... args) {
        write(Log.INFO, TAG, message + " " + Arrays.toString(args), null);
    }

    /**
     * d, debug and debugFormat all log at DEBUG; the forms with no tag argument use TAG.
     */
    public static void d(String tag, String message) {
        write(Log.DEBUG, tag, message, null);
    }

    public static void debug(Object message) {
        write(Log.DEBUG, TAG, message, null);
    }

    public static void debug(String tag, Object message) {
        write(Log.DEBUG, tag, message, null);
    }

    /**
     * String.format uses the default locale and throws IllegalFormatException when the format and
     * args disagree, before anything is logged.
     */
    public static void debugFormat(String tag, String format, Object... args) {
        write(Log.DEBUG, tag, String.format(format, args), null);
    }

    /**
     * These INFO forms differ only in name and parameter types.
     */
    public static void info(Object message) {
        write(Log.INFO, TAG, message, null);
    }

    public static void info(String tag, String message) {
        write(Log.INFO, tag, message, null);
    }

    public static void logInfo(String tag, String message) {
        write(Log.INFO, tag, message, null);
    }

    public static void logMessage(String tag, String message) {
        write(Log.INFO, tag, message, null);
    }

    public static void logWithTag(String tag, String message) {
        write(Log.INFO, tag, message, null);
    }

    public static void print(String tag, String message) {
        write(Log.INFO, tag, message, null);
    }

    /**
     * Both warn forms log at WARN with the given tag.
     */
    public static void warn(String tag, String message) {
        write(Log.WARN, tag, message, null);
    }

    public static void logWarn(String tag, String message) {
        write(Log.WARN, tag, message, null);
    }

    /**
     * The error forms log at ERROR; the forms with no tag argument use TAG.
     */
    public static void error(Throwable t) {
        write(Log.ERROR, TAG, t.getMessage(), t);
    }

    public static void error(String tag, String message) {
        write(Log.ERROR, tag, message, null);
    }

    public static void error(String tag, Throwable t) {
        write(Log.ERROR, tag, t.getMessage(), t);
    }

    public static void logError(Throwable t) {
        write(Log.ERROR, TAG, t.getMessage(), t);
    }

    public static void logError(String tag, String message) {
        write(Log.ERROR, tag, message, null);
    }

    public static void logError(String tag, Throwable t) {
        write(Log.ERROR, tag, t.getMessage(), t);
    }

    public static void logException(Throwable t) {
        write(Log.ERROR, TAG, t.getMessage(), t);
    }

    public static void logException(String tag, Throwable t) {
        write(Log.ERROR, tag, t.getMessage(), t);
    }

    public static void logTaggedException(String tag, Throwable t) {
        write(Log.ERROR, tag, t.getMessage(), t);
    }

    public static void printException(Throwable t) {
        write(Log.ERROR, TAG, t.getMessage(), t);
    }
}
