/*
 * Stand-in for the ijkplayer example app's video view (not served here): a view that plays its
 * video URI through the stand-in IjkMediaPlayer (which renders nothing) and hands its controller
 * the player's state; a touch shows or hides the controller.
 */
package tv.danmaku.ijk.media.example.widget.media;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;

/**
 * Plays a URI through IjkMediaPlayer, starting it on prepare if start() came first, and hands
 * itself to its controller; a touch toggles the controller once prepared.
 */
public class IjkVideoView extends FrameLayout implements IMediaPlayerControl {
    private final IjkMediaPlayer player = new IjkMediaPlayer();
    private IMediaController controller;
    private boolean prepared, startWhenPrepared;

    public IjkVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        player.setOnPreparedListener(new IMediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(IMediaPlayer mp) {
                prepared = true;
                if (startWhenPrepared) start();
            }
        });
    }

    public void setMediaController(IMediaController controller) {
        this.controller = controller;
        controller.setMediaPlayer(this);
        controller.setAnchorView(this);
    }

    public void setVideoURI(Uri uri) {
        prepared = false;
        player.reset();
        player.setDataSource(uri.toString());
        player.prepareAsync();
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN && controller != null && prepared) {
            if (controller.isShowing()) controller.hide(); else controller.show();
        }
        return true;
    }

    @Override
    public void start() {
        startWhenPrepared = !prepared;
        player.start();
        if (controller != null && prepared) controller.show();
    }

    @Override
    public void pause() {
        player.pause();
    }

    /** Stops the playback and lets go of its source. */
    public void stopPlayback() {
        player.reset();
        prepared = startWhenPrepared = false;
    }

    @Override
    public int getDuration() {
        return (int) player.getDuration();
    }

    @Override
    public int getCurrentPosition() {
        return (int) player.getCurrentPosition();
    }

    @Override
    public void seekTo(int pos) {
        player.seekTo(pos);
    }

    @Override
    public boolean isPlaying() {
        return player.isPlaying();
    }

    @Override
    public int getBufferPercentage() {
        // Fixed at 100 once prepared, unlike ijkplayer's example view, which passes on the
        // player's buffering updates.
        return prepared ? 100 : 0;
    }

    @Override
    public boolean canPause() {
        return true;
    }

    @Override
    public boolean canSeekBackward() {
        return player.getDuration() > 0;
    }

    @Override
    public boolean canSeekForward() {
        return player.getDuration() > 0;
    }
}
