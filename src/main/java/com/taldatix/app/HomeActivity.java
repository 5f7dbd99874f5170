/*
 * Main screen of the app: a FragmentTabHost with five bottom tabs, each backed by a fragment
 * class, plus routing of action-menu codes to detail, web and login screens. onCreate connects the
 * IM service, registers a receiver for DownloadManager completions, may start an upgrade check,
 * and then builds the tabs; onDestroy undoes the connection and the receiver. A successful
 * download is handed to the system package installer. onActivityResult either logs out fully or
 * replays a menu action, and onResume sends the user to LoginActivity when no account is stored or
 * the login state requires it.
 */
package com.taldatix.app;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTabHost;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TextView;

import com.taldatix.app.fragment.ActionMenuFragment;
import com.taldatix.app.fragment.BaseFragment;
import com.taldatix.app.fragment.XYZPContentListFragment;
import com.taldatix.app.fragment.CompanyFragment;
import com.taldatix.app.fragment.HomeFragment;
import com.taldatix.app.fragment.XJHContentListFragment;
import com.taldatix.app.fragment.MainTabFragment;
import com.taldatix.app.fragment.MyProfileFragment;
import com.taldatix.app.tools.AccountManager;
import com.taldatix.app.tools.BadgeManager;
import com.taldatix.app.tools.LoginManager;
import com.taldatix.app.tools.RequestManager;
import com.taldatix.app.tools.UpgradeChecker;
import com.mogujie.tt.imservice.event.UnreadEvent;
import com.mogujie.tt.imservice.manager.IMLoginManager;
import com.mogujie.tt.imservice.service.IMService;

import de.greenrobot.event.EventBus;

public class HomeActivity extends BaiduMobstatActivity implements TabHost.OnTabChangeListener, ActionMenuFragment.ActionClickListener, BaseFragment.DropMenuHost {

    /**
     * Only ever set from the saved state under the key "mContent"; onKeyUp reads it to decide
     * whether key releases go to goHome.
     */
    private Fragment currentFragment;
    /**
     * Assigned in initContent during onCreate; onTabChanged and onEventMainThread both check it
     * for null before use.
     */
    private FragmentTabHost tabHost;

    private View notificationContainer;

    private IMService imService;

