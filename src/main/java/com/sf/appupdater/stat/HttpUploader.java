/*
 * Posts one JSON string to Config.reportEventUrl with the given OkHttp client. It reports success
 * only when the server returns a non-empty body whose success field is true. Every failure is
 * logged and returned as false instead of thrown, which leaves retries to the caller.
 */
package com.sf.appupdater.stat;

import android.text.TextUtils;

import com.sf.appupdater.Config;
import com.sf.appupdater.util.Logger2;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONObject;

public class HttpUploader implements Uploader<String> {
    private OkHttpClient client;

    HttpUploader(OkHttpClient client) {
        this.client = client;
    }
    @Override
    public boolean upload(String data) {
        // Null or empty data is never sent and yields false.
        if (!TextUtils.isEmpty(data)) {
            Logger2.debug("Tag.AppUpdater", "【数据上报】 data=" + data);

            MediaType jsonType = MediaType.parse("application/json; charset=utf-8");
            RequestBody body = RequestBody.create(jsonType, data);
            Request request = new Request.Builder()
                    .url(Config.reportEventUrl)
                    .post(body)
                    .build();
            Call call = client.newCall(request);

            try {
                Response response = call.execute();
                if (response.isSuccessful()) {
                    String json = response.body().string();
                    if (!TextUtils.isEmpty(json)) {
                        JSONObject obj = new JSONObject(json);
                        // A reply with success false leaves this branch, reaches the generic
                        // failure log below and returns false.
                        if (obj.getBoolean("success")) {
                            Logger2.debug("Tag.AppUpdater", "【数据上报】 数据上报成功");
                            return true;
                        }
                    } else {
                        Logger2.error("Tag.AppUpdater", "【数据上报】 数据上报失败, 响应数据为空");
                        return false;
                    }
                } else {
                    Logger2.error("Tag.AppUpdater", "【数据上报】 数据上报失败, http status code=" + response.code());
                    // Closes an unsuccessful response because its body is never read.
                    response.close();
                    return false;
                }
            } catch (Exception e) {
                Logger2.error("Tag.AppUpdater", "【数据上报】 数据上报失败, data" + data, e);
            }
            Logger2.error("Tag.AppUpdater", "【数据上报】 数据上报失败");
        }
        return false;
    }

}
