/*
 * Collects event batches, hands them to a ReportWriter queue and asks the current ReportWorker to
 * start uploading after each save and each flush. It also listens to both objects: flush callbacks
 * and report callbacks update four AtomicInteger totals that are written to GatherPrefs, so the
 * totals persist across runs. loadCounters must run after prefs and context are set and before any
 * save or callback, because the counters are null until then. Once per countInterval, a normal
 * report also enqueues a self-statistics batch built by the ReportFactory.
 */
package com.sf.gather.config;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.sf.gather.GatherPrefs;
import com.sf.gather.ReportFactory;
import com.sf.gather.db.ReportWriter;
import com.sf.gather.log.Logger2;
import com.sf.gather.model.EventBatch;
import com.sf.gather.report.ReportWorker;
import com.sf.gather.util.DeviceInfo;
import com.sf.gather.util.MessageThread;

import java.util.HashMap;
import java.util.concurrent.atomic.AtomicInteger;

public class StatsController implements Handler.Callback, ReportWriter.FlushListener,
        ReportWorker.ReportListener {

    protected boolean enabled = true;
    protected GatherPrefs prefs;
    protected String appKey;

    protected Context context;

    protected String appVersion;
    protected String channel;
    private double latitude = -1;
    private double longitude = -1;
    private String carrier = null;

    private String network = null;
    private String model = null;
    protected boolean autoReport = true;

    /**
     * Default is 24*60*60*1000 = 86,400,000 ms (one day); this boxed Long is also the lock object
     * in onNormalReported.
     */
    protected Long countInterval = 24 * 60 * 60 * 1000L;
    private long lastCountTime; // 毫秒

    /**
     * These counters stay null until loadCounters runs, and each one is persisted under the
     * matching "total_*" pref key.
     */
    protected AtomicInteger makeCount;    // 生成多少包数据
    protected AtomicInteger saveCount;    // 入库多少条
    protected AtomicInteger reportNormalCount;   // 上报多少条
    protected AtomicInteger reportAbnormalCount;

    protected ReportFactory eventFactory;

    protected MessageThread looper;
    protected ReportWorker reporter;
    protected ReportWriter store;


    protected StatsController() {
    }

    public void setEventFactory(ReportFactory eventFactory) {
        this.eventFactory = eventFactory;
    }


    public Context getContext() {
        return context;
    }


    public String getChannel() {
        return channel;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public String getCarrier() {
        return carrier;
    }

    public String getModel() {
        return model;
    }

    public String getNetwork() {
        return network;
    }

    /**
     * Reads the totals back from prefs; when "self_count_last_time" is missing it defaults to now,
     * so the first self-count event comes a full interval later. The saved location is a "lat,lng"
     * string, e.g. "31.2,121.5" gives latitude 31.2 and longitude 121.5.
     */
    protected void loadCounters() {
        makeCount = new AtomicInteger(prefs.getInt("total_make_event"));
        saveCount = new AtomicInteger(prefs.getInt("total_save_event"));
        reportNormalCount = new AtomicInteger(prefs.getInt("total_report_normal_event"));
        reportAbnormalCount = new AtomicInteger(prefs.getInt("total_report_abnormal_event"));
        lastCountTime = prefs.getLong("self_count_last_time", System.currentTimeMillis());

        double[] loc = {-1, -1};
        String lastLocation = prefs.getLocation();
        // An empty string or "-1,-1" means no fix was saved, so the device's last known location
        // is used instead.
        if (!TextUtils.isEmpty(lastLocation) && !"-1,-1".equals(lastLocation)) {
            String[] arr = lastLocation.split(",");
            if (arr.length != 2) {
                loc = DeviceInfo.getLastLocation(context);
            } else {
                for (int i = 0; i < arr.length; i++) {
                    try {
                        // A part that fails to parse keeps -1, while the other part can still be
                        // set.
                        loc[i] = Double.valueOf(arr[i]);
                    } catch (Exception e) {
                        Logger2.errorWithThrowable("Gather", "", e);
                    }
                }
            }
        } else {
            loc = DeviceInfo.getLastLocation(context);
        }
        latitude = loc[0];
        longitude = loc[1];
    }


    /**
     * Detaches this controller from the previous reporter so that only the current one calls back;
     * switchReport must be non-null.
     */
    public void setReporter(ReportWorker switchReport) {
        if (this.reporter != null) {
            this.reporter.setListener(null);
        }

        this.reporter = switchReport;
        this.reporter.setListener(this);
    }

    public String getAppKey() {
        return appKey;
    }

    public double[] getLocation() {
        return new double[]{latitude, longitude};
    }

    protected void saveMakeCount() {
        // Increments first, then stores the new total.
        prefs.putInt("total_make_event", makeCount.incrementAndGet());
    }

    public void saveEvent(EventBatch ev) {
        // While disabled, batches are dropped and not queued.
        if (!enabled) {
            return;
        }

        store.enqueue(ev);

        if (reporter != null) {
            Logger2.debug("Gather", "save-tryReport");
            reporter.startReport();
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Message 1 flushes the writer; returning false lets the Handler's own handleMessage run
        // as well.
        switch (msg.what) {
            case 1:
                store.flushAll();
                break;
        }
        return false;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void flushEvents() {
        store.flushAll();
    }

    @Override
    public void onFlushed(int count) {
        // Adds the flushed row count to the running total, then retries reporting because new rows
        // are now stored.
        prefs.putInt("total_save_event", saveCount.addAndGet(count));
        if (reporter != null) {
            Logger2.debug("Gather", "onEventSaveToDb-tryReport");
            reporter.startReport();
        }
    }

    @Override
    public void onNormalReported(int count, long smallestCreateTs) {
        int countAll = reportNormalCount.addAndGet(count);

        prefs.putInt("total_report_normal_event", countAll);

        // 每隔 countInterval 生成一条自身统计事件
        synchronized (countInterval) {
            // Example: with lastCountTime 0 and the default interval, a smallestCreateTs of
            // 86,400,001 triggers the event, but 86,400,000 does not.
            if (smallestCreateTs - lastCountTime > countInterval) {
                if (eventFactory != null) {
                    HashMap<String, String> values = new HashMap<>(4);
                    values.put("total_make_event", makeCount.toString());
                    values.put("total_save_event", saveCount.toString());
                    values.put("total_report_normal_event", reportNormalCount.toString());
                    values.put("total_report_abnormal_event", reportAbnormalCount.toString());
                    values.put("self_count_last_time", Long.toString(smallestCreateTs));
                    EventBatch evb = eventFactory.buildCustomReport(values);
                    store.enqueue(evb);
                }
                // The window restarts even when no factory is set, so no stats event is built for
                // that interval.
                lastCountTime = smallestCreateTs;
                prefs.putLong("self_count_last_time", lastCountTime);
            }
        }
    }

    @Override
    public void onAbnormalReported(int count, long smallestCreateTs) {
        // An abnormal report moves the window start without emitting a stats event.
        lastCountTime = smallestCreateTs;
        prefs.putLong("self_count_last_time", lastCountTime);

        prefs.putInt("total_report_abnormal_event", reportAbnormalCount.addAndGet(count));
    }
}
