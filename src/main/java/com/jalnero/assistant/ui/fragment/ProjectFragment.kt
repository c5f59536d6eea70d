/*
 * Shows the projects of one daily report, fills each row with saved or earlier report values, and
 * saves or submits the whole set through PaperModel. initView reads the dailyInfoId argument and
 * the template code, then wires the buttons and the adapter. initData then calls onRefresh, which
 * loads either a fresh project list (no dailyInfoId) or the stored details of an existing report.
 * The observers in observe rebuild or patch the one shared list, projectDetailsRecord. That list
 * is the adapter's data and the payload of save and submit. Rows also change through the "edit"
 * and "sync_last_project" bus events and through JSON merged by wrapProjectDetail. mAdapter is
 * lateinit and is assigned in initView, so any data observer or assembleProjectDetailRecord call
 * that runs before it would throw.
 */
package com.jalnero.assistant.ui.fragment

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.jeremyliao.liveeventbus.LiveEventBus
import com.jalnero.assistant.R
import com.jalnero.assistant.adapter.CompanysAdapter
import com.jalnero.assistant.base.BaseVmFragment
import com.jalnero.assistant.ext.toast
import com.jalnero.assistant.model.bean.FilterBean
import com.jalnero.assistant.model.bean.ProjectDetailRecord
import com.jalnero.assistant.model.bean.ProjectReport
import com.jalnero.assistant.model.bean.WheelKV
import com.jalnero.assistant.model.store.UserInfoStore
import com.jalnero.assistant.ui.activity.ProjectInfoActivity
import com.jalnero.assistant.ui.viewmodel.PaperModel
import com.jalnero.assistant.ui.wheel.WheelPickerDialog
import com.jalnero.assistant.util.CommonUtil
import com.jalnero.assistant.util.KeyboardUtils2
import com.jalnero.assistant.util.jsonValueToString
import com.jalnero.assistant.util.nullToDefault
import com.jalnero.assistant.util.showSyncDialog
import app.assistant.ActivityStack
import java.util.Date

class ProjectFragment : BaseVmFragment<PaperModel>() {

    companion object {

        /**
         * Stores dailyInfoId in the arguments. The empty default is treated as a new report by
         * onRefresh, save and submit, because they all test isNullOrEmpty.
         */
        fun create(dailyInfoId: String = ""): ProjectFragment {
            val fragment = ProjectFragment()
            val bundle = Bundle()
            bundle.putString("dailyInfoId", dailyInfoId)
            fragment.arguments = bundle
            return fragment
        }
    }

    /**
     * Used only to serialise the unsaved daily draft that goes with save and submit.
     */
    private val mGson: Gson by lazy { Gson() }

    /**
     * Stays null until initView reads the arguments; null or empty selects the new-report path.
     */
    private var dailyInfoId: String? = null

    private lateinit var mAdapter: CompanysAdapter

    /**
     * empId of the chosen report leader, sent with save and submit. It is set from the first
     * leader record and again on wheel confirm, and stays empty while no leader has arrived.
     */
    var reportEmpId = ""

    private lateinit var wheelPickerBottomDialog: WheelPickerDialog

    /**
     * Passed unchanged to the wheel dialog, so a dialog position indexes this list directly.
     */
    var reportEmpList: ArrayList<WheelKV> = ArrayList()

    /**
     * Filters sent with every list request. It holds one projectName "lk" entry, which a search
     * replaces.
     */
    private var filterProjectList = ArrayList<FilterBean>()
    /**
     * Rows shown by the adapter and sent on save and submit. Some observers rebuild it, others
     * mutate its items in place.
     */
    private var projectDetailsRecord = ArrayList<ProjectReport>()
    /**
     * Template code from UserInfoStore; "twoDays" is the only value that changes the layout or the
     * date format.
     */
    private var formType = ""
    /**
     * Starts as today's formatted date. It becomes "yesterday,today" in twoDays mode and is
     * replaced by every "report_date" event.
     */
    private var reportDate: String = CommonUtil.getFormatTime(Date().time)

