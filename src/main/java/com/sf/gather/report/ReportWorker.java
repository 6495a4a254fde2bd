/*
 * Base class for a reporting loop that runs on its own MessageThread, which calls back into
 * handleMessage. Subclasses supply startReport, doReport and shouldContinue. Message 1 runs one
 * report and, while shouldContinue holds, schedules itself again. An optional hour window lets
 * subclasses restrict uploads to part of the day, and the ReportListener receives normal and
 * abnormal report counts.
 */
package com.sf.gather.report;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.sf.gather.db.ReportStore;
import com.sf.gather.log.Logger2;
import com.sf.gather.util.MessageThread;

import java.util.Calendar;

public abstract class ReportWorker implements Handler.Callback {

    protected String appId;
    protected ReportStore config;
    private boolean reportEnabled;
    protected boolean started;
    protected MessageThread looper;
    protected ReportListener listener;
    protected Context context;

    /**
     * Delays are in milliseconds: 30 s between runs by default, and a 30 min cap kept for
     * subclasses.
     */
    protected long intervalMs = 30 * 1000;
    protected long currentDelay = 0;
    protected long maxDelayMs = 30 * 60 * 1000;
    /**
     * Hours range over 0-23; both default to 0, and equal hours mean there is no window.
     */
    private int startHour;
    private int endHour;

    public ReportWorker(Context context, String appId, ReportStore config, boolean doReport) {
        this.context = context;
        this.appId = appId;
        this.config = config;
        this.reportEnabled = doReport;
        // The thread is named after appId and uses this worker as its message callback.
        this.looper = new MessageThread("ReportWorker-" + appId, this);
    }

    public void setReportWindow(int startHour, int endHour) {
        this.startHour = startHour;
        this.endHour = endHour;
    }

    public void setListener(ReportListener listener) {
        this.listener = listener;
    }

    public void setReportEnabled(boolean reportEnabled) {
        this.reportEnabled = reportEnabled;
    }

    public void setIntervalMs(long interval) {
        this.intervalMs = interval;
    }

    /**
     * Reports every given number of minutes, whichever the policy.
     */
    public void setUploadPolicy(int policy, int minute) {
        // Multiplies as long, e.g. 5 minutes gives 300,000 ms.
        setIntervalMs(minute * 60 * 1000L);
    }

    public void setFlushInterval(long flushInterval) {
        setIntervalMs(flushInterval);
    }

    public void setLogEnabled(boolean enabled) {
        // This sets a static flag, so it affects all Logger2 output, not just this worker.
        Logger2.enabled = enabled;
    }

    public abstract void startReport();

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case 1:
                Logger2.debug("ReportWorker", "doReportInner=" + reportEnabled + "; appId=" + appId);
                // While reporting is disabled, no report runs and nothing is rescheduled, so the
                // loop stops until message 1 is sent again.
                if (reportEnabled) {
                    doReport();

                    if (shouldContinue()) {
                        // The next run waits intervalMs plus any extra delay, e.g. 30,000 + 0 ms
                        // with the defaults.
                        looper.sendDelayed(1, intervalMs + currentDelay);
                    }
                }
                break;
        }

        return false;
    }

    protected abstract void doReport();

    protected abstract boolean shouldContinue();

    protected boolean inReportWindow() {
        boolean rt = true;
        // Example: with a window of 9-18, hour 18 is inside and 19 is not, because both ends
        // count.
        if (isHourValid(startHour) && isHourValid(endHour) && startHour != endHour) {
            int curHour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
            if (startHour < endHour) {
                rt = isHourBetween(startHour, endHour, curHour);
            } else { // start > end
                // 22:00-8:00
                rt = isHourBetween(startHour, 23, curHour) || isHourBetween(0, endHour, curHour);
            }
        }
        return rt;
    }

    private boolean isHourValid(int hour) {
        return isHourBetween(0, 23, hour);
    }

    private boolean isHourBetween(int start, int end, int cur) {
        return (start <= cur && cur <= end);
    }

    public interface ReportListener {
        void onNormalReported(int total, long smallestCreateTs);

        void onAbnormalReported(int total, long smallestCreateTs);
    }
}
