/*
 * A full-screen overlay for a DKVideoPlayer controller that appears once playback has completed.
 * It remembers the last play state so that two paths can show it: playback completing while
 * already in full screen, or entering full screen after playback has completed. Any other state or
 * player mode hides it, and a tap dismisses it.
 */
package com.ixroto.media.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.iot.iot360.media.R;

import xyz.doikki.videoplayer.controller.ControlWrapper;
import xyz.doikki.videoplayer.controller.IControlComponent;
import xyz.doikki.videoplayer.player.VideoView;

/**
 * It is displayed when playback completes in full screen.
 */
public class QnCompleteView extends FrameLayout implements IControlComponent {

    private ControlWrapper mControlWrapper;
    /**
     * Read by onPlayerStateChanged, which receives only the player mode and needs this to know
     * whether playback had already completed.
     */
    private int mPlayState;

    public QnCompleteView(@NonNull Context context) {
        super(context);
        setVisibility(GONE);
        // Inflates into this view with attachToRoot true, so the layout's root becomes a child of
        // this FrameLayout.
        LayoutInflater.from(getContext()).inflate(R.layout.media_album_preview_play_success, this, true);
        setOnClickListener(v -> {
            setVisibility(View.GONE);
        });
        // A clickable view consumes the touches it receives, so taps on the overlay stop here and
        // hide it.
        setClickable(true);
    }

    public QnCompleteView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setVisibility(GONE);
        LayoutInflater.from(getContext()).inflate(R.layout.media_album_preview_play_success, this, true);
        setOnClickListener(v -> {
            setVisibility(View.GONE);
        });
        setClickable(true);
    }

    public QnCompleteView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setVisibility(GONE);
        LayoutInflater.from(getContext()).inflate(R.layout.media_album_preview_play_success, this, true);
        setOnClickListener(v -> {
            setVisibility(View.GONE);
        });
        setClickable(true);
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

    }

    @Override
    public void onPlayStateChanged(int playState) {
        // Requires attach to have run first. Completed in full screen shows it; completed in
        // normal mode hides it; every other play state hides it.
        if (playState == VideoView.STATE_PLAYBACK_COMPLETED ){
            if(mControlWrapper.isFullScreen()){
                setVisibility(View.VISIBLE);
            }else{
                setVisibility(View.GONE);
            }
        }else {
            setVisibility(View.GONE);
        }
        mPlayState = playState;
    }

    @Override
    public void onPlayerStateChanged(int playerState) {
        // Example: playback completes in normal mode, so the overlay stays hidden; the user then
        // enters full screen, mPlayState is still completed, and the overlay appears.
        if(playerState == VideoView.PLAYER_FULL_SCREEN&&mPlayState == VideoView.STATE_PLAYBACK_COMPLETED){
            setVisibility(View.VISIBLE);
        }else {
            setVisibility(View.GONE);
        }
    }

    @Override
    public void setProgress(int duration, int position) {

    }

    @Override
    public void onLockStateChanged(boolean isLocked) {

    }
}
