/*
 * Shows a month of attendance records: a calendar with days colored by sign status, monthly
 * counters, leave records, the shift and rule of the selected day, and check-in and check-out
 * cards with their exception badges and repair actions. The view model holds the selected Calendar
 * and the per-month statistics, and observe() ties them together. A calendar tap or a date_time
 * event leads to fetchData, which uses the cached month or queries it. Every refresh ends in
 * updateViews, which reads one month's SignStatisticUiState and rebuilds each card from it. Every
 * view is found again through requireView() on each call, so these methods may only run while the
 * fragment's view exists.
 */
package com.jalnero.assistant.ui.fragment

import android.graphics.Color
import android.graphics.Rect
import android.view.View
import android.widget.TextView
import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import app.assistant.ActivityStack
import com.haibin.calendarview.Calendar
import com.haibin.calendarview.CalendarLayout
import com.haibin.calendarview.CalendarView
import com.jalnero.assistant.R
import com.jalnero.assistant.base.BaseVmFragment
import com.jalnero.assistant.ext.setTextWithColor
import com.jalnero.assistant.ext.setTextWithIcon
import com.jalnero.assistant.model.CheckExceptionType
import com.jalnero.assistant.model.CheckStatus
import com.jalnero.assistant.model.DayType
import com.jalnero.assistant.model.RepairType
import com.jalnero.assistant.model.SignType
import com.jalnero.assistant.model.SignWay
import com.jalnero.assistant.model.toString
import com.jalnero.assistant.model.bean.DaySignInfo
import com.jalnero.assistant.model.bean.SignStatus
import com.jalnero.assistant.model.bean.checkInTimeInMillis
import com.jalnero.assistant.model.bean.checkOutTimeInMillis
import com.jalnero.assistant.model.bean.doneCheckIn
import com.jalnero.assistant.model.bean.doneCheckOut
import com.jalnero.assistant.model.bean.hasCheckInExceptionApply
import com.jalnero.assistant.model.bean.hasCheckOutExceptionApply
import com.jalnero.assistant.model.bean.toCheckInExceptionRepairType
import com.jalnero.assistant.model.bean.toCheckInExceptionType
import com.jalnero.assistant.model.bean.toCheckInSignWay
import com.jalnero.assistant.model.bean.toCheckOutExceptionRepairType
import com.jalnero.assistant.model.bean.toCheckOutExceptionType
import com.jalnero.assistant.model.bean.toCheckOutSignWay
import com.jalnero.assistant.model.bean.toStatus
import com.jalnero.assistant.model.bean.toDayType
import com.jalnero.assistant.model.bean.isNullSignData
import com.jalnero.assistant.ui.activity.LeaveActivity
import com.jalnero.assistant.ui.activity.LeaveApprovalDetailActivity
import com.jalnero.assistant.ui.activity.SignActivity
import com.jalnero.assistant.ui.activity.RepairApply
import com.jalnero.assistant.ui.activity.SignRepairActivity
import com.jalnero.assistant.ui.activity.SignRuleActivity
import com.jalnero.assistant.ui.adapter.LeaveStatisticsDetailsAdapter
import com.jalnero.assistant.ui.viewmodel.SignStatisticUiState
import com.jalnero.assistant.ui.viewmodel.SignViewModel
import com.jalnero.assistant.ui.viewmodel.getLeaveDetailsByTime
import com.jalnero.assistant.ui.viewmodel.getSignInfoByTime
import com.jalnero.assistant.ui.widget.NormalTitleBar
import com.jalnero.assistant.util.DateUtils
import com.jalnero.assistant.util.DensityUtils
import com.jalnero.assistant.util.SpanUtils
import com.jalnero.assistant.util.click
import com.jalnero.assistant.util.showBottomCommonListDialog
import com.jeremyliao.liveeventbus.LiveEventBus
import java.util.HashMap

class SignStatisticsFragment : BaseVmFragment<SignViewModel>() {

    companion object {

        /**
         * Argument key for the day to open on. initData reads it as an Int count of epoch seconds
         * and treats a missing, zero or negative value as "open on today".
         */
        const val KEY_DAY_TIME = "key_day_time"

        /**
         * Sets no arguments, so a fragment made here always opens on the current day.
         */
        fun newInstance(): SignStatisticsFragment {
            return SignStatisticsFragment()
        }

    }

    /**
     * Null until setupLeaveDetailsRecyclerview runs in initView; updateLeaveDetailsRecyclerview
     * hides the list while it is still null.
     */
    private var leaveDetailsAdapter: LeaveStatisticsDetailsAdapter? = null

