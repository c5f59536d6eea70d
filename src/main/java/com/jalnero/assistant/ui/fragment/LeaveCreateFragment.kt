/*
 * Runs a leave-request form where the user picks a leave type, start and end times, a reason and
 * an attachment, then creates a new request or resubmits an existing record. The state lives in
 * the fields leaveType, startTime, endTime and total. Each picker choice or view-model result
 * changes a field and then calls an update*View method, which redraws from the fields. A time
 * change goes through doTimeCheck, which asks the view model for a server-computed duration. The
 * leaveDetails observer feeds that duration back into the form. Times are stored as epoch seconds
 * and multiplied by 1000 for the pickers and formatters.
 */
package com.jalnero.assistant.ui.fragment

import android.content.Intent
import android.graphics.Color
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.github.gzuliyujiang.wheelpicker.DayPicker
import com.github.gzuliyujiang.wheelpicker.HourPicker
import com.jalnero.assistant.App
import com.jalnero.assistant.R
import com.jalnero.assistant.base.BaseVmFragment
import com.jalnero.assistant.ext.observeEvent
import com.jalnero.assistant.ext.ToastUtils
import com.jalnero.assistant.model.bean.leave.BalancesRulesResp
import com.jalnero.assistant.model.bean.leave.LeaveAmount
import com.jalnero.assistant.model.bean.leave.LeaveCreateRequest
import com.jalnero.assistant.model.bean.leave.LeaveDetailsRequest
import com.jalnero.assistant.model.bean.leave.LeaveDetailsResponse
import com.jalnero.assistant.model.bean.leave.LeaveRange
import com.jalnero.assistant.model.bean.leave.LeaveTime
import com.jalnero.assistant.model.bean.leave.balanceShowText
import com.jalnero.assistant.model.bean.leave.amountUnit
import com.jalnero.assistant.model.bean.leave.amountValue
import com.jalnero.assistant.model.bean.leave.halfDayTypeText
import com.jalnero.assistant.model.bean.leave.isAnteMeridiem
import com.jalnero.assistant.model.bean.leave.isDayUnit
import com.jalnero.assistant.ui.activity.LeaveApprovalDetailActivity
import com.jalnero.assistant.ui.activity.LeaveDetailsActivity
import com.jalnero.assistant.ui.activity.MyLeaveBalanceActivity
import com.jalnero.assistant.ui.dialog.LeaveTypesDialog
import com.jalnero.assistant.ui.viewmodel.LeaveCreateViewModel
import com.jalnero.assistant.ui.widget.CommonEditLayout
import com.jalnero.assistant.ui.widget.CommonMenuItemView
import com.jalnero.assistant.ui.widget.UploadImageLayout
import com.jalnero.assistant.util.DateUtils
import com.jalnero.assistant.util.DensityUtils
import com.jalnero.assistant.util.KeyboardUtils
import com.jalnero.assistant.util.SpanUtils
import com.jalnero.assistant.util.ViewClickUtils
import app.assistant.ActivityStack
import app.ui.model.UiEvent
import com.jalnero.assistant.common.bus.Bus as AnalyticsTracker
import pickerlistener.OnDaySelectedListener
import pickerlistener.OnHourSelectedListener
import pickerentity.DayEntity
import pickerentity.HourEntity

/**
 * Fragment behind the leave create/resubmit screen. It is a blank form when started through
 * newInstance, and a prefilled one when a LeaveCreateRequest argument is supplied.
 */
class LeaveCreateFragment : BaseVmFragment<LeaveCreateViewModel>() {

    /**
     * The selected rule from getBalancesRules. Its balance unit decides whether times are picked
     * as day plus AM/PM or as hour, and its flags decide which inputs are required.
     */
    private var leaveType: BalancesRulesResp? = null
    private var startTime: LeaveTime? = null
    private var endTime: LeaveTime? = null
    /**
     * Duration returned by the last successful calculation, or carried from a prefilled request.
     * It is null after a leave-type change or a rejected time range, and a null amountValue
     * silently blocks submission.
     */
    private var total: LeaveAmount? = null
    /**
     * A non-empty value makes submit call resubmitLeave instead of createLeave.
     */
    private var leaveRecordId: String? = null
    /**
     * Prefill source. Its empId and taskTitle are copied into every submitted request.
     */
    private var leaveRequest: LeaveCreateRequest? = null

