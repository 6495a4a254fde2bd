package com.sf.sgs.access.protocol.wire.push;

import com.sf.sgs.access.protocol.wire.MqttWireMessage;

import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * Stand-in for the company's push wire library (com.sf.sgs.access.protocol.wire, not served): a message the server
 * pushes to an alias or a tag, with its source and its (encrypted) content; the message id is the
 * server's (layout in MqttWireMessage).
 */
public class MqttPushMessage extends MqttWireMessage {

    public static final byte KIND_ALIAS = 1;
    public static final byte KIND_TAG = 2;

    private int source;
    private byte kind = KIND_ALIAS;
    private String content;

    public MqttPushMessage() {
        super(TYPE_COMMAND, CMD_PUSH_MESSAGE);
    }

    public int getSource() {
        return source;
    }

    public void setSource(int source) {
        this.source = source;
    }

    public byte getKind() {
        return kind;
    }

    public void setKind(byte kind) {
        this.kind = kind;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    @Override
    protected void writeFields(DataOutputStream out) throws IOException {
        out.writeInt(source);
        out.writeByte(kind);
        writeString(out, content);
    }

    @Override
    protected void readFields(ByteBuffer in) {
        source = in.getInt();
        kind = in.get();
        content = readString(in);
    }
}