    /**
     * Loads or shows the statistics for the month of calendar. The month header is written before
     * any loading, so it changes at once even when the request later fails.
     */
    private fun fetchData(calendar: Calendar) {
        val year = calendar.year
        val month = calendar.month

        requireView().findViewById<TextView>(R.id.current_month_textview).text = "${year}年${month}月"

        // The view model's cached month state is used directly, so moving between days of a month
        // already loaded shows no progress dialog and makes no request.
        val uiState = mViewModel.getSignStatisticOrNull(calendar.timeInMillis)
        if (uiState != null) {
            updateViews(uiState)
        } else {
            showProgressDialog()
            // The success block does not call updateViews itself. The views refresh only through
            // the signStatisticUiState observer in observe.
            mViewModel.launch({
                val month = calendar.timeInMillis
                mViewModel.querySignStatistic(month)
                dismissProgressDialog()
            }, { exception ->
                dismissProgressDialog()
                // On failure, updateViews with no state shows zero counters, the no-data text and
                // an empty calendar scheme instead of stale values.
                updateViews()
            })
        }
    }

    /**
     * Builds today's Calendar from the calendar view's current year, month and day, marked as the
     * current day. If the view is not found, the Calendar keeps its defaults but is still
     * returned.
     */
    private fun getCurrentCalendar(): Calendar {
        val calendar = Calendar()
        requireView().findViewById<CalendarView>(R.id.calendar_View)?.apply {
            calendar.apply {
                this.year = curYear
                month = curMonth
                day = curDay
                isCurrentDay = true
            }
        }
        return calendar
    }

    /**
     * Makes a Calendar that only carries the scheme color and text, for use as a calendar marker.
     * The text defaults to empty because setSchemeCalendar passes only a color.
     */
    private fun getSchemeCalendar(year: Int, month: Int, day: Int, color: Int, text: String = ""): Calendar {
        val calendar = Calendar()
        calendar.year = year
        calendar.month = month
        calendar.day = day
        calendar.schemeColor = color
        calendar.scheme = text
        return calendar
    }

    /**
     * The day the user picked in the view model, or today when nothing has been selected yet.
     * Every per-day lookup in this fragment goes through it.
     */
    fun getSelectedCalendar(): Calendar {
        return mViewModel.selectCalendar.value ?: getCurrentCalendar()
    }

    /**
     * Null or empty tips hide the badge with INVISIBLE, so it keeps its space in the card. Any
     * other text makes it visible and applies the color and background resources.
     */
    private fun setCheckInStateTextView(tips: String?, @ColorRes textColor: Int, @DrawableRes bg: Int) {
        if (tips.isNullOrEmpty()) {
            requireView().findViewById<AppCompatTextView>(R.id.checkin_status_textview).apply {
                visibility = View.INVISIBLE
            }
        } else {
            requireView().findViewById<AppCompatTextView>(R.id.checkin_status_textview).apply {
                visibility = View.VISIBLE
                text = tips
                setTextColor(ContextCompat.getColor(requireContext(), textColor))
                background = ContextCompat.getDrawable(requireContext(), bg)
            }
        }
    }

    /**
     * Same rules as the check-in badge, applied to the check-out badge view.
     */
    private fun setCheckOutStateTextView(tips: String?, @ColorRes textColor: Int, @DrawableRes bg: Int) {
        if (tips.isNullOrEmpty()) {
            requireView().findViewById<AppCompatTextView>(R.id.checkout_status_textview).apply {
                visibility = View.INVISIBLE
            }
        } else {
            requireView().findViewById<AppCompatTextView>(R.id.checkout_status_textview).apply {
                visibility = View.VISIBLE
                text = tips
                setTextColor(ContextCompat.getColor(requireContext(), textColor))
                background = ContextCompat.getDrawable(requireContext(), bg)
            }
        }
    }

    /**
     * Turns the day map into calendar markers. A day whose signStatus is null gets no marker. Each
     * other day gets a color from its CheckStatus, and a status not listed gives color 0.
     */
    private fun setSchemeCalendar(map: Map<String, DaySignInfo>?) {
        val map1 = HashMap<String, Calendar>()
        map?.forEach { (key, info) ->
            info.signStatus?.let { signStatus ->
                val color: Number = when (signStatus.toStatus) {
                    CheckStatus.NORMAL -> {
                        0xff3370ff
                    }

                    CheckStatus.EXCEPTION -> {
                        0xfff54a45
                    }

                    CheckStatus.REPAIRED -> {
                        0xff5dcb44
                    }

                    else -> {
                        0
                    }
                }
                color
            }?.let { color ->
                key.split("-").let {
                    getSchemeCalendar(it[0].toInt(), it[1].toInt(), it[2].toInt(), color.toInt())
                }.apply {
                    // The marker is stored under the Calendar's own toString() rather than the
                    // server key, so the map passed to setSchemeDate is keyed by the calendar's
                    // form of the date.
                    map1[toString()] = this
                }
            }
        }
        // The map is replaced as a whole, so days missing from the new month lose any marker they
        // had before.
        requireView().findViewById<CalendarView>(R.id.calendar_View).setSchemeDate(map1)
    }