    /**
     * Merges one JSON response into the rows: each row whose projectId is a key under "data" gets
     * that object's fields, and rows without a key keep their values. Example:
     * {"data":{"p1":{...}}} changes only the p1 row. A null argument leaves the list and the
     * adapter untouched, and a "data" that is not an object makes asJsonObject throw.
     */
    private fun assembleProjectDetailRecord(`object`: JsonObject?) {
        if (`object` != null) {
            projectDetailsRecord.forEach { record ->
                if (`object`.has("data") && `object`["data"].asJsonObject.has(record.projectId)) {
                    val projectDetail =
                        `object`["data"].asJsonObject[record.projectId].asJsonObject
                    wrapProjectDetail(record, projectDetail)
                }
            }
            mAdapter.setNewData(projectDetailsRecord)
        }
    }

    /**
     * Returns "" when the key is absent; a present value, even JSON null, goes through
     * jsonValueToString.
     */
    private fun getExistValueFromJsonObject(jsonObject: JsonObject, key: String): String {
        return if (jsonObject.has(key)) {
            val element = jsonObject[key]
            jsonValueToString(element)
        } else ""
    }

    override fun initData() {
        super.initData()
        mViewModel.empPage(1, -1)

        // Seeds the filter with an empty projectName value before the first load, so every request
        // carries the same filter shape.
        filterProjectList.add(FilterBean("projectName", "lk", ""))

        onRefresh()
    }

    override fun initView() {
        super.initView()
        // getString falls back to "" when the key is missing, and yields null when there are no
        // arguments at all.
        dailyInfoId = arguments?.getString("dailyInfoId", "")
        // Both !! throw if the job level data or its template code is missing, so this fragment
        // needs that store filled first.
        formType = UserInfoStore.jobLevelData!!.dyTemplateCode!!

        if (formType == "twoDays") {
            view!!.findViewById<LinearLayout>(R.id.ll_oneday).visibility =
                View.VISIBLE
            view!!.findViewById<LinearLayout>(R.id.ll_twoday).visibility =
                View.VISIBLE
            // 1 * 24 * 3600 * 1000 = 86,400,000 ms, one day, so this is yesterday's formatted date
            // and today's joined by a comma; the "report_date" observer splits on that comma.
            reportDate =
                CommonUtil.getFormatTime(Date().time - 1 * 24 * 3600 * 1000.toLong()) + "," + CommonUtil.getFormatTime(Date().time)
        } else {
            view!!.findViewById<LinearLayout>(R.id.ll_twoday).visibility =
                View.GONE
            view!!.findViewById<LinearLayout>(R.id.ll_oneday).visibility =
                View.VISIBLE
        }

        view!!.findViewById<LinearLayout>(R.id.tv_up).setOnClickListener {
            LiveEventBus.get("slide_report", String::class.java).post("slide_report")
        }


        view!!.findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayoutAs)
            .run {
                // Pull-to-refresh is switched off; only its colours are configured.
                isEnabled = false
                setColorSchemeResources(R.color.color_main)
                setProgressBackgroundColorSchemeResource(R.color.bgColorPrimary)
            }

        view!!.findViewById<LinearLayout>(R.id.ll_sync).setOnClickListener {
            showSyncDialog(childFragmentManager)
        }

        // Any editor action replaces the filter with the trimmed text and reloads page 1. An empty
        // text gives an empty-valued filter like the initial one. Returning false leaves the
        // action to default handling.
        view!!.findViewById<EditText>(R.id.edt_search)
            .setOnEditorActionListener { textView, _, _ ->
                val key = textView!!.text.toString().trim()

                filterProjectList.clear()
                filterProjectList.add(FilterBean("projectName", "lk", key))

                this.onRefresh()

                KeyboardUtils2.hideKeyboard(activity)
                false
            }

