/*
 * Caches child lookups per id in a SparseArray, so findViewById runs once per id per holder. The
 * typed getters cast the cached View and throw ClassCastException if the id belongs to another
 * kind of view.
 */
package com.taldatix.app.base.adapter

import android.util.SparseArray
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView

/**
 * 通用ViewHolder，按id缓存子View
 */
class ViewHolder(val convertView: View) : RecyclerView.ViewHolder(convertView) {
    private val mViews = SparseArray<View>()

    fun getView(viewId: Int): View {
        return mViews[viewId] ?: convertView.findViewById<View>(viewId).also { mViews.put(viewId, it) }
    }

    fun getTextView(viewId: Int) = getView(viewId) as TextView

    fun getImageView(viewId: Int) = getView(viewId) as ImageView

    fun setText(viewId: Int, text: CharSequence?): ViewHolder {
        getTextView(viewId).text = text
        return this
    }
}
