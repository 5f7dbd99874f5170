/*
 * Singleton helper that reads device, display and process state from Android system services, and
 * opens external map apps for routing. Most members read the Context stored by init, so init must
 * be called on the shared instance first. Otherwise the `!!` on mContext throws, while androidId
 * returns an empty string and checkAppsIsInstall returns false. getVirtualBarHeight measures the
 * gap between the real and the usable display height. It then uses isMIUI, isFullScreen or
 * hasDeviceNavigationBar to decide whether to report that gap. Each map launcher checks
 * installation through checkAppsIsInstall before starting a VIEW intent with a scheme URI, and
 * shows a toast otherwise.
 */
package com.taldatix.app.utils

import android.app.Activity
import android.app.ActivityManager
import android.content.Context
import android.content.Intent
import android.content.pm.PackageInfo
import android.graphics.Point
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.provider.Settings
import android.text.TextUtils
import android.util.DisplayMetrics
import android.util.Log
import android.util.TypedValue
import android.view.KeyCharacterMap
import android.view.KeyEvent
import android.view.ViewConfiguration
import android.view.WindowManager
import com.taldatix.app.R
import com.taldatix.app.config.StringConfig
import com.taldatix.app.helper.AppHelper
import com.taldatix.app.utils.toast.ToastUtils
import java.util.Locale
import kotlin.LazyThreadSafetyMode

/**
 * 获取设备信息的相关工具方法.
 */
class DeviceUtils private constructor() {
    /**
     * Set only by init and read with `!!` by most members; the singleton keeps whatever Context it
     * is given for as long as the process lives.
     */
    private var mContext: Context? = null

    companion object {
        /**
         * Renames the property getter to lazyInstance on the JVM so it does not clash with the
         * explicit getInstance() below; the instance is built once, under a lock, on first access.
         */
        @get:JvmName("lazyInstance")
        val instance: DeviceUtils by lazy(mode = LazyThreadSafetyMode.SYNCHRONIZED) {
            DeviceUtils()
        }

        /**
         * Exposes the same lazy singleton to Java callers as a static getInstance().
         */
        @JvmStatic
        fun getInstance() = instance
    }

    /**
     * 初始化context.
     */
    fun init(context: Context) {
        // A later call replaces the stored Context; nothing ever clears it.
        this.mContext = context
    }

    /**
     * 是否有sd卡.
     *
     * @return `true` 是 `false` 否
     */
    fun isExitsSdcard(): Boolean {
        // Only the MEDIA_MOUNTED state counts; read-only mounts and every other state return
        // false.
        return Environment.getExternalStorageState() == Environment.MEDIA_MOUNTED
    }


