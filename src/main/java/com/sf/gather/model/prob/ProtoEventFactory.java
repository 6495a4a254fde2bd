/*
 * Produces protobuf tracking events, each Base64-encoded into an EventEntity, and shares a single
 * ProtoBatchCache that merges them into Messages batches. Every report method starts from
 * buildBaseMessage, which stamps the current time with a matching signature plus network and
 * location, then sets event id and type before encoding. newBatchBuilder makes the batch envelope
 * and is called by the cache at the start of each batch and by buildCustomReport, which returns a
 * one-message batch without going through the cache. encodeBase64 and decodeBase64 are the paired
 * conversion used between events and the cache.
 */
package com.sf.gather.model.prob;

import android.graphics.Point;
import android.os.Build;
import android.text.TextUtils;
import android.util.Base64;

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
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

/**
 * record
 */
public class ProtoEventFactory implements ReportFactory {

    /**
     * Holds the app version from AppInfo, read once at construction and copied into every batch
     * envelope.
     */
    private final String appSign;
    private StatsController appConfig;
    private ReportBuilder batchCache;

    public ProtoEventFactory(StatsController appConfig) {
        this.appConfig = appConfig;
        appSign = AppInfo.getAppVersion(appConfig.getContext());
        // The cache keeps this factory so it can call newBatchBuilder when a new batch starts.
        batchCache = new ProtoBatchCache(appConfig.getAppKey(), this);

    }

    @Override
    public ReportBuilder newBuilder() {
        return batchCache;
    }

    /**
     * 构建基本信息
     */
    private MessageOuterClass.Message.MessageBuilder buildBaseMessage() {
        MessageOuterClass.Message.MessageBuilder info = MessageOuterClass.Message.newBuilder();
        // One timestamp feeds both the signature and the time field, and builder.getTime later
        // becomes the event's creation time.
        long timeStamp = System.currentTimeMillis();
        info.setAppKey(HashUtil.signRequest(timeStamp, appConfig));
        String carrier = appConfig.getCarrier();
        // Carrier, model and network are only set when non-empty; null or empty values leave the
        // field unset.
        if (!TextUtils.isEmpty(carrier)) {
            info.setUid(carrier);
        }
        String model = appConfig.getModel();
        if (!TextUtils.isEmpty(model)) {
            info.setModel(model);
        }
        String network = appConfig.getNetwork();
        if (!TextUtils.isEmpty(network)) {
            info.setNetwork(network);
        }
        info.setTime(timeStamp);

        // Latitude is read from index 0 and longitude from index 1, so getLocation must return at
        // least two values.
        double[] loc = appConfig.getLocation();
        info.setLatitude(loc[0]);
        info.setLongitude(loc[1]);
        info.setConnectionType(NetworkInfo2.getConnectionType(appConfig.getContext()));
        info.setConnectionDetail(NetworkInfo2.getConnectionDetail(appConfig.getContext()));

        return info;
    }


    /**
     * Fills the envelope's device fields; the screen comes from DeviceInfo.getScreenSize, height
     * from y and width from x.
     */
    private void fillDevice(MessageOuterClass.Messages.MessagesBuilder batchInfo) {
        batchInfo.setAppVersion(appSign);
        batchInfo.setSdk("android");
        batchInfo.setSdkVersion("2.2.0");
        batchInfo.setManufacturer(Build.MANUFACTURER);
        batchInfo.setModel(Build.MODEL);
        batchInfo.setOs("android");
        batchInfo.setOsVersion(Build.VERSION.SDK_INT + "," + Build.VERSION.RELEASE);
        Point point = DeviceInfo.getScreenSize(appConfig.getContext());
        batchInfo.setScreenHeight(point.y);
        batchInfo.setScreenWidth(point.x);
    }

    /**
     * App 安装激活事件
     */
    @Override
    public EventEntity buildAppReport(boolean isUpdate) {
        MessageOuterClass.Message.MessageBuilder builder = buildBaseMessage();
        if (isUpdate) {
            builder.setEventId("update");
            builder.setType("update");
        } else {
            builder.setEventId("install");
            builder.setType("install");
        }

        // The time passed on is the one set in buildBaseMessage, so the entity's creation time
        // matches the encoded message.
        return new EventEntity(appConfig.getAppKey(), encodeBase64(builder.build()), builder.getTime());
    }

    /**
     * Build
     */
    @Override
    public EventEntity buildErrorReport(boolean isFatal, Throwable exception, String mRef, String mThreadName, String mStatPageName) {
        MessageOuterClass.Message.MessageBuilder builder = buildBaseMessage();
        if (isFatal) {
            builder.setEventId("fatal");
        } else {
            builder.setEventId("error");
        }
        builder.setType("error");
        if (!TextUtils.isEmpty(mThreadName)) {
            builder.setThreadName(mThreadName);
        }
        if (!TextUtils.isEmpty(mStatPageName)) {
            builder.setPageName(mStatPageName);
        }

        StringWriter sw = new StringWriter();
        // Prints the whole trace, causes included, into a string; exception must not be null or
        // this throws before any event is built.
        exception.printStackTrace(new PrintWriter(sw));
        String exceptionInfo = sw.toString();
        if (!TextUtils.isEmpty(exceptionInfo)) {
            builder.setStackTrace(exceptionInfo);
        }
        if (!TextUtils.isEmpty(mRef)) {
            builder.setErrorRef(mRef);
        }
        return new EventEntity(appConfig.getAppKey(), encodeBase64(builder.build()), builder.getTime());
    }


