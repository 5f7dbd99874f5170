package com.taldatix.app.tools;

import android.content.Context;
import android.content.Intent;

import com.taldatix.app.Item.BaseItem;
import com.taldatix.app.Item.HistoryLiveItem;
import com.taldatix.app.Item.LSSItem;
import com.taldatix.app.Item.LiveItem;
import com.taldatix.app.LiveService;
import com.taldatix.app.api.live.callback.HistoryResponseListener;
import com.taldatix.app.api.live.request.HistoryRequest;
import com.taldatix.app.tools.data.SharedDataHolder;

import org.json.JSONArray;
import org.json.JSONObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;

/**
 * The live sessions. For the live list: the session on air, the upcoming, marked and past ones and
 * search results, a page at a time (LiveDataListener). For the player screens (PlayerListener):
 * the history they list, the current session and its playback through the ijkplayer, whose state
 * LiveService shows in its notification.
 */
public class LiveDataManager {

    /**
     * A request of the player screens ended (errorMsg: why it failed, "" when it did not); the
     * play state changed (110 playing, 111 paused) or an event came (1000 the history was
     * reloaded, 1001 the current session was set or brought up to date).
     */
    public interface PlayerListener {
        void onRequestError(String errorMsg);

        void onStateChanged(int playState);
    }

    /**
     * A load of a list type (1 on air, 2 upcoming, 4 history, 5 marked, 6 search) began (action
     * 1), ended (2) or failed (3, data: why); a page of it came.
     */
    public interface LiveDataListener {
        void onLoadStateChanged(int action, int type, String data);

        void onDataLoaded(int type, List<LiveItem> items);
    }

    public static final int STATE_PLAYING = 110, STATE_PAUSED = 111, EVENT_HISTORY = 1000, EVENT_ITEM = 1001;
    private static final String[] TYPES = {"", "now", "future", "", "history", "mark", "search"};
    private static final LiveDataManager instance = new LiveDataManager();
    private final SimpleDateFormat timeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    private Context context;
    private final List<LiveDataListener> listeners = new ArrayList<>();
    private LiveItem nowPlayItem;
    private final List<LiveItem> futureList = new ArrayList<>(), markList = new ArrayList<>(),
            historyList = new ArrayList<>(), searchResults = new ArrayList<>();
    private final int[] pages = new int[TYPES.length];

    private final List<PlayerListener> playerListeners = new ArrayList<>();
    private final List<BaseItem> pendingItems = new ArrayList<>();
    private LSSItem currentItem, preparedItem;
    private IjkMediaPlayer player;
    private int playState = STATE_PAUSED, bufferPercent, syncCounter = -1;
    private long serverOffset;
    private String startUnit = "";

    public static LiveDataManager getInstance() {
        return instance;
    }

    public void init(Context context) {
        this.context = context;
    }

    // The live list

    public void addListener(LiveDataListener listener) {
        if (!listeners.contains(listener)) listeners.add(listener);
    }

    public void removeListener(LiveDataListener listener) {
        listeners.remove(listener);
    }

    public void loadInitialData() {
        refreshAll();
        refreshHistory();
    }

    /** Reloads the session on air and the first pages of the upcoming and marked ones. */
    public void refreshAll() {
        load(1, 1);
        load(2, 1);
        load(5, 1);
    }

    public void refreshHistory() {
        load(4, 1);
    }

    /** Loads the sessions whose title holds the keyword searched for (SharedDataHolder). */
    public void refreshSearch() {
        load(6, 1);
    }

    public void clearSearch() {
        searchResults.clear();
    }

    public void loadMore(int type) {
        load(type, pages[type] + 1);
    }

    public LiveItem getNowPlayItem() {
        return nowPlayItem;
    }

    public List<LiveItem> getFutureList() {
        return futureList;
    }

    public List<LiveItem> getMarkList() {
        return markList;
    }

    public List<LiveItem> getHistoryList() {
        return historyList;
    }

    public List<LiveItem> getSearchResults() {
        return searchResults;
    }

    public boolean hasFutureItems() {
        return !futureList.isEmpty();
    }

    public boolean hasMarkItems() {
        return !markList.isEmpty();
    }

    private List<LiveItem> listOf(int type) {
        return type == 2 ? futureList : type == 4 ? historyList : type == 5 ? markList : searchResults;
    }

