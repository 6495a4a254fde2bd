/*
 * A caller creates one with newInstance, sets a listener, calls startListen while the screen is
 * visible and stopListen when it leaves. The listening flag makes repeated start or stop calls do
 * nothing. Each media-store change runs checkLatestImage. That reads only the newest image and
 * reports its path when the path contains "screenshot" in any case, the image is at most
 * MAX_AGE_SECONDS old, and the path differs from the last one reported.
 */
package com.sf.framework.util;

import android.app.Activity;
import android.content.ContentResolver;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;

import java.util.Locale;

/**
 * Watches the media store while a screen is shown and reports a new image whose path names it a
 * screenshot.
 */
public class ScreenShotManager {

    /** An image older than this when the change arrives is not a screenshot just taken. */
    private static final long MAX_AGE_SECONDS = 10;

    public interface OnScreenShotListener {
        void onScreenShot(String photoPath);
    }

    private final Activity activity;
    private final ContentObserver observer;
    private OnScreenShotListener listener;
    private String lastPath;
    private boolean listening;

    private ScreenShotManager(Activity activity) {
        this.activity = activity;
        // A handler on the main looper makes onChange, and so the listener, run on the main
        // thread.
        this.observer = new ContentObserver(new Handler(Looper.getMainLooper())) {
            @Override
            public void onChange(boolean selfChange, Uri uri) {
                // The changed uri is ignored; every change re-queries the newest image instead.
                checkLatestImage();
            }
        };
    }

    public static ScreenShotManager newInstance(Activity activity) {
        return new ScreenShotManager(activity);
    }

    public void setListener(OnScreenShotListener listener) {
        this.listener = listener;
    }

    public void startListen() {
        if (!listening) {
            activity.getContentResolver().registerContentObserver(
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI, true, observer);
            listening = true;
        }
    }

    public void stopListen() {
        if (listening) {
            activity.getContentResolver().unregisterContentObserver(observer);
            listening = false;
        }
    }

    private void checkLatestImage() {
        ContentResolver resolver = activity.getContentResolver();
        Cursor cursor = null;
        try {
            // Column 0 is the file path and column 1 the time added; sorting by that time
            // descending puts the newest image first.
            cursor = resolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    new String[]{MediaStore.Images.Media.DATA, MediaStore.Images.Media.DATE_ADDED},
                    null, null, MediaStore.Images.Media.DATE_ADDED + " DESC");
            if (cursor == null || !cursor.moveToFirst()) {
                return;
            }
            String path = cursor.getString(0);
            long addedSeconds = cursor.getLong(1);
            // DATE_ADDED is in seconds, so the clock is brought to seconds before the two are
            // compared.
            long nowSeconds = System.currentTimeMillis() / 1000;
            // Example: an image added at 1000 s is reported on a change at 1008 s (8 ≤ 10) but not
            // at 1011 s. Locale.US keeps the lowercasing independent of the device language.
            // lastPath stops one file being reported twice when several changes arrive for it.
            if (path != null && !path.equals(lastPath)
                    && path.toLowerCase(Locale.US).contains("screenshot")
                    && nowSeconds - addedSeconds <= MAX_AGE_SECONDS
                    && listener != null) {
                lastPath = path;
                listener.onScreenShot(path);
            }
        } catch (SecurityException e) {
            // Without storage permission the media store can't be read; nothing is reported.
        } finally {
            // The finally block closes the cursor on every path, including the early return and a
            // SecurityException.
            if (cursor != null) {
                cursor.close();
            }
        }
    }
}
