/*
 * Stand-in for the ijkplayer example app's player control interface (not served here): what a
 * controller asks of the video view.
 */
package tv.danmaku.ijk.media.example.widget.media;

public interface IMediaPlayerControl {
    void start();

    void pause();

    int getDuration();

    int getCurrentPosition();

    void seekTo(int pos);

    boolean isPlaying();

    int getBufferPercentage();

    boolean canPause();

    boolean canSeekBackward();

    boolean canSeekForward();
}
