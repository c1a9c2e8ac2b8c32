/*
 * Wraps a native video engine, held as the handle mediaP, that renders to a Surface and also
 * handles playback, sound, scaling, moving, recording and screenshots. Every public wrapper
 * returns early (false or nothing) when mediaP is 0, which happens when initVideo yields 0 or
 * after release. Incoming frames are copied into one 409600-byte direct buffer, and the native
 * side receives that buffer's address along with the frame metadata. Screenshots take two steps:
 * screenShot stores the target size, path and callback and asks the native side to fill an RGBA
 * buffer. onScreenCall then converts that buffer to a JPEG on a new thread and reports the path,
 * or null, to the callback.
 */
package ppcs.sdk.media;

import android.graphics.Bitmap;
import android.graphics.Camera;
import android.graphics.Matrix;
import android.util.Log;
import android.view.Surface;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import ppcs.sdk.bean.LiveAVFrame;
import ppcs.sdk.bean.PlayBackAVFrame;

public class VideoMedia {
    /**
     * Native engine handle; 0 means no engine, and every wrapper checks for it first.
     */
    private long mediaP;
    private ByteBuffer byteBuffer;
    /**
     * Address of byteBuffer, taken once in the constructor; the native write calls read frame
     * bytes from here.
     */
    private long byteBufferNativeAddress;
    /**
     * Single-thread executor used only to run the native release.
     */
    private ExecutorService executorService;
    private MediaInterface.ScreenShotCallBack screenShotCallBack;
    private String filePath;
    private int width;
    private int height;
    /**
     * Set by screenShot and set to null by onScreenCall once its bytes are copied.
     */
    private ByteBuffer rgbaBuffer;
    private long rgbaByteBufferNativeAddress;
    private boolean isScaleImage;
    public VideoMedia(){
        mediaP=initVideo();
        // This capacity is the largest frame that can be written; fitsBuffer rejects anything
        // bigger.
        byteBuffer=ByteBuffer.allocateDirect(409600);
        ((Buffer) byteBuffer).position(0);
        byteBufferNativeAddress=getBufferAddress(byteBuffer);
        executorService= Executors.newFixedThreadPool(1);
    }
    public void initSurface(Surface surface){
        if(mediaP==0){return;}
        initRenderGL(mediaP,surface);
    }
    private native long initVideo();
    private native void initRenderGL(long mediaP,Surface surface);
    private native void release(long mediaP);
    private native void play(long mediaP);
    private native void stop(long mediaP,int type);
    private native void playSound(long mediaP);
    private native void stopSound(long mediaP);
    private native void onViewChange(long mediaP,int width,int height);
    private native void scale(long mediaP,float ratio);
    private native void move(long mediaP,float x,float y);
    private native void startRecord(long mediaP,String filePath);
    private native void stopRecord(long mediaP);
    private native boolean isHaveImage(long mediaP);
    private native boolean writeLiveByteBuffer(long mediaP,int AVFrameLen, int AVFramePTS, int VFrameType, int AVCodecID, long byteBufferNativeAddress);
    private native boolean writePlayBackByteBuffer(long mediaP,int AVFrameFlag ,int AVFrameLen, int AVFramePTS, int VFrameType, long byteBufferNativeAddress);
    private native long getBufferAddress(ByteBuffer byteBuffer);
    private native void screenShot(long mediaP,long byteBufferNativeAddress);
    private native void setRenderMode(long mediaP,int RenderMode);
    public boolean writeLiveBuffer(LiveAVFrame liveAVFrame){
        if(mediaP==0){return false;}
        // A frame with, for example, AVFrameLen 500000 exceeds the 409600-byte capacity, so the
        // call returns false and the buffer is left untouched.
        if(!fitsBuffer(liveAVFrame.buffer,liveAVFrame.AVFrameLen)){return false;}
        // put advances the position; it is reset to 0 after the native call so the next frame is
        // also written from the start.
        byteBuffer.put(liveAVFrame.buffer,0,liveAVFrame.AVFrameLen);
        boolean result=writeLiveByteBuffer(mediaP,liveAVFrame.AVFrameLen,liveAVFrame.AVFramePTS,liveAVFrame.VFrameType,liveAVFrame.AVCodecID,byteBufferNativeAddress);
        ((Buffer) byteBuffer).position(0);
        return result;
    }
    public boolean writePlayBackBuffer(PlayBackAVFrame playBackAVFrame){
        if(mediaP==0){return false;}
        if(!fitsBuffer(playBackAVFrame.buffer,playBackAVFrame.AVFrameLen)){return false;}
        byteBuffer.put(playBackAVFrame.buffer,0,playBackAVFrame.AVFrameLen);
        boolean result=writePlayBackByteBuffer(mediaP,playBackAVFrame.AVFrameFlag,playBackAVFrame.AVFrameLen,playBackAVFrame.AVFramePTS,playBackAVFrame.VFrameType,byteBufferNativeAddress);
        ((Buffer) byteBuffer).position(0);
        return result;
    }
    private boolean fitsBuffer(byte[] data,int len){
        // Rejects a null array, a negative length, a length beyond the array, or a length beyond
        // the buffer's capacity.
        return data!=null&&len>=0&&len<=data.length&&len<=byteBuffer.capacity();
    }
    public void release(){
        if(mediaP==0){return;}
        // Zeroing mediaP before submitting makes the public wrappers stop using the handle while
        // the native release runs on the executor thread, after any work queued earlier. The
        // executor is then shut down, so its thread ends after that release.
        long midP=mediaP;
        mediaP=0;
        try{
            executorService.submit(()->{
                release(midP);
            });
            executorService.shutdown();
        }catch (Exception e){
            e.printStackTrace();
        }
    }
    public void play(){
        if(mediaP==0){return;}
        play(mediaP);
    }
    public void stop(int type){
        if(mediaP==0){return;}
        stop(mediaP,type);
    }
    public void playSound(){
        if(mediaP==0){return;}
        playSound(mediaP);
    }
    public void stopSound(){
        if(mediaP==0){return;}
        stopSound(mediaP);
    }
    public void onViewChange(int width,int height){
        if(mediaP==0){return;}
        onViewChange(mediaP,width,height);
    }
    public void scale(float ratio){
        if(mediaP==0){return;}
        scale(mediaP,ratio);
    }
    public void move(float x,float y){
        if(mediaP==0){return;}
        move(mediaP,x,y);
    }
    public void startRecord(String filePath){
        if(mediaP==0){return;}
        startRecord(mediaP,filePath);
    }
    public void stopRecord(){
        if(mediaP==0){return;}
        stopRecord(mediaP);
    }
    public boolean isHaveImage(){
        if(mediaP==0){return false;}
        return isHaveImage(mediaP);
    }
    /**
     * The stored size, path and callback are read later by onScreenCall; a second call before that
     * runs replaces them.
     */
    public void screenShot(MediaInterface.ScreenShotCallBack screenShotCallBack,int width,int height,String filePath,boolean isScaleImage){
        if(mediaP==0){return;}
        this.isScaleImage = isScaleImage;
        this.screenShotCallBack=screenShotCallBack;
        this.filePath=filePath;
        this.width=width;
        this.height=height;

        // Four bytes per pixel; for example, 1280x720 needs 3686400 bytes.
        rgbaBuffer=ByteBuffer.allocateDirect(width*height*4);
        ((Buffer) rgbaBuffer).position(0);
        rgbaByteBufferNativeAddress=getBufferAddress(rgbaBuffer);
        screenShot(mediaP,rgbaByteBufferNativeAddress);
    }

