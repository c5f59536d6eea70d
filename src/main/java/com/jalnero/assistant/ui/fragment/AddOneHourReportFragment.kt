/*
 * Builds an hourly daily report in ten time slots, each slot a CustomChildAdapter keyed "row_0" to
 * "row_9" in allSubAdapterMaps, with a report date, a leader and two free-text fields. Dialogs
 * add, edit or delete entries, and every change calls cacheData, which copies the slots and texts
 * into cacheRow and stores it as a draft under formType "hour", or removes the draft when all of
 * it is empty. On start, an existing draft can be restored through renderData, which needs the
 * adapters that initView assigns. Saving, submitting or moving on goes through checkParamValid,
 * and a success result clears the draft and closes the activity.
 */
package com.jalnero.assistant.ui.fragment

import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import androidx.core.view.isVisible
import androidx.lifecycle.Observer
import com.google.gson.Gson
import com.google.gson.JsonObject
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
import com.jalnero.assistant.util.showDeleteDialog
import com.jalnero.assistant.util.showNotSaveDialog
import com.jeremyliao.liveeventbus.LiveEventBus
import kotlinx.android.synthetic.main.fragment_daily_add_one_hour.*
import java.text.SimpleDateFormat
import java.util.Date

class AddOneHourReportFragment : BaseVmFragment<PaperModel>() {
    /**
     * Id of the chosen leader; stays "" until the first leader record loads or the picker
     * confirms, and is sent with save and submit.
     */
    var reportEmpId = ""
    /**
     * Picker rows built from the leader records; the picker's confirm listener indexes this same
     * list by position.
     */
    var reportEmpList = ArrayList<WheelKV>()
    private lateinit var wheelPickerBottomDialog: WheelPickerDialog
    private lateinit var wheelDatePickerBottomDialog: WheelDatePickerDialog
    private val mGson by lazy {
        Gson()
    }
    private var reportDate = ""
    companion object {
        /**
         * Returns the fragment with an empty arguments bundle; nothing is read from it.
         */
        fun newInstance() =
            AddOneHourReportFragment().apply {
                arguments = Bundle().apply {

                }
            }

    }
    /**
     * Slot id to adapter. The LinkedHashMap keeps insertion order row_0..row_9, so cacheData
     * writes rows and checkParamValid reports gaps in time order.
     */
    var allSubAdapterMaps: LinkedHashMap<String,CustomChildAdapter> = linkedMapOf()
    /**
     * Slot id to the time-range label that checkParamValid shows in its message.
     */
    var allSubAdapterTimesMaps: HashMap<String,String> = HashMap()
    /**
     * Slots that checkParamValid does not require to be filled: the before-09:00 and after-18:00
     * cards, which the user can hide.
     */
    var excludeTimeUnit: Array<String> = arrayOf("row_0","row_9")
    /**
     * Key for the stored draft and the form type sent to the view model.
     */
    private var formType = "hour"

    /**
     * Draft and payload in one object: cacheData fills it, and save or submit serialize it with
     * Gson.
     */
    var cacheRow = Row()
    /**
     * Adapter numbers do not match slot numbers: mAdapter8 holds row_0, mAdapter13 holds row_4 and
     * mAdapter18 holds row_9; see the mapping in initView.
     */
    internal lateinit var mAdapter8: CustomChildAdapter
    private lateinit var mAdapter9: CustomChildAdapter
    private lateinit var mAdapter10: CustomChildAdapter
    private lateinit var mAdapter11: CustomChildAdapter
    private lateinit var mAdapter13: CustomChildAdapter
    private lateinit var mAdapter14: CustomChildAdapter
    private lateinit var mAdapter15: CustomChildAdapter
    private lateinit var mAdapter16: CustomChildAdapter
    private lateinit var mAdapter17: CustomChildAdapter
    internal lateinit var mAdapter18: CustomChildAdapter

    override fun viewModelClass(): Class<PaperModel> {
        return PaperModel::class.java
    }
    override fun layoutRes(): Int {
        return R.layout.fragment_daily_add_one_hour
    }

    override fun initData() {
        super.initData()

        //初始化数据
        var data = UserInfoStore.getUnCommitDaily(formType = formType)
        // With no stored draft nothing happens. The first callback restores the draft and the
        // second discards it; the draft is turned into a JsonObject by a Gson round trip so
        // renderData can read it field by field.
        data?.let {
            showNotSaveDialog(activity!!.supportFragmentManager, {
                val jsonStr = mGson.toJson(it)
                val mData = mGson.fromJson(jsonStr, JsonObject::class.java)
                renderData(mData)
            }, {
                UserInfoStore.removeUnCommitDaily(formType = formType)
            })
        }

    }