    private void load(final int type, final int page) {
        for (LiveDataListener l : new ArrayList<>(listeners)) l.onLoadStateChanged(1, type, null);
        HistoryRequest request = new HistoryRequest().setType(TYPES[type]).setPage(page);
        if (LoginManager.getInstance().isLoggedIn()) request.setToken(LoginManager.getInstance().getUser().getToken());
        if (type == 6) request.setKeyword(SharedDataHolder.getInstance().searchKeyword);
        request.setCallback(new HistoryResponseListener() {
            @Override
            public void onFailure(String error) {
                for (LiveDataListener l : new ArrayList<>(listeners)) l.onLoadStateChanged(3, type, error);
            }

            @Override
            public void onSuccess(JSONObject data) {
                List<LiveItem> items = new ArrayList<>();
                JSONArray array = data.optJSONArray("data");
                for (int i = 0; array != null && i < array.length(); i++) {
                    items.add(type == 4 ? new HistoryLiveItem(array.optJSONObject(i)) : new LiveItem(array.optJSONObject(i)));
                }
                if (type == 1) {
                    nowPlayItem = items.isEmpty() ? null : items.get(0);
                } else {
                    if (page == 1) listOf(type).clear();
                    listOf(type).addAll(items);
                }
                pages[type] = page;
                for (LiveDataListener l : new ArrayList<>(listeners)) {
                    l.onLoadStateChanged(2, type, null);
                    l.onDataLoaded(type, items);
                }
            }
        }).build().send();
    }

    // The player screens

    public void addPlayerListener(PlayerListener listener) {
        if (!playerListeners.contains(listener)) playerListeners.add(listener);
    }

    public void removePlayerListener(PlayerListener listener) {
        playerListeners.remove(listener);
    }

    /** The history the player screens list: its first page, each later page added by them. */
    public List<BaseItem> getPendingItems() {
        return pendingItems;
    }

    /** Reloads the history's first page; the first session becomes current when none is. */
    public void refreshData() {
        HistoryRequest request = new HistoryRequest().setType("history").setPage(1);
        if (LoginManager.getInstance().isLoggedIn()) request.setToken(LoginManager.getInstance().getUser().getToken());
        request.setCallback(new HistoryResponseListener() {
            @Override
            public void onFailure(String error) {
                notifyRequest(error);
            }

            @Override
            public void onSuccess(JSONObject data) {
                pendingItems.clear();
                JSONArray array = data.optJSONArray("data");
                for (int i = 0; array != null && i < array.length(); i++) {
                    pendingItems.add(new LSSItem(array.optJSONObject(i)));
                }
                notifyState(EVENT_HISTORY);
                if (currentItem == null && !pendingItems.isEmpty()) {
                    currentItem = (LSSItem) pendingItems.get(0);
                    notifyState(EVENT_ITEM);
                }
                notifyRequest("");
            }
        }).build().send();
    }

    public LSSItem getCurrentItem() {
        return currentItem;
    }

    public void setCurrentItem(LSSItem item) {
        currentItem = item;
    }

    /** The session in the player, whose points the history shows under it. */
    public LSSItem getExpandingItem() {
        return preparedItem;
    }

    public int getPlayState() {
        return playState;
    }

    public boolean isPlaying() {
        return playState == STATE_PLAYING;
    }

    /** Whether the notification's play button pauses (else it resumes). */
    public boolean shouldPlayRecording() {
        return isPlaying();
    }

    /** The current session is not in the player yet: playing it first loads it. */
    public boolean isPopupEnabled() {
        return currentItem != null && preparedItem != currentItem;
    }

    /** The current session's playback ended or failed and is not playing: playing loads it again. */
    public boolean shouldResume() {
        return currentItem != null && preparedItem == null && !isPlaying();
    }

    /** Plays the current session, loading it into the player first when it is not there. */
    public void play() {
        if (currentItem == null) return;
        if (preparedItem != currentItem) {
            preparedItem = currentItem;
            bufferPercent = 0;
            player().reset();
            player().setDataSource(currentItem.getMediaUrl());
            player().prepareAsync();
        } else {
            player().start();
            setPlayState(STATE_PLAYING);
        }
    }

    public void pause() {
        if (player != null) player.pause();
        setPlayState(STATE_PAUSED);
    }

    /** Holds the playback before a seek; the seek's end resumes it. */
    public void stopPlayback() {
        if (player != null) player.pause();
    }

    public void seekTo(long msec) {
        if (preparedItem == currentItem && player != null) player.seekTo(msec);
    }

