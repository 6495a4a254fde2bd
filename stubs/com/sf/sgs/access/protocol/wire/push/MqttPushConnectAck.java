package com.sf.sgs.access.protocol.wire.push;

import com.sf.sgs.access.protocol.wire.push.base.MqttPushRootAck;

/**
 * Stand-in for the company's push wire library (com.sf.sgs.access.protocol.wire, not served): the server's ack of
 * the connect (key exchange); JSON {certificateId, channelId, serverPublicKey, signature, state} (layout in MqttWireMessage).
 */
public class MqttPushConnectAck extends MqttPushRootAck {

    public MqttPushConnectAck() {
        super(CMD_CONNECT);
    }
}
