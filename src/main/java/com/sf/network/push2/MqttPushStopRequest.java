/*
 * Sends a push-stop message as a link task and reports the ack to one listener. There is a single
 * shared instance. onPreEncode builds the MqttPushStop through buildStopMessage, and onTaskEnd
 * casts the reply and passes it to handleAck. handleAck first runs the base onTaskEnd and then
 * calls either onSuccess or onFailure.
 */
package com.sf.network.push2;

import com.sf.sgs.access.protocol.wire.MqttWireMessage;
import com.sf.sgs.access.protocol.wire.push.MqttPushStop;
import com.sf.sgs.access.protocol.wire.push.MqttPushStopAck;
import com.tencent.mars.link.Task;
import com.tencent.mars.xlog.Log;

public class MqttPushStopRequest extends Task {

    /**
     * Every user of the singleton shares this field, so setListener replaces any earlier listener.
     * While it is null, results are only logged.
     */
    private ResultCallback<MqttPushStopAck> listener;
    private static final MqttPushStopRequest instance = new MqttPushStopRequest();

    @Override
    protected MqttWireMessage onPreEncode() {
        return buildStopMessage();
    }

    @Override
    public void onTaskEnd(MqttWireMessage resp, int errType, int errCode) {
        handleAck((MqttPushStopAck) resp, errType, errCode);
    }

    public static MqttPushStopRequest getInstance() {
        return instance;
    }

    public void handleAck(MqttPushStopAck resp, int errType, int errCode) {
        super.onTaskEnd(resp, errType, errCode);
        // Success needs both a reply and return code 0. A null reply or any other code goes to
        // onFailure with the task's errType and errCode.
        if (resp != null && resp.getReturnCode() == 0) {
            Log.d("MqttPushStopRequest", "关闭推送成功");
            if (listener != null) {
                listener.onSuccess(resp);
            }
        } else {
            Log.d("MqttPushStopRequest", "关闭推送失败");
            if (listener != null) {
                listener.onFailure(errType, errCode);
            }
        }
    }

    public void setListener(ResultCallback<MqttPushStopAck> listener) {
        this.listener = listener;
    }

    protected MqttPushStop buildStopMessage() {
        MqttPushStop pushStop = new MqttPushStop();
        Log.d("MqttPushStopRequest", "关闭推送...");
        // These task settings are applied again each time the message is built for encoding.
        setRetryCount(3);
        setPriority(0);
        return pushStop;
    }
}
