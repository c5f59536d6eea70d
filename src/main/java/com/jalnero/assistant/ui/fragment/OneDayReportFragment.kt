/*
 * Shows one day's report as two item lists, row_1 and row_2, plus two text fields, all built from
 * a JSON "detail" string that newInstance stores in the arguments. initView parses that JSON,
 * creates one adapter per list and registers it in allSubAdapterMaps, then calls renderData to
 * fill lists, text and comments. When status is "1", renderData also wires add, edit and delete,
 * the date and recipient pickers, and save or submit. Each list edit calls cacheData, which
 * rebuilds cacheRow and stores it as a draft through UserInfoStore under reportDate and formType.
 * Save and submit send cacheRow as JSON, and observe handles the server replies.
 */
package com.jalnero.assistant.ui.fragment

import android.os.Bundle
import android.text.Editable
import android.text.Spannable
import android.text.SpannableString
import android.text.TextUtils
import android.text.TextWatcher
import android.text.style.LeadingMarginSpan
import android.view.View
import android.widget.TextView
import com.jeremyliao.liveeventbus.LiveEventBus as AppEventBus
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
import com.jalnero.assistant.util.DensityUtils
import com.jalnero.assistant.util.blankToDefault
import com.jalnero.assistant.util.jsonValueToString
import com.jalnero.assistant.util.showaddDaily
import com.jalnero.assistant.util.showCommentDialog
import com.jalnero.assistant.util.showDeleteDailyItemDialog
import kotlinx.android.synthetic.main.fragment_daily_one_day.*
import java.text.SimpleDateFormat
import java.util.Date

/**
 * Holds the view state for one report; the adapters must exist before renderData runs, so initView
 * creates them first.
 */
class OneDayReportFragment : BaseVmFragment<PaperModel>() {

    /**
     * One lazily created Gson parses the incoming detail, workDetailJson and commentJson, and
     * serializes cacheRow for save and submit.
     */
    private val mGson: Gson by lazy {
        Gson()
    }

    // 上午、下午，数据源
    private lateinit var adapterOneMon: CustomChildAdapter
    /**
     * Both adapters are assigned in initView before renderData reads them; touching either one
     * earlier throws.
     */
    private lateinit var adapterOneAfter: CustomChildAdapter
    /**
     * Filled from dailyDate as "yyyy-MM-dd". It is parsed by the date picker and by cacheData, and
     * with formType it keys the stored draft.
     */
    private var reportDate: String = ""

    /**
     * Click and long-click listeners are attached only in the editable state, so a read-only
     * report's items ignore taps.
     */
    private fun handleBindClickEvent(adapterCustomChildAdapter: CustomChildAdapter, canEditSelect: Boolean) {
        if (canEditSelect) {
            adapterCustomChildAdapter.setOnItemClickListener { adapter, _, position ->
                bindUpdateDailyEvent(adapter as CustomChildAdapter, position)
            }
            adapterCustomChildAdapter.setOnItemLongClickListener { adapter, _, position ->
                bindDeleteLongClickEvent(adapter as CustomChildAdapter, position)
                true
            }
        }
    }

    /**
     * The confirm callback removes the first element equal to the one at position, then rebuilds
     * the draft. An emptied list is left out of cacheRow.rows, and checkParamValid then blocks
     * saving.
     */
    private fun bindDeleteLongClickEvent(adapterCustomChildAdapter: CustomChildAdapter, position: Int) {
        showDeleteDailyItemDialog(activity!!.supportFragmentManager, "确定要删除本条记录吗") {
            adapterCustomChildAdapter.data.remove(adapterCustomChildAdapter.data[position])
            adapterCustomChildAdapter.notifyDataSetChanged()
            cacheData(true)
        }
    }

    /**
     * A null rowId plus the existing item as the last argument opens the add dialog for editing;
     * its result replaces the item at the same position.
     */
    private fun bindUpdateDailyEvent(adapterCustomChildAdapter: CustomChildAdapter, position: Int) {
        showaddDaily(childFragmentManager, activity!!, null, {
            adapterCustomChildAdapter.data[position] = it
            adapterCustomChildAdapter.notifyDataSetChanged()
            cacheData(true)
        }, adapterCustomChildAdapter.data[position])
    }

    /**
     * The rowId picks the target adapter from allSubAdapterMaps; an unknown id matches nothing, so
     * ?.run skips the add and the draft update.
     */
    private fun bindAddDailyEvent(rowId: String) {
        showaddDaily(childFragmentManager, activity!!, rowId, {
            val adapterCustomChild = allSubAdapterMaps[rowId]
            adapterCustomChild?.run {
                adapterCustomChild.data.add(it)
                adapterCustomChild.notifyDataSetChanged()
                cacheData(true)
            }
        })
    }

