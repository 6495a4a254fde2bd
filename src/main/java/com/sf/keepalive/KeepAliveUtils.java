package com.sf.keepalive;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.os.Build;

/**
 * Lowers a service's chance of being killed the way an app may: by running it in the foreground.
 */
public final class KeepAliveUtils {
    private static final int NOTIFICATION_ID = 0x4b41;
    private static final String CHANNEL_ID = "keep_alive";

    private KeepAliveUtils() {
    }

    public static void setOmmAdjLower(Service service) {
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager manager = (NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE);
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, CHANNEL_ID, NotificationManager.IMPORTANCE_MIN));
            builder = new Notification.Builder(service, CHANNEL_ID);
        } else {
            builder = new Notification.Builder(service);
        }
        Notification notification = builder.setSmallIcon(service.getApplicationInfo().icon)
                .setContentTitle(service.getApplicationInfo().loadLabel(service.getPackageManager()))
                .build();
        try {
            service.startForeground(NOTIFICATION_ID, notification);
        } catch (RuntimeException e) {
            // the system may refuse a foreground start from the background; the service then runs as before
        }
    }

    public static void removeKeepAlive(Service service) {
        service.stopForeground(true);
    }
}
