package ppcs.sdk.interfaces;

/**
 * Told each time a device's connection status changes.
 */
public interface DeviceConnectCallBack {

    void onConnectStatus(String did, ConnectStatus status, boolean isReConnect);

    enum ConnectStatus {
        CONNECT_IDLE,
        CONNECTING,
        CONNECT_SUCCESS,
        CONNECT_FAIL,
        CONNECT_NO_LOGIN,
        CONNECT_LOGIN_SUCCESS
    }
}
