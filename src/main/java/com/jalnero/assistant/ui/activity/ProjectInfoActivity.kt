/*
 * Lets the user edit one project's daily report figures and send the edited report back to the
 * screen that opened it. initView fills two picker lists from UserInfoStore, reads the
 * ProjectReport passed in the intent and shows it through renderView, after a Gson round trip into
 * a JsonObject. If a daily date was passed, it asks PaperModel for sub-reports; observe then fills
 * a third picker whose choices re-render the form from one sub-report. On confirm, the form values
 * are written back into the same ProjectReport, which is posted on the "edit" LiveEventBus channel
 * before the activity finishes.
 */
package com.jalnero.assistant.ui.activity

import android.text.TextUtils
import android.view.View
import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.jalnero.assistant.R
import com.jalnero.assistant.base.BaseVmActivity
import com.jalnero.assistant.model.bean.ProjectReport
import com.jalnero.assistant.model.bean.WheelKV
import com.jalnero.assistant.model.store.UserInfoStore
import com.jalnero.assistant.ui.viewmodel.PaperModel
import com.jalnero.assistant.ui.wheel.WheelPickerDialog.OnConfirmListener as OnWheelListener
import com.jalnero.assistant.ui.wheel.WheelPickerDialog
import com.jalnero.assistant.util.jsonValueToString
import com.jeremyliao.liveeventbus.LiveEventBus
import kotlinx.android.synthetic.main.activity_project_info.*
import app.assistant.ActivityStack

class ProjectInfoActivity : BaseVmActivity<PaperModel>() {
    /**
     * Used only to turn the ProjectReport into a JsonObject, so renderView can read it with the
     * same keys as the sub-report objects.
     */
    private val mGson by lazy { Gson() }
    /**
     * Set from the intent in initView and changed in place on confirm; the posted object is this
     * same instance.
     */
    private lateinit var lastReportInfo: ProjectReport
    private var productList = arrayListOf<WheelKV>()
    private var operList = arrayListOf<WheelKV>()
    private var businessType = ""
    private lateinit var wheelPickerBottomDialog: WheelPickerDialog
    private lateinit var wheelPickerBottomDialogOper: WheelPickerDialog
    private lateinit var chooseDialog: WheelPickerDialog
    /**
     * Holds the "data" array of the last successful sub-report response; its order matches
     * chooseSubPersonList, so a picker index selects the same record here.
     */
    private var mSubReportList = JsonArray()

