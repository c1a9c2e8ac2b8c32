/*
 * Adapts the media interface onto a single VideoMedia instance: frames, sound, view, record,
 * screenshot and render-mode calls are forwarded to it unchanged. The only logic of its own is in
 * playVideo, which waits until a Surface has been supplied through setSurface and hands it to
 * VideoMedia once before starting playback. stopVideo clears that once-only flag, so the next
 * playVideo binds the current Surface again.
 */
package ppcs.sdk.media.rander;

import android.view.Surface;

import ppcs.sdk.bean.AVFrame;
import ppcs.sdk.bean.LiveAVFrame;
import ppcs.sdk.bean.PlayBackAVFrame;
import ppcs.sdk.media.MediaInterface;
import ppcs.sdk.media.VideoMedia;

public class VideoRender implements MediaInterface {

    private Surface surface;
    /**
     * Not read or written anywhere in this class.
     */
    private boolean isBeStop = false;
    /**
     * True once VideoMedia has been given the current Surface; reset by stopVideo so a replaced
     * Surface gets bound on the next play.
     */
    private boolean isInitSurface = false;
    private VideoMedia videoMedia = new VideoMedia();


    @Override
    public boolean writeLiveMediaData(AVFrame avFrame) {
        // The cast assumes callers pass a LiveAVFrame here; any other AVFrame subtype throws
        // ClassCastException.
        return videoMedia.writeLiveBuffer((LiveAVFrame) avFrame);
    }

    @Override
    public boolean writePlayBackMediaData(AVFrame avFrame) {
        return videoMedia.writePlayBackBuffer((PlayBackAVFrame) avFrame);
    }

    @Override
    public void playSound() {
        videoMedia.playSound();
    }

    @Override
    public void stopSound() {
        videoMedia.stopSound();
    }

    @Override
    public void playVideo() {
        // Blocks the calling thread, polling every 200 ms, until setSurface supplies a non-null
        // Surface, so it should not be called on a thread that must stay responsive.
        while (getSurface() == null) {
            try {
                Thread.sleep(200);
            } catch (InterruptedException e) {
                // An interrupt while waiting becomes an unchecked exception, so playback is not
                // started.
                throw new RuntimeException(e);
            }
        }
        if (!isInitSurface) {
            isInitSurface = true;
            videoMedia.initSurface(getSurface());
        }
        videoMedia.play();
    }

    @Override
    public void stopVideo(int streamChl) {
        videoMedia.stop(streamChl);
        isInitSurface = false;
    }

    @Override
    public Surface getSurface() {
        return surface;
    }

    @Override
    public void setSurface(Surface surface) {
        this.surface = surface;
    }

    @Override
    public void onViewChange(int viewWidth, int viewHeight) {
        videoMedia.onViewChange(viewWidth, viewHeight);
    }

    public void scale(float scale) {
        videoMedia.scale(scale);
    }

    public void move(float x, float y) {
        videoMedia.move(x, y);
    }

    @Override
    public void startRecord(String filePath) {
        videoMedia.startRecord(filePath);
    }

    @Override
    public void stopRecord() {
        videoMedia.stopRecord();
    }

    @Override
    public void screenShot(ScreenShotCallBack callBack, String filePath, int width, int height, boolean isScaleImage) {
        // VideoMedia takes width and height before the path, so the arguments are reordered here.
        videoMedia.screenShot(callBack,width, height,filePath, isScaleImage);
    }

    @Override
    public void release() {
        // Stops stream channel 1 before releasing.
        videoMedia.stop(1);
        videoMedia.release();
    }

    @Override
    public boolean isHaveImage() {
        return videoMedia.isHaveImage();
    }

    @Override
    public void setRenderMode(int renderMode) {
        videoMedia.setRenderMode(renderMode);
    }

}