    private IjkMediaPlayer player() {
        if (player == null) {
            player = new IjkMediaPlayer();
            player.setOnPreparedListener(new IMediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(IMediaPlayer mp) {
                    mp.start();
                    setPlayState(STATE_PLAYING);
                }
            });
            player.setOnBufferingUpdateListener(new IMediaPlayer.OnBufferingUpdateListener() {
                @Override
                public void onBufferingUpdate(IMediaPlayer mp, int percent) {
                    bufferPercent = percent;
                }
            });
            player.setOnSeekCompleteListener(new IMediaPlayer.OnSeekCompleteListener() {
                @Override
                public void onSeekComplete(IMediaPlayer mp) {
                    mp.start();
                    setPlayState(STATE_PLAYING);
                    notifyRequest("");
                }
            });
            player.setOnCompletionListener(new IMediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(IMediaPlayer mp) {
                    preparedItem = null;
                    setPlayState(STATE_PAUSED);
                }
            });
            player.setOnErrorListener(new IMediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(IMediaPlayer mp, int what, int extra) {
                    preparedItem = null;
                    setPlayState(STATE_PAUSED);
                    notifyRequest("播放失败");
                    return true;
                }
            });
        }
        return player;
    }

    /** Tells the player screens, and LiveService's notification: shown on playing, else refreshed. */
    private void setPlayState(int state) {
        playState = state;
        notifyState(state);
        if (context != null) {
            context.startService(new Intent(context, LiveService.class).putExtra("MSG", state == STATE_PLAYING ? 6 : 7));
        }
    }

    private void notifyState(int state) {
        for (PlayerListener l : new ArrayList<>(playerListeners)) l.onStateChanged(state);
    }

    private void notifyRequest(String error) {
        for (PlayerListener l : new ArrayList<>(playerListeners)) l.onRequestError(error);
    }

    private boolean inPlayer() {
        return player != null && currentItem != null && preparedItem == currentItem;
    }

    /** The current session's length in ms; 0 while unknown or on air. */
    public long getTotalDuration() {
        return inPlayer() ? player.getDuration() : 0;
    }

    public String getTotalTimeText() {
        return getTotalDuration() > 0 ? formatTime(getTotalDuration()) : "--:--";
    }

    public String getCurrentTimeText() {
        return formatTime(inPlayer() ? player.getCurrentPosition() : 0);
    }

    /** The part played, in percent of the length. */
    public int getCurrentProgress() {
        return getTotalDuration() > 0 ? (int) (player.getCurrentPosition() * 100 / getTotalDuration()) : 0;
    }

    /** The part buffered beyond the part played, in percent of the length. */
    public int getSecondaryProgress() {
        return inPlayer() ? Math.max(0, bufferPercent - getCurrentProgress()) : 0;
    }

    private static String formatTime(long ms) {
        long s = ms / 1000;
        return s >= 3600 ? String.format("%d:%02d:%02d", s / 3600, s / 60 % 60, s % 60) : String.format("%02d:%02d", s / 60, s % 60);
    }

    /** How often the current session was brought up to date; -1 before the first time. */
    public int getSyncCounter() {
        return syncCounter;
    }

    /** Brings the current session (its state, play count) and the server's clock up to date. */
    public void syncTime() {
        if (currentItem == null) return;
        final LSSItem item = currentItem;
        new HistoryRequest().setType("info").setId(item.getLiveId()).setCallback(new HistoryResponseListener() {
            @Override
            public void onFailure(String error) {
            }

            @Override
            public void onSuccess(JSONObject data) {
                JSONArray array = data.optJSONArray("data");
                if (array != null && array.length() > 0) item.updateContentByJson(array.optJSONObject(0));
                serverOffset = data.optLong("time", System.currentTimeMillis()) - System.currentTimeMillis();
                syncCounter = syncCounter < 0 ? 1 : syncCounter + 1;
                notifyState(EVENT_ITEM);
            }
        }).build().send();
    }

    /** The time until an upcoming session starts, in whole days, else hours, else minutes. */
    public String getStartCountdown(LSSItem item) {
        long left;
        try {
            left = timeFormat.parse(item.getStartTime()).getTime() - System.currentTimeMillis() - serverOffset;
        } catch (ParseException e) {
            left = 0;
        }
        left = Math.max(0, left) / 60000;
        startUnit = left >= 24 * 60 ? "天" : left >= 60 ? "小时" : "分钟";
        return String.valueOf(left >= 24 * 60 ? left / (24 * 60) : left >= 60 ? left / 60 : left);
    }

    /** The unit of the last countdown. */
    public String getStartTimeUnit() {
        return startUnit;
    }

    public String getStartStateText(LSSItem item) {
        return getStartCountdown(item) + getStartTimeUnit() + "后开始";
    }
}
