/*
 * Builds a punch-repair application for one day. The RepairApply read from the intent supplies the
 * day shown at the top and the query for querySignDetail. The returned SignDetail fills in the
 * shift and punch-result lines. Images picked through the view model are added to the upload
 * layout. On a successful submit, the repaired day is posted on date_time and the screen closes.
 */
package com.jalnero.assistant.ui.activity

import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import app.assistant.ActivityStack
import com.jalnero.assistant.App
import com.jalnero.assistant.R
import com.jalnero.assistant.base.BaseVmActivity
import com.jalnero.assistant.ext.ToastUtils
import com.jalnero.assistant.model.CheckExceptionType
import com.jalnero.assistant.model.SignType
import com.jalnero.assistant.model.bean.SignDetail
import com.jalnero.assistant.model.bean.SignRepairApplyReq
import com.jalnero.assistant.model.bean.shouldSignTimeInMillis
import com.jalnero.assistant.model.bean.signTimeInMillis
import com.jalnero.assistant.model.bean.toCheckExceptionType
import com.jalnero.assistant.model.bean.toSignType
import com.jalnero.assistant.ui.viewmodel.SignViewModel
import com.jalnero.assistant.ui.widget.CommonEditLayout
import com.jalnero.assistant.ui.widget.NormalTitleBar
import com.jalnero.assistant.ui.widget.UploadImageLayout
import com.jalnero.assistant.util.DateUtils
import com.jalnero.assistant.util.setClickListener
import com.jeremyliao.liveeventbus.LiveEventBus

/**
 * 补卡申请: shows the punch to repair (extra "key_repair_apply", a RepairApply), takes a reason and
 * photos from the camera or the album, and submits the repair.
 */
class SignRepairActivity : BaseVmActivity<SignViewModel>() {

    /**
     * Null when the extra is missing or is not a RepairApply. dayTimeInMillis and toSignDetailReq
     * are called without a safe call, so they are extensions that accept a null receiver.
     */
    private var repairApply: RepairApply? = null

    override fun layoutRes() = R.layout.activity_sign_repair

    override fun viewModelClass() = SignViewModel::class.java

    override fun initView() {
        repairApply = intent.getSerializableExtra(KEY_REPAIR_APPLY) as? RepairApply
        findViewById<NormalTitleBar>(R.id.titleBar).apply {
            setTitleText("补卡申请")
            setOnBackListener { ActivityStack.finishActivities(SignRepairActivity::class.java) }
        }
        findViewById<TextView>(R.id.repair_day_text_view).text =
            "补卡日期：${DateUtils.formatDayWithWeekday(repairApply.dayTimeInMillis())}"
        // Picking is delegated to the view model; the chosen file returns through imageFile.
        findViewById<UploadImageLayout>(R.id.upload_image_layout).onChooseImageCallback = {
            mViewModel.chooseImage(this)
        }
        findViewById<AppCompatTextView>(R.id.submit_text_view).setClickListener { submit() }
    }

    override fun initData() {
        mViewModel.querySignDetail(repairApply.toSignDetailReq())
    }

    override fun observe() {
        super.observe()
        mViewModel.signDetail.observe(this) { updateDetailView(it) }
        // A null file is skipped.
        mViewModel.imageFile.observe(this) { imageFile ->
            imageFile?.let { findViewById<UploadImageLayout>(R.id.upload_image_layout).addImageItem(it) }
        }
        // A false result leaves the screen open with the entered reason and images.
        mViewModel.signRepair.observe(this) { success ->
            if (success) {
                ToastUtils.show(App.instance, "补卡申请已提交")
                // The statistics tab reloads the month of the repaired day.
                repairApply?.getDayTimeValue()?.let {
                    LiveEventBus.get("date_time", Int::class.javaObjectType).post(it)
                }
                ActivityStack.finishActivities(SignRepairActivity::class.java)
            }
        }
    }

    private fun updateDetailView(detail: SignDetail) {
        // Any sign type other than CheckIn is shown as 下班打卡.
        val isCheckIn = detail.toSignType == SignType.CheckIn
        val shouldTime = DateUtils.formatTimeOfDay(detail.shouldSignTimeInMillis)
        findViewById<TextView>(R.id.repair_sign_type_text_view).text =
            "补卡班次：${if (isCheckIn) "上班打卡" else "下班打卡"} $shouldTime"
        // Exception types other than these four show as 异常.
        val exceptionText = when (detail.toCheckExceptionType) {
            CheckExceptionType.Lack -> "缺卡"
            CheckExceptionType.Late -> "迟到"
            CheckExceptionType.Early -> "早退"
            CheckExceptionType.Absent -> "旷工"
            else -> "异常"
        }
        findViewById<TextView>(R.id.repair_exception_text_view).text =
            "打卡结果：$exceptionText ${DateUtils.formatTimeOfDay(detail.signTimeInMillis)}"
    }

    private fun submit() {
        val reason = findViewById<CommonEditLayout>(R.id.repair_reason_layout).inputText
        // A null or empty reason stops here with a toast. No check is made on images.
        if (reason.isNullOrEmpty()) {
            ToastUtils.show(App.instance, "请输入补卡原因")
            return
        }
        // Values from the loaded detail come first; if it has not arrived or a field is null, the
        // RepairApply value is used. The sign id always comes from RepairApply.
        val detail = mViewModel.signDetail.value
        mViewModel.submitSignRepair(
            SignRepairApplyReq(
                dayTime = detail?.dayTime ?: repairApply?.getDayTimeValue(),
                signType = detail?.signType ?: repairApply?.getSignTypeValue(),
                signId = repairApply?.getSignIdValue(),
                reason = reason,
                fileUrl = findViewById<UploadImageLayout>(R.id.upload_image_layout).getFileUrl()
            )
        )
    }

    companion object {
        const val KEY_REPAIR_APPLY = "key_repair_apply"
    }
}
