/*
 * Edits a daily work report that covers two days, each split into two time slots, and each slot is
 * a row list shown by its own adapter under the keys row_1 to row_4. initView parses the "detail"
 * argument and registers the four adapters in allSubAdapterMaps. It then calls renderData, which
 * fills the date labels, rows, comments and text fields. renderData also uses the status and the
 * company's sysTermId to decide whether the editing controls, date pickers and save/submit bar
 * appear. Every add, edit or delete of a row calls cacheData(true), which rebuilds cacheRow and
 * stores it as a local draft keyed by reportDate and formType. Save, submit and next each run
 * checkParamValid first, and observe clears the drafts and finishes the activity when the view
 * model returns code 0.
 */
package com.jalnero.assistant.ui.fragment

import android.annotation.SuppressLint
import android.os.Bundle
import android.text.Editable
import android.text.SpannableString
import android.text.Spanned
import android.text.TextUtils
import android.text.TextWatcher
import android.text.style.LeadingMarginSpan
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.jalnero.assistant.R
import com.jalnero.assistant.adapter.CustomChildAdapter
import com.jalnero.assistant.base.BaseVmFragment
import com.jalnero.assistant.ext.ToastUtils
import com.jalnero.assistant.model.bean.LederData
import com.jalnero.assistant.model.bean.Row
import com.jalnero.assistant.model.bean.RowData
import com.jalnero.assistant.model.bean.RowX
import com.jalnero.assistant.model.bean.WheelKV
import com.jalnero.assistant.model.store.UserInfoStore
import com.jalnero.assistant.ui.viewmodel.PaperModel
import com.jalnero.assistant.ui.wheel.WheelDatePickerDialog
import com.jalnero.assistant.ui.wheel.WheelPickerDialog
import com.jalnero.assistant.util.CommonUtil
import com.jalnero.assistant.util.DensityUtils
import com.jalnero.assistant.util.blankToDefault
import com.jalnero.assistant.util.showaddDaily
import com.jalnero.assistant.util.showCommentDialog
import com.jalnero.assistant.util.showDeleteDailyItemDialog
import com.jalnero.assistant.util.jsonValueToString
import com.jeremyliao.liveeventbus.LiveEventBus
import java.text.SimpleDateFormat
import java.util.Date

class TwoDaysReportFragment : BaseVmFragment<PaperModel>() {


    private lateinit var adapterTwoMon: CustomChildAdapter
    private lateinit var adapterTwoAfter: CustomChildAdapter
    private lateinit var adapterOneMon: CustomChildAdapter
    private lateinit var adapterOneAfter: CustomChildAdapter



    /**
     * Opens the add-row dialog for one slot key. The confirmed RowData is appended to the adapter
     * registered under that key in allSubAdapterMaps, and the draft is refreshed. If the key is
     * not in the map, the new row is dropped silently.
     */
    private fun bindAddDailyEvent(type: String) {

        showaddDaily(childFragmentManager, activity!!, type, { rowData ->
            allSubAdapterMaps[type]?.let {
                it.data.add(rowData)
                it.notifyDataSetChanged()
                // Passing true rebuilds cacheRow.rows from all four adapters before saving, so the
                // new row is part of the stored draft.
                cacheData(true)
            }
        })
    }

    /**
     * The keys follow allSubAdapterMaps: the two "mon"/"after" buttons feed row_1 and row_2 (first
     * day), and the two "next" buttons feed row_3 and row_4 (second day).
     */
    private fun bindClickEvent() {
        requireView().findViewById<TextView>(R.id.tv_add_mon).setOnClickListener {
            bindAddDailyEvent("row_1")
        }
        requireView().findViewById<TextView>(R.id.tv_add_after).setOnClickListener {
            bindAddDailyEvent("row_2")
        }
        requireView().findViewById<TextView>(R.id.tv_next_add_mon).setOnClickListener {
            bindAddDailyEvent("row_3")
        }
        requireView().findViewById<TextView>(R.id.tv_next_add_after).setOnClickListener {
            bindAddDailyEvent("row_4")
        }
    }