    /**
     * Shared pattern for parsing reportDate in the picker and in cacheData, and matching the
     * dailyDate format.
     */
    val simpleDateFormat = SimpleDateFormat("yyyy-MM-dd")
    /**
     * A linked map keeps insertion order row_1 then row_2, so validation reports the first list
     * first and cacheData writes rows in that order.
     */
    var allSubAdapterMaps = linkedMapOf<String, CustomChildAdapter>()
    /**
     * Maps each row id to the label used in the validation toast.
     */
    var allSubAdapterTimesMaps = hashMapOf<String, String>()

    /**
     * A single draft object reused on every cacheData call; its rows are replaced only when
     * cacheData gets true.
     */
    var cacheRow = Row()


    /**
     * Bound only in the editable state, together with the arrow icon. The scroll listener limits
     * the choice to the recent past: with now at noon on the 20th, scrolling to the 10th gives
     * 10th plus the offset equal to the 16th, now is after that, and the selection resets to now
     * minus the offset. Scrolling to the 21st is a different day after now, so it snaps back to
     * today. A later time on today passes because isEqual is true. Cancel restores reportDate, and
     * confirm writes the new date and its weekday label.
     */
    private fun bindChooseTimerClickEvent() {
        val now = Date()
        val wheelDatePickerBottomDialog = WheelDatePickerDialog(activity!!).apply {
            setYearRange(1960, 2200)
            setTitle(" ")
            setOnDateScrollListener {
                val currentDay = CommonUtil.getFormatTime(now.time)
                val selectDate = CommonUtil.getFormatTime(it.date.time)
                val isEqual = currentDay == selectDate
                // 518400000 ms = 6 days
                if (now.after(Date(it.date.time + 518400000L))) {
                    setSelectedDate(Date(Date().time - 518400000L))
                } else if (!isEqual && now.before(Date(it.date.time))) {
                    setSelectedDate(Date())
                }
            }
            setOnDateCancelListener {
                setSelectedDate(simpleDateFormat.parse(reportDate))
            }
            setSelectedDate(simpleDateFormat.parse(reportDate))
            setOnDateConfirmListener {
                reportDate = CommonUtil.getFormatTime(it.date.time)
                tv_date.text = CommonUtil.appendWeekday(reportDate)
            }
        }
        iv_date_arrow.visibility = View.VISIBLE
        ll_date.setOnClickListener {
            wheelDatePickerBottomDialog.show()
        }
    }

    /**
     * The return inside the inlined forEach exits this method at the first empty list, in map
     * order, after a toast naming that list's label. When every list has items, the draft is
     * refreshed so the caller sends current data.
     */
    private fun checkParamValid(): Boolean {
        allSubAdapterMaps.forEach {
            val adapter = it.value
            val data = adapter?.data
            adapter?.run {
                if (data != null && data.isEmpty()) {
                    ToastUtils.showToast(activity!!, "请完善" + allSubAdapterTimesMaps[it.key] + "时段的日报")
                    return false
                }
            }
        }
        cacheData(true)
        return true
    }

    /**
     * The draft is saved and removed under this field, while save and submit send the formType
     * read from detail.
     */
    private var formType = "halfDay"

    /**
     * Sent with save and submit. It is set to the first record when the recipient list loads and
     * changed later by the picker.
     */
    var reportEmpId: String = ""
    var reportEmpList = ArrayList<WheelKV>()


    override fun viewModelClass(): Class<PaperModel> = PaperModel::class.java

    /**
     * Each button adds to a fixed list id that matches the keys registered in initView.
     */
    private fun bindClickEvent() {
        tv_add_mon.setOnClickListener {
            bindAddDailyEvent("row_1")
        }
        tv_add_after.setOnClickListener {
            bindAddDailyEvent("row_2")
        }
    }


    /**
     * The confirm listener indexes reportEmpList by position, so the list passed in must be in the
     * same order. observe passes reportEmpList itself. Each new response builds a fresh picker and
     * replaces the ll_emp click listener.
     */
    private fun initReportEmpSelectView(empArrayList: ArrayList<WheelKV>) {
        wheelPickerBottomDialog = WheelPickerDialog(activity!!).apply {
            setData(empArrayList)
            setTitle("选择 ")
            setSelectedItem(tv_leader.text.toString())
            setConfirmListener { _, picker, selectedItemData, position ->
                reportEmpId = reportEmpList[position].value
                tv_leader.text = selectedItemData
            }
        }

        ll_emp.setOnClickListener {
            wheelPickerBottomDialog.show()
        }
    }

