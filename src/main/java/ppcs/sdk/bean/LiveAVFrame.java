package ppcs.sdk.bean;

import ppcs.sdk.util.ByteUtil;

/**
 * A live frame received from a device: a 20-byte little-endian head, then the payload. Head layout
 * in bytes: channel 2 (never 0 for media), frame type 1, reserved 1, payload length 4, codec id 4,
 * time stamp 4, reserved 4.
 */
public class LiveAVFrame extends AVFrame {
    public int AVCodecID;

    public void setIotHeadData(byte[] head) {
        VFrameType = head[2];
        AVFrameLen = ByteUtil.byteBufferToInt(head, 4);
        AVCodecID = ByteUtil.byteBufferToInt(head, 8);
        AVFramePTS = ByteUtil.byteBufferToInt(head, 12);
    }

    public void setData(byte[] data) {
        buffer = data;
    }
}