    /**
     * Creates the leave list adapter. A tap on a row opens the approval detail screen with that
     * row's leaveRecordId, or an empty id when it is null.
     */
    private fun setupLeaveDetailsRecyclerview() {
        leaveDetailsAdapter = LeaveStatisticsDetailsAdapter {
            val details = it
            ActivityStack.startActivityWithBundle(
                LeaveApprovalDetailActivity::class.java,
                mapOf(
                    "title" to "审批详情",
                    "leaveRecordId" to (details.leaveRecordId ?: "")
                )
            )
        }
        requireView().findViewById<RecyclerView>(R.id.leave_details_recyclerview)?.apply {
            isNestedScrollingEnabled = false
            // Vertical scrolling is turned off, so the list lays out all its rows and scrolls with
            // the surrounding page.
            layoutManager = object : LinearLayoutManager(this@SignStatisticsFragment.context, VERTICAL, false) {
                override fun canScrollVertically(): Boolean = false
            }
            itemAnimator?.apply {
                changeDuration = 0
                (this as? SimpleItemAnimator)?.supportsChangeAnimations = false
            }
            // With the item animator cleared, setNewData replaces the rows without any change
            // animation.
            itemAnimator = null
            addItemDecoration(object : RecyclerView.ItemDecoration() {
                val spacing10 = DensityUtils.dp(10)
                override fun getItemOffsets(
                    outRect: Rect,
                    view: View,
                    parent: RecyclerView,
                    state: RecyclerView.State
                ) {
                    // Only the first row has no top gap, and every later row gets 10dp. So n rows
                    // add (n-1)×10dp in total.
                    outRect.top = if (parent.getChildAdapterPosition(view) == 0) 0 else spacing10
                }
            }
            )
            adapter = leaveDetailsAdapter
        }
    }

    private fun setupListeners() {
        // Back finishes the SignActivity entries through ActivityStack rather than popping only
        // this fragment.
        requireView().findViewById<NormalTitleBar>(R.id.titleBar).setOnBackListener {
            ActivityStack.finishActivities(SignActivity::class.java)
        }
        requireView().findViewById<CalendarView>(R.id.calendar_View)
            .setOnCalendarSelectListener(object : CalendarView.OnCalendarSelectListener {
                override fun onCalendarOutOfRange(calendar: Calendar?) {
                }

                // A selection only updates the view model. The selectCalendar observer then calls
                // fetchData, so the month loading lives in one place.
                override fun onCalendarSelect(calendar: Calendar, isClick: Boolean) {
                    mViewModel.updateSelectCalendar(calendar)
                }
            })

        requireView().findViewById<LinearLayoutCompat>(R.id.toggle_calendar_layout).setOnClickListener {
            val imageView = requireView().findViewById<AppCompatImageView>(R.id.toggle_calendar_view)
            val calendarLayout = requireView().findViewById<CalendarLayout>(R.id.calendar_layout)
            // Expansion is read before toggling. The arrow is set to 180° when the calendar is
            // about to expand and to 0° when it is about to shrink.
            val isExpanded = calendarLayout.isExpand
            imageView.rotation = if (isExpanded) 0F else 180F
            if (isExpanded) {
                calendarLayout.shrink()
            } else {
                calendarLayout.expand()
            }
        }

        // Hides the description card with GONE for the rest of this view's life. Nothing in this
        // fragment shows it again.
        requireView().findViewById<AppCompatImageView>(R.id.delete_View).setOnClickListener {
            requireView().findViewById<ConstraintLayout>(R.id.sign_description_cardview).apply {
                visibility = View.GONE
            }
        }
        // The page-level repair button always asks for a check-in repair on the selected day, with
        // no signId.
        requireView().findViewById<AppCompatTextView>(R.id.repair_apply_textview)?.click {
            startSignRepairActivity(
                RepairApply(
                    dayTime = DateUtils.toDaySeconds(getSelectedCalendar().timeInMillis),
                    signType = SignType.CheckIn.toString,
                )
            )
        }
    }

    /**
     * Opens the repair form with the RepairApply under "key_repair_apply". The check-in and
     * check-out cards, and the page-level button, all open the repair form through this method.
     */
    fun startSignRepairActivity(signRecord: RepairApply) {
        ActivityStack.startActivityWithBundle(
            SignRepairActivity::class.java,
            mapOf(
                "key_repair_apply" to signRecord,
            )
        )
    }

