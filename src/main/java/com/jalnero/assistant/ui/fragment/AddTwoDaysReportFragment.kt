/*
 * Builds a two-day work report form with four entry lists, a morning and an afternoon for each of
 * two days, keyed row_1 to row_4 and held in CustomChildAdapter instances. initView wires up the
 * adapters, the key maps, the add buttons and the two date pickers. Every add, edit, delete or
 * restore calls cacheData(true), which rebuilds cacheRow and either saves it as a draft under
 * formType or drops the draft when nothing is filled in. initData offers to restore such a draft
 * through renderData. Save, submit or next first pass checkParamValid, which also refreshes
 * cacheRow, and then send cacheRow as JSON with reportDate and reportEmpId; a result code of 0
 * clears the draft and closes the activity.
 */
package com.jalnero.assistant.ui.fragment

import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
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
import com.jalnero.assistant.util.appendWeekday
import com.jalnero.assistant.util.formatDate
import com.jalnero.assistant.util.jsonValueToString
import com.jalnero.assistant.util.showaddDaily
import com.jalnero.assistant.util.showDeleteDailyItemDialog
import com.jalnero.assistant.util.showNotSaveDialog
import com.jeremyliao.liveeventbus.LiveEventBus
import kotlinx.android.synthetic.main.fragment_daily_add_two_days.*
import java.text.SimpleDateFormat
import java.util.Date

/**
 * The lateinit adapters and pickers are assigned only in initView, so clicks, pickers and
 * renderData depend on it having run first.
 */
class AddTwoDaysReportFragment : BaseVmFragment<PaperModel>() {

    /**
     * The four section adapters: OneMon and OneAfter hold row_1 and row_2, and TwoMon and TwoAfter
     * hold row_3 and row_4, as paired in initView.
     */
    private lateinit var adapterOneAfter: CustomChildAdapter
    private lateinit var adapterOneMon: CustomChildAdapter
    private lateinit var adapterTwoAfter: CustomChildAdapter
    private lateinit var adapterTwoMon: CustomChildAdapter

    /**
     * Start and end pickers; on cancel, each resets its wheel to the last confirmed startDate or
     * endDate.
     */
    private lateinit var wheelDatePickerBottomDialog: WheelDatePickerDialog
    private lateinit var wheelNextDatePickerBottomDialog: WheelDatePickerDialog
    private lateinit var wheelPickerBottomDialog: WheelPickerDialog

    /**
     * Recipient id, taken from WheelKV.value. It stays empty until the leader list arrives or a
     * pick is confirmed, and it is sent unchanged with save and submit.
     */
    var reportEmpId: String = ""
    var reportEmpList = arrayListOf<WheelKV>()
    override fun layoutRes() = R.layout.fragment_daily_add_two_days
    /**
     * Serves both as the draft storage key in UserInfoStore and as the form type argument to the
     * save and submit calls.
     */
    private var formType: String = "twoDays"

    private val mGson: Gson by lazy {
        Gson()
    }


    /**
     * Holds "endDate,startDate", each part as formatDate renders it. renderView and both picker
     * confirm handlers recompute it.
     */
    private var reportDate = ""

    /**
     * Opens the entry dialog for one section. The confirmed row is appended to the adapter found
     * under key in allSubAdapterMaps, so a key missing from that map makes the confirm do nothing.
     */
    private fun bindAddDailyEvent(key: String) {
        showaddDaily(
            childFragmentManager,
            activity!!,
            key,
            { rowData ->
                val adapter = allSubAdapterMaps[key]
                adapter?.run {
                    data.add(rowData)
                    notifyDataSetChanged()
                    // Rebuilds and stores the draft after each added row.
                    cacheData(true)
                }
            })
    }


    /**
     * Insertion order row_1 to row_4 sets the order of rows in cacheRow and decides which empty
     * section checkParamValid reports first.
     */
    var allSubAdapterMaps = linkedMapOf<String, CustomChildAdapter>()
    /**
     * Time-slot labels per key, used only in the missing-section toast.
     */
    var allSubAdapterTimesMaps = hashMapOf<String, String>()

    /**
     * Defaults to one day (1000*24*60*60 = 86,400,000 ms) before the fragment is created, so the
     * default pair falls on adjacent days and passes the same-day check.
     */
    var startDate = Date(Date().time - (1000 * 24 * 60 * 60))
    /**
     * The later date; its day stamps row_1 and row_2, the first-day sections.
     */
    private var endDate = Date(Date().time)

