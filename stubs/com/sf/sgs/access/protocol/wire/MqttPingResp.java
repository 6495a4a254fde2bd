package com.sf.sgs.access.protocol.wire;

/**
 * Stand-in for the company's push wire library (com.sf.sgs.access.protocol.wire, not served): the server's answer
 * to a ping, a PINGRESP frame with an empty body (layout in MqttWireMessage).
 */
public class MqttPingResp extends MqttWireMessage {

    public MqttPingResp() {
        super(TYPE_PINGRESP, (byte) 0);
    }
}
