/*
 * Drives one device's connection through the IoT library. The constructor creates a native handle
 * and registers this object as its listener, and connect starts one background loop that retries
 * every second while the device is not connected. Status lives in the shared Device, written both
 * by that loop and by the onConnect and onClose callbacks, and changes go to two optional
 * callbacks. Commands leave through IotChannel only while connected, and incoming media packets
 * become a LiveAVFrame for the MediaInterface.
 */
package ppcs.sdk.iotconnect;

import com.ixroto.iot.IotInteraction;

import java.util.Arrays;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicBoolean;

import ppcs.sdk.bean.Device;
import ppcs.sdk.bean.LiveAVFrame;
import ppcs.sdk.debug.LogUtils;
import ppcs.sdk.interfaces.DeviceConnectCallBack;
import ppcs.sdk.iotconnect.channel.IotChannel;
import ppcs.sdk.media.MediaInterface;
import ppcs.sdk.util.ByteUtil;

public class IotConnect implements IotInteraction.IotListener {

    /**
     * These are two independent status listeners. callBackConnect notifies the other one first,
     * and release clears both.
     */
    private DeviceConnectCallBack deviceConnectCallBack;
    private DeviceConnectCallBack otherDeviceConnectCallBack;
    private ExecutorService executorService;
    private boolean isReConnect = false;
    private Device device;
    /**
     * The loop flag is set by connect, cleared by disConnect, and checked once per pass by
     * sureConnect.
     */
    private AtomicBoolean connectBoolean;
    private LiveAVFrame liveAVFrame;
    private MediaInterface mediaInterface;
    private IotChannel iotChannel;
    /**
     * This flag is set just before each status write in sureConnect, so callBackConnect notifies
     * only on a real change. A repeated CONNECTING, for example, is not reported.
     */
    private boolean isStatusChange = false;

    public IotConnect(Device device) {
        this.device = device;
        liveAVFrame = new LiveAVFrame();
        connectBoolean = new AtomicBoolean();
        iotChannel = new IotChannel();
        executorService = Executors.newSingleThreadExecutor();
        // The handle is created once per instance, here, so did and channelCount must already be
        // set on the Device.
        this.device.iotSession = IotInteraction.getInstance().create(device.did,
                1, 1024, 1048576, device.channelCount);
        IotInteraction.getInstance().setIotListener(device.iotSession, this);
    }


    /**
     * The loop flag is set here, before the loop is submitted, and while it is set repeated calls
     * are ignored, so at most one connect loop is submitted per instance.
     */
    public void connect() {
        if (connectBoolean.getAndSet(true)) {
            LogUtils.e("this connect is connected");
            return;
        }
        executorService.submit(this::sureConnect);
    }

    public void setMediaInterface(MediaInterface mediaInterface) {
        this.mediaInterface = mediaInterface;
    }

