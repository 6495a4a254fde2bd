/*
 * Builds and posts the app's notifications through one shared NotificationManager. Most paths go
 * through createNotificationBuilder for icon, title, text and server-clock time, attach a
 * PendingIntent to an activity or broadcast, and post through postNotification, which adds default
 * alerts and a short vibration and wakes the screen. Alarm and background notifications post
 * directly with their own settings. getInstance must run before any other method, since it sets
 * the static context and manager they use.
 */
package com.sf.framework.util;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v4.app.NotificationCompat;

import com.sf.framework.TransitApplication;
import com.sf.trtms.enterprise.R;

public class NotificationUtil {

    private static NotificationManager notificationManager;
    private static NotificationUtil instance;
    /**
     * Replaced on every getInstance call, so builders use the context of the latest caller.
     */
    private static Context context;

    public static NotificationUtil getInstance(Context context) {
        NotificationUtil.context = context;
        if (null == instance) {
            instance = new NotificationUtil();
        }

        if (null == notificationManager) {
            // The manager comes from the first context passed and is kept for the life of the
            // process.
            notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        }
        return instance;
    }

    public void showNotification(Intent intent, CharSequence tickerText, int notifyId){

        NotificationCompat.Builder builder = buildIntentNotification(intent, tickerText);

        postNotification(builder, notifyId);
    }

    private void postNotification(NotificationCompat.Builder builder, int notifyId) {
        // Default alerts are switched on, and the pattern below waits 0 ms then vibrates 500 ms.
        builder.setDefaults(1);
        long[] pattern = {0, 500};
        builder.setVibrate(pattern);
        Notification notification = builder.build();
        notificationManager.notify(notifyId, notification);
        // The screen wakes after posting; alarm notifications skip this step.
        ScreenUtils.wakeScreen();
    }

    public void showAlarmNotification(Intent intent, CharSequence tickerText, int notifyId){

        NotificationCompat.Builder builder = buildIntentNotification(intent, tickerText);
        builder.setTicker(tickerText);
        builder.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.vehicle));
        // The sound is a fixed entry of the internal audio media table, picked by id.
        Uri notifyRingUri= Uri.withAppendedPath(MediaStore.Audio.Media.INTERNAL_CONTENT_URI, "5");
        builder.setSound(notifyRingUri);
        // Longer than the normal 500 ms: no delay, then 1500 ms of vibration.
        long[] pattern = {0, 1500};
        builder.setVibrate(pattern);
        Notification notification = builder.build();
        notificationManager.notify(notifyId, notification);
    }

    private NotificationCompat.Builder buildIntentNotification(Intent intent, CharSequence tickerText) {
        NotificationCompat.Builder builder = buildBaseNotification(tickerText);
        PendingIntent pendingIntent = PendingIntent.getActivity(context,
                (int) SystemClock.uptimeMillis(), intent,
                PendingIntent.FLAG_UPDATE_CURRENT);
        builder.setContentIntent(pendingIntent);
        return builder;
    }

    private NotificationCompat.Builder buildBaseNotification(CharSequence tickerText) {
        return createNotificationBuilder(
                context.getResources().getString(R.string.app_name),
                tickerText);
    }

    private NotificationCompat.Builder createNotificationBuilder(CharSequence title,
                                                                 CharSequence text) {
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context);

        builder.setSmallIcon(R.drawable.vehicle);
        builder.setContentTitle(title);
        builder.setContentText(text);
        builder.setWhen(DateTimeUtil.getServerTimeMillis());
        builder.setOngoing(false);
        // Tapping removes the notification, and it can be swiped away.
        builder.setAutoCancel(true);

        return builder;
    }


    public void showBackgroundNotification(CharSequence text, boolean vibrate) {
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
        // The title fills the format string with the current user type's app name.
        String title = String.format(context.getResources()
                .getString(R.string.notify_background), TransitApplication.getInstance().getUserType().getAppName());
        Intent notificationIntent = new Intent();
        PendingIntent contentIntent = PendingIntent.getActivity(context, 0, notificationIntent,
                PendingIntent.FLAG_UPDATE_CURRENT);
        builder.setTicker(title).setContentTitle(title).setContentIntent(contentIntent);
        builder.setSmallIcon(R.drawable.vehicle).setWhen(DateTimeUtil.getServerTimeMillis());
        // The vibrate argument only sets ongoing; when true the notification cannot be swiped
        // away, and no vibration pattern is set.
        builder.setContentText(text).setOngoing(vibrate);
        // 创建通知(id, 新的Notification)
        notificationManager.notify(111, builder.build());
    }

    public void showBroadcastNotification(Intent intent, int id, CharSequence text) {

        NotificationCompat.Builder builder = buildBaseNotification(text);
        // The notification id doubles as the request code, so reposting the same id updates both
        // the notification and its broadcast extras.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, id, intent,
                PendingIntent.FLAG_UPDATE_CURRENT);
        builder.setContentIntent(pendingIntent);
        postNotification(builder, id);
    }

    public void showBroadcastNotificationWithTitle(Intent intent, int id, CharSequence title, CharSequence text) {
        // Same as showBroadcastNotification except the title comes from the caller instead of the
        // app name.
        NotificationCompat.Builder builder = createNotificationBuilder(title, text);
        PendingIntent contentIntent = PendingIntent.getBroadcast(context, id, intent,
                PendingIntent.FLAG_UPDATE_CURRENT);
        builder.setContentIntent(contentIntent);
        postNotification(builder, id);
    }


    public void cancelNotification(int notifyId) {
        // Cancels by the id used when posting; showBackgroundNotification always posts under 111.
        notificationManager.cancel(notifyId);
    }
}
