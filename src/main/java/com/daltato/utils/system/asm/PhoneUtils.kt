/*
 * Reads the app's own version name and version code from the package manager's entry for its own
 * package.
 */
package com.daltato.utils.system.asm

import android.content.Context
import androidx.core.content.pm.PackageInfoCompat

object PhoneUtils {
    /**
     * A package without a version name gives an empty string instead of null.
     */
    @JvmStatic
    fun getVersionName(context: Context): String =
        context.packageManager.getPackageInfo(context.packageName, 0).versionName ?: ""

    @JvmStatic
    fun getVersionCode(context: Context): Long =
        PackageInfoCompat.getLongVersionCode(context.packageManager.getPackageInfo(context.packageName, 0))
}
