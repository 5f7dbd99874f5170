/*
 * Drives a media player screen for the item held by LiveDataManager. It shows that item's status
 * (upcoming, live or recorded) in the header, seek bar and play button, and lists history items in
 * a child HistoryListFragment, whose recorded rows can expand into point rows. LiveDataManager
 * calls back through onStateChanged, which stores the static playState, redraws the header and
 * notifies the list adapters, while a main-thread Handler repeats progress ticks during playback.
 * Playback commands go to LiveService as Intents with an MSG extra, and a loading PopupWindow
 * shown before them is dismissed after a later state change. History paging state is static,
 * shared between this fragment, which resets it in onShow, and the history list, which advances
 * it.
 */
package com.taldatix.app.fragment;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.NestedScrollView;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.taldatix.app.Item.BaseItem;
import com.taldatix.app.Item.InfoItem;
import com.taldatix.app.Item.LSSItem;
import com.taldatix.app.Item.LSSPointItem;
import com.taldatix.app.Item.XJHItem;
import com.taldatix.app.ItemDetailActivity;
import com.taldatix.app.LiveService;
import com.taldatix.app.R;
import com.taldatix.app.api.live.callback.HistoryResponseListener;
import com.taldatix.app.api.live.request.HistoryRequest;
import com.taldatix.app.tools.ApiEndpoint;
import com.taldatix.app.tools.CommonUtils;
import com.taldatix.app.tools.DialogUtils;
import com.taldatix.app.tools.InfoItemHolder;
import com.taldatix.app.tools.ItemClickListener;
import com.taldatix.app.tools.JsonPostRequest;
import com.taldatix.app.tools.LiveDataManager;
import com.taldatix.app.tools.LoginManager;
import com.taldatix.app.tools.NetworkMonitor;
import com.taldatix.app.tools.PopupUtils;
import com.taldatix.app.tools.RequestManager;
import com.taldatix.app.widget.FooterView;
import com.taldatix.app.widget.ImageHorizontalScrollView;
import com.taldatix.app.widget.adapter.ImageAdapter;
import com.mingle.ui.PhotoViewActivity;
import com.mogujie.tt.DB.entity.GroupEntity;
import com.mogujie.tt.imservice.event.MessageEvent;
import com.mogujie.tt.imservice.manager.IMGroupManager;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import de.greenrobot.event.EventBus;
import de.hdodenhof.circleimageview.CircleImageView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles its own view clicks, the seek bar and LiveDataManager player callbacks; the seek bar
 * acts only when a touch is released.
 */
