/*
 * Mutable holder for one device's identity, credentials and connection state, with public,
 * unsynchronized fields. IotConnect reads did and channelCount to create the IoT handle, stores
 * that handle in iotSession, and rewrites status from both its connect loop and library callbacks.
 */
package ppcs.sdk.bean;

import com.p2p.pppp_api.st_PPCS_Session;

import ppcs.sdk.interfaces.DeviceConnectCallBack;

public class Device {
    public String did;
    public String pwd;
    public int mode;
    public byte connectMode;
    public String type;
    public DeviceConnectCallBack.ConnectStatus status = DeviceConnectCallBack.ConnectStatus.CONNECT_IDLE;
    public DeviceConnectCallBack.ConnectStatus loginStatus = DeviceConnectCallBack.ConnectStatus.CONNECT_NO_LOGIN;
    public int session = -1;
    public long iotSession = 0;
    public st_PPCS_Session ppcsSession = new st_PPCS_Session();
    public boolean isLowDevice;
    public CameraMode cameraMode = CameraMode.Single;
    /**
     * This value is passed to the IoT handle creation only when IotConnect is constructed, so
     * changing it later does not affect an existing handle.
     */
    public int channelCount = 1;
    public int userId;
    public boolean isIot;
    public int checkSession;
    public boolean isShareDevice;

    public enum CameraMode {
        Single,
        Double,
        FakeThree,
        RealThree
    }

}
