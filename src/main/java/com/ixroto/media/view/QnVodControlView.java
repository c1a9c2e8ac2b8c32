/*
 * Implements the bottom control bar for on-demand playback in a DKVideoPlayer controller: a seek
 * bar, current and total time, a play button, and previous/next buttons. The player pushes play
 * states, player modes and progress into it. Every change to its own widgets is repeated on an
 * optional VodControlCallBack, so a second UI can mirror the bar and send its seek events back
 * through this view. While the user drags, progress updates are skipped and the seek is applied
 * only on release. attach must run before the player calls in.
 */
package com.ixroto.media.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.iot.iot360.media.R;

import xyz.doikki.videoplayer.controller.ControlWrapper;
import xyz.doikki.videoplayer.controller.IControlComponent;
import xyz.doikki.videoplayer.player.VideoView;
import xyz.doikki.videoplayer.util.PlayerUtils;

/**
 * VOD bottom control bar.
 */
public class QnVodControlView extends FrameLayout implements IControlComponent, View.OnClickListener, SeekBar.OnSeekBarChangeListener {
    /**
     * Set by attach and dereferenced without a null check in most methods below.
     */
    protected ControlWrapper mControlWrapper;
    private final SeekBar mVideoProgress;
    private final TextView mTotalTime;
    private final TextView mCurrTime;
    private final ImageView mPlayButton;
    /**
     * Last play state. togglePlay checks it for completion so it can replay instead of toggling.
     */
    private int mPlayState;
    /**
     * True from onStartTrackingTouch until onStopTrackingTouch; while it is set, setProgress skips
     * its whole update so the thumb and time text do not move under the finger.
     */
    private boolean mIsDragging;
    /**
     * Optional mirror; every widget change below is repeated on it when it is non-null.
     */
    private VodControlCallBack callBack;

    public QnVodControlView(@NonNull Context context) {
        super(context);
        // Starts hidden; only the full-screen player state shows it.
        setVisibility(GONE);
        // getLayoutId is called from the constructor, so a subclass override runs before that
        // subclass's own fields are initialized and must not depend on them.
        LayoutInflater.from(getContext()).inflate(getLayoutId(), this, true);
        mVideoProgress = findViewById(R.id.seekBar);
        mVideoProgress.setOnSeekBarChangeListener(this);
        mTotalTime = findViewById(R.id.total_time);
        mCurrTime = findViewById(R.id.curr_time);
        mPlayButton = findViewById(R.id.iv_play);
        mPlayButton.setOnClickListener(this);
        // The previous, next and play buttons all go to onClick, which dispatches on the view id.
        findViewById(R.id.ll_play_next).setOnClickListener(this);
        findViewById(R.id.ll_play_pre).setOnClickListener(this);
    }

