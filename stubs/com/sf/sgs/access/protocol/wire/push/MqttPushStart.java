package com.sf.sgs.access.protocol.wire.push;

import com.sf.sgs.access.protocol.wire.MqttWireMessage;

/**
 * Stand-in for the company's push wire library (com.sf.sgs.access.protocol.wire, not served): a command without
 * fields that asks the server to start pushing to this channel (layout in MqttWireMessage).
 */
public class MqttPushStart extends MqttWireMessage {

    public MqttPushStart() {
        super(TYPE_COMMAND, CMD_START);
    }
}
