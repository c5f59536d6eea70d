/*
 * Collects a two-hour daily report as four time-slot lists plus two free-text fields, stores an
 * unsent draft in UserInfoStore under the form type, and sends the result to the view model or the
 * event bus. initView binds one CustomChildAdapter per slot and registers them under the keys
 * row_1 to row_4, which every later step iterates. renderView then picks either the save/submit
 * path or the next-page path from the company's sysTermId. Each add, edit or delete runs
 * cacheData, which rebuilds cacheRow and then stores or clears the draft. initData offers to
 * restore a stored draft through renderData, and observe closes the screen after a successful save
 * or submit.
 */
package com.jalnero.assistant.ui.fragment

import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import androidx.lifecycle.Observer
import com.google.gson.Gson
import com.google.gson.JsonElement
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
import com.jalnero.assistant.util.showaddDaily
import com.jalnero.assistant.util.showDeleteDailyItemDialog
import com.jalnero.assistant.util.showNotSaveDialog
import kotlinx.android.synthetic.main.fragment_daily_add_two_hour.*
import java.text.SimpleDateFormat
import java.util.Date

/**
 * @Named  : 新增日报-两小时
 * */
class AddTwoHoursReportFragment : BaseVmFragment<PaperModel>() {
    /**
     * Created on first use and then reused to serialize cacheRow for the view model and to
     * round-trip the draft in initData.
     */
    private val mGson : Gson by lazy { Gson() }
    private lateinit var mAdapter9: CustomChildAdapter
    private lateinit var mAdapter10: CustomChildAdapter
    private lateinit var mAdapter11: CustomChildAdapter
    private lateinit var mAdapter12: CustomChildAdapter

    /**
     * A LinkedHashMap, so checkParamValid and cacheData walk the slots in insertion order, row_1
     * to row_4; that order decides which empty slot is reported first and the order of rows in
     * cacheRow.
     */
    var allSubAdapterMaps :  LinkedHashMap<String,CustomChildAdapter> = LinkedHashMap()
    /**
     * Slot key to the time range shown in the validation toast; for example, row_3 gives
     * 14:00~16:00.
     */
    var allSubAdapterTimesMaps :  HashMap<String,String> = HashMap()

    private lateinit var wheelDatePickerBottomDialog: WheelDatePickerDialog

    /**
     * Id of the chosen report recipient. It stays empty until reportEmpLeadersData delivers
     * records or the picker confirms, and it is sent as-is with save and submit.
     */
    var reportEmpId = ""
    var reportEmpList : ArrayList<WheelKV> = ArrayList()
    private lateinit var wheelPickerBottomDialog : WheelPickerDialog

    /**
     * The key labels the dialog and also picks the adapter from allSubAdapterMaps; with an
     * unregistered key, confirming does nothing.
     */
    private fun bindAddDailyEvent(key: String) {
        showaddDaily(childFragmentManager, activity!!, key, onConfirm = { item ->

            val mAdapter = allSubAdapterMaps[key]

            mAdapter?.let {
                // Appends the entry, refreshes the list, then rebuilds the draft rows so the
                // stored draft matches what is shown.
                it.data.add(item)
                it.notifyDataSetChanged()
                cacheData(updateRows = true)
            }
        })
    }

