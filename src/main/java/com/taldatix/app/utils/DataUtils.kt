/*
 * Converts server data for display: highlight markup becomes styled text, and company type labels
 * become icon resources.
 */
package com.taldatix.app.utils

import android.text.Html
import android.text.Spanned
import android.text.TextUtils
import com.taldatix.app.R

/**
 * 数据转换
 */
object DataUtils {
    /**
     * html 转义 字符串
     * 高亮文字用 <s></s> 包裹
     * 这里转成 font 标签包裹 再转 html高亮文本
     */
    fun buildTitleSpanned(content: String): Spanned {
        // Each <s>…</s> pair is turned into an orange font tag before Html.fromHtml, so
        // "a<s>b</s>" shows b highlighted. Empty input yields an empty Spanned.
        return Html.fromHtml(if (!TextUtils.isEmpty(content)) content.replace("<s>", "<font color=\"#f76120\">").replace("</s>", "</font>") else "")
    }

    /**
     * 根据企业类型返回对应图标
     */
    fun getCompanyKindIcon(kind: String?) =
        when (kind) {
            "国企" -> {
                R.mipmap.icon_xz_guoqi
            }
            "外企" -> {
                R.mipmap.icon_xz_waiqi
            }
            "合资" -> {
                R.mipmap.icon_xz_hezi
            }
            "机关" -> {
                R.mipmap.icon_xz_jiguan
            }
            "事业" -> {
                R.mipmap.icon_xz_shiye
            }
            "央企" -> {
                R.mipmap.icon_xz_yangqi
            }
            "党政" -> {
                R.mipmap.icon_xz_danzheng
            }
            else -> {
                // Unknown or null kinds give null, so callers must handle a missing icon.
                null
            }
        }
}
