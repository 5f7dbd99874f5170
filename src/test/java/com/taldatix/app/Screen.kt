package com.taldatix.app

import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.io.File

/**
 * Test helpers: run the main looper while the app waits on the stand-in backend, print a view tree
 * (class, id, text, visibility) and save it as a PNG.
 */
object Screen {

    /** Runs the main looper until [done] holds or [timeoutMs] passes; returns whether it held. */
    fun waitUntil(timeoutMs: Long = 20000, done: () -> Boolean): Boolean {
        val end = System.currentTimeMillis() + timeoutMs
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            if (done()) return true
            Thread.sleep(20)
        }
        shadowOf(Looper.getMainLooper()).idle()
        return done()
    }

    /** The shown dialogs' views, newest last. */
    fun dialogViews(): List<View> = ShadowDialog.getShownDialogs().filter { it.isShowing }.map { it.window!!.decorView }

    fun tree(view: View, depth: Int = 0, out: StringBuilder = StringBuilder()): String {
        val id = if (view.id > 0) runCatching { "#" + view.resources.getResourceEntryName(view.id) }.getOrDefault("") else ""
        val text = (view as? TextView)?.text?.let { " \"" + it.toString().replace("\n", "\\n") + "\"" } ?: ""
        val visibility = when (view.visibility) { View.VISIBLE -> ""; View.INVISIBLE -> " (invisible)"; else -> " (gone)" }
        out.append("  ".repeat(depth)).append(view.javaClass.name).append(id).append(text).append(visibility).append('\n')
        if (view is ViewGroup && view.visibility != View.GONE) {
            for (i in 0 until view.childCount) tree(view.getChildAt(i), depth + 1, out)
        }
        return out.toString()
    }

    /** Every view below [view], depth first. */
    fun all(view: View): List<View> =
        listOf(view) + if (view is ViewGroup) (0 until view.childCount).flatMap { all(view.getChildAt(it)) } else emptyList()

    /** The first shown TextView with this text, in the dialogs first, then in [root]. */
    fun text(root: View, text: String): TextView? =
        (dialogViews().reversed() + root).flatMap { all(it) }.filterIsInstance<TextView>()
            .firstOrNull { it.isShown && it.text.toString() == text }

    fun savePng(view: View, file: File) {
        if (view.width == 0 || view.height == 0) return
        val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))
        file.parentFile?.mkdirs()
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
    }
}
