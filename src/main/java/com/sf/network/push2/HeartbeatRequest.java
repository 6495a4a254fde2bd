/*
 * Sends MQTT ping requests as a Mars link task and only logs whether a ping response arrived; no
 * callback, retry or priority settings are involved.
 */
package com.sf.network.push2;

import com.sf.sgs.access.protocol.wire.MqttPingReq;
import com.sf.sgs.access.protocol.wire.MqttPingResp;
import com.sf.sgs.access.protocol.wire.MqttWireMessage;
import com.tencent.mars.link.Task;
import com.tencent.mars.xlog.Log;

public class HeartbeatRequest extends Task {

    private static HeartbeatRequest instance = new HeartbeatRequest();

    @Override
    protected MqttWireMessage onPreEncode() {
        return buildPingMessage();
    }

    @Override
    protected void onTaskEnd(MqttWireMessage resp, int errType, int errCode) {
        handleResult((MqttPingResp)resp,errType,errCode);
    }


    public static HeartbeatRequest getInstance() {
        return instance;
    }
    protected MqttPingReq buildPingMessage() {
        Log.d("MqttHeatBeatRequest", "心跳...");
        // The same shared MqttPingReq object is returned for every ping, rather than a new
        // message.
        return MqttPingReq.instance;
    }

    protected void handleResult(MqttPingResp resp, int errType, int errCode){
        super.onTaskEnd(resp, errType,errCode);
        // Any non-null response counts as success; on null, errType and errCode are logged.
        if (resp != null) {
            Log.d("MqttHeatBeatRequest", "心跳成功");
        } else {
            Log.d("MqttHeatBeatRequest", "心跳失败 errType:%s, errCode:%s", errType, errCode);
        }
    }
}
