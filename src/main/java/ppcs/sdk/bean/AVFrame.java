package ppcs.sdk.bean;

/**
 * One audio or video frame as the renderer takes it: the payload and its length, time stamp and
 * frame type.
 */
public class AVFrame {
    public byte[] buffer;
    public int AVFrameLen;
    public int AVFramePTS;
    public int VFrameType;
}