    private fun bindClickEvent() {
        tv_addContent9.setOnClickListener {
            bindAddDailyEvent("row_1")
        }

        tv_addContent10.setOnClickListener {
            bindAddDailyEvent("row_2")
        }

        tv_addContent11.setOnClickListener {
            bindAddDailyEvent("row_3")
        }

        tv_addContent12.setOnClickListener {
            bindAddDailyEvent("row_4")
        }

        ll_date.setOnClickListener {
            wheelDatePickerBottomDialog.show()
        }

        // Keeps the counter in sync with the text length; 12 characters read 12/1000. Typing does
        // not call cacheData, so new text reaches the draft only on the next cacheData call.
        edit_needtocoordinate.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(p0: Editable?) {
            }

            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {

            }

            override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
                txt_needtocoordinate_tips.text = "${p0?.length}/1000"
            }

        })

        edit_unfinished.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(p0: Editable?) {
            }

            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
            }

            override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
                txt_unfinished_tips.text = "${p0?.length}/1000"
            }

        })
    }

    /**
     * Asks for confirmation, then removes the entry at position and rebuilds the draft rows.
     */
    private fun bindDeleteLongClickEvent(adapter: CustomChildAdapter, position: Int) {
        showDeleteDailyItemDialog(
            activity!!.supportFragmentManager,
            "确定要删除本条记录吗"
        ) {
            adapter.data.remove(adapter.data[position])
            adapter.notifyDataSetChanged()
            cacheData(updateRows = true)
        }
    }

    /**
     * Reopens the dialog filled with the tapped entry, which the cast requires to be a RowData. On
     * confirm, the entry is replaced at the same position, so the list order is kept.
     */
    private fun bindUpdateDailyEvent(adapter: CustomChildAdapter, position: Int) {
        showaddDaily(childFragmentManager, activity!!, row = adapter.data[position] as RowData, onConfirm = { item ->
            adapter.data[position] = item
            adapter.notifyDataSetChanged()
            cacheData(updateRows = true)
        })
    }

    /**
     * Report body shared by save, submit and the draft store. Its rows are replaced only when
     * cacheData runs with updateRows true; the two text fields are reread on every call.
     */
    var cacheRow : Row = Row()

    /**
     * Also parses reportDate back into a Date for the picker and for the row timestamps, so
     * reportDate must be in yyyy-MM-dd form for those parses to succeed.
     */
    val simpleDateFormat = SimpleDateFormat("yyyy-MM-dd")

    override fun layoutRes(): Int {
        return R.layout.fragment_daily_add_two_hour
    }

    override fun viewModelClass(): Class<PaperModel> {
        return PaperModel::class.java
    }

    /**
     * Key under which the draft is stored, and the form type sent with save and submit.
     */
    private var formType = "twoHours"

    /**
     * Report day as text. renderView sets it to today, and only the date picker's confirm changes
     * it afterwards.
     */
    private var reportDate = ""

    override fun initView() {
        super.initView()

        // All four slot adapters are set up the same way: a tap edits an entry and a long press
        // asks to delete it. Returning true from the long-click handler consumes the event.
        mAdapter9 = CustomChildAdapter().also {
            it.bindToRecyclerView(recy910)
            it.setOnItemClickListener { adapter, _, position ->
                bindUpdateDailyEvent(adapter as CustomChildAdapter, position)
            }
            it.setOnItemLongClickListener { adapter, _, position ->
                bindDeleteLongClickEvent(adapter as CustomChildAdapter, position)
                true
            }

        }

        mAdapter10 = CustomChildAdapter().also {
            it.bindToRecyclerView(recy10)
            it.setOnItemClickListener { adapter, _, position ->
                bindUpdateDailyEvent(adapter as CustomChildAdapter, position)
            }
            it.setOnItemLongClickListener { adapter, _, position ->
                bindDeleteLongClickEvent(adapter as CustomChildAdapter, position)
                true
            }
        }

        mAdapter11 = CustomChildAdapter().also {
            it.bindToRecyclerView(recy11)
            it.setOnItemClickListener { adapter, _, position ->
                bindUpdateDailyEvent(adapter as CustomChildAdapter, position)
            }
            it.setOnItemLongClickListener { adapter, _, position ->
                bindDeleteLongClickEvent(adapter as CustomChildAdapter, position)
                true
            }
        }

        mAdapter12 = CustomChildAdapter().also {
            it.bindToRecyclerView(recy12)
            it.setOnItemClickListener { adapter, _, position ->
                bindUpdateDailyEvent(adapter as CustomChildAdapter, position)
            }
            it.setOnItemLongClickListener { adapter, _, position ->
                bindDeleteLongClickEvent(adapter as CustomChildAdapter, position)
                true
            }
        }

        // Both maps must share the same keys, and renderData switches on these same strings to
        // choose an adapter.
        allSubAdapterTimesMaps.put("row_1","09:00~11:00")
        allSubAdapterTimesMaps.put("row_2","11:00~14:00")
        allSubAdapterTimesMaps.put("row_3","14:00~16:00")
        allSubAdapterTimesMaps.put("row_4","16:00~18:00")

        allSubAdapterMaps.put("row_1",mAdapter9)
        allSubAdapterMaps.put("row_2",mAdapter10)
        allSubAdapterMaps.put("row_3",mAdapter11)
        allSubAdapterMaps.put("row_4",mAdapter12)

        // The ll_date handler shows the date picker that renderView builds. A tap can only happen
        // after initView returns, so the lateinit dialog is set by then.
        bindClickEvent()
        renderView()
    }


    private fun renderView() {

        // Starts on today. The weekday label is added only when the formatted date has no comma;
        // otherwise tv_date keeps its layout text.
        reportDate = CommonUtil.formatDate(Date().time)
        if (!reportDate.contains(",")) {
            tv_date.text = CommonUtil.appendWeekday(reportDate)
        }

        // When sysTermId is 3, save and submit are hidden, and the next button posts reportDate on
        // slide_project after validation. Any other value, including missing company info, shows
        // save and submit.
        if (UserInfoStore.getCompanyInfo()?.sysTermId == 3) {
            ll_operator.visibility = View.GONE
            ll_next.visibility = View.VISIBLE
            ll_next.setOnClickListener {
               if(checkParamValid()){
                   LiveEventBus.get("slide_project", String::class.java).post(reportDate)
               }
            }
        } else {
            ll_operator.visibility = View.VISIBLE
            ll_next.visibility = View.GONE
        }

        // Checks the visibility set just above, so these handlers and the recipient request apply
        // only on the save/submit path.
        if (ll_operator.visibility == View.VISIBLE) {
            ll_save.setOnClickListener {
                if(checkParamValid()){
                    // Sends an empty list as the third argument and the report as the JSON of
                    // cacheRow, which checkParamValid has just refreshed.
                    mViewModel.dailySave(reportDate, formType, emptyList(), reportEmpId, mGson.toJson(cacheRow))
                }
            }
            ll_submit.setOnClickListener {
                if(checkParamValid()){
                    mViewModel.dailysSubmit(reportDate, formType, emptyList(), reportEmpId, mGson.toJson(cacheRow))
                }
            }
            // Requests the recipient list; the reply arrives in reportEmpLeadersData, which
            // observe handles.
            mViewModel.empPage(1, -1)
        }

        initChooseTimerPicker()

    }


    /**
     * Fails on the first slot, in row_1 to row_4 order, whose list is empty, and names its time
     * range in a toast. Only when all four slots have entries does it refresh cacheRow and return
     * true, so save, submit and next always send current rows.
     */
    private fun checkParamValid(): Boolean {
        allSubAdapterMaps.keys.forEach { key ->

            val curAapter = allSubAdapterMaps[key]
            curAapter?.let {
                if(it.data.isEmpty()){
                    ToastUtils.showToast(activity!!, "请完善${allSubAdapterTimesMaps.get(key)}时段的日报")
                    return false
                }
            }
        }
        cacheData(updateRows = true)
        return true
    }

    /**
     * Rebuilds the draft from the screen and persists it, or drops the stored draft when nothing
     * is filled in. With updateRows false, the previous rows are kept and only the texts are
     * reread.
     */
    fun cacheData(updateRows : Boolean = false) {
        var rowXList: ArrayList<RowX> = ArrayList()
        if(updateRows){
            allSubAdapterMaps.keys.forEach { key ->
                val curAapter = allSubAdapterMaps[key]
                curAapter?.let {
                    if((it.data.isNotEmpty())){
                        // Each non-empty slot becomes a RowX holding its key, its item list and
                        // the report day in epoch seconds; if reportDate fails to parse, the time
                        // is null instead of an exception. For example, two entries in row_1 and
                        // none elsewhere give a single RowX for row_1.
                        rowXList.add(
                            RowX(
                                key,
                                it.data,
                                runCatching { (simpleDateFormat.parse(reportDate)?.time ?: 0) / 1000 }.getOrNull()
                            )
                        )
                    }
                }
            }
            cacheRow.rows = rowXList
        }

        cacheRow.needToCoordinate = edit_needtocoordinate.text.toString()
        cacheRow.unfinished = edit_unfinished.text.toString()
        // The draft is removed only when both texts are empty and no slot has entries; a single
        // entry or character keeps it stored.
        if(TextUtils.isEmpty( cacheRow.needToCoordinate) && TextUtils.isEmpty(cacheRow.unfinished) && cacheRow.rows.isEmpty()){
            UserInfoStore.removeUnCommitDaily(formType = formType)
        }
        else {
            UserInfoStore.saveUnCommitDaily(
                baseInfoVO = cacheRow,
                formType = formType
            )
        }
    }

    override fun initData() {
        super.initData()
        // If a draft exists for this form type, the user either restores it into the lists and
        // fields or discards it from the store.
        val cacheData = UserInfoStore.getUnCommitDaily(formType = formType)
        if (cacheData != null) {
            // The stored draft is written to JSON and read back as a JsonObject, so renderData can
            // pick fields by name.
            showNotSaveDialog(activity!!.supportFragmentManager,
                onSave = {
                    renderData(mGson.fromJson(mGson.toJson(cacheData),JsonObject::class.java))
                }, onNotSave = {
                    UserInfoStore.removeUnCommitDaily(formType = formType)
                }
            )
        }
    }



    /**
     * 日期点击*/
    private fun initChooseTimerPicker() {
        // now is captured once, when the picker is built, so the bounds in the scroll listener are
        // measured from that moment, while the corrections use the current time.
        val now = Date()
        wheelDatePickerBottomDialog = WheelDatePickerDialog(activity!!)
        wheelDatePickerBottomDialog.setYearRange(1960, 2200)
        wheelDatePickerBottomDialog.setTitle(" ")
        // keeps the selection between six days ago and today
        wheelDatePickerBottomDialog.setOnDateScrollListener { date ->
            val isToday = CommonUtil.formatDate(now.time) == CommonUtil.formatDate(date.date.time)
            // Scrolling past the lower bound snaps to the earliest allowed day; a future day other
            // than today snaps to today.
            if (now.after(Date(date.date.time + 518400000))) {
                wheelDatePickerBottomDialog.setSelectedDate(Date(Date().time - 518400000))
            } else if (!isToday && now.before(Date(date.date.time))) {
                wheelDatePickerBottomDialog.setSelectedDate(Date())
            }
        }
        // Cancelling resets the wheel to reportDate, so an abandoned scroll is not shown the next
        // time the picker opens.
        wheelDatePickerBottomDialog.setOnDateCancelListener {
            wheelDatePickerBottomDialog.setSelectedDate(simpleDateFormat.parse(reportDate))
        }
        wheelDatePickerBottomDialog.setSelectedDate(simpleDateFormat.parse(reportDate))
        // Only confirm changes reportDate. The rows in cacheRow keep their earlier timestamp until
        // cacheData runs with updateRows, which checkParamValid does before sending.
        wheelDatePickerBottomDialog.setOnDateConfirmListener { date ->
            reportDate = CommonUtil.formatDate(date.date.time)
            tv_date.text = CommonUtil.appendWeekday(reportDate)
        }
    }

    override fun observe() {
        super.observe()
        // Save and submit results are handled the same way: the message is always shown, and on
        // code 0 the draft is cleared, the daily list is told to refresh and the activity closes.
        mViewModel.subMitSuccess.observe(this, Observer {
            ToastUtils.showToast(activity!!, it.message)
            if (it.code == 0) {
                UserInfoStore.removeUnCommitDaily(formType = formType)

                LiveEventBus.get("refresh_daily_list", Boolean::class.java).post(true)
                activity!!.finish()
            }
        })

        mViewModel.saveSuccess.observe(this, Observer {
            ToastUtils.showToast(activity!!, it.message)
            if (it.code == 0) {
                UserInfoStore.removeUnCommitDaily(formType = formType)

                LiveEventBus.get("refresh_daily_list", Boolean::class.java).post(true)
                activity!!.finish()
            }
        })

        // Rebuilds the picker list from the records and preselects the first record as recipient;
        // with no records, reportEmpId and tv_leader stay unchanged.
        mViewModel.reportEmpLeadersData.observe(this, Observer {
            reportEmpList.clear()
            it.records.forEach {
                reportEmpList.add(
                    WheelKV(
                        it.empName,
                        it.empId
                    )
                )
            }
            initReportEmpSelectView(reportEmpList)
            if (it.records.isNotEmpty()) {
                tv_leader.text = it.records[0].empName
                reportEmpId = it.records[0].empId
            }
        })
    }

    /**
     *工号选择
     * */
    private fun initReportEmpSelectView(
        list: ArrayList<WheelKV>,
    ) {
        // A new picker is built for each recipient list. The preselected item is matched by the
        // text in tv_leader, which still holds the old name here because the first record is
        // applied after this call.
        wheelPickerBottomDialog = WheelPickerDialog(activity!!)
        wheelPickerBottomDialog.setData(list)
        wheelPickerBottomDialog.setTitle("选择 ")
        wheelPickerBottomDialog.setSelectedItem(tv_leader.text.toString())
        wheelPickerBottomDialog.setConfirmListener { wheel, index, item, data_index ->
            reportEmpId = reportEmpList[data_index].value
            tv_leader.text = item
        }
        ll_emp.setOnClickListener {
            wheelPickerBottomDialog.show()
        }
    }

    companion object {
        fun newInstance(): AddTwoHoursReportFragment {
            // The arguments bundle stays empty; nothing in this fragment reads it.
            val args = Bundle()
            val fragment = AddTwoHoursReportFragment()
            fragment.arguments = args
            return fragment
        }
    }


    /**
     * Each rows entry that has an id becomes a RowData list, built only from the listed fields
     * that are present; absent fields keep their RowData defaults. That list replaces the adapter
     * chosen by the id, and ids other than row_1 to row_4 are skipped.
     */
    private fun renderData(dateJson: JsonObject) {

        if(dateJson.has("rows")){
            val rowJsonArray = dateJson.get("rows").asJsonArray
            rowJsonArray.forEach {
                val rowXJson = (it as JsonElement).asJsonObject
                if(rowXJson.has("id")){
                    val rowDataJsonArray = rowXJson.get("list").asJsonArray
                    var rowXDataList: ArrayList<RowData> = ArrayList()
                    rowDataJsonArray.forEach {  rowDataEle ->
                        val row = (rowDataEle as JsonElement).asJsonObject
                        val rowData = RowData()
                        if(row.has("CCCCCCCCCCC")){
                            rowData.CCCCCCCCCCC = row.get("CCCCCCCCCCC").jsonValueToString()
                        }
                        if(row.has("jobCategory")){
                            rowData.jobCategory = row.get("jobCategory").jsonValueToString()
                        }
                        if(row.has("jobCategoryText")){
                            rowData.jobCategoryText = row.get("jobCategoryText").jsonValueToString()
                        }
                        if(row.has("reportCategory")){
                            rowData.reportCategory = row.get("reportCategory").jsonValueToString()
                        }
                        if(row.has("reportCategoryText")){
                            rowData.reportCategoryText = row.get("reportCategoryText").jsonValueToString()
                        }

                        rowXDataList.add(rowData)
                    }

                    val key  = rowXJson.get("id").jsonValueToString()
                    when(key){
                        "row_1" -> mAdapter9.setNewData(rowXDataList)
                        "row_2" -> mAdapter10.setNewData(rowXDataList)
                        "row_3" -> mAdapter11.setNewData(rowXDataList)
                        "row_4" -> mAdapter12.setNewData(rowXDataList)
                    }

                }
            }
        }

        if(dateJson.has("unfinished")){
            val txt = dateJson.get("unfinished").jsonValueToString()
            // The counter is set from the restored length; 35 characters give 35/1000.
            txt_unfinished_tips.text = "${txt.length}/1000"
            edit_unfinished.setText(txt)
        }

        if(dateJson.has("needToCoordinate")){
            val txt = dateJson.get("needToCoordinate").jsonValueToString()
            txt_needtocoordinate_tips.text = "${txt.length}/1000"
            edit_needtocoordinate.setText(txt)
        }
        // Re-saves the draft from the restored lists and texts, so the store matches the screen.
        cacheData(updateRows = true)
    }

}