        view!!.findViewById<LinearLayout>(R.id.ll_save).setOnClickListener {
            // The two branches differ only in how the draft is looked up: a new report uses
            // formType alone, an existing one uses reportDate and formType.
            if (dailyInfoId.isNullOrEmpty()) {
                mViewModel.dailySave(
                    reportDate,
                    formType,
                    projectDetailsRecord,
                    reportEmpId,
                    mGson.toJson(UserInfoStore.getUnCommitDaily(formType = formType)),
                    dailyInfoId
                )
            } else {
                mViewModel.dailySave(
                    reportDate,
                    formType,
                    projectDetailsRecord,
                    reportEmpId,
                    mGson.toJson(UserInfoStore.getUnCommitDaily(reportDate, formType)),
                    dailyInfoId
                )
            }
        }

        // Same branching as save, but the call goes to dailysSubmit.
        view!!.findViewById<LinearLayout>(R.id.ll_submit).setOnClickListener {
            if (dailyInfoId.isNullOrEmpty()) {
                mViewModel.dailysSubmit(
                    reportDate,
                    formType,
                    projectDetailsRecord,
                    reportEmpId,
                    mGson.toJson(UserInfoStore.getUnCommitDaily(formType = formType)),
                    dailyInfoId
                )
            } else {
                mViewModel.dailysSubmit(
                    reportDate,
                    formType,
                    projectDetailsRecord,
                    reportEmpId,
                    mGson.toJson(UserInfoStore.getUnCommitDaily(reportDate, formType)),
                    dailyInfoId
                )
            }
        }

