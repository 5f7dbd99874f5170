/*
 * Shows a course detail screen with a video player above three tabbed pages: a course intro, a
 * chapter list and a live chat about the course. The outer fragment creates the pages and passes
 * itself to the intro and chat pages as their CourseActionCallback, so those pages can ask about
 * login state and open the payment dialog. initData builds the tabs, prepares the player and sets
 * the payment tip; the start button hides the preview and plays the stream. The back button and
 * the player controller's screen toggle switch the orientation, and onConfigurationChanged resizes
 * the video to match. The chat page binds to the IM service only for logged-in users, loads
 * history page by page and moves incoming messages to the main thread through a Handler.
 */
package com.taldatix.app.fragment.discovery;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.taldatix.app.Item.CourseItem;
import com.taldatix.app.R;
import com.taldatix.app.fragment.BaseFragment2;
import com.taldatix.app.tools.LoginManager;
import com.taldatix.app.widget.SimpleMediaController;
import com.taldatix.app.widget.adapter.CourseListAdapter;
import com.taldatix.app.widget.adapter.TabPagerAdapter;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.mogujie.tt.DB.entity.MessageEntity;
import com.mogujie.tt.DB.entity.PeerEntity;
import com.mogujie.tt.DB.entity.UserEntity;
import com.mogujie.tt.imservice.entity.ImageMessage;
import com.mogujie.tt.imservice.entity.TextMessage;
import com.mogujie.tt.imservice.event.PriorityEvent;
import com.mogujie.tt.imservice.service.IMService;
import com.mogujie.tt.imservice.support.IMServiceConnector;
import com.mogujie.tt.ui.widget.CustomEditView;
import com.mogujie.tt.ui.widget.IMBaseImageView;
import com.mogujie.tt.ui.widget.message.RenderType;

import de.greenrobot.event.EventBus;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import tv.danmaku.ijk.media.example.widget.media.IjkVideoView;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;

/**
 * Child pages call back into this class through CourseActionCallback, and the media controller
 * calls onToggleScreen when its full-screen control is used.
 */
public class OnlineCoursesInfoFragment extends BaseFragment2 implements View.OnClickListener, CourseActionCallback, SimpleMediaController.ToggleScreenListener {


    /**
     * The page fragments are kept in fields so their listeners can be set before the pager
     * attaches them.
     */
    private CoursesIntroFragment introFragment;
    private CoursesInteractionFragment interactionFragment;
    private CoursesListFragment listFragment;

    private TabPagerAdapter tabAdapter;


    private ViewPager viewPager;
    private TabLayout tabLayout;

    private View previewLayout;
    private View paymentTipLayout;
    private IjkVideoView videoView;


    /**
     * Cached by updatePaymentTip and returned as-is by isLoggedIn, so child pages see the login
     * state from the last updatePaymentTip call, not a fresh query.
     */
    private boolean loggedIn;

    /**
     * The payment tip is shown only to users who are not logged in.
     */
    private void updatePaymentTip() {
        loggedIn = LoginManager.getInstance().isLoggedIn();
        if (loggedIn) {
            paymentTipLayout.setVisibility(View.GONE);
        } else {
            paymentTipLayout.setVisibility(View.VISIBLE);
        }
    }


    /**
     * Prepares the player but does not play; playback starts only in startCourse. The controller
     * gets this fragment as its toggle-screen listener.
     */
    private void initVideoPlayer() {
        // The native player libraries have to be loaded before any IjkVideoView playback starts.
        IjkMediaPlayer.loadLibrariesOnce(null);
        IjkMediaPlayer.native_profileBegin("libijkplayer.so");
        mediaController = new SimpleMediaController(getActivity());
        mediaController.setToggleScreenAction(this);
        videoView.setMediaController(mediaController);
        videoView.setVideoURI(Uri.parse("rtmp://cdn.courses.example/xjh/test_7"));
    }

    /**
     * Only the back and start buttons get this fragment as their click listener here.
     */
    @Override
    public void initViews(View view) {
        tabLayout = (TabLayout) view.findViewById(R.id.tabs);
        viewPager = (ViewPager) view.findViewById(R.id.viewPager_id);
        previewLayout = view.findViewById(R.id.preview_layout_id);
        paymentTipLayout = view.findViewById(R.id.payment_tip_layout);
        videoView = (IjkVideoView) view.findViewById(R.id.ijkvideoview_id);
        view.findViewById(R.id.tv_back_id).setOnClickListener(this);
        view.findViewById(R.id.courses_start_btn).setOnClickListener(this);
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_online_courses_info_layout;
    }

