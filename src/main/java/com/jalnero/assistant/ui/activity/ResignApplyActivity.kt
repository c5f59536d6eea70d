/*
 * Collects a resignation request: the last working day from a date wheel, a reason label from a
 * wheel filled with dictionary data, optional free text, a yes/no unemployment-benefit flag and a
 * handover person. The handover person arrives through the "handover" bus event. initView wires
 * the inputs and asks SignModel for the reason dictionary and the user's details, and observe
 * renders those results. The confirm button only checks the inputs and opens the sign dialog. The
 * request is sent when a "jumptosuccess" bus event arrives, using the fields stored by then, and a
 * response code of 0 opens the success screen.
 */
package com.jalnero.assistant.ui.activity

import android.text.Editable
import android.text.TextWatcher
import app.assistant.ActivityStack
import app.assistant.ImageOptions
import app.assistant.loadImage
import app.ui.model.AppConfig
import com.jalnero.assistant.R
import com.jalnero.assistant.base.BaseVmActivity
import com.jalnero.assistant.ext.ToastUtils
import com.jalnero.assistant.model.bean.HandoverData
import com.jalnero.assistant.model.bean.WheelKV
import com.jalnero.assistant.ui.viewmodel.SignModel
import com.jalnero.assistant.ui.wheel.WheelDatePickerDialog
import com.jalnero.assistant.ui.wheel.WheelPickerDialog
import com.jalnero.assistant.util.formatDate
import com.jalnero.assistant.util.showSignDialog
import com.jeremyliao.liveeventbus.LiveEventBus as MessageBus
import kotlinx.android.synthetic.main.activity_resign_apply.*
import java.text.SimpleDateFormat
import java.util.Date

class ResignApplyActivity : BaseVmActivity<SignModel>() {
    private lateinit var wheelPickerBottomDialog: WheelPickerDialog
    private lateinit var wheelDatePickerBottomDialog: WheelDatePickerDialog
    /**
     * Set from the loaded user info. A value of 99 narrows how far ahead the date wheel may go.
     */
    var mEmpType = 0
    /**
     * Sent as 1 or 0. The default of 0 matches tv_false being preselected.
     */
    var needUnemploymentBenefits = 0
    var reportEmpList = ArrayList<WheelKV>()
    var handOverId = ""
    /**
     * Sent unchanged as a single space if the user never types a reason.
     */
    var resignReason = " "
    /**
     * "0" means no label has been picked, and the confirm button refuses to go on while it stays
     * "0".
     */
    var resignReasonLabelId = "0"
    private var reportDate = ""
    val simpleDateFormat = SimpleDateFormat("yyyy-MM-dd")
    /**
     * Epoch seconds of the confirmed date. 0 means no date was confirmed yet, so the confirm
     * button blocks.
     */
    var resignTime = 0

