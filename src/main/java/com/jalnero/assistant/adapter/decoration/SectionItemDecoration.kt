/*
 * Groups a city list under header bands drawn in space the decoration reserves itself. sectionOf
 * derives each row's label from data, startsSection compares it with the previous row's, and
 * getItemOffsets and onDraw both use that test, so gap and header line up. data must match the
 * adapter by position; setData does not trigger a relayout by itself.
 */
package com.jalnero.assistant.adapter.decoration

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.util.TypedValue
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.jalnero.assistant.model.bean.City

/**
 * Draws a section header above the first city of each section. A city's section is the first
 * character of its name; the hot-city entry keeps its whole name.
 */
class SectionItemDecoration(
    context: Context,
    private var data: List<City.DataBean>?
) : RecyclerView.ItemDecoration() {

    private val headerHeight = TypedValue.applyDimension(
        TypedValue.COMPLEX_UNIT_DIP, 32f, context.resources.displayMetrics
    ).toInt()
    private val backgroundPaint = Paint().apply { color = Color.parseColor("#F5F5F5") }
    private val textPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.parseColor("#646566")
        textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14f, context.resources.displayMetrics)
    }
    private val textPadding = TypedValue.applyDimension(
        TypedValue.COMPLEX_UNIT_DIP, 16f, context.resources.displayMetrics
    )

    fun setData(data: List<City.DataBean>?) {
        this.data = data
    }

    private fun sectionOf(position: Int): String? {
        val text = data?.getOrNull(position)?.text ?: return null
        // E.g. texts at positions 1 to 3 of "Beijing", "Baoding", "Chengdu" give B, B, C, so
        // headers appear above rows 1 and 3.
        return if (position == 0) text else text.take(1)
    }

    /**
     * A negative position, such as NO_POSITION for a row being removed, or a row beyond data gets
     * no header.
     */
    private fun startsSection(position: Int): Boolean =
        position >= 0 && sectionOf(position) != null && (position == 0 || sectionOf(position) != sectionOf(position - 1))

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)
        outRect.set(0, if (startsSection(position)) headerHeight else 0, 0, 0)
    }

    override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        val left = parent.paddingLeft.toFloat()
        val right = (parent.width - parent.paddingRight).toFloat()
        for (i in 0 until parent.childCount) {
            val child = parent.getChildAt(i)
            val position = parent.getChildAdapterPosition(child)
            if (!startsSection(position)) continue
            // The band sits right above the child's top margin, inside the gap getItemOffsets
            // added, so it scrolls with its row.
            val bottom = (child.top - (child.layoutParams as RecyclerView.LayoutParams).topMargin).toFloat()
            val top = bottom - headerHeight
            c.drawRect(left, top, right, bottom, backgroundPaint)
            // Ascent is negative, so subtracting half of descent plus ascent lowers the baseline
            // from the band's middle; ascent -30 and descent 8 put it 11 px below centre.
            val baseline = top + headerHeight / 2f - (textPaint.descent() + textPaint.ascent()) / 2
            c.drawText(sectionOf(position) ?: "", left + textPadding, baseline, textPaint)
        }
    }
}
