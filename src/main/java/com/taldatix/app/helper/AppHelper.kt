/*
 * Provides a process-wide helper that reports the app's version name once a Context has been
 * given, and builds a request signature. signApi hashes the URL, Base64-encodes part of the digest
 * and puts a Base64 timestamp from getTimeStamp in front of it. getTimeStamp builds its bytes by
 * passing them through stringToHexString and then hexStrToByteArray.
 */
package com.taldatix.app.helper

import android.content.Context
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.util.Base64
import com.taldatix.app.utils.Utils
import java.io.UnsupportedEncodingException
import java.net.URLEncoder
import java.util.Locale

class AppHelper private constructor() {
    private var mContext: Context? = null

    companion object {
        @get:JvmName("lazyInstance")
        val instance by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { AppHelper() }

        @JvmStatic
        fun getInstance() = instance
    }

    /**
     * Must run before versionName, which dereferences this Context with !! and throws if it was
     * never set.
     */
    fun init(context: Context) {
        mContext = context
    }

    /**
     * Stays null when the package manager cannot find this app's own package.
     */
    val versionName: String? get() {
        val packageManager = mContext!!.packageManager
        val packInfo: PackageInfo
        var version: String? = null
        try {
            packInfo = packageManager.getPackageInfo(mContext!!.packageName, 0)
            version = packInfo.versionName
        } catch (e: PackageManager.NameNotFoundException) {
        }
        return version
    }

    /**
     * Reads two hex digits per byte, e.g. "0aff" gives [10, -1]. An odd trailing digit is ignored,
     * and non-hex text throws NumberFormatException.
     */
    fun hexStrToByteArray(str: String?): ByteArray? {
        if (str == null) {
            return null
        }
        if (str.isEmpty()) {
            return ByteArray(0)
        }
        val byteArray = ByteArray(str.length / 2)
        for (i in byteArray.indices) {
            val subStr = str.substring(2 * i, 2 * i + 2)
            byteArray[i] = Integer.parseInt(subStr, 16).toByte()
        }
        return byteArray
    }

    /**
     * Keeps the low 24 bits of epoch seconds as three big-endian bytes. For example, 131844 =
     * 2·65536 + 3·256 + 4 gives bytes 2, 3, 4 and the Base64 string "AgME". Three bytes always
     * encode to four characters.
     */
    fun getTimeStamp(): String {
        val currentTimeMillis = System.currentTimeMillis() / 1000
        var b = (currentTimeMillis % 256).toInt()
        var b1 = (currentTimeMillis / 256 % 256).toInt()
        var b2 = (currentTimeMillis / 65536 % 256).toInt()
        var timeStamp = b2.toChar().toString() + b1.toChar() + b.toChar()
        return Base64.encodeToString(hexStrToByteArray(stringToHexString(timeStamp)), Base64.NO_PADDING or Base64.NO_WRAP)
    }

    /**
     * For the chars built by getTimeStamp (codes 0..255), each padded pair is exactly two hex
     * digits.
     */
    fun stringToHexString(strPart: String): String {
        var hexString = ""
        for (i in strPart.indices) {
            val ch = strPart[i].toInt()
            val strHex = Integer.toHexString(ch).padStart(2, '0')
            hexString += strHex
        }
        return hexString
    }

    fun signApi(url: String): String {
        val md5Url = Utils.MD5("ht$url")
        // The first 18 hex digits are 9 bytes, which Base64 turns into 12 characters. Together
        // with the timestamp, the token is 16 characters before URL encoding, which turns '+' and
        // '/' into escapes.
        val md5Code = md5Url?.substring(0, 18)?.lowercase(Locale.ROOT)
        val md5Base64 = Base64.encodeToString(hexStrToByteArray(md5Code), Base64.NO_PADDING or Base64.NO_WRAP)
        return try {
            return URLEncoder.encode(getTimeStamp() + md5Base64, "utf-8")
        } catch (e: UnsupportedEncodingException) {
            e.printStackTrace()
            ""
        }
    }

}