    override fun initView() {
        super.initView()
        normalAresignapply.setOnBackListener {
            ActivityStack.finishActivities(ResignApplyActivity::class.java)
        }
        normalAresignapply.setTitleText("离职申请")
        tv_false.isSelected = true
        tv_true.setOnClickListener {
            needUnemploymentBenefits = 1
            tv_false.isSelected = false
            tv_true.isSelected = true
        }
        tv_false.setOnClickListener {
            tv_false.isSelected = true
            needUnemploymentBenefits = 0
            tv_true.isSelected = false
        }
        edt_reason.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(
                s: CharSequence?,
                start: Int,
                count: Int,
                after: Int
            ) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable?) {
                // If the text is over 100 characters, setText cuts it and fires this watcher
                // again. On that second pass the text is 100 characters or fewer, so resignReason
                // is only ever stored with at most 100 characters.
                if (s!!.length <= 100) {
                    resignReason = edt_reason.text.toString()
                } else {
                    edt_reason.setText(edt_reason.text.toString().substring(0, 100))
                    ToastUtils.showToast(this@ResignApplyActivity, "最多输入100字")
                }
            }
        })
        btn_confirim.setOnClickListener {
            if (resignTime == 0) {
                ToastUtils.showToast(this, "请选择最后一天工作日")
                return@setOnClickListener
            }
            if (resignReasonLabelId == "0") {
                ToastUtils.showToast(this, "请输入离职原因")
                return@setOnClickListener
            }
            // Nothing is submitted here. The applyResign call runs from the "jumptosuccess"
            // observer in observe.
            showSignDialog(supportFragmentManager)
        }
        tv_choosedate.setOnClickListener {
            wheelDatePickerBottomDialog.show()
        }
        mViewModel.dictTypeCode(AppConfig.resignReasonKey)
        mViewModel.getResignUserInfo()
        // Must run before initChooseTimerPicker, which parses reportDate to preselect the wheel.
        reportDate = formatDate(Date().time)
        initChooseTimerPicker()
        tv_empinfo.setOnClickListener {
            ActivityStack.startTopActivity(HandoverActivity::class.java)
        }
    }

    private fun initChooseTimerPicker() {
        val now = Date()
        wheelDatePickerBottomDialog = WheelDatePickerDialog(this)
        wheelDatePickerBottomDialog.setYearRange(1960, 2200)
        wheelDatePickerBottomDialog.setTitle(" ")
        wheelDatePickerBottomDialog.setSelectedDate(simpleDateFormat.parse(reportDate))
        // Keeps the scrolled date within the allowed range around today
        wheelDatePickerBottomDialog.setOnDateScrollListener { datePicker ->
            val time = now.time - datePicker.date.time
            // time is positive when the scrolled date is before now, and time1 is positive when it
            // is after now.
            val time1 = datePicker.date.time - now.time
            val formatDate = formatDate(now.time) == formatDate(datePicker.date.time)
            // For type 99 the wheel can go back 30 days but only 3 days ahead (30 * 86400000 / 10
            // ms = 259,200,000 ms). For example, scrolling 5 days ahead gives a time1 of 5 days,
            // which is at least 3 days, so the wheel snaps to now plus 3 days.
            if (mEmpType == 99) {
                // A date on today's calendar day is reset to the current moment.
                if (formatDate) {
                    wheelDatePickerBottomDialog.setSelectedDate(Date())
                } else if (time >= 30 * 86400000L) {
                    wheelDatePickerBottomDialog.setSelectedDate(
                        Date(
                            Date().time - 30 * 86400000L
                        )
                    )
                } else if (time1 >= 30 * 86400000L / 10) {
                    wheelDatePickerBottomDialog.setSelectedDate(
                        Date(
                            Date().time + 30 * 86400000L / 10
                        )
                    )
                } else {
                    wheelDatePickerBottomDialog.setSelectedDate(Date(datePicker.date.time))
                }

            } else {
                if (formatDate) {
                    wheelDatePickerBottomDialog.setSelectedDate(Date())
                } else if (time >= 30 * 86400000L) {
                    wheelDatePickerBottomDialog.setSelectedDate(
                        Date(
                            Date().time - 30 * 86400000L
                        )
                    )
                } else if (time1 >= 30 * 86400000L) {
                    wheelDatePickerBottomDialog.setSelectedDate(
                        Date(
                            Date().time + 30 * 86400000L
                        )
                    )
                } else {
                    wheelDatePickerBottomDialog.setSelectedDate(Date(datePicker.date.time))
                }
            }
        }
        // Scrolling only moves the wheel. Cancelling puts it back on the last confirmed
        // reportDate.
        wheelDatePickerBottomDialog.setOnDateCancelListener {
            wheelDatePickerBottomDialog.setSelectedDate(simpleDateFormat.parse(reportDate))
        }
        wheelDatePickerBottomDialog.setOnDateConfirmListener {
            reportDate = formatDate(it.date.time)
            // Converts milliseconds to whole seconds in an Int, which is the value applyResign
            // receives.
            resignTime = (it.date.time / 1000).toInt()
            tv_choosedate.text = reportDate
        }
    }

    override fun observe() {
        super.observe()
        // Each emission rebuilds the list and replaces the reason dialog. The shown label text is
        // cleared, but resignReasonLabelId keeps its previous value.
        mViewModel.allDictData.observe(this) {
            reportEmpList.clear()
            tv_choosereson.text = ""
            it.forEach { reportReason ->
                reportEmpList.add(WheelKV(reportReason.dictName, reportReason.dictId))
            }
            initReSignSelectView(reportEmpList)
        }
        // Each event sends the values held at that moment, so inputs changed after the sign dialog
        // opened are included.
        MessageBus.get("jumptosuccess", String::class.java).observe(this) {
            mViewModel.applyResign(
                handOverId,
                needUnemploymentBenefits,
                resignReason,
                resignReasonLabelId,
                resignTime
            )
        }
        mViewModel.applySignBean.observe(this, {
            if (it.code == 0) ActivityStack.startTopActivity(ResignSuccessActivity::class.java) else {
                ToastUtils.showToast(this, it.message)
            }
        })

        mViewModel.resignUserInfoData.observe(this) {

            img_userhead.loadImage(url = it.empPhoto, options = ImageOptions().apply {
                placeholder = R.mipmap.resign_user
                isCircleCrop = true
            })
            mEmpType = it.empType
            tv_signname.text = it.empName
            // A missing work number is shown with the fallback text instead of "null".
            if (it.workNo != null) {
                workNo.text = "工号:${it.workNo}"
            } else {
                workNo.text = "工号:无"
            }
            cardNo.text = it.cardNo
            corpName.text = it.corpName
            deptName.text = it.deptName
            postName.text = it.postName
        }
        MessageBus.get("handover", HandoverData::class.java).observe(this) {
            tv_empinfo.text = it.empName
            // A missing empId is stored as an empty string.
            handOverId = it.empId ?: ""
        }

    }

    private fun initReSignSelectView(list: List<WheelKV>) {
        wheelPickerBottomDialog = WheelPickerDialog(this)
        wheelPickerBottomDialog.setData(list)
        wheelPickerBottomDialog.setTitle("选择离职原因 ")
        // The label text was just cleared on rebuild, so this usually matches no item.
        wheelPickerBottomDialog.setSelectedItem(tv_choosereson.text.toString())
        wheelPickerBottomDialog.setConfirmListener { dialog, value, text, index ->
            resignReasonLabelId = reportEmpList[index].value
            tv_choosereson.text = text
        }

        tv_choosereson.setOnClickListener {
            wheelPickerBottomDialog.show()
        }
    }


    override fun layoutRes(): Int = R.layout.activity_resign_apply
    override fun viewModelClass() = SignModel::class.java

}