    /**
     * Rebuilds the check-in half of the status card. Several steps write the same shift-time
     * label, and a later step overrides an earlier one. So the order is: office and way,
     * processing button, time label, then the badge and the label overrides. Most checks use safe
     * calls, so a null status behaves like an empty record.
     */
    private fun updateCheckInStatusCardView(status: SignStatus?, dayType: DayType) {
        status?.checkInOfficeName.let {
            requireView().findViewById<AppCompatTextView>(R.id.checkin_officename_textview)
                .setTextWithIcon(
                    it,
                    when (status.toCheckInSignWay) {
                        SignWay.Wifi -> {
                            R.mipmap.ic_wifi_gray
                        }

                        SignWay.Gps -> {
                            R.mipmap.ic_locate_gray
                        }

                        else -> {
                            null
                        }
                    }, isBoldLeftDrawable = true, emptyVisibility = View.INVISIBLE
                )
        }

        // 处理异常
        requireView().findViewById<AppCompatTextView>(R.id.checkin_processing_textview)
            .click {
                showBottomCommonListDialog(
                    fragmentManager = childFragmentManager,
                    title = "处理异常",
                    list = listOf(
                        "补卡申请",
                        "休假申请"
                    ),
                    onSelected = {
                        if (it == 0) {
                            // The repair form gets the day of the actual check-in time, or the
                            // selected day when there is no check-in time, together with that
                            // check-in's signId.
                            startSignRepairActivity(
                                RepairApply(
                                    dayTime = DateUtils.toDaySeconds(status.checkInTimeInMillis ?: getSelectedCalendar().timeInMillis),
                                    signId = status?.checkInSignId,
                                    signType = SignType.CheckIn.toString,
                                )
                            )
                        } else {
                            ActivityStack.startActivityWithBundle(
                                LeaveActivity::class.java
                            )
                        }
                    }
                )
            }
        // A repair that has been submitted but is not yet approved turns the button into a
        // disabled, always-visible label naming the request type. An unknown type leaves it
        // visible with empty text.
        if (status?.isCheckInExceptionHasRepair == true && status?.isCheckInExceptionRepaired == false) {
            requireView().findViewById<AppCompatTextView>(R.id.checkin_processing_textview).text =
                when (status?.toCheckInExceptionRepairType) {
                    RepairType.REPAIR -> {
                        "已提交补卡申请"
                    }

                    RepairType.LEAVE -> {
                        "已提交休假申请"
                    }

                    else -> {
                        ""
                    }
                }
            requireView().findViewById<AppCompatTextView>(R.id.checkin_processing_textview).isEnabled = false
            requireView().findViewById<AppCompatTextView>(R.id.checkin_processing_textview).visibility = View.VISIBLE
        } else {
            // In every other case the button is re-enabled with its default text, and it is shown
            // only while the status allows an exception application.
            requireView().findViewById<AppCompatTextView>(R.id.checkin_processing_textview).text =
                "处理异常"
            requireView().findViewById<AppCompatTextView>(R.id.checkin_processing_textview).visibility =
                if (status.hasCheckInExceptionApply) View.VISIBLE else View.GONE
            requireView().findViewById<AppCompatTextView>(R.id.checkin_processing_textview).isEnabled = true
        }

        // The formatted time is appended to the label only when formatTimeOfDay returns a
        // non-empty string. With no check-in time, the label stays bare.
        status.checkInTimeInMillis.let {
            DateUtils.formatTimeOfDay(it)
        }.let { checkInTime ->
            requireView().findViewById<AppCompatTextView>(R.id.checkin_shift_time_textview).apply {
                text = checkInTime.let {
                    if (it.isEmpty()) "上班打卡" else "上班打卡 ${it}"
                }
            }
        }

        // An exception takes priority over any repair state. A Lack exception replaces the time
        // label with the not-signed text. Late keeps the time label, because a check-in time
        // exists. Any other exception type drops the time from the label.
        if (status?.isCheckInException == true) {
            if (status?.toCheckInExceptionType == CheckExceptionType.Lack) {
                requireView().findViewById<AppCompatTextView>(R.id.checkin_shift_time_textview).apply {
                    text = "上班未打卡"
                }

                setCheckInStateTextView("缺卡", R.color.color_ffffff, R.drawable.shape_solid_f54a45_4)
            } else if (status?.toCheckInExceptionType == CheckExceptionType.Late) {
                setCheckInStateTextView("迟到", R.color.color_ffffff, R.drawable.shape_solid_fca704_4)
            } else {
                requireView().findViewById<AppCompatTextView>(R.id.checkin_shift_time_textview).apply {
                    text = "上班"
                }
                setCheckInStateTextView("异常", R.color.color_ffffff, R.drawable.shape_solid_f54a45_4)
            }
        } else {
            // Only an approved repair reaches here. The badge names the repair type, and a type
            // not listed leaves the badge as it was.
            if (status?.isCheckInExceptionHasRepair == true && status?.isCheckInExceptionRepaired == true) {
                when (status?.toCheckInExceptionRepairType) {
                    RepairType.REPAIR -> {
                        setCheckInStateTextView("补卡", R.color.color_ffffff, R.drawable.shape_solid_3370ff_4)
                    }

                    RepairType.LEAVE -> {
                        requireView().findViewById<AppCompatTextView>(R.id.checkin_shift_time_textview)
                            .apply {
                                text = "上班"
                            }
                        setCheckInStateTextView("休假", R.color.color_ffffff, R.drawable.shape_solid_3370ff_4)
                    }

                    RepairType.BUSINESS -> {
                        setCheckInStateTextView("公出", R.color.color_ffffff, R.drawable.shape_solid_3370ff_4)
                    }
                    else -> {}
                }
                // On a rest day with no real check-in, the time label is cut back to the plain
                // word even after an approved repair.
                if (dayType == DayType.REST && !status.doneCheckIn) {
                    requireView().findViewById<AppCompatTextView>(R.id.checkin_shift_time_textview)
                        .apply {
                            text = "上班"
                        }
                }
            } else {
                // No exception and no approved repair. A rest day with a check-in shows the
                // auto-sign badge only for automatic signs and hides it otherwise. A rest day
                // without a check-in shows the grey badge that says no sign-in is needed.
                when (dayType) {
                    DayType.REST -> {
                        if (status.doneCheckIn) {
                            setCheckInStateTextView(
                                if (status?.isCheckInAutoSign == true) "快捷打卡" else "",
                                R.color.color_3370ff,
                                R.drawable.shape_3370ff_4
                            )
                        } else {
                            requireView().findViewById<AppCompatTextView>(R.id.checkin_shift_time_textview)
                                .apply {
                                    text = "上班"
                                }
                            setCheckInStateTextView("无需打卡", R.color.color_ffffff, R.drawable.shape_solid_c0c4cc_4)
                        }
                    }

                    else -> {
                        // Any non-rest day shows the outlined auto-sign badge only when the sign
                        // was automatic. The empty string hides the badge through
                        // setCheckInStateTextView.
                        setCheckInStateTextView(
                            if (status?.isCheckInAutoSign == true) "快捷打卡" else "", R.color.color_3370ff, R.drawable.shape_3370ff_4
                        )
                    }
                }
            }
        }
    }

