/*
 * Builds a JSON snapshot of app, device, user and network state and posts it to
 * Config.reportTagUrl on the shared AppUpdater executor. The payload is built once, on the calling
 * thread. A ReportTask then resends that same string until the server replies with success true.
 * User id, channel and location come from UpdatePreferences at build time.
 */
package com.sf.appupdater.report;

import android.content.Context;
import android.text.TextUtils;

import com.sf.appupdater.AppUpdater;
import com.sf.appupdater.Config;
import com.sf.appupdater.download.UpdatePreferences;
import com.sf.appupdater.download.http.HttpClient;
import com.sf.appupdater.util.AppInfo;
import com.sf.device.DeviceIdUtil;
import com.sf.appupdater.util.DeviceUtils;
import com.sf.appupdater.util.Logger2;
import com.sf.appupdater.util.NetworkUtils;

import java.util.concurrent.ExecutorService;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class DataReporter {
    private static final MediaType JSON_MEDIA_TYPE = MediaType.parse("application/json; charset=utf-8");
    private String appKey;
    private String appCode;
    private Context context;
    private ExecutorService executor;
    private UpdatePreferences identity;

    /**
     * Keeps the application context so a long-lived reporter does not hold an Activity. The
     * executor is read from AppUpdater once here, and every report call uses that same executor.
     */
    public DataReporter(Context context, String appKey, String appCode) {
        this.context = context.getApplicationContext();
        this.appKey = appKey;
        this.appCode = appCode;
        executor = AppUpdater.getInstance().getExecutor();
        identity = new UpdatePreferences(this.context);
    }

    /**
     * The payload is built before the task is queued, so the snapshot reflects the moment of the
     * call. Only the network posting runs on the executor.
     */
    public void report() {
        executor.execute(new ReportTask(context, buildPayload()));
    }

    /**
     * Posts the report and retries every 15 seconds until the server answers with success.
     */
    private static class ReportTask implements Runnable {
        private Context context;
        private String payload;

        ReportTask(Context context, String payload) {
            this.context = context;
            this.payload = payload;
        }

        @Override
        public void run() {
            // Body, request and call are rebuilt on every pass because an OkHttp Call can be
            // executed only once. The loop leaves only through the break on success, so one
            // executor thread stays occupied until then.
            while (true) {
                Logger2.debug("Tag.AppUpdater", "data report content=" + payload);
                RequestBody body = RequestBody.create(JSON_MEDIA_TYPE, payload);
                Request request = new Request.Builder()
                        .url(Config.reportTagUrl)
                        .post(body)
                        .build();
                Call call = HttpClient.getInstance(context)
                        .getClient()
                        .newCall(request);
                try {
                    Response response = call.execute();
                    if (response.isSuccessful()) {
                        // string() reads the body and closes it. An empty body or success false
                        // falls through to the retry below.
                        String json = response.body().string();
                        Logger2.debug("Tag.AppUpdater", "data report response=" + json);
                        if (!TextUtils.isEmpty(json)) {
                            JSONObject obj = new JSONObject(json);
                            // getBoolean throws JSONException when the key is missing or not a
                            // boolean, and the catch treats that like any other failure.
                            if (obj.getBoolean("success")) {
                                break;
                            }
                        }
                    } else {
                        // A non-2xx response is closed here because its body is never read.
                        response.close();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                Logger2.warn("Tag.AppUpdater", "data report failed");
                // Waits 15000 ms before the next attempt. An interrupt during the wait is
                // swallowed by sleep, and the loop continues.
                sleep(15000);
            }
        }

    }

    /**
     * Catching InterruptedException clears the thread's interrupt status, so callers cannot tell
     * that the pause was cut short.
     */
    private static void sleep(long time) {
        try {
            Thread.sleep(time);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    /**
     * A JSONException stops the chain at the failing put and keeps the fields added so far.
     * toString still returns that partial object.
     */
    private String buildPayload() {
        JSONObject payload = new JSONObject();
        try {
            payload
                    .put("appKey", appKey)
                    .put("appCode", appCode)
                    .put("appId", context.getPackageName())
                    .put("deviceId", DeviceIdUtil.getDeviceId(context))
                    .put("userId", identity.getUserId())
                    .put("versionCode", AppInfo.getVersionCode(context))
                    .put("versionName", AppInfo.getVersionName(context))
                    .put("os", 0)
                    .put("osVersion", DeviceUtils.getOsVersion())
                    .put("manufacture", DeviceUtils.getManufacturer())
                    .put("model", DeviceUtils.getModel())
                    .put("channel", identity.getChannel())
                    .put("location", identity.getLocation())
                    .put("totalDisk", DeviceUtils.getExternalTotalBytes())
                    .put("freeDisk", DeviceUtils.getExternalAvailableBytes())
                    .put("totalMemory", DeviceUtils.getTotalMemory(context))
                    .put("freeMemory", DeviceUtils.getAvailableMemory(context))
                    .put("heapSize", AppInfo.getMemoryClass(context))
                    .put("freeHeapSize", AppInfo.getFreeMemory())
                    .put("allocatedHeapSize", AppInfo.getUsedMemory())
                    .put("networkType", NetworkUtils.getNetworkType(context))
                    .put("carrier", NetworkUtils.getCarrier(context));
            // Uses the live signal strength when NetworkUtils can supply one, otherwise the level
            // stored by AppUpdater.
            if (NetworkUtils.hasSignalStrength(context)) {
                payload.put("strength", NetworkUtils.getSignalStrength(context));
            } else {
                payload.put("strength", AppUpdater.getInstance().getSignalLevel());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return payload.toString();
    }

}
