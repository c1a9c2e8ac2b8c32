/*
 * Checks the video panel's gestures, recording, snapshots and teardown under Robolectric. Each
 * test starts from a panel measured and laid out at 160 by 90, with a listener that counts single
 * and double taps. Gestures are driven by calling the shadowed detectors' listeners directly
 * rather than by dispatching touch events. The panel's VideoRender is used to feed frames and
 * surfaces.
 */
package ppcs.sdk.media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.SurfaceTexture;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Set;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowScaleGestureDetector;

import ppcs.sdk.bean.LiveAVFrame;
import ppcs.sdk.media.rander.VideoRender;

@RunWith(RobolectricTestRunner.class)
public class IPCVideoViewPanelTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private IPCVideoViewPanel panel;
    private View video;
    private int singleTaps;
    private int doubleTaps;

    @Before
    public void layOut() {
        panel = new IPCVideoViewPanel(RuntimeEnvironment.getApplication());
        panel.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        // Width is exactly 160 and height only capped at 400, so the video child chooses its own
        // height; 90 is 160 × 9 / 16.
        panel.measure(View.MeasureSpec.makeMeasureSpec(160, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.AT_MOST));
        panel.layout(0, 0, 160, 90);
        video = panel.getChildAt(0);
        panel.setOnClickListener(new IPCVideoViewPanel.OnClickListener() {
            @Override
            public void onSingleClick() {
                singleTaps++;
            }

            @Override
            public void onDoubleClick() {
                doubleTaps++;
            }
        });
    }

    /**
     * Calls the scale listener the given number of times with the same factor, as if a pinch had
     * reported it repeatedly.
     */
    private void pinch(float factor, int times) {
        ShadowScaleGestureDetector detector = shadowOf(panel.getScaleGestureDetector());
        detector.setScaleFactor(factor);
        for (int i = 0; i < times; i++) {
            detector.getListener().onScale(panel.getScaleGestureDetector());
        }
    }

    private void doubleTap() {
        MotionEvent tap = MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 80, 45, 0);
        shadowOf(panel.getGestureDetector()).getOnDoubleTapListener().onDoubleTap(tap);
        // Advancing the main looper by 600 ms runs whatever the panel posts after a double tap
        // before the next assert reads it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
    }

    @Test
    public void zoomPanAndTaps() {
        assertEquals(90, video.getMeasuredHeight());
        // Repeated zooming stops at 8x going up and at 1x going down, and ten 1.5 steps from 1x
        // are expected to land on exactly 2x.
        pinch(2f, 100);
        assertEquals(8f, video.getScaleX(), 0.001f);
        pinch(0.5f, 100);
        assertEquals(1f, video.getScaleX(), 0.001f);
        pinch(1.5f, 10);
        assertEquals(2f, video.getScaleX(), 0.001f);

        // while zoomed a scroll pans, up to half the overflow (80 px at 2x for 160 px)
        MotionEvent event = MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 80, 45, 0);
        shadowOf(panel.getGestureDetector()).getListener().onScroll(event, event, 30, 0);
        // At 2x the 160 px view overflows by 160 px, so the pan limit is 80 px. A 30 px scroll
        // moves it to -30, while a further 60 px would reach -90, past the limit, and is dropped,
        // leaving -30.
        assertEquals(-30f, video.getTranslationX(), 0.001f);
        shadowOf(panel.getGestureDetector()).getListener().onScroll(event, event, 60, 0);
        assertEquals(-30f, video.getTranslationX(), 0.001f);

        // The first double tap while zoomed resets to 1x and recenters; the second, from 1x, zooms
        // to 4x. Both taps and the confirmed single tap reach the listener.
        doubleTap();
        assertEquals(1f, video.getScaleX(), 0.001f);
        assertEquals(0f, video.getTranslationX(), 0.001f);
        doubleTap();
        assertEquals(4f, video.getScaleX(), 0.001f);
        shadowOf(panel.getGestureDetector()).getOnDoubleTapListener().onSingleTapConfirmed(event);
        assertEquals(2, doubleTaps);
        assertEquals(1, singleTaps);
    }

    @Test
    public void screenShotAndRecordWriteFiles() throws Exception {
        VideoRender render = panel.getVideoRender();
        LiveAVFrame frame = new LiveAVFrame();
        frame.setData(new byte[]{10, 20, 30, 40, 50, 60, 70});
        frame.AVFrameLen = 7;
        File record = folder.newFile("record.h264");
        panel.startRecord(record.getPath());
        render.writeLiveMediaData(frame);
        render.writeLiveMediaData(frame);
        panel.stopRecord();
        // Recording writes frame bytes straight to the file, so two 7-byte frames give 14 bytes.
        assertEquals(14, record.length());
        assertTrue(panel.isHaveImage());

        // The video view's size is passed to the render before the snapshot; the callback must
        // hand back the path, and the file must start with FF D8, the JPEG start-of-image marker.
        render.onViewChange(video.getWidth(), video.getHeight());
        BlockingQueue<String> paths = new ArrayBlockingQueue<>(1);
        String path = new File(folder.getRoot(), "shot.jpg").getPath();
        panel.screenShot(shot -> paths.offer(String.valueOf(shot)), path, false);
        assertEquals(path, paths.poll(10, TimeUnit.SECONDS));
        byte[] jpeg = Files.readAllBytes(new File(path).toPath());
        assertEquals((byte) 0xff, jpeg[0]);
        assertEquals((byte) 0xd8, jpeg[1]);

        Set<Thread> threads = Thread.getAllStackTraces().keySet();
        panel.release();
        // the released player's thread ends once the native release has run
        for (int i = 0; i < 100 && newPoolThread(threads); i++) {
            Thread.sleep(50);
        }
        assertFalse(newPoolThread(threads));
        panel.screenShot(shot -> paths.offer(String.valueOf(shot)), path, false);
        assertNull(paths.poll(1, TimeUnit.SECONDS));
    }

    /**
     * Default executor threads are named pool-N-thread-M, so this finds executor threads that were
     * absent from the snapshot.
     */
    private static boolean newPoolThread(Set<Thread> before) {
        return Thread.getAllStackTraces().keySet().stream()
                .anyMatch(t -> !before.contains(t) && t.getName().startsWith("pool-"));
    }

    @Test
    public void aDestroyedSurfaceIsReleased() {
        TextureView.SurfaceTextureListener listener = ((TextureView) video).getSurfaceTextureListener();
        SurfaceTexture texture = new SurfaceTexture(0);
        listener.onSurfaceTextureAvailable(texture, 160, 90);
        Surface surface = panel.getVideoRender().getSurface();
        // Returning true tells TextureView that the listener is done with the texture, and the
        // render's surface must be invalid by then.
        assertTrue(listener.onSurfaceTextureDestroyed(texture));
        assertFalse(surface.isValid());
    }
}
