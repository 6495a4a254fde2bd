/*
 * Turns tracking calls into JSON events and hands out one shared JsonBatchCache that batches them.
 * Each report method starts from buildBaseData, which stamps the current time, a request
 * signature, network, model and location, then sets the event kind and serializes the object into
 * an EventEntity whose creation time equals that stamp. buildRequestParams supplies the envelope
 * map the cache wraps around each batch, while buildCustomReport skips the cache and returns a
 * one-event batch directly.
 */
package com.sf.gather.model.json;

import android.graphics.Point;
import android.os.Build;

import com.alibaba.fastjson.JSONObject;
import com.sf.gather.ReportBuilder;
import com.sf.gather.ReportFactory;
import com.sf.gather.config.StatsController;
import com.sf.gather.model.EventBatch;
import com.sf.gather.model.EventEntity;
import com.sf.gather.util.AppInfo;
import com.sf.gather.util.DeviceInfo;
import com.sf.gather.util.HashUtil;
import com.sf.gather.util.NetworkInfo2;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.HashMap;
import java.util.Map;

/**
 * Json Data Model
 */
public class JsonEventFactory implements ReportFactory{

    private final String appVersion;
    private StatsController appConfig;
    /**
     * Created once in the constructor with this factory, so the cache can call buildRequestParams
     * when it flushes; newBuilder returns this same instance every time.
     */
    private ReportBuilder batchCache;

    public JsonEventFactory(StatsController config) {
        appConfig = config;
        appVersion = AppInfo.getAppVersion(appConfig.getContext());
        batchCache = new JsonBatchCache(appConfig.getAppKey(), this);

    }

    @Override
    public ReportBuilder newBuilder() {
        return batchCache;
    }

    /**
     * 构建JsonEventData
     */
    private JsonEventData buildBaseData() {
        JsonEventData data = new JsonEventData();
        long timeStamp = System.currentTimeMillis();
        // The same timeStamp feeds the signature and the stored time, so the two always agree.
        data.b = HashUtil.signRequest(timeStamp, appConfig);
        data.d = appConfig.getCarrier();
        data.e = appConfig.getNetwork();
        data.f = appConfig.getModel();
        data.h = timeStamp;
        // Index 0 and 1 are read without a length check, so getLocation must return at least two
        // values.
        double[] loc = appConfig.getLocation();
        data.z = loc[0];
        data.y = loc[1];
        data.w = NetworkInfo2.getConnectionType(appConfig.getContext());
        data.x = NetworkInfo2.getConnectionDetail(appConfig.getContext());
        return data;
    }


    /**
     * Copies the same device values as fillDeviceParams, but onto the event object; only
     * buildCustomReport uses it, since that report is not wrapped by the cache's request
     * parameters.
     */
    private void fillDeviceInfo(JsonEventData data) {
        data.n = appVersion;
        data.o = "android";
        data.p = "2.2.0";
        data.q = Build.MANUFACTURER;
        data.r = Build.MODEL;
        data.s = "android";
        // The OS version is sent as API level and release joined by a comma, e.g. 30,11.
        data.t = Build.VERSION.SDK_INT + "," + Build.VERSION.RELEASE;
        Point point = DeviceInfo.getScreenSize(appConfig.getContext());
        data.u = point.y;
        data.v = point.x;
    }


    private void fillDeviceParams(Map<String, Object> params) {
        params.put("app_v", appVersion);
        params.put("sdk", "android");
        params.put("sdk_v", "2.2.0");
        params.put("manu", Build.MANUFACTURER);
        params.put("model", Build.MODEL);
        params.put("os", "android");
        params.put("os_v", Build.VERSION.SDK_INT + "," + Build.VERSION.RELEASE);
        Point point = DeviceInfo.getScreenSize(appConfig.getContext());
        params.put("s_h", point.y);
        params.put("s_w", point.x);
    }

    /**
     * 构建请求参数
     */
    public Map<String, Object> buildRequestParams() {
        // Builds the envelope for a cached batch with a fresh time and signature taken at flush
        // time, not at the time of the first event.
        long timeStamp = System.currentTimeMillis();
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("app_id", appConfig.getAppKey());
        params.put("app_key", HashUtil.signRequest(timeStamp, appConfig));
        params.put("platform", "android");
        // uid is filled from the carrier value and device_id from the channel, exactly as
        // StatsController returns them.
        params.put("uid", appConfig.getCarrier());
        params.put("device_id", appConfig.getChannel());
        params.put("time", timeStamp);
        fillDeviceParams(params);
        return params;
    }


    /**
     * App 安装激活事件
     */
    @Override
    public EventEntity buildAppReport(boolean isUpdate) {
        JsonEventData data = buildBaseData();
        if (isUpdate) {
            data.i = "update";
            data.j = "update";
        } else {
            data.i = "install";
            data.j = "install";
        }
        // The event's creation time reuses the stamp set in buildBaseData, keeping batch time
        // ranges aligned with the serialized time.
        return new EventEntity(appConfig.getAppKey(), JSONObject.toJSONString(data), data.h);
    }

    /**
     * Crash 事件
     */
    @Override
    public EventEntity buildErrorReport(boolean isFatal, Throwable exception, String mRef, String mThreadName, String mStatPageName) {
        JsonEventData data = buildBaseData();
        if (isFatal) {
            data.i = "fatal";
        } else {
            data.i = "error";
        }
        data.j = "error";
        data.l = mThreadName;
        data.k = mStatPageName;
        StringWriter sw = new StringWriter();
        // The full stack trace text, including causes printed by printStackTrace, is stored as one
        // string; exception must not be null.
        exception.printStackTrace(new PrintWriter(sw));
        data.A = sw.toString();
        data.B = mRef;

        return new EventEntity(appConfig.getAppKey(), JSONObject.toJSONString(data), data.h);
    }

    /**
     * 构建页面事件
     */
    @Override
    public EventEntity buildPageReport(boolean isAppStart, String mThreadName, String mStatPageName, String mRef, Map<String, String> params) {
        JsonEventData data = buildBaseData();
        if (isAppStart) {
            data.i = "app_start";
        } else {
            data.i = "view_page";
        }
        data.j = "event";
        data.l = mThreadName;
        data.k = mStatPageName;
        data.m = mRef;
        data.putProperties(params);

        return new EventEntity(appConfig.getAppKey(), JSONObject.toJSONString(data), data.h);

    }

    /**
     * 事件统计
     */
    @Override
    public EventEntity buildEventReport(String category, String type, String mThreadName, String mStatPageName, Map<String, String> params) {
        JsonEventData data = buildBaseData();
        data.i = category;
        data.j = type;
        data.l = mThreadName;
        data.k = mStatPageName;
        data.putProperties(params);

        return new EventEntity(appConfig.getAppKey(), JSONObject.toJSONString(data), data.h);

    }

    /**
     * 自定义统计
     */
    @Override
    public EventBatch buildCustomReport(Map<String, String> params) {
        JsonEventData data = buildBaseData();

        data.a = appConfig.getAppKey();
        data.g = appConfig.getChannel();
        data.c = "android";
        data.i = "self_count";
        data.j = "event";
        fillDeviceInfo(data);
        data.putProperties(params);
        // Returned directly rather than through the cache, using the one event time as batch time,
        // start and end, with a count of 1.
        return new EventBatch(appConfig.getAppKey(), data.h, JSONObject.toJSONString(data), batchCache.getBody(), data.h, data.h, 1, 1);
    }

}