    private var chooseSubPersonList = arrayListOf<String>()
    override fun initView() {
        super.initView()
        normalAp.setTitleText("编辑项目信息")
        // Each WheelKV keeps the dictionary name as its key and the dictionary id as its value;
        // both stores must be non-null, or `!!` throws here.
        for (per in UserInfoStore.productivity!!) {
            productList.add(WheelKV(per.dictName, per.dictId))
        }
        for (per in UserInfoStore.operational!!) {
            operList.add(WheelKV(per.dictName, per.dictId))
        }

        // Without this extra, initView stops here, so no click listeners, visibility rules or
        // sub-report request are set up.
        lastReportInfo =
            intent?.getParcelableExtra<ProjectReport>(PARAM_PROJECTINFO) ?: return

        val projectName = lastReportInfo.projectName
        businessType = lastReportInfo.businessType ?: ""

        val projectId = lastReportInfo.projectId ?: ""
        // May be null; the sub-report request below is only made when it is present.
        val DailyDate = intent.getStringExtra(PARAM_PROJECTDATE)
        normalAp.setOnBackListener {
            ActivityStack.finishActivity(ProjectInfoActivity::class.java)
        }
        tv_projectname.setText(projectName)

        ll_productEfficiency.setOnClickListener {
            // A new dialog is built on every tap, so it always starts from the label's current
            // text rather than an earlier selection.
            wheelPickerBottomDialog = WheelPickerDialog(this)
            wheelPickerBottomDialog.setData(productList as List<WheelKV>?)
            wheelPickerBottomDialog.setTitle("选择 ")
            wheelPickerBottomDialog.setSelectedItem(tv_productEfficiency.text.toString())
            wheelPickerBottomDialog.setConfirmListener(OnWheelListener { index, item, text, selectedItem ->
                tv_productEfficiency.text = text
                // The dialog was given productList itself, so selectedItem indexes it directly;
                // the tag keeps the id that confirm later stores.
                tv_productEfficiency.tag=productList[selectedItem].value
            })
            wheelPickerBottomDialog.show()

        }
        ll_operationQuality.setOnClickListener {
            wheelPickerBottomDialogOper = WheelPickerDialog(this)
            wheelPickerBottomDialogOper.setData(operList as List<WheelKV>?)
            wheelPickerBottomDialogOper.setTitle("选择 ")
            wheelPickerBottomDialogOper.setSelectedItem(tv_operationQuality.text.toString())
            wheelPickerBottomDialogOper.setConfirmListener(OnWheelListener { index, item, text, selectedItem ->
                tv_operationQuality.text = text
                // Same as the productivity picker: the index comes from the dialog built on
                // operList, and the tag keeps the id.
                tv_operationQuality.tag=operList[selectedItem].value
            })
            wheelPickerBottomDialogOper.show()
        }

        ll_confirm.setOnClickListener {
            lastReportInfo.zpRequireNum=tv_neednum.text.toString()
            lastReportInfo.zpActualNum=tv_actualnum.text.toString()
            lastReportInfo.zpChannelNum= tv_channelnum.text.toString()
            lastReportInfo.zpSupplierNum= tv_suppliernum.text.toString()
            lastReportInfo.zpMediumNum= tv_mediumnum.text.toString()
            lastReportInfo.empJobNum=tv_jobnum.text.toString()
            lastReportInfo.empEntryNum=tv_entrynum.text.toString()
            lastReportInfo.empQuitNum=tv_quitnum.text.toString()
            // The name and id are copied only when the label matches a known dictionary name, so
            // the prompt text or an empty list leaves the report's previous values unchanged.
            if (!productList.isNullOrEmpty()) {
                if (checkExistValueInWheelList(productList,tv_productEfficiency.text.toString())) {
                    lastReportInfo.productEfficiencyName=tv_productEfficiency.text.toString()
                    // Relies on the tag set by renderView or the picker; toString turns that value
                    // into the stored id string.
                    lastReportInfo.productEfficiency=tv_productEfficiency.tag.toString()
                }
            }

            if (!operList.isNullOrEmpty()) {
                if (checkExistValueInWheelList(operList,tv_operationQuality.text.toString())) {
                    lastReportInfo.operationQualityName = tv_operationQuality.text.toString()
                    lastReportInfo.operationQuality= tv_operationQuality.tag.toString()
                }
            }
            lastReportInfo.safetyProblem= tv_safetyProblem.text.toString()
            lastReportInfo.customerComplaint= tv_customerComplaint.text.toString()
            lastReportInfo.other=tv_other.text.toString()
            lastReportInfo.jobIntroduction= tv_jobIntroduction.text.toString()
            // The edited report goes out on the "edit" channel for any subscriber, then the
            // activity closes.
            LiveEventBus.get("edit", ProjectReport::class.java)
                .post(lastReportInfo)
            ActivityStack.finishActivity(ProjectInfoActivity::class.java)
        }
        rl_choose.setOnClickListener {
            // chooseDialog is only created once sub-report data arrives, and rl_choose becomes
            // visible at that point, so the row cannot be tapped before the dialog exists.
            chooseDialog.show()
        }

        ll_recruit.visibility = View.GONE
        // The recruitment block is shown only when the business type string contains "recruit";
        // renderView applies the same rule again.
        if (businessType.contains("recruit")) {
            ll_recruit.visibility = View.VISIBLE
        }
        if (DailyDate != null) {
            mViewModel.getSubReportDetail(DailyDate, projectId)
        }
        val mProjectInfoJson = mGson.fromJson(mGson.toJson(lastReportInfo), JsonObject::class.java)
        renderView(mProjectInfoJson)

    }

    /**
     * Linear scan by key, which is the display name; for example "A" matches WheelKV("A", "7") and
     * returns true.
     */
    private fun checkExistValueInWheelList(list:ArrayList<WheelKV>, selectKey: String): Boolean {
        list?.forEach {
            if (it.key == selectKey) {
                return true
            }
        }
        return false
    }