    /**
     * Parses reportDate for the draft timestamp and the picker. reportDate must match yyyy-MM-dd,
     * or parse throws.
     */
    val simpleDateFormat = SimpleDateFormat("yyyy-MM-dd")

    /**
     * Builds the ten adapters with the same tap-to-edit and long-press-to-delete handlers, fills
     * the two slot maps, then wires clicks and renders. bindClickEvent needs the adapters, so the
     * order matters.
     */
    override fun initView() {
        super.initView()
        mAdapter9 = CustomChildAdapter().apply {
            bindToRecyclerView(recy910)
            setOnItemClickListener { adapter, view, position ->
                bindUpdateDailyEvent(adapter as CustomChildAdapter,position)
            }
            setOnItemLongClickListener { adapter, view, position ->
                bindDeleteLongClickEvent(adapter as CustomChildAdapter,position)
                // Returning true consumes the long press, so no plain click follows it.
                true
            }
        }
        mAdapter8 = CustomChildAdapter().apply {
            bindToRecyclerView(recy8)
            setOnItemClickListener { adapter, view, position ->
                bindUpdateDailyEvent(adapter as CustomChildAdapter,position)
            }
            setOnItemLongClickListener { adapter, view, position ->
                bindDeleteLongClickEvent(adapter as CustomChildAdapter,position)
                true
            }
        }
        mAdapter10 = CustomChildAdapter().apply {
            bindToRecyclerView(recy10)
            setOnItemClickListener { adapter, view, position ->
                bindUpdateDailyEvent(adapter as CustomChildAdapter,position)
            }
            setOnItemLongClickListener { adapter, view, position ->
                bindDeleteLongClickEvent(adapter as CustomChildAdapter,position)
                true
            }
        }
        mAdapter11 = CustomChildAdapter().apply {
            bindToRecyclerView(recy11)
            setOnItemClickListener { adapter, view, position ->
                bindUpdateDailyEvent(adapter as CustomChildAdapter,position)
            }
            setOnItemLongClickListener { adapter, view, position ->
                bindDeleteLongClickEvent(adapter as CustomChildAdapter,position)
                true
            }
        }
        mAdapter14 = CustomChildAdapter().apply {
            bindToRecyclerView(recy14)
            setOnItemClickListener { adapter, view, position ->
                bindUpdateDailyEvent(adapter as CustomChildAdapter,position)
            }
            setOnItemLongClickListener { adapter, view, position ->
                bindDeleteLongClickEvent(adapter as CustomChildAdapter,position)
                true
            }
        }
        mAdapter13 = CustomChildAdapter().apply {
            bindToRecyclerView(recy13)
            setOnItemClickListener { adapter, view, position ->
                bindUpdateDailyEvent(adapter as CustomChildAdapter,position)
            }
            setOnItemLongClickListener { adapter, view, position ->
                bindDeleteLongClickEvent(adapter as CustomChildAdapter,position)
                true
            }
        }
        mAdapter15 = CustomChildAdapter().apply {
            bindToRecyclerView(recy15)
            setOnItemClickListener { adapter, view, position ->
                bindUpdateDailyEvent(adapter as CustomChildAdapter,position)
            }
            setOnItemLongClickListener { adapter, view, position ->
                bindDeleteLongClickEvent(adapter as CustomChildAdapter,position)
                true
            }
        }
        mAdapter16 = CustomChildAdapter().apply {
            bindToRecyclerView(recy16)
            setOnItemClickListener { adapter, view, position ->
                bindUpdateDailyEvent(adapter as CustomChildAdapter,position)
            }
            setOnItemLongClickListener { adapter, view, position ->
                bindDeleteLongClickEvent(adapter as CustomChildAdapter,position)
                true
            }
        }
        mAdapter17 = CustomChildAdapter().apply {
            bindToRecyclerView(recy17)
            setOnItemClickListener { adapter, view, position ->
                bindUpdateDailyEvent(adapter as CustomChildAdapter,position)
            }
            setOnItemLongClickListener { adapter, view, position ->
                bindDeleteLongClickEvent(adapter as CustomChildAdapter,position)
                true
            }
        }
        mAdapter18 = CustomChildAdapter().apply {
            bindToRecyclerView(recy18)
            setOnItemClickListener { adapter, view, position ->
                bindUpdateDailyEvent(adapter as CustomChildAdapter,position)
            }
            setOnItemLongClickListener { adapter, view, position ->
                bindDeleteLongClickEvent(adapter as CustomChildAdapter,position)
                true
            }
        }
        // The labels skip the noon hour: row_3 ends at 12:00 and row_4 starts at 13:00.
        allSubAdapterTimesMaps["row_0"] = "09:00以前"
        allSubAdapterTimesMaps["row_1"] = "09:00~10:00"
        allSubAdapterTimesMaps["row_2"] = "10:00~11:00"
        allSubAdapterTimesMaps["row_3"] = "11:00~12:00"
        allSubAdapterTimesMaps["row_4"] = "13:00~14:00"
        allSubAdapterTimesMaps["row_5"] = "14:00~15:00"
        allSubAdapterTimesMaps["row_6"] = "15:00~16:00"
        allSubAdapterTimesMaps["row_7"] = "16:00~17:00"
        allSubAdapterTimesMaps["row_8"] = "17:00~18:00"
        allSubAdapterTimesMaps["row_9"] = "18:00以后"
        allSubAdapterMaps["row_0"] = mAdapter8
        allSubAdapterMaps["row_1"] = mAdapter9
        allSubAdapterMaps["row_2"] = mAdapter10
        allSubAdapterMaps["row_3"] = mAdapter11
        allSubAdapterMaps["row_4"] = mAdapter13
        allSubAdapterMaps["row_5"] = mAdapter14
        allSubAdapterMaps["row_6"] = mAdapter15
        allSubAdapterMaps["row_7"] = mAdapter16
        allSubAdapterMaps["row_8"] = mAdapter17
        allSubAdapterMaps["row_9"] = mAdapter18
        bindClickEvent()
        renderView()
    }

