package com.taldatix.app.utils

import android.content.ContentResolver
import android.content.Context
import android.net.Uri
import java.io.File

object FileUtil {

    /**
     * Uri对应的文件路径：file直接取路径，其它内容复制到缓存目录后返回其路径
     */
    fun getPath(context: Context, uri: Uri): String? {
        if (ContentResolver.SCHEME_FILE == uri.scheme) {
            return uri.path
        }
        return try {
            val file = File(context.cacheDir, uri.lastPathSegment?.substringAfterLast('/') ?: System.currentTimeMillis().toString())
            context.contentResolver.openInputStream(uri)?.use { input ->
                file.outputStream().use { input.copyTo(it) }
            } ?: return null
            file.absolutePath
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }
}
