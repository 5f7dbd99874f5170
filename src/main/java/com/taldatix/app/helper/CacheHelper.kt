/*
 * Measures and clears the app's internal cache directory, and the external one when external
 * storage is mounted. init must supply a Context first, because getTotalCacheSize and
 * clearAllCache dereference it with !!. getTotalCacheSize sums file lengths recursively through
 * getFolderSize and formats the total with getFormatSize. clearAllCache removes both trees through
 * deleteDir.
 */
package com.taldatix.app.helper

import android.content.Context
import android.os.Environment
import java.io.File
import java.math.BigDecimal

/**
 * 缓存
 */
class CacheHelper {

    private var mContext: Context? = null

    companion object {
        @get:JvmName("lazyInstance")
        val instance by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { CacheHelper() }

        @JvmStatic
        fun getInstance() = instance
    }

    fun init(context: Context) {
        mContext = context
    }


    /**
     * 获取应用程序缓存文件夹里的文件总大小
     *
     * @return 缓存大小（转换为文件大小单位的字符串）
     */
    @Throws(Exception::class)
    fun getTotalCacheSize(): String {
        var cacheSize = getFolderSize(mContext!!.cacheDir)
        if (Environment.getExternalStorageState() == Environment.MEDIA_MOUNTED) {
            cacheSize += getFolderSize(mContext!!.externalCacheDir)
        }
        return getFormatSize(cacheSize.toDouble())
    }

    /**
     * 清除应用程序下的缓存文件
     */
    fun clearAllCache() {
        deleteDir(mContext!!.cacheDir)
        if (Environment.getExternalStorageState() == Environment.MEDIA_MOUNTED) {
            deleteDir(mContext!!.externalCacheDir)
        }
    }

    /**
     * Deletes depth-first, so each directory is empty before its own delete is attempted. The
     * first failed child stops the walk and returns false, and the cache directory itself is
     * removed as well.
     */
    private fun deleteDir(dir: File?): Boolean {
        if (dir != null && dir.isDirectory) {
            val children = dir.list()
            for (i in children.indices) {
                val success = deleteDir(File(dir, children[i]))
                if (!success) {
                    return false
                }
            }
        }
        return dir!!.delete()
    }

    /**
     * 获取文件夹大小
     * Context.getExternalFilesDir() --> SDCard/Android/data/你的应用的包名/files/
     * 目录，一般放一些长时间保存的数据
     * Context.getExternalCacheDir() --> SDCard/Android/data/你的应用包名/cache/目录，一般存放临时缓存数据
     */
    @Throws(Exception::class)
    fun getFolderSize(file: File?): Long {
        // Any exception, including a null or unlistable folder, is caught, and the sum gathered so
        // far is returned (0 at worst).
        var size: Long = 0
        try {
            val fileList = file!!.listFiles()
            for (aFileList in fileList) {
                // 如果下面还有文件
                size = if (aFileList.isDirectory) {
                    size + getFolderSize(aFileList)
                } else {
                    size + aFileList.length()
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return size
    }

    /**
     * 格式化单位
     */
    fun getFormatSize(size: Double): String {
        // Sizes under 1024 bytes yield "0K". Otherwise the first unit whose value is under 1024 is
        // used. For example, 1536 bytes is 1.5 kilobytes, shown as "1.50KB" after half-up rounding
        // to two places.
        val kiloByte = size / 1024
        if (kiloByte < 1) {
            return "0K"
        }

        val megaByte = kiloByte / 1024
        if (megaByte < 1) {
            // Building the BigDecimal from the double's string keeps the shown decimal, e.g. 1.5,
            // instead of its exact binary expansion.
            val result1 = BigDecimal(kiloByte.toString())
            return result1.setScale(2, BigDecimal.ROUND_HALF_UP)
                .toPlainString() + "KB"
        }

        val gigaByte = megaByte / 1024
        if (gigaByte < 1) {
            val result2 = BigDecimal(megaByte.toString())
            return result2.setScale(2, BigDecimal.ROUND_HALF_UP)
                .toPlainString() + "MB"
        }

        // Sizes of 1024 GB or more fall through to terabytes, which is the largest unit.
        val teraBytes = gigaByte / 1024
        if (teraBytes < 1) {
            val result3 = BigDecimal(gigaByte.toString())
            return result3.setScale(2, BigDecimal.ROUND_HALF_UP)
                .toPlainString() + "GB"
        }
        val result4 = BigDecimal(teraBytes)
        return (result4.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString()
                + "TB")
    }

}