    /**
     * Each add button opens the add dialog for its own slot id. The two optional cards have show
     * and remove toggles.
     */
    private fun bindClickEvent() {
        tv_addContent8.setOnClickListener {
            bindAddDailyEvent("row_0")
        }
        tv_addContent9.setOnClickListener {
            bindAddDailyEvent("row_1")
        }
        tv_addContent10.setOnClickListener {
            bindAddDailyEvent("row_2")
        }
        tv_addContent11.setOnClickListener {
            bindAddDailyEvent("row_3")
        }
        tv_addContent13.setOnClickListener {
            bindAddDailyEvent("row_4")
        }
        tv_addContent14.setOnClickListener {
            bindAddDailyEvent("row_5")
        }
        tv_addContent15.setOnClickListener {
            bindAddDailyEvent("row_6")
        }
        tv_addContent16.setOnClickListener {
            bindAddDailyEvent("row_7")
        }
        tv_addContent17.setOnClickListener {
            bindAddDailyEvent("row_8")
        }
        tv_addContent18.setOnClickListener {
            bindAddDailyEvent("row_9")
        }

        ll_addnine.setOnClickListener {
            cardview8.visibility = View.VISIBLE
            ll_addnine.visibility = View.GONE
        }
        ll_add18.setOnClickListener {
            card18.visibility = View.VISIBLE
            ll_add18.visibility = View.GONE
        }
        // Removing a card that has entries asks first, then clears it and rebuilds the draft,
        // which drops the slot. An empty card is hidden at once.
        tv_delete_8.setOnClickListener {
            if (mAdapter8.data.isNotEmpty()){
                showDeleteDialog(childFragmentManager, activity!!) {
                    mAdapter8.data.clear()
                    mAdapter8.notifyDataSetChanged()
                    cacheData(true)
                    cardview8.visibility = View.GONE
                    ll_addnine.visibility = View.VISIBLE
                }
            } else {
                cardview8.visibility = View.GONE
                ll_addnine.visibility = View.VISIBLE
            }
        }
        tv_delete_18.setOnClickListener {
            if (mAdapter18.data.isNotEmpty()){
                showDeleteDialog(childFragmentManager, activity!!, "18点之后") {
                    mAdapter18.data.clear()
                    mAdapter18.notifyDataSetChanged()
                    cacheData(true)
                    card18.visibility = View.GONE
                    ll_add18.visibility = View.VISIBLE
                }
            } else {
                card18.visibility = View.GONE
                ll_add18.visibility = View.VISIBLE
            }
        }

        // wheelDatePickerBottomDialog is lateinit and is set only in initChooseTimerPicker at the
        // end of renderView, which runs before any click can arrive.
        ll_date.setOnClickListener {
            wheelDatePickerBottomDialog.show()
        }
        edit_needtocoordinate.addTextChangedListener(object : TextWatcher {
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // Updates a length counter against 1000 characters. Nothing here limits the
                // length.
                txt_needtocoordinate_tips.text = "${s?.length}/1000"
            }
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun afterTextChanged(s: Editable?) {}
        })
        edit_unfinished.addTextChangedListener(object : TextWatcher {
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                txt_unfinished_tips.text = "${s?.length}/1000"
            }
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun afterTextChanged(s: Editable?) {}
        })
    }

    /**
     * With refresh false only the two text fields are refreshed and cacheRow.rows keeps its last
     * value. With refresh true the rows are rebuilt from every non-empty adapter.
     */
    internal fun cacheData(refresh:Boolean = false) {
        if (refresh) {
            var rowList = ArrayList<RowX>()
            for (it in allSubAdapterMaps.keys) {
                var rowItem = allSubAdapterMaps[it]
                if (rowItem?.data?.isNotEmpty() == true) {
                    // seconds of the report date, null when it cannot be parsed
                    var timestamp = runCatching {
                        (simpleDateFormat.parse(reportDate)?.time ?: 0L) / 1000
                    }.getOrNull()
                    rowList.add(RowX(it, rowItem?.data!!, timestamp))
                }
            }
            cacheRow.rows = rowList
        }
        cacheRow.needToCoordinate = edit_needtocoordinate.text.toString()
        cacheRow.unfinished = edit_unfinished.text.toString()
        //数据有效性检验
        if (TextUtils.isEmpty(cacheRow.needToCoordinate) && TextUtils.isEmpty(cacheRow.unfinished) && cacheRow.rows.isEmpty()){
            UserInfoStore.removeUnCommitDaily(formType = formType)
        } else {
            UserInfoStore.saveUnCommitDaily(cacheRow, formType = formType)
        }
    }

    /**
     * Fails at the first required slot, in time order, whose adapter has no entries: it shows a
     * toast naming that slot's time range and stops. On success it rebuilds cacheRow so the JSON
     * sent next matches what is shown.
     */
    private fun checkParamValid(): Boolean {
        for (it in allSubAdapterMaps.keys) {
            if (!excludeTimeUnit.contains(it)) {
                var currentList = allSubAdapterMaps[it]
                currentList?.data?.let { data ->
                    if (data.size == 0) {
                        //不为空且没有内容
                        ToastUtils.show(activity!!, "请完善${allSubAdapterTimesMaps[it]}时段的日报")
                        return false
                    }
                }
            }
        }
        cacheData(true)
        return true
    }
    /**
     * Limits the picker to the last seven days. On scroll, a date more than six days before now
     * snaps to now minus six days, and a later calendar day snaps to today. The constant is
     * 24*60*60*1000*6 = 518,400,000 ms, which fits in Int before it is added to the Long time.
     */
    private fun initChooseTimerPicker() {
        val time = Date()
        wheelDatePickerBottomDialog = WheelDatePickerDialog(activity!!)
        wheelDatePickerBottomDialog.setYearRange(1960,2200)
        wheelDatePickerBottomDialog.setTitle(" ")
        wheelDatePickerBottomDialog.setOnDateScrollListener {
            if (time.after(Date(it.date.time + 24 * 60 * 60 * 1000 * 6))) {
                wheelDatePickerBottomDialog.setSelectedDate(Date(Date().time - 24 * 60 * 60 * 1000 * 6))
            } else if (CommonUtil.formatDate(time.time) != CommonUtil.formatDate(it.date.time) && time.before(Date(it.date.time))) {
                wheelDatePickerBottomDialog.setSelectedDate(Date())
            }
        }
        wheelDatePickerBottomDialog.setOnDateCancelListener {
            // Cancel puts the wheel back on the last confirmed reportDate, so an unconfirmed
            // scroll is dropped.
            wheelDatePickerBottomDialog.setSelectedDate(simpleDateFormat.parse(reportDate))
        }
        wheelDatePickerBottomDialog.setSelectedDate(simpleDateFormat.parse(reportDate))
        wheelDatePickerBottomDialog.setOnDateConfirmListener {
            // Only confirm changes reportDate; the draft timestamp picks it up at the next
            // cacheData(true).
            reportDate = CommonUtil.formatDate(it.date.time)
            tv_date.text = CommonUtil.appendWeekday(reportDate)
        }
    }

    /**
     * Runs each time leader data arrives. It makes a new dialog and replaces the ll_emp click
     * listener, and preselects the leader name already shown.
     */
    private fun initReportEmpSelectView(reportEmpList: ArrayList<WheelKV>){
        wheelPickerBottomDialog = WheelPickerDialog(activity!!)
        wheelPickerBottomDialog.setData(reportEmpList)
        wheelPickerBottomDialog.setTitle("选择 ")
        wheelPickerBottomDialog.setSelectedItem(tv_leader.text.toString())
        wheelPickerBottomDialog.setConfirmListener { picker, item, text, position ->
            reportEmpId = this.reportEmpList[position].value
            tv_leader.text = text
        }
        ll_emp.setOnClickListener {
            wheelPickerBottomDialog.show()
        }
    }

    /**
     * Accepts the shape cacheData stores: a "rows" array of objects with "id" and "list", plus the
     * two text fields. Only keys present are copied into each RowData. Unknown ids are skipped.
     * Restoring row_0 or row_9 also shows its optional card.
     */
    private fun renderData(detailData: JsonObject) {
        if (detailData.has("rows")){
            detailData.get("rows")?.asJsonArray?.let {
                it.forEach {
                    val item = it.asJsonObject
                    if (item.has("id")){
                        // "list" is read without a has check, so every row object with an "id"
                        // must also carry a "list" array.
                        var rowList = item.get("list").asJsonArray
                        var allRowDataList = ArrayList<RowData>()
                        rowList?.forEach {
                            val currentRow = it.asJsonObject
                            var rowData = RowData()
                            if (currentRow.has("CCCCCCCCCCC")){
                                rowData.CCCCCCCCCCC = jsonValueToString(currentRow.get("CCCCCCCCCCC"))
                            }
                            if (currentRow.has("jobCategory")){
                                rowData.jobCategory = jsonValueToString(currentRow.get("jobCategory"))
                            }
                            if (currentRow.has("jobCategoryText")){
                                rowData.jobCategoryText = jsonValueToString(currentRow.get("jobCategoryText"))
                            }
                            if (currentRow.has("reportCategory")){
                                rowData.reportCategory = jsonValueToString(currentRow.get("reportCategory"))
                            }
                            if (currentRow.has("reportCategoryText")){
                                rowData.reportCategoryText = jsonValueToString(currentRow.get("reportCategoryText"))
                            }
                            allRowDataList.add((rowData))
                        }
                        val targetId = jsonValueToString(item.get("id"))
                        when (targetId) {
                            "row_0" ->{
                                cardview8.visibility = View.VISIBLE
                                ll_addnine.visibility = View.GONE
                                mAdapter8.setNewData(allRowDataList)
                            }
                            "row_1" -> mAdapter9.setNewData(allRowDataList)
                            "row_2" -> mAdapter10.setNewData(allRowDataList)
                            "row_3" -> mAdapter11.setNewData(allRowDataList)
                            "row_4" -> mAdapter13.setNewData(allRowDataList)
                            "row_5" -> mAdapter14.setNewData(allRowDataList)
                            "row_6" -> mAdapter15.setNewData(allRowDataList)
                            "row_7" -> mAdapter16.setNewData(allRowDataList)
                            "row_8" -> mAdapter17.setNewData(allRowDataList)
                            "row_9" -> {
                                card18.visibility = View.VISIBLE
                                ll_add18.visibility = View.GONE
                                mAdapter18.setNewData(allRowDataList)
                            }

                        }

                    }
                }
            }

        }

        if (detailData.has("unfinished")){
            var value = jsonValueToString(detailData.get("unfinished"))
            // setText also fires the TextWatcher, but the counter is set directly as well.
            txt_unfinished_tips.text = "${value.length}/1000"
            edit_unfinished.setText(value)
        }

        if (detailData.has("needToCoordinate")){
            var value = jsonValueToString(detailData.get("needToCoordinate"))
            txt_needtocoordinate_tips.text = "${value.length}/1000"
            edit_needtocoordinate.setText(value)
        }
        // Rewrites the stored draft from what is now shown in the form.
        cacheData(true)
    }

    private fun bindAddDailyEvent(timeUnit:String) {
        // Passes the slot id for a new entry. The callback appends to that slot's adapter and
        // rebuilds the draft.
        showaddDaily(childFragmentManager, activity!!, timeUnit, { data: RowData ->
            allSubAdapterMaps[timeUnit]?.let {
                it.data.add(data)
                it.notifyDataSetChanged()
                cacheData(true)
            }
        })
    }

    /**
     * Opens the same dialog with null in place of a slot id and the current item, then replaces
     * the entry at the tapped position.
     */
    private fun bindUpdateDailyEvent(currentAdapter:CustomChildAdapter,position: Int) {
        showaddDaily(childFragmentManager, activity!!, null, { data: RowData ->
            currentAdapter.data[position] = data
            currentAdapter.notifyDataSetChanged()
            cacheData(true)
        }, currentAdapter.data[position])
    }

    private fun bindDeleteLongClickEvent(currentAdapter:CustomChildAdapter,position: Int) {
        showDeleteDailyItemDialog(activity!!.supportFragmentManager, "确定要删除本条记录吗") {
            // The position is read when the user confirms, so it must still point at the pressed
            // entry.
            var currentObj = currentAdapter.data[position]
            currentAdapter.data.remove(currentObj)
            currentAdapter.notifyDataSetChanged()
            cacheData(true)
        }
    }

    /**
     * reportDate is set to today first because initChooseTimerPicker, called last, parses it.
     */
    private fun renderView() {
        reportDate = CommonUtil.formatDate(Date().time)
        // The weekday label is added only when the formatted date has no comma.
        if (!reportDate.contains(","))
            tv_date.text = CommonUtil.appendWeekday(reportDate)

        // When the company's sysTermId is 3, the save and submit bar is hidden. "Next" checks the
        // form and posts reportDate on the "slide_project" bus channel.
        if (UserInfoStore.getCompanyInfo()?.sysTermId == 3) {
            ll_operator.visibility = View.GONE
            ll_next.visibility = View.VISIBLE
            ll_next.setOnClickListener {
                if (checkParamValid()) {
                    LiveEventBus.get("slide_project", String::class.java).post(reportDate)
                }
            }
        } else {
            ll_operator.visibility = View.VISIBLE
            ll_next.visibility = View.GONE
        }

        // The view was just made visible or hidden above, so this takes the same branch as the
        // else. Leaders are requested only on this path.
        if (ll_operator.isVisible) {
            ll_save.setOnClickListener {
                if (checkParamValid())
                    // The draft JSON from checkParamValid's cacheData(true) is sent along with an
                    // empty list and the possibly empty reportEmpId.
                    mViewModel.dailySave(reportDate,formType,emptyList(),reportEmpId,mGson.toJson(cacheRow))
            }
            ll_submit.setOnClickListener {
                if (checkParamValid())
                    mViewModel.dailysSubmit(reportDate,formType,emptyList(),reportEmpId,mGson.toJson(cacheRow))
            }
            mViewModel.empPage(1,-1)
        }
        initChooseTimerPicker()
    }

    /**
     * Save and submit are handled the same way: the server message is always shown. Only code 0
     * clears the draft, asks the list screen to refresh and closes the activity, so after a
     * failure the draft and the form stay.
     */
    override fun observe() {
        super.observe()
        mViewModel.subMitSuccess.observe(this@AddOneHourReportFragment, Observer {
            ToastUtils.show(activity!!,it.message)
            if (it.code == 0){
                UserInfoStore.removeUnCommitDaily(formType = formType)
                LiveEventBus.get("refresh_daily_list", Boolean::class.javaObjectType).post(true)
                activity!!.finish()
            }
        })

        mViewModel.saveSuccess.observe(this@AddOneHourReportFragment, Observer {
            ToastUtils.show(activity!!,it.message)
            if (it.code == 0){
                UserInfoStore.removeUnCommitDaily(formType = formType)
                LiveEventBus.get("refresh_daily_list", Boolean::class.javaObjectType).post(true)
                activity!!.finish()
            }
        })

        // Rebuilds the picker list from the records and picks the first record as the default
        // leader. An empty result leaves the shown leader and reportEmpId as they were.
        mViewModel.reportEmpLeadersData.observe(this@AddOneHourReportFragment, Observer {
            reportEmpList.clear()
            for (item in it.records) {
                reportEmpList.add(WheelKV(item.empName, item.empId))
            }
            initReportEmpSelectView(reportEmpList)
            if (it.records.isNotEmpty()) {
                tv_leader.text = it.records[0].empName
                reportEmpId = it.records[0].empId
            }
        })
    }
}