    /**
     * This method runs on the single executor thread until connectBoolean is cleared, sleeping one
     * second between passes.
     */
    private void sureConnect() {
        isReConnect = false;
        device.status = DeviceConnectCallBack.ConnectStatus.CONNECT_IDLE;
        while (connectBoolean.get()) {
            // Only a pass that finds the device not connected (not yet, failed, or closed through
            // onClose) reports CONNECTING and connects; a connected device is left alone.
            if (device.status != DeviceConnectCallBack.ConnectStatus.CONNECT_SUCCESS) {
                // The flag is computed before status is overwritten. After a failure, status goes
                // from CONNECT_FAIL to CONNECTING, so both CONNECTING and CONNECT_FAIL are
                // reported again on every retry.
                isStatusChange = device.status != DeviceConnectCallBack.ConnectStatus.CONNECTING;
                device.status = DeviceConnectCallBack.ConnectStatus.CONNECTING;
                callBackConnect();
                int ret = IotInteraction.getInstance().connect(device.iotSession, 10);
                if (ret != 0) {
                    IotInteraction.getInstance().disConnect(device.iotSession);
                    isStatusChange = device.status != DeviceConnectCallBack.ConnectStatus.CONNECT_FAIL;
                    device.status = DeviceConnectCallBack.ConnectStatus.CONNECT_FAIL;
                    callBackConnect();
                } else {
                    isStatusChange = device.status != DeviceConnectCallBack.ConnectStatus.CONNECT_FAIL;
                    device.status = DeviceConnectCallBack.ConnectStatus.CONNECT_SUCCESS;
                    callBackConnect();
                }
            }

            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                // An interrupt ends the loop with an exception, which the executor keeps in the
                // discarded Future instead of reporting it.
                throw new RuntimeException(e);
            }
        }

    }


    public void setDeviceConnectCallBack(DeviceConnectCallBack deviceConnectCallBack) {
        this.deviceConnectCallBack = deviceConnectCallBack;
    }


    public void setOtherDeviceConnectCallBack(DeviceConnectCallBack otherDeviceConnectCallBack) {
        this.otherDeviceConnectCallBack = otherDeviceConnectCallBack;
    }

    public int sendCmd(int cmd, int req, byte[] data, int totalSize) {
        // CONNECT_LOGIN_SUCCESS is also accepted, though no code here sets it. Any other state
        // returns -1 without sending, and commands always go on channel 0.
        if (device.status == DeviceConnectCallBack.ConnectStatus.CONNECT_SUCCESS ||
                device.status == DeviceConnectCallBack.ConnectStatus.CONNECT_LOGIN_SUCCESS) {
            return iotChannel.writeCmd(device.iotSession, 0, req, data, cmd, totalSize);
        } else {
            LogUtils.e("device not connect");
        }
        return -1;
    }

    public void disConnect() {
        // Clearing the flag stops the loop at its next check, while the native disconnect runs at
        // once on the calling thread.
        connectBoolean.set(false);
        IotInteraction.getInstance().disConnect(device.iotSession);
    }

    /**
     * The order matters: disConnect() stops the loop, and the handle is closed on the loop's
     * executor, after the loop has ended. Listeners are dropped last, so no further callbacks reach
     * them.
     */
    public void release() {
        this.disConnect();
        executorService.submit(() -> IotInteraction.getInstance().close(device.iotSession));
        otherDeviceConnectCallBack = null;
        deviceConnectCallBack = null;
    }

    private void callBackConnect() {
        if (otherDeviceConnectCallBack != null && isStatusChange) {
            otherDeviceConnectCallBack.onConnectStatus(device.did, device.status,
                    isReConnect);
        }
        if (deviceConnectCallBack != null && isStatusChange) {
            deviceConnectCallBack.onConnectStatus(device.did, device.status,
                    isReConnect);
        }
    }


    @Override
    public void onConnect(long session, int ret) {
        // Only status is updated here, with no callback. The loop then skips connecting while
        // status is CONNECT_SUCCESS and reconnects once it is anything else.
        if (ret == IotInteraction.CBSCLIENT_ERROR_SUCCESS) {
            device.status = DeviceConnectCallBack.ConnectStatus.CONNECT_SUCCESS;
        } else {
            device.status = DeviceConnectCallBack.ConnectStatus.CONNECT_FAIL;
        }
    }

    @Override
    public void onClose(long session, String reason) {
        // Marking the device failed makes the next loop pass reconnect. Listeners learn of this
        // only through that pass's CONNECTING report.
        device.status = DeviceConnectCallBack.ConnectStatus.CONNECT_FAIL;
    }

    @Override
    public void onRecvData(long session, byte[] bytes, int size, int flags) {
        if (bytes == null || bytes.length < 2) {
            LogUtils.e("recv data too short");
            return;
        }
        // The first two bytes choose the route: zero means a command packet, and any other value
        // means media.
        short code = (short) ByteUtil.byteBufferToShort(bytes, 0);
        if (code == 0) {
            dealCmdData(bytes);
        } else {
            dealMediaData(bytes);
        }
    }

    private void dealCmdData(byte[] bytes) {

    }

    private void dealMediaData(byte[] bytes) {
        if (bytes.length < 20) {
            LogUtils.e("media data too short");
            return;
        }
        // One LiveAVFrame object is refilled for every frame, so the consumer receives the same
        // object each time.
        liveAVFrame.setIotHeadData(bytes);
        // payload follows the 20-byte head
        byte[] data = Arrays.copyOfRange(bytes, 20, bytes.length);
        liveAVFrame.setData(data);
        // Without a MediaInterface the frame is dropped.
        if (mediaInterface != null) {
            mediaInterface.writeLiveMediaData(liveAVFrame);
        }
    }
}
