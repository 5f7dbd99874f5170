/*
 * Describes one item view type: its layout, which items it claims, and how it binds them.
 */
package com.taldatix.app.base.adapter

interface  ItemViewDelegate<T> {

    fun getItemViewLayoutId(): Int

    fun isForViewType(item: T, position: Int): Boolean

    fun convert(holder: ViewHolder, t: T, lastT: T?, position: Int, itemCounts: Int)
}
