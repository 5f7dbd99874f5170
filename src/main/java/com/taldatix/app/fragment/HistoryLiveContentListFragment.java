/*
 * Shows a paged list of live sessions with a player header for whichever item LiveDataManager
 * holds as current. List pages come from HistoryRequest when the NestedScrollView reaches its
 * bottom. Each loaded item is also kept in LiveDataManager's pending list, so reloadData can
 * rebuild the list from that cache without a request. Playback runs in LiveService, started by
 * intents whose "MSG" extra differs by case. LiveDataManager reports events and play states back
 * through onStateChanged, which redraws the header, inserts the playing item's point rows under it
 * and drives a 900 ms Handler tick that moves the seek bar. Joining a group chat is a two-request
 * chain: fetchGroupAndJoin looks up the group, then joinGroup adds the user and opens the chat.
 */
package com.taldatix.app.fragment;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.NestedScrollView;
import android.support.v4.widget.SwipeRefreshLayout;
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
import com.mogujie.tt.utils.IMUIHelper;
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

public class HistoryLiveContentListFragment extends BaseFragment2 implements View.OnClickListener, AdapterView.OnItemClickListener, SeekBar.OnSeekBarChangeListener, LiveDataManager.PlayerListener {
    /**
     * Row start times are parsed with secondFormat and redisplayed with this pattern, so the list
     * shows them to the minute.
     */
    public static final SimpleDateFormat minuteFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
    private static final SimpleDateFormat secondFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    /**
     * Static, so the static ItemListAdapter can read it when choosing a row's play or pause image.
     * setupPlayer seeds it from LiveDataManager, onStateChanged updates it, and onShow redraws the
     * header from it.
     */
    public static int         playState = LiveDataManager.STATE_PAUSED;
    /**
     * Reloaded from LiveDataManager.isPopupEnabled in onResume and startLiveService, and cleared
     * again once the loading popup has been shown.
     */
    public static boolean showPopupOnStart;
    /**
     * Built on the first row bind and then shared by every row, with default_logo shown while
     * loading, on failure and for an empty URI.
     */
    public static DisplayImageOptions imageOptions;

    /**
     * Static, so paging position is shared by all instances of this fragment. reloadData resets it
     * to 1, the scroll listener pre-increments it before each loadPage, and a failed load
     * decrements it so the same page is asked for again.
     */
    private static int     pageIndex = 1;
    /**
     * Cleared when a page returns fewer than 30 items or none, which stops the scroll listener
     * from loading more. reloadData sets it back to true.
     */
    private static boolean hasMore   = true;
    /// 一页在加载中, 其间不请求下一页.
    private boolean loading;
    /**
     * Loading popup created in setupPlayer, shown when playback is started and dismissed through a
     * post after every play-state change reaches onStateChanged.
     */
    public         PopupWindow popupWindow;
    /**
     * Created lazily on the first point-row click; dismissLoading closes it from the group-join
     * and error callbacks and from onHide.
     */
    public         Dialog      loadingDialog;

    /**
     * Copy of LiveDataManager's current item, refreshed on events and in reloadData. The chat and
     * company-home click handlers read it, so they need it to be non-null.
     */
    private   LSSItem        currentItem;
    private   TextView       companyHomeTextView;
    private   TextView       onlineChatTextView;
    private   TextView       companyNameTextView;
    private   TextView       playStateTextView;
    private   TextView       playCountTextView;
    private   ViewGroup      playStartHoursLayout;
    private   TextView       timeNumberTextView;
    private   TextView       timeTextView;
    private   ImageButton    pauseButton;
    private   TextView       currentTimeTextView;
    private   TextView       totalTimeTextView;
    private   ListView       listView;
    private   CircleImageView logoImageView;
    public ItemListAdapter listAdapter;
    private NestedScrollView scrollView;
    private       SeekBar                  seekBar;
    /// 当前展开的录播项下插入的节点项.
    private List<BaseItem>            pendingItems;
    private ViewGroup                 contentLogoLayout;
    private ImageHorizontalScrollView imageScrollView;
    private ImageAdapter              imageScrollAdapter;
    private FooterView footerView;
    private SwipeRefreshLayout refreshLayout;