    /**
     * A missing key yields "" instead of a JSON null, so the field comparisons in haveSameInfo
     * compare strings.
     */
    private fun getExistValueFromJsonObject(jsonObject: JsonObject, key: String): String {
        if (jsonObject.has(key)) {
            return jsonValueToString(jsonObject.get(key))
        }
        return ""

    }

    /**
     * True only when all sixteen edited fields equal the matching keys in one sub-report; observe
     * uses this to find which sub-report the incoming report was taken from.
     */
    private fun haveSameInfo(record: ProjectReport, projectDetail: JsonObject): Boolean {
        return record.customerComplaint == getExistValueFromJsonObject(projectDetail, "customerComplaint")
                && record.empEntryNum == getExistValueFromJsonObject(projectDetail, "empEntryNum")
                && record.empJobNum == getExistValueFromJsonObject(projectDetail, "empJobNum")
                && record.empQuitNum == getExistValueFromJsonObject(projectDetail, "empQuitNum")
                && record.jobIntroduction == getExistValueFromJsonObject(projectDetail, "jobIntroduction")
                && record.operationQuality == getExistValueFromJsonObject(projectDetail, "operationQuality")
                && record.operationQualityName == getExistValueFromJsonObject(projectDetail, "operationQualityName")
                && record.other == getExistValueFromJsonObject(projectDetail, "other")
                && record.productEfficiency == getExistValueFromJsonObject(projectDetail, "productEfficiency")
                && record.productEfficiencyName == getExistValueFromJsonObject(projectDetail, "productEfficiencyName")
                && record.safetyProblem == getExistValueFromJsonObject(projectDetail, "safetyProblem")
                && record.zpActualNum == getExistValueFromJsonObject(projectDetail, "zpActualNum")
                && record.zpChannelNum == getExistValueFromJsonObject(projectDetail, "zpChannelNum")
                && record.zpMediumNum == getExistValueFromJsonObject(projectDetail, "zpMediumNum")
                && record.zpRequireNum == getExistValueFromJsonObject(projectDetail, "zpRequireNum")
                && record.zpSupplierNum == getExistValueFromJsonObject(projectDetail, "zpSupplierNum")
    }

    /**
     * The labels are built in the same order as mSubReportList, so the confirmed index selects the
     * matching sub-report object.
     */
    private fun initChooseManageDialog(list: List<String>) {
        chooseDialog = WheelPickerDialog(this)
        chooseDialog.setData(list)
        chooseDialog.setTitle("选择")
        chooseDialog.setSelectedItem(tv_person_date.text.toString())
        chooseDialog.setConfirmListener( OnWheelListener { index, item, text, selectedItem ->
            tv_person_date.text = text
            // Guards the index lookup; when no sub-reports are loaded, only the label text
            // changes.
            if (mSubReportList.size() > 0) {
                var mRenderInfo = mSubReportList[selectedItem].asJsonObject
                renderView(mRenderInfo)
            }
        })
    }