    /**
     * Shows one reviewer comment taken from commentJson. The text is the trimmed value under key,
     * or "暂无~" when the key is absent or the value is blank.
     */
    private fun bindCommentClickEvent(jsonObject: JsonObject, key: String, view: View) {
        view.visibility = View.VISIBLE
        var content = "暂无~"
        if (jsonObject.has(key)) {
            val value = jsonValueToString(jsonObject[key]).trim()
            if (!TextUtils.isEmpty(value)) {
                content = value
            }
        }
        // The two free-text comments are written inline into the view. The row comments (row_1 to
        // row_4) are instead opened in a dialog on tap.
        if ("unfinished" == key || "needToCoordinate" == key) {
            requireView().findViewById<LinearLayout>(R.id.ll_comment_needtocoordinate).visibility =
                View.VISIBLE
            requireView().findViewById<LinearLayout>(R.id.ll_comment_unfinished).visibility =
                View.VISIBLE
            if (view is TextView) {
                view.text = content
                // The first line is indented by 91dp and wrapped lines start at 0. The span is set
                // on a SpannableString built from the final content, which replaces the plain text
                // set just before.
                val leadingMarginSpan = LeadingMarginSpan.Standard(
                    DensityUtils.dpToPx(91f).toInt(),
                    0
                )
                val ss = SpannableString(content)
                ss.setSpan(leadingMarginSpan, 0, ss.length, Spanned.SPAN_INCLUSIVE_INCLUSIVE)
                view.text = ss
            }
        } else {
            // The click handler captures content as resolved above, so the dialog shows the
            // fallback text when no comment exists.
            view.setOnClickListener {
                showCommentDialog(childFragmentManager, content)
            }
        }
    }

    /**
     * Asks for confirmation, then removes the row at index from the given adapter, refreshes the
     * list and saves the draft with the rebuilt rows.
     */
    private fun bindDeleteLongClickEvent(baseQuickAdapter: CustomChildAdapter, index: Int) {
        showDeleteDailyItemDialog(
            activity!!.supportFragmentManager,
            "确定要删除本条记录吗"
        ) {
            baseQuickAdapter.data.remove(baseQuickAdapter.data[index])
            baseQuickAdapter.notifyDataSetChanged()
            cacheData(true)
        }
    }

    /**
     * Builds the picker for endDate, the first date of the pair. The same dialog instance is
     * reused on every tap of ll_endtime.
     */
    private fun bindEndChooseTimerPicker() {
        val current = Date()
        val wheelTimeDialog = WheelDatePickerDialog(activity!!)
        wheelTimeDialog.setYearRange(1960, 2200)
        wheelTimeDialog.setTitle(" ")
        // While scrolling, the selection is held within the last six days up to today. Example:
        // now is day 10 at 15:00 and the wheel reaches day 3. Day 3 plus six days is day 9, which
        // is before now, so the selection jumps to day 4 at 15:00. A day after today jumps back to
        // now.
        wheelTimeDialog.setOnDateScrollListener {
            // The comparison goes through CommonUtil.formatDate, so a time later today counts as
            // the same day and only the lower bound is checked for it.
            if (CommonUtil.formatDate(current.time) != CommonUtil.formatDate(it.date.time)) {
                if (current.after(Date(it.date.time + 3600 * 24 * 1000L * 6))) {
                    wheelTimeDialog.setSelectedDate(Date(Date().time - 3600 * 24 * 1000L * 6))
                } else if (current.before(Date(it.date.time))) {
                    wheelTimeDialog.setSelectedDate(Date())
                }
            } else { //相等
                if (current.after(Date(it.date.time + 3600 * 24 * 1000L * 6))) {
                    wheelTimeDialog.setSelectedDate(Date(Date().time - 3600 * 24 * 1000L * 6))
                }
            }
        }
        // Cancelling resets the wheel to the last confirmed endDate, so the next opening does not
        // start from an unconfirmed scroll position.
        wheelTimeDialog.setOnDateCancelListener { wheelTimeDialog.setSelectedDate(endDate) }
        wheelTimeDialog.setSelectedDate(endDate)
        wheelTimeDialog.setOnDateConfirmListener {
            endDate = Date(it.date.time)
            // reportDate is always stored as "end,start", and renderData splits it in that order.
            // This is the key under which cacheData saves the draft.
            reportDate = CommonUtil.formatDate(endDate.time) + "," + CommonUtil.formatDate(startDate.time)
            requireView().findViewById<TextView>(R.id.tv_endtime)
                .setText(
                    CommonUtil.appendWeekday(
                        CommonUtil.formatDate(
                            it.date.time
                        )
                    )
                )
        }

        // The arrow is only made visible here, and this method is only called in editable mode, so
        // the arrow signals that the date can be changed.
        requireView().findViewById<ImageView>(R.id.iv_end_date_arrow).visibility =
            View.VISIBLE
        requireView().findViewById<LinearLayout>(R.id.ll_endtime).setOnClickListener {
            wheelTimeDialog.show()
        }
    }

