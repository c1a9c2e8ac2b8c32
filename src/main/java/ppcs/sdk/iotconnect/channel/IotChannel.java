/*
 * Frames a command behind a 24-byte header and sends it over an IoT handle, returning the
 * library's send result.
 */
package ppcs.sdk.iotconnect.channel;

import com.ixroto.iot.IotInteraction;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import ppcs.sdk.debug.LogUtils;

public class IotChannel {

    public int writeCmd(long session, int channel, int req, byte[] payload, int cmd, int totalSize) {
        // 24-byte little-endian header followed by the payload
        ByteBuffer iotHeadBuffer = ByteBuffer.allocate(payload.length + 24);
        iotHeadBuffer.order(ByteOrder.LITTLE_ENDIAN);
        // The header layout is channel at bytes 0-1, req at 2, a zero byte at 3, payload length at
        // 4-7, cmd at 8-11, totalSize at 12-15 and zeros at 16-23. A 10-byte payload is therefore
        // sent as 34 bytes.
        iotHeadBuffer.putShort((short) channel);
        iotHeadBuffer.put((byte) req);
        iotHeadBuffer.put((byte) 0);
        iotHeadBuffer.putInt(payload.length);
        iotHeadBuffer.putInt(cmd);
        iotHeadBuffer.putInt(totalSize);
        iotHeadBuffer.putInt(0);
        iotHeadBuffer.putInt(0);
        iotHeadBuffer.put(payload);
        ((Buffer) iotHeadBuffer).position(0);
        byte[] data = new byte[iotHeadBuffer.remaining()];
        iotHeadBuffer.get(data);
        LogUtils.e("length:" + data.length);
        return IotInteraction.getInstance().send(session, data, data.length, 10);
    }
}
