/*
 * Sends stored events to the server in batches. It skips the run when the network is down,
 * otherwise loads up to one batch, wraps it in a JSON envelope with app and device identifiers,
 * and deletes it once the upload succeeds. Each run sends at most one batch, and later runs drain
 * the rest.
 */
package com.sf.appupdater.stat;

import android.text.TextUtils;

import com.sf.appupdater.AppUpdater;
import com.sf.appupdater.event.StoredEvent;
import com.sf.device.DeviceIdUtil;
import com.sf.appupdater.util.Logger2;
import com.sf.appupdater.util.NetworkUtils;
import com.sf.appupdater.util.ThreadUtils;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UploadTask implements Runnable {
    private StatService statService;
    private boolean force;

    UploadTask(StatService statService) {
        this(statService, true);
    }

    UploadTask(StatService statService, boolean force) {
        this.statService = statService;
        this.force = force;
    }

    @Override
    public void run() {
        Logger2.debug("Tag.AppUpdater", "upload task run, thread name=" + Thread.currentThread().getName() + ", id=" + Thread.currentThread().getId());
        if (!NetworkUtils.isNetworkAvailable(statService.getContext())) {
            Logger2.warn("Tag.AppUpdater", "网络不可用");
            return;
        }
        uploadPending();
    }

    /**
     * Uploads one batch, retrying up to 5 times; the batch is deleted after a successful upload.
     */
    private void uploadPending() {
        // Locking on the class serializes uploads across all UploadTask instances, so two runs
        // cannot load and send the same batch.
        synchronized (UploadTask.class) {
            EventQueue<StoredEvent> queue = statService.getQueue();
            Uploader<String> uploader = statService.getUploader();
            int batchSize = statService.getBatchSize();
            int retryCount = 0;
            // Each failure reloads the batch and waits through ThreadUtils.sleep(10 * 1000L).
            // After the fifth failure the events stay stored for a later run.
            while (retryCount < 5) {
                List<StoredEvent> sourceData = queue.load(batchSize);
                // A null or empty load means nothing is pending and ends the run.
                if (sourceData != null) {
                    if (sourceData.size() != 0) {
                        try {
                            String targetData = buildPayload(sourceData);
                            if (uploader.upload(targetData)) {
                                queue.delete(sourceData);
                                Logger2.debug("Tag.AppUpdater", "剩余数据条数：" + queue.count());
                                return;
                            } else {
                                retryCount++;
                                ThreadUtils.sleep(10 * 1000L);
                            }
                        } catch (JSONException e) {
                            Logger2.debug("Tag.AppUpdater", "上传数据格式错误", e);
                            queue.delete(sourceData);
                            return;
                        }
                    } else {
                        return;
                    }
                } else {
                    return;
                }
            }
        }
    }
    /**
     * Each stored string is parsed again into a JSONObject so that events nest as objects in the
     * events array, not as quoted strings. Empty strings are skipped.
     */
    private String buildPayload(List<StoredEvent> sourceData) throws JSONException {
        JSONObject payload = new JSONObject();
        JSONArray holder = new JSONArray();
        for (StoredEvent e : sourceData) {
            String data = e.getData();
            if (!TextUtils.isEmpty(data)) {
                holder.put(new JSONObject(data));
            }
        }
        payload.put("appCode", AppUpdater.getInstance().getAppCode())
                .put("appKey", AppUpdater.getInstance().getAppKey())
                .put("deviceId", DeviceIdUtil.getDeviceId(statService.getContext()))
                .put("os", 0)
                .put("events", holder);
        return payload.toString();
    }
}
