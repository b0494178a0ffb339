/*
 * Plays one video source at a time through an ijk media player. setVideoPath stores the path and
 * opens it: any previous player is released, a new one gets the stored listeners, and preparation
 * runs asynchronously. The internal prepared callback seeks to the pending position, starts
 * playback and then calls the caller's prepared listener. The playback controls act only after
 * that callback has run, and until then they do nothing or report 0 or false. Set listeners before
 * setVideoPath or resume, because they are handed to a player only when it is created.
 */
package com.brivilio.cotton.widget.video;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceView;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;

/**
 * The surface a video plays on, with its player: setVideoPath opens the source and playback starts
 * once it is prepared; resume opens the same source again (after the screen was off).
 */
public class IjkVideoView extends SurfaceView {

    private IMediaPlayer mPlayer;
    private String mPath;
    /**
     * True from the player's prepared callback until release; together with a non-null player it
     * gates every playback control.
     */
    private boolean mPrepared;
    /**
     * Kept after use, so each later open, resume included, seeks here again unless it is set to 0.
     */
    private long mSeekWhenPrepared;
    private IMediaPlayer.OnPreparedListener mOnPreparedListener;
    private IMediaPlayer.OnCompletionListener mOnCompletionListener;
    private IMediaPlayer.OnErrorListener mOnErrorListener;
    private IMediaPlayer.OnInfoListener mOnInfoListener;
    private IMediaPlayer.OnBufferingUpdateListener mOnBufferingUpdateListener;
    private IMediaPlayer.OnSeekCompleteListener mOnSeekCompleteListener;

    public IjkVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setVideoPath(String path) {
        mPath = path;
        openVideo();
    }

    /** Starts at this position (ms) once the next source is prepared. */
    public void setSeekWhenPrepared(long position) {
        mSeekWhenPrepared = position;
    }

    public void resume() {
        if (mPath != null) {
            openVideo();
        }
    }

    private void openVideo() {
        // Frees the previous player and clears mPrepared, so controls wait for the new source's
        // prepare instead of acting on the old one.
        release();
        mPlayer = new IjkMediaPlayer();
        mPlayer.setOnPreparedListener(new IMediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(IMediaPlayer mp) {
                mPrepared = true;
                // Only a positive position seeks; 0 starts from the beginning.
                if (mSeekWhenPrepared > 0) {
                    mp.seekTo(mSeekWhenPrepared);
                }
                mp.start();
                if (mOnPreparedListener != null) {
                    mOnPreparedListener.onPrepared(mp);
                }
            }
        });
        // The listeners are read now, so a setter called after opening reaches only the next
        // player.
        mPlayer.setOnCompletionListener(mOnCompletionListener);
        mPlayer.setOnErrorListener(mOnErrorListener);
        mPlayer.setOnInfoListener(mOnInfoListener);
        mPlayer.setOnBufferingUpdateListener(mOnBufferingUpdateListener);
        mPlayer.setOnSeekCompleteListener(mOnSeekCompleteListener);
        mPlayer.setDataSource(mPath);
        // Returns at once; start happens later in onPrepared.
        mPlayer.prepareAsync();
    }

    public void release() {
        if (mPlayer != null) {
            mPlayer.release();
            mPlayer = null;
        }
        mPrepared = false;
    }

    public boolean isInPlaybackState() {
        return mPlayer != null && mPrepared;
    }

    public void start() {
        if (isInPlaybackState()) {
            mPlayer.start();
        }
    }

    public void pause() {
        if (isInPlaybackState()) {
            mPlayer.pause();
        }
    }

    public boolean isPlaying() {
        return isInPlaybackState() && mPlayer.isPlaying();
    }

    public long getCurrentPosition() {
        // Reports 0 before the source is prepared and after release.
        return isInPlaybackState() ? mPlayer.getCurrentPosition() : 0;
    }

    public void seekTo(long position) {
        if (isInPlaybackState()) {
            mPlayer.seekTo(position);
        }
    }

    public void setOnPreparedListener(IMediaPlayer.OnPreparedListener l) {
        mOnPreparedListener = l;
    }

    public void setOnCompletionListener(IMediaPlayer.OnCompletionListener l) {
        mOnCompletionListener = l;
    }

    public void setOnErrorListener(IMediaPlayer.OnErrorListener l) {
        mOnErrorListener = l;
    }

    public void setOnInfoListener(IMediaPlayer.OnInfoListener l) {
        mOnInfoListener = l;
    }

    public void setOnBufferingUpdateListener(IMediaPlayer.OnBufferingUpdateListener l) {
        mOnBufferingUpdateListener = l;
    }

    public void setOnSeekCompleteListener(IMediaPlayer.OnSeekCompleteListener l) {
        mOnSeekCompleteListener = l;
    }
}
