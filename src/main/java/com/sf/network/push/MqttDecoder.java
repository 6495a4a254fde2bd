/*
 * Extracts the first whole MQTT frame from a raw TCP buffer. It reads the fixed header's type
 * nibble and variable-length remaining-length field, then copies header plus body into a new
 * buffer for MqttWireMessage.decode. usedLen[0] is written only when a frame is returned, so on
 * every null result no bytes count as consumed and the caller must wait for more data.
 */
package com.sf.network.push;

import com.sf.sgs.access.protocol.wire.MqttWireMessage;
import com.tencent.mars.xlog.Log;

import java.nio.Buffer;
import java.nio.ByteBuffer;

public class MqttDecoder {

    public MqttWireMessage decode(byte[] tcpDataRaw, final int[] usedLen) {
        ByteBuffer in = ByteBuffer.wrap(tcpDataRaw);
        Log.d("MqttDecodeHandle", "tcpDataRaw read-data begin decode count=%s", in.limit());
        if (in.remaining() < 1) {
            ((Buffer) in).rewind();
            in.compact();
            Log.d("MqttDecodeHandle", "REASON_CODE_INVALID_MESSAGE < 1");
            return null;
        }

        int first = in.get() & 0xFF;
        // The type is the high four bits of the first byte; type 0 is rejected.
        byte type = (byte) (first >>> 4 & 15);
        if (type > 0) {
            // Decode the remaining length
            int msgLength = 0;
            int multiplier = 1;
            boolean readFinish = false;
            int pos = 0;
            // Remaining length uses 7 bits per byte, least significant group first, with bit 128
            // meaning another byte follows. For example, 0x96 0x01 gives 22 + 1 × 128 = 150 with
            // pos = 2. Running out of bytes mid-field leaves readFinish false.
            do {
                if (!in.hasRemaining()) {
                    break;
                }
                pos++;
                byte digit = in.get();
                msgLength += (digit & 127) * multiplier;
                multiplier *= 128;
                if ((digit & 128) == 0) {
                    readFinish = true;
                    break;
                }
            } while (true);
            if (!readFinish) {
                ((Buffer) in).rewind();
                in.compact();
                Log.d("MqttDecodeHandle", "REASON_CODE_INVALID_MESSAGE readFinish = false");
                return null;
            }
            // types 12 and 13 may carry an empty body
            if (type == 12 || type == 13
                    || msgLength > 0) {
                if (in.remaining() < msgLength) {
                    // not all message bytes received.
                    ((Buffer) in).rewind();
                    in.compact();
                    Log.d("MqttDecodeHandle", "in.remaining() < msgLength");
                    return null;
                }
                // Frame size is the body plus one type byte plus pos length bytes; for the example
                // above, 150 + 1 + 2 = 153. Any bytes after the frame are not copied.
                int remLen = msgLength + 1 + pos;
                usedLen[0] = remLen;
                // not yet interested in remaining data
                // we now have a message
                ((Buffer) in).rewind();
                byte[] recvBytes = new byte[remLen];
                in.get(recvBytes);
                ByteBuffer out = ByteBuffer.allocate(recvBytes.length);
                out.put(recvBytes);
                ((Buffer) out).flip();
                MqttWireMessage message = MqttWireMessage.decode(out);
                return message;
            } else {
                ((Buffer) in).rewind();
                in.compact();
                Log.d("MqttDecodeHandle", "REASON_CODE_INVALID_MESSAGE type != MqttWireMessage.MESSAGE_TYPE_PINGREQ");
                return null;
            }
        } else {
            ((Buffer) in).rewind();
            in.compact();
            Log.d("MqttDecodeHandle", "REASON_CODE_INVALID_MESSAGE < 1");
            return null;
        }
    }
}
