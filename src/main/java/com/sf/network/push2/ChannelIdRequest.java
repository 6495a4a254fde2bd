/*
 * Requests a channel id from the push server for the current appId and caches it in memory and in
 * the private "config" SharedPreferences, keyed by the appId as a string. handleAck parses the id
 * from the acknowledgment's result JSON, saves it and notifies a ChannelIdCallback. getChannelId
 * serves the in-memory copy or falls back to preferences. The single instance is built when the
 * class loads, so AppContextHolder must already hold a context by then. setAppId must come before
 * any read, save or clear so the right key is used.
 */
package com.sf.network.push2;

import android.content.Context;
import android.content.SharedPreferences;

import com.sf.network.context.AppContextHolder;
import com.sf.network.utils.DeviceInfo;
import com.sf.sgs.access.protocol.wire.MqttWireMessage;
import com.sf.sgs.access.protocol.wire.push.MqttPushGenChannelId;
import com.sf.sgs.access.protocol.wire.push.MqttPushGenChannelIdAck;
import com.tencent.mars.link.Task;
import com.tencent.mars.xlog.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class ChannelIdRequest extends Task {

    private static ChannelIdRequest instance = new ChannelIdRequest();

    private int appId;
    private String channelId;
    private final SharedPreferences preferences = AppContextHolder.getContext().getApplicationContext()
            .getSharedPreferences("config", Context.MODE_PRIVATE);
    private ChannelIdCallback callback;

    @Override
    public MqttWireMessage onPreEncode() {
        MqttWireMessage message = buildChannelIdMessage();
        return message;
    }

    @Override
    public void onTaskEnd(MqttWireMessage resp, int errType, int errCode) {
        handleAck((MqttPushGenChannelIdAck)resp,errType,errCode);
    }

    public void handleAck(MqttPushGenChannelIdAck resp, int errType, int errCode) {
        super.onTaskEnd(resp,errType,errCode);
        // A null reply goes straight to onFailure with nothing logged.
        if (resp != null){
            String json = resp.getResultJson();
            int returnCode = resp.getReturnCode();
            if (resp != null && resp.getReturnCode() == 0) { //返回0则表示成功
                String s = resp.getResultJson();
                {
                    try {
                        // The result JSON must contain a "channelId" string; for example
                        // {"channelId":"abc"} with appId 1001 stores "abc" under key "1001". A
                        // missing field or bad JSON throws JSONException, which reports onFailure
                        // and then falls through to the returnCode/json log below.
                        JSONObject jsonBody = new JSONObject(s);
                        channelId = jsonBody.getString("channelId");
                        saveChannelId(channelId);
                        Log.d("MqttChannelIdRequest", "生成channelId:%s成功", s);
                        if (callback != null) {
                            callback.onSuccess(channelId);
                        }
                        // Returning here skips the returnCode/json log, so that log is written
                        // only on failure paths.
                        return;
                    } catch (JSONException e) {
                        e.printStackTrace();
                        if (callback != null) {
                            callback.onFailure();
                        }
                    }
                }

            } else {
                Log.d("MqttChannelIdRequest", "生成channelId失败");
                if (callback != null){
                    callback.onFailure();
                }
            }
            Log.i("MqttChannelIdRequest", "returnCode:%s,json:%s", returnCode, json);
        } else if (callback != null) {
            callback.onFailure();
        }
    }

    public static ChannelIdRequest getInstance() {
        return instance;
    }

    public MqttPushGenChannelId buildChannelIdMessage() {
        MqttPushGenChannelId pushMessage = new MqttPushGenChannelId();

        pushMessage.setAppId(appId);
        // Device details are gathered fresh on every build, not cached.
        String deviceInfo = new DeviceInfo(AppContextHolder.getContext()).toString();
        pushMessage.setDeviceInfo(deviceInfo);
        setRetryCount(0);
        Log.d("MqttChannelIdRequest", "获取chennelId：channelId:%s, appId:%s,info:%s", channelId, appId, deviceInfo);
        return pushMessage;
    }

    public String getChannelId() {
        // Only a null in-memory id triggers a preferences read, and that read also assigns the
        // field, so later calls skip storage.
        if (channelId == null) {
            channelId = readChannelIdFromFile(); // chennelId可能被存储在文件里面，需要读取一下
        }
        Log.d("MqttChannelIdRequest", "getChannelId:%s, key=%s", channelId, appId);
        return channelId;
    }

    public void setAppId(int appId) {
        this.appId = appId;
    }

    public void setCallback(ChannelIdCallback callback) {
        this.callback = callback;
    }

    public void clearChannelId() {
        String key = String.valueOf(appId);
        channelId = null;
        // Clearing stores an empty string instead of removing the key, so a later getChannelId
        // with a null field reads back "" rather than null. commit() writes synchronously.
        preferences.edit().putString(key, "").commit();
        Log.d("MqttChannelIdRequest", "clearChannelId:%s, key=%s", preferences.getString(key, ""), key);
    }

    private void saveChannelId(String channelId) {
        String key = String.valueOf(appId);
        preferences.edit().putString(key, channelId).commit();
        Log.d("MqttChannelIdRequest", "saveChannelId:%s, key=%s", preferences.getString(key, ""), key);
    }

    private String readChannelIdFromFile() {
        String key = String.valueOf(appId);
        // With a default of null, a key that was never saved yields null; the field is overwritten
        // with whatever is read.
        channelId = preferences.getString(key, null);
        Log.d("MqttChannelIdRequest", "readChannelIdFromFile:%s, key=%s", preferences.getString(key, ""), key);
        return channelId;
    }

    /**
     * Receives the saved id on success; onFailure carries no error code or reason.
     */
    public static interface ChannelIdCallback {
        void onSuccess(String channelId);

        void onFailure();
    }
}
