/*
 * Sends an empty start-push message as a Mars link task and reports the acknowledgment through a
 * ResultCallback. The single shared instance keeps one callback, which each setCallback call
 * replaces.
 */
package com.sf.network.push2;

import com.sf.sgs.access.protocol.wire.MqttWireMessage;
import com.sf.sgs.access.protocol.wire.push.MqttPushStart;
import com.sf.sgs.access.protocol.wire.push.MqttPushStartAck;
import com.tencent.mars.link.Task;
import com.tencent.mars.xlog.Log;

public class StartPushRequest extends Task {

    private ResultCallback<MqttPushStartAck> callback;
    private static final StartPushRequest instance = new StartPushRequest();

    @Override
    protected MqttWireMessage onPreEncode() {
        return buildStartMessage();
    }

    @Override
    public void onTaskEnd(MqttWireMessage resp, int errType, int errCode) {
        handleAck((MqttPushStartAck)resp ,errType,errCode);
    }

    public static StartPushRequest getInstance(){
        return instance;
    }

    public void handleAck(MqttPushStartAck resp, int errType, int errCode){
        super.onTaskEnd(resp, errType, errCode);
        // Success requires a non-null reply with return code 0; any other outcome goes to
        // onFailure with the task's errType and errCode.
        if (resp != null && resp.getReturnCode() == 0) {
            Log.d("MqttPushStartRequest", "开启推送成功");
            if (callback != null) {
                callback.onSuccess(resp);
            }
        } else {
            Log.d("MqttPushStartRequest", "开启推送失败");
            if (callback != null) {
                callback.onFailure(errType,errCode);
            }
        }
    }

    public void setCallback(ResultCallback<MqttPushStartAck> callback) {
        this.callback = callback;
    }

    protected MqttPushStart buildStartMessage(){

        // The message carries no fields; only retry count 3 and priority 0 are set on the task at
        // each build.
        MqttPushStart pushStart = new MqttPushStart();
        Log.d("MqttPushStartRequest", "开启推送...");
        setRetryCount(3);
        setPriority(0);
        return pushStart;
    }


}
