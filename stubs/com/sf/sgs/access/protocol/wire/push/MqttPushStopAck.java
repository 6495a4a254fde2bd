package com.sf.sgs.access.protocol.wire.push;

import com.sf.sgs.access.protocol.wire.push.base.MqttPushRootAck;

/**
 * Stand-in for the company's push wire library (com.sf.sgs.access.protocol.wire, not served): the server's ack of
 * the stop of pushing (layout in MqttWireMessage).
 */
public class MqttPushStopAck extends MqttPushRootAck {

    public MqttPushStopAck() {
        super(CMD_STOP);
    }
}