    /**
     * 反射获取系统statusbar高度，SystemUI
     */
    fun getStatusBarHeight(activity: Activity): Int {
        // Reads the resource id from the internal dimen class by reflection, then resolves it to
        // pixels through the activity's resources; any failure in lookup, instantiation or parsing
        // is caught, and the name-based lookup in getStatusBarHeight2 is used instead.
        try {
            val c = Class.forName("com.android.internal.R\$dimen")
            val obj = c.newInstance()
            val field = c.getField("status_bar_height")
            // The field value is the integer resource id, converted through its string form.
            val x = (field.get(obj).toString()).toInt()
            return activity.resources.getDimensionPixelSize(x)
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
        return getStatusBarHeight2(activity)
    }

    /**
     * 获取系统statusbar高度，SystemUI
     */
    fun getStatusBarHeight2(context: Context): Int {
        var statusBarHeight: Int
        // getIdentifier returns 0 when no resource of that name exists, which yields a height of 0
        // here.
        val resourceId = context.resources.getIdentifier("status_bar_height", "dimen", "android")
        statusBarHeight = if (resourceId > 0) {
            context.resources.getDimensionPixelSize(resourceId)
        } else 0

        return statusBarHeight
    }


    /**
     * 获取虚拟功能键高度
     */
    fun getVirtualBarHeight(context: Context?): Int {
        // A null context is reported as having no bar.
        if (context == null) {
            return 0
        }
        var vh = 0
        val windowManager = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        val display = windowManager.defaultDisplay
        val dm = DisplayMetrics()
        try {
            // getRealMetrics is invoked reflectively and fills dm with the full panel size
            // including system bars; if it fails, vh stays 0.
            @SuppressWarnings("rawtypes") val c = Class.forName("android.view.Display")
            val method = c.getMethod("getRealMetrics", DisplayMetrics::class.java)
            method.invoke(display, dm)
            // Real height minus usable height: a real height of 2340 px and a usable height of
            // 2214 px give 126 px.
            vh = dm.heightPixels - display.height
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // For manufacturers matched by isMIUI, the gap is reported only while the
        // force_fsg_nav_bar setting is 0. On all other devices it is reported only when
        // hasDeviceNavigationBar returns true, which requires context to be an Activity.
        if (isMIUI()) {

            return if (!isFullScreen(context)) {
                vh
            } else {
                0
            }
        } else if (hasDeviceNavigationBar(context)) {
            return vh
        } else {
            return 0
        }

    }

    /**
     * 判断虚拟功能键是否存在
     *
     * @param context 传入的activity env
     */
    fun hasDeviceNavigationBar(context: Context): Boolean {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            // Precondition: context must be an Activity; any other Context makes this cast throw
            // ClassCastException, on both branches.
            val display = (context as Activity).windowManager.defaultDisplay

            val realDisplayMetrics = Point()
            val displayMetrics = Point()
            display.getSize(displayMetrics)
            display.getRealSize(realDisplayMetrics)

            // getSize excludes system decorations and getRealSize does not, so differing heights
            // are taken as an on-screen bar.
            if (realDisplayMetrics.y != displayMetrics.y) {
                return true
            } else {
                return false
            }

        } else {
            // 菜单键
            val hasMenuKey = ViewConfiguration.get(context as Activity).hasPermanentMenuKey()
            // 返回键
            val hasBackKey = KeyCharacterMap.deviceHasKey(KeyEvent.KEYCODE_BACK)
            // Below API 17, a device with neither a permanent menu key nor a hardware back key is
            // assumed to draw on-screen keys.
            return if (!hasMenuKey && !hasBackKey) {
                true
            } else {
                false
            }
        }
    }


    /**
     * (全面屏适配)判断是否开启了全面屏
     */
    fun isFullScreen(context: Context): Boolean {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
            return false
        }
        val resolver = context.contentResolver
        // A missing setting defaults to 0; any non-zero value returns true, and below API 17 the
        // result is always false.
        val value = Settings.Global.getInt(resolver, "force_fsg_nav_bar", 0)
        return value != 0
    }

    /**
     * 是否miui系统
     *
     * @return 是否是miui系统
     */
    fun isMIUI(): Boolean {
        val device = Build.MANUFACTURER
        // Compares only Build.MANUFACTURER, case-insensitively, with a fixed literal.
        return "xiaomi".equals(device, ignoreCase = true)
    }

    /**
     * 根据手机的分辨率从 dip 的单位 转成为 px(像素)
     */
    fun dip2px(context: Context, dpValue: Float): Int {
        val scale = context.resources.displayMetrics.density
        // Rounds to the nearest integer by adding 0.5 before truncating: 10 dp at density 2.75
        // gives 27.5 + 0.5 = 28.
        return (dpValue * scale + 0.5f).toInt()
    }

