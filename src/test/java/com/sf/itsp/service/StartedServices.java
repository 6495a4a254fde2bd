package com.sf.itsp.service;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Looper;

import com.sf.app.library.service.BackgroundTaskService;
import com.sf.itsp.util.DatabaseHelper;
import com.sf.itsp.util.GpsDatabaseHelper;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;

import java.lang.reflect.Field;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.function.BooleanSupplier;

/**
 * Plays the system's part for the app's background work under Robolectric: every start the app
 * makes on BackgroundTaskService is handed to one running instance, and the main looper is run one
 * task at a time, until the awaited state is reached or ten seconds pass.
 */
public final class StartedServices {

    private final Application app;
    private final ServiceController<BackgroundTaskService> service;
    private int startId;

    public StartedServices(Application app) {
        this.app = app;
        this.service = Robolectric.buildService(BackgroundTaskService.class).create();
    }

    /** Hands the start to the service without the controller's idling of the main looper, which would run the work's posts unseen. */
    public void deliver(Intent intent) {
        service.get().onStartCommand(intent, 0, ++startId);
    }

    /** Runs what the app has started so far (at launch: the log and data clean-up) to its end. */
    public void runStartedWork() throws Exception {
        Field field = BackgroundTaskService.class.getDeclaredField("executor");
        field.setAccessible(true);
        ThreadPoolExecutor executor = (ThreadPoolExecutor) field.get(service.get());
        runUntil(() -> shadowOf(app).peekNextStartedService() == null && executor.getCompletedTaskCount() >= startId);
    }

    public boolean runUntil(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 30000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            for (Intent started; (started = shadowOf(app).getNextStartedService()) != null; ) {
                if (BackgroundTaskService.class.getName().equals(started.getComponent().getClassName())) {
                    deliver(started);
                }
            }
            while (!done.getAsBoolean() && !shadowOf(Looper.getMainLooper()).isIdle()) {
                shadowOf(Looper.getMainLooper()).runOneTask();
            }
            Thread.sleep(20);
        }
        return done.getAsBoolean();
    }

    /** Each test has its own application and data folder, so the database singletons must not outlive it. */
    public static void closeDatabases() throws Exception {
        for (Class<?> type : new Class<?>[]{DatabaseHelper.class, GpsDatabaseHelper.class}) {
            Field field = type.getDeclaredField("instance");
            field.setAccessible(true);
            SQLiteOpenHelper helper = (SQLiteOpenHelper) field.get(null);
            if (helper != null) {
                helper.close();
            }
            field.set(null, null);
        }
    }
}
