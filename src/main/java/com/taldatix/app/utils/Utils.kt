/*
 * Collects stateless helpers for hashing text, joining query parameters, opening links, running a
 * coroutine countdown, toggling the soft keyboard, requesting permissions, measuring views and
 * cleaning image paths and rich text. The object holds no fields, so calls share no state and can
 * come in any order. The keyboard and permission helpers go through Android system services or the
 * permission helper library. The string helpers turn a null input into an empty result instead of
 * throwing.
 */
package com.taldatix.app.utils

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.text.TextUtils
import android.view.View
import android.view.inputmethod.InputMethodManager
import com.android.permission.OnPermissionCallBack
import com.android.permission.RequestPermissionHelper
import com.taldatix.app.network.ApiConfig
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onCompletion
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.onStart
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException
import java.util.regex.Pattern

object Utils {

    fun MD5(content: String): String {
        try {
            val messageDigest = MessageDigest.getInstance("MD5") //创建加密对象
            val digest = messageDigest.digest(content.toByteArray()) //加密(返回加密后的字节数组)
            val stringBuffer = StringBuffer()
            for (b in digest) {
                // Masking with 0xFF turns a signed byte into 0..255; byte -1 becomes 255 and
                // prints as "ff".
                var hexString = Integer.toHexString(0xFF and b.toInt()) //作用：获得0xFF和字节b的最后八位
                // A byte below 16 gives one hex digit, so 0x0A prints "a" and is padded to "0a";
                // this keeps the result at 32 characters.
                if (hexString.length < 2)   //基本加密步骤是：取一个对象进行加密，再将加密后的字节数组转成十六进制的32位字符串
                    hexString = "0$hexString"
                stringBuffer.append(hexString)
            }
            return stringBuffer.toString()
        } catch (e: NoSuchAlgorithmException) {
            e.printStackTrace()
        }
        // Reached only if the MD5 algorithm is unavailable, and then the unhashed input is
        // returned.
        return content
    }


    /**
     * 拼接url参数
     * @param maps Map<String, String>?
     * @return String
     */
    fun buildUrlParameters(maps: Map<String, String>?): String {
        val stringBuilder = StringBuilder()
        // A null map gives "".
        return maps?.let {
            maps.keys.forEach { key ->
                stringBuilder.append("&$key=${maps[key]}")
            }
            // Every pair is written with a leading "&", so the first one is dropped: {a=1, b=2}
            // builds "&a=1&b=2" and returns "a=1&b=2". An empty map drops nothing and returns "".
            stringBuilder.toString().drop(1)
        } ?: ""
    }

    /**
     * 打开浏览器
     * @param context Context
     * @param url String
     */
    fun openUrl(context: Context, url: String) {
        if (TextUtils.isEmpty(url)) return
        url.let {
            val intent = Intent()
            intent.action = Intent.ACTION_VIEW
            intent.data = Uri.parse(url)
            context.startActivity(intent)
        }
    }

    /**
     * 倒计时
     * @param time 倒计时
     * @param scope 协程scope
     * @param interval 每次减去的时间 默认1s
     * @param onEach 每次减去的回调
     * @param onStart 开始的回调
     * @param onFinish 结束的回调
     */
    fun countdownTime(
        time: Int,
        scope: CoroutineScope,
        interval: Int = 1,
        onEach: ((Int) -> Unit)? = null,
        onStart: (() -> Unit)? = null,
        onFinish: (() -> Unit)? = null
    ): Job {
        return flow {
            // Interval must be positive, or step throws. Time 3 with interval 1 emits 3, 2, 1, 0;
            // time 5 with interval 2 emits 5, 3, 1. A negative time emits nothing and onFinish
            // runs at once.
            for (i in time downTo 0 step interval) {
                emit(i)
                // The pause also follows the last value, so onFinish comes one interval after 0 is
                // shown, about 4 seconds for time 3.
                delay((interval * 1000).toLong())
            }
        }
            .flowOn(Dispatchers.Default)
            .onStart { onStart?.invoke() }
            .onCompletion { onFinish?.invoke() }
            .onEach { onEach?.invoke(it) }
            .launchIn(scope)
    }

    /**
     * 唤起键盘
     * @param view 当前焦点view
     */
    fun showKeyboard(view: View) {
        // The view takes focus first, because the input method shows the keyboard for the focused
        // view.
        view.requestFocus()
        val imm = view.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.showSoftInput(view, 0)
    }

    /**
     * 隐藏键盘
     * @param view 当前焦点view
     * @param clearFocus 是否清除焦点
     */
    fun hideKeyboard(view: View, clearFocus: Boolean = false) {
        val imm = view.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(view.windowToken, 0)
        if (clearFocus) {
            view.clearFocus()
        }
    }

    /**
     * 检查权限
     * @param activity 不需要申请权限则不传
     * @param permissions 需要申请的权限
     * @param reason 申请权限的描述
     * @param call 权限回调
     */
    fun requestPermission(
        activity: Activity?,
        permissions: Array<String>?,
        reason: String = "",
        call: OnPermissionCallBack?
    ) {
        // With a null activity, null permissions or an empty array nothing is requested and the
        // callback is never invoked.
        activity?.let {
            permissions?.let {
                if (permissions.isNotEmpty()) {
                    RequestPermissionHelper.with(activity)
                        .needRepeatApplication()
                        .permission(*permissions)
                        .request(call, reason)
                }
            }
        }
    }

    /**
     * 获取view宽度
     * @param view 当前view
     */
    fun getViewWidth(view: View): Int {
        val w = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
        val h = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
        // UNSPECIFIED specs let the view report its wanted size without parent limits, so a view
        // not yet laid out still gives a width; the call replaces its measured size.
        view.measure(w, h)
        return view.measuredWidth
    }

    /**
     * 获取view高度
     * @param view 当前view
     */
    fun getViewHeight(view: View): Int {
        val w = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
        val h = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
        view.measure(w, h)
        return view.measuredHeight
    }

    /**
     * 图片地址转换，以//开头的地址补全协议头
     * @param path String
     * @return String
     */
    fun getFormatPath(path: String?): String {
        return path?.let {
            // "//host/a.png" gets ApiConfig.http put in front; any other path, including a
            // relative one, is returned as is; null gives "".
            if(it.startsWith("//")) {
                ApiConfig.http + it
            } else {
                it
            }
        } ?: ""
    }

    /**
     * 去除富文本中的b和font标签
     * @param input String
     * @return String
     */
    fun removeHtmlTag(input: String?): String {
        // Matches only bare <b>, </b>, <font> and </font>, in any case, so "<B>Hi</b>" becomes
        // "Hi", while "<font color=red>" stays.
        val strPattern = "<[\\/]b>|<b>|<font>|<\\/font>"
        val pattern = Pattern.compile(
            strPattern, Pattern.CASE_INSENSITIVE
        )
        return pattern.matcher(input ?: "").replaceAll("")
    }

    /**
     * 是否包含html的tag
     * @param input String
     * @return Boolean
     */
    fun isContainHtmlTag(input: String?): Boolean {
        // An opening <b> must be followed by a closing </b>; a lone "<b>" returns false.
        val strPattern = "(?is)<b[^>]*?>.*?<\\/b>"
        val pattern = Pattern.compile(strPattern)
        // find() looks for a <b...>...</b> span anywhere in the input; null has none. (?is) ignores
        // case and lets '.' cross line breaks.
        return pattern.matcher(input ?: "").find()
    }

}
