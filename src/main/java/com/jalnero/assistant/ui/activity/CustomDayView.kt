package com.jalnero.assistant.ui.activity

import android.content.Context
import android.graphics.Canvas
import android.view.LayoutInflater
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import calendar.CalendarConstants
import calendar.CalendarUtils
import com.jalnero.assistant.R
import com.jalnero.assistant.ui.widget.calendar.interf.IDayRenderer
import com.jalnero.assistant.ui.widget.calendar.model.CalendarDate
import com.jalnero.assistant.ui.widget.calendar.view.Day

/**
 * Draws one calendar cell from the given layout: the day number, a filled circle on the selected
 * day, blue text for today and for marked days, grey text for days of the neighbouring months.
 */
class CustomDayView(context: Context, private val layoutResource: Int) : RelativeLayout(context), IDayRenderer {

    private var day: Day? = null
    private val today = CalendarDate()

    init {
        LayoutInflater.from(context).inflate(layoutResource, this)
    }

    override fun refreshContent() {
        val day = day ?: return
        val selected = day.state == Day.State.SELECT
        findViewById<View>(R.id.selected_background).visibility = if (selected) View.VISIBLE else View.GONE
        findViewById<TextView>(R.id.date).apply {
            text = day.date.day.toString()
            val color = when {
                selected -> R.color.white
                day.state != Day.State.CURRENT_MONTH -> R.color.color_8f959e
                day.date.equals(today) || CalendarUtils.getData().containsKey(day.date.toString()) -> R.color.color_3370ff
                else -> R.color.text_333
            }
            setTextColor(ContextCompat.getColor(context, color))
        }
    }

    override fun drawDay(canvas: Canvas, day: Day) {
        this.day = day
        refreshContent()
        val cellWidth = canvas.width / CalendarConstants.DAYS_PER_WEEK
        val cellHeight = canvas.height / CalendarConstants.MAX_WEEK_ROWS
        measure(
            MeasureSpec.makeMeasureSpec(cellWidth, MeasureSpec.EXACTLY),
            MeasureSpec.makeMeasureSpec(cellHeight, MeasureSpec.EXACTLY)
        )
        layout(0, 0, cellWidth, cellHeight)
        val saveCount = canvas.save()
        canvas.translate((day.posCol * cellWidth).toFloat(), (day.posRow * cellHeight).toFloat())
        draw(canvas)
        canvas.restoreToCount(saveCount)
    }

    override fun copy(): IDayRenderer = CustomDayView(context, layoutResource)
}