    companion object {
        fun newInstance(): AddTwoDaysReportFragment = AddTwoDaysReportFragment().apply {
            arguments = Bundle()
        }
    }

    /**
     * Each add button passes the key of its own section: row_1 is the first-day morning and row_4
     * the second-day afternoon, matching allSubAdapterTimesMaps.
     */
    private fun bindClickEvent() {
        tv_add_mon.setOnClickListener {
            bindAddDailyEvent("row_1")

        }

        //第一天下午
        tv_add_after.setOnClickListener {
            bindAddDailyEvent("row_2")
        }
        //第二天上午
        tv_next_add_mon.setOnClickListener {
            bindAddDailyEvent("row_3")
        }
        //第二天下午
        tv_next_add_after.setOnClickListener {
            bindAddDailyEvent("row_4")

        }
        // The pickers are created by initView after this binding, so they exist before any click
        // can arrive.
        ll_starttime.setOnClickListener {
            wheelDatePickerBottomDialog.show()
        }
        ll_endtime.setOnClickListener {
            wheelNextDatePickerBottomDialog.show()
        }


        // Live counters for the two free-text fields show the current length against 1000. The
        // text itself is read later by cacheData.
        edit_needtocoordinate.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                txt_needtocoordinate_tips.text = "${s?.length}/1000"
            }