    /**
     * Assigned on the first recipient response; ll_emp gets its click listener only then, so show
     * never runs before assignment.
     */
    private lateinit var wheelPickerBottomDialog: WheelPickerDialog

    /**
     * Runs once from initView. It decides the edit mode, wires actions, then loads lists, comments
     * and text from the nested JSON strings.
     */
    private fun renderData(detail: JsonObject) {
        reportDate = detail.get("dailyDate").jsonValueToString()

        // A date value containing a comma gets no label here.
        if (!reportDate.contains(",")) {
            tv_date.text = CommonUtil.appendWeekday(reportDate)
        }

        // Same test as in initView, so the adapter listeners and these controls agree on the edit
        // mode.
        val canEditSelect = detail.get("status").jsonValueToString() == "1"
        // When the company's sysTermId is 3, a next button replaces the save and submit bar. It
        // validates, which also stores the draft, then posts reportDate on slide_project.
        if (UserInfoStore.companyInfo?.sysTermId == 3) {
            ll_operator.visibility = View.GONE
            ll_next.visibility = View.VISIBLE
            ll_next.setOnClickListener {
                if (checkParamValid()) {
                    AppEventBus
                        .get<String>("slide_project", String::class.java)
                        .post(reportDate)
                }
            }
        } else {
            ll_operator.visibility = View.VISIBLE
            ll_next.visibility = View.GONE
        }
        // Read-only mode hides the add buttons and the operator bar and disables both fields.
        // Because the bar is hidden, the save and submit wiring below never runs.
        if (canEditSelect.not()) {
            tv_add_mon.visibility = View.GONE
            tv_add_after.visibility = View.GONE
            ll_operator.visibility = View.GONE
            edit_needtocoordinate.isEnabled = false
            edit_unfinished.isEnabled = false
        } else {
            tv_add_mon.visibility = View.VISIBLE
            tv_add_after.visibility = View.VISIBLE
            edit_needtocoordinate.isEnabled = true
            edit_unfinished.isEnabled = true
            bindChooseTimerClickEvent()
            // Each keystroke updates the "n/1000" counter; typing alone does not refresh the
            // draft.
            edit_needtocoordinate.addTextChangedListener(object : TextWatcher {
                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                    txt_needtocoordinate_tips.text = s?.length.toString() + "/" + "1000"
                }

                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                }

                override fun afterTextChanged(s: Editable?) {
                }
            })

            edit_unfinished.addTextChangedListener(object : TextWatcher {
                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                    txt_unfinished_tips.text = s?.length.toString() + "/" + "1000"
                }

                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                }