    /**
     * @Description 加群
     */
    private void joinGroup(final int groupId, final GroupEntity group) {
        // A group that IMGroupManager already holds opens its chat at once, with no request sent.
        GroupEntity groupEntity = IMGroupManager.instance().findGroup(groupId);
        if (groupEntity != null) {
            dismissLoading();
            IMUIHelper.openChatActivity(getActivity(), groupEntity.getSessionKey());
            return;
        }

        /**判断群人数是否超过最大数*/
        if (group != null && group.getMemberCount() >= 100000) {
            // Groups at or above 100000 members are refused with a "full" toast before any request
            // is made.
            dismissLoading();
            Toast.makeText(getActivity(), "亲,这个群满员了", Toast.LENGTH_SHORT).show();
            return;
        }

        // The request is built and sent only for a logged-in user. The uid string is parsed to an
        // int and sent as the single entry of user_id_list.
        if (LoginManager.getInstance().isLoggedIn()) {
            final int userId = Integer.parseInt(LoginManager.getInstance().getUser().getUid());
            JSONObject params = new JSONObject();
            try {
                params.put("req_user_id", 0);
                params.put("app_key", "YOUR_APP_KEY");
                params.put("group_id", groupId);
                params.put("modify_type", 1);
                JSONArray jsonArray = new JSONArray();
                jsonArray.put(userId);
                params.put("user_id_list", jsonArray);
            } catch (JSONException e) {
            }
            // The base URL comes from the taldatix.im_admin_url system property, with a built-in
            // default. On error_code 0 the user is added to the group from fetchGroupAndJoin, and
            // that group is stored in IMGroupManager before the chat opens, so a later joinGroup
            // for the same id takes the early path above. Code 12 shows a no-permission toast; any
            // other code shows a generic retry toast.
            final JsonPostRequest request = new JsonPostRequest(System.getProperty("taldatix.im_admin_url", "https://imapi.campuslive.example/") + "query/ChangeMembers", params, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    // The dialog is dismissed before parsing, so a JSON error swallowed below
                    // still leaves it closed.
                    dismissLoading();
                    try {
                        int code = response.getInt("error_code");
                        if (code == 0) {
                            group.addMember("" + userId);
                            IMGroupManager.instance().addGroup(group);
                            IMUIHelper.openChatActivity(getActivity(), group.getSessionKey());
                            Toast.makeText(getActivity(), "加入成功", Toast.LENGTH_SHORT).show();
                        } else if (code == 12) {
                            Toast.makeText(getActivity(), "你没有权限加入该群", Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(getActivity(), "未知异常,稍后重试", Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {

                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Toast.makeText(getActivity(), "网络异常", Toast.LENGTH_SHORT).show();
                    dismissLoading();
                }
            });
            RequestManager.getInstance().addRequest(request);
        }
    }

    /**
     * @param item 观宣讲LSSItem
     * @Description 根据观宣讲获取群并加入该群
     */
    private void fetchGroupAndJoin(LSSItem item) {
        /**判断群个数是否大于最大群数*/
        if (IMGroupManager.instance().getGroupList().size() >= 50000) {
            // Once IMGroupManager holds 50000 or more groups, no lookup is made and the user is
            // told they cannot join more.
            Toast.makeText(getActivity(), "亲,你已加入太多的群了，不能继续加入了", Toast.LENGTH_SHORT).show();
            return;
        }
        // The group lookup sends info_id as a URL parameter with a null body. On a state of "ok",
        // compared case-insensitively, the group JSON becomes a GroupEntity and is handed to
        // joinGroup. joinGroup then owns dismissing the loading dialog, which is why the return
        // skips the dismiss below.
        ApiEndpoint apiEndpoint = new ApiEndpoint("");
        apiEndpoint.setUrl("http://im.campuslive.example/api/", "getgroup");
        apiEndpoint.addParam("info_id", "" + item.getInfoId());
        final JsonPostRequest request = new JsonPostRequest(apiEndpoint.getUrl(), null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    if ("ok".equals(response.getJSONObject("state").getString("state").toLowerCase())) {
                        int groupId = response.getJSONObject("group").getInt("id");
                        GroupEntity groupEntity = new GroupEntity(response.getJSONObject("group"));
                        joinGroup(groupId, groupEntity);
                        return;
                    } else {
                        Toast.makeText(getActivity(), "服务器异常,无法创建群聊", Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {

                }
                // Reached only on a non-ok state or a JSON error, so the dialog is closed here in
                // both cases.
                dismissLoading();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                dismissLoading();
                Toast.makeText(getActivity(), "网络异常", Toast.LENGTH_SHORT).show();
            }
        });
        RequestManager.getInstance().addRequest(request);
    }

    public ListView getListView() {
        return this.listView;
    }

    /**
     * A tap on the row of the item already current goes to startLiveService, which toggles
     * playback. Any other item becomes current and LiveService is started for it behind the
     * loading popup.
     */
    private void playItem(LSSItem lssItem, int position) {
        /// 如果是当前项, 则切换播放状态.
        if (LiveDataManager.getInstance().getCurrentItem() != null && lssItem.getLiveId() == LiveDataManager.getInstance().getCurrentItem().getLiveId()) {
            startLiveService();
            return;
        }
        // The popup stays up until onStateChanged receives a play state and posts dismissPopup.
        popupWindow.showAtLocation(getContentView(), Gravity.CENTER, 0, 0);
        // Points of the previous item are removed before it is replaced. The new item's points are
        // inserted when STATE_PLAYING arrives in onStateChanged.
        clearPendingItems();
        LiveDataManager.getInstance().setCurrentItem(lssItem);
        Intent intent = new Intent(getActivity(), LiveService.class);
        intent.putExtra("MSG", 1);
        getActivity().startService(intent);
        // Cleared because the popup for this start has just been shown.
        showPopupOnStart = false;
    }

    /**
     * Looks up the header views used by updatePlayView and refreshTimeProgress and routes their
     * clicks to onClick and the seek bar to this fragment.
     */
    private void bindViews(View view) {
        companyHomeTextView = (TextView) view.findViewById(R.id.company_home_text_view);
        onlineChatTextView = (TextView) view.findViewById(R.id.online_chat_text_view);
        companyNameTextView = (TextView) view.findViewById(R.id.company_name_id);
        playStateTextView = (TextView) view.findViewById(R.id.play_state_text_id);
        playCountTextView = (TextView) view.findViewById(R.id.play_count_tv);
        playStartHoursLayout = (RelativeLayout) view.findViewById(R.id.play_start_hours_layout);
        timeNumberTextView = (TextView) view.findViewById(R.id.time_number_id);
        timeTextView = (TextView) view.findViewById(R.id.time_text_id);
        pauseButton = (ImageButton) view.findViewById(R.id.pause_button);
        logoImageView = (CircleImageView) view.findViewById(R.id.logo_image_id);
        currentTimeTextView = (TextView) view.findViewById(R.id.current_time);
        totalTimeTextView = (TextView) view.findViewById(R.id.total_time);
        seekBar = (SeekBar) view.findViewById(R.id.seekbar);
        contentLogoLayout = (ViewGroup) view.findViewById(R.id.content_logo_layout);
        imageScrollView = (ImageHorizontalScrollView) view.findViewById(R.id.image_scroll_view_id);
        imageScrollView.setOnItemClickListener(new ImageHorizontalScrollView.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // The image URLs are read from the current item when the image is tapped, not when
                // the view is bound, so they follow whichever item is current at that moment.
                Intent intent = new Intent(getActivity(), PhotoViewActivity.class);
                intent.putStringArrayListExtra(PhotoViewActivity.m, LiveDataManager
                        .getInstance().getCurrentItem().getImageUrls());
                intent.putExtra(PhotoViewActivity.p, position);
                startActivity(intent);
            }
        });
        onlineChatTextView.setOnClickListener(this);
        companyHomeTextView.setOnClickListener(this);
        pauseButton.setOnClickListener(this);
        seekBar.setOnSeekBarChangeListener(this);
    }

    /**
     * @param infoItem
     * @return void
     * @Description 打开详情页
     */
    private void openItemDetail(InfoItem infoItem) {
        if (infoItem != null) {
            Intent intent = new Intent(getActivity(), ItemDetailActivity.class);
            InfoItemHolder.getInstance().setItem(infoItem);
            getActivity().startActivity(intent);
        }
    }

    /**
     * Marks a page as loading so the scroll listener sends no overlapping request, and shows the
     * footer's loading state. The token is attached only for a logged-in user.
     */
    private void loadPage(int page) {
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
            public void onFailure(String error) {
                // Undoing the pre-increment makes the next bottom scroll ask for the same page
                // again: if page 3 fails the index returns to 2, and the next ++ gives 3.
                loading = false;
                pageIndex--;
                if (footerView != null) {
                    footerView.showError();
                }
            }

            @Override
            public void onSuccess(JSONObject data) {
                loading = false;
                if (footerView != null) {
                    footerView.showNormal();
                }
                // A response without "data" changes neither the list nor the paging flags; only
                // the footer returns to normal.
                boolean hasData = data.has("data");
                try {
                    if (hasData) {
                        JSONArray itemArray = data.getJSONArray("data");
                        int size = itemArray.length();
                        if (size > 0) {
                            List<BaseItem> items = new ArrayList<>();
                            for (int i = 0; i < size; ++i) {
                                JSONObject obj = itemArray.getJSONObject(i);
                                LSSItem item = new LSSItem(obj);
                                // Each item goes both into LiveDataManager's pending cache, which
                                // loadCachedItems replays on reloadData, and into the batch
                                // appended to the adapter.
                                LiveDataManager.getInstance().getPendingItems().add(item);
                                items.add(item);
                            }
                            listAdapter.appendItems(items);
                            // A short page ends paging: 30 items keep hasMore true, while 12 set
                            // it false and show the no-more footer.
                            if (size < 30) {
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
                        // Re-expanding after the append puts the expanding item's point rows back
                        // under it. expandItem removes earlier point rows first, so they are not
                        // duplicated.
                        expandItem(LiveDataManager.getInstance().getExpandingItem(), false);
                        listAdapter.notifyDataSetChanged();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
        request.build().send();
    }

    /**
     * Builds the list, its adapter, footer, pull-to-refresh and the scroll listener that pages in
     * more items.
     */
    private void initListView(View rootView) {
        listView = (ListView) rootView.findViewById(R.id.chat_list_view_id);
        listView.setDividerHeight(0);

        listAdapter = new ItemListAdapter(getContext());
        // Row play buttons call playItem only for a logged-in user; otherwise a login toast is
        // shown.
        listAdapter.setOnItemActionListener(new ItemActionListener() {
            @Override
            public void onItemAction(LSSItem item, int position) {
                if (!LoginManager.getInstance().isLoggedIn()) {
                    CommonUtils.showToast("请先登录", getActivity());
                } else {
                    playItem(item, position);
                }
            }
        });
        // The footer is added before setAdapter, which ListView requires on older platform
        // versions.
        addFooter();
        listView.setAdapter(listAdapter);

        refreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.swipe_refresh_layout);
        refreshLayout.setColorSchemeResources(R.color.main_color);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                startRefreshing();
                LiveDataManager.getInstance().refreshData();
            }
        });

        listView.setOnItemClickListener(this);
        scrollView = (NestedScrollView) rootView.findViewById(R.id.scroll_view_id);
        scrollView.setOnScrollChangeListener(new NestedScrollView
                .OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int
                    oldScrollY) {
                // Fires when the bottom is reached: content 2000 px high in an 800 px viewport at
                // scrollY 1200 gives 2000 <= 2000. It fires on every scroll event at the bottom
                // while hasMore is true and no page is loading. The index is pre-incremented, so
                // page 1 from reloadData is followed by 2.
                if ((scrollView.getChildAt(0).getMeasuredHeight() <= scrollView.getHeight() +
                        scrollY) && hasMore && !loading) {
                    loadPage(++pageIndex);
                }
            }
        });
    }

