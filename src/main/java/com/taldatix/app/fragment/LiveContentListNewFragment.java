/*
 * Shows live streams in one RecyclerView fed by the LiveDataManager singleton: in normal mode a
 * now-playing card, optional future and mark grids and a title row come first, and in search mode
 * a result header and the result rows do, with history rows after either. The fragment registers
 * as a LiveDataManager listener in initData and removes itself in onDestroyView. Load-state and
 * data callbacks drive the refresh spinner, the footer, the two loading flags that gate grid
 * paging, and the adapter's mode. EventBus push messages, received only while resumed, trigger a
 * full refresh.
 */
package com.taldatix.app.fragment;

import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.taldatix.app.Item.HistoryLiveItem;
import com.taldatix.app.Item.LiveItem;
import com.taldatix.app.R;
import com.taldatix.app.WebPageActivity;
import com.taldatix.app.tools.CommonUtils;
import com.taldatix.app.tools.LiveDataManager;
import com.taldatix.app.tools.LoginManager;
import com.taldatix.app.tools.data.SharedDataHolder;
import com.taldatix.app.widget.FooterView;
import com.taldatix.app.widget.HorizontalGridView;
import com.taldatix.app.widget.RecyclerViewUtils;
import com.taldatix.app.widget.WrapperAdapter;
import com.mogujie.tt.imservice.event.MessageEvent;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import de.greenrobot.event.EventBus;

import java.util.List;

import me.gujun.android.taggroup.HaitouTagGroup;
import me.gujun.android.taggroup.TagGroup;