                override fun afterTextChanged(s: Editable?) {
                }
            })
            bindClickEvent()
            // Save and submit are wired only when the operator bar is visible, which excludes the
            // sysTermId 3 branch.
            if (ll_operator.visibility == View.VISIBLE) {
                // These locals shadow the formType field for the requests sent below.
                val formType = detail.get("formType").jsonValueToString()
                val dailyInfoId = detail.get("dailyInfoId").jsonValueToString()
                ll_save.setOnClickListener {
                    if (checkParamValid()) {
                        // cacheRow here is the copy that checkParamValid has just rebuilt.
                        mViewModel.dailySave(
                            reportDate,
                            formType,
                            emptyList(),
                            reportEmpId,
                            mGson.toJson(cacheRow),
                            dailyInfoId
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
                            mGson.toJson(cacheRow),
                            dailyInfoId
                        )
                    }
                }
                // Requests the recipient list; the result arrives through reportEmpLeadersData in
                // observe.
                mViewModel.empPage(1, -1)
            }
        }

        // Without workDetailJson the method stops here, so lists, comments and text stay empty,
        // even when commentJson is present.
        if (detail.has("workDetailJson").not()) {
            return
        }
        val workDetail = detail.get("workDetailJson").jsonValueToString()
        // An empty value or the literal text "null" counts as no content.
        if (workDetail.isEmpty() || workDetail == "null") {
            ToastUtils.showToast(activity!!, "日报内容为空")
            return
        }
        // A parse failure shows the raw text in a toast and abandons the rest of rendering.
        val workDetailJson: JsonObject = try {
            mGson.fromJson(workDetail, JsonObject::class.java)
        } catch (ex: Exception) {
            ToastUtils.showToast(activity!!, "日报格式有问题$workDetail")
            return
        }
        // An entry needs both id and list, or it is skipped. Each item copies only the keys it
        // has, and missing keys keep RowData's defaults.
        if (workDetailJson.has("rows")) {
            val rowArray = workDetailJson.get("rows").asJsonArray
            for (i in 0 until rowArray.size()) {
                val itemObject = rowArray[i].asJsonObject
                if (itemObject.has("id").not() || itemObject.has("list").not()) {
                    continue
                }
                val rows = itemObject.get("list").asJsonArray
                var listRowData = arrayListOf<RowData>()
                for (j in 0 until rows.size()) {
                    val item = rows[j].asJsonObject

                    val rowData = RowData()
                    if (item.has("CCCCCCCCCCC")) {
                        rowData.CCCCCCCCCCC = item.get("CCCCCCCCCCC").jsonValueToString()
                    }
                    if (item.has("jobCategory")) {
                        rowData.jobCategory = item.get("jobCategory").jsonValueToString()
                    }
                    if (item.has("jobCategoryText")) {
                        rowData.jobCategoryText = item.get("jobCategoryText").jsonValueToString()
                    }
                    if (item.has("reportCategory")) {
                        rowData.reportCategory = item.get("reportCategory").jsonValueToString()
                    }
                    if (item.has("reportCategoryText")) {
                        rowData.reportCategoryText = item.get("reportCategoryText").jsonValueToString()
                    }
                    listRowData.add(rowData)
                }
                // Only row_1 and row_2 reach an adapter; other ids are parsed and dropped.
                // setNewData does not refresh the draft, so cacheRow changes only on the next edit
                // or validation.
                when (itemObject.get("id").jsonValueToString()) {
                    "row_1" -> {
                        adapterOneMon.setNewData(listRowData)
                    }
                    "row_2" -> {
                        adapterOneAfter.setNewData(listRowData)
                    }
                }
            }
        }
        // Comments are bound only when commentJson holds real content; each of the four keys
        // reveals its view.
        if (detail.has("commentJson")) {
            val commentDetail = detail.get("commentJson").jsonValueToString()
            if (commentDetail.isNotEmpty() && commentDetail != "null") {
                val commentDetailJson = mGson.fromJson(commentDetail, JsonObject::class.java)
                bindCommentClickEvent(commentDetailJson, "row_1", comment1)
                bindCommentClickEvent(commentDetailJson, "row_2", comment2)
                bindCommentClickEvent(commentDetailJson, "unfinished", comment_unfinished)
                bindCommentClickEvent(commentDetailJson, "needToCoordinate", comment_needtocoordinate)
            }
        }
        // The counter is set directly because setText happens after the watcher was added only in
        // the editable case. Read-only text goes through blankToDefault("无").
        if (workDetailJson.has("unfinished")) {
            val unfinished = workDetailJson.get("unfinished").jsonValueToString()
            txt_unfinished_tips.text = unfinished.length.toString() + "/" + "1000"
            if (canEditSelect) {
                edit_unfinished.setText(unfinished)
            } else {
                edit_unfinished.setText(unfinished.blankToDefault("无"))
            }
        }
        if (workDetailJson.has("needToCoordinate")) {
            val needToCoordinate = workDetailJson.get("needToCoordinate").jsonValueToString()
            txt_needtocoordinate_tips.text = needToCoordinate.length.toString() + "/" + "1000"
            if (canEditSelect) {
                edit_needtocoordinate.setText(needToCoordinate)
            } else {
                edit_needtocoordinate.setText(needToCoordinate.blankToDefault("无"))
            }
        }
    }

    /**
     * The text defaults to "暂无~" when the key is missing or the comment is blank after trimming.
     * The two text-field keys show the comment inline, and the two list keys open it in a dialog
     * on click.
     */
    private fun bindCommentClickEvent( commentDetailJson: JsonObject, key: String, view: View) {
        view.visibility = View.VISIBLE
        var rowComment = "暂无~"
        if (commentDetailJson.has(key)) {
            val comment = commentDetailJson.get(key).jsonValueToString().trim()
            if (!TextUtils.isEmpty(comment)) {
                rowComment = comment
            }
        }
        if (key == "unfinished" || key == "needToCoordinate") {
            ll_comment_needtocoordinate.visibility = View.VISIBLE
            ll_comment_unfinished.visibility = View.VISIBLE
            if (view is TextView) {
                view.text = rowComment
                // Indents only the first line by 91dp and leaves later lines at 0; the span text
                // replaces the plain text set just above.
                val leadingMarginSpan = LeadingMarginSpan.Standard(DensityUtils.dpToPx(91f).toInt(), 0)
                val ss = SpannableString(rowComment)
                ss.setSpan(leadingMarginSpan, 0, ss.length, Spannable.SPAN_INCLUSIVE_INCLUSIVE)
                view.text = ss
            }
        } else {
            view.setOnClickListener {
                showCommentDialog(childFragmentManager, rowComment)
            }
        }
    }

    /**
     * Save and submit replies share one flow: show the message, and on code 0 clear the drafts,
     * tell the list screen to refresh, and close the activity.
     */
    override fun observe() {
        super.observe()
        mViewModel.subMitSuccess.observe(this) {
            ToastUtils.showToast(activity!!, it.message)
            if (it.code == 0) {
                // Removes the draft twice, once by formType alone and once by reportDate with
                // formType.
                UserInfoStore.removeUnCommitDaily(formType = formType)
                UserInfoStore.removeUnCommitDaily(reportDate, formType)
                // app内部通知
                AppEventBus.get("refresh_daily_list", Boolean::class.javaObjectType).post(true)
                activity!!.finish()
            }
        }
        mViewModel.saveSuccess.observe(this) {
            ToastUtils.showToast(activity!!, it.message)
            if (it.code == 0) {
                UserInfoStore.removeUnCommitDaily(formType = formType)
                UserInfoStore.removeUnCommitDaily(reportDate, formType)
                // app内部通知
                AppEventBus.get("refresh_daily_list", Boolean::class.javaObjectType).post(true)
                activity!!.finish()
            }
        }
        // Rebuilds the picker list on each response. With records, the first one becomes the
        // default recipient; with none, the label and reportEmpId stay as they were.
        mViewModel.reportEmpLeadersData.observe(this) {
            reportEmpList.clear()
            for (item in it.records) {
                reportEmpList.add(WheelKV(item.empName, item.empId))
            }
            initReportEmpSelectView(reportEmpList)
            if (it.records.isNotEmpty()) {
                tv_leader.text = it.records[0].empName
                reportEmpId = it.records[0].empId
            }
        }
    }

    override fun layoutRes(): Int {
        return R.layout.fragment_daily_one_day
    }

    /**
     * Parses the arguments, creates and registers both adapters with their labels, and only then
     * calls renderData, which depends on all of them.
     */
    override fun initView() {
        super.initView()
        val detail = mGson.fromJson(
            arguments?.getString("detail"),
            JsonObject::class.java
        )
        val canEditSelect = detail.get("status").jsonValueToString() == "1"
        adapterOneMon = CustomChildAdapter().apply {
            bindToRecyclerView(recy_one_mon)
            handleBindClickEvent(this, canEditSelect)
        }
        adapterOneAfter = CustomChildAdapter().apply {
            bindToRecyclerView(recy_one_after)
            handleBindClickEvent(this, canEditSelect)
        }

        allSubAdapterTimesMaps["row_1"] = "上午"
        allSubAdapterTimesMaps["row_2"] = "下午"

        allSubAdapterMaps["row_1"] = adapterOneMon
        allSubAdapterMaps["row_2"] = adapterOneAfter

        renderData(detail)
    }

    /**
     * With true, rows are rebuilt from the non-empty adapters in map order. Each row is stamped
     * with reportDate in seconds, for example 1,700,000,000,000 ms divided by 1000 gives
     * 1,700,000,000. A parse exception gives null and a null parse result gives 0. With false,
     * earlier rows stay. Both field texts are always copied and the draft is always saved.
     */
    fun cacheData(bindAdapterData: Boolean = false) {
        if (bindAdapterData) {
            val listRow = arrayListOf<RowX>()
            allSubAdapterMaps.keys.forEach {
                val adp = allSubAdapterMaps[it]
                if (adp != null && adp.data.isNotEmpty()) {
                    listRow.add(
                        RowX(
                            it, adp.data,
                            runCatching {
                                (simpleDateFormat.parse(reportDate)?.time ?: 0L) / 1000
                            }.getOrNull()
                        )
                    )

                }
            }
            cacheRow.rows = listRow
        }
        cacheRow.needToCoordinate = edit_needtocoordinate.text.toString()
        cacheRow.unfinished = edit_unfinished.text.toString()
        UserInfoStore.saveUnCommitDaily(cacheRow, reportDate, formType)
    }

    companion object {
        /**
         * Stores the JSON under "detail", the key initView reads back.
         */
        fun newInstance(json: String): OneDayReportFragment {
            return OneDayReportFragment().also {
                it.arguments = Bundle().apply {
                    putString("detail", json)
                }
            }
        }
    }
}
