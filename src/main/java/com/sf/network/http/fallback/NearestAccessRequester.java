/*
 * Asks the server for a nearby access host given a longitude and latitude, and reports the answer
 * through NearestAccessCallback. requestNearestAccess builds an HttpListener that turns each
 * response into one callback call, and postRequest sends a JSON POST to the fallback manager's
 * current base URI plus endpointPath. A reply is accepted only when success is true and
 * obj.http_host is non-blank; every other outcome, including malformed JSON and transport
 * failures, goes to onError.
 */
package com.sf.network.http.fallback;

import android.content.Context;
import android.util.Log;

import com.sf.network.http.CacheableHttpTask;
import com.sf.network.http.HttpListener;
import com.sf.network.http.HttpTaskManager;
import com.sf.network.http.engine.HttpEngine;
import com.sf.network.http.engine.HttpNet;

import java.util.HashMap;

import org.json.JSONObject;

public class NearestAccessRequester {

    private static final boolean DEBUG = HttpEngine.DEBUG;

    private Context context;

    private String endpointPath;

    /**
     * Every callback call is guarded, so a null callback just discards the result.
     */
    public void requestNearestAccess(double lng, double lat, NearestAccessCallback callback) {
        postRequest(context, lng, lat, new HttpListener() {
            @Override
            public boolean onSuccess(int taskId, String result) {
                if (DEBUG) Log.e("NearestAccessHost", "getNearAccessHost success, taskId:" + taskId + " , result:" + result);
                if (!isBlank(result)) {
                    try {
                        JSONObject jb = new JSONObject(result);
                        // getBoolean throws when success is missing; like any other parse error,
                        // that lands in the catch, which reports the exception message with code
                        // 0.
                        if (jb.getBoolean("success")) {
                            JSONObject jbResult = jb.getJSONObject("obj");
                            String httpHost = jbResult.getString("http_host");
                            if (!isBlank(httpHost)) {
                                if (callback != null) {
                                    callback.onSuccess(httpHost);
                                }
                            } else if (callback != null) {
                                callback.onError("empty http_host", 0);
                            }
                        } else {
                            String errorMsg = jb.getString("errorMsg");
                            String errorCode = jb.getString("errorCode");
                            if (callback != null) {
                                // errorCode arrives as a string; a non-numeric value makes
                                // parseInt throw, so the catch reports it with code 0 instead.
                                callback.onError(errorMsg, Integer.parseInt(errorCode));
                            }
                        }
                    } catch (Exception e) {
                        Log.e("NearestAccessHost", "turn jsonObject failed: " + e.getMessage());
                        if (callback != null) {
                            callback.onError(e.getMessage(), 0);
                        }
                    }
                } else if (callback != null) {
                    callback.onError("empty response", 0);
                }
                return false;
            }

            @Override
            public void onFailure(int taskId, int errorCode, String errorMsg) {
                if (DEBUG) Log.e("NearestAccessHost", "getNearAccessHost failed, errorMsg:" + errorMsg + " , errorCode:" + errorCode);
                if (callback != null) {
                    callback.onError(errorMsg, errorCode);
                }
            }
        });
    }

    private static boolean isBlank(String str) {
        return (str == null || str.trim().equals(""));
    }

    /**
     * 请求最近接入点
     */
    private void postRequest(Context context, double lng, double lat, HttpListener listener) {
        HashMap header = new HashMap();
        header.put("Accept", "application/json");
        header.put("content-type", "application/json");

        // Coordinates are sent as quoted strings; for example, lng 1.5 and lat 2.0 give
        // {"lng":"1.5","lat":"2.0","apn":"tcp","tcp":"y"}.
        String content = "{\"lng\":\"" + lng + "\",\"lat\":\"" + lat + "\",\"apn\":\"tcp\",\"tcp\":\"y\"}";
        byte[] body = content.getBytes();
        // The URL depends on FallbackManager's current base URI, so this request goes to whichever
        // host that manager has selected at this moment.
        CacheableHttpTask task = new CacheableHttpTask.Builder().setContext(context)
                .setListener(listener).setHeaders(header)
                .setMethod(HttpNet.HttpMethod.METHOD_POST)
                .setUrl(FallbackManager.getInstance().getCurrentBaseUri() + endpointPath)
                .setAcceptGzip(true)
                .setBody(body).build();
        HttpTaskManager.getInstance().submit(task);
        if (DEBUG) Log.e("NearestAccessHost", "saveInetSocketAddress , url:" + endpointPath + " , content:" + content);
    }

}
