/*
 * Collects a one-day report that has two sections, keyed "row_1" and "row_2" and labelled morning
 * and afternoon. Each section is a CustomChildAdapter registered in allSubAdapterMaps. Adding,
 * editing and deleting entries goes through dialogs, and each change ends in cacheData(true). That
 * call copies the section rows and the two free-text fields into cacheRow, then stores or clears
 * the draft in UserInfoStore under formType. Save and submit first check that every section has at
 * least one entry, then send cacheRow as JSON through PaperModel. The observers clear the draft,
 * broadcast a list refresh and close the activity when the response code is 0.
 */
package com.jalnero.assistant.ui.fragment

import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.jeremyliao.liveeventbus.LiveEventBus
import com.jalnero.assistant.R
import com.jalnero.assistant.adapter.CustomChildAdapter
import com.jalnero.assistant.base.BaseVmFragment
import com.jalnero.assistant.ext.ToastUtils
import com.jalnero.assistant.model.bean.Row
import com.jalnero.assistant.model.bean.RowData
import com.jalnero.assistant.model.bean.RowX
import com.jalnero.assistant.model.bean.WheelKV
import com.jalnero.assistant.model.store.UserInfoStore
import com.jalnero.assistant.ui.viewmodel.PaperModel
import com.jalnero.assistant.ui.wheel.WheelDatePickerDialog
import com.jalnero.assistant.ui.wheel.WheelPickerDialog
import com.jalnero.assistant.util.CommonUtil
import com.jalnero.assistant.util.jsonValueToString
import com.jalnero.assistant.util.showDeleteDailyItemDialog
import com.jalnero.assistant.util.showNotSaveDialog
import com.jalnero.assistant.util.showaddDaily
import java.text.SimpleDateFormat
import java.util.Date

class AddOneDayReportFragment : BaseVmFragment<PaperModel>() {
    companion object {
        /**
         * Attaches an empty Bundle; this class reads no arguments of its own.
         */
        fun newInstance(): AddOneDayReportFragment {
            val args = Bundle()
            val fragment = AddOneDayReportFragment()
            fragment.arguments = args
            return fragment
        }
    }

    /**
     * Assigned in initView; renderData and the click handlers use them, so touching them before
     * initView throws UninitializedPropertyAccessException.
     */
    private lateinit var adapterOneMon: CustomChildAdapter
    private lateinit var adapterOneAfter: CustomChildAdapter
    /**
     * The employee picker is built only once employee data arrives, in the reportEmpLeadersData
     * observer.
     */
    private lateinit var wheelDatePickerBottomDialog: WheelDatePickerDialog
    private lateinit var wheelPickerBottomDialog: WheelPickerDialog

    /**
     * Stays empty until the first employee record arrives or the user picks one, and it is sent as
     * is with save and submit.
     */
    var reportEmpId: String = ""
    var reportEmpList: ArrayList<WheelKV> = ArrayList()

    private val mGson: Gson by lazy { Gson() }
    private var reportDate: String = ""
    /**
     * Uses the default locale and time zone, so a parsed reportDate becomes local midnight of that
     * day.
     */
    val simpleDateFormat = SimpleDateFormat("yyyy-MM-dd")

    /**
     * Insertion order (row_1, then row_2) fixes both the order of cached rows and which empty
     * section validation reports first.
     */
    var allSubAdapterMaps = LinkedHashMap<String, CustomChildAdapter>()
    /**
     * Maps each section key to the label shown in the validation toast.
     */
    var allSubAdapterTimesMaps = HashMap<String, String>()

    /**
     * Key for the stored draft, and the form type passed to save and submit.
     */
    private var formType: String = "halfDay"

    /**
     * 保存日报暂存数据
     */
    var cacheRow: Row = Row()

    override fun layoutRes() = R.layout.fragment_daily_add_one_day

    /**
     * 监听按钮点击事件，弹窗录入日报
     */
    private fun bindAddDailyEvent(subId: String) {
        // The callback appends the new entry to the section matching subId, refreshes the list and
        // re-saves the draft; an unknown key drops the entry silently.
        showaddDaily(childFragmentManager, activity!!, subId, { productOneData ->
            allSubAdapterMaps[subId]?.let { adapter ->
                adapter.data.add(productOneData)
                adapter.notifyDataSetChanged()
                cacheData(true)
            }
        })
    }

