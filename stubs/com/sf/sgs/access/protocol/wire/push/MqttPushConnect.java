package com.sf.sgs.access.protocol.wire.push;

import com.sf.sgs.access.protocol.wire.MqttWireMessage;

import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * Stand-in for the company's push wire library (com.sf.sgs.access.protocol.wire, not served): logs the channel in
 * and exchanges keys: the client's ECDH public key and, once a key is agreed, a text encrypted with
 * it (layout in MqttWireMessage).
 */
public class MqttPushConnect extends MqttWireMessage {

    private String channelId;
    private int appId;
    private byte deviceType;
    private String publicKey;
    private String validateKeyMsg;

    public MqttPushConnect() {
        super(TYPE_COMMAND, CMD_CONNECT);
    }

    public String getChannelId() {
        return channelId;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public int getAppId() {
        return appId;
    }

    public void setAppId(int appId) {
        this.appId = appId;
    }

    public void setDeviceType(byte deviceType) {
        this.deviceType = deviceType;
    }

    public String getPublicKey() {
        return publicKey;
    }

    public void setPublicKey(String publicKey) {
        this.publicKey = publicKey;
    }

    public String getValidateKeyMsg() {
        return validateKeyMsg;
    }

    public void setValidateKeyMsg(String validateKeyMsg) {
        this.validateKeyMsg = validateKeyMsg;
    }

    @Override
    protected void writeFields(DataOutputStream out) throws IOException {
        writeString(out, channelId);
        out.writeInt(appId);
        out.writeByte(deviceType);
        writeString(out, publicKey);
        writeString(out, validateKeyMsg);
    }

    @Override
    protected void readFields(ByteBuffer in) {
        channelId = readString(in);
        appId = in.getInt();
        deviceType = in.get();
        publicKey = readString(in);
        validateKeyMsg = readString(in);
    }
}
