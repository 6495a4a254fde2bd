package com.sf.sgs.access.protocol.wire.push;

import com.sf.sgs.access.protocol.wire.MqttWireMessage;

import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * Stand-in for the company's push wire library (com.sf.sgs.access.protocol.wire, not served): binds the
 * channel to the user's alias (layout in MqttWireMessage).
 */
public class MqttPushBindAlias extends MqttWireMessage {

    private String alias;

    public MqttPushBindAlias() {
        super(TYPE_COMMAND, CMD_BIND_ALIAS);
    }

    public String getAlias() {
        return alias;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }

    @Override
    protected void writeFields(DataOutputStream out) throws IOException {
        writeString(out, alias);
    }

    @Override
    protected void readFields(ByteBuffer in) {
        alias = readString(in);
    }
}
