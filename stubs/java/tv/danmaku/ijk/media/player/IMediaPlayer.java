/*
 * Plain stand-in for the video player library's IMediaPlayer (tv.danmaku.ijk.media.player), which
 * is not served: its listener interfaces and the calls AppVideoView makes. IjkMediaPlayer is the
 * stand-in player behind it.
 */
package tv.danmaku.ijk.media.player;

public interface IMediaPlayer {

    void setDataSource(String path);

    void prepareAsync();

    void start();

    void pause();

    boolean isPlaying();

    long getCurrentPosition();

    void seekTo(long msec);

    void release();

    void setOnPreparedListener(OnPreparedListener listener);

    void setOnCompletionListener(OnCompletionListener listener);

    void setOnErrorListener(OnErrorListener listener);

    void setOnInfoListener(OnInfoListener listener);

    void setOnBufferingUpdateListener(OnBufferingUpdateListener listener);

    void setOnSeekCompleteListener(OnSeekCompleteListener listener);

    interface OnPreparedListener {
        void onPrepared(IMediaPlayer mp);
    }

    interface OnCompletionListener {
        void onCompletion(IMediaPlayer mp);
    }

    interface OnErrorListener {
        boolean onError(IMediaPlayer mp, int what, int extra);
    }

    interface OnInfoListener {
        boolean onInfo(IMediaPlayer mp, int what, int extra);
    }

    interface OnBufferingUpdateListener {
        void onBufferingUpdate(IMediaPlayer mp, int percent);
    }

    interface OnSeekCompleteListener {
        void onSeekComplete(IMediaPlayer mp);
    }
}