    /**
     * Mirrors the end-date picker for startDate, the second date in reportDate, with the same
     * six-day window and the same reset on cancel.
     */
    private fun bindStartChooseTimerPicker() {
        val current = Date()
        val wheelTimeDialog = WheelDatePickerDialog(activity!!)
        wheelTimeDialog.setYearRange(1960, 2200)
        wheelTimeDialog.setTitle(" ")
        wheelTimeDialog.setOnDateScrollListener {
            if (CommonUtil.formatDate(current.time) != CommonUtil.formatDate(it.date.time)) {
                if (current.after(Date(it.date.time + 3600 * 24 * 1000L * 6))) {
                    wheelTimeDialog.setSelectedDate(Date(Date().time - 3600 * 24 * 1000L * 6))
                } else if (current.before(Date(it.date.time))) {
                    wheelTimeDialog.setSelectedDate(Date())
                }
            } else { //相等
                if (current.after(Date(it.date.time + 3600 * 24 * 1000L * 6))) {
                    wheelTimeDialog.setSelectedDate(Date(Date().time - 3600 * 24 * 1000L * 6))
                }
            }
        }
        wheelTimeDialog.setOnDateCancelListener { wheelTimeDialog.setSelectedDate(startDate) }
        wheelTimeDialog.setSelectedDate(startDate)
        wheelTimeDialog.setOnDateConfirmListener {
            startDate = Date(it.date.time)
            // reportDate is rebuilt with endDate first, so its order does not depend on which
            // picker was confirmed.
            reportDate = CommonUtil.formatDate(endDate.time) + "," + CommonUtil.formatDate(startDate.time)
            requireView().findViewById<TextView>(R.id.tv_starttime)
                .setText(CommonUtil.appendWeekday(CommonUtil.formatDate(it.date.time)))
        }
        requireView().findViewById<ImageView>(R.id.iv_start_date_arrow).visibility =
            View.VISIBLE
        requireView().findViewById<LinearLayout>(R.id.ll_starttime).setOnClickListener {
            wheelTimeDialog.show()
        }
    }


    /**
     * Opens the row dialog prefilled with the RowData at index. On confirm, that position is
     * replaced in place and the draft is re-saved. The cast assumes every item in the adapter is a
     * RowData, as renderData and the add dialog produce.
     */
    private fun bindUpdateDailyEvent(baseQuickAdapter: CustomChildAdapter, index: Int) {

        showaddDaily(
            childFragmentManager,
            activity!!,
            onConfirm = { rowData ->
                baseQuickAdapter.data.set(index, rowData)
                baseQuickAdapter.notifyDataSetChanged()
                cacheData(true)
            },
            row = baseQuickAdapter.data[index] as RowData
        )
    }


    /**
     * Draft key for UserInfoStore, used when saving and removing drafts. The formType actually
     * sent to the server comes from the detail JSON instead.
     */
    private var formType = "twoHours"
    /**
     * Holds "end,start" as two formatted dates. It is empty until renderData reads dailyDate or a
     * picker is confirmed.
     */
    private var reportDate: String = ""

    /**
     * Defaults to 24 hours before now, so startDate falls one day before endDate and the pair
     * passes checkParamValid's order check before any picker is touched.
     */
    private var startDate = Date(Date().time - 3600 * 24 * 1000)
    private var endDate = Date(Date().time);

