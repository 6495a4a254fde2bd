package com.sf.sgs.access.protocol.wire.push;

import com.sf.sgs.access.protocol.wire.push.base.MqttPushRootAck;

/**
 * Stand-in for the company's push wire library (com.sf.sgs.access.protocol.wire, not served): the server's ack of
 * the channel id request; JSON {"channelId"} (layout in MqttWireMessage).
 */
public class MqttPushGenChannelIdAck extends MqttPushRootAck {

    public MqttPushGenChannelIdAck() {
        super(CMD_GEN_CHANNEL_ID);
    }
}
