/*
 * Renders one day's attendance screen: a greeting with the user's photo, a shift and rule card,
 * and one check-in and one check-out card. Each of those two cards shows one of three layouts:
 * done, undone or wait. SignViewModel LiveData (signUserInfo, signHome, signResult) and the
 * updateOfficeAddressUiState flow feed the private update methods. signHome is queried again on
 * every onStart and after the sign-result dialog callback runs. When updateView finds a card in
 * Wait, the fragment asks the view model to resolve the office address by Wi-Fi or GPS. The
 * resulting OfficeAddressUiState re-renders only the Wait cards. Taps on the cards either create
 * or update a sign record through the view model, sharing openGpsLauncher, or open the repair,
 * leave or rule activities through ActivityStack.
 */
package com.jalnero.assistant.ui.fragment

import android.animation.ObjectAnimator
import android.graphics.Color
import android.view.animation.LinearInterpolator
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.utils.widget.ImageFilterView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import app.assistant.ActivityStack
import app.assistant.ImageOptions
import app.assistant.loadImage
import com.jalnero.assistant.R
import com.jalnero.assistant.base.BaseVmFragment
import com.jalnero.assistant.ext.bindSpanText
import com.jalnero.assistant.ext.bindSpanTextWithIcon
import com.jalnero.assistant.model.CheckExceptionType
import com.jalnero.assistant.model.RepairType
import com.jalnero.assistant.model.SignCardState
import com.jalnero.assistant.model.SignType
import com.jalnero.assistant.model.SignWay
import com.jalnero.assistant.model.bean.*
import com.jalnero.assistant.model.toString
import com.jalnero.assistant.ui.activity.LeaveActivity
import com.jalnero.assistant.ui.activity.SignActivity
import com.jalnero.assistant.ui.activity.RepairApply
import com.jalnero.assistant.ui.activity.SignRepairActivity
import com.jalnero.assistant.ui.activity.SignRuleActivity
import com.jalnero.assistant.ui.viewmodel.OfficeAddressUiState
import com.jalnero.assistant.ui.viewmodel.SignViewModel
import com.jalnero.assistant.util.CommonUtil
import com.jalnero.assistant.util.DateUtils
import com.jalnero.assistant.util.setClickListener
import com.jalnero.assistant.util.showBottomCommonListDialog
import com.jalnero.assistant.util.showCommonConfirmDialog
import com.jalnero.assistant.util.showSignResultDialog
import com.jalnero.assistant.util.launcher.OpenGpsLauncher
import com.jeremyliao.liveeventbus.LiveEventBus as MessageBus
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import java.util.Calendar

/**
 * Holds only UI wiring. mViewModel comes from BaseVmFragment and is typed by viewModelClass, and
 * every network action is delegated to it.
 */
class SignFragment : BaseVmFragment<SignViewModel>() {

    companion object {
        /**
         * Takes no arguments and sets no Bundle, so everything the screen shows comes from the
         * view model queries.
         */
        fun createFragment(): SignFragment {
            return SignFragment()
        }
    }

    private var refreshRotateAnimator: ObjectAnimator? = null
    /**
     * Built once per fragment instance and handed to each view model call that may need location:
     * address refresh, create sign and update sign.
     */
    private val openGpsLauncher = OpenGpsLauncher(this)

    override fun layoutRes(): Int {
        return R.layout.fragment_sign
    }

    override fun viewModelClass(): Class<SignViewModel> {
        return SignViewModel::class.java
    }

    /**
     * Only the back button is wired here; the card click listeners are installed each time a card
     * is rendered, because they capture that render's data.
     */
    override fun initView() {
        setListener()
    }

    override fun initData() {
        // Only starts the user-info request; the result reaches the screen through the
        // signUserInfo observer below.
        mViewModel.getResignUserInfo()
    }

