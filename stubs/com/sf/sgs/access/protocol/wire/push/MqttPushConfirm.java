package com.sf.sgs.access.protocol.wire.push;

import com.sf.sgs.access.protocol.wire.MqttWireMessage;

import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * Stand-in for the company's push wire library (com.sf.sgs.access.protocol.wire, not served): confirms
 * delivered messages, as "id:status,id:status" (layout in MqttWireMessage).
 */
public class MqttPushConfirm extends MqttWireMessage {

    private String messageIds;

    public MqttPushConfirm() {
        super(TYPE_COMMAND, CMD_CONFIRM);
    }

    public String getMessageIds() {
        return messageIds;
    }

    public void setMessageIds(String messageIds) {
        this.messageIds = messageIds;
    }

    @Override
    protected void writeFields(DataOutputStream out) throws IOException {
        writeString(out, messageIds);
    }

    @Override
    protected void readFields(ByteBuffer in) {
        messageIds = readString(in);
    }
}