    override fun layoutRes() = R.layout.fragment_leave_create

    override fun viewModelClass() = LeaveCreateViewModel::class.java

    /**
     * Arguments must be read before setupViews, because setupViews branches on leaveRequest.
     */
    override fun initView() {
        activity?.apply {
            val contentView: View = window.findViewById(android.R.id.content)
            val childView = (contentView as FrameLayout).getChildAt(0)
            // Captured once, so each keyboard event sets the padding from the original value
            // instead of adding to the previous one. For example, with an original padding of 20
            // and a keyboard of 600, the padding becomes 620, then 20 again when the height
            // returns to 0.
            val paddingBottom = childView.paddingBottom
            KeyboardUtils.addKeyboardHeightListener(this) { keyboardHeight ->
                // 键盘弹出时隐藏底部按钮，并按键盘高度调整内容底部间距
                requireView().findViewById<ConstraintLayout>(R.id.button_groupView).visibility = if (keyboardHeight > 0) {
                    View.GONE
                } else {
                    View.VISIBLE
                }
                childView.setPadding(
                    childView.paddingLeft,
                    childView.paddingTop,
                    childView.paddingRight,
                    paddingBottom + keyboardHeight
                )
            }
        }
        arguments?.apply {
            leaveRecordId = getString("leaveRecordId")
            leaveRequest = getSerializable("leaveCreateRequest") as? LeaveCreateRequest
        }
        setupListeners()
        setupObserves()
        setupViews()
    }

    /**
     * Builds a styled DayPicker whose wheel starts on the given time, or on now when that is null.
     * The listener reports milliseconds plus an AM/PM flag.
     */
    private fun showChooseDayDialog(
        title: String? = null,
        selectedTimeInMillis: Long? = null,
        isAnteMeridiem: Boolean = true,
        onDaySelectedListener: OnDaySelectedListener? = null
    ) {
        val picker = DayPicker(requireActivity(), 4, onDaySelectedListener)
        picker.setTitle(title)
        val wheelLayout = picker.wheelLayout
        wheelLayout.setPadding(DensityUtils.dp(16), 0, DensityUtils.dp(16), 0)
        wheelLayout.setTextSize(wheelLayout.resources.getDimension(R.dimen.offer_sp_15))
        wheelLayout.setTextColor(wheelLayout.resources.getColor(R.color.color_646566))
        wheelLayout.setSelectedTextSize(wheelLayout.resources.getDimension(R.dimen.offer_sp_18))
        wheelLayout.setSelectedTextColor(wheelLayout.resources.getColor(R.color.color_1F2329))
        wheelLayout.setIndicatorColor(wheelLayout.resources.getColor(R.color.color_ebedf0))
        val timeInMillis = selectedTimeInMillis ?: DayEntity.now().toTimeInMillis()
        // The half-day flag preselects AM or PM on the wheel together with the date.
        wheelLayout.setDefaultValue(DayEntity.fromMillis(timeInMillis), isAnteMeridiem)
        picker.show()
    }

    /**
     * Same styling as the day picker, but picks a date and hour, and the listener reports only
     * milliseconds.
     */
    private fun showChooseHourDialog(
        title: String? = null,
        selectedTimeInMillis: Long? = null,
        onHourSelectedListener: OnHourSelectedListener? = null
    ) {
        val picker = HourPicker(requireActivity(), 4, onHourSelectedListener)
        picker.setTitle(title)
        val wheelLayout = picker.wheelLayout
        wheelLayout.setPadding(DensityUtils.dp(16), 0, DensityUtils.dp(16), 0)
        wheelLayout.setTextSize(wheelLayout.resources.getDimension(R.dimen.offer_sp_15))
        wheelLayout.setTextColor(wheelLayout.resources.getColor(R.color.color_646566))
        wheelLayout.setSelectedTextSize(wheelLayout.resources.getDimension(R.dimen.offer_sp_18))
        wheelLayout.setSelectedTextColor(wheelLayout.resources.getColor(R.color.color_1F2329))
        wheelLayout.setIndicatorColor(wheelLayout.resources.getColor(R.color.color_ebedf0))
        val timeInMillis = selectedTimeInMillis ?: HourEntity.now().toTimeInMillis()
        wheelLayout.setDefaultValue(HourEntity.fromMillis(timeInMillis))
        picker.show()
    }

