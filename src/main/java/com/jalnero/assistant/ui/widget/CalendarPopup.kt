/*
 * Wraps a month calendar in a popup that opens from an anchor view, ties the selected state of a
 * caller's icon and text to it, and reports a tapped day. The init block runs initCalendar, which
 * inflates the layout, finds the CalendarView and month label, builds the window and registers
 * this object as the calendar's listener, so every other method relies on those fields. show opens
 * the popup. A tap reaches onCalendarSelect, which writes the date into textView, posts it on the
 * LiveEventBus channel update_date_visitor and closes the popup. setSchemeDates parses date
 * strings into marked days.
 */
package com.jalnero.assistant.ui.widget

import android.annotation.SuppressLint
import android.app.Activity
import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.haibin.calendarview.Calendar
import com.haibin.calendarview.CalendarView
import com.jalnero.assistant.R
import com.jeremyliao.liveeventbus.LiveEventBus

class CalendarPopup(private val activity: Activity, private val imageView: ImageView, private val textView: TextView) : CalendarView.OnCalendarSelectListener,
    CalendarView.OnYearChangeListener, CalendarView.OnCalendarLongClickListener {
    /**
     * Null until the init block calls initCalendar; every !! on it in this class depends on that
     * having run.
     */
    private var popupWindow: AnchoredPopupWindow? = null
    @SuppressLint("ResourceAsColor")
    private var popupView: View? = null
    private var schemeDates: List<String>? = null
    /**
     * Both lateinit fields are assigned in initCalendar, which the constructor calls, so they are
     * set before any callback can fire.
     */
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
    override fun onCalendarSelect(calendar: Calendar, isCLick: Boolean) {
        // The first two colour sets differ only in the selected colour, chosen by isCurrentDay;
        // a tap always uses the same set as the current-day case.
        if (!isCLick && calendar.isCurrentDay) {
            calendarView.setThemeColor(
                activity.resources.getColor(R.color.text0089FF),
                activity.resources.getColor(R.color.text00BC40)
            )
            calendarView.setTextColor(
                activity.resources.getColor(R.color.text_333),
                activity.resources.getColor(R.color.text_333),
                activity.resources.getColor(R.color.white),
                activity.resources.getColor(R.color.text_e1e1e1),
                activity.resources.getColor(R.color.text_333)
            )
        } else if (!isCLick && !calendar.isCurrentDay) {
            calendarView.setThemeColor(
                activity.resources.getColor(R.color.white),
                activity.resources.getColor(R.color.text00BC40)
            )
            calendarView.setTextColor(
                activity.resources.getColor(R.color.text_333),
                activity.resources.getColor(R.color.text_333),
                activity.resources.getColor(R.color.white),
                activity.resources.getColor(R.color.text_e1e1e1),
                activity.resources.getColor(R.color.text_333)
            )
        } else if (isCLick) {
            calendarView.setThemeColor(
                activity.resources.getColor(R.color.text0089FF),
                activity.resources.getColor(R.color.text00BC40)
            )
            calendarView.setTextColor(
                activity.resources.getColor(R.color.text_333),
                activity.resources.getColor(R.color.text_333),
                activity.resources.getColor(R.color.white),
                activity.resources.getColor(R.color.text_e1e1e1),
                activity.resources.getColor(R.color.text_333)
            )
        }
        // Runs for both programmatic selections and taps, so the month label follows every
        // selection.
        monthTextView.text = calendar.month.toString()
        if (isCLick) {
            // Fields are not zero-padded: with month 3 and day 5 the text reads year年3月5日.
            textView.text =
                calendar.year.toString() + "年" + calendar.month + "月" + calendar.day + "日"
            // The posted string uses slashes and the same unpadded fields, for example year/3/5,
            // which is a form setSchemeDates accepts back.
            val date = calendar.year.toString() + "/" + calendar.month + "/" + calendar.day
            LiveEventBus.get("update_date_visitor", String::class.java).post(date)
            // Only a tap closes the popup; a selection with isCLick false just recolours and
            // updates the month label.
            dismissPopup()
        }
    }

    /**
     * The year-change, out-of-range and long-click callbacks are required by the implemented
     * interfaces and do nothing here.
     */
    override fun onYearChange(year: Int) {}
    override fun onCalendarOutOfRange(calendar: Calendar) {}
    override fun onCalendarLongClickOutOfRange(calendar: Calendar) {}
    override fun onCalendarLongClick(calendar: Calendar) {}

    /**
     * Throws if popupWindow is null. Once show has installed its listener, dismiss already clears
     * imageView, so the line below repeats that step.
     */
    fun dismissPopup() {
        if (popupWindow!!.isShowing) {
            popupWindow!!.dismiss()
            imageView.isSelected = false
        }
    }

    /**
     * A fresh Calendar holding year, month, day and a scheme colour for marking a date.
     */
    fun createSchemeCalendar(year: Int, month: Int, day: Int, color: Int): Calendar {
        val calendar = Calendar()
        calendar.year = year
        calendar.month = month
        calendar.day = day
        calendar.schemeColor = color
        return calendar
    }

    @SuppressLint("ResourceAsColor")
    fun initCalendar(mode: Int) {
        val inflater = LayoutInflater.from(activity)
        // Each call inflates a fresh layout and replaces calendarView, monthTextView and the
        // window, so listeners and scheme dates set earlier stay on the old views.
        popupView = inflater.inflate(R.layout.cancledarpopupview, null)
        calendarView = popupView!!.findViewById(R.id.mCalendarView)
        monthTextView = popupView!!.findViewById(R.id.tv_mounth)
        // A mode other than MODE_DEFAULT or MODE_OFFSET leaves popupWindow as it was; on the first
        // call that is null and the !! below throws.
        if (mode == MODE_DEFAULT) {
            popupWindow = AnchoredPopupWindow(
                popupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT
            )
        } else if (mode == MODE_OFFSET) {
            popupWindow = AnchoredPopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, -2001)
        }
        // Colour 0 gives a fully transparent background behind the calendar layout.
        popupWindow!!.setBackgroundDrawable(ColorDrawable(0))
        calendarView.setOnCalendarSelectListener(this)
        calendarView.setOnYearChangeListener(this)
        // Registers this as the long-click listener; false lets a long press also select the day.
        calendarView.setOnCalendarLongClickListener(this, false)
        // Clears the text's selected state on dismiss; show later replaces this listener with one
        // that clears the icon instead.
        popupWindow!!.setOnDismissListener { resetTextSelected() }
        // Outside touches close the popup and it takes focus, so the calendar gets input while it
        // is open.
        setFocusable(true)
    }

    fun setWindowAlpha(alpha: Float) {
        val lp = activity.window.attributes
        lp.alpha = alpha
        activity.window.attributes = lp
    }

    /**
     * true lets outside touches close the popup and gives it focus; false turns both off, so it
     * stays open until dismissed in code or by a tap on a day.
     */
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
     * Each string may use / or - between year, month and day. A string holding both is parsed once
     * per separator. Fewer than three parts throws IndexOutOfBoundsException and a non-numeric
     * part throws NumberFormatException, before setSchemeDate is reached.
     */
    fun setSchemeDates(meetList: List<String>) {
        val map: MutableMap<String, Calendar> = HashMap()
        // Strings with neither separator add nothing to the map.
        for(str in meetList){
            if(str.contains("/")){
                val split = str.split("/")
                // Each entry is keyed by the toString of a Calendar built from the same fields as
                // its value.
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
        calendarView.setSchemeDate(map)
    }

    fun show(anchor: View) {
        popupWindow!!.showAsDropDown(anchor)
        imageView.isSelected = true
        // Replaces the dismiss listener from initCalendar, so from the first show on, closing
        // clears imageView and leaves textView's selected state alone.
        popupWindow!!.setOnDismissListener { resetImageSelected() }
    }

    /**
     * Modes accepted by initCalendar; MODE_OFFSET builds the window with a fixed height value of
     * -2001 instead of WRAP_CONTENT.
     */
    companion object {
        const val MODE_DEFAULT = 0
        const val MODE_OFFSET = 1
    }

    /**
     * Runs after the property initializers above, so popupWindow's null default is already set
     * when initCalendar assigns it; construction alone never shows the popup.
     */
    init {
        initCalendar(MODE_DEFAULT)
    }
}