    private void resetFooter() {
        if (footerView != null) {
            footerView.showNormal();
        }
    }

    /**
     * setupPlayer runs first so the popup exists and the fragment is registered with
     * LiveDataManager. The list is then built, and the header views are bound last.
     */
    @Override
    public void initViews(View view) {
        setupPlayer();
        initListView(view);
        bindViews(view);
    }

    /**
     * @param scrollToIfNeeded 是否滚动到该位置
     */
    public void expandItem(LSSItem lssItem, boolean scrollToIfNeeded) {
        // Does nothing without an item or before initListView has created the adapter.
        if (lssItem == null || listAdapter == null) {
            return;
        }
        // Removing any earlier point rows first keeps at most one item expanded at a time.
        if (pendingItems != null && pendingItems.size() > 0) {
            listAdapter.items.removeAll(pendingItems);
            listAdapter.notifyDataSetChanged();
            pendingItems = null;
        }
        // Only an item in state 4, the state updatePlayView labels 录播, gets point rows; for other
        // states this call only collapses. The loop finds the row with the same liveId and inserts
        // the points directly after it: a match at index 5 with three points puts them at 6, 7 and
        // 8 and shifts later rows down.
        if (lssItem.getState() == 4) {
            int count = listAdapter.getCount();
            for (int i = 0; i < count; i++) {
                LSSItem item = (LSSItem) listAdapter.getItemAt(i);

                if (item.getLiveId() == lssItem.getLiveId()) {
                    // pendingItems holds the very list returned by getPointItems, so a later
                    // removeAll takes out exactly these objects.
                    pendingItems = item.getPointItems();
                    if (pendingItems != null && pendingItems.size() > 0) {
                        listAdapter.items.addAll(i + 1, pendingItems);
                        listAdapter.notifyDataSetChanged();
                        // Scrolling happens only when asked and only when the list has a child
                        // view at that index, using that child's top as the scroll offset.
                        if (scrollToIfNeeded && getListView() != null && getListView()
                                .getChildAt(i) != null) {
                            scrollView.scrollTo(0, getListView().getChildAt(i).getTop());
                        }
                    }
                    break;
                }
            }
        }
    }

