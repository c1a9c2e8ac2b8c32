/*
 * Defines the contract for a video renderer: IotConnect pushes each live frame it receives into
 * writeLiveMediaData, and the remaining methods cover the surface, playback, sound, recording and
 * screenshots.
 */
package ppcs.sdk.media;

import android.view.Surface;

import ppcs.sdk.bean.AVFrame;

public interface MediaInterface {

    Surface getSurface();

    void setSurface(Surface surface);

    void stopVideo(int req);

    void playVideo();

    boolean writeLiveMediaData(AVFrame avFrame);

    boolean writePlayBackMediaData(AVFrame avFrame);

    void playSound();

    void stopSound();


    void startRecord(String path);

    void stopRecord();

    /**
     * The caller supplies the target size, and IPCVideoView passes its own current width and
     * height.
     */
    void screenShot(ScreenShotCallBack screenShotCallBack, String path, int width, int height, boolean isScaleImage);

    boolean isHaveImage();

    void setRenderMode(int renderMode);

    void onViewChange(int width, int height);

    void release();

    interface ScreenShotCallBack {

        void onScreenShot(String path);
    }

}