    /**
     * Same setup as the one-argument constructor, used when the view is inflated from XML.
     */
    public QnVodControlView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setVisibility(GONE);
        LayoutInflater.from(getContext()).inflate(getLayoutId(), this, true);
        mVideoProgress = findViewById(R.id.seekBar);
        mVideoProgress.setOnSeekBarChangeListener(this);
        mTotalTime = findViewById(R.id.total_time);
        mCurrTime = findViewById(R.id.curr_time);
        mPlayButton = findViewById(R.id.iv_play);
        mPlayButton.setOnClickListener(this);
        findViewById(R.id.ll_play_next).setOnClickListener(this);
        findViewById(R.id.ll_play_pre).setOnClickListener(this);
    }

    /**
     * Same setup again, with a default style attribute.
     */
    public QnVodControlView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setVisibility(GONE);
        LayoutInflater.from(getContext()).inflate(getLayoutId(), this, true);
        mVideoProgress = findViewById(R.id.seekBar);
        mVideoProgress.setOnSeekBarChangeListener(this);
        mTotalTime = findViewById(R.id.total_time);
        mCurrTime = findViewById(R.id.curr_time);
        mPlayButton = findViewById(R.id.iv_play);
        mPlayButton.setOnClickListener(this);
        findViewById(R.id.ll_play_next).setOnClickListener(this);
        findViewById(R.id.ll_play_pre).setOnClickListener(this);
    }

    /**
     * Replaces any earlier callback; null stops all mirroring.
     */
    public void addControlCallBack(VodControlCallBack callBack) {
        this.callBack = callBack;
    }

    /**
     * Hook for subclasses to supply a different layout, which must contain the same view ids.
     */
    protected int getLayoutId() {
        return R.layout.media_album_preview_video_view;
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
        // Play-button selection by state: error, preparing, prepared, playing and start abort
        // select it; idle, paused and completed clear it; buffering and buffered follow isPlaying.
        switch (playState) {
            case VideoView.STATE_ERROR:
            case VideoView.STATE_PREPARING:
            case VideoView.STATE_PREPARED:
            case VideoView.STATE_START_ABORT:
                mPlayButton.setSelected(true);
                if(callBack!=null){
                    callBack.setPlayBtnSelected(true);
                }
                break;
            // Idle and completed also reset both progress values to zero, on the callback too.
            case VideoView.STATE_IDLE:
            case VideoView.STATE_PLAYBACK_COMPLETED:
                mPlayButton.setSelected(false);
                if(callBack!=null){
                    callBack.setPlayBtnSelected(false);
                }
                mVideoProgress.setProgress(0);
                mVideoProgress.setSecondaryProgress(0);
                if(callBack!=null){
                    callBack.setProgress(0);
                    callBack.setSecondaryProgress(0);
                }
                break;
            case VideoView.STATE_PLAYING:
                mPlayButton.setSelected(true);
                if(callBack!=null){
                    callBack.setPlayBtnSelected(true);
                }
                // Periodic progress updates are restarted when playing or buffered and stopped
                // while buffering.
                mControlWrapper.startProgress();
                break;
            case VideoView.STATE_PAUSED:
                mPlayButton.setSelected(false);
                if(callBack!=null){
                    callBack.setPlayBtnSelected(false);
                }
                break;
            case VideoView.STATE_BUFFERING:
                mPlayButton.setSelected(mControlWrapper.isPlaying());
                if(callBack!=null){
                    callBack.setPlayBtnSelected(mControlWrapper.isPlaying());
                }
                mControlWrapper.stopProgress();
                break;
            case VideoView.STATE_BUFFERED:
                mPlayButton.setSelected(mControlWrapper.isPlaying());
                if(callBack!=null){
                    callBack.setPlayBtnSelected(mControlWrapper.isPlaying());
                }
                mControlWrapper.startProgress();
                break;
            default:
                break;
        }
        // On every play-state change the callback receives this view as a seek-bar listener, so it
        // can route its own seek events to the tracking methods below.
        if(callBack!=null){
            callBack.addOnSeekBarChangeListener(this);
        }
        // Saved after the switch so togglePlay can tell whether playback has completed.
        mPlayState = playState;
    }

    @Override
    public void onPlayerStateChanged(int playerState) {
        // Normal hides the bar and full screen shows it; any other player state leaves visibility
        // unchanged.
        switch (playerState) {
            case VideoView.PLAYER_NORMAL:
                setVisibility(GONE);
                break;
            case VideoView.PLAYER_FULL_SCREEN:
                setVisibility(VISIBLE);
                break;
            default:
                break;
        }
    }

    @Override
    public void setProgress(int duration, int position) {
        // Returning early also leaves both time texts unchanged during a drag.
        if (mIsDragging) {
            return;
        }
        if (mVideoProgress != null) {
            if (duration > 0) {
                mVideoProgress.setEnabled(true);
                // Scales the position into the bar's range using doubles, which avoids integer
                // division truncating to 0. Example: position 30000, duration 120000, max 1000
                // gives 0.25 * 1000 = 250.
                int pos = (int) (1.0 * position / duration * mVideoProgress.getMax());
                mVideoProgress.setProgress(pos);
                if(callBack!=null){
                    callBack.setSeekBarEnabled(true);
                    callBack.setProgress(pos);
                }
            } else {
                // With a zero or negative duration the bar is disabled and keeps its last
                // progress; the time texts are still written below.
                mVideoProgress.setEnabled(false);
                if(callBack!=null){
                    callBack.setSeekBarEnabled(false);
                }
            }
            int percent = mControlWrapper.getBufferedPercentage();
            // At 95% or more the buffered bar is filled to max. Below that, percent * 10 is used,
            // which spans the whole bar only when max is 1000; for example, 40% becomes 400.
            if (percent >= 95) { //treat nearly complete buffering as full
                mVideoProgress.setSecondaryProgress(mVideoProgress.getMax());
                if(callBack!=null){
                    callBack.setSecondaryProgress(mVideoProgress.getMax());
                }
            } else {
                mVideoProgress.setSecondaryProgress(percent * 10);
                if(callBack!=null){
                    callBack.setSecondaryProgress(percent * 10);
                }
            }
        }
        if (mTotalTime != null)
            mTotalTime.setText(PlayerUtils.stringForTime(duration));
        if (mCurrTime != null)
            mCurrTime.setText(PlayerUtils.stringForTime(position));
        if(callBack!=null){
            callBack.totalTime(PlayerUtils.stringForTime(duration));
            callBack.currTime(PlayerUtils.stringForTime(position));
        }
    }

    @Override
    public void onLockStateChanged(boolean isLocked) {
        onVisibilityChanged(!isLocked, null);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Previous and next do nothing unless a callback is set.
        if (id == R.id.ll_play_pre) {
            if(callBack!=null){
                callBack.playPre();
            }
        } else if (id == R.id.ll_play_next) {
            if(callBack!=null){
                callBack.playNext();
            }
        } else if (id == R.id.iv_play) {
            togglePlay();
        }
    }

    /**
     * play or pause playback, replay when completed
     */
    public void togglePlay() {
        // Outside the completed state the tap pauses or resumes playback; after completion it
        // replays instead, since toggling would not restart the video.
        if (mPlayState != VideoView.STATE_PLAYBACK_COMPLETED) {
            mControlWrapper.togglePlay();
        } else {
            mControlWrapper.replay(true);
        }
    }

    /**
     * switch full screen
     */
    public void toggleFullScreen() {
        Activity activity = PlayerUtils.scanForActivity(getContext());
        mControlWrapper.toggleFullScreen(activity);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        // Stops periodic progress updates and auto-hiding for the duration of the drag.
        mIsDragging = true;
        mControlWrapper.stopProgress();
        mControlWrapper.stopFadeOut();
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        long duration = mControlWrapper.getDuration();
        // Converts the bar position back to milliseconds, multiplying in long to avoid int
        // overflow. Example: duration 120000, progress 250, max 1000 gives 30000. The seek happens
        // before the dragging flag is cleared and progress updates restart.
        long newPosition = (duration * seekBar.getProgress()) / mVideoProgress.getMax();
        mControlWrapper.seekTo((int) newPosition);
        mIsDragging = false;
        mControlWrapper.startProgress();
        mControlWrapper.startFadeOut();
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Programmatic setProgress calls also land here with fromUser false and are ignored.
        if (!fromUser) {
            return;
        }
        long duration = mControlWrapper.getDuration();
        // Only previews the target time during the drag; the actual seek waits for
        // onStopTrackingTouch. Scaling uses this view's bar max rather than the reporting
        // seekBar's, so a mirrored bar needs the same max.
        long newPosition = (duration * progress) / mVideoProgress.getMax();
        if (mCurrTime != null)
            mCurrTime.setText(PlayerUtils.stringForTime((int) newPosition));
        if(callBack!=null){
            callBack.currTime(PlayerUtils.stringForTime((int) newPosition));
        }
    }

    /**
     * show or hide the control bar
     */
    public void showVodControl(boolean isShow) {
        // Sets visibility directly, regardless of player mode; the next call to
        // onPlayerStateChanged with normal or full screen overrides it.
        setVisibility(isShow ? VISIBLE : GONE);
    }

    /**
     * Receives a copy of every widget change made by the control bar, plus the previous/next taps,
     * which it alone handles.
     */
    public interface VodControlCallBack{
        void setSecondaryProgress(int i);

        void setProgress(int progress);

        void currTime(String time);

        void totalTime(String time);

        void setSeekBarEnabled(boolean b);

        void playPre();

        void playNext();

        void setPlayBtnSelected(boolean isSelected);

        void addOnSeekBarChangeListener(SeekBar.OnSeekBarChangeListener onSeekBarChangeListener);
    }
}
