/*
 * Draws a thin grey line below each visible RecyclerView row. getItemOffsets reserves the space
 * and onDraw paints into it, across the list's width inside its padding.
 */
package com.jalnero.assistant.adapter.decoration

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * A one-pixel line under every item.
 */
class DividerItemDecoration(context: Context) : RecyclerView.ItemDecoration() {

    private val dividerHeight = 1
    private val paint = Paint().apply { color = Color.parseColor("#EEEEEF") }

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        // Every item gets the gap at its bottom, so the last item has a line too.
        outRect.set(0, 0, 0, dividerHeight)
    }

    override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        val left = parent.paddingLeft.toFloat()
        val right = (parent.width - parent.paddingRight).toFloat()
        for (i in 0 until parent.childCount) {
            val child = parent.getChildAt(i)
            // The line starts at the child's bottom edge, filling the dividerHeight pixels
            // reserved under it.
            val top = child.bottom.toFloat()
            c.drawRect(left, top, right, top + dividerHeight, paint)
        }
    }
}
