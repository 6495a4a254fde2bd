package com.sf.sgs.access.protocol.wire.push;

import com.sf.sgs.access.protocol.wire.push.base.MqttPushRootAck;

/**
 * Stand-in for the company's push wire library (com.sf.sgs.access.protocol.wire, not served): the server's ack of
 * the delivery confirm; JSON ["id:status", ...] (layout in MqttWireMessage).
 */
public class MqttPushConfirmAck extends MqttPushRootAck {

    public MqttPushConfirmAck() {
        super(CMD_CONFIRM);
    }
}