    @Override
    public void onRequestError(String errorMsg) {
        dismissLoading();
        if (!TextUtils.isEmpty(errorMsg)) {
            CommonUtils.showToast(errorMsg, getActivity());
        }
    }

    /**
     * @return void
     * @Description 设置列表项
     */
    public void setItems(List<BaseItem> items, Context context) {
        // replaceItems copies the list, so later additions to LiveDataManager's pending list do
        // not reach the adapter by themselves. The adapter is not notified here; callers or
        // expandItem do that.
        listAdapter.replaceItems(items);
        expandItem(LiveDataManager.getInstance().getExpandingItem(), false);
    }

    @Override
    public void onShow() {
        // The header is redrawn from the static playState, which may start the tick loop again,
        // and a data refresh is requested.
        super.onShow();
        updatePlayView(playState);
        LiveDataManager.getInstance().refreshData();
    }

    /**
     * @Description 播放器的状态改变
     */
    @Override
    public void onStateChanged(int playState) {
        // Known event codes are handled first; any other value is taken as a play state.
        // EVENT_HISTORY rebuilds the list from the cache, and EVENT_ITEM redraws the header
        // through uiHandler. Code 1002 triggers a time sync and 1003 only redraws the rows.
        if (playState == LiveDataManager.EVENT_HISTORY) {
            reloadData();
            listAdapter.notifyDataSetChanged();
        } else if (playState == LiveDataManager.EVENT_ITEM) {
            currentItem = LiveDataManager.getInstance().getCurrentItem();
            uiHandler.sendEmptyMessage(MSG_UI);
        } else if (playState == 1002) {
            LiveDataManager.getInstance().syncTime();
        } else if (playState == 1003) {
            listAdapter.notifyDataSetChanged();
        } else {
            if (playState == LiveDataManager.STATE_PAUSED) {
                // Removing the pending MSG_TICK ends the 900 ms tick loop started in updatePlayView;
                // the tick it then sends runs once, as nothing plays.
                uiHandler.removeMessages(MSG_TICK);
            }
            currentItem = LiveDataManager.getInstance().getCurrentItem();
            // In STATE_PLAYING the point items of the now current item are inserted under it and
            // scrolled into view. playItem removed those of the previous item before switching.
            if (playState == LiveDataManager.STATE_PLAYING) {
                expandItem(currentItem, true);
            }
            // The class name is needed because the parameter hides the static field. Rows bound
            // after this read the new state.
            HistoryLiveContentListFragment.playState = playState;
            updatePlayView(playState);
            listAdapter.notifyDataSetChanged();
            if (getListView() != null) {
                // Dismissal is posted to the list's queue, so it runs after the current message
                // has finished.
                getListView().post(new Runnable() {
                    @Override
                    public void run() {
                        dismissPopup();
                    }
                });
            }
        }
    }