    /**
     * Picking the already selected type does nothing. Picking a different id clears both times and
     * the duration, because they were chosen under the old type's unit.
     */
    fun showChooseLeaveTypesDialog(list: List<BalancesRulesResp>? = null) {
        LeaveTypesDialog(requireActivity(), onSelectedClickCallback = { bean ->
            if (leaveType?.leaveTypeId != bean?.leaveTypeId) {
                leaveType = bean
                startTime = null
                endTime = null
                updateLeaveTypeView()
                updateLeaveDurationView()
                updateLeaveTimeView()
            }
        }).apply {
            setTitle("休假类型")
            setData(list, leaveType?.leaveTypeId)
            show()
        }
    }

    /**
     * A shared picker for the start or end field. The picker type follows the current leave type's
     * balance unit, and after storing the new LeaveTime it runs onChooseCallback. With no leave
     * type it only shows a toast.
     */
    private fun showChooseTimeDialog(isStart: Boolean, onChooseCallback: () -> Unit) {
        val fieldName = if (isStart) "开始时间" else "结束时间"
        leaveType?.run {
            val time = if (isStart) startTime?.time else endTime?.time
            val timeInMills = time?.run { this * 1000L }
            // Day-unit leaves store an "AM"/"PM" half-day with the date. Other units store only
            // the time, so the half-day part stays at its default.
            if (balance.isDayUnit) {
                var selectTime = if (isStart) startTime else endTime
                showChooseDayDialog(fieldName, timeInMills, selectTime.isAnteMeridiem) { timeInMillis, isAnteMeridiem ->
                    val meridiem = if (isAnteMeridiem) "AM" else "PM"
                    // Converts back to seconds because LeaveTime and the server work in epoch
                    // seconds.
                    val timeSeconds = DateUtils.toEpochSeconds(timeInMillis)
                    if (isStart) {
                        startTime = LeaveTime(meridiem, timeSeconds)
                    } else {
                        endTime = LeaveTime(meridiem, timeSeconds)
                    }
                    updateLeaveTimeView()
                    onChooseCallback()
                }
            } else {
                showChooseHourDialog(fieldName, timeInMills) { timeInMillis ->
                    val timeSeconds = DateUtils.toEpochSeconds(timeInMillis)
                    if (isStart) {
                        startTime = LeaveTime(time = timeSeconds)
                    } else {
                        endTime = LeaveTime(time = timeSeconds)
                    }
                    updateLeaveTimeView()
                    onChooseCallback()
                }
            }
        } ?: ToastUtils.show(App.instance, "请选择休假类型")
    }

    /**
     * Redraws everything that depends on leaveType. With no type, the reason defaults to required
     * and the attachment to optional.
     */
    private fun updateLeaveTypeView() {
        requireView().findViewById<TextView>(R.id.leave_info_text_view).run {
            visibility = if (leaveType?.typeDesc.isNullOrEmpty()) View.GONE else View.VISIBLE
            text = leaveType?.typeDesc
        }
        requireView().findViewById<CommonEditLayout>(R.id.leave_reason_layout).isRequired = leaveType?.reasonRequired ?: true
        requireView().findViewById<UploadImageLayout>(R.id.upload_image_layout).isRequired = leaveType?.attachmentRequired ?: false
        requireView().findViewById<CommonMenuItemView>(R.id.leave_type_item_view).run {
            // The subtitle becomes the short name with the balance in parentheses, or the bare
            // name when the balance text is empty.
            val balanceText = leaveType.balanceShowText("")
            val leaveTypeText = leaveType?.run {
                "${leaveTypeShortName}${if (balanceText.isNullOrEmpty()) "" else " ($balanceText)"}"
            }
            subtitle = leaveTypeText

            val descriptionView = findViewById<TextView>(R.id.text_description_view)
            val balanceTextBuilder = SpanUtils.with(descriptionView)
            if (!balanceText.isNullOrEmpty()) {
                balanceTextBuilder.append("${leaveType?.leaveTypeShortName}${balanceText}。")
            }
            balanceTextBuilder.append("查看假期余额")
                .setClickSpan(Color.parseColor("#3370ff"), false, {
                    // Loads the rules in the view model's coroutine and opens the balance screen.
                    // The second block dismisses the progress dialog.
                    mViewModel.launch({
                        navigateToMyLeaveBalance(mViewModel.getBalancesRules())
                    }, {
                        dismissProgressDialog()
                    })
                }).create()
        }
    }

