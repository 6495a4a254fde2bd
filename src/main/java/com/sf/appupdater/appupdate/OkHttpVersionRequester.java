/*
 * Posts the request body as UTF-8 JSON to the check URL with OkHttp and reports the outcome
 * through UpdateCheckCallback. onCheckSuccess fires only for an HTTP success whose body is
 * non-empty JSON with a true "success" field. Every other outcome, including network and JSON
 * errors, ends in onCheckFailure. Both callbacks run on OkHttp's callback thread.
 */
package com.sf.appupdater.appupdate;

import android.text.TextUtils;

import com.sf.appupdater.util.Logger2;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class OkHttpVersionRequester implements VersionRequester {
    private OkHttpClient client;

    public OkHttpVersionRequester(OkHttpClient client) {
        this.client = client;
    }

    @Override
    public void request(final UpdateCheckCallback callback, String url, byte[] body) {
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), body);
        Request request = new Request.Builder()
                .url(url)
                .post(requestBody)
                .build();

        client.newCall(request).enqueue(new Callback() {

            @Override
            public void onFailure(Call call, IOException e) {
                callback.onCheckFailure();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String json = null;
                if(response.isSuccessful()) {
                    json = response.body().string();
                    Logger2.debug("Tag.AppUpdater", "version check response=" + json);

                    if(!TextUtils.isEmpty(json)) {
                        try {
                            JSONObject object = new JSONObject(json);
                            // getBoolean throws JSONException when "success" is missing or not
                            // boolean, which leads to the failure path; a false value leads there
                            // too.
                            if(object.getBoolean("success")) {
                                callback.onCheckSuccess(json);
                                return;
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                } else {
                    // A non-success body is closed unread so the connection is released; in the
                    // success branch, string() consumes and closes it.
                    response.body().close();
                }

                Logger2.warn("Tag.AppUpdater", "version check failed");
                callback.onCheckFailure();
            }
        });
    }
}
