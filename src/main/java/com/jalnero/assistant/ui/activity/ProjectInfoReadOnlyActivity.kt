package com.jalnero.assistant.ui.activity

import android.view.View
import android.widget.EditText
import app.assistant.ActivityStack
import com.jalnero.assistant.R
import com.jalnero.assistant.base.BaseVmActivity
import com.jalnero.assistant.model.bean.ProjectReport
import com.jalnero.assistant.ui.viewmodel.PaperModel
import kotlinx.android.synthetic.main.activity_project_info.*

/**
 * 查看项目信息: the project section of a submitted report (extra param_projectinfo), shown in the
 * edit screen's layout with every field locked and no confirm or sub-report chooser.
 */
class ProjectInfoReadOnlyActivity : BaseVmActivity<PaperModel>() {

    override fun layoutRes(): Int = R.layout.activity_project_info

    override fun viewModelClass(): Class<PaperModel> = PaperModel::class.java

    override fun initView() {
        super.initView()
        normalAp.setTitleText("查看项目信息")
        normalAp.setOnBackListener {
            ActivityStack.finishActivity(ProjectInfoReadOnlyActivity::class.java)
        }
        // Both are hidden before the extra is read, so they stay hidden even when the method
        // returns early.
        ll_confirm.visibility = View.GONE
        rl_choose.visibility = View.GONE
        // Without the extra, every field keeps the layout's contents.
        val report = intent?.getParcelableExtra<ProjectReport>(ProjectInfoActivity.PARAM_PROJECTINFO) ?: return
        tv_projectname.text = report.projectName
        // The recruiting numbers belong only to business types containing "recruit".
        ll_recruit.visibility = if (report.businessType.contains("recruit")) View.VISIBLE else View.GONE
        // These are EditTexts, so each one is filled and then disabled to keep it read-only.
        mapOf<EditText, String>(
            tv_neednum to report.zpRequireNum, tv_actualnum to report.zpActualNum,
            tv_channelnum to report.zpChannelNum, tv_suppliernum to report.zpSupplierNum,
            tv_mediumnum to report.zpMediumNum, tv_jobnum to report.empJobNum,
            tv_entrynum to report.empEntryNum, tv_quitnum to report.empQuitNum,
            tv_safetyProblem to report.safetyProblem, tv_customerComplaint to report.customerComplaint,
            tv_other to report.other, tv_jobIntroduction to report.jobIntroduction
        ).forEach { (view, value) ->
            view.setText(value)
            view.isEnabled = false
        }
        // An empty name keeps the layout's placeholder text.
        if (report.productEfficiencyName.isNotEmpty()) tv_productEfficiency.text = report.productEfficiencyName
        if (report.operationQualityName.isNotEmpty()) tv_operationQuality.text = report.operationQualityName
    }
}