    /**
     * Formats each time as a date plus half-day label for day units, or as a date-time otherwise.
     * The seconds are converted to milliseconds first.
     */
    private fun updateLeaveTimeView() {
        if (startTime.isDayUnit) {
            val timeText = DateUtils.formatDay(startTime?.time?.let { it * 1000L })
            requireView().findViewById<CommonMenuItemView>(R.id.start_time_item_view).subtitle = "$timeText ${startTime.halfDayTypeText}"
        } else {
            val timeText = DateUtils.formatDateTime(startTime?.time?.let { it * 1000L })
            requireView().findViewById<CommonMenuItemView>(R.id.start_time_item_view).subtitle = timeText
        }
        if (endTime.isDayUnit) {
            val timeText = DateUtils.formatDay(endTime?.time?.let { it * 1000L })
            requireView().findViewById<CommonMenuItemView>(R.id.end_time_item_view).subtitle = "$timeText  ${endTime.halfDayTypeText}"
        } else {
            val timeText = DateUtils.formatDateTime(endTime?.time?.let { it * 1000L })
            requireView().findViewById<CommonMenuItemView>(R.id.end_time_item_view).subtitle = timeText
        }
    }

    /**
     * Runs only once both times are set. The range is rejected when the end is earlier, or when
     * both share the same timestamp while the start is PM and the end is AM. For example, start =
     * T PM and end = T AM is rejected, but T AM to T PM is allowed.
     */
    private fun doTimeCheck() {
        if (startTime != null && endTime != null) {
            if ((endTime?.time ?: 0).toInt() < (startTime?.time ?: 0).toInt() ||
                ((endTime?.time ?: 0).toInt() == (startTime?.time ?: 0).toInt() && !startTime.isAnteMeridiem && endTime.isAnteMeridiem)
            ) {
                // Called with no arguments, so total is cleared and a stale duration cannot be
                // submitted.
                updateLeaveDurationView()
                ToastUtils.show(App.instance, "开始时间必须小于结束时间")
            } else {
                calculateDuration(startTime, endTime)
            }
        }
    }

    /**
     * Results arrive asynchronously through the leaveDetails observer, not through a return value.
     */
    private fun calculateDuration(startTime: LeaveTime? = null, endTime: LeaveTime? = null) {
        if (this.startTime != null && this.endTime != null) {
            leaveType?.apply {
                mViewModel.calculateLeaveDetails(LeaveDetailsRequest(leaveTypeId, LeaveRange(endTime, startTime)))
            }
        }
    }

    /**
     * Sets total to newTotal, so calling it with no arguments clears the duration. The unit falls
     * back from the total's unit, to the leave type's balance unit, to "天".
     */
    private fun updateLeaveDurationView(
        leaveDetails: LeaveDetailsResponse? = null,
        newTotal: LeaveAmount? = null
    ) {
        total = newTotal

        val value = total.amountValue
        val unit = total.amountUnit ?: leaveType?.balance.amountUnit ?: "天"

        requireView().findViewById<CommonMenuItemView>(R.id.leave_duration_item_view).run {
            // A description line is shown only when a value exists; otherwise the separator is
            // shown.
            showDescription = value.isNullOrEmpty().not()
            showSeparate = value.isNullOrEmpty()

            findViewById<AppCompatEditText>(R.id.text_subtitle_view).run {
                val builder = SpanUtils.with(this).append(value ?: "")
                    .setForegroundColor(resources.getColor(R.color.color_1F2329))
                    .append(" ")
                    .append(unit)
                    .setForegroundColor(resources.getColor(R.color.color_8F959E))
                builder.create()
            }

            findViewById<TextView>(R.id.text_description_view).run {
                val builder = SpanUtils.with(this)
                // The details link is always shown, even when no value has been computed.
                if (!value.isNullOrEmpty()) {
                    builder.append("当前休假时长为自动计算。").setForegroundColor(resources.getColor(R.color.color_646A73))
                }
                builder.append("查看时长明细").setClickSpan(Color.parseColor("#3370ff"), false) {
                    navigateToLeaveDetails(leaveDetails)
                }.create()
            }
        }
    }

