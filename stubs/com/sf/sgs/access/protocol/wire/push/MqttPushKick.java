package com.sf.sgs.access.protocol.wire.push;

import com.sf.sgs.access.protocol.wire.MqttWireMessage;

/**
 * Stand-in for the company's push wire library (com.sf.sgs.access.protocol.wire, not served): a command without
 * fields that server to client, the alias logged in on another device (layout in MqttWireMessage).
 */
public class MqttPushKick extends MqttWireMessage {

    public MqttPushKick() {
        super(TYPE_COMMAND, CMD_KICK);
    }
}
