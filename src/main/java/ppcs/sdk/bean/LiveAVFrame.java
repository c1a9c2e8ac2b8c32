package ppcs.sdk.bean;

/**
 * A live frame received from a device: a head that describes it, then the payload.
 */
public class LiveAVFrame extends AVFrame {
    public int AVCodecID;

    public void setIotHeadData(byte[] head) {
    }

    public void setData(byte[] data) {
        buffer = data;
    }
}