            override fun afterTextChanged(s: Editable?) {
            }

        })

        edit_unfinished.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                txt_unfinished_tips.text = "${s?.length}/1000"
            }

            override fun afterTextChanged(s: Editable?) {
            }

        })
    }

    /**
     * Asks for confirmation, then removes the tapped row, refreshes the list and saves the draft
     * again; a section left empty drops out of cacheRow.rows.
     */
    private fun bindDeleteLongClickEvent(adapter: CustomChildAdapter, position: Int) {
        showDeleteDailyItemDialog(
            activity!!.supportFragmentManager,
            title = "确定要删除本条记录吗",
            onConfirm = {
                adapter.run {
                    // remove(element) drops the first entry equal to the one at position.
                    data.remove(
                        data.get(
                            position
                        )
                    )
                    notifyDataSetChanged()
                }
                cacheData(true)
            })
    }

    /**
     * Opens the entry dialog prefilled with the row at position and, on confirm, replaces that
     * slot in place, which keeps the row order within the section.
     */
    private fun bindUpdateDailyEvent(adapter: CustomChildAdapter, position: Int) {

        showaddDaily(
            childFragmentManager,
            activity!!,
            onConfirm = { rowData ->
                adapter.run {
                    data[position] = rowData
                    notifyDataSetChanged()
                    cacheData(true)
                }

            },
            row = adapter.data.get(
                position
            ),
        )
    }

    /**
     * Parses only a leading yyyy-MM-dd, which reduces a formatted date to local midnight for the
     * row timestamps.
     */
    private val simpleDateFormat = SimpleDateFormat("yyyy-MM-dd")
    /**
     * Draft object shared by the draft store and the save/submit payload; cacheData changes it in
     * place.
     */
    var cacheRow = Row()
    /**
     * With autoSave true, rebuilds cacheRow.rows from every non-empty section. With false it keeps
     * the old rows and refreshes only the two text fields. If both texts and the row list end up
     * empty, the stored draft for formType is deleted instead of saving an empty one.
     */
    fun cacheData(autoSave: Boolean = false) {

        if (autoSave) {
            var allRows = arrayListOf<RowX>()
            allSubAdapterMaps.keys.forEach { keyType ->
                allSubAdapterMaps[keyType]?.run {
                    if (!data.isNullOrEmpty()) {
                        // row_1 and row_2 belong to the first day, which is endDate, and row_3 and
                        // row_4 to startDate. The day is reparsed to midnight in ms and divided by
                        // 1000 into seconds, e.g. one day of 86,400,000 ms becomes 86,400. A parse
                        // failure yields a null timestamp instead of throwing.
                        val timestamp = if (keyType == "row_1" || keyType == "row_2") {
                            runCatching {
                                (simpleDateFormat.parse(endDate.time.formatDate())?.time ?: 0L) / 1000
                            }.getOrNull()
                        } else {
                            runCatching {
                                (simpleDateFormat.parse(startDate.time.formatDate())?.time ?: 0L) / 1000
                            }.getOrNull()
                        }
                        allRows.add(RowX(id = keyType, list = data, timestamp = timestamp))
                    }
                }
            }

            // Empty sections are absent, so an all-empty form gives an empty list, which triggers
            // the draft removal below.
            cacheRow.rows = allRows
        }
        cacheRow.needToCoordinate = edit_needtocoordinate.text.toString()
        cacheRow.unfinished = edit_unfinished.text.toString()

        // TextUtils.isEmpty treats null and an empty string alike.
        if (TextUtils.isEmpty(cacheRow.needToCoordinate) && TextUtils.isEmpty(cacheRow.unfinished) && cacheRow.rows.isEmpty()) {
            UserInfoStore.removeUnCommitDaily(formType = formType)
            return
        }

        UserInfoStore.saveUnCommitDaily(cacheRow, formType = formType)

    }

    /**
     * Runs before save, submit and next. The dates must be different days with endDate later, and
     * every section needs at least one row. On success it calls cacheData(true), so the cacheRow
     * that callers serialize matches the screen.
     */
    private fun checkParamValid(): Boolean {
        // Compares formatted days, so two times on one calendar day fail even when endDate is
        // hours later.
        if (endDate.time.formatDate() == startDate.time.formatDate()) {
            ToastUtils.showToast(activity!!, "第一个日期必须大于第二个日期")
            return false
        }
        // Catches an endDate that is earlier on a different day; with the check above, endDate
        // must fall on a later day than startDate.
        if (endDate.before(startDate)) {
            ToastUtils.showToast(activity!!, "第一个日期必须大于第二个日期")
            return false
        }
        // forEach and run are inline, so return false exits checkParamValid at the first empty
        // section, in map order.
        allSubAdapterMaps.keys.forEach { keyType ->
            allSubAdapterMaps[keyType]?.run {
                if (data?.isEmpty() == true) {

                    ToastUtils.showToast(
                        activity!!,
                        "请完善" + allSubAdapterTimesMaps[keyType] + "时段的日报"
                    )
                    return false
                }
            }
        }
        cacheData(true)
        return true
    }

    /**
     * Restores a pending draft only if one exists and the user accepts; declining deletes the
     * stored draft.
     */
    override fun initData() {
        super.initData()
        val unCommitDailyRows = UserInfoStore.getUnCommitDaily(formType = formType) ?: return
        // The stored object is round-tripped through Gson into a JsonObject, so renderData can
        // read it field by field.
        showNotSaveDialog(activity!!.supportFragmentManager, onSave = {
            val data = mGson.fromJson(mGson.toJson(unCommitDailyRows), JsonObject::class.java)
            renderData(data)
        }, onNotSave = {
            UserInfoStore.removeUnCommitDaily(formType = formType)
        })

    }

    //日历选择

    private fun initEndChooseTimerPicker() {
        // now is captured once when the picker is built, so its limits are fixed for this picker
        // instance.
        val now = Date()
        wheelNextDatePickerBottomDialog = WheelDatePickerDialog(activity!!)
        wheelNextDatePickerBottomDialog.setYearRange(1960, 2200)
        wheelNextDatePickerBottomDialog.setTitle(" ")

        //早于六天前或晚于今天时重置选中日期
        wheelNextDatePickerBottomDialog.setOnDateScrollListener { scrollDate ->
            val isSameDay = now.formatDate() == scrollDate.date.formatDate()
            // True when the scrolled date lies more than six days (6*24*60*60*1000 = 518,400,000
            // ms, within Int range) before now; the selection then snaps to exactly six days ago.
            val is6After = now.after(Date(scrollDate.date.time + (6 * 24 * 60 * 60 * 1000)))
            if (is6After) {
                wheelNextDatePickerBottomDialog.setSelectedDate(Date(Date().time - (6 * 24 * 60 * 60 * 1000)))
                return@setOnDateScrollListener
            }
            // A date after now on another day snaps back to today. Today itself is allowed, even
            // when the wheel time is later than now.
            if (!isSameDay) {
                if (now.before(Date(scrollDate.date.time))) {
                    wheelNextDatePickerBottomDialog.setSelectedDate(Date())
                    return@setOnDateScrollListener
                }
            }
        }
        // Cancel returns the wheel to the last confirmed endDate, so the next opening matches the
        // label.
        wheelNextDatePickerBottomDialog.setOnDateCancelListener {
            wheelNextDatePickerBottomDialog.setSelectedDate(endDate)
        }
        wheelNextDatePickerBottomDialog.setSelectedDate(endDate)

        // Confirm is the only place endDate changes, and it does not compare against startDate;
        // that ordering is enforced only in checkParamValid. Row timestamps follow at the next
        // cacheData(true).
        wheelNextDatePickerBottomDialog.setOnDateConfirmListener { wheelDatePicker ->
            endDate = Date(wheelDatePicker.date.time)
            reportDate =
                endDate.time.formatDate() + "," + startDate.time.formatDate()

            tv_endtime.text = wheelDatePicker.date.time.formatDate().appendWeekday()
        }
    }

    //选择报给哪个领导
    private fun initReportEmpSelectView(data: ArrayList<WheelKV>) {
        // Rebuilt each time the leader list is observed, with ll_emp rebound to the newest dialog.
        // On confirm, the wheel index is looked up in reportEmpList to get the id, so data and
        // reportEmpList must share the same order.
        wheelPickerBottomDialog = WheelPickerDialog(activity!!)
        wheelPickerBottomDialog.setData(data)
        wheelPickerBottomDialog.setTitle("选择 ")
        wheelPickerBottomDialog.setSelectedItem(tv_leader.text.toString())
        wheelPickerBottomDialog.setConfirmListener { _, _, txtVal, index ->
            reportEmpId = reportEmpList[index].value
            tv_leader.text = txtVal
        }
        ll_emp.setOnClickListener {
            wheelPickerBottomDialog.show()
        }
    }

    /**
     * Applies the same limits as the end picker: scrolling more than six days back or past today
     * snaps the selection, and confirm sets startDate, reportDate and the label.
     */
    private fun initStartChooseTimerPicker() {
        //今年的今天
        val now = Date()
        wheelDatePickerBottomDialog = WheelDatePickerDialog(activity!!)
        wheelDatePickerBottomDialog.setYearRange(1960, 2200)
        wheelDatePickerBottomDialog.setTitle(" ")

        //早于六天前或晚于今天时重置选中日期
        wheelDatePickerBottomDialog.setOnDateScrollListener { scrollDate ->

            val isSameDay = now.formatDate() == scrollDate.date.formatDate()

            val is6After = now.after(Date(scrollDate.date.time + (6 * 24 * 60 * 60 * 1000)))
            if (is6After) {

                wheelDatePickerBottomDialog.setSelectedDate(Date(Date().time - (6 * 24 * 60 * 60 * 1000)))
                return@setOnDateScrollListener
            }
            if (!isSameDay) {
                if (now.before(Date(scrollDate.date.time))) {

                    wheelDatePickerBottomDialog.setSelectedDate(
                        Date()
                    )
                    return@setOnDateScrollListener

                }
            }


        }


        // Cancel returns the wheel to the last confirmed startDate.
        wheelDatePickerBottomDialog.setOnDateCancelListener {
            wheelDatePickerBottomDialog.setSelectedDate(startDate)
        }
        wheelDatePickerBottomDialog.setSelectedDate(startDate)

        wheelDatePickerBottomDialog.setOnDateConfirmListener { wheelDatePicker ->
            startDate = Date(wheelDatePicker.date.time)
            reportDate =
                endDate.time.formatDate() + "," + startDate.time.formatDate()
            tv_starttime.text = wheelDatePicker.date.time.formatDate().appendWeekday()
        }
    }

    /**
     * Binds each adapter to its list view, where a tap edits a row and a long press deletes it,
     * and fills both key maps before bindClickEvent, the pickers and renderView are set up.
     */
    override fun initView() {
        super.initView()
        adapterTwoMon = CustomChildAdapter()
        // adapterTwoMon (row_3) is shown in the view with id recy.
        adapterTwoMon.bindToRecyclerView(
            recy
        )
        adapterTwoMon.setOnItemClickListener { adapter, view, position ->
            bindUpdateDailyEvent(adapter as CustomChildAdapter, position)
        }
        adapterTwoMon.setOnItemLongClickListener { adapter, view, position ->
            bindDeleteLongClickEvent(adapter as CustomChildAdapter, position)
            // Returning true marks the long press as handled.
            return@setOnItemLongClickListener true
        }

        adapterTwoAfter = CustomChildAdapter()
        adapterTwoAfter.bindToRecyclerView(
            recy_two_after
        )
        adapterTwoAfter.setOnItemClickListener { adapter, view, position ->
            bindUpdateDailyEvent(adapter as CustomChildAdapter, position)
        }
        adapterTwoAfter.setOnItemLongClickListener { adapter, view, position ->
            bindDeleteLongClickEvent(adapter as CustomChildAdapter, position)
            return@setOnItemLongClickListener true
        }

        adapterOneMon = CustomChildAdapter()
        adapterOneMon.bindToRecyclerView(
            recy_one_mon
        )
        adapterOneMon.setOnItemClickListener { adapter, view, position ->
            bindUpdateDailyEvent(adapter as CustomChildAdapter, position)
        }
        adapterOneMon.setOnItemLongClickListener { adapter, view, position ->
            bindDeleteLongClickEvent(adapter as CustomChildAdapter, position)
            return@setOnItemLongClickListener true
        }

        adapterOneAfter = CustomChildAdapter()
        adapterOneAfter.bindToRecyclerView(
            recy_one_after
        )
        adapterOneAfter.setOnItemClickListener { adapter, view, position ->
            bindUpdateDailyEvent(adapter as CustomChildAdapter, position)
        }
        adapterOneAfter.setOnItemLongClickListener { adapter, view, position ->
            bindDeleteLongClickEvent(adapter as CustomChildAdapter, position)
            return@setOnItemLongClickListener true
        }

        // Labels use the same keys as allSubAdapterMaps; a key missing here would print "null" in
        // the toast.
        allSubAdapterTimesMaps.put("row_1", "第一天上午")
        allSubAdapterTimesMaps.put("row_2", "第一天下午")
        allSubAdapterTimesMaps.put("row_3", "第二天上午")
        allSubAdapterTimesMaps.put("row_4", "第二天下午")



        // Insertion order here becomes the iteration order used by cacheData and checkParamValid.
        allSubAdapterMaps.put(
            "row_1",
            adapterOneMon
        )
        allSubAdapterMaps.put(
            "row_2",
            adapterOneAfter
        )
        allSubAdapterMaps.put(
            "row_3",
            adapterTwoMon
        )
        allSubAdapterMaps.put(
            "row_4",
            adapterTwoAfter
        )


        // Buttons and text watchers come first, then the pickers, then renderView, which reads
        // startDate and endDate and may request the leader list.
        bindClickEvent()

        initStartChooseTimerPicker()
        initEndChooseTimerPicker()
        renderView()

    }

    override fun observe() {
        super.observe()
        // Submit and save share the same outcome handling. The message is always shown, and only
        // code 0 deletes the draft, posts true on "refresh_daily_list" and finishes the activity;
        // any other code keeps both the draft and the screen.
        mViewModel.subMitSuccess.observe(
            this
        ) {
            ToastUtils.showToast(activity!!, it.message)
            if (it.code == 0) {
                UserInfoStore.removeUnCommitDaily(formType = formType)
                LiveEventBus.get("refresh_daily_list", Boolean::class.javaObjectType).post(true)
                activity!!.finish()
            }

        }

        mViewModel.saveSuccess.observe(
            this
        ) {

            ToastUtils.showToast(activity!!, it.message)
            if (it.code == 0) {
                UserInfoStore.removeUnCommitDaily(formType = formType)
                LiveEventBus.get("refresh_daily_list", Boolean::class.javaObjectType).post(true)
                activity!!.finish()
            }

        }
        // Replaces the leader list. When it is non-empty, the first record becomes the default
        // recipient; an empty result keeps the previous label and reportEmpId.
        mViewModel.reportEmpLeadersData.observe(
            this
        ) {
            reportEmpList.clear()
            it.records.forEach {
                reportEmpList.add(WheelKV(it.empName, it.empId))
            }
            // Runs before tv_leader is set below, so the dialog preselects the label's previous
            // text.
            initReportEmpSelectView(reportEmpList)
            if (it.records.isNotEmpty()) {

                tv_leader.text = it.records[0].empName
                reportEmpId = it.records[0].empId
            }
        }
    }

    override fun viewModelClass(): Class<PaperModel> = PaperModel::class.java
    /**
     * Fills the form from a draft. Each rows entry with an id becomes RowData objects, copying
     * only those of the five listed fields that are present, and replaces its section through
     * setNewData; ids other than row_1 to row_4 are ignored. Then it restores both texts and their
     * counters and saves the draft again.
     */
    private fun renderData(daily: JsonObject) {
        if (daily.has("rows")) {
            daily.get("rows").asJsonArray.forEach { row ->
                val rowJson = row.asJsonObject
                // Rows without an id are skipped entirely.
                if (rowJson.has("id")) {
                    val jsonArr = rowJson.get("list").asJsonArray
                    val allList: ArrayList<RowData> = ArrayList()
                    jsonArr.forEach { item ->
                        val itemJson = item.asJsonObject

                        val rowData = RowData()
                        // Keys absent from the item leave the RowData defaults in place.
                        if (itemJson.has("CCCCCCCCCCC")) {
                            rowData.CCCCCCCCCCC = itemJson.get("CCCCCCCCCCC").jsonValueToString()
                        }

                        if (itemJson.has("jobCategory")) {
                            rowData.jobCategory = itemJson.get("jobCategory").jsonValueToString()
                        }
                        if (itemJson.has("jobCategoryText")) {
                            rowData.jobCategoryText =
                                itemJson.get("jobCategoryText").jsonValueToString()
                        }
                        if (itemJson.has("reportCategory")) {
                            rowData.reportCategory =
                                itemJson.get("reportCategory").jsonValueToString()
                        }
                        if (itemJson.has("reportCategoryText")) {
                            rowData.reportCategoryText =
                                itemJson.get("reportCategoryText").jsonValueToString()
                        }

                        allList.add(rowData)
                    }
                    // Routing uses the same key-to-adapter pairing as allSubAdapterMaps.
                    val id = rowJson.get("id").jsonValueToString()
                    when (id) {
                        "row_1" -> {
                            adapterOneMon.setNewData(allList)

                        }
                        "row_2" -> {
                            adapterOneAfter.setNewData(allList)

                        }
                        "row_3" -> {
                            adapterTwoMon.setNewData(allList)
                        }
                        "row_4" -> {
                            adapterTwoAfter.setNewData(allList)
                        }
                        else -> {
                        }
                    }
                }

            }

        } //渲染数据
        //未完成
        if (daily.has("unfinished")) {

            // The counter is set directly; setText below also fires the TextWatcher, which writes
            // the same value.
            val unfinished = daily.get("unfinished").jsonValueToString()
            txt_unfinished_tips.text = "${unfinished.length}/1000"

            edit_unfinished.setText(unfinished)
        }
        //待协
        if (daily.has("needToCoordinate")) {
            val needToCoordinate = daily.get("needToCoordinate").jsonValueToString()
            txt_needtocoordinate_tips.text = "${needToCoordinate.length}/1000"

            edit_needtocoordinate.setText(needToCoordinate)
        }

        // Passing true rebuilds rows from the adapters just filled, so the stored draft matches
        // what was restored.
        cacheData(true)

    }

    /**
     * Shows the default dates and picks the action bar by company. sysTermId 3 gets a single next
     * button that validates and passes reportDate on; any other value, including missing company
     * info, gets save and submit.
     */
    private fun renderView() {

        val stTime = startDate.time.formatDate()
        val endTime = endDate.time.formatDate()

        // endDate comes first, matching the first-day sections.
        reportDate =
            endTime + "," + stTime

        tv_starttime.text = stTime.appendWeekday()
        tv_endtime.text = endTime.appendWeekday()

        val company = UserInfoStore.getCompanyInfo()

        if (company?.sysTermId == 3) {
            ll_operator.visibility = View.GONE
            ll_next.visibility = View.VISIBLE

            ll_next.setOnClickListener {
                checkSlideAndPost()
            }
        } else {
            ll_operator.visibility = View.VISIBLE
            ll_next.visibility = View.GONE
        }

        // Save and submit differ only in the view model call. Both send an empty list as the third
        // argument and the cacheRow that checkParamValid has just refreshed.
        if (ll_operator.visibility == View.VISIBLE) {
            ll_save.setOnClickListener {
                if (checkParamValid()) {
                    mViewModel.dailySave(
                        reportDate,
                        formType,
                        emptyList(),
                        reportEmpId,
                        mGson.toJson(cacheRow)
                    )
                }

            }
            ll_submit.setOnClickListener {
                if (checkParamValid()) {
                    mViewModel.dailysSubmit(
                        reportDate,
                        formType,
                        emptyList(),
                        reportEmpId,
                        mGson.toJson(cacheRow)
                    )
                }
            }

            // empPage(1, -1) is called only when save and submit are shown.
            mViewModel.empPage(1, -1)
        }
    }

    /**
     * Posts reportDate as a String on "slide_project" only after validation, which also stores the
     * draft; no view model call is made here.
     */
    private fun checkSlideAndPost() {
        if (checkParamValid()
        ) {
            LiveEventBus.get("slide_project", String::class.java).post(
                reportDate
            )
        }
    }


}
