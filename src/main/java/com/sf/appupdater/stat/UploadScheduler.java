/*
 * Runs every upload on one scheduler thread, so periodic uploads and uploads triggered by flush
 * never overlap.
 */
package com.sf.appupdater.stat;

import com.sf.appupdater.download.NamedThreadFactory;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class UploadScheduler {
    private StatService statService;

    private ScheduledExecutorService scheduler;

    UploadScheduler(StatService statService) {
        this.statService = statService;
        this.scheduler = createScheduler();
    }

    void start() {
        // The first run comes 10 seconds after start, and each later run 90 seconds after the
        // previous one finishes. Repetition stops if a run throws.
        scheduler.scheduleWithFixedDelay(new UploadTask(statService), 10, 90, TimeUnit.SECONDS);
    }

    void execute(Runnable runnable) {
        scheduler.execute(runnable);
    }

    private ScheduledExecutorService createScheduler() {
        return Executors.newSingleThreadScheduledExecutor(new NamedThreadFactory("StatService-Scheduler"));
    }
}