    /**
     * Does nothing without a current item. Play states other than paused and playing leave the
     * button image as it was.
     */
    public void updatePlayView(int playState) {
        if (LiveDataManager.getInstance().getCurrentItem() == null) {
            return;
        }
        LSSItem item = LiveDataManager.getInstance().getCurrentItem();
        companyNameTextView.setText(item.getTitle());
        playCountTextView.setText(String.valueOf(item.getPlayCount()));
        ImageLoader.getInstance().displayImage(item.getLogoUrl(), logoImageView);
        if (playState == LiveDataManager.STATE_PAUSED) {
            pauseButton.setBackgroundResource(R.drawable.controller_media_play_button);
        } else if (playState == LiveDataManager.STATE_PLAYING) {
            pauseButton.setBackgroundResource(R.drawable.controller_media_pause_button);
        }

        // State 3 (直播) pins the bar full and disabled. State 2 (待播) shows a countdown, hides the
        // pause button and zeroes the bar without starting a tick. State 4 (录播) enables seeking
        // and shows an image strip when the item has images. Other states only get the title,
        // count, logo and button image set above.
        switch (item.getState()) {
            case 3: {
                playStateTextView.setText("直播");
                playStateTextView.setBackgroundResource(R.drawable.lss_play_live_status_bg);
                totalTimeTextView.setText(LiveDataManager.getInstance().getTotalTimeText());
                pauseButton.setVisibility(View.VISIBLE);

                playStartHoursLayout.setVisibility(View.INVISIBLE);
                seekBar.setProgress(100);
                seekBar.setEnabled(false);
                contentLogoLayout.setVisibility(View.VISIBLE);
                imageScrollView.setVisibility(View.GONE);
                // Each call in state 3 or 4 sends a tick; refreshTimeProgress drops any pending
                // one, so repeated calls do not stack loops.
                uiHandler.sendEmptyMessage(MSG_TICK);
            }
            break;

            case 2: {
                playStateTextView.setText("待播");
                playStateTextView.setBackgroundResource(R.drawable.lss_play_future_status_bg);
                totalTimeTextView.setText("--:--");
                currentTimeTextView.setText("--:--");
                contentLogoLayout.setVisibility(View.VISIBLE);
                imageScrollView.setVisibility(View.GONE);
                pauseButton.setVisibility(View.INVISIBLE);
                playStartHoursLayout.setVisibility(View.VISIBLE);
                timeNumberTextView.setText(LiveDataManager.getInstance().getStartCountdown(item));
                timeTextView.setText(LiveDataManager.getInstance().getStartTimeUnit());
                seekBar.setEnabled(false);
                seekBar.setProgress(0);
                seekBar.setSecondaryProgress(0);
            }
            break;

            case 4: {
                playStateTextView.setText("录播");
                playStateTextView.setBackgroundResource(R.drawable.blue_round_corner_bg);
                totalTimeTextView.setText(LiveDataManager.getInstance().getTotalTimeText());
                pauseButton.setVisibility(View.VISIBLE);
                playStartHoursLayout.setVisibility(View.INVISIBLE);

                seekBar.setEnabled(true);
                uiHandler.sendEmptyMessage(MSG_TICK);

                if (item.hasImages()) {
                    contentLogoLayout.setVisibility(View.GONE);
                    imageScrollView.setVisibility(View.VISIBLE);
                    imageScrollAdapter = new ImageAdapter(item.getImageUrls(), getContext());
                    imageScrollView.setAdapter(imageScrollAdapter);
                } else {
                    contentLogoLayout.setVisibility(View.VISIBLE);
                    imageScrollView.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * @Description 上拉加载更多的尾部
     */
    public void addFooter() {
        // The footer's clicks go to onClick, where a tap while hasMore is true starts a full
        // refresh rather than loading the next page.
        footerView = (FooterView) LayoutInflater.from(getActivity()).inflate(R.layout.footer_layout, null);
        footerView.init();
        footerView.showNormal();
        footerView.setOnClickListener(this);
        this.getListView().addFooterView(footerView);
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

    /**
     * @return void
     * @Description 清除展开的节点项
     */
    public void clearPendingItems() {
        // Does nothing when no item is expanded. It does the same removal as the first step of
        // expandItem, and playItem calls it before switching items.
        if (listAdapter == null || pendingItems == null || pendingItems.size() <= 0) {
            return;
        }
        listAdapter.items.removeAll(pendingItems);
        listAdapter.notifyDataSetChanged();
        pendingItems = null;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_history_live_layout;
    }

    public void reloadData() {
        // Paging restarts at page 1 and the list is rebuilt from LiveDataManager's cache instead
        // of by a request; an empty cache leaves the list as it was. The header is redrawn from
        // LiveDataManager's state rather than the static playState.
        pageIndex = 1;
        hasMore = true;
        resetFooter();
        currentItem = LiveDataManager.getInstance().getCurrentItem();
        loadCachedItems();
        updatePlayView(LiveDataManager.getInstance().getPlayState());
    }

    @Override
    public void onHide() {
        // Leaving the page closes the loading dialog and stops the pull-to-refresh spinner.
        dismissLoading();
        stopRefreshing();
    }

    @Override
    public void onClick(View v) {
        if (v == footerView && hasMore) {
            startRefreshing();
            LiveDataManager.getInstance().refreshData();
        } else {
            switch (v.getId()) {
                case R.id.company_home_text_view: {
                    // Opens the detail page of a new XJHItem that carries only the current item's
                    // xjh id.
                    XJHItem xjhItem = new XJHItem("");
                    xjhItem.setId(currentItem.getXjhId() + "");
                    openItemDetail(xjhItem);
                }
                break;

                case R.id.pause_button:
                    if (!LoginManager.getInstance().isLoggedIn()) {
                        CommonUtils.showToast("请先登录", getActivity());
                    } else if (LiveDataManager.getInstance().getCurrentItem().getState() == 2) {
                        CommonUtils.showToast("直播未开始", getContext());
                    } else {
                        startLiveService();
                    }
                    break;

                /// 加入对应的群聊.
                case R.id.online_chat_text_view:
                    if (!LoginManager.getInstance().isLoggedIn()) {
                        CommonUtils.showToast("请先登录", getActivity());
                    } else {
                        if (NetworkMonitor.getInstance().isConnected()) {
                            // An infoId of 0 is taken to mean the item has no group, so no lookup
                            // is made.
                            if (currentItem.getInfoId() == 0) {
                                CommonUtils.showToast("该群不存在", getActivity());
                            } else {
                                fetchGroupAndJoin(currentItem);
                            }
                        } else {
                            CommonUtils.showToast("当前网络不可用", getActivity());
                        }
                    }
                    break;
            }
        }
    }

    /**
     * Detail pages get their item through the InfoItemHolder singleton, which must be set before
     * the activity starts.
     */
    public void startItemDetail(InfoItem item) {
        if (item != null) {
            Intent intent = new Intent(getActivity(), ItemDetailActivity.class);
            InfoItemHolder.getInstance().setItem(item);
            getActivity().startActivity(intent);
        }
    }

    /**
     * Sends LiveService one of three "MSG" values: one when already playing, and two when not,
     * depending on whether the popup is enabled. In the popup case the popup is shown here and the
     * flag is cleared once it is used.
     */
    public void startLiveService() {
        Intent intent = new Intent(getActivity(), LiveService.class);
        if (LiveDataManager.getInstance().isPlaying()) {
            intent.putExtra("MSG", 3);
        } else {
            showPopupOnStart = LiveDataManager.getInstance().isPopupEnabled();
            if (showPopupOnStart) {
                intent.putExtra("MSG", 1);
                showPopupOnStart = false;
                popupWindow.showAtLocation(getContentView(), Gravity.CENTER, 0, 0);
            } else {
                intent.putExtra("MSG", 2);
            }
        }
        getActivity().startService(intent);
    }

    /**
     * Reads the current item and play state, creates the loading popup and registers for player
     * callbacks. onDestroyView removes the registration.
     */
    public void setupPlayer() {
        getContentView().setOnTouchListener(null);
        currentItem = LiveDataManager.getInstance().getCurrentItem();
        playState = LiveDataManager.getInstance().getPlayState();
        popupWindow = PopupUtils.createLoadingPopup(getContext());
        LiveDataManager.getInstance().addPlayerListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        BaseItem item = listAdapter.getItemAt(position);
        if (item instanceof LSSItem) {
            InfoItem infoItem = new XJHItem("");
            LSSItem lssItem = (LSSItem) item;
            infoItem.setId(String.valueOf(lssItem.getXjhId()));
            startItemDetail(infoItem);
        } else if (item instanceof LSSPointItem) {
            if (loadingDialog == null) {
                loadingDialog = DialogUtils.createLoadingDialog(getActivity());
            }
            LSSPointItem pointItem = (LSSPointItem) item;
            LiveDataManager.getInstance().stopPlayback();
            LiveDataManager.getInstance().seekTo(pointItem.getSeconds() * 1000);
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
        // Seeking applies only in state 4. The product is formed before the division by 100L: a
        // total of 3600000 at progress 25 gives 90000000 / 100 = 900000.
        if (LiveDataManager.getInstance().getCurrentItem().getState() == 4) {
            long time = LiveDataManager.getInstance().getTotalDuration() * seekBar.getProgress() /
                    100L;
            LiveDataManager.getInstance().stopPlayback();
            LiveDataManager.getInstance().seekTo(time);
        }
    }

    /**
     * Called by ItemListAdapter when a row's play button is tapped, with that row's item and
     * position.
     */
    public interface ItemActionListener {
        /**
         * 按钮被按下
         *
         * @param lssItem LSSItem
         * @param position 位置
         */
        public void onItemAction(LSSItem lssItem, int position);
    }

    /**
     * 普通的历史界面ListItem
     */
    public static class ItemListAdapter extends BaseAdapter {
        private ItemActionListener itemActionListener;
        /**
         * Holds both LSSItem rows and the LSSPointItem rows that expandItem inserts under an
         * expanded item. The fragment edits this list directly and then notifies the adapter.
         */
        private List<BaseItem>     items = new ArrayList<>();
        private Context            context;
        private LayoutInflater     inflater;

        public ItemListAdapter(Context context) {
            this.context = context;
            if (inflater == null) {
                inflater = LayoutInflater.from(context);
            }
        }

        /**
         * Expects an LSSItem at this position. Title, time and address are set inside the try, so
         * they are updated only when the start time parses.
         */
        private void bindItemView(final int position, View convertView) {
            TextView titleView = (TextView) convertView.findViewById(R.id.title_view_id);
            TextView timeAndShortView = (TextView) convertView.findViewById(R.id.time_and_short_view_id);
            TextView addressView = (TextView) convertView.findViewById(R.id.address_view_id);
            ImageView universityIconView = (ImageView) convertView.findViewById(R.id.university_icon_image_id);
            final ImageView playButton = (ImageView) convertView.findViewById(R.id.item_play_btn_id);
            TextView endStateView = (TextView) convertView.findViewById(R.id.end_state_text_id);

            final LSSItem item = (LSSItem) items.get(position);
            try {
                Date date = secondFormat.parse(item.getStartTime());
                String timeText = minuteFormat.format(date);
                titleView.setText(item.getTitle());
                timeAndShortView.setText(timeText);
                addressView.setText("[" + item.getSchoolName() + "] " + item.getAddress());
            } catch (ParseException e) {
                e.printStackTrace();
            }
            if (imageOptions == null) {
                imageOptions = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.default_logo).showImageOnFail(R.drawable.default_logo).showImageForEmptyUri(R.drawable.default_logo).cacheInMemory(true).cacheOnDisk(true).considerExifParams(true).build();
            }
            ImageLoader.getInstance().displayImage(item.getLogoUrl(), universityIconView, imageOptions);
            playButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemActionListener != null) {
                        itemActionListener.onItemAction(item, position);
                    }
                }
            });
            // A state 2 item shows its start text and a subscribe icon that depends on
            // isSubscribed, in place of a play control.
            if (item.getState() == 2) {
                endStateView.setVisibility(View.VISIBLE);
                endStateView.setText(LiveDataManager.getInstance().getStartStateText(item));
                if (item.isSubscribed()) {
                    playButton.setImageResource(R.drawable.item_already_subscribe);
                } else {
                    playButton.setImageResource(R.drawable.item_to_subscribe);
                }
            } else {
                endStateView.setVisibility(View.GONE);
                if (LiveDataManager.getInstance().getCurrentItem() != null && LiveDataManager
                        .getInstance().getCurrentItem().getLiveId() == item.getLiveId()) {
                    // Only the current item's row reflects play state: the pause image while
                    // playing, the light play image otherwise. Other rows get the plain play image.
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

        /**
         * Returns null outside 0..size-1, which is how onItemClick and expandItem avoid the footer
         * position.
         */
        public BaseItem getItemAt(int position) {
            return (position > -1 && position < items.size()) ? items.get(position) : null;
        }


        public void setOnItemActionListener(ItemActionListener itemActionListener) {
            this.itemActionListener = itemActionListener;
        }

        public void replaceItems(List<BaseItem> items) {
            // Copies the given list, so the adapter does not share it with the caller.
            this.items = new ArrayList<BaseItem>(items);
        }

        public void appendItems(List<BaseItem> items) {
            // Adds the page at the end, after any point rows already inserted; the caller then
            // re-expands and notifies.
            this.items.addAll(this.items.size(), items);
        }

        @Override
        public int getCount() {
            return items != null ? items.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            BaseItem baseItem = items.get(position);
            if (baseItem instanceof LSSItem) {
                LSSItem item = (LSSItem) baseItem;
                if (convertView == null || convertView.getTag() == null || !(convertView.getTag() instanceof LSSItem)) {
                    convertView = LayoutInflater.from(context).inflate(item.getLayoutId(), null);
                    convertView.setTag(baseItem);
                }
                bindItemView(position, convertView);
            } else if (baseItem instanceof LSSPointItem) {
                LSSPointItem pointItem = (LSSPointItem) baseItem;
                convertView = LayoutInflater.from(context).inflate(pointItem.getLayoutId(), null);
                pointItem.bindView(convertView);
            }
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
     * EventBus calls methods named onEventMainThread on the main thread. On PUSH_MESSAGE a refresh
     * is scheduled after a random whole number of seconds: Math.random() * 60 truncates to 0..59,
     * so 42 gives a delay of 42000 ms.
     */
    public void onEventMainThread(MessageEvent event) {
        switch (event.getEvent()) {
            case PUSH_MESSAGE:
                int seconds = (int) (Math.random() * 60);
                uiHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        LiveDataManager.getInstance().refreshData();
                    }
                }, seconds * 1000);
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // EventBus registration lasts only while the fragment is resumed and is undone in onPause.
        // The isRegistered checks prevent a second register or unregister.
        showPopupOnStart = LiveDataManager.getInstance().isPopupEnabled();
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // setupPlayer registers again for each new view, whose onShow starts the ticks again.
        LiveDataManager.getInstance().removePlayerListener(this);
        uiHandler.removeMessages(MSG_TICK);
    }

    public void dismissLoading() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

    /**
     * Copies LiveDataManager's time text and progress to the header. The secondary bar is drawn as
     * an offset from the current progress: 40 and 15 give 55.
     */
    private void refreshTimeProgress() {
        currentTimeTextView.setText(LiveDataManager.getInstance().getCurrentTimeText());
        int progress = LiveDataManager.getInstance().getCurrentProgress();
        int secondaryProgress = LiveDataManager.getInstance().getSecondaryProgress();
        seekBar.setProgress(progress);
        seekBar.setSecondaryProgress(progress + secondaryProgress);

        // The tick message re-posts itself while playing, so progress updates every 900 ms. A
        // pending one is dropped first, as each updatePlayView call in state 3 or 4 posts another.
        uiHandler.removeMessages(MSG_TICK);
        if (LiveDataManager.getInstance().isPlaying()) uiHandler.sendEmptyMessageDelayed(MSG_TICK, 900);
        //同步播放时间
        if (LiveDataManager.getInstance().getSyncCounter() == 0xFFFFFFFF || tickCounter % 10 == 0) {
            LiveDataManager.getInstance().syncTime();
            tickCounter = 0;
        }
        ++tickCounter;
    }

    private void loadCachedItems() {
        // The cache is filled by loadPage; when it is empty the adapter keeps its current items.
        if (LiveDataManager.getInstance().getPendingItems().size() > 0) {
            setItems(LiveDataManager.getInstance().getPendingItems(), getContext());
        }
    }

    private void dismissPopup() {
        if (popupWindow != null) {
            popupWindow.dismiss();
        }
    }

    private boolean isDirty = false;
    /**
     * Counts header ticks between time syncs in refreshTimeProgress.
     */
    private int tickCounter = 0;
    private static final int    MSG_TICK     = 0;
    private static final int    MSG_UI       = 1;
    private static final int    MSG_DISMISS  = 2;
    /**
     * Created without a Looper, so it runs on the thread that builds the fragment. MSG_TICK and
     * MSG_UI calls therefore touch the views on that thread even when they are sent from player
     * callbacks.
     */
    Handler uiHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_TICK:
                    refreshTimeProgress();
                    break;

                case MSG_UI:
                    updatePlayView(LiveDataManager.getInstance().getPlayState());
                    break;

                case MSG_DISMISS:
                    dismissPopup();
                    break;
            }
        }
    };
}
