package com.sf.sgs.access.protocol.wire.push;

import com.sf.sgs.access.protocol.wire.MqttWireMessage;

/**
 * Stand-in for the company's push wire library (com.sf.sgs.access.protocol.wire, not served): a command without
 * fields that asks the server to resend what it holds for this channel (send-only, no ack) (layout in MqttWireMessage).
 */
public class MqttPushStartResend extends MqttWireMessage {

    public MqttPushStartResend() {
        super(TYPE_COMMAND, CMD_START_RESEND);
    }
}