    /**
     * dp、sp 转换为 px
     */
    fun dipToPX(dip: Float): Int {
        // applyDimension multiplies by density and toInt truncates, so 10 dp at density 2.75 gives
        // 27, one less than dip2px returns for the same input.
        val size = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dip,
                mContext!!.resources.displayMetrics)
        return size.toInt()
    }

    fun spToPX(spValue: Float): Float {
        // Returns the scaled value plus 0.5 without truncating: 14 sp at scaledDensity 3.0 gives
        // 42.5.
        val fontScale = mContext!!.resources.displayMetrics.scaledDensity
        return spValue * fontScale + 0.5f
    }

    /**
     * 获取屏幕的宽度px
     */
    val screenWidth: Int get() {
        // getMetrics reports the app-usable area, not the real panel size that getRealMetrics
        // gives.
        val wm = mContext!!.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        val outMetrics = DisplayMetrics()
        wm.defaultDisplay.getMetrics(outMetrics)
        return outMetrics.widthPixels
    }

    /**
     * Each read builds a new DisplayMetrics, so changes a caller makes to it are not seen
     * elsewhere.
     */
    val displayMetrics: DisplayMetrics
        get() {
            val wm = mContext!!.getSystemService(Context.WINDOW_SERVICE) as WindowManager
            val outMetrics = DisplayMetrics()
            wm.defaultDisplay.getMetrics(outMetrics)
            return outMetrics
        }

    /**
     * 获取屏幕的高度px
     */
    fun getScreenHeight(): Int {
        // This usable height is smaller than the real panel height by the gap that
        // getVirtualBarHeight measures.
        val wm = mContext!!.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        val outMetrics = DisplayMetrics()
        wm.defaultDisplay.getMetrics(outMetrics)
        return outMetrics.heightPixels
    }


    /**
     * 判断应用是否在后台.
     *
     * @return `true` 是 `false` 否
     */
    fun isAppOnBackground(): Boolean {
        val am = mContext!!.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        // Only the single most recent task is requested; an empty list reports the app as not in
        // the background.
        val tasks = am.getRunningTasks(1)
        if (!tasks.isEmpty()) {
            val topActivity = tasks[0].topActivity
            // True when the top activity of that task belongs to another package.
            return topActivity!!.packageName != mContext!!.packageName
        }
        return false
    }

    /**
     * 判断应用是否在前台
     */
    fun isForeground(): Boolean {
        // Both the top-task check and the foreground-process check must pass; if either fails, the
        // result is false.
        val runningTask = getRunningTask(mContext!!, mContext!!.packageName)
        val runningAppProcesses = getRunningAppProcesses(mContext!!, mContext!!.packageName)
        return runningTask && runningAppProcesses
    }

    /**
     * 栈顶的Task是否为当前APP的任务栈
     */
    fun getRunningTask(context: Context?, packageName: String): Boolean {
        try {
            val mActivityManager = context!!.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
            val mList = mActivityManager.getRunningTasks(1)
            // An empty packageName leaves isForeground false; any exception, including a null
            // topActivity hitting `!!`, is caught and yields false.
            if (mList != null && mList.size > 0) {
                val mTopActivity = mList[0].topActivity
                var isForeground = false
                if (!TextUtils.isEmpty(packageName)) {
                    isForeground = packageName == mTopActivity!!.packageName
                }
                return isForeground
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return false
    }

    /**
     * APP进程是否在前台
     */
    fun getRunningAppProcesses(context: Context?, packageName: String): Boolean {
        val mActivityManager = context!!.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        // A null process list returns false.
        val mProcesses = mActivityManager.runningAppProcesses ?: return false
        for (appProcess in mProcesses) {
            // Matches by process name, so only a process named exactly after the package counts,
            // and a process with a suffix such as `:remote` does not.
            if (appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND && appProcess.processName == packageName) {
                return true
            }
        }
        return false
    }

    /**
     * 判断服务是否开启.
     *
     * @param serviceName 服务名称
     * @return `true` 是 `false` 否
     */
    fun isServiceRunning(context: Context, serviceName: String): Boolean {
        val am = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        // At most 30 running services are inspected; serviceName must be the fully qualified class
        // name, since it is compared with ComponentName.className.
        val runningService = am.getRunningServices(30)
        if (runningService == null || runningService.size <= 0) {
            return false
        }
        for (aRunningService in runningService) {
            if (aRunningService.service.className == serviceName) {
                return true
            }
        }
        return false
    }

    /**
     * ANDROID_ID 设备第一次启动时，系统会随机生成一个64位的数字，并把这个数字以16进制字符串的形式保存下来，
     * 这个16进制的字符串就是ANDROID_ID，当设备被wipe后该值会被重置。 是手机除IMEI之外的另一个唯一识别码。
     *
     * @return string
     */
    val androidId: String get() {
        // Before init, the empty string below is returned.
        if (mContext != null) {
            return Settings.Secure.getString(mContext!!.contentResolver,
                    Settings.Secure.ANDROID_ID)
        }
        return ""
    }


    /**
     * 获取当前系统语言
     *
     * @return 当前系统语言。
     */
    fun getSystemLanguage(): String {
        return Locale.getDefault().language
    }

    /**
     * 获取系统版本号
     *
     * @return 系统版本号
     */
    fun getSystemVersion(): String {
        return Build.VERSION.RELEASE
    }

    /**
     * 获取手机型号
     *
     * @return 手机型号
     */
    fun getSystemModel(): String {
        return Build.MODEL
    }

    /**
     * 获取手机品牌
     *
     * @return 手机品牌
     */
    fun getDeviceBrand(): String {
        return Build.BRAND
    }

    /**
     * 获取用户User-Agent
     *
     * @return ua
     */
    val userAgent: String get() {
        // A fixed prefix is followed by slash-separated parts, with brand and model joined without
        // a separator: version 1.2.0, brand Acme, model X1 and release 12 give …/1.2.0/AcmeX1/12.
        val versionName = AppHelper.instance.versionName
        val systemModel = getSystemModel()
        val systemVersion = getSystemVersion()
        val deviceBrand = getDeviceBrand()
        return "hai tou wang/Android/$versionName/$deviceBrand$systemModel/$systemVersion"
    }


    fun checkAppsIsInstall(packagename: String): Boolean {
        Log.i("checkAppsIsInstall", packagename)
        // The lookup runs inside the try, so both a missing package (NameNotFoundException) and an
        // uninitialised mContext are caught and reported as not installed.
        var packageInfo: PackageInfo? = null

        var flag: Boolean
        try {
            packageInfo = mContext!!.packageManager.getPackageInfo(packagename, 0)
        } catch (e: Exception) {
            e.printStackTrace()
        }

        // The package counts as installed exactly when getPackageInfo returned a result.
        if (packageInfo == null) {
            flag = false
        } else {
            flag = true
        }
        return flag
    }


    /**
     * 打开百度地图，坐标系：bd09ll
     */
    fun openBaiduMap(
            context: Context,
            dlat: Double,
            dlon: Double,
            dname: String
    ) {
        val packagename = StringConfig.BAIDU_MAP_PAGE
        // The app is opened only after its package is confirmed installed; otherwise a toast is
        // shown and no intent is sent.
        if (checkAppsIsInstall(packagename)) {
            val intent = Intent()
            intent.action = Intent.ACTION_VIEW
            // Latitude comes before longitude, with coord_type bd09ll, so callers must pass
            // coordinates in that system.
            val uri = Uri.parse("baidumap://map/direction?origin=我的位置" +
                    "&destination=name:" + dname + "|latlng:" + dlat + "," + dlon + "" + "&coord_type=bd09ll&mode=driving&sy=0&src=andr.companyName.appName")
            intent.data = uri
            // No FLAG_ACTIVITY_NEW_TASK is added, so context is expected to be an Activity, here
            // and in the two launchers below.
            context.startActivity(intent)
        } else {
            ToastUtils.showToast( "未安装百度地图")
        }
    }

    /**
     * 打开高德地图
     * 数据类型为 double
     */
    fun openGaoDeMap(
            context: Context,
            dlat: Double,
            dlon: Double,
            dname: String
    ) {
        val packagename = StringConfig.GAODE_MAP_PAGE
        if (checkAppsIsInstall(packagename)) {
            val intent = Intent(Intent.ACTION_VIEW)
            // setPackage limits resolution to the configured package, so no other handler of the
            // scheme can receive the intent.
            intent.setPackage(StringConfig.GAODE_MAP_PAGE)
            intent.addCategory("android.intent.category.DEFAULT")
            val uri = Uri.parse("androidamap://route?sourceApplication=" + R.string.app_name +
                    "&sname=我的位置&dlat=" + dlat +
                    "&dlon=" + dlon +
                    "&dname=" + dname +
                    "&dev=1&t=0")
            intent.data = uri
            context.startActivity(intent)
        } else {
            ToastUtils.showToast( "未安装高德地图")
        }
    }


    /**
     * 打开腾讯地图，坐标系：gcj02
     */
    fun openTencent(
            context: Context,
            dlat: Double,
            dlon: Double,
            dname: String
    ) {
        val packagename = StringConfig.TENCENT_MAP_PAGE
        if (checkAppsIsInstall(packagename)) {
            val intent = Intent()
            intent.action = Intent.ACTION_VIEW
            // tocoord takes latitude then longitude, comma-separated; as in openBaiduMap, no
            // package is set on the intent.
            val uri = Uri.parse("qqmap://map/routeplan?type=drive" +
                    "&from=" + "我的位置" + "&to=" + dname + "&tocoord=" + dlat + "," + dlon)
            intent.data = uri
            context.startActivity(intent)
        } else {
            ToastUtils.showToast( "未安装腾讯地图")
        }
    }


}
