package com.jalnero.assistant.ui.widget

import android.annotation.SuppressLint
import android.app.Activity
import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.haibin.calendarview.CalendarView
import com.haibin.calendarview.b_2
import com.jalnero.assistant.R
import com.jeremyliao.liveeventbus.LiveEventBus

/**
 * Month calendar in a drop-down; a tapped date is shown in textView and posted under
 * "update_date_visitor" as "year/month/day".
 */
class CalendarPopup(private val activity: Activity, private val imageView: ImageView, private val textView: TextView) : CalendarView.k_2,
    CalendarView.q_2, CalendarView.h_2 {
    private var popupWindow: AnchoredPopupWindow? = null
    @SuppressLint("ResourceAsColor")
    private var popupView: View? = null
    private var schemeDates: List<String>? = null
    private lateinit var calendarView: CalendarView
    private lateinit var monthTextView: TextView
    private fun resetTextSelected() {
        textView.isSelected = false
    }

    private fun resetImageSelected() {
        imageView.isSelected = false
    }

    /**
     * 日期点击
     */
    override fun a(calendar: b_2, isCLick: Boolean) {
        // The first two colour sets differ only in the first d0 argument, chosen by calendar.y();
        // a tap always uses the same set as the y() case.
        if (!isCLick && calendar.y()) {
            calendarView.d0(
                activity.resources.getColor(R.color.text0089FF),
                activity.resources.getColor(R.color.text00BC40)
            )
            calendarView.c0(
                activity.resources.getColor(R.color.text_333),
                activity.resources.getColor(R.color.text_333),
                activity.resources.getColor(R.color.white),
                activity.resources.getColor(R.color.text_e1e1e1),
                activity.resources.getColor(R.color.text_333)
            )
        } else if (!isCLick && !calendar.y()) {
            calendarView.d0(
                activity.resources.getColor(R.color.white),
                activity.resources.getColor(R.color.text00BC40)
            )
            calendarView.c0(
                activity.resources.getColor(R.color.text_333),
                activity.resources.getColor(R.color.text_333),
                activity.resources.getColor(R.color.white),
                activity.resources.getColor(R.color.text_e1e1e1),
                activity.resources.getColor(R.color.text_333)
            )
        } else if (isCLick) {
            calendarView.d0(
                activity.resources.getColor(R.color.text0089FF),
                activity.resources.getColor(R.color.text00BC40)
            )
            calendarView.c0(
                activity.resources.getColor(R.color.text_333),
                activity.resources.getColor(R.color.text_333),
                activity.resources.getColor(R.color.white),
                activity.resources.getColor(R.color.text_e1e1e1),
                activity.resources.getColor(R.color.text_333)
            )
        }
        // The month label shows only the number, e.g. 7 for a date in July.
        monthTextView.text = calendar.n().toString()
        if (isCLick) {
            // Formats e.g. 2024, 7, 3 as "2024年7月3日"; no zero padding.
            textView.text =
                calendar.v().toString() + "年" + calendar.n() + "月" + calendar.i() + "日"
            // Same date as "2024/7/3", matching one of the formats setSchemeDates accepts.
            val date = calendar.v().toString() + "/" + calendar.n() + "/" + calendar.i()
            LiveEventBus.get("update_date_visitor", String::class.java).post(date)
            // Closing after a tap fires the dismiss listener, which after show clears only the
            // icon.
            dismissPopup()
        }
    }

    override fun b(year: Int) {}
    override fun c(calendar: b_2) {}
    override fun d(calendar: b_2) {}
    override fun e(calendar: b_2) {}

    fun dismissPopup() {
        if (popupWindow!!.isShowing) {
            popupWindow!!.dismiss()
            imageView.isSelected = false
        }
    }

    /**
     * A fresh b_2 holding year, month, day and a scheme colour for marking a date.
     */
    fun createSchemeCalendar(year: Int, month: Int, day: Int, color: Int): b_2 {
        val calendar = b_2()
        calendar.T(year)
        calendar.L(month)
        calendar.F(day)
        calendar.N(color)
        return calendar
    }

    @SuppressLint("ResourceAsColor")
    fun initCalendar(mode: Int) {
        val inflater = LayoutInflater.from(activity)
        popupView = inflater.inflate(R.layout.cancledarpopupview, null)
        calendarView = popupView!!.findViewById(R.id.mCalendarView)
        monthTextView = popupView!!.findViewById(R.id.tv_mounth)
        // Any mode other than the two constants leaves popupWindow null and the next line throws.
        if (mode == MODE_DEFAULT) {
            popupWindow = AnchoredPopupWindow(
                popupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT
            )
        } else if (mode == MODE_OFFSET) {
            // Fixed height of -2001 instead of WRAP_CONTENT.
            popupWindow = AnchoredPopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, -2001)
        }
        popupWindow!!.setBackgroundDrawable(ColorDrawable(0))
        calendarView.setOnCalendarSelectListener(this)
        calendarView.setOnYearChangeListener(this)
        // Registers this as a further listener; false is passed as given.
        calendarView.O(this, false)
        popupWindow!!.setOnDismissListener { resetTextSelected() }
        setFocusable(true)
    }

    fun setWindowAlpha(alpha: Float) {
        val lp = activity.window.attributes
        lp.alpha = alpha
        activity.window.attributes = lp
    }

    fun setFocusable(ocu: Boolean) {
        if (ocu) {
            popupWindow!!.isOutsideTouchable = true
            popupWindow!!.isFocusable = true
        } else {
            popupWindow!!.isOutsideTouchable = false
            popupWindow!!.isFocusable = false
        }
    }

    /**
     * Each entry is "y/m/d" or "y-m-d" with at least three numeric parts; a non-number or shorter
     * split throws. Entries with neither separator are skipped.
     */
    fun setSchemeDates(meetList: List<String>) {
        val map: MutableMap<String, b_2> = HashMap()
        for(str in meetList){
            if(str.contains("/")){
                val split = str.split("/")
                // The key is the toString of an equal calendar, so repeated dates overwrite one
                // entry. -0x10000 is opaque red as ARGB.
                map[createSchemeCalendar(
                    split[0].toInt(),
                    split[1].toInt(),
                    split[2].toInt(),
                    -0x10000
                ).toString()] = createSchemeCalendar(
                    split[0].toInt(),
                    split[1].toInt(),
                    split[2].toInt(),
                    -0x10000
                )
            }
            if(str.contains("-")){
                val split = str.split("-")
                map[createSchemeCalendar(
                    split[0].toInt(),
                    split[1].toInt(),
                    split[2].toInt(),
                    -0x10000
                ).toString()] = createSchemeCalendar(
                    split[0].toInt(),
                    split[1].toInt(),
                    split[2].toInt(),
                    -0x10000
                )
            }
        }
        // Replaces the marked dates with this map; an empty list clears them.
        calendarView.setSchemeDate(map)
    }

    fun show(anchor: View) {
        popupWindow!!.showAsDropDown(anchor)
        imageView.isSelected = true
        // Replaces the listener set in initCalendar, so from now on dismissal clears the icon but
        // no longer the text.
        popupWindow!!.setOnDismissListener { resetImageSelected() }
    }

    companion object {
        const val MODE_DEFAULT = 0
        const val MODE_OFFSET = 1
    }

    init {
        // Always built in MODE_DEFAULT; calling initCalendar later rebuilds the view and window.
        initCalendar(MODE_DEFAULT)
    }
}
