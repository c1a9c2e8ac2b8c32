/*
 * Feeds QnAudioRecord synthetic microphone input through ShadowAudioRecord and checks what reaches
 * its data listener. One test checks the encoded bytes produced from a fixed PCM pattern. The
 * other checks that stopping before the blocked read returns leaves no read loop delivering data.
 */
package ppcs.sdk.media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAudioRecord;

@RunWith(RobolectricTestRunner.class)
public class QnAudioRecordTest {

    @Test
    public void microphonePcmIsHandedOnAsG711ALaw() throws Exception {
        // the microphone: 16-bit samples alternating +1000 and -1000
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInDirectBuffer(ByteBuffer buffer, int size, boolean blocking) {
                // A duplicate shares the buffer's bytes but has its own position, so writing
                // samples leaves the caller's position alone; size counts bytes, hence size / 2
                // shorts.
                ByteBuffer pcm = buffer.duplicate().order(ByteOrder.LITTLE_ENDIAN);
                for (int i = 0; i < size / 2; i++) {
                    pcm.putShort((short) (i % 2 == 0 ? 1000 : -1000));
                }
                return size;
            }
        });
        BlockingQueue<byte[]> blocks = new ArrayBlockingQueue<>(1000);
        QnAudioRecord record = QnAudioRecord.getInstance();
        record.setRecordDataListener((len, data) -> blocks.offer(data));
        record.startRecord();
        // Only the first block is checked, within five seconds. Its expected bytes alternate with
        // the same period as the samples, which means one byte per 16-bit sample.
        byte[] block = blocks.poll(5, TimeUnit.SECONDS);
        record.stopRecord();
        record.release();
        assertTrue(block.length > 0);
        for (int i = 0; i < block.length; i++) {
            assertEquals(i % 2 == 0 ? (byte) 0xfa : (byte) 0x7a, block[i]);
        }
    }

    @Test
    public void aStopBeforeTheReadLoopRunsEndsIt() throws Exception {
        CountDownLatch gate = new CountDownLatch(1);
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInDirectBuffer(ByteBuffer buffer, int size, boolean blocking) {
                try {
                    gate.await();
                } catch (InterruptedException e) {
                    throw new RuntimeException(e);
                }
                return size;
            }
        });
        BlockingQueue<byte[]> blocks = new ArrayBlockingQueue<>(1000);
        QnAudioRecord record = QnAudioRecord.getInstance();
        record.setRecordDataListener((len, data) -> blocks.offer(data));
        // Both start/stop pairs happen while the first read is held by the gate. After the gate
        // opens, anything delivered within 300 ms is cleared, and nothing may arrive in the next
        // 300 ms.
        record.startRecord();
        record.stopRecord();
        record.startRecord();
        record.stopRecord();
        gate.countDown();
        Thread.sleep(300);
        blocks.clear();
        Thread.sleep(300);
        assertTrue(blocks.isEmpty());
    }
}
