/*
 * Sets up process-wide state for the app. onCreate stores this instance in the top-level
 * appContext, creates the app-scoped ViewModelStore, and initializes utility singletons and
 * statistics pre-init; the heavier setup waits for initOther. initOther must run after onCreate
 * because it uses that store: it creates the shared AppViewModel, starts auto login and finishes
 * statistics setup. The Application also acts as the ViewModelStoreOwner, so callers of
 * getAppViewModelProvider share one store and get the same AppViewModel instance for that class.
 */
package com.taldatix.app

import android.app.Application
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner
import com.taldatix.app.helper.AppHelper
import com.taldatix.app.helper.CacheHelper
import com.taldatix.app.helper.JumpPermissionHelper
import com.taldatix.app.helper.UniAppHelper
import com.taldatix.app.manager.AssetsManager
import com.taldatix.app.manager.UserInfoManager
import com.taldatix.app.utils.DeviceUtils
import com.taldatix.app.utils.SPUtil
import com.taldatix.app.utils.WxLogin
import com.taldatix.app.utils.toast.ToastSystemStyle
import com.hjq.toast.ToastUtils
import com.daltato.statistics.CrashHelper
import com.daltato.statistics.StatisticsHelper
import com.daltato.utils.system.AppRuntimeUtils
import com.daltato.utils.system.asm.PhoneUtils
import io.dcloud.common.util.RuningAcitvityUtil
import io.dcloud.feature.sdk.DCSDKInitConfig
import io.dcloud.feature.sdk.DCUniMPSDK
import io.dcloud.feature.sdk.MenuActionSheetItem

class AppApplication : Application(), ViewModelStoreOwner {
    private var androidId: String? = null
    /**
     * Created in onCreate and tied to the Application, so ViewModels kept here outlive any single
     * Activity.
     */
    private lateinit var mAppViewModelStore: ViewModelStore
    private var mFactory: ViewModelProvider.Factory? = null
    /**
     * Assigned only in initOther, so reading it before that call throws
     * UninitializedPropertyAccessException.
     */
    lateinit var appViewModel: AppViewModel

    override fun onCreate() {
        super.onCreate()
        // Set before anything else so appContext is readable for the rest of startup.
        setApplicationContext(this)
        mAppViewModelStore = ViewModelStore()
        DeviceUtils.getInstance().init(this)
        SPUtil.getInstance().init(this)
        ToastUtils.init(this, ToastSystemStyle())
        AppHelper.getInstance().init(this)
        CacheHelper.getInstance().init(this)
        StatisticsHelper.preInit(this, "", "YOUR_UMENG_APP_KEY")
    }

    /**
     * This is only an in-memory copy: it is lost when the process dies, and getCacheAndroidId
     * returns null until this is called.
     */
    fun cacheAndroidId(id: String) {
        this.androidId = id
    }

    fun getCacheAndroidId(): String? {
        return androidId
    }

    /**
     * The SDK is set up before the view model, and initUM runs last, so it reads whatever user id
     * UserInfoManager holds once autoLogin has been called.
     */
    fun initOther() {
        initUniApp()
        appViewModel = getAppViewModelProvider().get(AppViewModel::class.java)
        appViewModel.init()
        val strAppName = RuningAcitvityUtil.getAppName(baseContext)
        // The three helpers below are skipped when the app name contains "unimp"; the view model,
        // autoLogin and statistics still run in both cases.
        if (!strAppName.contains("unimp")) {
            JumpPermissionHelper.getInstance().init(this)
            AssetsManager.getInstance().init(this)
            WxLogin.getInstance().init(this)
        }
        appViewModel.autoLogin()
        initUM()
    }

    private fun initUM() {
        // The user id goes to statistics only when one is already known; an empty id is skipped.
        if (UserInfoManager.INSTANCE.userId.isNotEmpty()) {
            StatisticsHelper.setUserId(UserInfoManager.INSTANCE.userId)
        }

        val isDebug = AppRuntimeUtils.isDebug()

        StatisticsHelper.setLogEnabled(true)
        // The build type passed is "debug" or "release" from AppRuntimeUtils.isDebug, and the
        // version name and code are read from the installed package.
        StatisticsHelper.init(
            this, "",
            PhoneUtils.getVersionName(this), PhoneUtils.getVersionCode(this).toString(),
            if (isDebug) "debug" else "release", "YOUR_UMENG_APP_KEY", ""
        )
        CrashHelper.init(this)
    }

    private fun initUniApp() {
        // Any exception from SDK setup is printed and swallowed, so initOther still creates the
        // view model and logs in even if this fails.
        try {
            UniAppHelper.getInstance().init(this)
            val menuActionSheetItemList: MutableList<MenuActionSheetItem> = ArrayList()
            val dcSdkInitConfig = DCSDKInitConfig.Builder()
                .setCapsule(false)
                .setMenuDefFontSize("16px")
                .setMenuDefFontColor("#ff00ff")
                .setMenuDefFontWeight("normal")
                .setEnableBackground(false)
                .setMenuActionSheetItems(menuActionSheetItemList)
                .build()
            DCUniMPSDK.getInstance().initialize(this, dcSdkInitConfig)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun getViewModelStore(): ViewModelStore {
        return mAppViewModelStore
    }

    fun getAppViewModelProvider(): ViewModelProvider {
        return ViewModelProvider(this, this.getAppFactory())
    }

    /**
     * Creates the AndroidViewModelFactory on first use and reuses it afterwards, which lets
     * ViewModels that take an Application be constructed.
     */
    private fun getAppFactory(): ViewModelProvider.Factory {
        if (null == this.mFactory) {
            this.mFactory = ViewModelProvider.AndroidViewModelFactory.getInstance(this)
        }
        return this.mFactory!!
    }
}

/**
 * 全局Application，onCreate中设置
 */
lateinit var appContext: AppApplication

/**
 * Called from AppApplication.onCreate; until then, reading appContext throws because the property
 * is lateinit.
 */
fun setApplicationContext(application: AppApplication) {
    appContext = application
}

/**
 * JvmName gives Java callers obtainAppContext, which avoids a clash with the getter getAppContext
 * generated for the top-level appContext property.
 */
@JvmName("obtainAppContext")
fun getAppContext() = appContext