public class LiveContentListNewFragment extends BaseFragment2
        implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener, LiveDataManager.LiveDataListener {
    /**
     * A value of 3 stops the bottom-of-list scroll from calling loadMore(4); firstVisiblePosition
     * is rewritten on every scroll event.
     */
    protected int listType = 0;
    protected int firstVisiblePosition = 0;
    private SwipeRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private WrapperAdapter wrapperAdapter;
    private LiveListAdapter contentAdapter;
    private FooterView footerView;
    /**
     * Set and cleared by onLoadStateChanged for type 2; FuturePlayHolder skips loadMore(2) while
     * it is true.
     */
    private boolean nowPlayLoading = false;
    /**
     * Set and cleared by onLoadStateChanged for type 5; MarkPlayHolder skips loadMore(5) while it
     * is true.
     */
    private boolean historyLoading = false;
    private LiveDataManager dataManager = LiveDataManager.getInstance();
    /**
     * Needs recyclerView from initViews. The content adapter is wrapped so the footer view can be
     * added after the content rows.
     */
    private void initRecyclerView() {
        initFooter();
        contentAdapter = new LiveListAdapter();
        wrapperAdapter = new WrapperAdapter(contentAdapter);
        wrapperAdapter.setFooterEnabled(true);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                final LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                // Paging fires only when the last adapter item is visible and its view's bottom
                // edge sits exactly at the list's bottom, so a partly shown last row does not load
                // more.
                if (layoutManager.findLastVisibleItemPosition() ==
                        layoutManager.getItemCount() - 1) {
                    final View lastView = recyclerView.getChildAt(recyclerView.getChildCount() - 1);
                    if (lastView != null && recyclerView.getBottom() == lastView.getBottom() &&
                            listType != 3) {
                        LiveDataManager.getInstance().loadMore(4);
                    }
                }
                firstVisiblePosition = layoutManager.findFirstVisibleItemPosition();
            }
        });
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(wrapperAdapter);
        RecyclerViewUtils.addFooter(recyclerView, footerView);
    }

    private void initFooter() {
        footerView = (FooterView) LayoutInflater.from(getActivity())
                .inflate(R.layout.footer_layout, null);
        // The inflated footer has no parent, so it is given full width and wrap-content height
        // here.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        footerView.setLayoutParams(params);
        footerView.init();
        footerView.showNormal();
        footerView.setOnClickListener(this);
    }

    @Override
    public void onRefresh() {
        // Resets the footer before both reloads, whose load-state callbacks then set it again.
        footerView.showNormal();

        LiveDataManager.getInstance().refreshAll();
        LiveDataManager.getInstance().refreshHistory();
    }

    @Override
    public void onLoadStateChanged(int action, int type, String data) {
        // Action 1 shows the loading footer; action 2 or 3 restores it and stops the spinner. Type
        // 6, which comes from search reloads, shows the spinner and on completion switches the
        // adapter to search mode.
        if (action == 1) {
            footerView.showLoading();
            if (2 == type) {
                nowPlayLoading = true;
            } else if (5 == type) {
                historyLoading = true;
            } else if (6 == type) {
                refreshLayout.setRefreshing(true);
            }
        } else if (action == 3 || action == 2) {
            footerView.showNormal();
            refreshLayout.setRefreshing(false);
            if (2 == type) {
                nowPlayLoading = false;
            } else if (5 == type) {
                historyLoading = false;
            } else if (6 == type) {
                contentAdapter.setSearchMode();
            }
        }
    }

    @Override
    public void onDataLoaded(int action, List<LiveItem> items) {
        refreshLayout.setRefreshing(false);
        if (4 != action) {
            if (2 == action) {
                // An empty page for action 2 unhooks the future grid's scroll-right listener, so
                // that grid stops asking for more; items must not be null here.
                if (items.size() == 0) {
                    if (contentAdapter.futureHolder != null) {
                        contentAdapter.futureHolder.detachListener();
                    }
                }
            } else if (5 == action) {
                // Same as above for the mark grid, which pages with loadMore(5).
                if (items.size() == 0) {
                    if (contentAdapter.markHolder != null) {
                        contentAdapter.markHolder.detachListener();
                    }
                }
            } else if (6 == action) {
                contentAdapter.setSearchMode();
            }
        }
        if (wrapperAdapter != null) {
            wrapperAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void initViews(View view) {
        refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_refresh_layout);
        recyclerView = (RecyclerView) view.findViewById(R.id.content_recycler_view);
    }

    public void openLive(LiveItem item) {
        openLiveWithTime(item, 0);
    }

    public void openLiveWithTime(LiveItem item, int time) {
        // A logged-out user is sent to login, and no page is opened.
        if (!LoginManager.getInstance().isLoggedIn()) {
            CommonUtils.startLogin(getActivity());
        } else {
            Intent intent = new Intent(getActivity(), WebPageActivity.class);
            // The URL carries the live id, the user's token and, only for a positive time, a
            // pathTime start offset. openLive passes 0, so it never adds one.
            String url = "https://m.campus-live.example/live/" + item.getLiveId() + "?client=android";
            url += "&auth=" + LoginManager.getInstance().getUser().getToken();
            if (time > 0) {
                url += "&pathTime=" + time;
            }
            intent.putExtra("targetUrl", url);
            intent.putExtra("live", 1);
            startActivity(intent);
        }
    }

    public void setRefreshEnabled(boolean enabled){
        // refreshLayout is null until initViews runs, so calls made earlier are ignored.
        if(refreshLayout != null){
            refreshLayout.setEnabled(enabled);
        }
    }

    @Override
    public void initData() {
        super.initData();

        LiveDataManager.getInstance().addListener(this);
        refreshLayout.setColorSchemeResources(R.color.main_color);
        refreshLayout.setOnRefreshListener(this);
        initRecyclerView();
        dataManager.loadInitialData();
    }

    public void refreshData() {
        // A non-null keyword reloads search results, and the mode switches when that load reports
        // type 6. Otherwise search is cleared and normal mode applies at once; contentAdapter is
        // null before initData.
        if (SharedDataHolder.getInstance().searchKeyword != null) {
            LiveDataManager.getInstance().refreshSearch();
        } else {
            dataManager.clearSearch();
            if(contentAdapter != null){
                contentAdapter.setNormalMode();
                contentAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_live_content_list_new;
    }

    @Override
    public void onClick(View v) {

    }

    ///////////////////////////////////////////////////////////////////////////
    // 事件
    ///////////////////////////////////////////////////////////////////////////
    public void onEventMainThread(MessageEvent event) {
        // A PUSH_MESSAGE event reloads everything, as a pull-to-refresh would; other events are
        // ignored.
        switch (event.getEvent()) {
            case PUSH_MESSAGE:
                onRefresh();
                break;
            default:
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // EventBus stays registered only between onResume and onPause; the isRegistered checks
        // keep a single registration.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // Clears a spinner that may have been left running while the fragment was paused.
        if (refreshLayout.isRefreshing()) {
            refreshLayout.setRefreshing(false);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // initData registers again for each new view.
        LiveDataManager.getInstance().removeListener(this);
    }

    /**
     * Maps adapter positions to view types from position fields that are rebuilt on every
     * getItemCount call. Fixed rows come first, then history rows.
     */
    public class LiveListAdapter extends RecyclerView.Adapter {
        /**
         * Hold the last created future and mark holders, so onDataLoaded can detach their paging
         * listeners.
         */
        public FuturePlayHolder futureHolder;
        public MarkPlayHolder markHolder;

        /**
         * Each position field is -1 when its row is absent in the current mode.
         */
        private int nowPlayPosition = -1;
        private int futurePosition = -1;
        private int markPosition = -1;
        private int historyStartPosition = -1;
        private int footerPosition = -1;
        private int searchPosition = -1;

        /**
         * After updatePositions this is the number of fixed rows, counting the title row;
         * bindHolder subtracts it to get a history index.
         */
        private int position = 0;
        /**
         * 0 is normal mode and 1 is search mode. A change takes effect at the next getItemCount,
         * because that is when positions are rebuilt.
         */
        private int mode = 0;


        // Lays out the fixed rows for the current mode; history rows follow them.
        private int updatePositions() {
            position = 0;
            nowPlayPosition = -1;
            futurePosition = -1;
            markPosition = -1;
            historyStartPosition = -1;
            // Normal mode with future and mark items: now=0, future=1, mark=2, title row=3,
            // position=4. Without future items, mark moves to 1 and the title row to 2.
            if (mode == 0) {
                nowPlayPosition = position++;
                if (dataManager.hasFutureItems()) {
                    futurePosition = position++;
                }
                if (dataManager.hasMarkItems()) {
                    markPosition = position++;
                }
                footerPosition = position++;
            } else {
                // Search mode with 5 results: header=0, results 1 to 5 (historyStartPosition=1),
                // title row=6, position=7. With no results, only the header and the title row
                // remain.
                searchPosition = position++;
                int searchCount = dataManager.getSearchResults().size();
                if (searchCount > 0) {
                    historyStartPosition = position;
                    position += searchCount;
                }
                footerPosition = position++;
            }
            // Total rows are the history count plus the fixed rows, e.g. 10 history items plus
            // position 4 gives 14.
            return LiveDataManager.getInstance().getHistoryList().size() + position;
        }

        @Override
        public int getItemCount() {
            return updatePositions();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createHolder(parent, viewType);
        }

        public LiveViewHolder createHolder(ViewGroup parent, int viewType) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            LiveViewHolder holder;
            switch (viewType) {
                // Type numbers match getItemViewType. Creating type 1 or 2 replaces the stored
                // futureHolder or markHolder reference.
                case 0:
                    holder = new NowPlayHolder(inflater.inflate(R.layout.view_holder_now_play, parent, false));
                    break;
                case 1:
                    futureHolder = new FuturePlayHolder(inflater.inflate(R.layout.view_holder_future_play, parent, false));
                    holder = futureHolder;
                    break;
                case 2:
                    markHolder = new MarkPlayHolder(inflater.inflate(R.layout.view_holder_mark_play, parent, false));
                    holder = markHolder;
                    break;
                case 3:
                    holder = new LiveSimpleHolder(inflater.inflate(R.layout.item_live_simple, parent, false));
                    break;
                case 4:
                    holder = new SessionTitleHolder(inflater.inflate(R.layout.view_holder_session_title, parent, false));
                    break;
                case 6:
                    holder = new SearchResultHolder(inflater.inflate(R.layout.view_holder_search_result, parent, false));
                    break;
                case 5:
                // Type 5 and any unlisted type both become a history row.
                default:
                    holder = new HistoryLiveHolder(inflater.inflate(R.layout.item_history_live, parent, false));
            }
            return holder;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int index) {
            bindHolder((LiveViewHolder) holder, index);
        }

        public void bindHolder(LiveViewHolder holder, int index) {
            if(holder instanceof SearchResultHolder){

            }
            // Turns the adapter position into an index in the source list. Search rows start just
            // after the header, so position 3 with searchPosition 0 gives result 2. History rows
            // start after the fixed rows, so position 5 with position=4 gives history item 1.
            if (holder instanceof LiveSimpleHolder) {
                index = index - searchPosition - 1;
            } else if (holder instanceof HistoryLiveHolder) {
                index -= position;
            }
            holder.bind(index);
        }

        @Override
        public int getItemViewType(int index) {
            // Checked in order. The row at footerPosition gets type 4, a SessionTitleHolder. Rows
            // from historyStartPosition up to the title row get type 3, a search result. In normal
            // mode historyStartPosition is -1, but every row before the title row has already
            // matched a fixed type, so rows there only get types 0, 1, 2, 4 and 5, and everything
            // after the title row gets type 5.
            return index == nowPlayPosition ?
                    0 : index == futurePosition ?
                    1 : index == markPosition ?
                    2 : index == searchPosition ?
                    6 : index == footerPosition ?
                    4 : (index >= historyStartPosition
                    && index < footerPosition) ?
                    3 : 5;
        }

        public void setNormalMode() {
            mode = 0;
        }

        public void setSearchMode() {
            mode = 1;
        }
    }

    public class LiveViewHolder extends RecyclerView.ViewHolder {
        public LiveViewHolder(View itemView) {
            super(itemView);
        }

        /**
         * Binds nothing by default, so a SessionTitleHolder row keeps its inflated layout
         * unchanged.
         */
        public void bind(int index) {

        }
    }

    /**
     * Grid adapter over a list held by reference; the item id is simply the position.
     */
    public class LiveItemAdapter extends BaseAdapter {
        private List<LiveItem> items;

        public LiveItemAdapter(List<LiveItem> items) {
            this.items = items;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                // A recycled view is reused; only the click target and the bound data change.
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_live, null);
            }
            // set on each bind, so a recycled cell opens the item it now shows
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openLive(items.get(position));
                }
            });

            items.get(position).bindView(convertView);
            return convertView;
        }
    }

    /**
     * Horizontal grid of future items that asks the data manager for more when scrolled to its
     * right end.
     */
    public class FuturePlayHolder extends LiveViewHolder implements HorizontalGridView.OnScrollParentRightListener {
        protected LiveItemAdapter adapter;
        /**
         * Starts at 2, so setLineCount is only called once the future list drops below four items.
         */
        private int lineCount = 2;
        protected HorizontalGridView gridView;

        public FuturePlayHolder(View itemView) {
            super(itemView);
            gridView = (HorizontalGridView) itemView.findViewById(R.id.horizontal_grid_view);
            gridView.setOnScrollParentRightListener(this);
        }

        public void updateLineCount() {
            // Fewer than 4 future items give 1 line, 4 or more give 2; for example, 3 items give
            // 1.
            int newCount = dataManager.getFutureList().size() < 4 ? 1 : 2;
            if (newCount != lineCount) {
                lineCount = newCount;
                gridView.setLineCount(lineCount);
            }
        }

        public LiveItemAdapter createAdapter() {
            return new LiveItemAdapter(LiveDataManager.getInstance().getFutureList());
        }

        @Override
        public void onScrollParentRight() {
            if (!nowPlayLoading) {
                LiveDataManager.getInstance().loadMore(2);
            }
        }

        @Override
        public void bind(int index) {
            updateLineCount();
            // The grid adapter is created on the first bind only; later binds just notify it.
            if (adapter == null) {
                adapter = createAdapter();
                gridView.setAdapter(adapter);
            } else {
                adapter.notifyDataSetChanged();
            }
        }

        /**
         * Called after an empty page, so reaching the right edge no longer triggers loading.
         */
        public void detachListener() {
            gridView.setOnScrollParentRightListener(null);
        }
    }

    /**
     * Reuses the future grid with the mark list, one fixed line, and loadMore(5) paging guarded by
     * historyLoading.
     */
    public class MarkPlayHolder extends FuturePlayHolder {
        public MarkPlayHolder(View itemView) {
            super(itemView);
            gridView.setLineCount(1);
        }

        @Override
        public void updateLineCount() {
        }

        @Override
        public LiveItemAdapter createAdapter() {
            return new LiveItemAdapter(LiveDataManager.getInstance().getMarkList());
        }

        @Override
        public void onScrollParentRight() {
            if (!historyLoading) {
                LiveDataManager.getInstance().loadMore(5);
            }
        }
    }

    /**
     * The now-playing card. Tapping the image frame or the info area opens the current item.
     */
    public class NowPlayHolder extends LiveViewHolder implements View.OnClickListener {
        public DisplayImageOptions imageOptions;
        /**
         * Refreshed on each bind; it stays null when the data manager has no now-playing item, and
         * then taps do nothing.
         */
        LiveItem currentItem = null;
        private ImageView currentImage;
        private ImageView logoImage;
        private TextView clicksText;
        private TextView titleText;
        private TextView statusText;
        private ImageView passcardImage;

        public NowPlayHolder(View itemView) {
            super(itemView);
            currentImage = (ImageView) itemView.findViewById(R.id.image_current_item);
            logoImage = (ImageView) itemView.findViewById(R.id.image_logo);
            clicksText = (TextView) itemView.findViewById(R.id.text_total_clicks);
            titleText = (TextView) itemView.findViewById(R.id.text_title);
            statusText = (TextView) itemView.findViewById(R.id.text_live_status);
            passcardImage = (ImageView) itemView.findViewById(R.id.image_passcard);

            itemView.findViewById(R.id.frame_container).setOnClickListener(this);
            itemView.findViewById(R.id.layout_info).setOnClickListener(this);
        }

        @Override
        public void bind(int index) {
            // Sizes the image to a 16:9 box across the screen width. For a width of 1080,
            // 1080*9/16 gives 607 by integer division.
            int height = CommonUtils.getScreenWidth(getActivity().getWindowManager()) * 9 / 16;
            ViewGroup.LayoutParams params = currentImage.getLayoutParams();
            params.height = height;
            currentImage.setLayoutParams(params);

            currentItem = LiveDataManager.getInstance().getNowPlayItem();
            if (currentItem != null) {
                titleText.setText(currentItem.getTitle());
                clicksText.setText(String.valueOf(currentItem.getPlayCount()));
                // Only items in state 4 show their status time after the status text.
                if (currentItem.getState() == 4) {
                    statusText.setText(currentItem.getStatusText() + " " + currentItem.getStatusTime());
                } else {
                    statusText.setText(currentItem.getStatusText());
                }

                if (!currentItem.hasPasscard()) {
                    passcardImage.setVisibility(View.GONE);
                } else {
                    passcardImage.setVisibility(View.VISIBLE);
                }

                // Built once per holder and reused for both images. The default logo is shown
                // while loading, on failure and for an empty URL, and images are cached in memory
                // and on disk.
                if (imageOptions == null) {
                    imageOptions = new DisplayImageOptions.Builder()
                            .showImageOnLoading(R.drawable.default_logo)
                            .showImageOnFail(R.drawable.default_logo)
                            .showImageForEmptyUri(R.drawable.default_logo)
                            .cacheInMemory(true)
                            .cacheOnDisk(true)
                            .considerExifParams(true)
                            .build();
                }
                ImageLoader.getInstance().displayImage(currentItem.getImageUrl(), currentImage, imageOptions);
                ImageLoader.getInstance().displayImage(currentItem.getLogoUrl(), logoImage, imageOptions);
            }
        }

        @Override
        public void onClick(View v) {
            if (currentItem != null) {
                openLive(currentItem);
            }
        }
    }

    public class SessionTitleHolder extends LiveViewHolder {
        public SessionTitleHolder(View itemView) {
            super(itemView);
        }
    }

    public class SearchResultHolder extends LiveViewHolder {
        private TextView titleText;
        private View emptyLayout;

        public SearchResultHolder(View itemView) {
            super(itemView);
            titleText = (TextView) itemView.findViewById(R.id.text_result_title);
            emptyLayout = itemView.findViewById(R.id.layout_no_result);
        }

        @Override
        public void bind(int index) {
            int count = LiveDataManager.getInstance().getSearchResults().size();
            // The header shows the result count in colour before a fixed label, rendered through
            // Html.fromHtml.
            String str = "<font color='#3388FF'>" + count + "</font>个搜索结果";
            titleText.setText(Html.fromHtml(str));
            // The no-result layout appears only when the count is zero.
            if(count > 0){
                emptyLayout.setVisibility(View.GONE);
            }else{
                emptyLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    public class LiveSimpleHolder extends LiveViewHolder implements View.OnClickListener {
        private LiveItem liveItem;

        public LiveSimpleHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);
        }

        @Override
        public void bind(int index) {
            // The index arrives already shifted past the search header by bindHolder.
            liveItem = LiveDataManager.getInstance().getSearchResults().get(index);
            liveItem.bindSimpleView(itemView);
        }

        @Override
        public void onClick(View v) {
            if (liveItem != null) {
                openLive(liveItem);
            }
        }
    }

    public class HistoryLiveHolder extends LiveViewHolder implements View.OnClickListener,
            TagGroup.OnTagClickListener {
        /**
         * Taken from the history list by a cast to HistoryLiveItem, so each history entry must be
         * of that type.
         */
        private HistoryLiveItem historyItem;
        private HaitouTagGroup tagGroup;

        public HistoryLiveHolder(View itemView) {
            super(itemView);
            tagGroup = (HaitouTagGroup) itemView.findViewById(R.id.section_group_id);
            tagGroup.setOnTagClickListener(this);
            itemView.setOnClickListener(this);
        }

        @Override
        public void bind(int index) {
            historyItem = (HistoryLiveItem) LiveDataManager.getInstance().getHistoryList().get(index);
            if (historyItem != null) {
                historyItem.bindView(itemView);
            }
        }

        @Override
        public void onTagClick(String tag) {
            // A tag maps to a time in the item, which is passed on as the start offset;
            // openLiveWithTime adds it only when it is positive.
            int time = historyItem.getTimeForTag(tag);
            openLiveWithTime(historyItem, time);
        }

        @Override
        public void onClick(View v) {
            if (historyItem != null) {
                openLive(historyItem);
            }
        }
    }
}
