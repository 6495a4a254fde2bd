package com.sf.sgs.access.protocol.wire.push;

import com.sf.sgs.access.protocol.wire.push.base.MqttPushRootAck;

/**
 * Stand-in for the company's push wire library (com.sf.sgs.access.protocol.wire, not served): the server's ack of
 * the tags binding (layout in MqttWireMessage).
 */
public class MqttPushBindTagsAck extends MqttPushRootAck {

    public MqttPushBindTagsAck() {
        super(CMD_BIND_TAGS);
    }
}