public class LssPlayerFragment extends BaseFragment2 implements
        View.OnClickListener,
        SeekBar.OnSeekBarChangeListener,
        LiveDataManager.PlayerListener {

    private CircleImageView logoImage;
    private TextView onlineChatText, companyHomeText;
    private TextView companyNameText, playStateText, playCountText;
    private ViewGroup startHoursLayout; // 即将开始layout
    private TextView timeNumberText, timeLabel;
    private ImageButton pauseButton;
    private TextView currentTimeText, totalTimeText;
    private SeekBar seekBar;
    private ViewGroup logoLayout;
    private ImageHorizontalScrollView imageScrollView;
    /**
     * Created lazily by showLoading and reused for every later show; dismissLoading does nothing
     * until it exists.
     */
    public Dialog loadingDialog;
    /**
     * Built in initPlayerState, so startLiveService, onPlayItemClick and resumePlayback can show
     * it only after initViews has run.
     */
    public PopupWindow popupWindow;

    private LSSItem currentItem;
    private LssListAdapter lssAdapter;
    private ChatListFragment firstChatFragment;
    private ChatListFragment secondChatFragment;
    private HistoryListFragment historyFragment; // 历史数据源
    private ImageAdapter imageAdapter;

    /**
     * Used to print start times that were parsed with secondFormat, so the seconds field is
     * dropped from each row's time text.
     */
    public final static SimpleDateFormat minuteFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
    private final static SimpleDateFormat secondFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    /**
     * Built on the first row bind by either adapter and then shared by both, so every logo uses
     * the same loading, failure and cache settings.
     */
    public static DisplayImageOptions displayOptions;
    /**
     * playRequested and playState are static so the static adapter classes can read them. They
     * start in the paused state.
     */
    public static boolean playRequested;
    /**
     * initPlayerState copies the manager's state into this field, and onStateChanged overwrites it
     * with each state code it receives. The adapters read it to decide whether the current item's
     * row shows the pause icon.
     */
    public static int playState = LiveDataManager.STATE_PAUSED;

    /**
     * onShow sets this to 1. The history list adds one before each page request, and a failed
     * request subtracts it again, so the value is the last page requested without failure.
     */
    private static int page  =1; // 默认第一页
    /**
     * Cleared when a history page comes back empty or short, which stops further paging until
     * onShow sets it again.
     */
    private static boolean hasMore = true;
    private static int defaultPage = 1 ;
    private final String tag = "LssPlayerFragment";
    private int lastPosition = 0;
    private boolean initialized = false;
    private int tickCount = 0; // 计数器，每10次触发一次同步

    /**
     * Main-thread queue for UI work: what 0 runs one progress tick, what 1 redraws the header from
     * the manager's play state, and what 2 closes the loading popup.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    updateProgress();
                    break;
                case 1: // 更新多媒体状态
                    updatePlayState(LiveDataManager.getInstance().getPlayState());
                    break;
                case 2:
                    dismissPopup();
                    break;
            }
        }
    };

    /**
     * The argument only picks the play or pause icon, and values other than STATE_PLAYING and
     * STATE_PAUSED leave it unchanged. Every other view is driven by the current item's status.
     * Nothing happens when there is no current item.
     */
    private void updatePlayState(int globalPlayerState) {
        if (LiveDataManager.getInstance().getCurrentItem() == null) return;
        LSSItem item = LiveDataManager.getInstance().getCurrentItem();
        companyNameText.setText(item.getTitle());
        playCountText.setText(String.valueOf(item.getPlayCount()));
        ImageLoader.getInstance().displayImage(item.getLogoUrl(), logoImage);

        if (globalPlayerState == LiveDataManager.STATE_PAUSED) { // 暂停状态
            pauseButton.setBackgroundResource(R.drawable.controller_media_play_button);
        } else if (globalPlayerState == LiveDataManager.STATE_PLAYING) { // 播放状态
            pauseButton.setBackgroundResource(R.drawable.controller_media_pause_button);
        }
        // Statuses other than 2, 3 and 4 leave the views below as they were, so only the title,
        // count, logo and icon change for them.
        switch (item.getState()) {
            case 2: // 即将开始
                playStateText.setText("待播");
                playStateText.setBackgroundResource(R.drawable.lss_play_future_status_bg);
                // An upcoming item has no duration, so both time texts show dashes and the
                // countdown number and unit come from the manager instead.
                totalTimeText.setText("--:--");
                currentTimeText.setText("--:--");
                logoLayout.setVisibility(View.VISIBLE);
                imageScrollView.setVisibility(View.GONE);
                pauseButton.setVisibility(View.INVISIBLE);
                startHoursLayout.setVisibility(View.VISIBLE);
                timeNumberText.setText(LiveDataManager.getInstance().getStartCountdown(item));
                timeLabel.setText(LiveDataManager.getInstance().getStartTimeUnit());
                // Disabled and zeroed because an upcoming item has nothing to seek; any earlier
                // item's progress is cleared from the bar.
                seekBar.setEnabled(false);
                seekBar.setProgress(0);
                seekBar.setSecondaryProgress(0);
                break;
            case 3: // 直播
                playStateText.setText("直播");
                playStateText.setBackgroundResource(R.drawable.lss_play_live_status_bg);
                totalTimeText.setText(LiveDataManager.getInstance().getTotalTimeText());
                pauseButton.setVisibility(View.VISIBLE);
                startHoursLayout.setVisibility(View.INVISIBLE);
                // A live item shows a full bar that cannot be dragged; onStopTrackingTouch would
                // ignore a drag anyway, since it seeks only status 4.
                seekBar.setProgress(100);
                seekBar.setEnabled(false);
                logoLayout.setVisibility(View.VISIBLE);
                imageScrollView.setVisibility(View.GONE);

                // Starts a progress tick to fill the time texts; updateProgress then keeps
                // rescheduling itself while the manager reports playing.
                handler.sendEmptyMessage(0);
                break;
            case 4: // 录播
                playStateText.setText("录播");
                playStateText.setBackgroundResource(R.drawable.blue_round_corner_bg);
                totalTimeText.setText(LiveDataManager.getInstance().getTotalTimeText());
                pauseButton.setVisibility(View.VISIBLE);
                startHoursLayout.setVisibility(View.INVISIBLE);
                seekBar.setEnabled(true);

                handler.sendEmptyMessage(0);

                // 录播状态更新上方图片
                if (item.hasImages()) {
                    logoLayout.setVisibility(View.GONE);
                    imageScrollView.setVisibility(View.VISIBLE);
                    // A new ImageAdapter is built from the current item's URLs on each redraw, so
                    // the strip always matches the item being played.
                    imageAdapter = new ImageAdapter(item.getImageUrls(), getContext());
                    imageScrollView.setAdapter(imageAdapter);
                } else {
                    logoLayout.setVisibility(View.VISIBLE);
                    imageScrollView.setVisibility(View.GONE);
                }
                break;
        }
    }

    /**
     * 加入IM群
     */
    private void joinGroup(final int groupId, final GroupEntity group) {
        // A group already known locally opens its chat at once. Otherwise a group with 100000 or
        // more members is refused, and any other group needs a logged-in user and a membership
        // change request. Every branch dismisses the loading dialog that joinChatGroup showed.
        GroupEntity groupEntity = IMGroupManager.instance().findGroup(groupId);
        if (groupEntity != null) { // 群存在
            dismissLoading();
            com.mogujie.tt.utils.IMUIHelper.openChatActivity(getActivity(), groupEntity.getSessionKey());
        } else if (group != null && group.getMemberCount() >= 100000) {
            dismissLoading();
            Toast.makeText(getActivity(), "亲,这个群满员了", Toast.LENGTH_SHORT).show();
        } else {
            // 群不存在，就先请求API
            if (LoginManager.getInstance().isLoggedIn()) {
                // The user id must be numeric text, because Integer.parseInt throws
                // NumberFormatException for anything else.
                final int userId = Integer.parseInt(LoginManager.getInstance().getUser().getUid());
                // The request body names the group, sets modify_type to 1 and carries a
                // one-element user id list holding only this user.
                JSONObject params = new JSONObject();
                try {
                    params.put("req_user_id", 0);
                    params.put("app_key", "YOUR_APP_KEY");
                    params.put("group_id", groupId);
                    params.put("modify_type", 1);
                    JSONArray array = new JSONArray();
                    array.put(userId);
                    params.put("user_id_list", array);
                } catch (JSONException e) {

                }
                // The base URL comes from a system property, with a built-in fallback when the
                // property is unset.
                JsonPostRequest jsonObjectRequest = new JsonPostRequest(System.getProperty("taldatix.im_admin_url", "https://imapi.example/") + "query/ChangeMembers", params,
                        new Response.Listener<JSONObject>() {
                            @Override
                            public void onResponse(JSONObject jsonObject) {
                                dismissLoading();
                                try {
                                    // An error_code of 0 means the user was added, 12 gets a
                                    // permission toast, and any other code gets a generic toast. A
                                    // response with no error_code throws JSONException, which is
                                    // caught, so no toast is shown.
                                    int errorCode = jsonObject.getInt("error_code");
                                    if (errorCode == 0) {
                                        // The user is added to the local group copy and the group
                                        // is stored, so a later joinGroup for the same id finds it
                                        // and goes straight to the chat.
                                        group.addMember("" + userId);
                                        // group数据库更新群
                                        IMGroupManager.instance().addGroup(group);
                                        com.mogujie.tt.utils.IMUIHelper.openChatActivity(getActivity(), group.getSessionKey());
                                        Toast.makeText(getActivity(), "加入成功", Toast.LENGTH_SHORT).show();
                                    } else if (errorCode == 12) {
                                        Toast.makeText(getActivity(), "你没有权限加入该群", Toast.LENGTH_SHORT).show();
                                    } else {
                                        Toast.makeText(getActivity(), "未知异常,稍后重试", Toast.LENGTH_SHORT).show();
                                    }
                                } catch (JSONException e) {

                                }
                            }
                        }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        Toast.makeText(getActivity(), "网络异常", Toast.LENGTH_SHORT).show();
                        dismissLoading();
                    }
                });
                RequestManager.getInstance().addRequest(jsonObjectRequest);
            } else {
                // Without a login no request is sent; the dialog is closed and a toast asks the
                // user to log in.
                dismissLoading();
                CommonUtils.showToast("请先登录", getActivity());
            }
        }
    }

    /**
     * 加入聊天
     */
    private void joinChatGroup(final LSSItem item) {
        // This check runs before showLoading, so the early return leaves no dialog open.
        if (IMGroupManager.instance().getGroupList().size() >= 50000) {
            Toast.makeText(getActivity(), "亲,你已加入太多的群了，不能继续加入了", Toast.LENGTH_SHORT).show();
            return;
        }
        ApiEndpoint apiEndpoint = new ApiEndpoint("");
        apiEndpoint.setUrl("http://im.example/api/", "getgroup");
        apiEndpoint.addParam("info_id", "" + item.getInfoId());
        // The dialog is closed either by joinGroup, by the fallthrough below, or by the error
        // listener.
        showLoading();
        JsonPostRequest jsonObjectRequest = new JsonPostRequest(apiEndpoint.getUrl(), null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject jsonObject) {
                        try {
                            String state = jsonObject.getJSONObject("state").getString("state");
                            // The state is lower-cased before the comparison, so "OK" and "ok"
                            // both count as success.
                            if (!"ok".equals(state.toLowerCase())) {
                                Toast.makeText(getActivity(), "服务器异常,无法创建群聊", Toast.LENGTH_SHORT).show();
                            } else {
                                int groupId = jsonObject.getJSONObject("group").getInt("id");
                                GroupEntity groupEntity = new GroupEntity(jsonObject.getJSONObject("group"));
                                joinGroup(groupId, groupEntity);
                                // This return skips the dismissLoading below, because joinGroup
                                // closes the dialog itself on each of its branches.
                                return;
                            }
                        } catch (JSONException e) {

                        }
                        // Reached when the state is not ok or when parsing throws JSONException,
                        // so the dialog never stays open after a bad response.
                        dismissLoading();
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                dismissLoading();
                Toast.makeText(getActivity(), "网络异常", Toast.LENGTH_SHORT).show();
            }
        });
        RequestManager.getInstance().addRequest(jsonObjectRequest);
    }

    // 跳转到详情页
    private void openItemDetail(InfoItem infoItem) {
        if (infoItem != null) {
            Intent intent = new Intent(getActivity(), ItemDetailActivity.class);
            // The item is handed over through the InfoItemHolder singleton rather than the Intent,
            // so it must be set before the activity starts.
            InfoItemHolder.getInstance().setItem(infoItem);
            getActivity().startActivity(intent);
        }
    }

    /**
     * Adapter适配器
     */
    class LssListAdapter extends RecyclerView.Adapter {
        private ArrayList<LSSItem> items = new ArrayList<>();
        private ItemClickListener itemClickListener;

        @Override
        public int getItemCount() {
            return items == null ? 0 : items.size();
        }

        public ItemHolder createHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.lss_item_layout, parent, false);
            return new ItemHolder(view);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindHolder((ItemHolder) holder, position);
        }

        public void bindHolder(final ItemHolder holder, final int position) {
            LSSItem item = items.get(position);
            try {
                // If the start time does not match the seconds pattern, ParseException skips the
                // title, time and address, so a recycled holder keeps the previous row's text.
                Date date = secondFormat.parse(item.getStartTime());
                String timeString = minuteFormat.format(date);
                holder.titleText.setText(item.getTitle());
                holder.timeText.setText(timeString);
                holder.addressText.setText("[" + item.getSchoolName() + "]" + " " + item.getAddress());
                // This is overridden by the state branch below, which sets the play count to
                // visible or invisible for every row.
                holder.playCountText.setVisibility(View.GONE);
            } catch (ParseException e) {
                e.printStackTrace();
            }

            if (displayOptions == null) {
                // 初始化图片显示选项
                displayOptions = new DisplayImageOptions.Builder()
                        .showImageOnLoading(R.drawable.default_logo)
                        .showImageOnFail(R.drawable.default_logo)
                        .showImageForEmptyUri(R.drawable.default_logo)
                        .cacheInMemory(true) // 设置下载的图片是否缓存在内存中
                        .cacheOnDisk(true) // 设置下载的图片是否缓存在SD卡中
                        .considerExifParams(true)  // 是否考虑JPEG图像EXIF参数（旋转，翻转）
                        .build();
            }
            ImageLoader.getInstance().displayImage(item.getLogoUrl(), holder.logoImage, displayOptions);
            holder.playButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (lssAdapter != null) {
                        // The position captured at bind time is passed on, unlike the row click,
                        // which reads getAdapterPosition when it happens.
                        itemClickListener.onPlayButtonClick(holder.playButton, position);
                    }
                }
            });

            if (items.get(position).getState() == 2) {
                holder.playCountText.setVisibility(View.INVISIBLE);
                holder.playButton.setVisibility(View.INVISIBLE);
                holder.lineView.setVisibility(View.INVISIBLE);
            } else {
                holder.playCountText.setVisibility(View.VISIBLE);
                holder.playButton.setVisibility(View.VISIBLE);
                holder.lineView.setVisibility(View.VISIBLE);
                // For rows that are not upcoming, the manager must have a current item. Only the
                // current item's row gets the pause icon while the static playState is playing; it
                // gets the light play icon otherwise.
                if (LiveDataManager.getInstance().getCurrentItem().getLiveId() == item.getLiveId()) {
                    if (playState == LiveDataManager.STATE_PLAYING) {
                        holder.playButton.setImageResource(R.drawable.item_media_pause_button);
                    } else {
                        holder.playButton.setImageResource(R.drawable.item_media_play_light_button);
                    }
                } else {
                    holder.playButton.setImageResource(R.drawable.item_media_play_button);
                }
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createHolder(parent, viewType);
        }

        // RecyclerView Item holder
        public class ItemHolder extends RecyclerView.ViewHolder {
            public TextView titleText;
            public TextView timeText;
            public TextView addressText;
            public TextView playCountText;
            public ImageView logoImage;
            public ImageView playButton;
            public View lineView;

            public ItemHolder(final View itemView) {
                super(itemView);
                titleText = (TextView)itemView.findViewById(R.id.title_view_id); // 标题
                timeText = (TextView)itemView.findViewById(R.id.time_and_short_view_id);
                addressText = (TextView)itemView.findViewById(R.id.address_view_id); // 学校名+地点（简介）
                playCountText = (TextView)itemView.findViewById(R.id.play_count_id);
                logoImage = (ImageView)itemView.findViewById(R.id.university_icon_image_id); // Logo
                playButton = (ImageView)itemView.findViewById(R.id.item_play_btn_id); // 点击播放
                lineView = itemView.findViewById(R.id.line_view_id);
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The position is read when the click happens, so it stays correct after
                        // items move.
                        itemClickListener.onItemClick(itemView, getAdapterPosition());
                    }
                });
            }
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_lss_player_layout;
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Read from the popup setting on each resume; startLiveService reads it again before it
        // decides which command to send.
        playRequested = LiveDataManager.getInstance().isPopupEnabled();
        // The guard prevents a second registration on repeated resumes; onPause unregisters, so
        // events arrive only while resumed.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // Each resume shows the loading dialog. onHide, onRequestError and the join paths are the
        // places here that dismiss it.
        showLoading();
        // The refreshed data comes back through the player listener callbacks and onRequestError,
        // not through a return value.
        LiveDataManager.getInstance().refreshData();
    }

    @Override
    public void onShow() {
        // Paging restarts on each show, so the next scroll to the bottom requests page 2.
        page = 1;
        hasMore = true;
        if (historyFragment != null) {
            historyFragment.resetFooter();
        }
        currentItem = LiveDataManager.getInstance().getCurrentItem();
        // 加载历史数据
        loadHistoryItems();
        updatePlayState(LiveDataManager.getInstance().getPlayState());
    }

    @Override
    public void onHide() {
        dismissLoading();
        stopAllRefreshing();
    }

    private void loadHistoryItems() {
        // An empty pending list leaves the history adapter as it was; the history fragment must
        // also exist.
        if (LiveDataManager.getInstance().getPendingItems().size() > 0 && historyFragment != null) {
            historyFragment.setData(LiveDataManager.getInstance().getPendingItems(), getContext());
        }
    }

    @Override
    public void onViewsReady() {
        super.onViewsReady();
        // Uses the static playState copied in initPlayerState, so the header matches the manager
        // before any state callback arrives.
        updatePlayState(playState);
        // 历史数据
        setupHistoryFragment();
    }

    // 创建historyFragment
    private void setupHistoryFragment() {
        // Created once per fragment instance. Its adapter is assigned before the transaction, so
        // the child's initViews sets that adapter on its list.
        if (historyFragment == null) {
            historyFragment = new HistoryListFragment();
            historyFragment.adapter = new PlayListAdapter(getContext());
            // Play taps on history rows come back here through onPlayItemClick.
            historyFragment.adapter.setPlayClickListener(new OnPlayClickListener() {
                @Override
                public void onPlayClick(LSSItem item, int position) {
                    onPlayItemClick(item, position);
                }
            });
            // A tap on a point row shows the outer loading dialog before the child seeks.
            historyFragment.setPointClickListener(new OnPointClickListener() {
                @Override
                public void onPointClick() {
                    // 提示用户正在加载
                    showLoading();
                }
            });
            // commit is asynchronous, so the child's list view may still be null for a while;
            // callers such as onStateChanged check getListView before using it.
            getChildFragmentManager().beginTransaction().add(R.id.history_container_id, historyFragment).commit();
        }
    }

    /**
     * 点击条目的播放按钮,播放该条录播
     *
     * @param item     录播条目
     * @param position 在列表中的位置
     */
    private void onPlayItemClick(LSSItem item, int position) { // 对于往期
        // Needs a current item in the manager. Tapping the row that is already current toggles it
        // through startLiveService instead of reloading it.
        if (item.getLiveId() == LiveDataManager.getInstance().getCurrentItem().getLiveId()) { // 同一媒体切换播放
            startLiveService();
        } else {
            // 播放一个新的录播
            popupWindow.showAtLocation(getContentView(), Gravity.CENTER, 0, 0);
            if (historyFragment != null) {
                // Points of the previous item are collapsed before the switch, so they don't stay
                // under the old row.
                historyFragment.clearPointItems();
            }
            LiveDataManager.getInstance().setCurrentItem(item);
            Intent service = new Intent(getActivity(), LiveService.class);
            service.putExtra("MSG", 1);
            getActivity().startService(service);
            // Cleared so that a later startLiveService reads the popup setting again instead of
            // this stale value.
            playRequested = false;
        }
    }

    /**
     * 更新进度条
     */
    private void updateProgress() {
        // Progress and buffer are read from the manager, and the buffer is stacked on top of the
        // progress: progress 40 with 15 buffered gives a secondary progress of 55.
        currentTimeText.setText(LiveDataManager.getInstance().getCurrentTimeText());
        int progress = LiveDataManager.getInstance().getCurrentProgress();
        int bufferRemain = LiveDataManager.getInstance().getSecondaryProgress();
        seekBar.setProgress(progress);
        int secondaryProgress = progress + bufferRemain;
        seekBar.setSecondaryProgress(secondaryProgress);
        // While playing, every tick posts the next one 900 ms later. A pending one is dropped
        // first, as each updatePlayState for a live or recorded item sends another.
        handler.removeMessages(0);
        if (LiveDataManager.getInstance().isPlaying()) handler.sendEmptyMessageDelayed(0, 900);

        // 每10次请求一次
        if (LiveDataManager.getInstance().getSyncCounter() == -1 || tickCount % 10 == 0) {
            LiveDataManager.getInstance().syncTime();
            tickCount = 0;
        }
        tickCount++;
    }

    private void dismissPopup() {
        // Does nothing before initPlayerState has built the popup.
        if (popupWindow != null) {
            popupWindow.dismiss();
        }
    }

    @Override
    public void initViews(View v) {
        // Runs first, so the popup exists and this fragment listens to the manager before any view
        // is looked up; getContentView must already be set.
        initPlayerState();
        companyHomeText = (TextView) v.findViewById(R.id.company_home_text_view);
        onlineChatText = (TextView) v.findViewById(R.id.online_chat_text_view);
        companyNameText = (TextView) v.findViewById(R.id.company_name_id);
        playStateText = (TextView) v.findViewById(R.id.play_state_text_id);
        playCountText = (TextView) v.findViewById(R.id.play_count_tv);
        startHoursLayout = (RelativeLayout) v.findViewById(R.id.play_start_hours_layout);
        timeNumberText = (TextView) v.findViewById(R.id.time_number_id);
        timeLabel = (TextView) v.findViewById(R.id.time_text_id);

        logoImage = (CircleImageView) v.findViewById(R.id.logo_image_id);
        pauseButton = (ImageButton) v.findViewById(R.id.pause_button);
        currentTimeText = (TextView) v.findViewById(R.id.current_time);
        totalTimeText = (TextView) v.findViewById(R.id.total_time);
        seekBar = (SeekBar) v.findViewById(R.id.seekbar);
        lssAdapter = new LssListAdapter();
        logoLayout = (ViewGroup) v.findViewById(R.id.content_logo_layout);
        imageScrollView = (ImageHorizontalScrollView) v.findViewById(R.id.image_scroll_view_id);
        imageScrollView.setOnItemClickListener(new ImageHorizontalScrollView.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                Intent intent = new Intent(getActivity(), PhotoViewActivity.class);
                // The photo viewer gets the current item's image URLs and the index of the tapped
                // image.
                intent.putStringArrayListExtra(PhotoViewActivity.m, LiveDataManager.getInstance().getCurrentItem().getImageUrls());
                intent.putExtra(PhotoViewActivity.p, position);
                startActivity(intent);
            }
        });
        onlineChatText.setOnClickListener(this);
        companyHomeText.setOnClickListener(this);
        pauseButton.setOnClickListener(this);
        // Only onStopTrackingTouch acts; the other two seek bar callbacks are empty.
        seekBar.setOnSeekBarChangeListener(this);
    }

    @Override
    public void onRequestError(String errorMessage) {
        // An empty message still closes the dialog, but no toast is shown.
        dismissLoading();
        if (!TextUtils.isEmpty(errorMessage)) {
            CommonUtils.showToast(errorMessage, getActivity());
        }
    }

    @Override
    public void onStateChanged(int playState) {
        // Codes 1000 to 1003 are events, not player states. They return early and never reach the
        // static playState. Any other value is treated as a state and stored. The
        // EVENT_HISTORY branch assumes historyFragment has already been created.
        if (playState == LiveDataManager.EVENT_HISTORY) {
            loadHistoryItems();
            historyFragment.adapter.notifyDataSetChanged();
        } else if (playState == LiveDataManager.EVENT_ITEM) {
            currentItem = LiveDataManager.getInstance().getCurrentItem();
            // The header redraw goes through handler message 1 rather than running inside this
            // callback.
            handler.sendEmptyMessage(1);
        } else if (playState == 1002) {
            LiveDataManager.getInstance().syncTime();
        } else if (playState == 1003) {
            // Only the second chat list is notified for this code.
            if (secondChatFragment != null) {
                secondChatFragment.adapter.notifyDataSetChanged();
            }
        } else {
            if (playState == LiveDataManager.STATE_PAUSED) {
                // This removes the self-rescheduling tick that updateProgress starts; the tick
                // updatePlayState sends below then runs once, as nothing plays.
                handler.removeMessages(0);
            }

            currentItem = LiveDataManager.getInstance().getCurrentItem();
            // 如果正在播放，就展开
            if (playState == LiveDataManager.STATE_PLAYING && historyFragment != null) { // 展开
                // Only a change to playing expands the current item's points and scrolls to it.
                historyFragment.expandPoints(currentItem, true);
            }

            // Stored before the redraw and notifyAdapters, because the adapters read the static
            // field to choose row icons.
            LssPlayerFragment.playState = playState;
            updatePlayState(playState);
            // 刷新列表
            notifyAdapters();

            // The dismissal is posted to the list view's queue, so it runs after this callback
            // returns. Both posts may run, and a second dismiss finds the popup already closed.
            if (historyFragment != null && historyFragment.getListView() != null) {
                historyFragment.getListView().post(new Runnable() {
                    @Override
                    public void run() {
                        dismissPopup();
                    }
                });
            }

            if (firstChatFragment != null && firstChatFragment.listView != null) {
                firstChatFragment.listView.post(new Runnable() {
                    @Override
                    public void run() {
                        dismissPopup();
                    }
                });
            }
        }
    }

    /**
     * 请求停止刷新
     */
    private void stopAllRefreshing() {
        // Called from onHide so that no pull-to-refresh spinner is left turning on a hidden
        // screen.
        if (firstChatFragment != null) {
            firstChatFragment.stopRefreshing();
        }
        if (secondChatFragment != null) {
            secondChatFragment.stopRefreshing();
        }
        if (historyFragment != null) {
            historyFragment.stopRefreshing();
        }
    }

    public void showLoading() {
        // The dialog is created once and then reused; getActivity must be non-null the first time.
        if (loadingDialog == null) {
            loadingDialog = DialogUtils.createLoadingDialog(getActivity());
        }
        loadingDialog.show();
    }

    public void dismissLoading() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

    public void startLiveService() {
        Intent service = new Intent(getActivity(), LiveService.class);
        // While playing, MSG 3 is sent. Otherwise the popup setting decides: when set, MSG 1 is
        // sent with the popup shown and the flag cleared; when not set, MSG 2 is sent.
        if (LiveDataManager.getInstance().isPlaying()) {
            service.putExtra("MSG", 3);
        } else {
            playRequested = LiveDataManager.getInstance().isPopupEnabled();
            if (playRequested) {
                service.putExtra("MSG", 1);
                playRequested = false;
                popupWindow.showAtLocation(getContentView(), Gravity.CENTER, 0, 0);
            } else {
                service.putExtra("MSG", 2);
            }
        }
        getActivity().startService(service);
    }

    /**
     * 初始化多媒体播放
     */
    public void initPlayerState() {
        // Clears any touch listener left on the content view from earlier.
        getContentView().setOnTouchListener(null);
        currentItem = LiveDataManager.getInstance().getCurrentItem();
        playState = LiveDataManager.getInstance().getPlayState();
        popupWindow = PopupUtils.createLoadingPopup(getContext());
        // Paired with removePlayerListener in onDestroyView, so each view that is created
        // registers once.
        LiveDataManager.getInstance().addPlayerListener(this);
    }

    /**
     * 恢复多媒体播放
     */
    public void resumePlayback() {
        // The service is started and the popup shown only when the manager says playback should
        // resume.
        if (LiveDataManager.getInstance().shouldResume()) {
            Intent serviceIntent = new Intent(getActivity(), LiveService.class);
            serviceIntent.putExtra("MSG", 1);
            popupWindow.showAtLocation(getContentView(), Gravity.CENTER, 0, 0);
            getActivity().startService(serviceIntent);
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Opens the detail page for the current item's xjh id, wrapped in a new XJHItem.
            case R.id.company_home_text_view: // 查看企业主页
            {
                XJHItem item = new XJHItem("");
                item.setId("" + currentItem.getXjhId());
                openItemDetail(item);
                break;
            }
            case R.id.pause_button: // 播放暂停
                // Needs a current item. An upcoming item only gets a toast, and no command is sent
                // to the service.
                if (LiveDataManager.getInstance().getCurrentItem().getState() == 2) { // 即将开始的宣讲会
                    CommonUtils.showToast("直播未开始", getContext());
                    return;
                }
                startLiveService();
                break;
            case R.id.online_chat_text_view: // 加入群聊
            {
                // Network is checked first, and an info id of 0 stops the join before any request
                // is made.
                if (NetworkMonitor.getInstance().isConnected()) {
                    if (currentItem.getInfoId() == 0) {
                        CommonUtils.showToast("该群不存在", getActivity());
                        return;
                    }
                    joinChatGroup(currentItem);
                } else {
                    CommonUtils.showToast("当前网络不可用", getActivity());
                }
            }
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        if (LiveDataManager.getInstance().getCurrentItem().getState() == 4) {
            // Progress is a percent of getTotalDuration(), in ms. The multiply
            // happens before dividing by 100. For example, a duration of 600000 at progress 25
            // gives 150000. Only recorded items (status 4) can seek.
            long progressTime = (LiveDataManager.getInstance().getTotalDuration() * seekBar.getProgress()) / 100L;
            LiveDataManager.getInstance().stopPlayback();
            LiveDataManager.getInstance().seekTo(progressTime);
        }
    }

    /**
     * EventBus calls this on the main thread while the fragment is registered, which is between
     * onResume and onPause.
     */
    public void onEventMainThread(MessageEvent event) {
        switch (event.getEvent()) {
            case PUSH_MESSAGE: // IM系消息
                // 随机获取0-60秒的延迟
                final int random = (int) ((Math.random() * 60));
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        LiveDataManager.getInstance().refreshData();
                    }
                }, random * 1000);

                break;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Mirrors the registration in onResume, so events stop while the fragment is paused.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // initPlayerState registers again for each new view, whose onShow starts the ticks again.
        LiveDataManager.getInstance().removePlayerListener(this);
        // Only tick messages are removed; messages 1 and 2, and any delayed refresh posted by
        // onEventMainThread, stay queued.
        handler.removeMessages(0);
    }

    /**
     * 刷新适配器
     */
    private void notifyAdapters() {
        // Each list that exists is notified, so play icons follow the new static playState.
        if (firstChatFragment != null) {
            firstChatFragment.adapter.notifyDataSetChanged();
        }
        if (secondChatFragment != null) {
            secondChatFragment.adapter.notifyDataSetChanged();
        }
        if (historyFragment != null) {
            historyFragment.adapter.notifyDataSetChanged();
        }
    }

    // Fragments

    /**
     * 聊天列表
     */
    public static class ChatListFragment extends BaseFragment2 implements AdapterView.OnItemClickListener {
        public PlayListAdapter adapter;
        private ListView listView;
        private SwipeRefreshLayout refreshLayout;

        @Override
        public int getLayoutId() {
            return R.layout.fragment_live_list_layout;
        }

        @Override
        public void initViews(View v) {
            listView = (ListView) v.findViewById(R.id.chat_list_view_id);
            // Runs before setAdapter, so a subclass can add a footer to the list first.
            initAdapterView();
            listView.setAdapter(adapter);
            refreshLayout = (SwipeRefreshLayout) v.findViewById(R.id.swipe_refresh_layout);
            refreshLayout.setColorSchemeResources(R.color.main_color);
            refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    // The spinner starts here and is turned off by stopRefreshing, which the outer
                    // fragment calls from onHide.
                    startRefreshing();
                    LiveDataManager.getInstance().refreshData();
                }
            });
            listView.setOnItemClickListener(this);
        }

        /**
         * Empty in this class; HistoryListFragment overrides it to add its footer.
         */
        public void initAdapterView() {

        }

        // 跳转到详情页
        public void openItemDetail(InfoItem infoItem) {
            if (infoItem != null) {
                Intent intent = new Intent(getActivity(), ItemDetailActivity.class);
                InfoItemHolder.getInstance().setItem(infoItem);
                getActivity().startActivity(intent);
            }
        }

        /**
         * 设置显示的数据
         */
        public void setData(List<BaseItem> message, Context context) {
            // setData creates the adapter if it is missing, then replaces its items with a copy of
            // the list passed in.
            if (adapter == null) {
                adapter = new PlayListAdapter(context);
            }
            adapter.setItems(message);
        }

        public ListView getListView() {
            return listView;
        }

        public void stopRefreshing() {
            if (refreshLayout != null) {
                refreshLayout.setRefreshing(false);
            }
        }

        public void startRefreshing() {
            if (refreshLayout != null) {
                refreshLayout.setRefreshing(true);
            }
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // getItemAt returns null for positions outside the items, such as the footer, so those
            // taps do nothing.
            BaseItem item = adapter.getItemAt(position);
            if (item instanceof LSSItem) {
                InfoItem infoItem = new XJHItem("");
                infoItem.setId(String.valueOf(((LSSItem) item).getXjhId()));
                openItemDetail(infoItem);
            }
        }
    }

    /**
     * 历史列表
     */
    public static class HistoryListFragment extends ChatListFragment implements View.OnClickListener, AdapterView.OnItemClickListener {
        /**
         * The point rows currently inserted into the adapter, or null when nothing is expanded.
         */
        private List<BaseItem> pointItems;
        private NestedScrollView scrollView;
        private OnPointClickListener pointClickListener;

        private FooterView footerView;
        private boolean loading; // 一页在加载中, 其间不请求下一页

        /**
         * The page argument shadows the static page field, so onFailure names
         * LssPlayerFragment.page to undo the caller's increment.
         */
        private void loadHistory(final int page) {
            loading = true;
            if (footerView != null) {
                footerView.showLoading();
            }
            HistoryRequest request = new HistoryRequest();
            request.setPage(page);
            request.setType("history");
            if (LoginManager.getInstance().isLoggedIn()) {
                request.setToken(LoginManager.getInstance().getUser().getToken());
            }
            request.setCallback(new HistoryResponseListener() {
                @Override
                public void onFailure(String errString) {
                    loading = false;
                    // Undoes the increment made by the scroll or footer handler, so a retry asks
                    // for the same page again.
                    LssPlayerFragment.page--;
                    if (footerView != null) {
                        footerView.showError();
                    }
                }

                @Override
                public void onSuccess(JSONObject responseJSON) {
                    loading = false;
                    if (footerView != null) {
                        footerView.showNormal();
                    }
                    // A response without data only resets the footer; hasMore and the items stay
                    // unchanged.
                    if (responseJSON.has("data")) {
                        try {
                            JSONArray dataArray = responseJSON.getJSONArray("data");
                            int count = dataArray.length();
                            if (count > 0) {
                                List<BaseItem> items = new ArrayList<>();
                                for (int i = 0; i < count; i++) {
                                    JSONObject object = dataArray.getJSONObject(i);
                                    LSSItem item = new LSSItem(object);
                                    // Each item also goes into the manager's pending list, so a
                                    // later onShow reload still includes pages fetched here.
                                    LiveDataManager.getInstance().getPendingItems().add(item);
                                    items.add(item);
                                }
                                adapter.addItems(items);
                                // A page of fewer than 30 items is treated as the last one: for
                                // example, 30 items keep paging on, while 12 stop it and show the
                                // no-more footer.
                                if (count < 30) {
                                    hasMore = false;
                                    if (footerView != null) {
                                        footerView.showNoMore();
                                    }
                                }
                            } else {
                                hasMore = false;
                                if (footerView != null) {
                                    footerView.showNoMore();
                                }
                            }
                            // Points are expanded again after new rows arrive; the expansion is
                            // skipped unless the expanding item is recorded and in the list.
                            LSSItem current = LiveDataManager.getInstance().getExpandingItem();
                            expandPoints(current, false);
                            adapter.notifyDataSetChanged();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
            request.build().send();
        }

        private void resetFooter() {
            if (footerView != null) {
                footerView.showNormal();
            }
        }

        @Override
        public void initAdapterView() {
            super.initAdapterView();
            // The footer is inflated with no parent, and the list adds it below.
            footerView = (FooterView) LayoutInflater.from(getActivity()).inflate(R.layout.footer_layout, null);
            footerView.init();
            footerView.showNormal();
            footerView.setOnClickListener(this);
            // Called from initAdapterView, which runs before setAdapter, so the footer is already
            // in place when the adapter is set.
            getListView().addFooterView(footerView);
        }

        @Override
        public void initViews(View v) {
            super.initViews(v);
            scrollView = (NestedScrollView) v.findViewById(R.id.scroll_view_id);
            scrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
                @Override
                public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                    // This fires when the bottom of the content is reached: child height is no
                    // more than the viewport height plus scrollY. Each such scroll event while
                    // hasMore is true and no page is loading moves to the next page.
                    if (scrollView.getChildAt(0).getMeasuredHeight() <= scrollView.getHeight() + scrollY) {
                        if (hasMore && !loading) {
                            page++;
                            loadHistory(page);
                        }
                    }
                }
            });
        }

        /**
         * 展开录播条目的子项
         *
         * @param autoScroll true 自动滚动到播放位置
         */
        public void expandPoints(LSSItem item, boolean autoScroll) {
            // Any open expansion is collapsed first, so at most one item shows points at a time.
            if (item != null && adapter != null) {
                if (pointItems != null && pointItems.size() > 0) {
                    // 折叠
                    adapter.items.removeAll(pointItems);
                    adapter.notifyDataSetChanged();
                    pointItems = null;
                }
                // 仅录播展开子项
                if (item.getState() != 4) return;

                // After the collapse, the list holds only rows from setItems and addItems, and the
                // cast below treats each of them as an LSSItem.
                int count = adapter.getCount();
                for (int i = 0; i < count; i++) {
                    LSSItem temp = (LSSItem) adapter.getItemAt(i);
                    if (temp.getLiveId() == item.getLiveId()) { // 设置pointItems
                        pointItems = temp.getPointItems();
                        if (pointItems != null && pointItems.size() > 0) {
                            // 展开
                            adapter.items.addAll(i + 1, pointItems);
                            adapter.notifyDataSetChanged();
                            // 自动滚动
                            if (autoScroll) {
                                if (getListView() != null && getListView().getChildAt(i) != null) {
                                    // Scrolls the outer NestedScrollView to the top of list child
                                    // i, when that child exists.
                                    scrollView.scrollTo(0, getListView().getChildAt(i).getTop());
                                }
                            }
                        }
                        // Stops at the first row with the same live id.
                        break;
                    }
                }
            }
        }

        @Override
        public void onClick(View v) {
            // Footer taps page the same way as reaching the bottom of the scroll view, with the
            // same hasMore and loading guards.
            if (v == footerView) {
                if (hasMore && !loading) {
                    page++;
                    loadHistory(page);
                }
            }
        }

        /**
         * 设置子项点击回调
         *
         * @param listener
         */
        public void setPointClickListener(OnPointClickListener listener) {
            pointClickListener = listener;
        }

        /**
         * 设置显示的历史
         *
         * @param message
         */
        @Override
        public void setData(List<BaseItem> message, Context context) {
            // After the items are replaced, the item the manager marks as expanding is opened
            // again without scrolling.
            if (adapter == null) {
                adapter = new PlayListAdapter(context);
            }
            adapter.setItems(message);
            LSSItem current = LiveDataManager.getInstance().getExpandingItem();
            expandPoints(current, false);
        }

        /**
         * Same collapse as in expandPoints, for callers that switch to another item.
         */
        public void clearPointItems() {
            if (adapter != null && pointItems != null && pointItems.size() > 0) {
                // 折叠
                adapter.items.removeAll(pointItems);
                adapter.notifyDataSetChanged();
                pointItems = null;
            }
        }

        @Override
        public int getLayoutId() {
            return R.layout.fragment_live_list_layout;
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Positions outside the items give null from getItemAt, so the tap does nothing.
            BaseItem item = adapter.getItemAt(position);
            if (item instanceof LSSItem) {
                InfoItem infoItem = new XJHItem("");
                infoItem.setId(String.valueOf(((LSSItem) item).getXjhId()));
                openItemDetail(infoItem);
            } else if (item instanceof LSSPointItem) {
                // The listener shows the outer loading dialog before the seek starts.
                if (pointClickListener != null) pointClickListener.onPointClick();
                LSSPointItem pointItem = (LSSPointItem) item;
                LiveDataManager.getInstance().stopPlayback();
                // Point times are in seconds and seekTo takes milliseconds: 95 seconds seeks to
                // 95000.
                LiveDataManager.getInstance().seekTo(pointItem.getSeconds() * 1000);
            }
        }
    }

    /**
     * 录播列表的adapter
     */
    public static class PlayListAdapter extends BaseAdapter {

        private List<BaseItem> items = new ArrayList<>();
        private Context context;
        private LayoutInflater inflater;
        private OnPlayClickListener playClickListener;

        public PlayListAdapter(Context context) {
            this.context = context;
            // The inflater is set here, but getView inflates through LayoutInflater.from(context)
            // instead.
            if (inflater == null) inflater = LayoutInflater.from(context);
        }

        private void bindView(final int position, final View convertView) {
            final TextView titleText = (TextView)convertView.findViewById(R.id.title_view_id); // 标题
            TextView timeText = (TextView)convertView.findViewById(R.id.time_and_short_view_id);
            TextView addressText = (TextView)convertView.findViewById(R.id.address_view_id); // 学校名+地点（简介）
            ImageView logoImage = (ImageView)convertView.findViewById(R.id.university_icon_image_id); // Logo
            ImageView playButton = (ImageView)convertView.findViewById(R.id.item_play_btn_id); // 点击播放
            final TextView endStateText = (TextView) convertView.findViewById(R.id.end_state_text_id);
            // getView calls this only for LSSItem rows, so the cast holds.
            final LSSItem item = (LSSItem) items.get(position);
            try {
                // On ParseException the title, time and address keep whatever a reused view showed
                // before.
                Date date = secondFormat.parse(item.getStartTime());
                String timeString = minuteFormat.format(date);
                titleText.setText(item.getTitle());
                timeText.setText(timeString);
                addressText.setText("[" + item.getSchoolName() + "]" + " " + item.getAddress());
            } catch (ParseException e) {
                e.printStackTrace();
            }
            if (displayOptions == null) {
                // 初始化图片显示选项
                displayOptions = new DisplayImageOptions.Builder()
                        .showImageOnLoading(R.drawable.default_logo)
                        .showImageOnFail(R.drawable.default_logo)
                        .showImageForEmptyUri(R.drawable.default_logo)
                        .cacheInMemory(true) // 设置下载的图片是否缓存在内存中
                        .cacheOnDisk(true) // 设置下载的图片是否缓存在SD卡中
                        .considerExifParams(true)  // 是否考虑JPEG图像EXIF参数（旋转，翻转）
                        .build();
            }
            ImageLoader.getInstance().displayImage(item.getLogoUrl(), logoImage, displayOptions);
            playButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (playClickListener != null) {
                        playClickListener.onPlayClick(item, position);
                    }
                }
            });
            // Upcoming rows show the manager's start text and a subscribe icon that depends on
            // isSubscribed. Other rows hide that text and pick a play or pause icon the same way
            // LssListAdapter does.
            if (item.getState() == 2) {
                endStateText.setVisibility(View.VISIBLE);
                endStateText.setText(LiveDataManager.getInstance().getStartStateText(item));
                if (item.isSubscribed()) {
                    playButton.setImageResource(R.drawable.item_already_subscribe);
                } else {
                    playButton.setImageResource(R.drawable.item_to_subscribe);
                }
            } else {
                endStateText.setVisibility(View.GONE);
                // Needs a current item in the manager.
                if (LiveDataManager.getInstance().getCurrentItem().getLiveId() == item.getLiveId()) {
                    if (playState == LiveDataManager.STATE_PLAYING) {
                        playButton.setImageResource(R.drawable.item_media_pause_button);
                    } else {
                        playButton.setImageResource(R.drawable.item_media_play_light_button);
                    }
                } else {
                    playButton.setImageResource(R.drawable.item_media_play_button);
                }
            }
        }

        public BaseItem getItemAt(int position) {
            // With 5 items, positions -1 or 5 give null instead of throwing.
            return position > -1 && position < items.size() ? items.get(position) : null;
        }

        public void setPlayClickListener(OnPlayClickListener listener) {
            playClickListener = listener;
        }

        public void setItems(List<BaseItem> items) {
            // Copies the list, so later changes to the caller's list don't reach the adapter.
            this.items = new ArrayList<>(items);
        }

        public void addItems(List<BaseItem> items) {
            // Before any setItems, the page goes after an empty list.
            this.items.addAll(this.items.size(), items);
        }

        @Override
        public int getCount() {
            return items != null ? items.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            // Unlike getItemAt, this throws for a position outside the list.
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Every row reports id 0.
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            BaseItem item = items.get(position);
            if (item instanceof LSSItem) {
                LSSItem lssItem = (LSSItem) item;

                // A recycled view is reused only when its tag is an LSSItem, which is what a fresh
                // LSSItem row gets tagged with.
                if (convertView == null || convertView.getTag() == null || !(convertView.getTag() instanceof LSSItem)) {
                    convertView = LayoutInflater.from(context).inflate(lssItem.getLayoutId(), null);
                    convertView.setTag(item);
                }
                bindView(position, convertView);
            } else if (item instanceof LSSPointItem) { // LSSPointItem
                LSSPointItem pointItem = (LSSPointItem) item;
                // Point rows are inflated fresh on every call and bound by the point item.
                convertView = LayoutInflater.from(context).inflate(pointItem.getLayoutId(), null);
                pointItem.bindView(convertView);
            }
            // Rows of any other type get the convertView back unchanged.
            return convertView;
        }


        @Override
        public void notifyDataSetChanged() {
            super.notifyDataSetChanged();
        }

        @Override
        public void notifyDataSetInvalidated() {
            super.notifyDataSetInvalidated();
        }
    }

    /**
     * 录播列表点击事件回调
     */
    public interface OnPlayClickListener {
        /**
         * Implemented in setupHistoryFragment, which routes the tap to onPlayItemClick with the
         * row's item and position.
         */
        void onPlayClick(LSSItem item, int position);
    }

    /**
     * 录播子项目点击事件回调
     */
    public interface OnPointClickListener {
        /**
         * Called just before a point seek, so the outer fragment can show its loading dialog.
         */
        void onPointClick();
    }
}
