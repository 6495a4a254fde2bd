package com.sf.sgs.access.protocol.wire.push;

import com.sf.sgs.access.protocol.wire.push.base.MqttPushRootAck;

/**
 * Stand-in for the company's push wire library (com.sf.sgs.access.protocol.wire, not served): the server's ack of
 * the start of pushing (layout in MqttWireMessage).
 */
public class MqttPushStartAck extends MqttPushRootAck {

    public MqttPushStartAck() {
        super(CMD_START);
    }
}