    /**
     * For a prefilled request, it looks up the leave type by id among the fetched rules, so a
     * missing id leaves leaveType null. It then restores the times, duration, reason and file URL.
     * Otherwise it just draws the empty state.
     */
    private fun setupViews() {
        leaveRequest?.run {
            mViewModel.launch({
                leaveType = mViewModel.getBalancesRules().firstOrNull { it.leaveTypeId == leaveTypeId }
                this@LeaveCreateFragment.startTime = beginTime
                this@LeaveCreateFragment.endTime = this@run.endTime
                // A duration is restored only when both the number and a non-empty unit are
                // present, so the form does not show a value without a unit.
                total = if (duration != null && !unit.isNullOrEmpty()) LeaveAmount(unit, duration) else null

                updateLeaveTypeView()
                updateLeaveTimeView()
                updateLeaveDurationView(null, total)
                requireView().findViewById<CommonEditLayout>(R.id.leave_reason_layout).inputText = leaveReason
                requireView().findViewById<UploadImageLayout>(R.id.upload_image_layout).setFileUrl(fileUrl)
            }, {
                dismissProgressDialog()
            })
        } ?: run {
            updateLeaveTypeView()
            updateLeaveDurationView()
        }
    }

    private fun setupListeners() {
        // The rules are fetched on every tap, and the dialog opens only after the fetch completes.
        requireView().findViewById<CommonMenuItemView>(R.id.leave_type_item_view).onChooseClickListener = {
            mViewModel.launch({
                val balancesRules = mViewModel.getBalancesRules()
                showChooseLeaveTypesDialog(balancesRules)
            }, {
                dismissProgressDialog()
            })
        }

        requireView().findViewById<CommonMenuItemView>(R.id.start_time_item_view).onChooseClickListener = {
            showChooseTimeDialog(true) {
                doTimeCheck()
            }
        }

        requireView().findViewById<CommonMenuItemView>(R.id.end_time_item_view).onChooseClickListener = {
            showChooseTimeDialog(false) {
                doTimeCheck()
            }
        }

        requireView().findViewById<UploadImageLayout>(R.id.upload_image_layout).onChooseImageCallback = {
            mViewModel.chooseImage(activity)
        }

        ViewClickUtils.click<AppCompatTextView>(requireView().findViewById(R.id.cancel_text_view)) {
            finishThis()
        }

        // Validation runs first. An empty leaveRecordId creates a new leave, and any other value
        // resubmits that record.
        ViewClickUtils.click<AppCompatTextView>(requireView().findViewById(R.id.submit_text_view)) {
            doSubmitCheck { request ->
                if (leaveRecordId.isNullOrEmpty()) {
                    mViewModel.createLeave(request, leaveType?.leaveTypeShortName)
                } else {
                    mViewModel.resubmitLeave(leaveRecordId, request)
                }
            }
        }
    }