        // Row position indexes projectDetailsRecord directly; this holds because every setNewData
        // call in this class passes that same list.
        val paperWorkAdapter = CompanysAdapter()
        paperWorkAdapter.bindToRecyclerView(view!!.findViewById(R.id.recyclerViewAs))
        paperWorkAdapter.setOnItemClickListener { _, _, position ->
            ActivityStack.startTopActivity(
                ProjectInfoActivity::class.java,
                mapOf(
                    "param_projectinfo" to projectDetailsRecord[position],
                    "param_dailyDate" to reportDate
                )
            )
        }
        // Long clicks are consumed and do nothing.
        paperWorkAdapter.setOnItemLongClickListener { _, _, _ ->
            true
        }
        mAdapter = paperWorkAdapter
    }

    /**
     * A new dialog is built on every leader update, and the click listener below replaces the
     * earlier one. The preselected text is whatever tv_leader showed before this call, because the
     * observer sets the first leader's name afterwards.
     */
    private fun initReportEmpSelectView(list: ArrayList<WheelKV>) {
        wheelPickerBottomDialog = WheelPickerDialog(activity!!)
        wheelPickerBottomDialog.setData(list)
        wheelPickerBottomDialog.setTitle("选择 ")
        wheelPickerBottomDialog.setSelectedItem(view!!.findViewById<TextView>(R.id.tv_leader).text.toString())
        // position indexes reportEmpList, the same list handed to setData, so the chosen name and
        // empId stay paired.
        wheelPickerBottomDialog.setConfirmListener { _, _, selectedText, position ->
            reportEmpId = reportEmpList[position].value
            view!!.findViewById<TextView>(R.id.tv_leader).text = selectedText
        }
        view!!.findViewById<LinearLayout>(R.id.ll_emp)
            .setOnClickListener {
                wheelPickerBottomDialog.show()
            }
    }

    override fun layoutRes(): Int = R.layout.fragment_project

    override fun viewModelClass(): Class<PaperModel> = PaperModel::class.java


    /**
     * True when any of the 17 report fields is non-empty; TextUtils.isEmpty counts null as empty.
     * Example: only other = "x" gives true; all fields null or "" gives false. Types other than
     * the two checked always give false.
     */
    private fun isEdited(detail: Any): Boolean {
        if (detail is ProjectReport) {
            return !(TextUtils.isEmpty(detail.customerComplaint) &&
                    TextUtils.isEmpty(detail.empEntryNum) &&
                    TextUtils.isEmpty(detail.empJobNum) &&
                    TextUtils.isEmpty(detail.empQuitNum) &&
                    TextUtils.isEmpty(detail.jobIntroduction) &&
                    TextUtils.isEmpty(detail.leaderComment) &&
                    TextUtils.isEmpty(detail.operationQuality) &&
                    TextUtils.isEmpty(detail.operationQualityName) &&
                    TextUtils.isEmpty(detail.productEfficiency) &&
                    TextUtils.isEmpty(detail.productEfficiencyName) &&
                    TextUtils.isEmpty(detail.safetyProblem) &&
                    TextUtils.isEmpty(detail.zpActualNum) &&
                    TextUtils.isEmpty(detail.zpChannelNum) &&
                    TextUtils.isEmpty(detail.zpMediumNum) &&
                    TextUtils.isEmpty(detail.zpRequireNum) &&
                    TextUtils.isEmpty(detail.zpSupplierNum) &&
                    TextUtils.isEmpty(detail.other))
        } else if (detail is ProjectDetailRecord) {
            return !(TextUtils.isEmpty(detail.customerComplaint) &&
                    TextUtils.isEmpty(detail.empEntryNum) &&
                    TextUtils.isEmpty(detail.empJobNum) &&
                    TextUtils.isEmpty(detail.empQuitNum) &&
                    TextUtils.isEmpty(detail.jobIntroduction) &&
                    TextUtils.isEmpty(detail.leaderComment) &&
                    TextUtils.isEmpty(detail.operationQuality) &&
                    TextUtils.isEmpty(detail.operationQualityName) &&
                    TextUtils.isEmpty(detail.productEfficiency) &&
                    TextUtils.isEmpty(detail.productEfficiencyName) &&
                    TextUtils.isEmpty(detail.safetyProblem) &&
                    TextUtils.isEmpty(detail.zpActualNum) &&
                    TextUtils.isEmpty(detail.zpChannelNum) &&
                    TextUtils.isEmpty(detail.zpMediumNum) &&
                    TextUtils.isEmpty(detail.zpRequireNum) &&
                    TextUtils.isEmpty(detail.zpSupplierNum) &&
                    TextUtils.isEmpty(detail.other))
        }
        return false
    }

    override fun observe() {
        super.observe()
        // Updates reportDate but does not reload the rows. In twoDays mode, a value containing a
        // comma always splits into at least two parts, so dateList[1] exists; those two dates are
        // shown without weekdays, and any third part is ignored. A single date is shown through
        // appendWeekday.
        LiveEventBus.get("report_date", String::class.java).observe(this) {
            if (it != reportDate) {
                reportDate = it
            }
            if (formType == "twoDays") {
                if (reportDate.contains(",")) {
                    val dateList = it.split(",")
                    view!!.findViewById<TextView>(R.id.tv_one_date).text =
                        dateList[0]
                    view!!.findViewById<TextView>(R.id.tv_two_date).text =
                        dateList[1]
                    view!!.findViewById<LinearLayout>(R.id.ll_oneday).visibility =
                        View.VISIBLE
                    view!!.findViewById<LinearLayout>(R.id.ll_twoday).visibility =
                        View.VISIBLE
                } else {
                    view!!.findViewById<LinearLayout>(R.id.ll_twoday).visibility =
                        View.GONE
                    view!!.findViewById<LinearLayout>(R.id.ll_oneday).visibility =
                        View.VISIBLE
                    view!!.findViewById<TextView>(R.id.tv_one_date).text =
                        CommonUtil.appendWeekday(it)
                }
            } else {
                view!!.findViewById<LinearLayout>(R.id.ll_twoday).visibility =
                    View.GONE
                view!!.findViewById<LinearLayout>(R.id.ll_oneday).visibility =
                    View.VISIBLE
                view!!.findViewById<TextView>(R.id.tv_one_date).text =
                    CommonUtil.appendWeekday(it)
            }
        }

        // Rebuilds the picker list and dialog. The first record becomes the default leader; an
        // empty result keeps the previous label and reportEmpId.
        mViewModel.reportEmpLeadersData.observe(this) {
            reportEmpList.clear()
            it.records.forEach { it1 ->
                reportEmpList.add(WheelKV(it1.empName, it1.empId))
            }
            initReportEmpSelectView(reportEmpList)
            if (it.records.isNotEmpty()) {
                view!!.findViewById<TextView>(R.id.tv_leader).text =
                    it.records[0].empName
                reportEmpId = it.records[0].empId
            }
        }

        // The message is always toasted. Only code 0 clears both draft keys (date plus type, and
        // type alone), so whichever path stored the draft, none is left. It then asks the daily
        // list to refresh and closes the activity; any other code keeps the screen open.
        mViewModel.subMitSuccess.observe(this) {
            activity!!.toast(it.message)
            if (it.code == 0) {
                UserInfoStore.removeUnCommitDaily(reportDate, formType)
                UserInfoStore.removeUnCommitDaily(formType = formType)
                LiveEventBus.get("refresh_daily_list", Boolean::class.javaObjectType).post(true)

                activity!!.finish()
            }

        }

        // Shows the reload view while the model reports no data.
        mViewModel.empty.observe(this) {
            view!!.findViewById<View>(R.id.reloadView).visibility =
                if (it) View.VISIBLE else View.GONE
        }

        // Handled exactly like a submit result: toast, and on code 0 clear both drafts, refresh
        // the list and close.
        mViewModel.saveSuccess.observe(this) {
            activity!!.toast(it.message)
            if (it.code == 0) {
                UserInfoStore.removeUnCommitDaily(reportDate, formType)
                UserInfoStore.removeUnCommitDaily(formType = formType)
                LiveEventBus.get("refresh_daily_list", Boolean::class.javaObjectType).post(true)

                activity!!.finish()
            }
        }

        // Rows of an existing report: every null text field becomes "", and isCover is computed
        // from the source record, so rows with saved content start marked.
        mViewModel.projectDetailRecord.observe(this) {
            projectDetailsRecord.clear()
            it.forEach { it1 ->
                projectDetailsRecord.add(
                    ProjectReport(
                        businessType = it1.businessType,
                        customerComplaint = nullToDefault(it1.customerComplaint, ""),
                        empEntryNum = nullToDefault(it1.empEntryNum, ""),
                        empJobNum = nullToDefault(it1.empJobNum, ""),
                        empQuitNum = nullToDefault(it1.empQuitNum, ""),
                        jobIntroduction = nullToDefault(it1.jobIntroduction, ""),
                        leaderComment = nullToDefault(it1.leaderComment, ""),
                        operationQuality = nullToDefault(it1.operationQuality, ""),
                        operationQualityName = nullToDefault(it1.operationQualityName, ""),
                        other = nullToDefault(it1.other, ""),
                        productEfficiency = nullToDefault(it1.productEfficiency, ""),
                        productEfficiencyName = nullToDefault(it1.productEfficiencyName, ""),
                        projectId = it1.projectId,
                        projectName = it1.projectName,
                        safetyProblem = nullToDefault(it1.safetyProblem, ""),
                        zpActualNum = nullToDefault(it1.zpActualNum, ""),
                        zpChannelNum = nullToDefault(it1.zpChannelNum, ""),
                        zpMediumNum = nullToDefault(it1.zpMediumNum, ""),
                        zpRequireNum = nullToDefault(it1.zpRequireNum, ""),
                        zpSupplierNum = nullToDefault(it1.zpSupplierNum, ""),
                        isCover = isEdited(it1)
                    )
                )
            }
            mAdapter.setNewData(projectDetailsRecord)
        }

        // New report: rows start with only ids and names and are shown blank at once. Their
        // content is requested for the collected ids and the current reportDate.
        mViewModel.proListRecord.observe(this) {
            projectDetailsRecord.clear()
            val projectIds = ArrayList<String>()
            it.forEach { it1 ->
                projectIds.add(it1.projectId)
                projectDetailsRecord.add(
                    ProjectReport(
                        businessType = it1.businessType,
                        projectId = it1.projectId,
                        projectName = it1.projectName
                    )
                )
            }
            mViewModel.getAllSubReports(projectIds, reportDate)
            mAdapter.setNewData(projectDetailsRecord)
        }

        mViewModel.lastProjectData.observe(this) {
            // Merges the last submitted details into the current rows (see
            // assembleProjectDetailRecord).
            assembleProjectDetailRecord(it)
        }

        // "data" maps each projectId to an array of sub-reports. subReportNum takes the array
        // size, and only the first element's fields are copied. Example: three entries give
        // subReportNum 3 and the fields of entry 0; an empty array gives 0 and leaves the fields
        // as they were.
        mViewModel.allSubReportData.observe(this) {
            if (it != null) {
                projectDetailsRecord.forEach { record ->
                    if (it.has("data") && it["data"].asJsonObject.has(record.projectId)) {
                        val projectSubReportList =
                            it["data"].asJsonObject[record.projectId].asJsonArray
                        record.subReportNum = projectSubReportList.size()
                        if (projectSubReportList.size() > 0) {
                            wrapProjectDetail(record, projectSubReportList[0].asJsonObject)
                        }
                    }
                }
                mAdapter.setNewData(projectDetailsRecord)
            }
        }
        // Copies an edited report onto the row with the same projectId. leaderComment and
        // proDetailId are not copied, so the row keeps its own.
        LiveEventBus.get("edit", ProjectReport::class.java).observe(this) { lastReportInfo ->
            projectDetailsRecord.forEach { it1 ->
                if (lastReportInfo.projectId == it1.projectId) {
                    it1.zpRequireNum = lastReportInfo.zpRequireNum
                    it1.zpActualNum = lastReportInfo.zpActualNum
                    it1.zpChannelNum = lastReportInfo.zpChannelNum
                    it1.zpSupplierNum = lastReportInfo.zpSupplierNum
                    it1.zpMediumNum = lastReportInfo.zpMediumNum
                    it1.empJobNum = lastReportInfo.empJobNum
                    it1.empEntryNum = lastReportInfo.empEntryNum
                    it1.empQuitNum = lastReportInfo.empQuitNum
                    it1.productEfficiencyName = lastReportInfo.productEfficiencyName
                    it1.productEfficiency = lastReportInfo.productEfficiency
                    it1.operationQualityName = lastReportInfo.operationQualityName
                    it1.operationQuality = lastReportInfo.operationQuality
                    it1.safetyProblem = lastReportInfo.safetyProblem
                    it1.customerComplaint = lastReportInfo.customerComplaint
                    it1.jobIntroduction = lastReportInfo.jobIntroduction
                    it1.other = lastReportInfo.other
                    it1.isCover = isEdited(lastReportInfo)
                    it1.isCover =
                        !(TextUtils.isEmpty(lastReportInfo.customerComplaint) &&
                                TextUtils.isEmpty(lastReportInfo.empEntryNum) &&
                                TextUtils.isEmpty(lastReportInfo.empJobNum) &&
                                TextUtils.isEmpty(lastReportInfo.empQuitNum) &&
                                TextUtils.isEmpty(lastReportInfo.jobIntroduction) &&
                                TextUtils.isEmpty(lastReportInfo.leaderComment) &&
                                TextUtils.isEmpty(lastReportInfo.operationQuality) &&
                                TextUtils.isEmpty(lastReportInfo.operationQualityName) &&
                                TextUtils.isEmpty(lastReportInfo.productEfficiency) &&
                                TextUtils.isEmpty(lastReportInfo.productEfficiencyName) &&
                                TextUtils.isEmpty(lastReportInfo.safetyProblem) &&
                                TextUtils.isEmpty(lastReportInfo.zpActualNum) &&
                                TextUtils.isEmpty(lastReportInfo.zpChannelNum) &&
                                TextUtils.isEmpty(lastReportInfo.zpMediumNum) &&
                                TextUtils.isEmpty(lastReportInfo.zpRequireNum) &&
                                TextUtils.isEmpty(lastReportInfo.zpSupplierNum) &&
                                TextUtils.isEmpty(lastReportInfo.other))
                }
            }
            // Items were changed in place with no new list, so the adapter is told to redraw
            // everything.
            mAdapter.notifyDataSetChanged()
        }
        LiveEventBus.get("sync_last_project", String::class.java)
            .observe(this) {
                // Requests the last submitted project details for the current reportDate.
                mViewModel.getLastSubmitProjectDetails(reportDate)
            }
    }


    /**
     * Overwrites all 17 report fields plus proDetailId from the JSON object. A missing key becomes
     * "", so earlier values are cleared, not kept. isCover is then recomputed. Example:
     * {"other":"x"} leaves other = "x", every other field "", and isCover true.
     */
    private fun wrapProjectDetail(
        projectDetailReport: ProjectReport,
        asJsonObjectSec: JsonObject
    ) {
        projectDetailReport.customerComplaint =
            getExistValueFromJsonObject(asJsonObjectSec, "customerComplaint")
        projectDetailReport.empEntryNum =
            getExistValueFromJsonObject(asJsonObjectSec, "empEntryNum")
        projectDetailReport.empJobNum =
            getExistValueFromJsonObject(asJsonObjectSec, "empJobNum")
        projectDetailReport.empQuitNum =
            getExistValueFromJsonObject(asJsonObjectSec, "empQuitNum")
        projectDetailReport.jobIntroduction =
            getExistValueFromJsonObject(asJsonObjectSec, "jobIntroduction")
        projectDetailReport.leaderComment =
            getExistValueFromJsonObject(asJsonObjectSec, "leaderComment")
        projectDetailReport.operationQuality =
            getExistValueFromJsonObject(asJsonObjectSec, "operationQuality")
        projectDetailReport.operationQualityName =
            getExistValueFromJsonObject(asJsonObjectSec, "operationQualityName")
        projectDetailReport.other = getExistValueFromJsonObject(asJsonObjectSec, "other")
        projectDetailReport.proDetailId =
            getExistValueFromJsonObject(asJsonObjectSec, "proDetailId")
        projectDetailReport.productEfficiency =
            getExistValueFromJsonObject(asJsonObjectSec, "productEfficiency")
        projectDetailReport.productEfficiencyName =
            getExistValueFromJsonObject(asJsonObjectSec, "productEfficiencyName")
        projectDetailReport.safetyProblem =
            getExistValueFromJsonObject(asJsonObjectSec, "safetyProblem")
        projectDetailReport.zpActualNum =
            getExistValueFromJsonObject(asJsonObjectSec, "zpActualNum")
        projectDetailReport.zpChannelNum =
            getExistValueFromJsonObject(asJsonObjectSec, "zpChannelNum")
        projectDetailReport.zpMediumNum =
            getExistValueFromJsonObject(asJsonObjectSec, "zpMediumNum")
        projectDetailReport.zpRequireNum =
            getExistValueFromJsonObject(asJsonObjectSec, "zpRequireNum")
        projectDetailReport.zpSupplierNum =
            getExistValueFromJsonObject(asJsonObjectSec, "zpSupplierNum")

        projectDetailReport.isCover = isEdited(projectDetailReport)
    }

    /**
     * Always asks for page 1 with 10 rows. Without dailyInfoId the project list is dated by
     * reportDate; with one, the stored report's details are loaded instead.
     */
    private fun onRefresh() {
        if (dailyInfoId.isNullOrEmpty()) {
            mViewModel.proList(1, 10, reportDate, filterProjectList)
        } else {
            dailyInfoId?.let { mViewModel.pageProjectDetails(1, 10, it, filterProjectList) }
        }
    }
}
