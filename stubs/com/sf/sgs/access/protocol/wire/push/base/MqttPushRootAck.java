package com.sf.sgs.access.protocol.wire.push.base;

import com.sf.sgs.access.protocol.wire.MqttWireMessage;

import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * Stand-in for the company's push wire library (com.sf.sgs.access.protocol.wire, not served): the base of the
 * server's acks: the request's message id, a return code (0 = OK) and a JSON text (layout in
 * MqttWireMessage).
 */
public abstract class MqttPushRootAck extends MqttWireMessage {

    private int returnCode;
    private String resultJson;

    protected MqttPushRootAck(byte command) {
        super(TYPE_COMMAND, (byte) (command | ACK));
    }

    public int getReturnCode() {
        return returnCode;
    }

    public void setReturnCode(int returnCode) {
        this.returnCode = returnCode;
    }

    public String getResultJson() {
        return resultJson;
    }

    public void setResultJson(String resultJson) {
        this.resultJson = resultJson;
    }

    @Override
    protected void writeFields(DataOutputStream out) throws IOException {
        out.writeInt(returnCode);
        writeString(out, resultJson);
    }

    @Override
    protected void readFields(ByteBuffer in) {
        returnCode = in.getInt();
        resultJson = readString(in);
    }
}
