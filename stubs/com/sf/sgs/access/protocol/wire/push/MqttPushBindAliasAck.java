package com.sf.sgs.access.protocol.wire.push;

import com.sf.sgs.access.protocol.wire.push.base.MqttPushRootAck;

/**
 * Stand-in for the company's push wire library (com.sf.sgs.access.protocol.wire, not served): the server's ack of
 * the alias binding (layout in MqttWireMessage).
 */
public class MqttPushBindAliasAck extends MqttPushRootAck {

    public MqttPushBindAliasAck() {
        super(CMD_BIND_ALIAS);
    }
}
