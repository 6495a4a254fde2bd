package com.sf.sgs.access.protocol.wire;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;

import com.sf.sgs.access.protocol.wire.push.MqttPushBindAlias;
import com.sf.sgs.access.protocol.wire.push.MqttPushBindAliasAck;
import com.sf.sgs.access.protocol.wire.push.MqttPushBindTags;
import com.sf.sgs.access.protocol.wire.push.MqttPushBindTagsAck;
import com.sf.sgs.access.protocol.wire.push.MqttPushConfirm;
import com.sf.sgs.access.protocol.wire.push.MqttPushConfirmAck;
import com.sf.sgs.access.protocol.wire.push.MqttPushConnect;
import com.sf.sgs.access.protocol.wire.push.MqttPushConnectAck;
import com.sf.sgs.access.protocol.wire.push.MqttPushGenChannelId;
import com.sf.sgs.access.protocol.wire.push.MqttPushGenChannelIdAck;
import com.sf.sgs.access.protocol.wire.push.MqttPushKick;
import com.sf.sgs.access.protocol.wire.push.MqttPushMessage;
import com.sf.sgs.access.protocol.wire.push.MqttPushStart;
import com.sf.sgs.access.protocol.wire.push.MqttPushStartAck;
import com.sf.sgs.access.protocol.wire.push.MqttPushStartResend;
import com.sf.sgs.access.protocol.wire.push.MqttPushStartResendAck;
import com.sf.sgs.access.protocol.wire.push.MqttPushStop;
import com.sf.sgs.access.protocol.wire.push.MqttPushStopAck;

/**
 * Stand-in for the company's push wire library (com.sf.sgs.access.protocol.wire, not served): the
 * base of every push frame, with the layout below chosen for the stand-ins (client and push server
 * stand-in share it).
 *
 * <pre>
 * Frame (fixed by the app's com.sf.network.push.MqttDecoder):
 *   byte 0     type &lt;&lt; 4 | flags (flags always 0)
 *   1-4 bytes  body length, MQTT variable length (7 bits a byte, lowest group first, high bit = more)
 *   body
 * Frame types: 12 PINGREQ and 13 PINGRESP, empty body; 3 COMMAND, everything else.
 * COMMAND body; numbers big-endian; str = int32 byte count (-1 = null) + UTF-8 bytes:
 *   byte   command
 *   int64  message id: a request's id is given by the client, its ack carries the same id;
 *          a PushMessage carries the server's message id (the one the client confirms)
 *   the command's fields:
 *     0x01 GenChannelId  int32 appId, str deviceInfo
 *     0x02 Connect       str channelId, int32 appId, byte deviceType, str publicKey, str validateKeyMsg
 *     0x03 BindAlias     str alias
 *     0x04 BindTags      str tags
 *     0x05 Start         -
 *     0x06 StartResend   -  (the server sends no ack)
 *     0x07 Stop          -
 *     0x08 Confirm       str messageIds ("id:status,id:status")
 *     0x09 PushMessage   int32 source, byte kind (1 alias, 2 tag), str content   server to client
 *     0x0A Kick          -  server to client: the alias logged in elsewhere
 *     command | 0x80     ack of that command: int32 return code (0 = OK), str result JSON
 * </pre>
 */
public abstract class MqttWireMessage {

    public static final byte TYPE_COMMAND = 3;
    public static final byte TYPE_PINGREQ = 12;
    public static final byte TYPE_PINGRESP = 13;

    public static final byte CMD_GEN_CHANNEL_ID = 0x01;
    public static final byte CMD_CONNECT = 0x02;
    public static final byte CMD_BIND_ALIAS = 0x03;
    public static final byte CMD_BIND_TAGS = 0x04;
    public static final byte CMD_START = 0x05;
    public static final byte CMD_START_RESEND = 0x06;
    public static final byte CMD_STOP = 0x07;
    public static final byte CMD_CONFIRM = 0x08;
    public static final byte CMD_PUSH_MESSAGE = 0x09;
    public static final byte CMD_KICK = 0x0A;
    public static final byte ACK = (byte) 0x80;

