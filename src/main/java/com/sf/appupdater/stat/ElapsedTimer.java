/*
 * Measures wall-clock time since construction and converts the millisecond difference into the
 * chosen unit. With SECONDS, 2500 ms elapsed yields 2, because convert truncates.
 */
package com.sf.appupdater.stat;

import java.util.concurrent.TimeUnit;

public class ElapsedTimer {
    private TimeUnit unit;
    private long startTime;

    public ElapsedTimer() {
        this(TimeUnit.MILLISECONDS);
    }

    public ElapsedTimer(TimeUnit unit) {
        this.unit = unit;
        startTime = System.currentTimeMillis();
    }

    public long elapsed() {
        return unit.convert(System.currentTimeMillis() - startTime, TimeUnit.MILLISECONDS);
    }
}