    /**
     * Checks run in order and the first failure wins. The reason and attachment are required only
     * when the leave type's flags are true.
     */
    private fun doSubmitCheck(listener: ((LeaveCreateRequest) -> Unit)? = null) {
        val errorMessage: String? = when {
            leaveType == null -> "请选择休假类型"
            startTime == null -> "请选择开始时间"
            endTime == null -> "请选择结束时间"
            leaveType?.reasonRequired == true && requireView().findViewById<CommonEditLayout>(R.id.leave_reason_layout)?.inputText.isNullOrEmpty() -> "请输入休假原因"
            leaveType?.attachmentRequired == true && requireView().findViewById<UploadImageLayout>(R.id.upload_image_layout)?.getFileUrl().isNullOrEmpty() -> "请上传附件"
            // This covers a missing or rejected duration: the user already saw a toast from
            // doTimeCheck, or is still waiting for the calculation.
            total.amountValue == null -> ""
            else -> null
        }

        // Only a null message counts as passing here. An empty message blocks submission without a toast.
        if (errorMessage == null) {
            // The request is built from the current fields and inputs, not from leaveRequest,
            // except for empId and taskTitle.
            listener?.invoke(
                LeaveCreateRequest(
                    formType = "IN_APPROVAL",
                    beginTime = startTime,
                    duration = total?.value,
                    empId = leaveRequest?.empId,
                    endTime = endTime,
                    fileUrl = requireView().findViewById<UploadImageLayout>(R.id.upload_image_layout)?.getFileUrl(),
                    leaveReason = requireView().findViewById<CommonEditLayout>(R.id.leave_reason_layout)?.inputText,
                    leaveTypeId = leaveType?.leaveTypeId,
                    unit = total?.unit,
                    taskTitle = leaveRequest?.taskTitle
                )
            )
        } else if (errorMessage.isNotEmpty()) {
            ToastUtils.show(App.instance, errorMessage)
        }
    }

    /**
     * Must be registered against viewLifecycleOwner, because the callbacks touch requireView().
     */
    private fun setupObserves() {
        mViewModel.getViewEvents().observeEvent(viewLifecycleOwner) { uiEvent ->
            when (uiEvent) {
                is UiEvent.Loading -> showProgressDialog()
                is UiEvent.Hidden -> dismissProgressDialog()
                is UiEvent.ShowToast -> ToastUtils.show(App.instance, uiEvent.text)
            }
        }
        mViewModel.imageFile.observe(viewLifecycleOwner) { imageFile ->
            imageFile?.run {
                requireView().findViewById<UploadImageLayout>(R.id.upload_image_layout).addImageItem(imageFile)
            }
        }
        // Each computed result replaces total and keeps the details for the "查看时长明细" link.
        mViewModel.leaveDetails.observe(viewLifecycleOwner) { leaveDetails ->
            updateLeaveDurationView(leaveDetails, leaveDetails.total)
        }
        // A non-empty record id marks a successful create: the records list is refreshed and the
        // approval detail screen opens.
        mViewModel.createResult.observe(viewLifecycleOwner) { leaveRecordId ->
            if (!leaveRecordId.isNullOrEmpty()) {
                AnalyticsTracker.refreshRecords(true)
                navigateToLeaveApprovalDetail(leaveRecordId)
            }
        }
        mViewModel.resubmitApproval.observe(viewLifecycleOwner) { success ->
            if (success) {
                AnalyticsTracker.switchToRecords(true)
                AnalyticsTracker.refreshRecords(true)
            }
        }
    }

    private fun finishThis() = activity?.finish()

    /**
     * Sends both the last response and a request rebuilt from the current type and times.
     */
    private fun navigateToLeaveDetails(leaveDetailsResponse: LeaveDetailsResponse? = null) {
        context?.run {
            val intent = Intent(this, LeaveDetailsActivity::class.java)
            intent.putExtra("leaveDetailsResponse", leaveDetailsResponse)
            intent.putExtra("leaveDetailsRequest", LeaveDetailsRequest(leaveType?.leaveTypeId, LeaveRange(endTime, startTime)))
            startActivity(intent)
        }
    }

    fun navigateToMyLeaveBalance(balancesRuleList: List<BalancesRulesResp>? = null) {
        context?.run {
            val intent = Intent(this, MyLeaveBalanceActivity::class.java)
            // The list is copied into an ArrayList so it can be passed as a Serializable extra; a
            // null list stays null.
            intent.putExtra("balancesRuleList", balancesRuleList?.let { ArrayList(balancesRuleList) })
            startActivity(intent)
        }
    }

    private fun navigateToLeaveApprovalDetail(leaveRecordId: String? = null) {
        // A null id becomes an empty string in the extras.
        ActivityStack.startTopActivity(LeaveApprovalDetailActivity::class.java, mapOf(
            "title" to "审批详情",
            "leaveRecordId" to leaveRecordId.orEmpty()))
    }

    companion object {
        /**
         * No arguments are set, so the form opens blank in create mode.
         */
        fun newInstance() = LeaveCreateFragment()
    }
}
