/*
 * Sets up process-wide services at startup and keeps the IM connection alive. onCreate initializes
 * the app's singletons and the image loader with the application context, registers a receiver for
 * screen on/off broadcasts, enables WebView debugging on debuggable builds, and starts
 * LiveService. IM state flows through imServiceListener. Each connect callback caches the
 * IMService and re-logs in when the app user is logged in but the IM login status is not LOGIN_OK.
 * Each screen-on event repeats that check, or connects first when the connector holds no service.
 */
package com.taldatix.app;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.pm.ApplicationInfo;
import android.os.Build;
import android.os.IBinder;
import android.webkit.WebView;

import cn.sharesdk.framework.ShareSDK;

import com.taldatix.app.tools.AccountManager;
import com.taldatix.app.tools.AppInitializer;
import com.taldatix.app.tools.BadgeManager;
import com.taldatix.app.tools.ContextHolder;
import com.taldatix.app.tools.JsonDataLoader;
import com.taldatix.app.tools.LiveDataManager;
import com.taldatix.app.tools.LoginManager;
import com.taldatix.app.tools.RequestManager;
import com.mogujie.tt.app.IMApplication;
import com.mogujie.tt.imservice.event.LoginEvent;
import com.mogujie.tt.imservice.service.IMService;
import com.mogujie.tt.imservice.support.IMServiceConnector;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.utils.StorageUtils;

public class TaldatixApplication extends IMApplication implements ServiceConnection {

    /**
     * Cached from imServiceListener on each connect callback and stays null until the first one.
     */
    private IMService imService;
    private LiveService liveService;
    /**
     * Only screen-on leads to work, retrying the IM connection or login. Screen-off is received
     * but does nothing.
     */
    private BroadcastReceiver screenReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            if (Intent.ACTION_SCREEN_ON.equals(action)) {
                //亮屏
                reconnectIMService();
            } else if (Intent.ACTION_SCREEN_OFF.equals(action)) {
                //黑屏
            }

        }
    };

    /**
     * Uses startService rather than bindService, so this call alone does not trigger this class's
     * onServiceConnected.
     */
    private void startLiveService(){
        Intent service = new Intent(this,LiveService.class);
        startService(service);
    }

    public static void initImageLoader(Context context) {
        // This configuration tuning is custom. You can tune every option, you may tune some of them,
        // or you can create default configuration by
        //  ImageLoaderConfiguration.createDefault(this);
        ImageLoaderConfiguration.Builder config = new ImageLoaderConfiguration.Builder(context);
        // Loader threads run at NORM_PRIORITY - 2, which is 3, below normal priority.
        config.threadPriority(Thread.NORM_PRIORITY - 2);
        config.denyCacheImageMultipleSizesInMemory();
        // Images are cached on disk in a subdirectory of the app's own cache directory, named by
        // MD5 hashes of their URIs.
        config.diskCache(new UnlimitedDiskCache(StorageUtils.getOwnCacheDirectory(context, "examplesite/Cache")));
        config.diskCacheFileNameGenerator(new Md5FileNameGenerator());
        // 50 * 1024 * 1024 = 52,428,800 bytes.
        config.diskCacheSize(50 * 1024 * 1024); // 50 Mb
        // LIFO makes the most recently requested image load first.
        config.tasksProcessingOrder(QueueProcessingType.LIFO);
        // Initialize ImageLoader with configuration.
        config.build();
        ImageLoader.getInstance().init(config.build());
    }

    private void reconnectIMService(){
        // When imServiceListener.getIMService() gives null, imServiceListener.connect(this) is
        // called. Otherwise a logged-in user whose IM state is not LOGIN_OK triggers
        // imService.getLoginManager().relogin().
        if(imServiceListener.getIMService()==null){
            imServiceListener.connect(this);
        }else{
            // imService can still be null here if the connector holds a service but
            // onIMServiceConnected has not run yet. In that case nothing is done.
            if(imService!=null){
                if(LoginManager.getInstance().isLoggedIn()&&imService.getLoginManager().getLoginStatus()!= LoginEvent.LOGIN_OK){
                    imService.getLoginManager().relogin();
                }
            }
        }
    }

    private IMServiceConnector imServiceListener = new IMServiceConnector(){
        @Override
        public void onIMServiceConnected() {
            AppLog.d("contactUI#onIMServiceConnected");
            // The field is refreshed from the listener on each onIMServiceConnected() callback.
            imService = imServiceListener.getIMService();
            if(imService == null){
                AppLog.e("ContactFragment#onIMServiceConnected# imservice is null!!");
            }else{
                if(LoginManager.getInstance().isLoggedIn()&&imService.getLoginManager().getLoginStatus()!= LoginEvent.LOGIN_OK){
                    imService.getLoginManager().relogin();
                }
            }
        }

        @Override
        public void onServiceDisconnected() {

        }
    };


    @Override
    public void onCreate() {
        super.onCreate();
        // The singletons are initialized before the screen receiver is registered, because a
        // screen-on event calls into LoginManager through reconnectIMService.
        AppInitializer.init();
        ShareSDK.initSDK(getApplicationContext());

        RequestManager.getInstance().init(getApplicationContext());
        BadgeManager.getInstance().init(getApplicationContext());
        LoginManager.getInstance().init(getApplicationContext());
        AccountManager.getInstance().init(getApplicationContext());
        ContextHolder.getInstance().init(getApplicationContext());
        LiveDataManager.getInstance().init(getApplicationContext());
        initImageLoader(getApplicationContext());


        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_SCREEN_ON);
        intentFilter.addAction(Intent.ACTION_SCREEN_OFF);
        // Registered at runtime because screen on/off broadcasts reach only receivers registered
        // in code.
        registerReceiver(screenReceiver, intentFilter);

        // BaseContextHolder receives the base context, while the other holders receive the
        // application context.
        com.taldatix.app.tools.BaseContextHolder.getInstance().init(getBaseContext());
        JsonDataLoader.getInstance().init(getApplicationContext());

        // Remote WebView debugging is turned on only on API 19 or newer, where the method exists,
        // and only when the debuggable flag bit is set.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT &&
                (this.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
            WebView.setWebContentsDebuggingEnabled(true);
        }
        startLiveService();
    }


    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        // The instanceof check ignores binders from any other service bound with this connection.
        if(service instanceof LiveService.LiveServiceBinder){
            liveService = ((LiveService.LiveServiceBinder)service).getService();
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {

    }

    @Override
    public void onTerminate() {
        // 程序终止的时候执行
        RequestManager.getInstance().release();
        super.onTerminate();
    }
}
