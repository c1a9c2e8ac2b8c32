/*
 * Exercises IotConnect with a few device ids, recording each status passed to its main and other
 * connection callbacks. "CAM-0001" goes from connecting to success, a device with an empty did
 * goes to failure, and "CAM-0002" streams media into a VideoRender. release() after each test
 * frees the connection that connect() created last.
 */
package ppcs.sdk.iotconnect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import ppcs.sdk.bean.Device;
import ppcs.sdk.interfaces.DeviceConnectCallBack;
import ppcs.sdk.interfaces.DeviceConnectCallBack.ConnectStatus;
import ppcs.sdk.media.rander.VideoRender;

@RunWith(RobolectricTestRunner.class)
public class IotConnectTest {
    /**
     * Copy-on-write lists let callbacks append from another thread while the test thread reads
     * them.
     */
    private final List<ConnectStatus> statuses = new CopyOnWriteArrayList<>();
    private final List<ConnectStatus> otherStatuses = new CopyOnWriteArrayList<>();
    private IotConnect connect;

    /**
     * Polls every 50 ms for up to 100 tries, about five seconds, then asserts, so a condition that
     * never holds fails the test instead of hanging.
     */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
        }
        assertTrue(condition.getAsBoolean());
    }

    private IotConnect connect(String did) {
        Device device = new Device();
        device.did = did;
        connect = new IotConnect(device);
        connect.setDeviceConnectCallBack((id, status, isReConnect) -> statuses.add(status));
        connect.setOtherDeviceConnectCallBack((id, status, isReConnect) -> otherStatuses.add(status));
        return connect;
    }

    @After
    public void release() {
        connect.release();
    }

    @Test
    public void connectReportsConnectingThenSuccessAndSendsCommands() throws Exception {
        IotConnect iot = connect("CAM-0001");
        // Before connect() a command is refused with -1. Once connected, a 100-byte payload
        // returns 124, which is 24 more than the payload.
        assertEquals(-1, iot.sendCmd(1, 0, new byte[4], 4));
        iot.connect();
        // The repeated connect() must not start a second attempt, so exactly CONNECTING and then
        // CONNECT_SUCCESS arrive, and the other callback sees the same pair.
        iot.connect();
        waitFor(() -> statuses.contains(ConnectStatus.CONNECT_SUCCESS));
        assertEquals(ConnectStatus.CONNECTING, statuses.get(0));
        assertEquals(ConnectStatus.CONNECT_SUCCESS, statuses.get(1));
        assertEquals(statuses.subList(0, 2), otherStatuses.subList(0, 2));
        assertEquals(24 + 100, iot.sendCmd(1, 0, new byte[100], 100));
        // the loop's later passes leave the connected device alone
        Thread.sleep(1500);
        assertEquals(2, statuses.size());
        // the second connect() was ignored, so no loop connects again after disConnect
        iot.disConnect();
        Thread.sleep(1500);
        assertEquals(2, statuses.size());
    }

    @Test
    public void badDeviceReportsFail() throws Exception {
        connect("").connect();
        waitFor(() -> statuses.contains(ConnectStatus.CONNECT_FAIL));
        assertEquals(ConnectStatus.CONNECTING, statuses.get(0));
        assertEquals(ConnectStatus.CONNECT_FAIL, statuses.get(1));
    }

    @Test
    public void streamedMediaReachesTheRenderer() throws Exception {
        VideoRender render = new VideoRender();
        IotConnect iot = connect("CAM-0002");
        iot.setMediaInterface(render);
        // The render starts with no image; media from the connected device must give it one within
        // the waitFor window.
        assertTrue(!render.isHaveImage());
        iot.connect();
        waitFor(render::isHaveImage);
        render.release();
    }
}
