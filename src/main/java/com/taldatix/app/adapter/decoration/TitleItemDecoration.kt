/*
 * Makes section headers for a list laid out in datas order. getItemOffsets opens a titleHeight gap
 * above each group's first row, and onDraw fills that gap with a grey band and the group's
 * letters. Both decide with isGroupFirst, so rows with equal letters must be adjacent in datas.
 */
package com.taldatix.app.adapter.decoration

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.taldatix.app.bean.SectionItemBean
import com.taldatix.app.utils.DeviceUtils

/**
 * 分组标题：每组(letters相同)的第一项上方留出标题栏并画出letters
 */
class TitleItemDecoration(context: Context, private val datas: List<SectionItemBean>) : RecyclerView.ItemDecoration() {

    private val titleHeight = DeviceUtils.getInstance().dipToPX(30f)
    private val paddingStart = DeviceUtils.getInstance().dipToPX(15f)
    private val bgPaint = Paint().apply { color = Color.parseColor("#F5F5F5") }
    private val textPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.parseColor("#666666")
        textSize = DeviceUtils.getInstance().spToPX(13f)
    }

    /**
     * A position is first when it is 0 or its letters differ from the row before. Positions
     * outside datas, such as NO_POSITION (-1) for a removed row, never are.
     */
    private fun isGroupFirst(position: Int) =
        position in datas.indices && (position == 0 || datas[position].letters != datas[position - 1].letters)

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        if (isGroupFirst(parent.getChildAdapterPosition(view))) {
            outRect.set(0, titleHeight, 0, 0)
        }
    }

    override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        for (i in 0 until parent.childCount) {
            val child = parent.getChildAt(i)
            val position = parent.getChildAdapterPosition(child)
            if (isGroupFirst(position)) {
                val bottom = child.top.toFloat()
                c.drawRect(parent.paddingLeft.toFloat(), bottom - titleHeight, (parent.width - parent.paddingRight).toFloat(), bottom, bgPaint)
                // The baseline sits a third of the band above the row: a 90px band puts it 30px
                // above the row's top.
                c.drawText(datas[position].letters, (parent.paddingLeft + paddingStart).toFloat(), bottom - titleHeight / 3f, textPaint)
            }
        }
    }
}
