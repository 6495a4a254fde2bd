package com.sf.sgs.access.protocol.wire.push;

import com.sf.sgs.access.protocol.wire.MqttWireMessage;

import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * Stand-in for the company's push wire library (com.sf.sgs.access.protocol.wire, not served): binds the
 * channel to tags (layout in MqttWireMessage).
 */
public class MqttPushBindTags extends MqttWireMessage {

    private String tags;

    public MqttPushBindTags() {
        super(TYPE_COMMAND, CMD_BIND_TAGS);
    }

    public String getTags() {
        return tags;
    }

    public void setTags(String tags) {
        this.tags = tags;
    }

    @Override
    protected void writeFields(DataOutputStream out) throws IOException {
        writeString(out, tags);
    }

    @Override
    protected void readFields(ByteBuffer in) {
        tags = readString(in);
    }
}
