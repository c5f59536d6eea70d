package com.jalnero.assistant.ui.activity

import android.content.Context
import android.view.View
import android.widget.TextView
import calendar.CalendarUtils
import com.jalnero.assistant.R
import com.jalnero.assistant.ui.widget.calendar.interf.IDayRenderer
import com.jalnero.assistant.ui.widget.calendar.view.Day
import com.jalnero.assistant.ui.widget.calendar.view.DayView
import java.util.Locale

/**
 * The booking calendar's day cell: the day number, a filled circle when selected, blue when the
 * date has one of my meetings (the mark data, keyed "yyyy-MM-dd"), grey outside the shown month.
 */
class CustomDayView(context: Context, layoutResource: Int) : DayView(context, layoutResource) {

    private val dateTv: TextView = findViewById(R.id.date)
    private val selectedBackground: View = findViewById(R.id.selected_background)

    override fun refreshContent() {
        val date = day.date
        dateTv.text = date.day.toString()
        // Must match the mark data's keys: month and day are zero-padded to two digits, so day 7
        // of month 5 gives "-05-07".
        val key = String.format(Locale.CHINA, "%d-%02d-%02d", date.year, date.month, date.day)
        selectedBackground.visibility = if (day.state == Day.State.SELECT) View.VISIBLE else View.GONE
        // The branch order sets priority. Selection beats the other-month grey, which beats the
        // meeting mark.
        val color = when {
            day.state == Day.State.SELECT -> R.color.white
            day.state != Day.State.CURRENT_MONTH -> R.color.text_e1e1e1
            CalendarUtils.getData().containsKey(key) -> R.color.text0089FF
            else -> R.color.text_333
        }
        dateTv.setTextColor(resources.getColor(color))
    }

    /**
     * The calendar needs its own view per cell, so the copy inflates a fresh one with the same
     * layout.
     */
    override fun copy(): IDayRenderer = CustomDayView(context, layoutResource)
}
