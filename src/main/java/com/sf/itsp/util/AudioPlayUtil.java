/*
 * Plays a sound by starting MediaPlayerService with the audio resource ID, and holds a partial
 * wake lock so the CPU keeps running while it plays. Starting and stopping share one lock object
 * and one lazily created wake lock, and the wake lock is released only when the service reports
 * its last start as stopped.
 */
package com.sf.itsp.util;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;

import com.sf.framework.TransitApplication;
import com.sf.itsp.service.MediaPlayerService;

public class AudioPlayUtil {

    /**
     * 播放语音
     */
    public static synchronized void playAudio(int audioResId) {
        // Synchronized on the class as well as the inner lock; the resource ID travels under the
        // extra "audioResId", which the service must read with the same key.
        TransitApplication application = TransitApplication.getInstance();
        Intent audioIntent = new Intent();
        audioIntent.putExtra("audioResId", audioResId);
        audioIntent.setClass(application, MediaPlayerService.class);
        startAudioService(application, audioIntent);
    }

    private static PowerManager.WakeLock wakeLock;

    private static void startAudioService(Context context, Intent audioIntent) {
        synchronized (lock) {
            if (wakeLock == null) {
                // 这里建立一个PowerManager.WakeLock对象,PARTIAL_WAKE_LOCK参数表示只保持CPU运转，
                PowerManager powerManager = (PowerManager) context
                        .getSystemService(Context.POWER_SERVICE);
                wakeLock = powerManager.newWakeLock(
                        PowerManager.PARTIAL_WAKE_LOCK, "audioPlay");
                // Not reference-counted, so several acquire calls for overlapping plays are all
                // undone by a single release.
                wakeLock.setReferenceCounted(false);
            }
            // 申请设备电源锁
            wakeLock.acquire();
            context.startService(audioIntent);
        }
    }

    private static final Object lock = new Object();

    /**
     * 服务停止
     */
    public static void stopAudioService(Service service, int startId) {
        synchronized (lock) {
            // stopSelfResult is called only when a wake lock exists, and it returns true only when
            // startId is the most recent start; an older ID leaves both the service and the wake
            // lock running.
            if (wakeLock != null
                    && service.stopSelfResult(startId)) {
                wakeLock.release();
            }
        }
    }
}