    private final byte type;
    private final byte command;
    private long messageId;

    protected MqttWireMessage(byte type, byte command) {
        this.type = type;
        this.command = command;
    }

    public long getMessageId() {
        return messageId;
    }

    public void setMessageId(long messageId) {
        this.messageId = messageId;
    }

    /** Writes the fields that follow the command byte and the message id. */
    protected void writeFields(DataOutputStream out) throws IOException {
    }

    protected void readFields(ByteBuffer in) {
    }

    /** The whole frame: fixed header, length, body. */
    public byte[] encode() {
        try {
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            if (type == TYPE_COMMAND) {
                DataOutputStream out = new DataOutputStream(body);
                out.writeByte(command);
                out.writeLong(messageId);
                writeFields(out);
                out.flush();
            }
            ByteArrayOutputStream frame = new ByteArrayOutputStream();
            frame.write(type << 4);
            int length = body.size();
            do {
                int digit = length % 128;
                length /= 128;
                frame.write(length > 0 ? digit | 128 : digit);
            } while (length > 0);
            body.writeTo(frame);
            return frame.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Reads one whole frame. Returns null for a frame type or command this layout does not know.
     */
    public static MqttWireMessage decode(ByteBuffer in) {
        int type = (in.get() & 0xFF) >>> 4;
        // the buffer holds exactly one frame, so the length bytes are only skipped
        while ((in.get() & 128) != 0) {
        }
        if (type == TYPE_PINGREQ) {
            return MqttPingReq.instance;
        }
        if (type == TYPE_PINGRESP) {
            return new MqttPingResp();
        }
        if (type != TYPE_COMMAND) {
            return null;
        }
        MqttWireMessage message = create(in.get());
        if (message != null) {
            message.messageId = in.getLong();
            message.readFields(in);
        }
        return message;
    }

    private static MqttWireMessage create(byte command) {
        switch (command) {
            case CMD_GEN_CHANNEL_ID: return new MqttPushGenChannelId();
            case CMD_CONNECT: return new MqttPushConnect();
            case CMD_BIND_ALIAS: return new MqttPushBindAlias();
            case CMD_BIND_TAGS: return new MqttPushBindTags();
            case CMD_START: return new MqttPushStart();
            case CMD_START_RESEND: return new MqttPushStartResend();
            case CMD_STOP: return new MqttPushStop();
            case CMD_CONFIRM: return new MqttPushConfirm();
            case CMD_PUSH_MESSAGE: return new MqttPushMessage();
            case CMD_KICK: return new MqttPushKick();
            case CMD_GEN_CHANNEL_ID | ACK: return new MqttPushGenChannelIdAck();
            case CMD_CONNECT | ACK: return new MqttPushConnectAck();
            case CMD_BIND_ALIAS | ACK: return new MqttPushBindAliasAck();
            case CMD_BIND_TAGS | ACK: return new MqttPushBindTagsAck();
            case CMD_START | ACK: return new MqttPushStartAck();
            case CMD_START_RESEND | ACK: return new MqttPushStartResendAck();
            case CMD_STOP | ACK: return new MqttPushStopAck();
            case CMD_CONFIRM | ACK: return new MqttPushConfirmAck();
            default: return null;
        }
    }

    protected static void writeString(DataOutputStream out, String value) throws IOException {
        if (value == null) {
            out.writeInt(-1);
            return;
        }
        byte[] bytes = value.getBytes(StandardCharsets.UTF_8);
        out.writeInt(bytes.length);
        out.write(bytes);
    }

    protected static String readString(ByteBuffer in) {
        int length = in.getInt();
        if (length < 0) {
            return null;
        }
        byte[] bytes = new byte[length];
        in.get(bytes);
        return new String(bytes, StandardCharsets.UTF_8);
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "{messageId=" + messageId + '}';
    }
}
