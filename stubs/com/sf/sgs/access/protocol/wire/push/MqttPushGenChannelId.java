package com.sf.sgs.access.protocol.wire.push;

import com.sf.sgs.access.protocol.wire.MqttWireMessage;

import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * Stand-in for the company's push wire library (com.sf.sgs.access.protocol.wire, not served): asks the server for
 * a channel id for this app and device (layout in MqttWireMessage).
 */
public class MqttPushGenChannelId extends MqttWireMessage {

    private int appId;
    private String deviceInfo;

    public MqttPushGenChannelId() {
        super(TYPE_COMMAND, CMD_GEN_CHANNEL_ID);
    }

    public int getAppId() {
        return appId;
    }

    public void setAppId(int appId) {
        this.appId = appId;
    }

    public String getDeviceInfo() {
        return deviceInfo;
    }

    public void setDeviceInfo(String deviceInfo) {
        this.deviceInfo = deviceInfo;
    }

    @Override
    protected void writeFields(DataOutputStream out) throws IOException {
        out.writeInt(appId);
        writeString(out, deviceInfo);
    }

    @Override
    protected void readFields(ByteBuffer in) {
        appId = in.getInt();
        deviceInfo = readString(in);
    }
}