    /**
     * Fills every form field from a JSON object whose keys match ProjectReport's fields; it is
     * used both for the intent's report and for any sub-report.
     */
    private fun renderView(detail:JsonObject) {
        if (businessType.contains("recruit")) {
            ll_recruit.visibility = View.VISIBLE

            tv_neednum.setText(jsonValueToString(detail.get("zpRequireNum")))
            tv_actualnum.setText(jsonValueToString(detail.get("zpActualNum")))
            tv_channelnum.setText(jsonValueToString(detail.get("zpChannelNum")))
            tv_suppliernum.setText(jsonValueToString(detail.get("zpSupplierNum")))
            tv_mediumnum.setText(jsonValueToString(detail.get("zpMediumNum")))
        } else {
            // Hides the block but leaves its five fields unchanged, and confirm still copies them.
            ll_recruit.visibility = View.GONE
        }

        // These three headcount fields are filled for every business type.
        tv_jobnum.setText(jsonValueToString(detail.get("empJobNum")))
        tv_entrynum.setText(jsonValueToString(detail.get("empEntryNum")))
        tv_quitnum.setText(jsonValueToString(detail.get("empQuitNum")))

        // An empty name puts the label back to its "请选择" prompt, and the tag is always
        // overwritten on the next line, so the label never shows a name from an earlier record
        // next to this record's id.
        if (!TextUtils.isEmpty(jsonValueToString(detail.get("productEfficiencyName")))) {
            tv_productEfficiency.setText(jsonValueToString(detail.get("productEfficiencyName")))
        } else {
            tv_productEfficiency.setText("请选择")
        }
        tv_productEfficiency.setTag(jsonValueToString(detail.get("productEfficiency")))
        if (!TextUtils.isEmpty(jsonValueToString( detail.get("operationQualityName")))) {
            tv_operationQuality.setText(jsonValueToString ( detail.get("operationQualityName")))
        } else {
            tv_operationQuality.setText("请选择")
        }
        tv_operationQuality.setTag(jsonValueToString(detail.get("operationQuality")))
        tv_safetyProblem.setText(jsonValueToString (detail.get("safetyProblem")))
        tv_customerComplaint.setText(jsonValueToString (detail.get("customerComplaint")))
        tv_other.setText(jsonValueToString (detail.get("other")))
        tv_jobIntroduction.setText(jsonValueToString(detail.get("jobIntroduction")))

    }
    override fun layoutRes(): Int {
        return R.layout.activity_project_info
    }

    override fun viewModelClass(): Class<PaperModel> {
        return PaperModel::class.java
    }

    /**
     * Only a response with "code" 0 is handled; a missing or other code leaves the form, the
     * picker and rl_choose as they were.
     */
    override fun observe() {
        super.observe()
        mViewModel.subReportListData.observe(this){
            if(it.has("code")){
                if(it.get("code").asInt == 0){
                    mSubReportList = it["data"].asJsonArray
                    if (mSubReportList.size() > 0) {
                        rl_choose.visibility = View.VISIBLE
                        chooseSubPersonList.clear()
                        for (data in mSubReportList) {
                            // Each choice reads "empName dailyDate", joined by one space.
                            chooseSubPersonList.add(jsonValueToString(data.asJsonObject["empName"]) + " " + jsonValueToString(data.asJsonObject["dailyDate"]))
                        }
                        initChooseManageDialog(chooseSubPersonList)

                        if(lastReportInfo!=null){
                            // When the report is not marked as covered, the first sub-report
                            // replaces the form contents and becomes the selected choice.
                            if(!lastReportInfo.isCover ) {
                                var mPorjectDetail = mSubReportList[0].asJsonObject
                                renderView(mPorjectDetail)
                                chooseDialog.setSelectedItemPosition(0)
                                tv_person_date.text=(jsonValueToString(mSubReportList[0].asJsonObject["empName"]) + " " +
                                        jsonValueToString(mSubReportList[0].asJsonObject["dailyDate"]))
                            }
                        }

                        if(lastReportInfo!=null){
                            // When the report is marked as covered, its current values stay in the
                            // form, and the picker is moved to the sub-report with identical
                            // fields.
                            if(lastReportInfo.isCover){

                                // The loop does not stop at a match, so with duplicates the last
                                // matching index wins; with no match the label keeps its previous
                                // text.
                                for ((index, data) in mSubReportList.withIndex()) {
                                    var record =lastReportInfo
                                    if (haveSameInfo(record,data.asJsonObject)){
                                        chooseDialog.setSelectedItemPosition(index)
                                        tv_person_date.text=(jsonValueToString(mSubReportList[index].asJsonObject["empName"]) +
                                                " " + jsonValueToString(mSubReportList[index].asJsonObject["dailyDate"]))
                                    }
                                }

                            }
                        }
                    } else {
                        // An empty array hides the chooser row; mSubReportList is still replaced
                        // by the empty array.
                        rl_choose.visibility= View.GONE
                    }
                }
            }
        }
    }

    companion object {
        /**
         * Intent extra key for the ProjectReport being edited.
         */
        const val PARAM_PROJECTINFO = "param_projectinfo"

        /**
         * Intent extra key for the daily date; the sub-report request is made only when it is
         * present.
         */
        const val PARAM_PROJECTDATE = "param_dailyDate"
    }
}