    /**
     * initViews must have run first, because every step below uses the views it looked up.
     */
    @Override
    public void initData() {
        super.initData();
        initTabs();
        initVideoPlayer();
        updatePaymentTip();
    }

    private void initTabs() {
        introFragment = new CoursesIntroFragment();
        introFragment.setListener(this);

        interactionFragment = new CoursesInteractionFragment();
        interactionFragment.setListener(this);
        listFragment = new CoursesListFragment();

        // The adapter gets its pages and titles in this order, so tab positions are intro 0, list
        // 1 and chat 2.
        tabAdapter = new TabPagerAdapter(getFragmentManager());
        tabAdapter.addPage(introFragment, "课程介绍");
        tabAdapter.addPage(listFragment, "课程列表");
        tabAdapter.addPage(interactionFragment, "课程互动");

        // With three pages, a limit of 2 keeps every page alive from any position, so the chat
        // connection and list state survive tab switches.
        viewPager.setOffscreenPageLimit(2);
        viewPager.setAdapter(tabAdapter);
        // This creates the tab views from the adapter titles, and adjustTabMargins reads those
        // views, so it must come afterwards.
        tabLayout.setupWithViewPager(viewPager);
        adjustTabMargins();

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {

            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
            }
        });
    }

    private void showPaymentDialog() {
                CourseDialogManager.newInstance().show(getFragmentManager(),"bottom");
    }

    /**
     * Calculates equal side margins so the three tabs spread across the screen width.
     */
    private void adjustTabMargins() {
        DisplayMetrics metrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int screenWidth = metrics.widthPixels;

        // Measuring with UNSPECIFIED specs makes the tabs report their natural widths before any
        // real layout pass.
        int width = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int height = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        tabLayout.measure(width, height);

        // The TabLayout's first child is the strip that holds one view per tab.
        LinearLayout viewGroup = (LinearLayout) tabLayout.getChildAt(0);
        // Takes the first tab's width as the width of all three tabs.
        int tabsWidth = viewGroup.getChildAt(0).getMeasuredWidth() * 3;
        // For example, a 1080px screen with 200px tabs gives tabsWidth 600 and margin (1080 - 600)
        // / 6 = 80, so six 80px gaps, one on each side of each tab, fill the spare 480px.
        int margin = (screenWidth - tabsWidth) / 6;
        for (int i = 0; i < viewGroup.getChildCount(); i++) {
            View locationView = viewGroup.getChildAt(i);
            ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) locationView.getLayoutParams();
            if (i == 0) {
                marginLayoutParams.setMargins(margin, 0, margin, 0);
            } else {
                marginLayoutParams.setMargins(margin, 0, margin, 0);
            }
            // Margin changes on existing layout params take effect only after a new layout pass.
            locationView.requestLayout();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * The pay ids open the payment dialog, the consult id opens a chat with a fixed session id,
     * start plays the course and back is handled by orientation.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.pay_action_view_id:
            case R.id.pay_text_id:
                Log.i("tag","onClick");
                showPaymentDialog();
                break;
            case R.id.bottom_menu_consult_id:
                com.mogujie.tt.utils.IMUIHelper.openChatActivity(getActivity(), "1_280237");
                break;
            case R.id.courses_start_btn:
                startCourse();
                break;
            case R.id.tv_back_id:
                // In landscape, back first returns to portrait, and only a back press in portrait
                // leaves the screen.
                if (getActivity().getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                    toggleOrientation();
                } else {
                    getActivity().onBackPressed();
                }


                break;
        }
    }

    private SimpleMediaController mediaController;
    /**
     * Portrait height of the video saved on entering landscape and restored on leaving it; 0 until
     * the first landscape change.
     */
    private int videoHeight = 0;

    /**
     * The stream URI was already set in initVideoPlayer, so this only removes the preview overlay
     * and starts playback.
     */
    private void startCourse() {
        previewLayout.setVisibility(View.GONE);
        videoView.start();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The course video stops and lets go of its player with the screen.
        videoView.stopPlayback();
    }

    /**
     * Any requested orientation other than portrait, including an unspecified one, is switched to
     * portrait. For example, from SCREEN_ORIENTATION_UNSPECIFIED the first toggle gives portrait
     * and the second gives landscape.
     */
    private void toggleOrientation() {
        int screenOrientation = getActivity().getRequestedOrientation();
        if (screenOrientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else {
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }


    /**
     * Returns the cached flag rather than asking LoginManager again.
     */
    @Override
    public boolean isLoggedIn() {
        return loggedIn;
    }

    @Override
    public void onPayAction() {
        showPaymentDialog();
    }

    @Override
    public void onToggleScreen() {
        toggleOrientation();
    }


    /**
     * In landscape the video fills its parent's height; in portrait the height saved on the way
     * into landscape is put back.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        Log.i("tag", "onConfigurationChanged");
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) videoView.getLayoutParams();
            // The current height must be saved before it is overwritten with MATCH_PARENT, or
            // portrait would have nothing to restore.
            videoHeight = layoutParams.height;
            layoutParams.height = FrameLayout.LayoutParams.MATCH_PARENT;
            videoView.setLayoutParams(layoutParams);
        } else {
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) videoView.getLayoutParams();
            layoutParams.height = videoHeight;
            videoView.setLayoutParams(layoutParams);
        }
    }

    /**
     * Shows an expandable list of two chapters with five blank CourseItem entries each, and opens
     * the second chapter.
     */
    public static class CoursesListFragment extends BaseFragment2 {

        private ExpandableListView listView;
        private CourseListAdapter adapter;

        @Override
        public void initViews(View view) {
            listView = (ExpandableListView) view.findViewById(R.id.list_view_id);
            // A null indicator removes the default expand arrow from group rows.
            listView.setGroupIndicator(null);

            final List<CourseItem> firstChapter = new ArrayList<>();
            final List<CourseItem> secondChapter = new ArrayList<>();
            for (int i = 0; i < 5; i++) {
                firstChapter.add(new CourseItem());
                secondChapter.add(new CourseItem());
            }
            adapter = new CourseListAdapter(getActivity(), firstChapter, secondChapter);
            listView.setAdapter(adapter);
            // Group 1 is the second chapter list passed to the adapter.
            if (adapter.getGroup(1) != null) {
                listView.expandGroup(1);
            }
        }

        @Override
        public int getLayoutId() {
            return R.layout.fragment_courses_list_layout;
        }
    }

    /**
     * Both the favorite and pay views send clicks here, but only the pay click is acted on, by
     * forwarding it to the listener.
     */
    public static class CoursesIntroFragment extends BaseFragment2 implements View.OnClickListener {

        private TextView favoriteView;
        private TextView payView;
        private CourseActionCallback listener;

        @Override
        public void initViews(View view) {
            favoriteView = (TextView) view.findViewById(R.id.bottom_menu_favorite_id);
            payView = (TextView) view.findViewById(R.id.pay_action_view_id);
            favoriteView.setOnClickListener(this);
            payView.setOnClickListener(this);
        }

        public void setListener(CourseActionCallback listener) {
            this.listener = listener;
        }

        @Override
        public int getLayoutId() {
            return R.layout.fragment_courses_introduce_layout;
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.pay_action_view_id:
                    // Clicks that come before setListener has been called are dropped.
                    if (listener != null) {
                        listener.onPayAction();
                    }
                    break;
            }
        }
    }


    /**
     * Live chat for one fixed IM session. It is active only when the listener reports a logged-in
     * user at view creation; otherwise a placeholder layout is shown and nothing is connected or
     * registered.
     */
    public static class CoursesInteractionFragment extends BaseFragment2 implements View.OnClickListener {

        private CourseActionCallback listener;
        private CustomEditView messageEdit;
        private PullToRefreshListView listView;
        private MessageAdapter adapter = null;
        private String sessionId;
        private IMService imService;
        private UserEntity loginUser;
        private PeerEntity peer;
        /**
         * Number of history pages loaded so far; reset to 0 by reloadMessages and incremented
         * before each load, so the first request asks for page 1.
         */
        private int pageNum = 0;
    private View showInteractionLayout;
    private View noInteractionLayout;

        /**
         * When the IM service binds, the fragment stores it and does a full reload of the session.
         */
        private IMServiceConnector imListener = new IMServiceConnector() {
            @Override
            public void onIMServiceConnected() {
                com.taldatix.app.AppLog.d("message_activity#onIMServiceConnected");
                imService = imListener.getIMService();
                reloadMessages();
            }

            @Override
            public void onServiceDisconnected() {
            }
        };

        // Message 5 carries a received message of this session from onEvent's thread to the list.
        private Handler uiHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // Code 5 is the one onEvent uses for a received message in this session.
                if (msg.what == 5) {
                    // Runs on the main looper because the adapter and list are views.
                    adapter.addItem((MessageEntity) msg.obj);
                    scrollToBottom();
                }
            }
        };

        public void setListener(CourseActionCallback listener) {
            this.listener = listener;
        }

        /**
         * The logged-in branch fixes the session id, sets up the list and adapter, then connects
         * to IM and registers for events. Because the adapter exists before the connect,
         * reloadMessages and handleMessage always find one.
         */
        private void initInteraction() {
            //check whether user logged in
            if(listener != null && listener.isLoggedIn()) {
                showInteractionLayout.setVisibility(View.VISIBLE);
                noInteractionLayout.setVisibility(View.GONE);
                sessionId="2_85533";
                LayoutInflater layoutInflater = LayoutInflater.from(getActivity());
                ListView refreshableView = listView.getRefreshableView();
                // Inflating with the list as parent but without attaching gives the header list
                // layout params; addHeaderView then adds it once.
                View headView = layoutInflater.inflate(R.layout.tt_messagelist_header, refreshableView, false);

                refreshableView.addHeaderView(headView);

                adapter = new MessageAdapter(getActivity());
                listView.setAdapter(adapter);
                // A pull at the top of the list pages in the older history.
                listView.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {
                    @Override
                    public void onRefresh(PullToRefreshListView view) {
                        loadMoreMessages();
                    }
                });
                imListener.connect(getActivity());

                // Registers with EventBus priority 100 so onEvent receives PriorityEvent posts.
                EventBus.getDefault().register(this, 100);

            } else {
                showInteractionLayout.setVisibility(View.GONE);
                noInteractionLayout.setVisibility(View.VISIBLE);
            }
        }

        /**
         * loginUser and peer must be resolved before loading, because loadHistoryMessages and
         * later sends take the peer. The session is then marked read and its notifications
         * cleared.
         */
        private void reloadMessages() {
            pageNum = 0;
            adapter.clearItems();
            ImageMessage.clearImageMessageList();

            loginUser = imService.getLoginManager().getLoginUser();
            peer = imService.getSessionManager().findPeer(sessionId);

            loadMoreMessages();
            adapter.setImService(imService,loginUser);

            imService.getUnreadManager().readSession(sessionId);
            imService.getNotificationManager().cancelSessionNotifications(sessionId);
        }

        /**
         * Each call fetches the next older page and scrolls to the bottom.
         */
        private void loadMoreMessages() {
            pageNum++;
            List<MessageEntity> messageList =
                    imService.getMessageManager().loadHistoryMessages(pageNum, sessionId,peer);
            appendMessages(messageList);
            scrollToBottom();
        }

        /**
         * The +1 offsets for the header view added in initInteraction, so the selection reaches
         * past the last message.
         */
        private void scrollToBottom(){
            ListView list = listView.getRefreshableView();
            if(null != list){
                list.setSelection(adapter.getCount()+1);
            }
        }

    /**
     * Content that is empty or only whitespace shows a toast and is not sent; otherwise it is sent
     * and the input is cleared.
     */
    private void sendMessage() {
        String content = messageEdit.getText().toString();
        if(content.trim().equals("")){
            Toast.makeText(getActivity(),getResources().getString(R.string.message_null), Toast.LENGTH_LONG).show();
        }else{
        sendText(content);
        messageEdit.setText("");
        }
    }

    /**
     * initInteraction runs last because it needs the list and the two layouts found above.
     */
    @Override
    public void initViews(View view) {
        listView = (PullToRefreshListView) view.findViewById(R.id.message_list);
        showInteractionLayout = view.findViewById(R.id.show_interaction_layout);
        noInteractionLayout = view.findViewById(R.id.no_interaction_layout);
        messageEdit = (CustomEditView) view.findViewById(R.id.message_edit);
        view.findViewById(R.id.send_message_btn).setOnClickListener(this);
        initInteraction();
    }

        @Override
        public void onDestroyView() {
            super.onDestroyView();
            // Undoes initInteraction's IM connection and event registration.
            imListener.disconnect(getActivity());
            // Registration only happens for logged-in users, so the check avoids unregistering a
            // subscriber that was never registered.
            if (EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().unregister(this);
            }
        }

        /**
         * Uses the loginUser and peer set by reloadMessages. The message is added to the list
         * right away, without waiting for the send to finish.
         */
        public void sendText(String text){
            TextMessage msg = TextMessage.buildForSend(text, loginUser,peer);
            imService.getMessageManager().sendText(msg);
            adapter.addItem(msg);
            scrollToBottom();
        }
        public void appendMessages(List<MessageEntity> msgList){
            adapter.addItems(msgList);
        }
        @Override
        public int getLayoutId() {
            return R.layout.fragment_courses_interaction_layout;
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.send_message_btn:
                    sendMessage();
                    break;
            }
        }

    /**
     * Declared as an inner class so rows can use the enclosing fragment's imService to look up
     * senders.
     */
    public class MessageAdapter extends com.mogujie.tt.ui.adapter.BaseMessageAdapter{
        private Context context;

        public MessageAdapter(Context ctx) {
            super(ctx);
            context = ctx;

        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            // The item view type is used as an index into RenderType's values.
            int viewType = getItemViewType(position);
            RenderType renderType = RenderType.values()[viewType];

            LayoutInflater layoutInflater = LayoutInflater.from(context);
            // A new row is inflated for each call and convertView is not reused. Only the two text
            // render types are filled in; any other type comes back as a blank row.
            convertView = layoutInflater.inflate(R.layout.item_courses_message, null);
            switch (renderType) {
                case MESSAGE_TYPE_MINE_TETX:
                case MESSAGE_TYPE_OTHER_TEXT:
                {
                    TextMessage msg = getMessageItem(position);
                    // When no contact is found, the name falls back to a fixed placeholder and the
                    // avatar URL stays null, so the default icon is shown.
                    UserEntity user = imService.getContactManager().findContact(msg.getFromId());

                TextView tvUserName = (TextView) convertView.findViewById(R.id.tv_user_name);
                    TextView tvMsgTime = (TextView) convertView.findViewById(R.id.tv_message_time);
                    TextView tvMsgContent = (TextView) convertView.findViewById(R.id.tv_message_content);
                    IMBaseImageView userIcon = (IMBaseImageView) convertView.findViewById(R.id.iv_portrait);

                    String avatarUrl= null;
                    if(null != user){
                        tvUserName.setText(user.getDisplayName());
                        avatarUrl = user.getAvatarUrl();
                    }else{
                        tvUserName.setText("未知");
                    }

                    // 头像
                    int defaultIcon = R.drawable.default_head_icon;
                userIcon.setDefaultImageRes(defaultIcon);
                    userIcon.setCorner(5);
                    userIcon.setImageUrl(avatarUrl);

                    long msgCreated = msg.getCreated();
                    // getCreated is in seconds and the long multiply makes it milliseconds, for
                    // example 1000 becomes 1000000. It is shown as HH:mm:ss in the device's
                    // default time zone.
                    Date date = new Date(msgCreated * 1000L);
                    SimpleDateFormat formatter= new SimpleDateFormat("HH:mm:ss");
                    tvMsgTime.setText(formatter.format(date));


                    String content = msg.getMessageDisplay();
                    tvMsgContent.setText(com.mogujie.tt.ui.helper.TextDisplayHelper.getInstance(CoursesInteractionFragment.this.getContext()).format(content));
                }
                break;
            }

            return convertView;
        }
    }

        /**
         * EventBus calls onEvent on the posting thread, so this method never touches views and
         * passes matching messages to uiHandler instead. It is registered only after sessionId is
         * set, so sessionId is non-null here. Messages from other sessions are ignored.
         */
        public void onEvent(PriorityEvent event){
            switch (event.type){
                case MSG_RECEIVED_MESSAGE: {
                    MessageEntity entity = (MessageEntity) event.data;
                    if (!sessionId.equals(entity.getSessionKey())) {
                        return;
                    }
                    Message msg = Message.obtain();
                    msg.what = 5;
                    msg.obj = entity;
                    uiHandler.sendMessage(msg);
                }
                    break;
                default:
                    break;
            }
        }
    }


}
