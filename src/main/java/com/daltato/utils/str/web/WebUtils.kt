/*
 * Rewrites HTML with Jsoup: one helper stretches every img to full width with auto height, and the
 * other sets a font size on every p. Each returns the serialized document, wrapped by Jsoup in
 * html, head and body tags, or returns the input unchanged when parsing fails, including null
 * input.
 */
package com.daltato.utils.str.web

import org.jsoup.Jsoup

class WebUtils {
    companion object {
        /**
         * 获取自适应宽度的图片
         */
        fun getAutoImgNewContent(html: String?): String? {
            var newContent = html
            try {
                val doc = Jsoup.parse(html!!)
                doc.getElementsByTag("img").forEach {
                    it.attr("width", "100%")
                        .attr("max-width", "100%")
                        .attr("height", "auto")
                        .attr("style", "width: 100%; height: auto")
                }
                newContent = doc.toString()
            } catch (e: Exception) {
            }
            return newContent
        }

        fun restTextSize(px: Float, html: String?) : String? {
            var newContent = html
            try {
                val doc = Jsoup.parse(html!!)
                doc.getElementsByTag("p").forEach {
                    // This replaces any existing style attribute on the paragraph.
                    it.attr("style", "font-size: ${px}px")
                }
                newContent = doc.toString()
            } catch (e: Exception) {
            }
            return newContent
        }
    }
}
