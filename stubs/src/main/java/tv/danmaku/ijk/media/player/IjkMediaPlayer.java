/*
 * Stand-in for ijkplayer's IjkMediaPlayer (a native player, not served here): a player device that
 * plays nothing. Preparing an http(s) or file source reads it as an HLS playlist: the #EXTINF
 * segments give the media's length, and a playlist without #EXT-X-ENDLIST is a live stream (length
 * 0); any other source is a live stream. It then reports prepared, with all of the media buffered
 * (there is nothing to fetch); once started its position runs with the clock, a seek reports its
 * completion, and a media with a length completes at its end. A source that can't be read reports
 * an error.
 */
package tv.danmaku.ijk.media.player;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URL;
import java.nio.charset.StandardCharsets;

public class IjkMediaPlayer implements IMediaPlayer {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnPreparedListener onPrepared;
    private OnCompletionListener onCompletion;
    private OnSeekCompleteListener onSeekComplete;
    private OnBufferingUpdateListener onBuffering;
    private OnErrorListener onError;
    private String source;
    private boolean prepared, playing;
    private long duration, position, startedAt;
    private final Runnable completion = new Runnable() {
        public void run() {
            position = duration;
            playing = false;
            if (onCompletion != null) onCompletion.onCompletion(IjkMediaPlayer.this);
        }
    };

    /** Nothing to load: this player has no native part. */
    public static void loadLibrariesOnce(Object libLoader) {
    }

    public static void native_profileBegin(String libName) {
    }

    @Override
    public void setDataSource(String path) {
        source = path;
    }

    @Override
    public void prepareAsync() {
        final String path = source;
        new Thread(new Runnable() {
            @Override
            public void run() {
                final long length;
                try {
                    length = length(path);
                } catch (Exception e) {
                    report(path, new Runnable() {
                        public void run() {
                            if (onError != null) onError.onError(IjkMediaPlayer.this, 1, -1004);
                        }
                    });
                    return;
                }
                report(path, new Runnable() {
                    public void run() {
                        duration = length;
                        position = 0;
                        prepared = true;
                        if (onPrepared != null) onPrepared.onPrepared(IjkMediaPlayer.this);
                        if (onBuffering != null) onBuffering.onBufferingUpdate(IjkMediaPlayer.this, 100);
                    }
                });
            }
        }).start();
    }

    /** The length in ms of an HLS playlist's media; 0 for a live stream. */
    private static long length(String path) throws Exception {
        if (path == null || !path.matches("(https?|file):.*")) return 0;
        BufferedReader in = new BufferedReader(new InputStreamReader(new URL(path).openStream(), StandardCharsets.UTF_8));
        double seconds = 0;
        boolean ended = false;
        for (String line; (line = in.readLine()) != null; ) {
            if (line.startsWith("#EXTINF:")) seconds += Double.parseDouble(line.substring(8).split(",")[0]);
            if (line.startsWith("#EXT-X-ENDLIST")) ended = true;
        }
        in.close();
        return ended ? Math.round(seconds * 1000) : 0;
    }

    /** Runs a report on the main thread unless the player was given another source meanwhile. */
    private void report(final String path, final Runnable r) {
        handler.post(new Runnable() {
            public void run() {
                if (path != null && path.equals(source)) r.run();
            }
        });
    }

    @Override
    public void start() {
        if (!prepared || playing) return;
        playing = true;
        startedAt = SystemClock.uptimeMillis();
        scheduleCompletion();
    }

    @Override
    public void pause() {
        position = getCurrentPosition();
        playing = false;
        handler.removeCallbacks(completion);
    }

    @Override
    public void seekTo(final long msec) {
        if (!prepared) return;
        position = duration > 0 ? Math.max(0, Math.min(msec, duration)) : 0;
        startedAt = SystemClock.uptimeMillis();
        handler.removeCallbacks(completion);
        if (playing) scheduleCompletion();
        report(source, new Runnable() {
            public void run() {
                if (onSeekComplete != null) onSeekComplete.onSeekComplete(IjkMediaPlayer.this);
            }
        });
    }

    private void scheduleCompletion() {
        if (duration > 0) handler.postDelayed(completion, duration - position);
    }

    @Override
    public void reset() {
        handler.removeCallbacks(completion);
        source = null;
        prepared = playing = false;
        duration = position = 0;
    }

    @Override
    public boolean isPlaying() {
        return playing;
    }

    @Override
    public long getCurrentPosition() {
        long now = playing ? position + SystemClock.uptimeMillis() - startedAt : position;
        return duration > 0 ? Math.min(now, duration) : now;
    }

    @Override
    public long getDuration() {
        return duration;
    }

    @Override
    public void setOnPreparedListener(OnPreparedListener listener) {
        onPrepared = listener;
    }

    @Override
    public void setOnCompletionListener(OnCompletionListener listener) {
        onCompletion = listener;
    }

    @Override
    public void setOnSeekCompleteListener(OnSeekCompleteListener listener) {
        onSeekComplete = listener;
    }

    @Override
    public void setOnBufferingUpdateListener(OnBufferingUpdateListener listener) {
        onBuffering = listener;
    }

    @Override
    public void setOnErrorListener(OnErrorListener listener) {
        onError = listener;
    }
}
