/*
 * Singleton entry point for gathering. init wires together preferences, a storage pipeline with a
 * ReportWriter in front of a ReportStore, an event factory chosen from the server URL, and an HTTP
 * reporter, then reports a first install or an upgrade. The public report and track methods build
 * an EventEntity through the factory and pass it to sendEvent. sendEvent adds it to the current
 * ReportBuilder and hands any finished batch to saveEvent. A partial batch is sent once
 * retryInterval passes with no new events, through message 200 on the looper, or at once by
 * flushEvents. init must run before the report and setter methods, because they use the looper,
 * factory, builder and reporter it creates.
 */
package com.sf.gather;

import android.content.Context;
import android.os.Message;
import android.text.TextUtils;

import com.sf.device.DeviceIdUtil;
import com.sf.gather.db.ReportStore;
import com.sf.gather.db.ReportWriter;
import com.sf.gather.model.EventBatch;
import com.sf.gather.model.EventEntity;
import com.sf.gather.model.json.JsonEventFactory;
import com.sf.gather.model.prob.ProtoEventFactory;
import com.sf.gather.report.HttpReportWorker;
import com.sf.gather.report.ReportConfig;
import com.sf.gather.util.AppInfo;
import com.sf.gather.util.MessageThread;
import com.sf.gather.log.Logger2;

import java.util.Map;

public class SfGather extends com.sf.gather.config.StatsController {

    private boolean enabled2 = false;

    private ReportBuilder reportBuilder;
    private VisitTracker visitTracker;
    private ReportConfig config;
    private ReportStore reportStore;
    /**
     * Quiet period in milliseconds (10 s) before a partial batch is forced out; every new event
     * restarts it, because sendEvent removes any pending 200 message.
     */
    private long retryInterval = 10 * 1000L;

    private SfGather() {
    }

    /**
     * The holder idiom creates the single instance lazily and thread-safely, through JVM class
     * initialization on the first getInstance call.
     */
    private static class SingletonHolder {
        static final SfGather instance = new SfGather();
    }

    public static SfGather getInstance() {
        return SfGather.SingletonHolder.instance;
    }


    /**
     * Same as init, with the device id from DeviceIdUtil passed as the androidId argument.
     */
    public SfGather initWithDefaults(Context context, String serverUrl, String appId, String version) {
        return init(context, serverUrl, appId, version, DeviceIdUtil.getDeviceId(context));
    }

    /**
     * @param serverUrl  http(s)服务器地址
     * @param appId      app名称
     * @param version    app版本号，例如: 1.2.1
     * @param androidId  设备的唯一识别id
     * @return SfGather实例
     */
    public synchronized SfGather init(Context context, String serverUrl, String appId, String version, String androidId) {
        if (TextUtils.isEmpty(serverUrl) || TextUtils.isEmpty(appId)) {
            throw new IllegalArgumentException("serverUrl和appId不能为空");
        }
        this.appKey = appId;
        this.appVersion = version;
        this.context = context.getApplicationContext();
        this.channel = androidId;
        prefs = new GatherPrefs(context, appId);
        loadCounters();

        looper = new MessageThread("Tag.SfGather-" + appId, this);
        reportStore = new ReportStore(context, appId);
        store = new ReportWriter(reportStore);
        store.setListener(this);
        // The factory depends on whether the server URL contains "json_data". setEventFactory also
        // creates the VisitTracker and the ReportBuilder, so this call must come before any
        // trackPage or setLimit call.
        setEventFactory(serverUrl.contains("json_data") ? new JsonEventFactory(this) : new ProtoEventFactory(this));

        config = new ReportConfig();

        config.verifySsl = true;

        // The reporter shares the ReportStore and the factory created above.
        setReporter(new HttpReportWorker(context, appId, reportStore, true, config, serverUrl, eventFactory));

        // Runs last, so the install or upgrade event goes through the factory, builder and store
        // that are now in place.
        checkVersion();

        return this;
    }

