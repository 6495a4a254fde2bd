/*
 * Loads a bundled reminder sound into one shared MediaPlayer for a host activity and plays it in a
 * loop, and offers a static check of whether the foreground task belongs to a home-screen
 * launcher. Work runs doWork to runLoadSound to loadSound, which builds the player from the asset
 * once. The finish path runs onFinished to onReminderReady, which uploads login info and calls
 * startLoop to prepare the player asynchronously and start it. The player field is shared with the
 * listeners: an error releases and clears it, completion restarts it, cancel stops it, and pause
 * releases it only once the host is gone or finishing. startLoop does nothing unless loadSound has
 * already created the player.
 */
package com.sf.itsp.service.task;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;

import com.sf.app.library.logger.Logger2;
import com.sf.framework.TransitApplication;
import com.sf.framework.async.ActivityBoundTask;
import com.sf.framework.async.ThreadPoolTaskManager;
import com.sf.framework.util.LoginManager;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class HomeReminderTask extends ActivityBoundTask {

    private static final String LOG_TAG = HomeReminderTask.class.getSimpleName();

    /**
     * The single MediaPlayer shared by loading, playback, cancel, pause and the error listener; it
     * stays null until loadSound builds it and is cleared again after an error or a release in
     * onPause.
     */
    private MediaPlayer player;

    @Override
    protected Object doWork(Object[] params) {
        // Always returns null, because runLoadSound does.
        return runLoadSound((Void[]) params);
    }

    @Override
    protected void onFinished(Object result) {
        onReminderReady((Void) result);
    }

    public HomeReminderTask(ThreadPoolTaskManager taskManager, Activity host) {
        super(taskManager, host);
    }

    /**
     * 判断顶层任务是否为桌面应用
     */
    public static boolean recreateTask() {
        // True only when the package of the top activity in the most recent running task is one of
        // the packages answering the HOME intent; any exception, including get(0) on an empty task
        // list, is logged and yields false.
        boolean isHome = false;

        try {
            List<String> lunchers = new ArrayList<String>();
            PackageManager packageManager = TransitApplication.getInstance().getPackageManager();

            final Intent home = new Intent(Intent.ACTION_MAIN);
            home.addCategory(Intent.CATEGORY_HOME);
            // More than one launcher may be installed, so every matching package name is collected
            // for the contains check below.
            List<ResolveInfo> resolveInfo =
                    packageManager.queryIntentActivities(home, PackageManager.MATCH_DEFAULT_ONLY);
            for (ResolveInfo res : resolveInfo) {
                lunchers.add(res.activityInfo.packageName);
            }

            ActivityManager activityManager =
                    (ActivityManager) TransitApplication.getInstance().getSystemService(Context.ACTIVITY_SERVICE);

            // The comparison uses package names only, not activity classes.
            String activityName =
                    activityManager.getRunningTasks(1).get(0).topActivity.getPackageName();

            isHome = lunchers.contains(activityName);

            Logger2.debug(LOG_TAG, "topActivity/PackageName is "
                    + activityName);

        } catch (Exception lExp) {
            Logger2.debug(LOG_TAG, lExp);
        }
        return isHome;
    }

    protected Void runLoadSound(Void... params) {
        try {
            // An IOException from opening or reading the asset is logged and swallowed, so the
            // task still finishes with a null result and possibly a null player.
            loadSound();
        } catch (IOException lExp) {
            Logger2.debug(LOG_TAG, lExp);
        }

        return null;
    }

    @Override
    protected void onPause() {
        // A plain pause keeps the player, and its playback, alive; only a missing or finishing
        // host releases it, and nulling the field lets a later loadSound build a new one.
        if ((getActivity() == null
                || getActivity().isFinishing()) && player != null) {
            player.stop();
            player.release();
            player = null;
        }
    }

    private void stopPlayer() {
        // reset puts the player back in the idle state, so it needs a new data source before it
        // can play again.
        if (player != null && player.isPlaying()) {
            player.stop();
            player.reset();
        }
    }

    @Override
    protected void onCancel() {
        super.onCancel();
        stopPlayer();
    }

    private void startLoop() {
        if (player != null && !player.isPlaying()) {
            stopPlayer();
            try {
                // Playback is set to zero volume, and start waits for the prepared callback
                // because prepareAsync returns before the player is ready.
                player.setVolume(0, 0);
                player.prepareAsync();
                player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer mp) {
                        mp.start();
                    }
                });
            } catch (Exception lExp) {
                Logger2.debug(LOG_TAG, lExp);
            }
        }
    }

    protected void onReminderReady(Void aVoid) {
        // Calls the base onFinished directly, since calling this class's onFinished here would
        // recurse back into this method.
        super.onFinished(aVoid);
        LoginManager.uploadLoginInfo(getActivity(), 1);
        Logger2.debug(LOG_TAG, "on home screen  ");
        startLoop();
    }

    /**
     * 获取Reminder声音文件
     */
    private void loadSound() throws IOException {
        final Activity host = getActivity();
        if (host == null) {
            Logger2.error(LOG_TAG, "Host was missing!");
            return;
        }

        if (player == null) {
            // The asset is opened only on the first load; later calls reuse the existing player.
            AssetFileDescriptor lFile = host.getAssets().openFd("reminder.wav");
            player = new MediaPlayer();
            try {
                player.setDataSource(lFile.getFileDescriptor(), lFile.getStartOffset(),
                        lFile.getLength());
            } finally {
                // Runs even if setDataSource throws, so the asset descriptor is never left open.
                lFile.close();
            }
            player.setAudioStreamType(AudioManager.STREAM_MUSIC);
            player.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    stopPlayer();
                    mp.release();
                    player = null;
                    // Returning true marks the error as handled, so the completion listener is not
                    // called, and clearing the field makes startLoop and onPause skip the released
                    // player.
                    return true;
                }
            });
            player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    // Restarting on each completion makes playback loop, each pass at zero volume.
                    mp.setVolume(0, 0);
                    mp.start();
                }
            });
        }
    }
}
