/*
 * Plain stand-in for the video player library's IjkMediaPlayer (tv.danmaku.ijk.media.player), a
 * native decoder and renderer that is not served. It decodes nothing: it keeps the source, reports
 * prepared after prepareAsync, counts the position while playing, and reports completion as soon
 * as a recorded video (any source but an rtmp:// live stream, which has no end) is started, since
 * it has no frames to show. All callbacks come on the main thread. lastStarted() tells tests which
 * source was last played.
 */
package tv.danmaku.ijk.media.player;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

public class IjkMediaPlayer implements IMediaPlayer {

    private static String sLastStarted;

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private String mPath;
    private boolean mPlaying;
    private long mPosition;
    private long mStartedAt;
    private OnPreparedListener mOnPrepared;
    private OnCompletionListener mOnCompletion;
    private OnSeekCompleteListener mOnSeekComplete;

    @Override
    public void setDataSource(String path) {
        mPath = path;
    }

    /** The source of the last player started in this process, or null. */
    public static String lastStarted() {
        return sLastStarted;
    }

    @Override
    public void prepareAsync() {
        if (mPath == null) {
            throw new IllegalStateException("no data source");
        }
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mOnPrepared != null) {
                    mOnPrepared.onPrepared(IjkMediaPlayer.this);
                }
            }
        });
    }

    @Override
    public void start() {
        if (mPlaying) {
            return;
        }
        mPlaying = true;
        sLastStarted = mPath;
        mStartedAt = SystemClock.uptimeMillis();
        if (!mPath.startsWith("rtmp://")) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    mPosition = getCurrentPosition();
                    mPlaying = false;
                    if (mOnCompletion != null) {
                        mOnCompletion.onCompletion(IjkMediaPlayer.this);
                    }
                }
            });
        }
    }

    @Override
    public void pause() {
        mPosition = getCurrentPosition();
        mPlaying = false;
    }

    @Override
    public boolean isPlaying() {
        return mPlaying;
    }

    @Override
    public long getCurrentPosition() {
        return mPlaying ? mPosition + SystemClock.uptimeMillis() - mStartedAt : mPosition;
    }

    @Override
    public void seekTo(long msec) {
        mPosition = msec;
        mStartedAt = SystemClock.uptimeMillis();
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mOnSeekComplete != null) {
                    mOnSeekComplete.onSeekComplete(IjkMediaPlayer.this);
                }
            }
        });
    }

    @Override
    public void release() {
        mPlaying = false;
        mHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public void setOnPreparedListener(OnPreparedListener listener) {
        mOnPrepared = listener;
    }

    @Override
    public void setOnCompletionListener(OnCompletionListener listener) {
        mOnCompletion = listener;
    }

    @Override
    public void setOnErrorListener(OnErrorListener listener) {
    }

    @Override
    public void setOnInfoListener(OnInfoListener listener) {
    }

    @Override
    public void setOnBufferingUpdateListener(OnBufferingUpdateListener listener) {
    }

    @Override
    public void setOnSeekCompleteListener(OnSeekCompleteListener listener) {
        mOnSeekComplete = listener;
    }
}