    public SfGather installCrashHandler() {
        // The previous handler is captured before it is replaced, so it still runs after the crash
        // has been recorded.
        final Thread.UncaughtExceptionHandler defaultUncaughtExceptionHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread t, Throwable e) {
                Logger2.errorWithThrowable("Tag.SfGather", "fatal error", e);
                sendEvent(eventFactory.buildErrorReport(true, e, "fatal", null, null));
                // Flushed at once so that the crash report does not wait for the delayed 200
                // message, which the dying process may never handle.
                flushEvents();
                if (defaultUncaughtExceptionHandler != null) {
                    defaultUncaughtExceptionHandler.uncaughtException(t, e);
                }
            }

        });
        return this;
    }

    public SfGather checkVersion() {
        String version = AppInfo.getAppVersion(context);
        // Example: on the first run with version 1.2.1, an install report is sent and 1.2.1 is
        // saved, so the check below sees no change. After an update to 1.3.0, first_install is
        // false and 1.2.1 differs from 1.3.0, so one upgrade report is sent and 1.3.0 is saved.
        if (prefs.isFirstInstall()) {
            reportAppState(false);
            prefs.markInstalled(version);
        }

        if (prefs.hasVersionChanged(version)) {
            reportAppState(true);
            prefs.saveAppVersion(version);
        }

        return this;
    }

    /**
     * 上传应用状态
     *
     * @param upgrade true表示应用程序是更新状态，false表示首次安装状态
     * @return SfGather实例
     */
    public SfGather reportAppState(boolean upgrade) {
        sendEvent(eventFactory.buildAppReport(upgrade));
        return this;
    }

    /**
     * 上传异常事件
     *
     * @param caught           true表示捕捉的异常，false表示未捕捉的异常
     * @param throwable        异常对象
     * @param callService      异常调用的接口服务
     * @param pagePosition     异常发生的页面坐标标识
     * @param extraInformation 其他异常需要的信息，例 userId
     * @return SfGather实例
     */
    public SfGather reportError(boolean caught, Throwable throwable, String callService, String pagePosition, String extraInformation) {
        sendEvent(eventFactory.buildErrorReport(caught, throwable, callService, pagePosition, extraInformation));
        return this;
    }

    /**
     * 上传事件
     *
     * @param appListPage 页面坐标标识
     * @param eventId     事件的定制ID号
     * @param pageTitle   页面标题
     * @param extras      扩展参数
     * @return SfGather实例
     */
    public SfGather reportEvent(String appListPage, String eventId, String pageTitle, Map<String, String> extras) {
        sendEvent(eventFactory.buildEventReport(appListPage, "event", eventId, pageTitle, extras));
        return this;
    }

    /**
     * 上传页面访问事件
     *
     * @param pageName        页面名称
     * @param currentVisitUrl 当前访问页面
     * @param extras          其他扩展字段
     * @return SfGather实例
     */
    public SfGather trackPage(String pageName, String currentVisitUrl, Map<String, String> extras) {
        // VisitTracker remembers the previous URL and then calls sendEvent with the page report.
        visitTracker.trackVisit(pageName, currentVisitUrl, extras);
        return this;
    }

    public void sendEvent(EventEntity eventEntity) {
        // While the inherited isEnabled check is false, events are dropped, not kept for later.
        if (isEnabled()) {
            // Removing the pending message first restarts the quiet-period timer on each event.
            looper.removeMessages(200);
            EventBatch batch = reportBuilder.buildWith(eventEntity);
            saveMakeCount();
            // A null batch means the builder is still under its limit; the delayed 200 message
            // later forces the partial batch out through sendStored. Otherwise the full batch is
            // saved right away.
            if (batch == null) {
                looper.sendDelayed(200, retryInterval);
            } else {
                saveEvent(batch);
            }
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        // The base class sees every message first; only what=200 is handled here.
        super.handleMessage(msg);
        switch (msg.what) {
            case 200: {
                sendStored();
                break;
            }
            default:
                break;
        }
        return false;
    }

    private void sendStored() {
        // Forces out the partial batch whatever its size; a null result is skipped.
        EventBatch batch = reportBuilder.build();
        if (batch != null) {
            saveEvent(batch);
        }
    }

    /**
     * 手动汇报被延迟汇报的事件
     */
    @Override
    public void flushEvents() {
        // The builder's partial batch reaches saveEvent before the base class flush runs.
        sendStored();
        super.flushEvents();
    }

    /**
     * 是否启用
     * @param enabled 启用和禁用
     * @return SfGather实例
     */
    public SfGather setEnabled2(boolean enabled) {
        this.enabled2 = enabled;
        return this;
    }

    /**
     * 设置上传事件的策略
     *
     * @param policy 上传策略
     * @param minute 对应策略间隔时间
     * @return SfGather 实例
     */
    public SfGather setUploadPolicy(int policy, int minute) {
        reporter.setUploadPolicy(policy, minute);
        return this;
    }

    public SfGather setFlushInterval(long flushInterval) {
        reporter.setFlushInterval(flushInterval);
        return this;
    }

    @Override
    public void setEventFactory(ReportFactory eventFactory) {
        super.setEventFactory(eventFactory);
        // The tracker is created once and only repointed afterwards, so it keeps its previous URL
        // when the factory changes. The builder is replaced, so a limit set earlier through
        // setLimit must be applied again.
        if (visitTracker == null) {
            visitTracker = new VisitTracker(this, eventFactory);
        } else {
            visitTracker.setFactory(eventFactory);
        }
        reportBuilder = eventFactory.newBuilder();
    }

    public SfGather setLimit(int limit) {
        // Affects only the current builder, which setEventFactory replaces.
        reportBuilder.setLimit(limit);
        return this;
    }

    public SfGather setLogEnabled(boolean enabled) {
        reporter.setLogEnabled(enabled);
        return this;
    }

    @Override
    public Context getContext() {
        return context;
    }

}
