package com.sf.sgs.access.protocol.wire.push;

import com.sf.sgs.access.protocol.wire.push.base.MqttPushRootAck;

/**
 * Stand-in for the company's push wire library (com.sf.sgs.access.protocol.wire, not served): the server's ack of
 * the resend start (the server sends none: the request is send-only) (layout in MqttWireMessage).
 */
public class MqttPushStartResendAck extends MqttPushRootAck {

    public MqttPushStartResendAck() {
        super(CMD_START_RESEND);
    }
}
