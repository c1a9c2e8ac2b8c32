/*
 * Implements a title bar for a DKVideoPlayer controller that is visible only in full screen. It
 * carries a date or title line and a time line, both set by the caller. The back button forces
 * portrait orientation and leaves full screen, and the share button forwards its click to one
 * external listener. Visibility is driven by player-mode changes; a lock-state change of either
 * kind also shows the bar.
 */
package com.ixroto.media.view;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.iot.iot360.media.R;

import xyz.doikki.videoplayer.controller.ControlWrapper;
import xyz.doikki.videoplayer.controller.IControlComponent;
import xyz.doikki.videoplayer.player.VideoView;
import xyz.doikki.videoplayer.util.PlayerUtils;

/**
 * The title bar, shown in full screen.
 */
public class QnTitleView extends FrameLayout implements IControlComponent {
    /**
     * Set through setTitle. It is also selected while the bar is visible and deselected when it is
     * hidden.
     */
    private final TextView mTitle;
    /**
     * Set only through setTime; this class never updates it by itself.
     */
    private final TextView mSysTime;
    private ControlWrapper mControlWrapper;
    /**
     * At most one share listener is held; while it is null, tapping share does nothing.
     */
    private OnClickListener shareListener;

    public QnTitleView(@NonNull Context context) {
        super(context);
        // Hidden until onPlayerStateChanged reports full screen.
        setVisibility(GONE);
        LayoutInflater.from(getContext()).inflate(R.layout.media_album_preview_video_titlebar, this, true);
        // back
        findViewById(R.id.ll_back_bar).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Acts only when an Activity can be found from the context and the player is in
                // full screen; otherwise the tap is ignored. Requires attach to have run. The
                // orientation is requested as portrait first, then full screen is stopped.
                Activity activity = PlayerUtils.scanForActivity(getContext());
                if (activity != null && mControlWrapper.isFullScreen()) {
                    activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    mControlWrapper.stopFullScreen();
                }
            }
        });
        findViewById(R.id.ll_share_bar).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (shareListener != null) {
                    // Passes the tapped share view through to the caller's listener.
                    shareListener.onClick(v);
                }
            }
        });
        // Looked up after inflation, from the inflated layout.
        mTitle = findViewById(R.id.tv_date_bar);
        mSysTime = findViewById(R.id.tv_curr_time_bar);

    }

    /**
     * Same setup as the one-argument constructor, used when the view is inflated from XML.
     */
    public QnTitleView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setVisibility(GONE);
        LayoutInflater.from(getContext()).inflate(R.layout.media_album_preview_video_titlebar, this, true);
        // back
        findViewById(R.id.ll_back_bar).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Activity activity = PlayerUtils.scanForActivity(getContext());
                if (activity != null && mControlWrapper.isFullScreen()) {
                    activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    mControlWrapper.stopFullScreen();
                }
            }
        });
        findViewById(R.id.ll_share_bar).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (shareListener != null) {
                    shareListener.onClick(v);
                }
            }
        });
        mTitle = findViewById(R.id.tv_date_bar);
        mSysTime = findViewById(R.id.tv_curr_time_bar);

    }

    /**
     * Same setup again, with a default style attribute.
     */
    public QnTitleView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setVisibility(GONE);
        LayoutInflater.from(getContext()).inflate(R.layout.media_album_preview_video_titlebar, this, true);
        findViewById(R.id.ll_back_bar).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Activity activity = PlayerUtils.scanForActivity(getContext());
                if (activity != null && mControlWrapper.isFullScreen()) {
                    activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    mControlWrapper.stopFullScreen();
                }
            }
        });
        findViewById(R.id.ll_share_bar).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (shareListener != null) {
                    shareListener.onClick(v);
                }
            }
        });
        mTitle = findViewById(R.id.tv_date_bar);
        mSysTime = findViewById(R.id.tv_curr_time_bar);

    }

    public void setTitle(String text) {
        mTitle.setText(text);
    }

    public void setTime(String text) {
        mSysTime.setText(text);
    }

    /**
     * Replaces any earlier listener; passing null turns the share button into a no-op.
     */
    public void addShareListener(OnClickListener listener) {
        shareListener = listener;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    public void attach(@NonNull ControlWrapper controlWrapper) {
        mControlWrapper = controlWrapper;
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public void onVisibilityChanged(boolean isVisible, Animation anim) {
        mControlWrapper.isFullScreen();
    }

    @Override
    public void onPlayStateChanged(int playState) {
    }

    @Override
    public void onPlayerStateChanged(int playerState) {
        // Full screen shows the bar and selects the title; every other player mode hides it and
        // deselects the title.
        if (playerState == VideoView.PLAYER_FULL_SCREEN) {
            setVisibility(VISIBLE);
            mTitle.setSelected(true);
        } else {
            setVisibility(GONE);
            mTitle.setSelected(false);
        }
    }

    @Override
    public void setProgress(int duration, int position) {

    }

    @Override
    public void onLockStateChanged(boolean isLocked) {
        // Locking and unlocking both show the bar, even outside full screen; the next player-mode
        // change sets visibility again.
        setVisibility(VISIBLE);
    }

}
