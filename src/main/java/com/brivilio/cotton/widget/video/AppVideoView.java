/*
 * Wraps an IjkVideoView with a play/pause button, a seek bar and a top bar, turning their events
 * into calls on the player and on the owner's listeners. The button and pause() both go through
 * doStartPauseVideo, which updates the label and reports onStart or onPause. Preparation, seeking
 * and the back button are reported too. Most player listeners are passed straight to the video
 * view, while the prepared listener is wrapped so this view can update its label first.
 */
package com.brivilio.cotton.widget.video;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.brivilio.cotton.R;

import tv.danmaku.ijk.media.player.IMediaPlayer;

/**
 * Video player view: the video surface, a top bar with the back button, and a controller with
 * play/pause and a seek bar (seconds). Live streams hide the controller.
 */
public class AppVideoView extends FrameLayout implements View.OnClickListener, SeekBar.OnSeekBarChangeListener {

    private final IjkVideoView mVideoView;
    private final View mController;
    private final TextView mPlayBtn;
    private final SeekBar mSeekBar;
    private OnBackBtnListener mOnBackBtnListener;
    private OnVideoStateListener mOnVideoStateListener;
    /**
     * Owner's prepared listener, called from the listener the constructor sets on mVideoView,
     * which also updates the label.
     */
    private IMediaPlayer.OnPreparedListener mOnPreparedListener;

    public AppVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.view_app_video, this, true);
        mVideoView = (IjkVideoView) findViewById(R.id.video_view);
        mController = findViewById(R.id.video_controller);
        mPlayBtn = (TextView) findViewById(R.id.video_play_btn);
        mSeekBar = (SeekBar) findViewById(R.id.video_seek_bar);
        mPlayBtn.setOnClickListener(this);
        mSeekBar.setOnSeekBarChangeListener(this);
        ((VideoTopbarView) findViewById(R.id.video_topbar)).setOnBackBtnClickListener(new VideoTopbarView.OnBackBtnClickListener() {
            @Override
            public void onClicked() {
                if (mOnBackBtnListener != null) {
                    mOnBackBtnListener.onClicked();
                }
            }
        });
        mVideoView.setOnPreparedListener(new IMediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(IMediaPlayer mp) {
                // The label switches to pause, then the owner's prepared listener and onStart run,
                // in that order.
                mPlayBtn.setText(R.string.video_pause);
                if (mOnPreparedListener != null) {
                    mOnPreparedListener.onPrepared(mp);
                }
                if (mOnVideoStateListener != null) {
                    mOnVideoStateListener.onStart();
                }
            }
        });
    }

    /**
     * Only sets the source; readiness is reported through the prepared listener set in the
     * constructor.
     */
    public void PlayVideo(String path) {
        mVideoView.setVideoPath(path);
    }

    public void doStartPauseVideo(boolean start) {
        if (start) {
            mVideoView.start();
        } else {
            mVideoView.pause();
        }
        // The label names the next action: pause while playing, play while paused.
        mPlayBtn.setText(start ? R.string.video_pause : R.string.video_play);
        if (mOnVideoStateListener != null) {
            if (start) {
                mOnVideoStateListener.onStart();
            } else {
                mOnVideoStateListener.onPause();
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Toggles by asking the player whether it is playing, not by reading the label.
        doStartPauseVideo(!mVideoView.isPlaying());
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Progress set by code is ignored, so moving the bar programmatically does not seek.
        if (!fromUser) {
            return;
        }
        // The bar counts seconds and the player milliseconds: progress 75 seeks to 75000 ms. This
        // runs on every step of a drag, not only on release.
        mVideoView.seekTo(progress * 1000L);
        if (mOnVideoStateListener != null) {
            mOnVideoStateListener.onProgressChange(progress);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }

    public void hideController() {
        mController.setVisibility(View.GONE);
    }

    public void setVideoControllerDraggable(boolean draggable) {
        // Disabling the bar blocks dragging; the bar stays visible.
        mSeekBar.setEnabled(draggable);
    }

    public boolean isInPlaybackState() {
        return mVideoView.isInPlaybackState();
    }

    public void pause() {
        // Reports onPause even when nothing was playing.
        doStartPauseVideo(false);
    }

    public long getCurrentPosition() {
        return mVideoView.getCurrentPosition();
    }

    /** Keeps the position so that the video goes on from there when it is opened again. */
    public void recordVideoProgress(long position) {
        // Handed to the player as the position to seek to once it is prepared.
        mVideoView.setSeekWhenPrepared(position);
    }

    public IjkVideoView getmVideoView() {
        return mVideoView;
    }

    public void setOnBackBtnListener(OnBackBtnListener l) {
        mOnBackBtnListener = l;
    }

    public void setOnVideoStateListener(OnVideoStateListener l) {
        mOnVideoStateListener = l;
    }

    public void setOnPreparedListener(IMediaPlayer.OnPreparedListener l) {
        mOnPreparedListener = l;
    }

    public void setOnCompletionListener(IMediaPlayer.OnCompletionListener l) {
        // These listeners go straight to the video view, with no handling in this class.
        mVideoView.setOnCompletionListener(l);
    }

    public void setOnErrorListener(IMediaPlayer.OnErrorListener l) {
        mVideoView.setOnErrorListener(l);
    }

    public void setOnInfoListener(IMediaPlayer.OnInfoListener l) {
        mVideoView.setOnInfoListener(l);
    }

    public void setOnBufferingUpdateListener(IMediaPlayer.OnBufferingUpdateListener l) {
        mVideoView.setOnBufferingUpdateListener(l);
    }

    public void setOnSeekCompleteListener(IMediaPlayer.OnSeekCompleteListener l) {
        mVideoView.setOnSeekCompleteListener(l);
    }

    public interface OnBackBtnListener {
        void onClicked();
    }

    public interface OnVideoStateListener {
        void onStart();

        void onPause();

        void onPlayNext();

        void onProgressChange(int progress);
    }
}
