/*
 * Sends a start-resend message as a send-only Mars link task and only logs the outcome. Unlike the
 * other requests it has no shared instance and no callback.
 */
package com.sf.network.push2;

import com.sf.sgs.access.protocol.wire.MqttWireMessage;
import com.sf.sgs.access.protocol.wire.push.MqttPushStartResend;
import com.sf.sgs.access.protocol.wire.push.MqttPushStartResendAck;
import com.tencent.mars.link.Task;
import com.tencent.mars.xlog.Log;

public class StartResendRequest extends Task {
    @Override
    protected MqttWireMessage onPreEncode() {
        return buildResendMessage();
    }

    @Override
    public void onTaskEnd(MqttWireMessage resp, int errType, int errCode) {
        handleAck((MqttPushStartResendAck) resp, errType, errCode);
    }


    public void handleAck(MqttPushStartResendAck resp, int errType, int errCode) {
        super.onTaskEnd(resp, errType, errCode);
        // The success text is logged whatever resp, errType and errCode are.
        Log.d("MqttSendRestartRequest", "激活推送成功");
    }

    protected MqttPushStartResend buildResendMessage() {

        MqttPushStartResend pushStart = new MqttPushStartResend();
        Log.d("MqttSendRestartRequest", "激活推送...");
        setSendOnly(true);
        setRetryCount(0);
        return pushStart;
    }

}