    // 安装包下载通知，监听来自download manager的广播
    BroadcastReceiver downloadReceiver = new BroadcastReceiver() {
        // Looks up the finished download by its id and, only when its status is successful, passes
        // its local URI to installApk. A missing id extra defaults to 0; no matching row, or any
        // other status such as failed, does nothing. The cursor is closed in both paths.
        @Override
        public void onReceive(Context context, Intent intent) {
            if (DownloadManager.ACTION_DOWNLOAD_COMPLETE.equals(intent.getAction())) {
                DownloadManager dManager = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
                final long id = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 0);
                DownloadManager.Query query = new DownloadManager.Query();
                query.setFilterById(id);
                Cursor c = dManager.query(query);
                if (c.moveToFirst()) {
                    int status = c.getInt(c.getColumnIndex(DownloadManager.COLUMN_STATUS));
                    if (DownloadManager.STATUS_SUCCESSFUL == status) {
                        String apkFilePath = c.getString(c.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI));
                        installApk(Uri.parse(apkFilePath));
                    }
                }
                c.close();
            }
        }
    };

    /**
     * Placeholder labels only: initTabs replaces them with the bottom_titles resource, and that
     * array's length sets the tab count. Position i also indexes tabIcons and the tab fragment
     * classes, so bottom_titles may hold at most five entries or an ArrayIndexOutOfBoundsException
     * is thrown.
     */
    private String[] tabTitles = {"首页","校招","宣讲","经验","我的"};
    private int[] tabIcons = {R.drawable.home_icon, R.drawable.job_icon, R.drawable.briefing_session_icon, R.drawable.job_exp_icon, R.drawable.myself_icon};
    private int tabContentId = android.R.id.tabcontent;

    // 连接IM服务后注册EventBus，断开后注销
    private com.mogujie.tt.imservice.support.IMServiceConnector imServiceListener = new com.mogujie.tt.imservice.support.IMServiceConnector() {
        @Override
        public void onIMServiceConnected() {
            AppLog.d("contactUI#onIMServiceConnected");
            imService = imServiceListener.getIMService();
            if (imService == null) {
                AppLog.e("ContactFragment#onIMServiceConnected# imservice is null!!");
            } else if (!EventBus.getDefault().isRegistered(HomeActivity.this)) {
                EventBus.getDefault().register(HomeActivity.this);
            }
        }

        @Override
        public void onServiceDisconnected() {
            if (EventBus.getDefault().isRegistered(HomeActivity.this)) {
                EventBus.getDefault().unregister(HomeActivity.this);
            }
        }
    };

    /**
     * Builds the tab indicator: a centered TextView with the tab's icon drawn above its title,
     * 10dp text, and a color state list so the selected tab's label changes color. The index picks
     * the icon, so it must be below tabIcons.length.
     */
    private View createTabView(int index, String title) {
        TextView tabTextView = new TextView(this);
        tabTextView.setGravity(Gravity.CENTER);
        tabTextView.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(tabIcons[index]), null, null);
        tabTextView.setText(title);
        tabTextView.setPadding(0, 4, 0, 0);
        tabTextView.setCompoundDrawablePadding(0);
        tabTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
        tabTextView.setTextColor(getResources().getColorStateList(R.color.title_text_color_selector));
        return tabTextView;
    }

    private void installApk(Uri apkPath) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(apkPath,
                "application/vnd.android.package-archive");
        startActivity(intent);
    }

    /**
     * setup must run before any addTab. Each tab uses its title as its tag and the fragment class
     * at the same index; FragmentTabHost creates that fragment, with no arguments, when the tab is
     * first shown.
     */
    private void initTabs() {
        tabHost.setup(this, getSupportFragmentManager(), tabContentId);
        tabHost.getTabWidget().setGravity(Gravity.CENTER);
        tabTitles = getResources().getStringArray(R.array.bottom_titles);

        Class<?>[] tabClasses = {HomeFragment.class, XYZPContentListFragment.class, XJHContentListFragment.class, CompanyFragment.class, MyProfileFragment.class};
        final int tabSize = tabTitles.length;
        for (int i = 0; i < tabSize; i++) {
            String title = tabTitles[i];
            View view = createTabView(i, title);
            TabHost.TabSpec tabSpec = tabHost.newTabSpec(title).setIndicator(view);
            tabHost.addTab(tabSpec, tabClasses[i], null);
        }

        // setShowDividers only exists from API 11 (Honeycomb), hence the version check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            tabHost.getTabWidget().setShowDividers(LinearLayout.SHOW_DIVIDER_NONE);
        }

        // The listener is attached after tab 0 is selected, so the initial selection does not run
        // onTabChanged or cancel requests.
        tabHost.setCurrentTab(0);
        tabHost.setOnTabChangedListener(this);
    }

    /**
     * Maps an action code from the drop-down action menu to a screen. Most codes first call
     * updateBadge with a code-specific value, and some also call markViewed, before opening
     * ModuleDetailActivity or OtherDetailActivity with an ACTIONCEODE extra (and flag 1 where
     * set). Code 8 only switches tabs, codes 6 and 7 open a web page, and unlisted codes such as 1
     * do nothing. onActivityResult calls this with a null view, so the view must not be used here.
     */
    @Override
    public void onMenuItemClick(View v, int action) {
        switch (action) {
            case 0:
                BadgeManager.getInstance().updateBadge(8);
                Intent itIntent = new Intent(this, ModuleDetailActivity.class);
                itIntent.putExtra("ACTIONCEODE", 3);
                itIntent.putExtra("flag", 1);
                startActivity(itIntent);
                break;
            case 2:
                BadgeManager.getInstance().updateBadge(2);
                Intent priorJobIntent = new Intent(this, ModuleDetailActivity.class);
                priorJobIntent.putExtra("ACTIONCEODE", 1);
                priorJobIntent.putExtra("flag", 1);
                startActivity(priorJobIntent);
                break;
            case 3:
                BadgeManager.getInstance().updateBadge(64);
                Intent examIntent = new Intent(this, ModuleDetailActivity.class);
                examIntent.putExtra("ACTIONCEODE", 2);
                examIntent.putExtra("flag", 1);
                startActivity(examIntent);
                break;
            case 4:
                BadgeManager.getInstance().updateBadge(1);
                BadgeManager.getInstance().markViewed(3);
                Intent jobDetailIntent = new Intent(this, OtherDetailActivity.class);
                jobDetailIntent.putExtra("ACTIONCEODE", 4);
                startActivity(jobDetailIntent);
                break;
            case 5:
                BadgeManager.getInstance().updateBadge(32);
                BadgeManager.getInstance().markViewed(5);
                Intent settingsIntent = new Intent(this, OtherDetailActivity.class);
                settingsIntent.putExtra("ACTIONCEODE", 5);
                // Started for a result with request code 0, so its result code reaches
                // onActivityResult, where 100, 110 and 120 are handled.
                startActivityForResult(settingsIntent, 0);
                break;
            case 6:
                Intent writeRecommendLetter = new Intent(this, WebPageActivity.class);
                // The login token is appended as the auth query value only when logged in;
                // otherwise the page opens without it.
                writeRecommendLetter.putExtra("targetUrl",
                        LoginManager.getInstance().isLoggedIn() ? "https://m.jobportal.example/bgt?client=android&auth="
                                + LoginManager.getInstance().getUser().getToken() : "https://m.jobportal.example/bgt?client=android");
                startActivity(writeRecommendLetter);
                break;
            case 7:
                Intent otherTeaser = new Intent(this, WebPageActivity.class);
                otherTeaser.putExtra("targetUrl",
                        LoginManager.getInstance().isLoggedIn() ? "https://m.jobportal.example/zycp?client=android&auth="
                                + LoginManager.getInstance().getUser().getToken() : "https://m.jobportal.example/zycp?client=android");
                startActivity(otherTeaser);
                break;
            case 8:
                tabHost.setCurrentTab(4);
                break;
            case 9:
                BadgeManager.getInstance().updateBadge(128);
                Intent becameViewedIntent = new Intent(this, ModuleDetailActivity.class);
                becameViewedIntent.putExtra("ACTIONCEODE", 5);
                becameViewedIntent.putExtra("flag", 1);
                startActivity(becameViewedIntent);
                break;
            case 10:
                Intent applyIntent = new Intent(this, ModuleDetailActivity.class);
                applyIntent.putExtra("ACTIONCEODE", 0);
                startActivity(applyIntent);
                break;
            case 11:
                BadgeManager.getInstance().updateBadge(256);
                BadgeManager.getInstance().markViewed(8);
                Intent companyIntent = new Intent(this, ModuleDetailActivity.class);
                companyIntent.putExtra("ACTIONCEODE", 4);
                companyIntent.putExtra("flag", 1);
                startActivity(companyIntent);
                break;
            default:
                break;
        }
    }

    /**
     * Must run before anything touches tabHost: the layout is inflated first so that findViewById
     * can locate the android.R.id.tabhost view that initTabs configures.
     */
    public void initContent(boolean dropmenu) {
        setContentView(R.layout.content_frame);

        tabHost = (FragmentTabHost) findViewById(android.R.id.tabhost);

        // tab content
        initTabs();
    }

    @Override
    public ViewGroup getDropMenuView() {
        //drop down menu
        return (ViewGroup) findViewById(R.id.drop_menu_view_id);
    }

    public void hideNotification() {
        if (notificationContainer != null) {
            View notification = notificationContainer.findViewById(R.id.notification_text_id);
            notification.setVisibility(View.GONE);
        }
    }

    /**
     * Pops the fragment back stack if it has an entry. Only when nothing was popped does it bring
     * the launcher to the front with a HOME intent, which leaves this activity in the background
     * instead of finishing it.
     */
    public void goHome() {
        if (!getSupportFragmentManager().popBackStackImmediate()) {
            Intent i = new Intent(Intent.ACTION_MAIN);
            i.addCategory(Intent.CATEGORY_HOME);
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(i);
        }
    }

    // 只跳转到LoginActivity
    public void gotoLogin() {
        Intent intent = new Intent(HomeActivity.this, LoginActivity.class);
        intent.putExtra("SHOWLOGIN", true);
        startActivity(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        if (resultCode == 100) {
            finish();

            IMLoginManager.instance().setAutoLogin(false);
            IMLoginManager.instance().logOut();
            LoginManager.getInstance().logout();

            // 退出登录后不论是否有账户都跳转至登录界面
            gotoLogin();
        } else if (resultCode == 110) {
            onMenuItemClick(null, 2);
        } else if (resultCode == 120) {
            onMenuItemClick(null, 9);
        }
    }

    @Override
    public void onBackPressed() {
        goHome();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        imServiceListener.connect(this);

        if (savedInstanceState != null) {
            currentFragment = getSupportFragmentManager().getFragment(savedInstanceState,
                    "mContent");
        }
        IntentFilter myIntentFilter = new IntentFilter();
        myIntentFilter.setPriority(3000);   //设置意图过滤器的优先级
        myIntentFilter.addAction(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
        // Registered here and unregistered in onDestroy; the two calls must stay paired or
        // unregisterReceiver throws IllegalArgumentException.
        registerReceiver(downloadReceiver, myIntentFilter);

        if (BadgeManager.getInstance().needCheckUpdate()) {
            UpgradeChecker checker = new UpgradeChecker(this);
            checker.checkUpdate(false);
        }

        // init content
        initContent(true);
        getWindow().setStatusBarColor(Color.parseColor("#4285F4"));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (imServiceListener != null)
            imServiceListener.disconnect(this);
        if (downloadReceiver != null) {
            unregisterReceiver(downloadReceiver);
        }
    }

    /**
     * EventBus delivers this on the main thread, and only while the IM connector keeps this
     * activity registered.
     */
    public void onEventMainThread(UnreadEvent event) {
        switch (event.event) {
            case UNREAD_MSG_RECEIVED:
            case UNREAD_MSG_LIST_OK:
            case SESSION_READED_UNREAD_MSG:
                if (tabHost != null && tabHost.getCurrentTab() != 3) {
                }
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        boolean handled = false;
        if (currentFragment instanceof MainTabFragment) {
            handled = false;
            goHome();
        } else {
            handled = super.onKeyUp(keyCode, event);
        }
        return handled;
    }

    @Override
    protected void onResume() {
        // Acts as a login gate each time the screen resumes. With no stored account, the login
        // screen replaces this one. Otherwise badges are cleared, and a user object that is
        // present but not logged in also forces the login screen, unless the launching intent
        // carries isSkip true; with isSkip false or absent, that same state goes to login.
        super.onResume();
        if (AccountManager.getInstance().getAccounts().size() == 0) {
            Intent intent = new Intent(this, LoginActivity.class);
            startActivity(intent);
            finish();
        } else {
            if (BadgeManager.getInstance().hasBadge()) {
                BadgeManager.getInstance().clearBadges();
            }
            Intent intent = getIntent();
            // isSkip判断能够跳过登录
            if (intent != null && !LoginManager.getInstance().isLoggedIn() && LoginManager.getInstance().getUser() != null && !intent.getBooleanExtra("isSkip", false)) {
                startActivity(new Intent(this, LoginActivity.class));
                finish();
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Badge changes made through updateBadge and markViewed are persisted each time the
        // activity stops.
        BadgeManager.getInstance().saveState();
    }

    /**
     * Called when a tab enters the selected state.
     * 每个Fragment底部的切换按钮的action
     *
     * @param tabId The unique identifier tag of the tab that is now selected.
     */
    @Override
    public void onTabChanged(String tabId) {

        // Every tab switch cancels all requests queued in RequestManager, before any other check.
        RequestManager.getInstance().cancelAll();

        if (tabHost == null)
            return;

        // Only tabs 0, 3 and 4 reach updateBadge(0); tabs 1 and 2, and any other index, return
        // early. Tab 3 also hides the notification text.
        switch (tabHost.getCurrentTab()) {
            case 0:
            case 4:
                break;
            case 3:
                // 隐藏消息小红点
                hideNotification();
                break;
            default:
                return;
        }
        BadgeManager.getInstance().updateBadge(0);

    }
}