    @Override
    public EventEntity buildPageReport(boolean isAppStart, String mThreadName, String mStatPageName, String mRef, Map<String, String> params) {
        MessageOuterClass.Message.MessageBuilder builder = buildBaseMessage();
        if (isAppStart) {
            builder.setEventId("app_start");
        } else {
            builder.setEventId("view_page");
        }
        builder.setType("event");
        if (!TextUtils.isEmpty(mThreadName)) {
            builder.setThreadName(mThreadName);
        }
        if (!TextUtils.isEmpty(mStatPageName)) {
            builder.setPageName(mStatPageName);
        }
        if (!TextUtils.isEmpty(mRef)) {
            builder.setRef(mRef);
        }
        // Properties with an empty key or value are skipped; e.g. {page=home, ref=} adds only
        // page.
        if (params != null && !params.isEmpty()) {
            Set<String> keys = params.keySet();
            for (String key : keys) {
                String value = params.get(key);
                if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
                    builder.putProperty(key, value);
                }
            }
        }
        return new EventEntity(appConfig.getAppKey(), encodeBase64(builder.build()), builder.getTime());
    }

    @Override
    public EventEntity buildEventReport(String category, String type, String mThreadName, String mStatPageName, Map<String, String> params) {
        MessageOuterClass.Message.MessageBuilder builder = buildBaseMessage();
        builder.setEventId(category);
        builder.setType(type);
        if (!TextUtils.isEmpty(mThreadName)) {
            builder.setThreadName(mThreadName);
        }
        if (!TextUtils.isEmpty(mStatPageName)) {
            builder.setPageName(mStatPageName);
        }
        if (params != null && !params.isEmpty()) {
            Set<String> keys = params.keySet();
            for (String key : keys) {
                String value = params.get(key);
                if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
                    builder.putProperty(key, value);
                }
            }
        }
        MessageOuterClass.Message message = builder.build();
        return new EventEntity(appConfig.getAppKey(), encodeBase64(message), builder.getTime());
    }


    /**
     * 自定义统计
     */
    @Override
    public EventBatch buildCustomReport(Map<String, String> params) {
        MessageOuterClass.Message.MessageBuilder builder = buildBaseMessage();
        builder.setEventId("self_count");
        builder.setType("event");
        long ts = builder.getTime();
        // Unlike the page and event reports, every entry is copied as is, with no filtering of
        // empty keys or values.
        Set<Entry<String, String>> entry = params.entrySet();
        for (Entry<String, String> keyValue : entry) {
            builder.putProperty(keyValue.getKey(), keyValue.getValue());
        }
        MessageOuterClass.Message message = builder.build();

        // The single message is wrapped in its own envelope, built the same way the cache starts a
        // batch.
        MessageOuterClass.Messages.MessagesBuilder batchInfo = newBatchBuilder();
        batchInfo.setEventId("batch");
        batchInfo.setType("batch");
        batchInfo.addMessage(message);
        MessageOuterClass.Messages messages = batchInfo.build();
        // The one message time serves as batch time, start and end, with a count of 1.
        return new EventBatch(appConfig.getAppKey(), ts, encodeBase64(messages), batchCache.getBody(), ts, ts, 1, 1);
    }


    /**
     * Creates a batch envelope with the app key as app id, a fresh signature and time, the carrier
     * as uid when non-empty, the channel as device id, and the device fields from fillDevice.
     */
    public MessageOuterClass.Messages.MessagesBuilder newBatchBuilder() {
        MessageOuterClass.Messages.MessagesBuilder info = MessageOuterClass.Messages.newBuilder();
        long ts = System.currentTimeMillis();
        info.setAppId(appConfig.getAppKey());
        info.setAppKey(HashUtil.signRequest(ts, appConfig));
        info.setPlatform("android");
        String carrier = appConfig.getCarrier();
        if (!TextUtils.isEmpty(carrier)) {
            info.setUid(carrier);
        }
        info.setDeviceId(appConfig.getChannel());
        info.setTime(ts);
        fillDevice(info);
        return info;
    }

    public static String encodeBase64(com.google.protobuf.MessageLite msg) {
        // Base64.DEFAULT inserts line breaks in long output; decodeBase64 uses the same flag, so
        // values round-trip between factory and cache.
        return Base64.encodeToString(msg.toByteArray(), Base64.DEFAULT);
    }

    public static byte[] decodeBase64(String data) {
        return Base64.decode(data, Base64.DEFAULT);
    }
}
