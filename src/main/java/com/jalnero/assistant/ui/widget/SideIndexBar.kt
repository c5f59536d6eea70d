/*
 * Draws 28 labels in equal vertical bands and maps the touch y to a band: one leading label, then
 * A to Z, then '#'. A listener and an overlay TextView are attached through chained setters. The
 * overlay is hidden when attached, shown with the label as a touch crosses bands, and hidden again
 * on release or cancel. currentIndex holds the last reported band, so each band reports once while
 * the finger stays on it.
 */
package com.jalnero.assistant.ui.widget

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.util.TypedValue
import android.view.MotionEvent
import android.view.View
import android.widget.TextView

/**
 * Vertical index of section labels. Touching or dragging over it reports the label under the
 * finger and shows it in the overlay view while the finger is down.
 */
class SideIndexBar @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    interface OnIndexTouchedChangedListener {
        fun onIndexChanged(index: String, position: Int)
    }

    /**
     * The list order is both the top-to-bottom drawing order and the position passed to the
     * listener, so 'A' is position 1 and '#' is 27.
     */
    private val items = listOf("热门") + ('A'..'Z').map { it.toString() } + "#"
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.parseColor("#646566")
        textAlign = Paint.Align.CENTER
        textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 11f, resources.displayMetrics)
    }
    private var navigationBarHeight = 0
    private var overlayTextView: TextView? = null
    private var listener: OnIndexTouchedChangedListener? = null
    /**
     * -1 means no band is active, so the first DOWN of a touch always reports.
     */
    private var currentIndex = -1

    /**
     * The bottom part this tall is left free, so the last labels are not drawn under the
     * navigation bar.
     */
    fun setNavigationBarHeight(height: Int) {
        navigationBarHeight = height
        invalidate()
    }

    fun setOverlayTextView(overlay: TextView): SideIndexBar {
        overlayTextView = overlay
        overlay.visibility = GONE
        return this
    }

    fun setOnIndexChangedListener(listener: OnIndexTouchedChangedListener): SideIndexBar {
        this.listener = listener
        return this
    }

    /**
     * The bands share the height above the navigation bar, and coerceAtLeast(1) keeps the band
     * height positive before layout. For example, 560px tall with no navigation bar gives 20px per
     * label.
     */
    private fun itemHeight(): Float = (height - navigationBarHeight).coerceAtLeast(1).toFloat() / items.size

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val itemHeight = itemHeight()
        // Half of ascent plus descent is negative for normal fonts, so subtracting it moves the
        // baseline down and centres the glyphs in the band.
        val baselineOffset = (paint.descent() + paint.ascent()) / 2
        items.forEachIndexed { i, label ->
            canvas.drawText(label, width / 2f, itemHeight * i + itemHeight / 2 - baselineOffset, paint)
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        when (event.action) {
            MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE -> {
                // Touches above the bar clamp to the first label, and touches below it or in the
                // navigation-bar strip clamp to the last. For example, y = 45 with 20px bands
                // gives index 2, which is 'B'.
                val index = (event.y / itemHeight()).toInt().coerceIn(0, items.size - 1)
                if (index != currentIndex) {
                    currentIndex = index
                    overlayTextView?.apply {
                        visibility = VISIBLE
                        text = items[index]
                    }
                    listener?.onIndexChanged(items[index], index)
                }
            }
            // Resetting to -1 lets the next touch report even when it lands on the same label.
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                currentIndex = -1
                overlayTextView?.visibility = GONE
            }
        }
        // Claiming every event keeps the MOVE and UP events of the gesture coming to this view.
        return true
    }
}
