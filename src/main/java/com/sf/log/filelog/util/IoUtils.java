package com.sf.log.filelog.util;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

/**
 * File and date helpers of the file log.
 */
public final class IoUtils {

    private IoUtils() {
    }

    /**
     * Deletes a file, or a directory with everything in it; with childrenOnly the directory
     * itself stays.
     */
    public static void deleteFile(File file, boolean childrenOnly) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteFile(child, false);
            }
        }
        if (!childrenOnly) {
            file.delete();
        }
    }

    public static String formatTime(String pattern, long millis) {
        return new SimpleDateFormat(pattern, Locale.US).format(new Date(millis));
    }

    /**
     * Returns null when the text does not match the pattern.
     */
    public static Date parseDate(String pattern, String text) {
        SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.US);
        format.setLenient(false);
        try {
            return format.parse(text);
        } catch (ParseException e) {
            return null;
        }
    }

    /**
     * True when the date lies more than the given number of days back.
     */
    public static boolean isOutdated(Date date, int days) {
        return System.currentTimeMillis() - date.getTime() > TimeUnit.DAYS.toMillis(days);
    }
}