    public void setRenderMode(int mode){
        if(mediaP==0){return;}
        setRenderMode(mediaP,mode);
    }

    /**
     * Reads memSize bytes from the buffer filled for the last screenShot. If memSize exceeds what
     * remains in the buffer, get throws, and the catch reports null.
     */
    public void onScreenCall(int memSize) {
        new Thread(() -> {
            File file = null;
            try{
                byte[] c = new byte[memSize];
                ((Buffer) rgbaBuffer).position(0);
                rgbaBuffer.get(c);
                ((Buffer) rgbaBuffer).clear();
                rgbaBuffer = null;
                // native RGBA bytes to Android ARGB pixels
                int[] pix = new int[c.length / 4];
                for (int i = 0; i < pix.length; ++i) {
                    int R = (c[4 * i] & 0xff);
                    int G = (c[4 * i + 1] & 0xff);
                    int B = (c[4 * i + 2] & 0xff);
                    int A = (c[4 * i + 3] & 0xff);
                    int ARGB = A << 24 | R << 16 | G << 8 | B;
                    pix[i] = ARGB;
                }
                // flip vertically and scale to the output image size
                Camera camera=new Camera();
                // A 180° rotation about the X axis gives a matrix that turns the image upside
                // down.
                camera.rotateX(180.0f);
                Matrix matrix=new Matrix();
                camera.getMatrix(matrix);
                // Each factor maps the source size to a fixed output size: 3072x1728 when
                // isScaleImage is set, otherwise 640x360. For example, a 1280x720 source without
                // isScaleImage is scaled by 0.5 on both axes.
                matrix.postScale(isScaleImage?3072f/width:640f/width,isScaleImage?1728f/height:360f/height);
                // pix must hold at least width*height pixels, otherwise this throws and the
                // callback receives null.
                Bitmap bitmap = Bitmap.createBitmap(pix, width, height, Bitmap.Config.ARGB_8888);
                Bitmap bitmap1=Bitmap.createBitmap(bitmap,0,0,width,height,matrix,true);
                bitmap.recycle();

                if(bitmap1!=null){
                    file = new File(filePath);
                    try(FileOutputStream fileOutputStream = new FileOutputStream(file)){
                        // A failed compression clears file so the callback reports null, although
                        // the file may already exist on disk.
                        if(!bitmap1.compress(Bitmap.CompressFormat.JPEG, 100, fileOutputStream)){
                            file=null;
                        }
                        bitmap1.recycle();
                        fileOutputStream.flush();
                    }
                }else{
                    Log.e("videoMedia","截图失败了");
                    file=null;
                }
            }catch (Exception e){
                e.printStackTrace();
                file = null;
            }finally {
                // Runs on every path, so the callback always receives either the path or null; it
                // must have been set by screenShot.
                screenShotCallBack.onScreenShot(file==null?null:filePath);
            }
        }).start();
    }
    static{
        try{
            System.loadLibrary("ccq_media");
        }catch (Exception e){
            e.printStackTrace();
        }
    }
}