    /**
     * Mirrors updateCheckInStatusCardView for the check-out fields, with the same override order.
     * It differs in three ways: it uses the Early exception instead of Late, it uses its own badge
     * colors, and an empty office name uses GONE.
     */
    private fun updateCheckOutStatusCardView(status: SignStatus?, dayType: DayType) {
        status?.checkOutOfficeName.let {
            requireView().findViewById<AppCompatTextView>(R.id.checkout_officename_textview)
                .setTextWithIcon(it, when (status.toCheckOutSignWay) {
                    SignWay.Wifi -> {
                        R.mipmap.ic_wifi_gray
                    }

                    SignWay.Gps -> {
                        R.mipmap.ic_locate_gray
                    }

                    else -> {
                        null
                    }
                }, isBoldLeftDrawable = true, emptyVisibility = View.GONE)
        }

        // 处理异常
        requireView().findViewById<AppCompatTextView>(R.id.checkout_processing_textview).click {
            showBottomCommonListDialog(
                fragmentManager = childFragmentManager,
                title = "处理异常",
                list = listOf(
                    "补卡申请",
                    "休假申请"
                ),
                onSelected = {
                    if (it == 0) {
                        // Uses the check-out time's day when there is one, otherwise the selected
                        // day, with the check-out signId and type.
                        startSignRepairActivity(
                            RepairApply(
                                dayTime = DateUtils.toDaySeconds(status.checkOutTimeInMillis ?: getSelectedCalendar().timeInMillis),
                                signId = status?.checkOutSignId,
                                signType = SignType.CheckOut.toString,
                            )
                        )
                    } else {
                        ActivityStack.startActivityWithBundle(
                            LeaveActivity::class.java
                        )
                    }
                }
            )
        }
        // A submitted but unapproved repair shows a disabled label. Otherwise the default button
        // appears only when hasCheckOutExceptionApply allows it.
        if (status?.isCheckOutExceptionHasRepair == true && status?.isCheckOutExceptionRepaired == false) {
            requireView().findViewById<AppCompatTextView>(R.id.checkout_processing_textview).text =
                when (status?.toCheckOutExceptionRepairType) {
                    RepairType.REPAIR -> {
                        "已提交补卡申请"
                    }

                    RepairType.LEAVE -> {
                        "已提交休假申请"
                    }

                    else -> {
                        ""
                    }
                }
            requireView().findViewById<AppCompatTextView>(R.id.checkout_processing_textview).isEnabled = false
            requireView().findViewById<AppCompatTextView>(R.id.checkout_processing_textview).visibility =
                View.VISIBLE
        } else {
            requireView().findViewById<AppCompatTextView>(R.id.checkout_processing_textview).text =
                "处理异常"
            requireView().findViewById<AppCompatTextView>(R.id.checkout_processing_textview).visibility =
                if (status.hasCheckOutExceptionApply) View.VISIBLE else View.GONE
            requireView().findViewById<AppCompatTextView>(R.id.checkout_processing_textview).isEnabled = true
        }

        // An empty formatted time leaves only the check-out wording in the label.
        status.checkOutTimeInMillis.let {
            DateUtils.formatTimeOfDay(it)
        }.let { checkOutTime ->
            requireView().findViewById<AppCompatTextView>(R.id.checkout_shift_time_textview).apply {
                text = checkOutTime.let {
                    if (it.isEmpty()) "下班打卡" else "下班打卡 ${it}"
                }
            }
        }

        // Lack replaces the label text. Early keeps the time, because the user did check out.
        // Other exception types drop the time.
        if (status?.isCheckOutException == true) {
            if (status?.toCheckOutExceptionType == CheckExceptionType.Lack) {
                requireView().findViewById<AppCompatTextView>(R.id.checkout_shift_time_textview).apply {
                    text = "下班未打卡"
                }
                setCheckOutStateTextView("缺卡", R.color.color_ffffff, R.drawable.shape_solid_f54a45_4)
            } else if (status?.toCheckOutExceptionType == CheckExceptionType.Early) {
                setCheckOutStateTextView("早退", R.color.color_ffffff, R.drawable.shape_solid_ff884c_4)
            } else {
                requireView().findViewById<AppCompatTextView>(R.id.checkout_shift_time_textview).apply {
                    text = "下班"
                }
                setCheckOutStateTextView("异常", R.color.color_ffffff, R.drawable.shape_solid_f54a45_4)
            }
        } else {
            // Badges for approved repairs. On a rest day without a real check-out, the label is
            // still reset to the plain word afterwards.
            if (status?.isCheckOutExceptionHasRepair == true && status?.isCheckOutExceptionRepaired == true) {
                when (status?.toCheckOutExceptionRepairType) {
                    RepairType.REPAIR -> {
                        setCheckOutStateTextView("补卡", R.color.color_ffffff, R.drawable.shape_solid_3370ff_4)
                    }

                    RepairType.LEAVE -> {
                        requireView().findViewById<AppCompatTextView>(R.id.checkout_shift_time_textview)
                            .apply {
                                text = "下班"
                            }
                        setCheckOutStateTextView("休假", R.color.color_ffffff, R.drawable.shape_solid_3370ff_4)
                    }

                    RepairType.BUSINESS -> {
                        setCheckOutStateTextView("公出", R.color.color_ffffff, R.drawable.shape_solid_3370ff_4)
                    }
                    else -> {}
                }
                if (!status.doneCheckOut && dayType == DayType.REST) {
                    requireView().findViewById<AppCompatTextView>(R.id.checkout_shift_time_textview)
                        .apply {
                            text = "下班"
                        }
                }
            } else {
                // Rest days without a check-out get the grey badge. All other cases show the
                // auto-sign badge only when the sign was automatic.
                when (dayType) {
                    DayType.REST -> {
                        if (status.doneCheckOut) {
                            setCheckOutStateTextView(if (status?.isCheckOutAutoSign == true) "快捷打卡" else "", R.color.color_3370ff, R.drawable.shape_3370ff_4)
                        } else {
                            requireView().findViewById<AppCompatTextView>(R.id.checkout_shift_time_textview)
                                .apply {
                                    text = "下班"
                                }
                            setCheckOutStateTextView("无需打卡", R.color.color_ffffff, R.drawable.shape_solid_c0c4cc_4)
                        }
                    }

                    else -> {
                        setCheckOutStateTextView(
                            if (status?.isCheckOutAutoSign == true) "快捷打卡" else "", R.color.color_3370ff, R.drawable.shape_3370ff_4
                        )
                    }
                }
            }
        }
    }