    /***
     * 绑定按钮点击事件
     */
    private fun bindClickEvent() {
        // Both buttons share one handler and differ only in the section key, which must match a
        // key in allSubAdapterMaps.
        requireView().findViewById<TextView>(R.id.tv_add_mon).setOnClickListener { bindAddDailyEvent("row_1") }
        requireView().findViewById<TextView>(R.id.tv_add_after).setOnClickListener { bindAddDailyEvent("row_2") }
        requireView().findViewById<EditText>(R.id.edit_needtocoordinate).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(text: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(text: CharSequence?, start: Int, before: Int, count: Int) {
                // Only the counter updates on each keystroke; typed text reaches the draft only
                // the next time cacheData runs.
                requireView().findViewById<TextView>(R.id.txt_needtocoordinate_tips).text = "${text?.length}/1000"
            }

            override fun afterTextChanged(p0: Editable?) {
            }

        })
        requireView().findViewById<EditText>(R.id.edit_unfinished).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(text: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(text: CharSequence?, start: Int, before: Int, count: Int) {
                requireView().findViewById<TextView>(R.id.txt_unfinished_tips).text = "${text?.length}/1000"
            }

            override fun afterTextChanged(p0: Editable?) {
            }

        })
    }

    /**
     * 长按列表，显示删除提示弹窗
     */
    private fun bindDeleteLongClickEvent(adapter: CustomChildAdapter, position: Int) {
        // Confirming removes the item, refreshes and re-saves the draft; dismissing changes
        // nothing.
        showDeleteDailyItemDialog(activity!!.supportFragmentManager,
            "确定要删除本条记录吗",
            onConfirm = {
                adapter.data.remove(adapter.data[position])
                adapter.notifyDataSetChanged()
                cacheData(true)
            })
    }

    /**
     * 短按列表的事件处理
     */
    private fun bindUpdateDailyEvent(adapter: CustomChildAdapter, position: Int) {
        // Called with null as section key and the existing item as last argument; the callback
        // replaces the item at the same position rather than appending.
        showaddDaily(childFragmentManager, activity!!, null, { rowData ->
            adapter.data[position] = rowData
            adapter.notifyDataSetChanged()
            cacheData(true)
        },
            adapter.data[position])
    }

    /**
     * 做日报未完成草稿的保存
     */
    internal fun cacheData(withRows: Boolean = false) {
        // With withRows false the previously cached rows are kept and only the two text fields are
        // refreshed.
        if (withRows) {
            // Rebuilt from scratch each time, so a section emptied by deletion drops out of the
            // draft.
            var rowsList: MutableList<RowX> = mutableListOf()
            allSubAdapterMaps.keys.forEach { key ->
                allSubAdapterMaps[key]?.let { adapter ->
                    if (adapter.data.isNotEmpty()) {
                        // Converts to seconds: a parse of 1,700,000,000,000 ms gives
                        // 1,700,000,000; a thrown parse error yields null, and a null parse result
                        // yields 0.
                        val realTimestamp = runCatching {
                            (simpleDateFormat.parse(reportDate)?.time ?: 0) / 1000L
                        }.getOrNull()
                        rowsList.add(RowX(key, adapter.data, realTimestamp))
                    }
                }
            }
            cacheRow.rows = rowsList
        }
        cacheRow.needToCoordinate = requireView().findViewById<EditText>(R.id.edit_needtocoordinate).text.toString()
        cacheRow.unfinished = requireView().findViewById<EditText>(R.id.edit_unfinished).text.toString()
        // When both texts are empty and there are no rows, the draft is deleted, so an untouched
        // form leaves nothing behind; otherwise the stored draft is overwritten.
        if (TextUtils.isEmpty(cacheRow.needToCoordinate) && TextUtils.isEmpty(cacheRow.unfinished) && cacheRow.rows.isEmpty()) {
            UserInfoStore.removeUnCommitDaily(formType = formType)
        } else {
            UserInfoStore.saveUnCommitDaily(cacheRow, formType = formType)
        }
    }

    /**
     * Returns false at the first empty section in map order and shows its label, e.g. an empty
     * morning section gives "请完善上午时段的日报". On success it refreshes cacheRow, so the JSON sent by
     * save or submit reflects the current screen.
     */
    private fun checkParamValid(): Boolean {
        var isValid = true

        allSubAdapterMaps.keys.forEach { key ->
            allSubAdapterMaps[key]?.let { adapter ->
                if (adapter.data.isEmpty()) {
                    ToastUtils.showToast(activity!!, "请完善" + allSubAdapterTimesMaps[key] + "时段的日报")
                    isValid = false
                    // forEach is inline, so this return leaves checkParamValid itself, not just
                    // the lambda.
                    return false
                }
            }
        }

        if (isValid) {
            cacheData(true)
        }
        return isValid
    }

    private fun initChooseTimerPicker() {
        val now = Date()
        wheelDatePickerBottomDialog = WheelDatePickerDialog(activity!!)
        wheelDatePickerBottomDialog.setYearRange(1960, 2200)
        wheelDatePickerBottomDialog.setTitle(" ")
        // Keeps the wheel within the last six days up to today. Example: at noon on day 10,
        // scrolling to midnight of day 3 gives day 9 after adding 6 × 86400000 ms; now is after
        // that, so the wheel jumps to noon of day 4. A later day than today jumps back to now,
        // while today itself is never reset.
        wheelDatePickerBottomDialog.setOnDateScrollListener { it ->
            val nowFormat = CommonUtil.formatDate(now.time)
            val selectedFormat = CommonUtil.formatDate(it.date.time)
            val isNowSelectedToday = nowFormat == selectedFormat
            val afterSelected = now.after(Date(it.date.time + 6 * 86400000))
            if (afterSelected) {
                wheelDatePickerBottomDialog.setSelectedDate(Date(Date().time - 6 * 86400000))
            } else if (!isNowSelectedToday && now.before(Date(it.date.time))) {
                wheelDatePickerBottomDialog.setSelectedDate(Date())
            }
        }
        // Cancelling restores the wheel to the last confirmed date, so reopening does not show a
        // discarded choice.
        wheelDatePickerBottomDialog.setOnDateCancelListener {
            wheelDatePickerBottomDialog.setSelectedDate(simpleDateFormat.parse(reportDate))
        }
        // Needs reportDate already set, which renderView does before calling this method.
        wheelDatePickerBottomDialog.setSelectedDate(simpleDateFormat.parse(reportDate))
        // Confirming changes the date used by later save, submit and draft timestamps, and shows
        // it with its weekday.
        wheelDatePickerBottomDialog.setOnDateConfirmListener { it ->
            reportDate = CommonUtil.formatDate(it.date.time)
            requireView().findViewById<TextView>(R.id.tv_date).text = CommonUtil.appendWeekday(reportDate)
        }

        requireView().findViewById<LinearLayout>(R.id.ll_date).setOnClickListener {
            wheelDatePickerBottomDialog.show()
        }
    }

    /**
     * Rebuilt each time employee data arrives. The confirm position indexes reportEmpList, the
     * same list given as wheel data, so index and id line up.
     */
    private fun initReportEmpSelectView(dataList: ArrayList<WheelKV>) {
        wheelPickerBottomDialog = WheelPickerDialog(activity!!)
        wheelPickerBottomDialog.setData(dataList)
        wheelPickerBottomDialog.setTitle("选择 ")
        // Preselects whichever name the leader field currently shows.
        wheelPickerBottomDialog.setSelectedItem(requireView().findViewById<TextView>(R.id.tv_leader).text.toString())
        wheelPickerBottomDialog.setConfirmListener { wheelView, camera, value, position ->
            reportEmpId = reportEmpList[position].value
            requireView().findViewById<TextView>(R.id.tv_leader).text = value
        }

        requireView().findViewById<LinearLayout>(R.id.ll_emp).setOnClickListener {
            wheelPickerBottomDialog.show()
        }
    }

    /**
     * 如果有缓存数据，渲染缓存的草稿数据
     */
    private fun renderData(detailData: JsonObject) {
        /* 第一步渲染表格rows数据 */
        if (detailData.has("rows")) {
            // Each row object with an id becomes a list of RowData. Only the five keys checked
            // below are copied, and any missing key leaves that RowData field at its default. Ids
            // other than row_1 and row_2 are ignored.
            detailData["rows"].asJsonArray.forEach { subRow ->
                val subRowObject = subRow.asJsonObject
                if (subRowObject.has("id")) {
                    val listArray = subRowObject["list"].asJsonArray
                    val subListData = ArrayList<RowData>()
                    listArray.forEach { subRowInfo ->
                        val subRowInfoObject = subRowInfo.asJsonObject
                        val rowData = RowData()
                        if (subRowInfoObject.has("CCCCCCCCCCC")) {
                            rowData.CCCCCCCCCCC =
                                jsonValueToString(subRowInfoObject["CCCCCCCCCCC"])
                        }
                        if (subRowInfoObject.has("jobCategory")) {
                            rowData.jobCategory =
                                jsonValueToString(subRowInfoObject["jobCategory"])
                        }
                        if (subRowInfoObject.has("jobCategoryText")) {
                            rowData.jobCategoryText =
                                jsonValueToString(subRowInfoObject["jobCategoryText"])
                        }
                        if (subRowInfoObject.has("reportCategory")) {
                            rowData.reportCategory =
                                jsonValueToString(subRowInfoObject["reportCategory"])
                        }
                        if (subRowInfoObject.has("reportCategoryText")) {
                            rowData.reportCategoryText =
                                jsonValueToString(subRowInfoObject["reportCategoryText"])
                        }
                        subListData.add(rowData)
                    }
                    val subRowId = jsonValueToString(subRowObject["id"])
                    if (subRowId == "row_1") {
                        adapterOneMon.setNewData(subListData)
                    } else if (subRowId == "row_2") {
                        adapterOneAfter.setNewData(subListData)
                    }
                }
            }
        }

        /* 第二步渲染底部的其他返回信息 */
        if (detailData.has("unfinished")) {
            val unfinished = jsonValueToString(detailData["unfinished"])
            requireView().findViewById<TextView>(R.id.txt_unfinished_tips).text = "${unfinished.length}/1000"
            requireView().findViewById<EditText>(R.id.edit_unfinished).text = Editable.Factory.getInstance()
                .newEditable(unfinished)
        }
        if (detailData.has("needToCoordinate")) {
            val needToCoordinate = jsonValueToString(detailData["needToCoordinate"])
            requireView().findViewById<TextView>(R.id.txt_needtocoordinate_tips).text = "${needToCoordinate.length}/1000"
            requireView().findViewById<EditText>(R.id.edit_needtocoordinate).text = Editable.Factory.getInstance().newEditable(needToCoordinate)
        }
        // Re-saving after the restore makes the stored draft match the screen, so it drops any
        // field not copied above.
        cacheData(true)
    }

    /**
     * 渲染内容
     */
    private fun renderView() {
        // The report date defaults to today each time the view is built.
        reportDate = CommonUtil.formatDate(Date().time)
        if (!reportDate.contains(",")) {
            requireView().findViewById<TextView>(R.id.tv_date).text = CommonUtil.appendWeekday(reportDate)
        }

        val defaultUserInfo = UserInfoStore.getCompanyInfo()
        // For sysTermId 3 the save and submit bar is hidden, and "next" validates, then posts
        // reportDate on the slide_project event instead of saving.
        if (defaultUserInfo?.sysTermId == 3) {
            requireView().findViewById<LinearLayout>(R.id.ll_operator).visibility = View.GONE
            requireView().findViewById<LinearLayout>(R.id.ll_next).visibility = View.VISIBLE
            requireView().findViewById<LinearLayout>(R.id.ll_next).setOnClickListener {
                if (checkParamValid()) {
                    LiveEventBus.get("slide_project", String::class.java).post(reportDate)
                }
            }
        } else {
            requireView().findViewById<LinearLayout>(R.id.ll_operator).visibility = View.VISIBLE
            requireView().findViewById<LinearLayout>(R.id.ll_next).visibility = View.GONE
        }
        // Reads the visibility set just above, so this runs exactly when the else branch ran.
        if (requireView().findViewById<LinearLayout>(R.id.ll_operator).visibility == View.VISIBLE) {
            requireView().findViewById<LinearLayout>(R.id.ll_save).setOnClickListener {
                if (checkParamValid()) {
                    // The list argument is always empty here; the body is cacheRow, freshly
                    // refreshed by checkParamValid.
                    mViewModel.dailySave(reportDate, formType, listOf(), reportEmpId, mGson.toJson(cacheRow))
                }
            }
            requireView().findViewById<LinearLayout>(R.id.ll_submit).setOnClickListener {
                if (checkParamValid()) {
                    mViewModel.dailysSubmit(reportDate, formType, listOf(), reportEmpId, mGson.toJson(cacheRow))
                }
            }
            // Only this layout loads employees, so only it builds the leader picker.
            mViewModel.empPage(1, -1)
        }
        // Set up after reportDate is assigned, because the picker parses it for its initial
        // selection.
        initChooseTimerPicker()
    }

    override fun initData() {
        super.initData()
        //有暂存加载暂存
        UserInfoStore.getUnCommitDaily(formType = formType)?.let {
            showNotSaveDialog(activity!!.supportFragmentManager, onSave = {
                val detailData = mGson.fromJson(mGson.toJson(it), JsonObject::class.java)
                renderData(detailData)
            }, onNotSave = {
                UserInfoStore.removeUnCommitDaily(formType = formType)
            })
        }
    }

    override fun initView() {
        super.initView()
        // Click edits an entry; long click asks to delete it and returns true to consume the
        // event.
        adapterOneMon = CustomChildAdapter().also {
            it.bindToRecyclerView(requireView().findViewById(R.id.recy_one_mon))
            it.setOnItemClickListener { adapter, _, position ->
                bindUpdateDailyEvent(adapter as CustomChildAdapter, position)
            }
            it.setOnItemLongClickListener { adapter, _, position ->
                bindDeleteLongClickEvent(adapter as CustomChildAdapter, position)
                true
            }
        }
        adapterOneAfter = CustomChildAdapter().also {
            it.bindToRecyclerView(requireView().findViewById(R.id.recy_one_after))
            it.setOnItemClickListener { adapter, _, position ->
                bindUpdateDailyEvent(adapter as CustomChildAdapter, position)
            }
            it.setOnItemLongClickListener { adapter, _, position ->
                bindDeleteLongClickEvent(adapter as CustomChildAdapter, position)
                true
            }
        }

        // Filled after both adapters exist and before bindClickEvent and renderView, because the
        // handlers, validation and cacheData look sections up by these keys.
        allSubAdapterTimesMaps["row_1"] = "上午"
        allSubAdapterTimesMaps["row_2"] = "下午"
        allSubAdapterMaps["row_1"] = adapterOneMon
        allSubAdapterMaps["row_2"] = adapterOneAfter


        bindClickEvent()
        renderView()
    }

    override fun viewModelClass() = PaperModel::class.java

    override fun observe() {
        super.observe()
        mViewModel.run {
            // Save and submit responses are handled the same way: any code shows the message, and
            // only code 0 clears the draft, broadcasts refresh_daily_list and finishes the
            // activity.
            subMitSuccess.observe(this@AddOneDayReportFragment) {
                ToastUtils.showToast(activity!!, it.message)
                if (it.code == 0) {
                    UserInfoStore.removeUnCommitDaily(formType = formType)
                    LiveEventBus.get("refresh_daily_list", Boolean::class.javaObjectType).post(true)
                    activity!!.finish()
                }
            }
            saveSuccess.observe(this@AddOneDayReportFragment) {
                ToastUtils.showToast(activity!!, it.message)
                if (it.code == 0) {
                    UserInfoStore.removeUnCommitDaily(formType = formType)
                    LiveEventBus.get("refresh_daily_list", Boolean::class.javaObjectType).post(true)
                    activity!!.finish()
                }
            }
            // The choice list and picker are rebuilt from each response. The first record becomes
            // the default leader, and an empty result keeps the previous leader text and id.
            reportEmpLeadersData.observe(this@AddOneDayReportFragment) {
                reportEmpList.clear()
                it.records.forEach { single ->
                    reportEmpList.add(WheelKV(single.empName, single.empId))
                }
                initReportEmpSelectView(reportEmpList)
                if (it.records.isNotEmpty()) {
                    requireView().findViewById<TextView>(R.id.tv_leader).text = it.records[0].empName
                    reportEmpId = it.records[0].empId
                }
            }
        }
    }
}
