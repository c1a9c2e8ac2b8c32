/*
 * A FrameLayout that holds one IPCVideoView and adds pinch zoom, panning while zoomed and
 * double-tap zoom by setting the child's scale and translation, leaving the render itself
 * untouched. A touch listener feeds both gesture detectors while enableScale is true, and zoom and
 * pan reset whenever the layout changes. Single and double taps are reported through the panel's
 * own OnClickListener, and the media calls pass straight through to the child view.
 */
package ppcs.sdk.media;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import ppcs.sdk.media.rander.VideoRender;

public class IPCVideoViewPanel extends FrameLayout {
    private IPCVideoView ipcVideoView;
    private GestureDetector gestureDetector;
    private ScaleGestureDetector scaleGestureDetector;
    /**
     * When this is false, the touch listener returns false without feeding either detector, so
     * zoom, pan and both tap reports stop.
     */
    private boolean enableScale = true;
    private IPCVideoViewPanel.OnClickListener onClickListener;

    public IPCVideoViewPanel(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }


    public IPCVideoViewPanel(Context context) {
        super(context);
        initView(context);
    }


    public IPCVideoViewPanel(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    public void setEnableScale(boolean enableScale) {
        this.enableScale = enableScale;
    }


    private void initView(Context context) {
        ipcVideoView = new IPCVideoView(context);
        // The view is added as the only child, and IPCVideoView.onMeasure checks for this panel as
        // its parent to choose 16:9 sizing.
        addView(ipcVideoView);
        gesture();
    }


    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // A size or position change drops any zoom and pan, so the view is not left offset for the
        // new bounds.
        if (changed) {
            ipcVideoView.setScaleX(1.0f);
            ipcVideoView.setScaleY(1.0f);
            ipcVideoView.setTranslationX(0);
            ipcVideoView.setTranslationY(0);
        }
    }

    private void gesture() {
        scaleGestureDetector = new ScaleGestureDetector(getContext(), new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(@NonNull ScaleGestureDetector detector) {
                float scaleX = ipcVideoView.getScaleX();
                float zoom = detector.getScaleFactor();
                // Each scale event moves the zoom by a fixed 0.1 in the pinch direction, whatever
                // the factor, and the result is clamped to 1..8. For example, 1.95 pinched outward
                // becomes 2.05.
                scaleX = zoom > 1 ? scaleX + 0.1f : scaleX - 0.1f;
                if (scaleX < 1) {
                    scaleX = 1;
                }
                if (scaleX > 8) {
                    scaleX = 8;
                }
                ipcVideoView.setScaleX(scaleX);
                // Y takes the X value so the scale stays uniform, and the pan is reset on every
                // zoom step.
                ipcVideoView.setScaleY(scaleX);
                ipcVideoView.setTranslationX(0);
                ipcVideoView.setTranslationY(0);
                return super.onScale(detector);
            }
        });
        gestureDetector = new GestureDetector(getContext(), new GestureDetector.SimpleOnGestureListener() {


            @Override
            public boolean onScroll(@Nullable MotionEvent e1, @NonNull MotionEvent e2, float distanceX, float distanceY) {
                if (enableScale) {
                    if (ipcVideoView.getScaleX() <= 1) {
                        return super.onScroll(e1, e2, distanceX, distanceY);
                    }
                    // distanceX is the scroll since the last event, so the new translation,
                    // translationX minus distanceX, equals -dx.
                    float dx = distanceX - ipcVideoView.getTranslationX();
                    float dy = distanceY - ipcVideoView.getTranslationY();
                    int width = ipcVideoView.getWidth();
                    int height = ipcVideoView.getHeight();
                    // The pan limits are half the overflow. Width 1000 at scale 2 gives startX
                    // -500 and endX 500, so translation stays above -500 and at most 500, and a
                    // step that would leave this range is skipped rather than clamped.
                    float startX = (width - width * ipcVideoView.getScaleX()) / 2;
                    float endX = (width * ipcVideoView.getScaleX() - width) / 2;
                    if (startX <= dx && dx < endX) {
                        ipcVideoView.setTranslationX(-dx);
                    }
                    // The vertical limits also use getScaleX, which relies on the X and Y scales
                    // always being set equal in this class.
                    float startY = (height - height * ipcVideoView.getScaleX()) / 2;
                    float endY = (height * ipcVideoView.getScaleX() - height) / 2;
                    if (startY <= dy && dy < endY) {
                        ipcVideoView.setTranslationY(-dy);
                    }
                }
                return super.onScroll(e1, e2, distanceX, distanceY);
            }

            @Override
            public boolean onSingleTapConfirmed(@NonNull MotionEvent e) {
                if (onClickListener != null) {
                    onClickListener.onSingleClick();
                }
                return super.onSingleTapConfirmed(e);
            }

            @Override
            public boolean onDoubleTap(@NonNull MotionEvent e) {
                if (enableScale) {
                    // A zoomed view animates back to 1, and otherwise the view zooms to 4. The pan
                    // is reset immediately rather than animated.
                    if (ipcVideoView.getScaleX() > 1) {
                        ipcVideoView.setTranslationX(0);
                        ipcVideoView.setTranslationY(0);
                        startScaleAnimation(ipcVideoView.getScaleX(), 1F);
                    } else {
                        ipcVideoView.setTranslationX(0);
                        ipcVideoView.setTranslationY(0);
                        startScaleAnimation(1F, 4F);
                    }
                }
                if (onClickListener != null) {
                    onClickListener.onDoubleClick();
                }
                return super.onDoubleTap(e);

            }
        });