    /**
     * Shows the leave records of the selected day from the month state. A null state or a null
     * list hides the list. An empty but non-null list keeps it visible with no rows.
     */
    private fun updateLeaveDetailsRecyclerview(uiState: SignStatisticUiState?) {
        val leavesRecordDetailsList = uiState?.getLeaveDetailsByTime(getSelectedCalendar().timeInMillis)
        if (leavesRecordDetailsList != null) {
            requireView().findViewById<RecyclerView>(R.id.leave_details_recyclerview).apply {
                visibility = View.VISIBLE
            }
            leaveDetailsAdapter?.setNewData(leavesRecordDetailsList)
        }
        // Also hides the list while the adapter is still null, that is, before initView has set it
        // up.
        if (leavesRecordDetailsList == null || leaveDetailsAdapter == null) {
            requireView().findViewById<RecyclerView>(R.id.leave_details_recyclerview).apply {
                visibility = View.GONE
            }
        }
    }

    /**
     * Fills the rule and shift card. A null info shows "-" for the work duration and rule name and
     * hides the more-rules arrow. The card click is bound again on each call and carries the
     * current rule name, or an empty name.
     */
    private fun updateSignRuleShiftTimeCardView(info: DaySignInfo?) {
        requireView().findViewById<AppCompatTextView>(R.id.work_duration_textview).let {
            it.text = "上下班打卡（工时${info?.signStatus?.durationText ?: "-"})"
        }

        requireView().findViewById<AppCompatTextView>(R.id.rule_name_textview).let {
            it.text = "打卡规则：${info?.signRule?.ruleName ?: "-"}"
        }

        requireView().findViewById<AppCompatImageView>(R.id.more_rule_imageview).let {
            it.visibility = info?.let { View.VISIBLE } ?: run { View.GONE }
        }

        requireView().findViewById<ConstraintLayout>(R.id.sign_rule_layout).click {
            ActivityStack.startActivityWithBundle(
                SignRuleActivity::class.java,
                mapOf(
                    "key_rule_name" to (info?.signRule?.ruleName ?: "")
                )
            )
        }

        // Only WORK days get the shift time line. Every other value of toDayType shows the rest
        // icon and rest text.
        when (info.toDayType) {
            DayType.WORK -> {
                SpanUtils.with(requireView().findViewById(R.id.sign_shift_textview)).let {
                    it.append(
                        text = "工作时间"
                    ).setSpace(DensityUtils.dp(12)).let { spaner ->
                        spaner.appendImage(R.mipmap.ic_begin_time, 2)
                    }.let { spaner ->
                        spaner.setSpace(DensityUtils.dp(4))
                    }.let { spaner ->
                        info?.signShift?.shiftBeginText?.takeIf { it.isNullOrEmpty().not() }?.let { beginTime ->
                            spaner.append(beginTime)
                                .setSpace(DensityUtils.dp(6))
                        } ?: kotlin.run {
                            // With no begin time, a 2dp gap is used instead of the begin text and
                            // its 6dp gap, so the icon does not stand alone with wide spacing.
                            spaner.setSpace(DensityUtils.dp(2))
                        }

                        // The elvis applies to the whole chain. The joining character is added
                        // only when both begin and end texts are non-empty. If either is missing,
                        // the grey "-" is added instead.
                        info?.signShift?.shiftBeginText?.takeIf { it.isNullOrEmpty().not() }?.let {
                            info?.signShift?.shiftEndText?.takeIf { it.isNullOrEmpty().not() }?.let {
                                spaner.append("一").setForegroundColor(Color.parseColor("#dee0e3"))
                            }
                        } ?: kotlin.run {
                            spaner.append("-").setForegroundColor(Color.parseColor("#dee0e3"))
                        }
                    }.let { spaner ->
                        spaner.setSpace(DensityUtils.dp(6))
                    }.let { spaner ->
                        spaner.appendImage(R.mipmap.ic_end_time, 2)
                    }.let { spaner ->
                        spaner.setSpace(DensityUtils.dp(4))
                    }.let { spaner ->
                        spaner.append(info?.signShift?.shiftEndText ?: "").create()
                    }
                }
            }

            else -> {
                SpanUtils.with(requireView().findViewById(R.id.sign_shift_textview)).let {
                    it.appendImage(R.mipmap.ic_reset, 2)
                        .setSpace(DensityUtils.dp(6))
                }.let {
                    it.append(text = "今天休息").create()
                }
            }
        }
    }

