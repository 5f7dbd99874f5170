package com.taldatix.app.tools;

import android.content.Context;

import com.taldatix.app.Item.LSSItem;

import java.util.ArrayList;
import java.util.List;

/**
 * The live and recorded sessions' play list and play state that LiveService and its notification
 * act on.
 */
public class LiveDataManager {
    private static final LiveDataManager instance = new LiveDataManager();
    private Context context;
    private final List<LSSItem> playList = new ArrayList<>();
    private int current = -1;
    private boolean playing;

    public static LiveDataManager getInstance() {
        return instance;
    }

    public void init(Context context) {
        this.context = context;
    }

    public LSSItem getCurrentItem() {
        return current < 0 || current >= playList.size() ? null : playList.get(current);
    }

    public boolean isPlaying() {
        return playing;
    }

    /** A recorded session is loaded: the play button pauses and resumes it. */
    public boolean shouldPlayRecording() {
        return getCurrentItem() != null && playing;
    }

    public void play() {
        playing = getCurrentItem() != null;
    }

    public void pause() {
        playing = false;
    }

    public void playNext() {
        if (current + 1 < playList.size()) current++;
        play();
    }

    public void playPrevious() {
        if (current > 0) current--;
        play();
    }
}