    /**
     * Populates the whole screen from the detail JSON. It sets the dates, picks the operator bar
     * by company type, and enables or disables editing by status. It then loads the rows, comments
     * and the two text fields from the nested workDetailJson and commentJson strings.
     */
    @SuppressLint("SetTextI18n")
    private fun renderData(jsonObject: JsonObject) {
        reportDate = jsonValueToString(jsonObject["dailyDate"])
        val timerStr = reportDate
        val sdfs = SimpleDateFormat("yyyy-MM-dd")
        // Dates are only replaced when dailyDate holds a comma pair. Otherwise the default dates
        // remain and the labels are left unchanged.
        if (timerStr.contains(",")) {
            val listHasList = timerStr.split(",")
            val endTime = listHasList[0]
            val startTime = listHasList[1]
            // SimpleDateFormat.parse throws ParseException if a part does not match yyyy-MM-dd.
            endDate = sdfs.parse(endTime)
            startDate = sdfs.parse(startTime)
            requireView().findViewById<TextView>(R.id.tv_endtime).text = CommonUtil.appendWeekday(endTime)
            requireView().findViewById<TextView>(R.id.tv_starttime).setText(CommonUtil.appendWeekday(startTime))
        }

        //state=0 不可编辑 1可编辑
        val state = "1" == jsonValueToString(jsonObject["status"])
        // For sysTermId 3, save/submit is replaced by a next button that posts reportDate. Because
        // ll_operator is GONE here, the check on ll_operator visibility below skips the
        // save/submit binding and the empPage load.
        if (UserInfoStore.getCompanyInfo()?.sysTermId == 3) {
            requireView().findViewById<LinearLayout>(R.id.ll_operator).visibility = View.GONE
            requireView().findViewById<LinearLayout>(R.id.ll_next).visibility = View.VISIBLE
            requireView().findViewById<LinearLayout>(R.id.ll_next).setOnClickListener {
                renderDataSave(it)
            }
        } else {
            requireView().findViewById<LinearLayout>(R.id.ll_operator).visibility = View.VISIBLE
            requireView().findViewById<LinearLayout>(R.id.ll_next).visibility = View.GONE
        }

        // In read-only mode the add buttons and operator bar are hidden and the text fields are
        // disabled. No pickers, watchers or click handlers are bound.
        if (!state) {
            requireView().findViewById<TextView>(R.id.tv_add_after).visibility = View.GONE
            requireView().findViewById<TextView>(R.id.tv_add_mon).visibility = View.GONE
            requireView().findViewById<TextView>(R.id.tv_next_add_after).visibility = View.GONE
            requireView().findViewById<TextView>(R.id.tv_next_add_mon).visibility = View.GONE
            requireView().findViewById<LinearLayout>(R.id.ll_operator).visibility = View.GONE
            requireView().findViewById<EditText>(R.id.edit_needtocoordinate).isEnabled = false
            requireView().findViewById<EditText>(R.id.edit_unfinished).isEnabled = false
        } else {
            requireView().findViewById<TextView>(R.id.tv_add_after).visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.tv_add_mon).visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.tv_next_add_after).visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.tv_next_add_mon).visibility = View.VISIBLE

            requireView().findViewById<EditText>(R.id.edit_needtocoordinate).isEnabled = true
            requireView().findViewById<EditText>(R.id.edit_unfinished).isEnabled = true
            // The pickers are bound only in editable mode, which is also when the date arrows
            // become visible.
            bindStartChooseTimerPicker()
            bindEndChooseTimerPicker()
            // Each change updates the live character counter shown as "length/1000". These
            // watchers are attached before the stored text is set below, so that setText also
            // updates the counter.
            requireView().findViewById<EditText>(R.id.edit_needtocoordinate)
                .addTextChangedListener(object : TextWatcher {
                    override fun beforeTextChanged(
                        s: CharSequence?,
                        start: Int,
                        count: Int,
                        after: Int
                    ) {
                    }

                    override fun onTextChanged(
                        s: CharSequence?,
                        start: Int,
                        before: Int,
                        count: Int
                    ) {
                        requireView().findViewById<TextView>(R.id.txt_needtocoordinate_tips)
                            .setText("${s?.length}/1000")
                    }

                    override fun afterTextChanged(s: Editable?) {

                    }
                })
            requireView().findViewById<EditText>(R.id.edit_unfinished)
                .addTextChangedListener(object : TextWatcher {
                    override fun beforeTextChanged(
                        s: CharSequence?,
                        start: Int,
                        count: Int,
                        after: Int
                    ) {

                    }

                    override fun onTextChanged(
                        s: CharSequence?,
                        start: Int,
                        before: Int,
                        count: Int
                    ) {
                        requireView().findViewById<TextView>(R.id.txt_unfinished_tips)
                            .setText("${s?.length}/1000")
                    }

                    override fun afterTextChanged(s: Editable?) {

                    }
                })


            bindClickEvent()

            // This reads the visibility set by the sysTermId branch above, so save/submit is only
            // wired for companies whose sysTermId is not 3.
            if (requireView().findViewById<LinearLayout>(R.id.ll_operator).visibility == View.VISIBLE) {
                //填写操作按钮
                val dailyInfoId = jsonValueToString(jsonObject["dailyInfoId"])
                val formTypeJson = jsonValueToString(jsonObject["formType"])
                requireView().findViewById<LinearLayout>(R.id.ll_save)
                    .setOnClickListener {
                        renderDataSaveOrSubmit(formTypeJson, dailyInfoId, true)
                    }
                requireView().findViewById<LinearLayout>(R.id.ll_submit)
                    .setOnClickListener {
                        renderDataSaveOrSubmit(formTypeJson, dailyInfoId, false)
                    }
                // The result arrives through reportEmpLeadersData in observe, which fills the
                // leader picker and defaults reportEmpId to the first record.
                mViewModel.empPage(1, -1)
            }

        }


        // workDetailJson is itself a JSON string, so it is parsed a second time. The literal text
        // "null" is treated like an empty value.
        if (jsonObject.has("workDetailJson")) {
            val workDetailJson = jsonValueToString(jsonObject["workDetailJson"])
            if (!TextUtils.isEmpty(workDetailJson) && "null" != workDetailJson) {
                var workDetailJsonObject: JsonObject
                try {
                    workDetailJsonObject = mGson.fromJson(
                        workDetailJson, JsonObject::class.java
                    )
                } catch (e: Exception) {
                    ToastUtils.showToast(
                        activity!!,
                        "日报格式有问题$workDetailJson"
                    )
                    // A malformed body stops rendering here, so comments and text fields are not
                    // filled either.
                    return
                }
                if (workDetailJsonObject.has("rows")) {
                    val listHasList = workDetailJsonObject["rows"].asJsonArray
                    for (listHasItem in listHasList) {
                        val listHas = listHasItem.asJsonObject
                        // Each entry needs both "id" and "list". Entries missing either are
                        // skipped, and their slot keeps whatever the adapter already held.
                        if (listHas.has("id") && listHas.has("list")) {
                            val listHasList1 = listHas["list"].asJsonArray
                            val res: MutableList<RowData> = ArrayList<RowData>()
                            for (listHasItem2 in listHasList1) {
                                val listHasItem2JsonObject = listHasItem2.asJsonObject
                                // Only the five listed fields are copied, and each is set only
                                // when present. Absent fields keep RowData's defaults.
                                val rowDataBean = RowData()
                                if (listHasItem2JsonObject.has("CCCCCCCCCCC")) {
                                    rowDataBean.CCCCCCCCCCC = (
                                        jsonValueToString(listHasItem2JsonObject["CCCCCCCCCCC"])
                                    )
                                }
                                if (listHasItem2JsonObject.has("jobCategory")) {
                                    rowDataBean.jobCategory = (
                                        jsonValueToString(listHasItem2JsonObject["jobCategory"])
                                    )
                                }
                                if (listHasItem2JsonObject.has("jobCategoryText")) {
                                    rowDataBean.jobCategoryText = (
                                        jsonValueToString(listHasItem2JsonObject["jobCategoryText"])
                                    )
                                }
                                if (listHasItem2JsonObject.has("reportCategory")) {
                                    rowDataBean.reportCategory = (
                                        jsonValueToString(listHasItem2JsonObject["reportCategory"])
                                    )
                                }
                                if (listHasItem2JsonObject.has("reportCategoryText")) {
                                    rowDataBean.reportCategoryText = (
                                        jsonValueToString(listHasItem2JsonObject["reportCategoryText"])
                                    )
                                }
                                res.add(rowDataBean)
                            }
                            // Maps a slot key to its adapter, the same pairing as
                            // allSubAdapterMaps. An unknown id builds the list but shows nothing.
                            when (jsonValueToString(listHas["id"])) {
                                "row_1" -> adapterOneMon.setNewData(res)
                                "row_2" -> adapterOneAfter.setNewData(res)
                                "row_3" -> adapterTwoMon.setNewData(res)
                                "row_4" -> adapterTwoAfter.setNewData(res)
                            }
                        }
                    }
                }

                // Comments are only looked at inside the branch where workDetailJson was non-empty
                // and parsed.
                if (jsonObject.has("commentJson")) {
                    val commentJson = jsonValueToString(jsonObject["commentJson"])
                    if (!TextUtils.isEmpty(commentJson) && "null" != commentJson) {
                        val jsonObject1 = mGson.fromJson(
                            commentJson,
                            JsonObject::class.java
                        )
                        bindCommentClickEvent(
                            jsonObject1,
                            "row_1",
                            requireView().findViewById<TextView>(R.id.comment1)
                        )
                        bindCommentClickEvent(
                            jsonObject1,
                            "row_2",
                            requireView().findViewById<TextView>(R.id.comment2)
                        )
                        bindCommentClickEvent(
                            jsonObject1,
                            "row_3",
                            requireView().findViewById<TextView>(R.id.comment3)
                        )
                        bindCommentClickEvent(
                            jsonObject1,
                            "row_4",
                            requireView().findViewById<TextView>(R.id.comment4)
                        )
                        bindCommentClickEvent(
                            jsonObject1,
                            "unfinished",
                            requireView().findViewById<TextView>(R.id.comment_unfinished)
                        )
                        bindCommentClickEvent(
                            jsonObject1,
                            "needToCoordinate",
                            requireView().findViewById<TextView>(R.id.comment_needtocoordinate)
                        )
                    }
                }

                // The counter is set directly from the stored length, since in read-only mode no
                // watcher is attached to update it.
                if (workDetailJsonObject.has("unfinished")) {
                    val unfinished = jsonValueToString(workDetailJsonObject["unfinished"])
                    requireView().findViewById<TextView>(R.id.txt_unfinished_tips)
                        .setText("${unfinished.length}/1000")
                    // Editable mode shows the raw stored text. Read-only mode passes it through
                    // blankToDefault with "无".
                    if (state) {
                        requireView().findViewById<EditText>(R.id.edit_unfinished)
                            .setText(unfinished)
                    } else {
                        requireView().findViewById<EditText>(R.id.edit_unfinished)
                            .setText(blankToDefault(unfinished, "无"))
                    }
                }

                if (workDetailJsonObject.has("needToCoordinate")) {
                    val needToCoordinate =
                        jsonValueToString(workDetailJsonObject["needToCoordinate"])
                    requireView().findViewById<TextView>(R.id.txt_needtocoordinate_tips)
                        .setText("${needToCoordinate.length}/1000")
                    if (state) {
                        requireView().findViewById<EditText>(R.id.edit_needtocoordinate)
                            .setText(needToCoordinate)
                    } else {
                        requireView().findViewById<EditText>(R.id.edit_needtocoordinate)
                            .setText(blankToDefault(needToCoordinate, "无"))
                    }
                }

            } else {
                // Reached when workDetailJson exists but is empty or the literal "null". If the
                // key is absent altogether, nothing is shown.
                ToastUtils.showToast(activity!!, "日报内容为空")
            }
        }
    }

    /**
     * Backing list for the leader picker. It is cleared and refilled on each reportEmpLeadersData
     * emission and read by index when a choice is confirmed.
     */
    var reportEmpList: ArrayList<WheelKV> = ArrayList()
    /**
     * Leader id sent with save and submit. It stays empty until the leader list arrives or a
     * choice is confirmed.
     */
    var reportEmpId: String = ""
    private lateinit var wheelPickerBottomDialog: WheelPickerDialog


    /**
     * Builds a new picker for each leader list and preselects the entry that matches the leader
     * name currently shown.
     */
    private fun initReportEmpSelectView(reportEmpList: ArrayList<WheelKV>) {
        wheelPickerBottomDialog = WheelPickerDialog(activity!!)
        wheelPickerBottomDialog.setData(reportEmpList)
        wheelPickerBottomDialog.setTitle("选择 ")
        wheelPickerBottomDialog.setSelectedItem(requireView().findViewById<TextView>(R.id.tv_leader).text.toString())
        // pos indexes the field reportEmpList, which is the same list instance passed in from
        // observe. The id and the shown name therefore come from the same entry.
        wheelPickerBottomDialog.setConfirmListener { _, _, res, pos ->
            reportEmpId = this.reportEmpList[pos].value
            requireView().findViewById<TextView>(R.id.tv_leader).text = res
        }
        requireView().findViewById<LinearLayout>(R.id.ll_emp).setOnClickListener {
            wheelPickerBottomDialog.show()
        }
    }

    /**下一步**/
    private fun renderDataSave(v: View) {
        // The "slide_project" event carries the "end,start" date string to whoever listens for it,
        // and is sent only when validation passes.
        if (checkParamValid()) {
            LiveEventBus.get("slide_project", String::class.java).post(reportDate)
        }
    }

    /**
     * Sends the report through save or submit. formTypeJson and infoId come from the detail JSON,
     * the rows travel as the JSON of cacheRow, and an empty list fills the third argument.
     */
    private fun renderDataSaveOrSubmit(formTypeJson: String, infoId: String, isSave: Boolean) {
        // checkParamValid ends with cacheData(true), so cacheRow already holds the current rows
        // and text when it is serialized below.
        if (checkParamValid()) {
            if (isSave) {
                mViewModel.dailySave(
                    reportDate, formTypeJson,
                    emptyList(), reportEmpId, mGson.toJson(
                        cacheRow
                    ), infoId
                )
            } else {
                mViewModel.dailysSubmit(
                    reportDate, formTypeJson,
                    emptyList(), reportEmpId, mGson.toJson(
                        cacheRow
                    ), infoId
                )
            }
        }
    }

    /**
     * Requires endDate to fall on a strictly later calendar day than startDate, and every slot to
     * hold at least one row. Example: end on day 10 and start on day 10 fails, but end on day 11
     * and start on day 10 passes.
     */
    private fun checkParamValid(): Boolean {
        if (endDate.before(startDate) || CommonUtil.formatDate(endDate.time) == CommonUtil.formatDate(
                startDate.time
            )
        ) {
            ToastUtils.showToast(activity!!, "第一个日期必须大于第二个日期")
            return false
        }
        // Keys are checked in insertion order row_1 to row_4, so the toast names the first empty
        // slot using its label from allSubAdapterTimesMaps.
        allSubAdapterMaps.keys.forEach { key ->
            allSubAdapterMaps[key]?.let {
                if (it.data.isEmpty()) {
                    ToastUtils.showToast(
                        activity!!,
                        "请完善" + allSubAdapterTimesMaps[key] + "时段的日报"
                    )
                    // forEach is inline, so this return leaves checkParamValid itself, not only
                    // the lambda.
                    return false
                }
            }
        }
        // Validation also refreshes the saved draft, which is why the save, submit and next paths
        // see an up-to-date cacheRow.
        cacheData(true)
        return true
    }

    /**
     * A linked map, so iteration order stays row_1 to row_4 for both validation and the order of
     * the serialized rows.
     */
    var allSubAdapterMaps = linkedMapOf<String, CustomChildAdapter>()
    /**
     * Display labels used only in the empty-slot toast.
     */
    var allSubAdapterTimesMaps = hashMapOf<String, String>()
    /**
     * Draft and request body. rows is replaced on each full rebuild, while the two text fields are
     * read afresh on every cacheData call.
     */
    var cacheRow: Row = Row()
    /**
     * Used to turn a formatted date back into a timestamp at the start of that day, dropping the
     * time of day.
     */
    private val simpleDateFormat = SimpleDateFormat("yyyy-MM-dd")

    /**
     * With isByAllRow false, the previous rows are kept and only the two text fields are refreshed
     * before saving. Every call shown passes true. The draft key is reportDate plus formType.
     */
    fun cacheData(isByAllRow: Boolean = false) {
        //缓存数据
        if (isByAllRow) {
            val all = ArrayList<RowX>()
            // Empty slots are left out of rows. Each non-empty slot becomes a RowX holding its
            // key, the adapter's live data list and a date in seconds.
            allSubAdapterMaps.keys.forEach { key ->
                allSubAdapterMaps[key]?.let { baseRecyclerViewAdapterHelper ->
                    if (baseRecyclerViewAdapterHelper.data.isNotEmpty()) {
                        // 第一天的时段取第一个日期，第二天的取第二个日期，单位为秒
                        var dateVal =
                            if ("row_1" == key || "row_2" == key) runCatching {
                                (simpleDateFormat.parse(
                                    CommonUtil.formatDate(
                                        endDate.time
                                    )
                                )?.time ?: 0L) / 1000
                            }
                                .getOrNull() else runCatching {
                                (simpleDateFormat.parse(
                                    CommonUtil.formatDate(
                                        startDate.time
                                    )
                                )?.time ?: 0L) / 1000
                            }
                                .getOrNull()

                        // For row_1 and row_2 dateVal comes from endDate, and for row_3 and row_4
                        // from startDate. The date is formatted, parsed back as yyyy-MM-dd and
                        // divided by 1000. If parsing fails, runCatching yields null instead of
                        // throwing.
                        val rowX = RowX(
                            key,
                            baseRecyclerViewAdapterHelper.data,
                            dateVal
                        )
                        all.add(rowX)
                    }
                }

            }
            cacheRow.rows = all
        }

        // Both fields are read from the views, so cacheData needs the view to exist and
        // requireView throws otherwise.
        cacheRow.needToCoordinate = requireView().findViewById<EditText>(R.id.edit_needtocoordinate).text.toString()
        cacheRow.unfinished = requireView().findViewById<EditText>(R.id.edit_unfinished).text.toString()

        UserInfoStore.saveUnCommitDaily(
            cacheRow, reportDate, formType
        )
    }

    /**
     * Tap-to-edit and long-press-to-delete are attached only in editable mode. In read-only mode
     * the rows do not respond to touch.
     */
    private fun handleBindClickEvent(baseQuickAdapter: CustomChildAdapter, state: Boolean) {
        if (state) {
            baseQuickAdapter.setOnItemClickListener { adapter, _, index ->
                bindUpdateDailyEvent(adapter as CustomChildAdapter, index)
            }
            // Returning true consumes the long press so it does not also fire as a click.
            baseQuickAdapter.setOnItemLongClickListener { adapter, _, position ->
                bindDeleteLongClickEvent(adapter as CustomChildAdapter, position)
                true
            }
        }
    }

    /**
     * Shared by renderData for both nested JSON strings and by the save path for serializing
     * cacheRow.
     */
    private val mGson: Gson by lazy {
        Gson()
    }



    companion object {
        /**
         * The detail JSON travels as a string argument under "detail", which initView reads back.
         */
        fun newInstance(detailJson: String): TwoDaysReportFragment {
            val fragment = TwoDaysReportFragment()
            val bundle = Bundle()
            bundle.putString("detail", detailJson)
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun viewModelClass(): Class<PaperModel> {
        return PaperModel::class.java
    }

    /**
     * The adapters and both maps must be filled before renderData, since renderData sets data
     * through the adapters and the click handlers look up slots by key.
     */
    override fun initView() {
        super.initView()
        val detailJson = arguments?.getString("detail")
        val jsonObject = mGson.fromJson(detailJson, JsonObject::class.java)
        // The same status check as in renderData, done early because the item click handlers are
        // bound here before rendering.
        val state = "1" == jsonValueToString(jsonObject["status"])

        // Each list view gets its own adapter: recy maps to row_3, recy_two_after to row_4,
        // recy_one_mon to row_1 and recy_one_after to row_2.
        val one1 = CustomChildAdapter()
        one1.bindToRecyclerView(requireView().findViewById(R.id.recy))
        handleBindClickEvent(one1, state);
        adapterTwoMon = one1
        val one2 = CustomChildAdapter()
        one2.bindToRecyclerView(requireView().findViewById(R.id.recy_two_after))
        handleBindClickEvent(one2, state)
        adapterTwoAfter = one2
        val two1 = CustomChildAdapter()
        two1.bindToRecyclerView(requireView().findViewById(R.id.recy_one_mon))
        handleBindClickEvent(two1, state)
        adapterOneMon = two1
        val two2 = CustomChildAdapter()
        two2.bindToRecyclerView(requireView().findViewById(R.id.recy_one_after))
        handleBindClickEvent(two2, state)
        adapterOneAfter = two2

        allSubAdapterTimesMaps["row_1"] = "第一天上午"
        allSubAdapterTimesMaps["row_2"] = "第一天下午"
        allSubAdapterTimesMaps["row_3"] = "第二天上午"
        allSubAdapterTimesMaps["row_4"] = "第二天下午"


        // row_1 and row_2 are the first day, whose cached date comes from endDate. row_3 and row_4
        // are the second day, dated from startDate.
        allSubAdapterMaps["row_1"] = adapterOneMon
        allSubAdapterMaps["row_2"] = adapterOneAfter
        allSubAdapterMaps["row_3"] = adapterTwoMon
        allSubAdapterMaps["row_4"] = adapterTwoAfter


        renderData(jsonObject)
    }

    override fun layoutRes(): Int {
        return R.layout.fragment_daily_two_days
    }

    override fun observe() {
        super.observe()
        // The server message is shown whatever the code is. Only code 0 clears the drafts,
        // refreshes the list and closes the screen.
        mViewModel.subMitSuccess.observe(this) {
            ToastUtils.showToast(activity!!, it.message)
            if (it.code == 0) {
                UserInfoStore.removeUnCommitDaily(formType = formType)
                // Removes both the draft stored for this formType alone and the one keyed by this
                // reportDate, so no stale draft is left behind.
                UserInfoStore.removeUnCommitDaily(reportDate, formType)
                // Posts on "refresh_daily_list" so listeners can reload before this activity
                // finishes.
                LiveEventBus.get("refresh_daily_list", Boolean::class.java).post(true)
                activity!!.finish()
            }
        }

        // The save result is handled the same way as submit: on code 0 the drafts are dropped, a
        // refresh is posted and the activity closes.
        mViewModel.saveSuccess.observe(this) {
            ToastUtils.showToast(activity!!, it.message)
            if (it.code == 0) {
                UserInfoStore.removeUnCommitDaily(formType = formType)
                UserInfoStore.removeUnCommitDaily(reportDate, formType)
                LiveEventBus.get("refresh_daily_list", Boolean::class.java).post(true)
                activity!!.finish()
            }
        }

        // The picker is rebuilt from the new records. The first record then becomes the default
        // leader, overwriting any earlier choice.
        mViewModel.reportEmpLeadersData.observe(this) { it: LederData ->
            reportEmpList.clear()
            for (index in it.records) {
                reportEmpList.add(WheelKV(index.empName, index.empId));
            }
            initReportEmpSelectView(reportEmpList)
            // With no records the leader label and reportEmpId keep their previous values.
            if (it.records.isNotEmpty()) {
                requireView().findViewById<TextView>(R.id.tv_leader).text =
                    it.records[0].empName
                reportEmpId = it.records[0].empId
            }
        }
    }
}
