/*
 * Shows a calendar in a drop-down popup and reports the date the user taps. The constructor runs
 * initPopupWindow, which inflates the layout, builds the popup and registers this object as the
 * calendar's select, year-change and long-click listener, so every later call can rely on
 * mPopupWindow and the lateinit views. setMeetList marks dates on the calendar. onCalendarSelect
 * recolors it, writes a tapped date into textView, posts that date on Bus and closes the popup.
 */
package com.jalnero.assistant.ui.widget

import android.annotation.SuppressLint
import android.app.Activity
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView
import com.haibin.calendarview.Calendar
import com.haibin.calendarview.CalendarView
import com.jalnero.assistant.R
import com.jalnero.assistant.common.bus.Bus

class MindPopupWindow (
    private val context: Activity,
    private val imageView: ImageView,
    private val textView: TextView
) : CalendarView.OnCalendarSelectListener, CalendarView.OnYearChangeListener, CalendarView.OnCalendarLongClickListener {
    companion object {
        // 常量
        private val TYPE_WRAP_CONTENT = 0
        private var TYPE_MATCH_PARENT = 1
    }
    private lateinit var mCalendarView: CalendarView

    // 弹窗
    private var popupView: View? = null

    private var mPopupWindow:MyPopuwindow? = null
    private lateinit var tv_mounth:TextView
    private var meetList1:List<String>?=null
    init {
        // Must run before any other method, since they all dereference mPopupWindow with !! and
        // use the lateinit views.
        initPopupWindow(TYPE_WRAP_CONTENT)
    }

    /**
     * @param anchor 从何处弹出
     */
    fun showAsDropDown(anchor: View) {
        mPopupWindow!!.showAsDropDown(anchor)
        imageView.setSelected(true)
        // Registered after showing; besides clearing textView, as the listener from
        // initPopupWindow does, it also turns the arrow in imageView back.
        mPopupWindow!!.setOnDismissListener {
            //弹窗消失时，箭头向下
            imageView.setSelected(false)
            //弹窗消失时，取消文字选中状态
            textView.setSelected(false)

        }
    }

    /**
     * 取消弹窗
     */
    fun dismiss() {
        // Only a showing popup is closed, so calling this twice or before showAsDropDown does
        // nothing.
        if(mPopupWindow!!.isShowing){
            mPopupWindow!!.dismiss()
            //弹窗消失时，箭头向下
            imageView.setSelected(false)
        }
    }

    /**
     * @param isCancelable 是否点击外部区域关闭弹窗
     */
    fun setCancelable(isCancelable: Boolean) {
        if (isCancelable) {
            // Both flags always change together, so one call decides whether a tap outside closes
            // the popup.
            mPopupWindow!!.isOutsideTouchable= true
            mPopupWindow!!.isFocusable = true
        } else {
            mPopupWindow!!.isOutsideTouchable = false
            mPopupWindow!!.isFocusable = false
        }
    }

    /**
     * @param type 弹窗类型
     */
    @SuppressLint("ResourceAsColor")
    fun initPopupWindow(type: Int) {
        //1.导入布局
        popupView = LayoutInflater.from(context).inflate(R.layout.cancledarpopupview, null)
        mCalendarView = popupView!!.findViewById<View>(R.id.mCalendarView) as CalendarView
        tv_mounth = popupView!!.findViewById<View>(R.id.tv_mounth) as TextView

        //2.PopupWindow构造
        if (type == TYPE_WRAP_CONTENT) {
            // A type that is neither constant leaves mPopupWindow unchanged, which on the first
            // call is null and makes the next !! throw.
            mPopupWindow = MyPopuwindow(popupView, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT)
        } else if (type == TYPE_MATCH_PARENT) {
            mPopupWindow = MyPopuwindow(popupView,  WindowManager.LayoutParams.MATCH_PARENT, -2001)
        }

        //3.设置背景透明
        mPopupWindow!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

        //4.点事件页面
        mCalendarView.setOnCalendarSelectListener(this)
        mCalendarView.setOnYearChangeListener(this)
        mCalendarView.setOnCalendarLongClickListener(this,false)

        mPopupWindow!!.setOnDismissListener {
            //弹窗消失时，取消文字选中状态
            textView.setSelected(false)

        }

        //4.设置PopupWindow焦点、外部可操作性，影响事件传递
        setCancelable(true)
    }

    fun setMeetList(meetList: List<String>){
        val map = HashMap<String, Calendar>()
        // Each entry is read as year, month and day split on "/" or "-", so "2023/5/7" and
        // "2023-5-7" both mark 2023, month 5, day 7. Entries with neither separator are skipped,
        // and a part that is not a number, or fewer than three parts, throws.
        meetList.forEach {
            if(it.contains("/")){
                var list=it.split("/")
                // The key is the marked Calendar's own toString, so a date listed twice ends up as
                // one map entry; every date gets the same fixed scheme color.
                map[getSchemeCalendar(Integer.parseInt(list[0]), Integer.parseInt(list[1]), Integer.parseInt(list[2]), 0xffff0000.toInt()).toString() ] = getSchemeCalendar(Integer.parseInt(list[0]), Integer.parseInt(list[1]), Integer.parseInt(list[2]), 0xffff0000.toInt())
            }
            if(it.contains("-")){
                var list=it.split("-")
                map[getSchemeCalendar(Integer.parseInt(list[0]), Integer.parseInt(list[1]), Integer.parseInt(list[2]), 0xffff0000.toInt()).toString() ] = getSchemeCalendar(Integer.parseInt(list[0]), Integer.parseInt(list[1]), Integer.parseInt(list[2]), 0xffff0000.toInt())
            }

        }
        mCalendarView.setSchemeDate(map)
    }
    fun setBackgroundAlpha(bgAlpha: Float) {
        // Changes the alpha of the whole activity window, not of the popup; the attributes object
        // is assigned back so the window applies the new value.
        val lp: WindowManager.LayoutParams = context.window.attributes
        lp.alpha = bgAlpha //0.0-1.0
        context.window.attributes = lp
    }
    private fun getSchemeCalendar(year: Int, month: Int, day: Int, color: Int): Calendar {
        val calendar = Calendar()
        calendar.year = year
        calendar.month = month
        calendar.day = day
        calendar.schemeColor = color //如果单独标记颜色、则会使用这个颜色
        return calendar
    }
    /**
     * No reaction to out-of-range dates; the other listener methods below are empty as well.
     */
    override fun onCalendarOutOfRange(calendar: Calendar) {

    }

    /**
     * Theme and text colors are reset on every selection. The text colors are the same in all
     * three branches, and only a non-click selection of a day other than today uses white as the
     * first theme color.
     */
    override fun onCalendarSelect(calendar: Calendar, isClick: Boolean) {
       if(!isClick&&calendar.isCurrentDay){
           mCalendarView.setThemeColor(context.resources.getColor(R.color.text0089FF), context.resources.getColor(R.color.text00BC40))
           mCalendarView.setTextColor(
               context.resources.getColor(R.color.text_333),
               context.resources.getColor(R.color.text_333),
               context.resources.getColor(R.color.white),
               context.resources.getColor(R.color.text_e1e1e1),
               context.resources.getColor(R.color.text_333)
           )
       }else if(!isClick&&!calendar.isCurrentDay){
           mCalendarView.setThemeColor(context.resources.getColor(R.color.white), context.resources.getColor(R.color.text00BC40))
           mCalendarView.setTextColor(
               context.resources.getColor(R.color.text_333),
               context.resources.getColor(R.color.text_333),
               context.resources.getColor(R.color.white),
               context.resources.getColor(R.color.text_e1e1e1),
               context.resources.getColor(R.color.text_333)
           )
       }else if(isClick){
           mCalendarView.setThemeColor(context.resources.getColor(R.color.text0089FF), context.resources.getColor(R.color.text00BC40))
           mCalendarView.setTextColor(
               context.resources.getColor(R.color.text_333),
               context.resources.getColor(R.color.text_333),
               context.resources.getColor(R.color.white),
               context.resources.getColor(R.color.text_e1e1e1),
               context.resources.getColor(R.color.text_333)
           )
       }

        Log.d("testtest","----"+calendar.isCurrentDay)
        // Shows the month number alone, without the year.
        tv_mounth.text=calendar.month.toString()
        if (isClick){
            // Only a tap publishes the date. For 2023, month 5, day 7 the label reads "2023年5月7日"
            // and Bus gets "2023/5/7" with unpadded numbers, the same slash form that setMeetList
            // accepts.
            textView.setText(calendar.year.toString() + "年" + calendar.month  + "月" + calendar.day+"日")
            //通知选中日期已变更
            Bus.post("update_date_visitor",
                calendar.year.toString() + "/" + calendar.month  + "/" + calendar.day
            )
            dismiss()
        }
    }

    override fun onYearChange(year: Int) {

    }

    override fun onCalendarLongClick(calendar: Calendar) {

    }

    override fun onCalendarLongClickOutOfRange(calendar: Calendar) {

    }
}
