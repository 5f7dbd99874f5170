/*
 * Stand-in for the ijkplayer example app's media controller interface (not served here): what a
 * video view's controller offers it.
 */
package tv.danmaku.ijk.media.example.widget.media;

import android.view.View;

public interface IMediaController {
    void hide();

    boolean isShowing();

    void setAnchorView(View view);

    void setEnabled(boolean enabled);

    void setMediaPlayer(IMediaPlayerControl player);

    void show(int timeout);

    void show();

    void showOnce(View view);
}