        setOnTouchListener((v, event) -> {
            if (enableScale) {
                gestureDetector.onTouchEvent(event);
                scaleGestureDetector.onTouchEvent(event);
                // Returning true claims the gesture while enabled, so its later events keep
                // arriving here.
                return true;
            }
            return false;
        });
    }


    public GestureDetector getGestureDetector() {
        return gestureDetector;
    }

    public ScaleGestureDetector getScaleGestureDetector() {
        return scaleGestureDetector;
    }

    private void startScaleAnimation(float startScale, float endScale) {
        // The animation runs for 500 ms and sets both scales on every frame, leaving translation
        // to the caller.
        ValueAnimator animator = ValueAnimator.ofFloat(startScale, endScale);
        animator.addUpdateListener(animation -> {
            float scale = (float) animation.getAnimatedValue();
            ipcVideoView.setScaleX(scale);
            ipcVideoView.setScaleY(scale);
        });
        animator.setDuration(500);
        animator.start();
    }


    /**
     * This overloads View.setOnClickListener with the panel's own interface and does not replace a
     * View click listener.
     */
    public void setOnClickListener(IPCVideoViewPanel.OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }


    public void playSound() {
        ipcVideoView.playSound();
    }

    public void stopSound() {
        ipcVideoView.stopSound();
    }

    public void startRecord(String path) {
        ipcVideoView.startRecord(path);
    }

    public void stopRecord() {
        ipcVideoView.stopRecord();
    }

    public void screenShot(MediaInterface.ScreenShotCallBack screenShotCallBack, String path, boolean isScaleImage) {
        ipcVideoView.screenShot(screenShotCallBack, path, isScaleImage);
    }

    public void release() {
        ipcVideoView.release();
    }

    public boolean isHaveImage() {
        return ipcVideoView.isHaveImage();
    }

    public VideoRender getVideoRender() {
        return ipcVideoView.getVideoRender();
    }

    public Bitmap getBitmap() {
        // The bitmap is 640 by 360 pixels, whatever the view's size.
        return ipcVideoView.getBitmap(640, 360);
    }

    public void setRenderMode(int renderMode){
        ipcVideoView.setRenderMode(renderMode);
    }
    /**
     * onSingleClick follows a confirmed single tap, and onDoubleClick follows a double tap.
     */
    public interface OnClickListener {


        void onSingleClick();


        void onDoubleClick();
    }
}