    /**
     * Rebuilds every part of the page from one month's state. A null state gives zero counters and
     * the no-data layout, and it also clears the calendar markers at the end.
     */
    private fun updateViews(uiState: SignStatisticUiState? = null) {
        requireView().findViewById<AppCompatTextView>(R.id.attendance_times_textview).let {
            it.text = (uiState?.attendanceDays ?: 0).toString()
        }
        requireView().findViewById<AppCompatTextView>(R.id.late_times_textview).let {
            it.text = (uiState?.lateDays ?: 0).toString()
        }
        requireView().findViewById<AppCompatTextView>(R.id.early_times_textview).let {
            it.text = (uiState?.earlyDays ?: 0).toString()
        }
        requireView().findViewById<AppCompatTextView>(R.id.lack_times_textview).let {
            it.text = (uiState?.lackDays ?: 0).toString()
        }
        updateLeaveDetailsRecyclerview(uiState)
        // The selected day's record inside the month. A state for another month returns no record
        // and leads to the no-data branch.
        val info = uiState?.getSignInfoByTime(getSelectedCalendar().timeInMillis)
        if (info != null) {
            val currentCalendarDaySeconds = DateUtils.toDaySeconds(getSelectedCalendar().timeInMillis)
            val todayDaySeconds = DateUtils.toDaySeconds(getCurrentCalendar().timeInMillis)
            // && binds tighter than ||. So sign info shows for any past day, or for today only
            // when today already has sign data. For example, a selected day one day before today
            // gives true even with null sign data, and any future day gives false.
            val showSignInfo = currentCalendarDaySeconds < todayDaySeconds || getSelectedCalendar().isCurrentDay && info.isNullSignData.not()
            requireView().findViewById<AppCompatTextView>(R.id.no_data_textview).apply {
                this.visibility = if (showSignInfo.not()) View.VISIBLE else View.GONE
            }
            requireView().findViewById<AppCompatTextView>(R.id.sign_shift_textview).apply {
                this.visibility = if (showSignInfo) View.VISIBLE else View.GONE
            }
            requireView().findViewById<ConstraintLayout>(R.id.sign_status_layout).apply {
                this.visibility = if (showSignInfo) View.VISIBLE else View.GONE
            }

            updateSignRuleShiftTimeCardView(info)
            // Both cards read the same signStatus and day type and fill separate views, so their
            // order does not matter.
            updateCheckInStatusCardView(status = info.signStatus, dayType = info.toDayType)
            updateCheckOutStatusCardView(status = info.signStatus, dayType = info.toDayType)

            requireView().findViewById<AppCompatTextView>(R.id.repair_apply_textview).apply {
                // The repair button shows for any past day. For today it shows on a work day only
                // once the current epoch seconds exceed checkOutRangeEndTime, and on a rest day it
                // always shows. Future days and other day types hide it.
                this.visibility = if (currentCalendarDaySeconds < todayDaySeconds) {
                    View.VISIBLE
                } else {
                    if (getSelectedCalendar().isCurrentDay) {
                        when (info.toDayType) {
                            DayType.WORK -> {
                                if (info.signRule?.checkOutRangeEndTime?.takeIf { DateUtils.currentEpochSeconds() > it } != null) {
                                    View.VISIBLE
                                } else {
                                    View.GONE
                                }
                            }

                            DayType.REST -> {
                                View.VISIBLE
                            }

                            else -> {
                                View.GONE
                            }
                        }
                    } else {
                        View.GONE
                    }
                }
            }
        } else {
            // Without a record, the no-data text is the only content, and the rule card is reset
            // through the null path.
            requireView().findViewById<AppCompatTextView>(R.id.no_data_textview).apply {
                this.visibility = View.VISIBLE
            }
            requireView().findViewById<AppCompatTextView>(R.id.sign_shift_textview).apply {
                this.visibility = View.GONE
            }
            requireView().findViewById<ConstraintLayout>(R.id.sign_status_layout).apply {
                this.visibility = View.GONE
            }
            requireView().findViewById<AppCompatTextView>(R.id.repair_apply_textview).apply {
                this.visibility = View.GONE
            }
            updateSignRuleShiftTimeCardView(null)
        }
        // Markers are applied last and come from the whole month map, not only from the selected
        // day.
        setSchemeCalendar(uiState?.daySignMap)
    }

