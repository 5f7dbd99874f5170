/*
 * Builds a single-layout list adapter on top of MultiItemTypeAdapter by registering one delegate
 * that claims every item and forwards binding to the subclass's convert, dropping the item count.
 */
package com.taldatix.app.base.adapter

import android.content.Context
import android.view.LayoutInflater

abstract class CommonAdapter<T>(context: Context?, layoutId: Int, datas: List<T>) : MultiItemTypeAdapter<T>(context,datas) {
    protected var mLayoutId: Int = layoutId
    protected var mInflater: LayoutInflater = LayoutInflater.from(context)
    init {
        addItemViewDelegate(object : ItemViewDelegate<T>{
            // Returns true for every item and position, so this one delegate and its layout serve
            // the whole list.
            override fun isForViewType(item: T, position: Int): Boolean {
                return true
            }

            override fun getItemViewLayoutId(): Int {
                return layoutId
            }

            override fun convert(holder: ViewHolder, t: T, lastT: T?, position: Int, itemCounts: Int) {
                convert(holder, t,lastT, position)
            }

        })
    }
    protected abstract fun convert(holder: ViewHolder, t: T, lastT: T?, position: Int)
}
