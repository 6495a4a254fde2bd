package com.sf.sgs.access.protocol.wire;

/**
 * Stand-in for the company's push wire library (com.sf.sgs.access.protocol.wire, not served): the heartbeat ping,
 * a PINGREQ frame with an empty body (layout in MqttWireMessage).
 */
public class MqttPingReq extends MqttWireMessage {

    public static final MqttPingReq instance = new MqttPingReq();

    public MqttPingReq() {
        super(TYPE_PINGREQ, (byte) 0);
    }
}
