package ppcs.sdk.bean;

/**
 * A frame of a recording played back from a device.
 */
public class PlayBackAVFrame extends AVFrame {
    public int AVFrameFlag;
}