    override fun observe() {
        super.observe()
        mViewModel.run {
            // A null result is ignored, so no dialog appears. The lambda passed to
            // showSignResultDialog refreshes the home data and broadcasts the current day on the
            // "date_time" bus key, so other subscribers to that key can reload.
            signResult.observe(this@SignFragment) {
                if (it != null) showSignResultDialog(childFragmentManager, it) {
                    querySignHome()
                    val dateTime = DateUtils.currentDaySeconds()
                    // Int::class.javaObjectType is the boxed Integer class, which keeps the bus
                    // channel type consistent with observers that register for Integer rather than
                    // the primitive int class.
                    MessageBus.get("date_time", Int::class.javaObjectType).post(dateTime)
                }
            }
            // The value may be null; updateUserInfoView falls back to empty text and the
            // placeholder photo settings.
            signUserInfo.observe(this@SignFragment) {
                updateUserInfoView(it)
            }
            signHome.observe(this@SignFragment) {
                // updateView returns true only when at least one card is waiting to be signed.
                // Only then is the address lookup started, so a day with both cards done or undone
                // does no Wi-Fi or location work.
                if (updateView(it))
                    updateOfficeAddress(activity, openGpsLauncher)
            }
            // The collector is scoped to the view lifecycle. repeatOnLifecycle(CREATED) starts
            // collecting once the view exists and cancels collection when the view is destroyed,
            // so updateOfficeAddressView never touches a dead view. updateOfficeAddressView is not
            // suspending, so collectLatest still renders each collected state in full.
            viewLifecycleOwner.lifecycleScope.launch {
                // 限定生命周期，在页面创建后处理wifi和定位变化
                viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.CREATED) {
                    updateOfficeAddressUiState.collectLatest {
                        updateOfficeAddressView(it)
                    }
                }
            }
        }
    }

    override fun onStart() {
        super.onStart()
        // Runs each time the fragment becomes started, which includes returning from the rule,
        // repair and leave activities this screen opens, so results submitted there show up.
        mViewModel.querySignHome()
    }

    private fun setListener() {
        // Ends the hosting SignActivity through ActivityStack instead of popping this fragment.
        requireView().findViewById<AppCompatImageView>(R.id.back_View).setOnClickListener {
            ActivityStack.finishActivities(SignActivity::class.java)
        }
    }

    /**
     * A null signHome hides the status card but still fills the date line and the rule card. It
     * also still evaluates both card states, because checkInCardState and checkOutCardState are
     * called on the nullable value.
     */
    private fun updateView(signHome: SignHome?): Boolean {
        // 显示打卡状态视图
        requireView().findViewById<ConstraintLayout>(R.id.sign_Status_CardView)
            .isVisible = signHome != null
        // 时间日期显示
        val dateWeek = if (signHome?.dayTimeText.isNullOrEmpty()) {
            CommonUtil.getWeekdayName(DateUtils.formatDay(Calendar.getInstance().timeInMillis))
        } else {
            signHome?.dayTimeText + " " + signHome?.weekText
        }
        requireView().findViewById<AppCompatTextView>(R.id.current_Date_TextClock).text = dateWeek
        // 班次时间显示
        updateSignRuleShiftTimeCardView(signHome)
        // 上班打卡
        val checkInCardState = signHome.checkInCardState()
        if (checkInCardState is SignCardState.Done) {
            doneCheckInCardViewUpdate(signHome?.signStatus, checkInCardState)
        } else if (checkInCardState is SignCardState.Undone) {
            undoneCheckCardViewUpdate(SignType.CheckIn, signHome, checkInCardState)
        } else if (checkInCardState is SignCardState.Wait) {
            waitCheckCardViewUpdate(SignType.CheckIn, checkInCardState, signHome)
        }
        // 下班打卡
        val checkOutCardState = signHome.checkOutCardState()
        if (checkOutCardState is SignCardState.Done) {
            doneCheckOutViewUpdate(signHome?.signStatus, checkOutCardState)
        } else if (checkOutCardState is SignCardState.Undone) {
            undoneCheckCardViewUpdate(SignType.CheckOut, signHome, checkOutCardState)
        } else if (checkOutCardState is SignCardState.Wait) {
            waitCheckCardViewUpdate(SignType.CheckOut, checkOutCardState, signHome)
        }
        // 任一打卡处于等待状态时需要更新考勤地点
        return checkInCardState is SignCardState.Wait || checkOutCardState is SignCardState.Wait
    }

    private fun updateSignRuleShiftTimeCardView(signHome: SignHome?) {
        // The shift time text and the more-rule arrow are always forced visible, while the rule
        // card itself follows hasSignRule.
        requireView().findViewById<AppCompatTextView>(R.id.shift_Time_Text_View).isVisible = true
        requireView().findViewById<AppCompatImageView>(R.id.shift_moreRule_ImageView).isVisible = true
        requireView().findViewById<ConstraintLayout>(R.id.sign_Rule_CardView)
            .isVisible = signHome.hasSignRule
        requireView().findViewById<ConstraintLayout>(R.id.sign_Rule_CardView).setClickListener {
            // The rule activity receives an empty name when there is no rule, while the label
            // below shows "-". The two fallbacks differ on purpose because one is data and one is
            // display.
            val ruleName = signHome?.signRule?.ruleName ?: ""
            ActivityStack.startTopActivity(SignRuleActivity::class.java, mapOf("key_rule_name" to ruleName))
        }
        val ruleName = signHome?.signRule?.ruleName ?: "-"
        requireView().findViewById<TextView>(R.id.rule_Name_TextView).text =
            "打卡规则：$ruleName"
        // The begin and end times are drawn with their icon before the text and a spacing of 8, as
        // bindSpanTextWithIcon interprets it.
        requireView().findViewById<AppCompatTextView>(R.id.shift_Begin_Time_TextView).bindSpanTextWithIcon(
            signHome?.shiftBeginText,
            R.mipmap.ic_begin_time,
            iconAtStart = true,
            spaceSize = 8
        )
        requireView().findViewById<AppCompatTextView>(R.id.shift_End_Time_TextView).bindSpanTextWithIcon(
            signHome?.shiftEndText,
            R.mipmap.ic_end_time,
            iconAtStart = true,
            spaceSize = 8
        )
        requireView().findViewById<AppCompatTextView>(R.id.shift_Time_Gap_TextView).isVisible = true
        val shiftBeginText = signHome?.shiftBeginText
        // The separator between the two times depends on both being present. For example, begin
        // "09:00" and end "18:00" give "一", while a missing end text gives "-".
        val timeGap = if (
            !shiftBeginText.isNullOrEmpty() && !signHome?.shiftEndText.isNullOrEmpty()
        ) "一" else "-"
        requireView().findViewById<TextView>(R.id.shift_Time_Gap_TextView).text = timeGap
    }

    private fun updateUserInfoView(signUserInfoData: SignUserInfoData?) {
        // The name is trimmed before the greeting is built. With no data the greeting still shows
        // its fixed prefix followed by an empty name.
        val empName = signUserInfoData?.empName?.trim() ?: ""
        requireView().findViewById<TextView>(R.id.user_Emp_Name_View)
            .text = "你好，$empName"
        requireView().findViewById<TextView>(R.id.user_Dept_Name_View)
            .text = signUserInfoData?.deptName ?: ""
        // The photo is loaded with the resign_user placeholder and circle cropping; the URL may be
        // null.
        requireView().findViewById<ImageFilterView>(R.id.user_Photo_Image_View).loadImage(
            url = signUserInfoData?.empPhoto,
            options = ImageOptions().apply {
                placeholder = R.mipmap.resign_user
                isCircleCrop = true
            }
        )
    }

    /**
     * An empty or null txt hides the status badge entirely, which is how the caller clears it.
     * txtColor and bgResource are resource ids and are resolved through ContextCompat, so passing
     * an already-resolved color int would look up the wrong resource.
     */
    private fun setDoneCheckInStateView(txt: String?, txtColor: Int, bgResource: Int) {
        if (txt.isNullOrEmpty()) {
            requireView().findViewById<AppCompatTextView>(R.id.done_CheckIn_Status_TextView).isVisible = false
        } else {
            requireView().findViewById<AppCompatTextView>(R.id.done_CheckIn_Status_TextView)
                .run {
                    isVisible = true
                    text = txt
                    setTextColor(ContextCompat.getColor(requireContext(), txtColor))
                    background = ContextCompat.getDrawable(requireContext(), bgResource)
                }
        }
    }

    /**
     * This is identical to the check-in badge setter except that it targets the check-out badge
     * view.
     */
    private fun setDoneCheckOutStateView(txt: String?, txtColor: Int, bgResource: Int) {
        if (txt.isNullOrEmpty()) {
            requireView().findViewById<AppCompatTextView>(R.id.done_CheckOut_Status_TextView).isVisible = false
        } else {
            requireView().findViewById<AppCompatTextView>(R.id.done_CheckOut_Status_TextView)
                .run {
                    isVisible = true
                    text = txt
                    setTextColor(ContextCompat.getColor(requireContext(), txtColor))
                    background = ContextCompat.getDrawable(requireContext(), bgResource)
                }
        }
    }

    private fun undoneCheckCardViewUpdate(
        checkType: SignType,
        signHome: SignHome?,
        undoneCheck: SignCardState.Undone,
    ) {
        // Each card type has three mutually exclusive layouts. Every update method shows its own
        // layout and hides the other two, so switching state never leaves a stale layout visible.
        // Here the undone text shows the shift begin or end time, or "-".
        if (checkType == SignType.CheckIn) {
            requireView().findViewById<AppCompatTextView>(R.id.undone_CheckIn_CardView).isVisible = true
            requireView().findViewById<ConstraintLayout>(R.id.wait_CheckIn_CardView).isVisible = false
            requireView().findViewById<ConstraintLayout>(R.id.done_CheckIn_CardView).isVisible = false
            val beginTime = signHome?.shiftBeginText ?: "-"
            requireView().findViewById<AppCompatTextView>(R.id.undone_CheckIn_CardView).text =
                "上班时间 $beginTime"
        } else if (checkType == SignType.CheckOut) {
            requireView().findViewById<AppCompatTextView>(R.id.undone_CheckOut_CardView).isVisible = true
            requireView().findViewById<ConstraintLayout>(R.id.wait_CheckOut_CardView).isVisible = false
            requireView().findViewById<ConstraintLayout>(R.id.done_CheckOut_CardView).isVisible = false
            val endTime = signHome?.shiftEndText ?: "-"
            requireView().findViewById<AppCompatTextView>(R.id.undone_CheckOut_CardView).text =
                "下班时间 $endTime"
        }
    }

    /**
     * 打卡时部分数据本地计算，部分依赖接口返回【SignStatus】
     */
    private fun doneCheckInCardViewUpdate(signStatus: SignStatus?, doneCheck: SignCardState.Done) {
        // 更新【已打卡】视图
        requireView().findViewById<ConstraintLayout>(R.id.done_CheckIn_CardView).isVisible = true
        // This hides the wait and undone layouts for check-in, completing the exclusive switch to
        // the done layout.
        requireView().findViewById<ConstraintLayout>(R.id.wait_CheckIn_CardView).isVisible = false
        requireView().findViewById<AppCompatTextView>(R.id.undone_CheckIn_CardView).isVisible = false

        // 显示打卡地点
        val signTime = DateUtils.formatTimeOfDay(signStatus.checkInTimeInMillis)
        // The sign time comes from checkInTimeInMillis through formatTimeOfDay. An empty result is
        // handled below by dropping the time from the label.
        val officeName = signStatus?.checkInOfficeName
        val scanWay = signStatus.toCheckInSignWay
        // Only Wi-Fi and GPS signs get a leading icon; any other SignWay shows the office name
        // without one.
        val drawable = when (scanWay) {
            SignWay.Wifi -> R.mipmap.ic_wifi_gray
            SignWay.Gps -> R.mipmap.ic_locate_gray
            else -> null
        }
        // The office name is bound with the way icon and a fixed text color parsed from a hex
        // string.
        requireView().findViewById<AppCompatTextView>(R.id.done_CheckIn_OfficeName_TextView).bindSpanText(
            officeName,
            drawable,
            Color.parseColor("#8f959e"),
            true,
            8,
        )
        // 申请按钮布局
        requireView().findViewById<AppCompatTextView>(R.id.done_CheckIn_Apply_TextView).run {
            // The button shows when this sign can still be updated or when signStatus offers an
            // exception application; "update" takes priority over "handle exception". isEnabled is
            // reset to true because an earlier render may have disabled the button for a pending
            // repair.
            isVisible = doneCheck.supportUpdateSign || signStatus.hasCheckInExceptionApply
            isEnabled = true
            text = if (doneCheck.supportUpdateSign) "更新打卡" else "处理异常"
        }
        // The listener captures this render's doneCheck and signStatus, and each re-render
        // replaces it. With supportUpdateSign it asks for confirmation and then updates. Otherwise
        // it offers a two-item list where position 0 is a repair application and position 1 is
        // leave.
        requireView().findViewById<AppCompatTextView>(R.id.done_CheckIn_Apply_TextView)
            .setClickListener {
                if (doneCheck.supportUpdateSign) {
                    showCommonConfirmDialog(
                        childFragmentManager,
                        "确定更新打卡吗？",
                        "更新打卡后，打卡记录将由“已打卡$signTime”更新成最新打卡时间"
                    ) {
                        // The dialog callback receives the confirm choice, so only a positive
                        // answer sends the update, keyed by checkInSignId.
                        if (it) updateSignReq(signId = signStatus?.checkInSignId)
                    }
                } else {
                    showBottomCommonListDialog(
                        childFragmentManager,
                        "处理异常",
                        listOf("补卡申请", "休假申请"),
                        { position ->
                            when (position) {
                                // The repair day comes from the recorded check-in time converted
                                // to day seconds. A missing punch falls back to the current time,
                                // so a missed sign is filed against today.
                                0 -> startSignRepairActivity(
                                    RepairApply(
                                        DateUtils.toDaySeconds(
                                            signStatus.checkInTimeInMillis
                                                ?: Calendar.getInstance().timeInMillis
                                        ),
                                        signId = signStatus?.checkInSignId,
                                        signType = SignType.CheckIn.toString,
                                    )
                                )
                                // Leave is opened without extras, unlike the repair screen, which
                                // receives a RepairApply.
                                1 -> ActivityStack.startTopActivity(LeaveActivity::class.java)
                            }
                        }
                    )
                }
            }

        // The label falls back to "上班打卡" when no time was formatted. The exception branches below
        // may overwrite it again.
        requireView().findViewById<AppCompatTextView>(R.id.done_CheckIn_Time_TextView).text =
            if (signTime.isEmpty()) "上班打卡" else "上班打卡 $signTime"
        // 显示打卡结果（正常|异常）
        if (signStatus?.isCheckInException == true) {
            // 处理异常按钮
            if (signStatus.isCheckInExceptionHasRepair == true && signStatus.isCheckInExceptionRepaired == false) {
                // An exception whose repair is submitted but not yet approved turns the apply
                // button into a disabled status label. The label names the kind submitted, or is
                // empty for other repair types. The button is forced visible even if the earlier
                // visibility rule hid it.
                val applyText =
                    when (signStatus.toCheckInExceptionRepairType) {
                        RepairType.LEAVE -> "已提交休假申请"
                        RepairType.REPAIR -> "已提交补卡申请"
                        else -> ""
                    }
                requireView().findViewById<AppCompatTextView>(R.id.done_CheckIn_Apply_TextView)
                    .text = applyText
                requireView().findViewById<AppCompatTextView>(R.id.done_CheckIn_Apply_TextView).isEnabled = false
                requireView().findViewById<AppCompatTextView>(R.id.done_CheckIn_Apply_TextView).isVisible = true
            }
            // 异常类型
            when (signStatus.toCheckInExceptionType) {
                // A missing sign replaces the time line with "上班未打卡" and shows the red "缺卡" badge.
                // Late keeps the time line. Any other exception type shows the plain "上班" label
                // with an "异常" badge.
                CheckExceptionType.Lack -> {
                    requireView().findViewById<AppCompatTextView>(R.id.done_CheckIn_Time_TextView)
                        .text = "上班未打卡"
                    setDoneCheckInStateView(
                        "缺卡",
                        R.color.color_ffffff,
                        R.drawable.shape_solid_f54a45_4
                    )
                }
                CheckExceptionType.Late -> {
                    setDoneCheckInStateView(
                        "迟到",
                        R.color.color_ffffff,
                        R.drawable.shape_solid_fca704_4
                    )
                }
                else -> {
                    requireView().findViewById<AppCompatTextView>(R.id.done_CheckIn_Time_TextView)
                        .text = "上班"
                    setDoneCheckInStateView(
                        "异常",
                        R.color.color_ffffff,
                        R.drawable.shape_solid_f54a45_4
                    )
                }
            }
        } else { // 上班：正常 ｜ 补卡 ｜ 休假
            // Without an open exception, a completed repair shows a badge naming its kind: leave,
            // repair or business trip. Leave also replaces the time line with "上班". Other repair
            // types set no badge.
            if (signStatus?.isCheckInExceptionHasRepair == true && signStatus.isCheckInExceptionRepaired == true) {
                when (signStatus.toCheckInExceptionRepairType) {
                    RepairType.LEAVE -> {
                        requireView().findViewById<AppCompatTextView>(R.id.done_CheckIn_Time_TextView)
                            .text = "上班"
                        setDoneCheckInStateView(
                            "休假",
                            R.color.color_ffffff,
                            R.drawable.shape_solid_3370ff_4
                        )
                    }
                    RepairType.REPAIR -> {
                        setDoneCheckInStateView(
                            "补卡",
                            R.color.color_ffffff,
                            R.drawable.shape_solid_3370ff_4
                        )
                    }
                    RepairType.BUSINESS -> {
                        setDoneCheckInStateView(
                            "公出",
                            R.color.color_ffffff,
                            R.drawable.shape_solid_3370ff_4
                        )
                    }
                    else -> {}
                }
            } else {
                // This is the ordinary case. Only an automatic sign gets the "快捷打卡" badge. The
                // empty string otherwise hides the badge, and this badge uses a different text
                // color and background than the exception badges.
                val stateCon =
                    if (signStatus?.isCheckInAutoSign == true) "快捷打卡" else ""
                setDoneCheckInStateView(
                    stateCon, R.color.color_3370ff,
                    R.drawable.shape_3370ff_4
                )
            }
        }
    }

    /**
     * 打卡时部分数据本地计算，部分依赖接口返回【SignStatus】
     */
    private fun doneCheckOutViewUpdate(signStatus: SignStatus?, doneCheck: SignCardState.Done) {
        // Check-out mirrors check-in with check-out fields. Early replaces Late, and the
        // generic-exception branch leaves the time line unchanged instead of setting "下班".
        requireView().findViewById<ConstraintLayout>(R.id.done_CheckOut_CardView).isVisible = true
        requireView().findViewById<ConstraintLayout>(R.id.wait_CheckOut_CardView).isVisible = false
        requireView().findViewById<AppCompatTextView>(R.id.undone_CheckOut_CardView).isVisible = false

        // This formats the check-out time the same way; an empty result drops the time from the
        // label further down.
        val signTime = DateUtils.formatTimeOfDay(signStatus.checkOutTimeInMillis)
        val officeName = signStatus?.checkOutOfficeName
        val scanWay = signStatus.toCheckOutSignWay
        val drawable = when (scanWay) {
            SignWay.Wifi -> R.mipmap.ic_wifi_gray
            SignWay.Gps -> R.mipmap.ic_locate_gray
            else -> null
        }
        requireView().findViewById<AppCompatTextView>(R.id.done_CheckOut_OfficeName_TextView).bindSpanText(
            officeName,
            drawable,
            Color.parseColor("#8f959e"),
            true,
            8,
        )
        // 申请按钮布局
        requireView().findViewById<AppCompatTextView>(R.id.done_CheckOut_Apply_TextView).run {
            // This uses the same visibility and label rule as check-in, with the enabled state
            // reset so a previously pending repair does not keep the button disabled.
            isVisible = doneCheck.supportUpdateSign || signStatus.hasCheckOutExceptionApply
            isEnabled = true
            text = if (doneCheck.supportUpdateSign) "更新打卡" else "处理异常"
        }
        requireView().findViewById<AppCompatTextView>(R.id.done_CheckOut_Apply_TextView)
            .setClickListener {
                if (doneCheck.supportUpdateSign) {
                    showCommonConfirmDialog(
                        childFragmentManager,
                        "确定更新打卡吗？",
                        "更新打卡后，打卡记录将由“已打卡$signTime”更新成最新打卡时间"
                    ) {
                        // Only a confirmed dialog sends the update, keyed by checkOutSignId.
                        if (it) updateSignReq(signId = signStatus?.checkOutSignId)
                    }
                } else {
                    showBottomCommonListDialog(
                        childFragmentManager,
                        "处理异常",
                        listOf("补卡申请", "休假申请"),
                        { position ->
                            when (position) {
                                // The repair request falls back to the current time when no
                                // check-out time was recorded, and it is tagged with the CheckOut
                                // type string.
                                0 -> startSignRepairActivity(
                                    RepairApply(
                                        DateUtils.toDaySeconds(
                                        signStatus.checkOutTimeInMillis
                                            ?: Calendar.getInstance().timeInMillis
                                    ),
                                        signId = signStatus?.checkOutSignId,
                                        signType = SignType.CheckOut.toString,
                                    )
                                )
                                // Leave opens without extras, as on the check-in card.
                                1 -> ActivityStack.startTopActivity(LeaveActivity::class.java)
                            }
                        }
                    )
                }
            }
        // The label falls back to "下班打卡" without a time. Only the Lack and leave branches below
        // rewrite it.
        requireView().findViewById<AppCompatTextView>(R.id.done_CheckOut_Time_TextView).text =
            if (signTime.isEmpty()) "下班打卡" else "下班打卡 $signTime"
        // 显示打卡结果（正常|异常）
        if (signStatus?.isCheckOutException == true) {
            // A submitted but unapproved repair disables the apply button and shows which
            // application is pending.
            if (signStatus.isCheckOutExceptionHasRepair == true && signStatus.isCheckOutExceptionRepaired == false) {
                val applyText =
                    when (signStatus.toCheckOutExceptionRepairType) {
                        RepairType.LEAVE -> "已提交休假申请"
                        RepairType.REPAIR -> "已提交补卡申请"
                        else -> ""
                    }
                requireView().findViewById<AppCompatTextView>(R.id.done_CheckOut_Apply_TextView)
                    .text = applyText
                requireView().findViewById<AppCompatTextView>(R.id.done_CheckOut_Apply_TextView).isEnabled = false
                requireView().findViewById<AppCompatTextView>(R.id.done_CheckOut_Apply_TextView).isVisible = true
            }
            // 异常类型
            when (signStatus.toCheckOutExceptionType) {
                // A missing check-out sign rewrites the time line and shows the red "缺卡" badge.
                CheckExceptionType.Lack -> {
                    requireView().findViewById<AppCompatTextView>(R.id.done_CheckOut_Time_TextView)
                        .text = "下班未打卡"
                    setDoneCheckOutStateView(
                        "缺卡",
                        R.color.color_ffffff,
                        R.drawable.shape_solid_f54a45_4
                    )
                }
                // Leaving early keeps the recorded time in the label and shows the "早退" badge.
                CheckExceptionType.Early -> {
                    setDoneCheckOutStateView(
                        "早退",
                        R.color.color_ffffff,
                        R.drawable.shape_solid_ff884c_4
                    )
                }
                else -> {
                    setDoneCheckOutStateView(
                        "异常",
                        R.color.color_ffffff,
                        R.drawable.shape_solid_f54a45_4
                    )
                }
            }
        } else { // 下班：正常 ｜ 补卡 ｜ 休假
            // A completed repair with no open exception shows the kind of repair. Only leave
            // rewrites the time line, to "下班".
            if (signStatus?.isCheckOutExceptionHasRepair == true && signStatus.isCheckOutExceptionRepaired == true) {
                when (signStatus.toCheckOutExceptionRepairType) {
                    RepairType.LEAVE -> {
                        requireView().findViewById<AppCompatTextView>(R.id.done_CheckOut_Time_TextView)
                            .text = "下班"
                        setDoneCheckOutStateView(
                            "休假",
                            R.color.color_ffffff,
                            R.drawable.shape_solid_3370ff_4
                        )
                    }
                    RepairType.REPAIR -> {
                        setDoneCheckOutStateView(
                            "补卡",
                            R.color.color_ffffff,
                            R.drawable.shape_solid_3370ff_4
                        )
                    }
                    RepairType.BUSINESS -> {
                        setDoneCheckOutStateView(
                            "公出",
                            R.color.color_ffffff,
                            R.drawable.shape_solid_3370ff_4
                        )
                    }
                    else -> {}
                }
            } else {
                // The auto-sign badge appears only for automatic signs; otherwise the empty text
                // hides the badge.
                val stateCon =
                    if (signStatus?.isCheckOutAutoSign == true) "快捷打卡" else ""
                setDoneCheckOutStateView(
                    stateCon, R.color.color_3370ff,
                    R.drawable.shape_3370ff_4
                )
            }
        }

    }

    /**
     * The card states are derived again from the signHome carried inside the UI state, not from
     * the LiveData. Only cards still in Wait are re-rendered with the resolved address, sign way
     * and progress flag, and done or undone cards are left as they are.
     */
    fun updateOfficeAddressView(uiState: OfficeAddressUiState) {
        // 已打卡的：不需要更新考勤地点显示
        val checkInState = uiState.signHome.checkInCardState()
        if (checkInState is SignCardState.Wait) {
            waitCheckCardViewUpdate(
                checkType = SignType.CheckIn,
                waitCheck = checkInState,
                signHome = uiState.signHome,
                address = uiState.officeAddress,
                way = uiState.signWay,
                isUpdated = uiState.officeAddressUpdating,
            )
        }

        val checkOutState = uiState.signHome.checkOutCardState()
        if (checkOutState is SignCardState.Wait) {
            waitCheckCardViewUpdate(
                checkType = SignType.CheckOut,
                waitCheck = checkOutState,
                signHome = uiState.signHome,
                address = uiState.officeAddress,
                way = uiState.signWay,
                isUpdated = uiState.officeAddressUpdating,
            )
        }
    }

    /**
     * The defaults match the call from updateView, made before any address is known. Trace:
     * address null, way UnKnown and isUpdated true give the text "定位中…", the locate icon, no
     * refresh icon, and a disabled button labelled "定位中".
     */
    private fun waitCheckCardViewUpdate(
        checkType: SignType,
        waitCheck: SignCardState.Wait,
        signHome: SignHome?,
        address: OfficeAddress? = null,
        way: SignWay = SignWay.UnKnown,
        isUpdated: Boolean = true, // 是否更新处理了数据
    ) {
        // With an address, Wi-Fi mode shows the connected SSID and any other mode shows the
        // matched office name. Without one, the text depends on progress. For example, Wi-Fi with
        // isUpdated false gives "未进入考勤范围", while GPS still updating gives "定位中…".
        val disPlayAddress =
            address?.run {
                if (way == SignWay.Wifi) {
                    "已连接Wi-Fi：$wifiSsid" // Wi-Fi模式：显示当前连接的Wi-Fi
                } else {
                    "已进入考勤范围：$officeName" // GPS模式：根据定位匹配考勤地点
                }
            } ?: if (way == SignWay.Wifi) {
                if (isUpdated) "连接中…" else "未进入考勤范围"
            } else {
                if (isUpdated) "定位中…" else "未进入考勤范围"
            }
        // wifi或定位图标显示,gps模式显示定位ic_locate_white
        val leftDrawableId = if (way == SignWay.Wifi) {
            // Every mode other than Wi-Fi, UnKnown included, uses the location icon.
            R.mipmap.ic_wifi_white
        } else {
            R.mipmap.ic_locate_white
        }
        // 地址刷新按钮显示
        val rightDrawable =
            if (isUpdated && address == null) null else R.mipmap.ic_refresh
        // 打卡按钮是否可用
        val enable = address != null

        // The refresh icon is hidden only while a lookup is in progress with no result yet. The
        // sign button is enabled only when an address was resolved, so a failed lookup leaves it
        // grey even though it shows the normal sign label.
        if (checkType == SignType.CheckIn) {
            requireView().findViewById<ConstraintLayout>(R.id.wait_CheckIn_CardView).isVisible = true
            requireView().findViewById<ConstraintLayout>(R.id.done_CheckIn_CardView).isVisible = false
            requireView().findViewById<AppCompatTextView>(R.id.undone_CheckIn_CardView).isVisible = false
            // 更新上班时间
            val signBeginTime = signHome?.shiftBeginText ?: "-"
            // The wait card repeats the shift begin time, with "-" when it is missing.
            requireView().findViewById<AppCompatTextView>(R.id.checkIn_Begin_Time_View).text =
                "上班时间 $signBeginTime"
            // 地址显示
            requireView().findViewById<AppCompatTextView>(R.id.wait_CheckIn_OfficeName_View)
                .setCompoundDrawablesWithIntrinsicBounds(leftDrawableId, 0, 0, 0)
            // The right-hand refresh icon is appended after the address text with a spacing of 8.
            // A null drawable leaves the text alone.
            requireView().findViewById<AppCompatTextView>(R.id.wait_CheckIn_OfficeName_View).bindSpanTextWithIcon(
                disPlayAddress,
                rightDrawable,
                spaceSize = 8,
            )
            // Tapping the address row starts a new lookup. Its result comes back through
            // updateOfficeAddressUiState and this method again, not through a return value.
            requireView().findViewById<AppCompatTextView>(R.id.wait_CheckIn_OfficeName_View)
                .setOnClickListener {
                    mViewModel.updateOfficeAddress(activity, openGpsLauncher)
                }
            // 打卡按钮
            val signBtnText = if (address != null) {
                "上班打卡"
            } else {
                // Without an address the button label reflects progress: "连接中" while Wi-Fi is
                // updating and "定位中" while location is updating. Once either lookup has finished
                // it falls back to the sign label.
                if (way == SignWay.Wifi) {
                    if (!isUpdated) "上班打卡" else "连接中"
                } else {
                    if (isUpdated) "定位中" else "上班打卡"
                }
            }
            // Text color and background both follow the same enable flag as isEnabled, so the
            // disabled look matches the disabled behaviour.
            requireView().findViewById<AppCompatTextView>(R.id.wait_CheckIn_Sign_View).run {
                text = signBtnText
                setTextColor(
                    ContextCompat.getColor(
                        requireContext(),
                        if (enable) R.color.color_3370ff else R.color.color_8f959e
                    )
                )
                background = ContextCompat.getDrawable(
                        requireContext(),
                        if (enable) R.drawable.shape_sign_btn else R.drawable.shape_white_22
                    )
                isEnabled = enable
            }
            // The office name sent with the sign is the SSID for Wi-Fi and the office name for
            // GPS. For any other way it is null, and the full address is still passed for the
            // coordinates and Wi-Fi fields.
            requireView().findViewById<AppCompatTextView>(R.id.wait_CheckIn_Sign_View).setClickListener {
                createSignReq(
                    checkType, signHome?.dayTime,
                    officeName =
                        when (way) {
                            SignWay.Wifi -> address?.wifiSsid
                            SignWay.Gps -> address?.officeName
                            else -> null
                        },
                    way,
                    address,
                )
            }
        } else if (checkType == SignType.CheckOut) {
            // Check-out uses the same exclusive switch to the wait layout, and its time line shows
            // the shift end time.
            requireView().findViewById<ConstraintLayout>(R.id.wait_CheckOut_CardView).isVisible = true
            requireView().findViewById<ConstraintLayout>(R.id.done_CheckOut_CardView).isVisible = false
            requireView().findViewById<AppCompatTextView>(R.id.undone_CheckOut_CardView).isVisible = false

            val signEndTime = signHome?.shiftEndText ?: "-"
            requireView().findViewById<AppCompatTextView>(R.id.checkOut_End_Time_View).text =
                "下班时间 $signEndTime"

            requireView().findViewById<AppCompatTextView>(R.id.wait_CheckOut_OfficeName_View)
                .setCompoundDrawablesWithIntrinsicBounds(leftDrawableId, 0, 0, 0)
            // The address text and refresh icon are bound using the helper's default spacing.
            requireView().findViewById<AppCompatTextView>(R.id.wait_CheckOut_OfficeName_View).bindSpanTextWithIcon(
                disPlayAddress,
                rightDrawable,
            )
            // This starts the same address lookup as the check-in card; the result re-renders
            // whichever cards are waiting.
            requireView().findViewById<AppCompatTextView>(R.id.wait_CheckOut_OfficeName_View)
                .setOnClickListener {
                    mViewModel.updateOfficeAddress(activity, openGpsLauncher)
                }

            val signBtnText = if (address != null) {
                "下班打卡"
            } else {
                // This uses the same progress-dependent label rule as check-in, with the check-out
                // action text.
                if (way == SignWay.Wifi) {
                    if (!isUpdated) "下班打卡" else "连接中"
                } else {
                    if (isUpdated) "定位中" else "下班打卡"
                }
            }
            // Color, background and enabled state all follow whether an address was resolved.
            requireView().findViewById<AppCompatTextView>(R.id.wait_CheckOut_Sign_View).run {
                text = signBtnText
                setTextColor(
                    ContextCompat.getColor(
                        requireContext(),
                        if (enable) R.color.color_3370ff else R.color.color_8f959e
                    )
                )
                background = ContextCompat.getDrawable(
                        requireContext(),
                        if (enable) R.drawable.shape_sign_btn else R.drawable.shape_white_22
                    )
                isEnabled = enable
            }
            // The check-out sign is sent with the same office-name choice by sign way as on the
            // check-in card.
            requireView().findViewById<AppCompatTextView>(R.id.wait_CheckOut_Sign_View).setClickListener {
                createSignReq(checkType, signHome?.dayTime,
                    officeName =
                        when (way) {
                            SignWay.Wifi -> address?.wifiSsid
                            SignWay.Gps -> address?.officeName
                        else -> null
                    },
                    way,
                    address,
                )
            }
        }
    }

    /**
     * 创建打卡请求
     */
    private fun createSignReq(signType: SignType,
                              dayTime: Int? = null,
                              officeName: String? = null,
                              signWay: SignWay? = null,
                              officeAddress: OfficeAddress? = null,
    ) {
        mViewModel.createSign(
            activity,
            SignCreateReq(
                dayTime = dayTime,
                isAutoSign = false,
                signType = signType.toString,
                officeName = officeName,
                signWay = signWay.toString,
                lat = officeAddress?.lat?.toDouble(),
                lng = officeAddress?.lng?.toDouble(),
                wifiSsid = officeAddress?.wifiSsid,
                wifiBssid = officeAddress?.wifiBssid,
            ),
            openGpsLauncher,
        )
    }

    /**
     * 更新打卡
     */
    fun updateSignReq(signId: String? = null) {
        // Only the sign id is sent, and it may be null when signStatus was missing. The view model
        // also receives the activity and openGpsLauncher, as on the create path.
        mViewModel.updateSign(
            activity,
            SignUpdateReq(
                signId = signId,
            ),
            openGpsLauncher,
        )
    }

    private fun startRotateRefreshView(refresh: ImageView) {
        stopRotateRefreshView()
        // 创建旋转动画对象
        refreshRotateAnimator = ObjectAnimator.ofFloat(refresh, "Rotation", 0f, 360f).apply {
            duration = 2000 // 动画持续时间，单位是毫秒
            repeatCount = ObjectAnimator.INFINITE // 无限次数重复动画
            repeatMode = ObjectAnimator.RESTART // 动画重启时的模式
            interpolator = LinearInterpolator() // 使用线性插值器，保证动画匀速
        }
        refreshRotateAnimator?.start() // 开始动画
    }

    private fun stopRotateRefreshView() {
        refreshRotateAnimator?.end()
        refreshRotateAnimator = null
    }

    fun startSignRepairActivity(signRecord: RepairApply) {
        // The RepairApply travels as an extra under "key_repair_apply". Both done cards call this
        // from position 0 of their exception list.
        ActivityStack.startTopActivity(
            SignRepairActivity::class.java,
            mapOf("key_repair_apply" to signRecord)
        )
    }

}
