/*
 * Stand-in for ijkplayer's player interface (ijkplayer is not served here): the members and
 * listeners that the app and the other stand-ins call.
 */
package tv.danmaku.ijk.media.player;

/**
 * Player calls and five listener callbacks; setDataSource here declares no checked IOException,
 * unlike ijkplayer's.
 */
public interface IMediaPlayer {
    interface OnPreparedListener {
        void onPrepared(IMediaPlayer mp);
    }

    interface OnCompletionListener {
        void onCompletion(IMediaPlayer mp);
    }

    interface OnSeekCompleteListener {
        void onSeekComplete(IMediaPlayer mp);
    }

    interface OnBufferingUpdateListener {
        void onBufferingUpdate(IMediaPlayer mp, int percent);
    }

    interface OnErrorListener {
        boolean onError(IMediaPlayer mp, int what, int extra);
    }

    void setDataSource(String path);

    void prepareAsync();

    void start();

    void pause();

    void seekTo(long msec);

    void reset();

    boolean isPlaying();

    long getCurrentPosition();

    long getDuration();

    void setOnPreparedListener(OnPreparedListener listener);

    void setOnCompletionListener(OnCompletionListener listener);

    void setOnSeekCompleteListener(OnSeekCompleteListener listener);

    void setOnBufferingUpdateListener(OnBufferingUpdateListener listener);

    void setOnErrorListener(OnErrorListener listener);
}
