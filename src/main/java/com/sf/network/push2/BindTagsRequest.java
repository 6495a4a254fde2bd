/*
 * Sends a bind-tags push request as a Mars link task and passes the acknowledgment to a
 * ResultCallback. The tags string is sent as given, with no splitting or joining here. The single
 * shared instance holds the tags and the callback, so set both before the task is encoded; each
 * setter call replaces the value for all callers.
 */
package com.sf.network.push2;

import com.sf.sgs.access.protocol.wire.MqttWireMessage;
import com.sf.sgs.access.protocol.wire.push.MqttPushBindTags;
import com.sf.sgs.access.protocol.wire.push.MqttPushBindTagsAck;
import com.tencent.mars.link.Task;
import com.tencent.mars.xlog.Log;

public class BindTagsRequest extends Task{

    private ResultCallback<MqttPushBindTagsAck> callback;
    private static final BindTagsRequest instance = new BindTagsRequest();
    private String tags;

    @Override
    public MqttWireMessage onPreEncode() {
        return buildTagsMessage();
    }

    @Override
    protected void onTaskEnd(MqttWireMessage resp, int errType, int errCode) {
        // A null reply casts without error and is handled as a failure.
        handleAck((MqttPushBindTagsAck)resp,errType,errCode);
    }

    public MqttPushBindTags buildTagsMessage(){
        MqttPushBindTags pushConnect = new MqttPushBindTags();

        pushConnect.setTags(tags);
        Log.d("MqttBindTagsRequest", "绑定标签:%s", tags);
        setRetryCount(3);
        setPriority(0);
        return pushConnect;
    }

    protected void handleAck(MqttPushBindTagsAck resp, int errType, int errCode) {
        super.onTaskEnd(resp,errType,errCode);
        // Return code 0 with a non-null reply means success; any other outcome forwards errType
        // and errCode to onFailure.
        if (resp != null && resp.getReturnCode() == 0) {
            Log.d("MqttBindTagsRequest", "绑定标签成功");
            if (callback != null) {
                callback.onSuccess(resp);
            }
        } else {
            Log.d("MqttBindTagsRequest", "绑定标签失败");
            if (callback != null) {
                callback.onFailure(errType, errCode);
            }
        }
    }

    public void setTags(String tags){
        this.tags = tags;
    }

    public static BindTagsRequest getInstance(){
        return instance;
    }


    public void setCallback(ResultCallback<MqttPushBindTagsAck> callback) {
        this.callback = callback;
    }
}