    /**
     * Picks the starting day and scrolls the calendar to it.
     */
    override fun initData() {
        val dayTimeInSeconds = arguments?.getInt(KEY_DAY_TIME, -1)?.takeIf { it > 0 }
        val calendar = if (dayTimeInSeconds != null) {
            // The seconds are widened to Long before multiplying. An Int product would overflow
            // for any value above 2,147,483 seconds. The formatted day must split into year, month
            // and day parts.
            DateUtils.formatDay(dayTimeInSeconds * 1000L).split("-").let {
                Calendar().apply {
                    year = it[0].toInt()
                    month = it[1].toInt()
                    day = it[2].toInt()
                }
            }.also { selectedCalendar ->
                selectedCalendar.isCurrentDay = DateUtils.currentDaySeconds() == dayTimeInSeconds
            }
        } else getCurrentCalendar()
        requireView().findViewById<CalendarView>(R.id.calendar_View).apply {
            scrollToCalendar(calendar.year, calendar.month, calendar.day)
        }
    }

    /**
     * Listeners and the leave adapter are set here, before any observer callback can reach
     * updateLeaveDetailsRecyclerview.
     */
    override fun initView() {
        setupListeners()
        requireView().findViewById<NormalTitleBar>(R.id.titleBar).setTitleText(text = "打卡统计")
        requireView().findViewById<AppCompatTextView>(R.id.repair_apply_textview).let {
            it.setTextWithColor("补卡申请", R.color.color_3370ff)
        }
        setupLeaveDetailsRecyclerview()
    }

    override fun layoutRes(): Int {
        return R.layout.fragment_statistics2
    }

    override fun observe() {
        // Event values are epoch seconds, converted to milliseconds for the view model query. The
        // observer is bound to the view lifecycle.
        LiveEventBus.get("date_time", Int::class.javaObjectType).observe(viewLifecycleOwner, {
            mViewModel.launchQuerySignStatistic(it * 1000L)
        })
        // The statistics arrive as a map keyed by DateUtils.formatMonth. Only the entry for the
        // selected day's month is shown, and a missing entry falls through to the empty layout.
        mViewModel.signStatisticUiState.observe(this) {
            val month = DateUtils.formatMonth(getSelectedCalendar().timeInMillis)
            updateViews(it[month])
        }
        // Every change of the selected day, including the first one set in the view model, reloads
        // or reuses that month through fetchData.
        mViewModel.selectCalendar.observe(this) {
            fetchData(it)
        }
    }

    override fun viewModelClass(): Class<SignViewModel> {
        return SignViewModel::class.java
    }
}
