/*
 * Captures 8000 Hz mono 16-bit PCM from the microphone, has native code encode each chunk to
 * G.711A in place, and passes the encoded bytes to a listener. The single instance allocates one
 * direct buffer, sized by getMinBufferSize, and takes its native address once; both reading and
 * encoding then go through that buffer. startRecord creates the recorder (and an echo canceler
 * when available) if none exists, starts capture and queues a read loop on a single-thread
 * executor. recordingAtomic controls that loop: stopRecord and release clear it. release discards
 * the recorder, so the next startRecord builds a new one.
 */
package ppcs.sdk.media;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.media.audiofx.AcousticEchoCanceler;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicBoolean;

import ppcs.sdk.debug.LogUtils;

public class QnAudioRecord {
    /**
     * Null until the first startRecord and again after release; startRecord uses null to decide
     * whether init must run.
     */
    private AudioRecord audioRecord=null;
    /**
     * The holder class is initialized only on the first getInstance call, and class initialization
     * runs once, so exactly one instance exists.
     */
    private static class Singleton{
        private final static QnAudioRecord instance=new QnAudioRecord();
    }
    private AcousticEchoCanceler acousticEchoCanceler;
    private int bufferSize;
    private ByteBuffer byteBuffer;
    private long byteBufferAddress;
    private ExecutorService executorService;
    private AtomicBoolean recordingAtomic;
    private RecordDataListener recordDataListener;
    private byte[] data;
    private QnAudioRecord(){
        // This minimum size in bytes is used three times: as the direct buffer capacity, as the
        // recorder's internal buffer, and as the size of each read.
        bufferSize=AudioRecord.getMinBufferSize(8000, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
        byteBuffer=ByteBuffer.allocateDirect(bufferSize);
        ((Buffer) byteBuffer).position(0);
        byteBufferAddress=getBufferAddress(byteBuffer);
        executorService= Executors.newFixedThreadPool(1);
        recordingAtomic=new AtomicBoolean(false);
    }
    public static QnAudioRecord getInstance(){
        return Singleton.instance;
    }
    private void init(){
        audioRecord=new AudioRecord(MediaRecorder.AudioSource.MIC,8000, AudioFormat.CHANNEL_IN_MONO,AudioFormat.ENCODING_PCM_16BIT,bufferSize);
        if(AcousticEchoCanceler.isAvailable()){
            LogUtils.e("开启回音消除");
            // The canceler is bound to this recorder's session id, so a recorder created after
            // release gets a new one.
            acousticEchoCanceler=AcousticEchoCanceler.create(audioRecord.getAudioSessionId());
            if(acousticEchoCanceler!=null){
                acousticEchoCanceler.setEnabled(true);
                LogUtils.e("开启回音消除true");
            }
        }
    }
    public void startRecord(){
        if(audioRecord==null){
            init();
        }
        // Precondition for every call after the first: init must have produced a recorder, since a
        // non-null audioRecord is used as is.
        audioRecord.startRecording();
        // The flag is set before the loop is queued, so a stopRecord() that comes first ends it.
        // The single-thread executor queues read loops, so a second start runs only after the
        // previous loop has ended.
        recordingAtomic.set(true);
        executorService.submit(() -> {
            sureRecording();
        });
    }
    private void sureRecording(){
        // The flag is checked once per chunk, so after stopRecord the loop ends only when the
        // current read returns.
        while(recordingAtomic.get()){
            ((Buffer) byteBuffer).position(0);
            int read=audioRecord.read(byteBuffer,bufferSize);
            // A zero or negative result (nothing read, or an error code) skips encoding, and the
            // loop tries again.
            if(read>0){
                // the native encoder writes the G.711A data back into the same buffer
                int encodeLen=encodeG711A(byteBufferAddress,read);
                if(recordDataListener!=null){
                    // A new array for each chunk. G.711A codes each 16-bit sample as one byte, so
                    // a read of 640 bytes would give 320 here.
                    data=new byte[encodeLen];
                    ((Buffer) byteBuffer).position(0);
                    byteBuffer.get(data);
                    recordDataListener.onRecordData(encodeLen,data);
                }
            }
        }
    }
    /**
     * The recorder is kept, so a later startRecord restarts it without calling init.
     */
    public void stopRecord(){
        recordingAtomic.set(false);
        audioRecord.stop();
    }
    public void release(){
        recordingAtomic.set(false);
        audioRecord.release();
        if(AcousticEchoCanceler.isAvailable()&&acousticEchoCanceler!=null){
            acousticEchoCanceler.setEnabled(false);
            acousticEchoCanceler.release();
            acousticEchoCanceler=null;
        }
        audioRecord=null;
    }
    private native int encodeG711A(long address,int len);
    private native long getBufferAddress(ByteBuffer byteBuffer);

    /**
     * The listener is read on the executor thread for each chunk; while it is null, chunks are
     * still encoded but then dropped.
     */
    public void setRecordDataListener(RecordDataListener recordDataListener) {
        this.recordDataListener = recordDataListener;
    }

    static{
        // The encoder's natives live in ccq_media, which VideoMedia loads too.
        try{
            System.loadLibrary("ccq_media");
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public interface RecordDataListener{
        void onRecordData(int len,byte[] buffer);
    }
}
