/*
 * Keeps one process-wide SPUtil that reads and writes key-value pairs in Android SharedPreferences
 * files, by default FILE_NAME_COMMON. init must receive a Context before any put, get or remove,
 * since every call goes through getSharedPreferences, which needs that Context. Each file name is
 * opened once and then reused from an in-memory map. Writes use apply, so they return before the
 * data reaches disk.
 */
package com.taldatix.app.utils

import android.content.Context
import android.content.SharedPreferences
import java.util.Objects

/**
 * Description:SharedPreferences 工具类
 *
 */
class SPUtil private constructor() {

    /**
     * Holds the file-name constants and the single lazily created instance.
     */
    companion object{

        /**
         * 普通配置文件
         */
        const val FILE_NAME_COMMON = "config"

        /**
         * 用户信息配置文件
         */
        const val FILE_NAME_USER = "user_config"

        /**
         * Renames the generated getter of the delegated property so it does not clash on the JVM
         * with the explicit getInstance() below.
         */
        @get:JvmName("lazyInstance")
        private val instance: SPUtil by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { SPUtil() }

        /**
         * Lets Java callers write SPUtil.getInstance() on the class itself.
         */
        @JvmStatic
        fun getInstance() : SPUtil{
            return instance
        }

    }

    /**
     * Stays null until init is called.
     */
    private var mContext: Context? = null
    /**
     * Cache of opened files keyed by configName; it has no locking of its own.
     */
    private var sharedPreferencesList: HashMap<String, SharedPreferences> = HashMap()

    /**
     * Throws NullPointerException with the given message if init has not set a Context; otherwise
     * the first request for a name opens that file in MODE_PRIVATE and caches it, and later
     * requests reuse the cached object.
     */
    private fun getSharedPreferences(configName: String): SharedPreferences {
        Objects.requireNonNull(mContext, "sharedPreferences is null!")
        if (!sharedPreferencesList.containsKey(configName) || sharedPreferencesList[configName] == null) {
            val sharedPreferences = mContext!!.getSharedPreferences(configName, Context.MODE_PRIVATE)
            sharedPreferencesList[configName] = sharedPreferences
        }
        // Non-null here because a missing entry was stored just above.
        return sharedPreferencesList[configName]!!
    }

    /**
     * 使用之前，务必调用 init 方法初始化
     */
    fun init(context: Context?) {
        // The context is stored as given; passing null makes every later call fail in
        // getSharedPreferences.
        this.mContext = context
    }

    fun putBoolean(key: String?, value: Boolean, configName: String = FILE_NAME_COMMON) {
        val sp = getSharedPreferences(configName)
        // apply updates the in-memory values at once and writes to disk in the background without
        // reporting failure.
        sp.edit().putBoolean(key, value).apply()
    }

    fun getBoolean(key: String?,
                   value: Boolean = false,
                   configName: String = FILE_NAME_COMMON): Boolean {
        val sp = getSharedPreferences(configName)
        // Returns value when the key is absent from the chosen file.
        return sp.getBoolean(key, value)
    }

    fun putString(key: String?, value: String?, configName: String = FILE_NAME_COMMON) {
        val sp = getSharedPreferences(configName)
        sp.edit().putString(key, value).apply()
    }

    fun getString(key: String?,
                  defValue: String? = null,
                  configName: String = FILE_NAME_COMMON): String? {
        val sp = getSharedPreferences(configName)
        // Without an explicit default, a missing key yields null.
        return sp.getString(key, defValue)
    }

    fun putInt(key: String?, value: Int, configName: String = FILE_NAME_COMMON) {
        val sp = getSharedPreferences(configName)
        sp.edit().putInt(key, value).apply()
    }

    fun getInt(key: String?,
               defValue: Int = 0,
               configName: String = FILE_NAME_COMMON): Int {
        val sp = getSharedPreferences(configName)
        return sp.getInt(key, defValue)
    }

    fun putLong(key: String?, value: Long, configName: String = FILE_NAME_COMMON) {
        val sp = getSharedPreferences(configName)
        sp.edit().putLong(key, value).apply()
    }

    fun getLong(key: String?,
                defValue: Long = 0,
                configName: String = FILE_NAME_COMMON): Long {
        val sp = getSharedPreferences(configName)
        return sp.getLong(key, defValue)
    }

    fun remove(key: String?, configName: String = FILE_NAME_COMMON) {
        val sp = getSharedPreferences(configName)
        // Removing a key that does not exist leaves the file unchanged.
        sp.edit().remove(key).apply()
    }

}
