/*
 * A TextureView that feeds its surface to a VideoRender and forwards playback, sound, recording
 * and screenshot calls to it. Each time the surface texture becomes available, the render gets a
 * new Surface and a new playback thread, and when the texture is destroyed the render is stopped
 * and its Surface released. Inside an IPCVideoViewPanel whose height is not MATCH_PARENT, the view
 * sizes itself to 16:9 from its width.
 */
package ppcs.sdk.media;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.util.AttributeSet;
import android.view.Surface;
import android.view.TextureView;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import ppcs.sdk.media.rander.VideoRender;

public class IPCVideoView extends TextureView {
    /**
     * The render is created in init and kept for the view's whole life, and getVideoRender exposes
     * it to callers.
     */
    private VideoRender videoRender;

    public IPCVideoView(Context context) {
        super(context);
        init();
    }

    public IPCVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }


    public VideoRender getVideoRender() {
        return videoRender;
    }

    private void init() {
        videoRender = new VideoRender();
        setSurfaceTextureListener(new SurfaceTextureListener() {
            @Override
            public void onSurfaceTextureAvailable(@NonNull SurfaceTexture surface, int width, int height) {
                // A new Surface wraps the texture on every availability, matching the release in
                // onSurfaceTextureDestroyed.
                videoRender.setSurface(new Surface(surface));
                videoRender.onViewChange(width, height);
                // playVideo runs on its own named thread, started anew each time the texture
                // becomes available.
                Thread thread = new Thread(() -> videoRender.playVideo());
                thread.setName("videoThread");
                thread.start();
            }

            @Override
            public void onSurfaceTextureSizeChanged(@NonNull SurfaceTexture surface, int width, int height) {
                videoRender.onViewChange(width, height);
            }

            @Override
            public boolean onSurfaceTextureDestroyed(@NonNull SurfaceTexture surface) {
                // Rendering stops and the wrapped Surface is released; returning true lets the view
                // release the SurfaceTexture. onSurfaceTextureAvailable starts both again.
                videoRender.stopVideo(1);
                videoRender.getSurface().release();
                return true;
            }

            @Override
            public void onSurfaceTextureUpdated(@NonNull SurfaceTexture surface) {

            }
        });
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = getMeasuredWidth();
        int height = getMeasuredHeight();

        // The panel's layout height, not this view's, picks the rule. A fixed or wrap height gives
        // 16:9, so width 1080 yields height 607 once 607.5 is truncated.
        if (getParent() instanceof IPCVideoViewPanel) {
            if (((IPCVideoViewPanel) getParent()).getLayoutParams().height == ViewGroup.LayoutParams.MATCH_PARENT) {
                setMeasuredDimension(width, height);
            } else {
                setMeasuredDimension(width, (int) (width * 9 / 16F));
            }
        } else {
            setMeasuredDimension(width, height);
        }

    }


    public void playSound() {
        videoRender.playSound();
    }


    public void stopSound() {
        videoRender.stopSound();
    }

    public void startRecord(String path) {
        videoRender.startRecord(path);
    }

    public void stopRecord() {
        videoRender.stopRecord();
    }

    public void screenShot(MediaInterface.ScreenShotCallBack screenShotCallBack, String path, boolean isScaleImage) {
        // The view's current on-screen size goes with the request.
        videoRender.screenShot(screenShotCallBack, path, getWidth(), getHeight(), isScaleImage);
    }

    public void release() {
        videoRender.release();
    }

    public boolean isHaveImage() {
        return videoRender.isHaveImage();
    }

    public void setRenderMode(int renderMode) {
        videoRender.setRenderMode(renderMode);
    }
}
