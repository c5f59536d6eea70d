/*
 * Shows and edits an hourly daily report split into ten time slots, each slot a list of entries
 * held in a CustomChildAdapter keyed "row_0" to "row_9". initView parses the "detail" JSON
 * argument, builds the adapters and the two slot maps, then hands over to renderData. renderData
 * fills the header, switches between editable and read-only, wires the listeners, and loads the
 * saved entries and reviewer comments. Each add, edit or delete rebuilds cacheRow through
 * cacheData, which stores it in UserInfoStore as an unsubmitted draft keyed by reportDate and
 * formType. Save and submit first run checkParamValid, then send cacheRow as JSON through
 * PaperModel; observe clears the drafts and closes the activity once the reply has code 0.
 */
package com.jalnero.assistant.ui.fragment

import android.os.Bundle
import android.text.Editable
import android.text.SpannableString
import android.text.Spanned
import android.text.TextUtils
import android.text.TextWatcher
import android.text.style.LeadingMarginSpan
import android.view.View
import android.widget.TextView
import androidx.fragment.app.FragmentManager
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
import com.jalnero.assistant.util.showDeleteDialog
import com.jeremyliao.liveeventbus.LiveEventBus
import kotlinx.android.synthetic.main.fragment_daily_one_hour.*
import java.text.SimpleDateFormat
import java.util.Date

/**
 *
 * 1小时日报
 *
 */
class OneHourReportFragment : BaseVmFragment<PaperModel>() {
    /**
     * Each adapter is named after the RecyclerView it is bound to in initView, not after its slot
     * key: mAdapter8 holds "row_0" and mAdapter18 holds "row_9". There is no mAdapter12, because
     * no slot covers 12:00~13:00.
     */
    private lateinit var mAdapter8: CustomChildAdapter
    private lateinit var mAdapter9: CustomChildAdapter
    private lateinit var mAdapter10: CustomChildAdapter
    private lateinit var mAdapter11: CustomChildAdapter
    private lateinit var mAdapter13: CustomChildAdapter
    private lateinit var mAdapter14: CustomChildAdapter
    private lateinit var mAdapter15: CustomChildAdapter
    private lateinit var mAdapter16: CustomChildAdapter
    private lateinit var mAdapter17: CustomChildAdapter
    private lateinit var mAdapter18: CustomChildAdapter

    /**
     * Created only in initReportEmpSelectView, after the employee list arrives, so ll_emp has no
     * click handler until then.
     */
    private lateinit var wheelPickerBottomDialog: WheelPickerDialog
    /**
     * Id of the chosen report recipient, sent with save and submit. It stays empty until
     * reportEmpLeadersData delivers records or the user confirms a pick.
     */
    var reportEmpId: String = ""
    /**
     * Backs the recipient picker. The confirm listener reads the chosen index from this list, so
     * its order must match the data given to the picker.
     */
    var reportEmpList: ArrayList<WheelKV> = ArrayList()


    override fun layoutRes(): Int {
        return R.layout.fragment_daily_one_hour
    }

    private val mGson: Gson by lazy {
        Gson()
    }

    /**
     * Set from "dailyDate" and changed only by confirming the date picker. It keys the draft in
     * UserInfoStore and is sent with save and submit.
     */
    private var reportDate: String = ""

    /**
     * Fixed key for the drafts in UserInfoStore. Save and submit send the "formType" read from the
     * detail JSON instead of this field.
     */
    private var formType:String="hour"

    override fun viewModelClass(): Class<PaperModel> {
        return PaperModel::class.java
    }

    /**
     * A LinkedHashMap keeps insertion order row_0 to row_9. checkParamValid therefore reports the
     * earliest empty slot, and cacheData writes the rows in time order.
     */
    var allSubAdapterMaps: LinkedHashMap<String, CustomChildAdapter> = linkedMapOf()

    /**
     * Readable time ranges per slot key, used only in the validation toast.
     */
    var allSubAdapterTimesMaps: HashMap<String, String> = HashMap()

    /**
     * The slots before 09:00 and after 18:00 may stay empty. They are the same two slots whose
     * cards the user can show or hide.
     */
    var excludeTimeUnit:Array<String> = arrayOf("row_0","row_9")

    /**
     * Pattern that reportDate must match wherever it is parsed, in cacheData and in the date
     * picker.
     */
    val simpleDateFormat = SimpleDateFormat("yyyy-MM-dd")

    companion object {

        // Stores the report detail as a string under "detail". initView parses it with Gson as a
        // JsonObject, so it must be a JSON object.
        fun newInstance(json: String): OneHourReportFragment {
            val args = Bundle()
            val fragment = OneHourReportFragment()
            args.putString("detail", json)
            fragment.arguments = args
            return fragment
        }
    }

    /**
     * The draft being edited. cacheData refreshes it, and save and submit serialise it with Gson,
     * so it is current only after a cacheData call; checkParamValid makes that call.
     */
    var cacheRow: Row =Row()
    override fun initView() {
        super.initView()

        val detailData: JsonObject = mGson.fromJson(arguments?.getString("detail"), JsonObject::class.java)

        val status = detailData["status"]
        // Only status "1" counts as editable. Any other value, including a missing key, gives a
        // read-only report without item handlers.
        val canEdit: Boolean = "1" == jsonValueToString(status)

        // Each adapter is bound to its RecyclerView before its handlers are attached;
        // handleBindClickEvent attaches none when the report is read-only.
        mAdapter8 = CustomChildAdapter()
        mAdapter8.bindToRecyclerView(recy8)
        handleBindClickEvent(mAdapter8, canEdit)

        mAdapter9 = CustomChildAdapter()
        mAdapter9.bindToRecyclerView(recy910)
        handleBindClickEvent(mAdapter9, canEdit)

        mAdapter10 = CustomChildAdapter()
        mAdapter10.bindToRecyclerView(recy10)
        handleBindClickEvent(mAdapter10, canEdit)

        mAdapter11 = CustomChildAdapter()
        mAdapter11.bindToRecyclerView(recy11)
        handleBindClickEvent(mAdapter11, canEdit)

        mAdapter13 = CustomChildAdapter()
        mAdapter13.bindToRecyclerView(recy13)
        handleBindClickEvent(mAdapter13, canEdit)

        mAdapter14 = CustomChildAdapter()
        mAdapter14.bindToRecyclerView(recy14)
        handleBindClickEvent(mAdapter14, canEdit)

        mAdapter15 = CustomChildAdapter()
        mAdapter15.bindToRecyclerView(recy15)
        handleBindClickEvent(mAdapter15, canEdit)

        mAdapter16 = CustomChildAdapter()
        mAdapter16.bindToRecyclerView(recy16)
        handleBindClickEvent(mAdapter16, canEdit)

        mAdapter17 = CustomChildAdapter()
        mAdapter17.bindToRecyclerView(recy17)
        handleBindClickEvent(mAdapter17, canEdit)

        mAdapter18 = CustomChildAdapter()
        mAdapter18.bindToRecyclerView(recy18)
        handleBindClickEvent(mAdapter18, canEdit)

        // These keys match the "id" values read from workDetailJson in renderData and the ids
        // cacheData writes into RowX.
        allSubAdapterTimesMaps.put("row_0","09:00以前")
        allSubAdapterTimesMaps.put("row_1","09:00~10:00")
        allSubAdapterTimesMaps.put("row_2","10:00~11:00")
        allSubAdapterTimesMaps.put("row_3","11:00~12:00")
        allSubAdapterTimesMaps.put("row_4","13:00~14:00")
        allSubAdapterTimesMaps.put("row_5","14:00~15:00")
        allSubAdapterTimesMaps.put("row_6","15:00~16:00")
        allSubAdapterTimesMaps.put("row_7","16:00~17:00")
        allSubAdapterTimesMaps.put("row_8","17:00~18:00")
        allSubAdapterTimesMaps.put("row_9","18:00以后")

        // Must be filled before renderData runs, because the add buttons, validation and cacheData
        // all find adapters by these keys.
        allSubAdapterMaps.put("row_0", mAdapter8)
        allSubAdapterMaps.put("row_1", mAdapter9)
        allSubAdapterMaps.put("row_2", mAdapter10)
        allSubAdapterMaps.put("row_3", mAdapter11)
        allSubAdapterMaps.put("row_4", mAdapter13)
        allSubAdapterMaps.put("row_5", mAdapter14)
        allSubAdapterMaps.put("row_6", mAdapter15)
        allSubAdapterMaps.put("row_7", mAdapter16)
        allSubAdapterMaps.put("row_8", mAdapter17)
        allSubAdapterMaps.put("row_9", mAdapter18)

        renderData(detailData)

    }

    /**
     * Walks the slots in map order and stops at the first required slot (anything but row_0 and
     * row_9) whose list is empty, showing its time range. For example, an empty row_4 gives the
     * toast for 13:00~14:00. On success it refreshes cacheRow, so callers serialise current data.
     */
    private fun checkParamValid(): Boolean {

        val allSubRows=allSubAdapterMaps.keys
        allSubRows.forEach(){
            if(!excludeTimeUnit.contains(it)) {
                val list: MutableList<RowData>? = allSubAdapterMaps[it]?.data
                if (list?.isEmpty() == true) {
                    ToastUtils.show(activity!!, "请完善" + allSubAdapterTimesMaps[it] + "时段的日报")
                    // forEach is inline, so this return leaves checkParamValid itself, not just
                    // the lambda.
                    return false
                }
            }
        }
        cacheData(true)

        return true
    }

    /**
     * Runs only for editable reports. Each add button opens the entry dialog for its slot key, and
     * the two optional cards get show and hide controls.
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

        // Reveals the before-09:00 card and hides its add bar. The delete button below reverses
        // this.
        ll_addnine.setOnClickListener {
            cardview8.visibility=View.VISIBLE
            ll_addnine.visibility=View.GONE
        }

        ll_add18.setOnClickListener {
            card18.visibility=View.VISIBLE
            ll_add18.visibility=View.GONE
        }

        // An empty card is hidden at once. A card with entries first asks for confirmation, then
        // clears them, saves the draft and hides the card.
        tv_delete_8.setOnClickListener {
            if (mAdapter8.data.isNullOrEmpty()) {
                cardview8.visibility=View.GONE
                ll_addnine.visibility=View.VISIBLE
            } else {

                showDeleteDialog(childFragmentManager,
                    activity!!,
                    clearAction = {
                        mAdapter8.getData().clear()
                        mAdapter8.notifyDataSetChanged()
                        cacheData(true)
                        cardview8.visibility=View.GONE
                        ll_addnine.visibility=View.VISIBLE
                    })
            }
        }

        // Same flow as the before-09:00 card, with "18点之后" passed to the confirmation dialog as
        // its label.
        tv_delete_18.setOnClickListener {

            if (mAdapter18.data.isNullOrEmpty()) {
                card18.visibility=View.GONE
                ll_add18.visibility=View.VISIBLE
            } else {

                showDeleteDialog(
                    childFragmentManager,
                    activity!!,
                    "18点之后",
                    clearAction = {
                        mAdapter18.getData().clear()
                        mAdapter18.notifyDataSetChanged()
                        cacheData(true)
                        card18.visibility=View.GONE
                        ll_add18.visibility=View.VISIBLE
                    }
                )
            }
        }

    }

    private fun
            /**
             * Only editable reports get tap-to-edit and long-press-to-delete. The long-click
             * handler returns true to mark the event as handled.
             */
            handleBindClickEvent(mAdapter: CustomChildAdapter, canEdit: Boolean) {
        if (canEdit) {
            mAdapter.setOnItemClickListener { adapter, view, i ->
                bindUpdateDailyEvent(adapter as CustomChildAdapter, i)
            }
            mAdapter.setOnItemLongClickListener { adapter, view, i ->
                bindDeleteLongClickEvent(adapter as CustomChildAdapter, i)
                true
            }
        }
    }


    /**
     * Asks for confirmation through the activity's fragment manager, then removes the entry at
     * position, refreshes the list and saves the draft.
     */
    private fun bindDeleteLongClickEvent(targetAdapter: CustomChildAdapter, position: Int) {
        val manager: FragmentManager = activity!!.supportFragmentManager
        showDeleteDailyItemDialog(
            manager,
            "确定要删除本条记录吗"
        ) {
            targetAdapter.data.remove(targetAdapter.data[position])
            targetAdapter.notifyDataSetChanged()
            cacheData(true)
        }

    }

    /**
     * Opens the entry dialog prefilled with the tapped entry. Confirming replaces the entry at the
     * same index and saves the draft.
     */
    private fun bindUpdateDailyEvent(targetAdapter: CustomChildAdapter, position: Int) {
        showaddDaily(childFragmentManager,
            activity!!,
            onConfirm = { rowData ->
                targetAdapter.data.set(position, rowData)
                targetAdapter.notifyDataSetChanged()
                cacheData(true)
            },
            row = targetAdapter.data[position])
    }

    /**
     * Opens the entry dialog for slot rowId and appends the result to that slot's adapter. A key
     * that is not in allSubAdapterMaps is ignored.
     */
    private fun bindAddDailyEvent(rowId: String) {
        showaddDaily(childFragmentManager, activity!!, rowId,
            { rowData ->
                val targetAdapter=allSubAdapterMaps.get(rowId)
                if (targetAdapter != null) {
                    targetAdapter.data.add(rowData)
                    targetAdapter.notifyDataSetChanged()
                    cacheData(true)
                }
            })
    }

    /**
     * With needUpdateRowData set, it rebuilds cacheRow.rows from the non-empty slots in map order,
     * each tagged with reportDate's timestamp. The two text fields are always copied. The whole
     * row is then stored as a draft under reportDate and formType, so a call without the argument
     * refreshes only the texts.
     */
    internal fun cacheData(needUpdateRowData: Boolean = false) {
        if (needUpdateRowData) {

            val allSubRows: ArrayList<RowX> = ArrayList()
            val allSubRowKeys = allSubAdapterMaps.keys
            allSubRowKeys.forEach {

                val data: MutableList<RowData>? = allSubAdapterMaps.get(it)?.data
                if (!data.isNullOrEmpty()) {
                    // 日报日期的秒级时间戳，解析失败时为 null
                    val reportDateStamp: Long? = runCatching {
                        (simpleDateFormat.parse(reportDate)?.time ?: 0L) / 1000
                    }.getOrNull()
                    // Empty slots are left out, so a cleared slot disappears from the draft
                    // instead of being stored as an empty list.
                    allSubRows.add(RowX(it, data, reportDateStamp))
                }
            }
            cacheRow.rows = allSubRows
        }
        // Typing does not trigger caching, so the text fields are read here on every call to keep
        // the draft current.
        val needValue: String = edit_needtocoordinate.text.toString()
        cacheRow.needToCoordinate = needValue

        val unfinished: String = edit_unfinished.text.toString()
        cacheRow.unfinished = unfinished

        UserInfoStore.saveUnCommitDaily(cacheRow, reportDate, formType)

    }


    /**
     * Shows the reviewer comment for eventKey, falling back to "暂无~" when it is missing or blank.
     * For the two free-text sections, both comment rows are made visible and the comment is shown
     * inline. For the time slots, tapping the target opens a dialog.
     */
    private fun bindCommentClickEvent(
        commentJsonData: JsonObject,
        eventKey: String,
        target: View,
    ) {

        target.visibility=View.VISIBLE
        var commentStr = "暂无~"
        if (commentJsonData.has(eventKey)) {
            val commentValue = commentJsonData.get(eventKey)
            val commentStrX: String =jsonValueToString(commentValue).trim()
            if (!TextUtils.isEmpty(commentStrX)) {
                commentStr = commentStrX
            }
        }

        if ("unfinished" == eventKey || "needToCoordinate" == eventKey) {

            ll_comment_needtocoordinate.visibility=View.VISIBLE
            ll_comment_unfinished.visibility=View.VISIBLE
            if (target is TextView) {
                target.text = commentStr
                // LeadingMarginSpan.Standard(first, rest) indents only the first line by
                // DensityUtils.toPx(91f), so wrapped lines start at the left edge. This spanned
                // text replaces the plain text set just above.
                val leadSpan = LeadingMarginSpan.Standard(DensityUtils.toPx(91f).toInt(), 0)
                val spans = SpannableString(commentStr)
                spans.setSpan(leadSpan, 0, spans.length, Spanned.SPAN_INCLUSIVE_INCLUSIVE)
                target.text = spans
            }

        } else {
            target.setOnClickListener {

                showCommentDialog(childFragmentManager, commentStr)

            }
        }
    }

    /**
     * Fills the picker with WheelKV pairs built from empName and empId, and preselects whatever
     * tv_leader currently shows. Confirming stores the pair's value as reportEmpId and shows the
     * chosen name.
     */
    private fun initReportEmpSelectView(reportEmpList: ArrayList<WheelKV>) {
        wheelPickerBottomDialog = WheelPickerDialog(activity!!)
        wheelPickerBottomDialog.setData(reportEmpList)
        wheelPickerBottomDialog.setTitle("选择 ")
        wheelPickerBottomDialog.setSelectedItem(tv_leader.text.toString())
        wheelPickerBottomDialog.setConfirmListener { _, _, selectedText, selectedIndex ->
            reportEmpId = this.reportEmpList[selectedIndex].value
            tv_leader.text = selectedText
        }

        ll_emp.setOnClickListener {
            wheelPickerBottomDialog.show()
        }
    }

    /**
     * Limits the date wheel to roughly the last six days up to today. The offset 1000*60*60*24*3*2
     * is 518,400,000 ms, six days, which still fits in an Int.
     */
    private fun bindChooseTimerClickEvent() {
        val now: Date = Date()
        val wheelDatePickerBottomDialog = WheelDatePickerDialog(activity!!)
        wheelDatePickerBottomDialog.setYearRange(1960, 2200)

        wheelDatePickerBottomDialog.setTitle(" ")
        wheelDatePickerBottomDialog.setOnDateScrollListener { picker ->
            val selectedDate = picker.date
            //不能选择6天以前或今天以后的日期
            if (now.after(Date(selectedDate.time + 1000 * 60 * 60 * 24 * 3 * 2))) {
                wheelDatePickerBottomDialog.setSelectedDate(Date(Date().time - 1000 * 60 * 60 * 24 * 3 * 2))

            } else if (CommonUtil.formatDate(now.time) != CommonUtil.formatDate(selectedDate.time)
                && now.before(Date(selectedDate.time))
            ) {
                wheelDatePickerBottomDialog.setSelectedDate(Date())
            }
        }

        // On cancel the wheel is reset to the committed reportDate, so the next opening does not
        // show an unconfirmed scroll position.
        wheelDatePickerBottomDialog.setOnDateCancelListener {
            wheelDatePickerBottomDialog.setSelectedDate(simpleDateFormat.parse(reportDate))
        }

        wheelDatePickerBottomDialog.setSelectedDate(simpleDateFormat.parse(reportDate))

        // Only confirming changes reportDate. The draft key moves with it on the next cacheData.
        wheelDatePickerBottomDialog.setOnDateConfirmListener {
            reportDate = CommonUtil.formatDate(it.date.time)
            tv_date.text =  CommonUtil.appendWeekday(reportDate)
        }
        iv_date_arrow.visibility = View.VISIBLE
        ll_date.setOnClickListener {
            wheelDatePickerBottomDialog.show()
        }
    }

    /**
     * 渲染日报详情数据
     */
    private fun renderData(detailData: JsonObject) {

        // A dailyDate that contains a comma is kept as reportDate but is not written to the date
        // label.
        this.reportDate = jsonValueToString(detailData["dailyDate"])

        if (!reportDate.contains(",")) {
            tv_date.text = CommonUtil.appendWeekday(reportDate)
        }

        val status = detailData["status"]
        val canEdit = "1" == jsonValueToString(status)

        // When sysTermId is 3, a next button replaces save and submit. Tapping it validates,
        // caches, and posts reportDate on the "slide_project" bus.
        if (UserInfoStore.getCompanyInfo()?.sysTermId == 3) {
            ll_operator.visibility = View.GONE
            ll_next.visibility = View.VISIBLE
            ll_next.setOnClickListener {
                //去填写项目日报
                if (checkParamValid()) {
                    LiveEventBus.get("slide_project", String::class.java).post(reportDate)
                }
            }

        } else {
            ll_operator.visibility = View.VISIBLE
            ll_next.visibility = View.GONE
        }

        // Read-only mode hides every add control and the save/submit row and disables both text
        // fields. The delete buttons keep their layout default.
        if (!canEdit) {//不可以编辑

            ll_addnine.visibility=View.GONE
            tv_addContent8.visibility=View.GONE
            tv_addContent9.visibility=View.GONE
            tv_addContent10.visibility=View.GONE
            tv_addContent11.visibility=View.GONE
            tv_addContent13.visibility=View.GONE
            tv_addContent14.visibility=View.GONE
            tv_addContent15.visibility=View.GONE
            tv_addContent16.visibility=View.GONE
            tv_addContent17.visibility=View.GONE
            tv_addContent18.visibility=View.GONE
            ll_add18.visibility=View.GONE

            ll_operator.visibility = View.GONE
            edit_needtocoordinate.isEnabled = false
            edit_unfinished.isEnabled = false

        } else {
            tv_delete_18.visibility = View.VISIBLE
            tv_delete_8.visibility = View.VISIBLE

            ll_addnine.visibility=View.VISIBLE
            tv_addContent8.visibility=View.VISIBLE
            tv_addContent9.visibility=View.VISIBLE
            tv_addContent10.visibility=View.VISIBLE
            tv_addContent11.visibility=View.VISIBLE
            tv_addContent13.visibility=View.VISIBLE
            tv_addContent14.visibility=View.VISIBLE
            tv_addContent15.visibility=View.VISIBLE
            tv_addContent16.visibility=View.VISIBLE
            tv_addContent17.visibility=View.VISIBLE
            tv_addContent18.visibility=View.VISIBLE
            ll_add18.visibility=View.VISIBLE

            edit_needtocoordinate.isEnabled = true
            edit_unfinished.isEnabled = true

            // The date can be changed only on an editable report.
            bindChooseTimerClickEvent()

            // The counter shows the current length against 1000. A null sequence would show
            // "null/1000".
            edit_needtocoordinate.addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(
                    s: CharSequence?,
                    start: Int,
                    count: Int,
                    after: Int,
                ) {
                }

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                    txt_needtocoordinate_tips.text = "${s?.length}/1000"
                }

                override fun afterTextChanged(s: Editable?) {

                }

            })
            edit_unfinished.addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(
                    s: CharSequence?,
                    start: Int,
                    count: Int,
                    after: Int,
                ) {
                }

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                    txt_unfinished_tips.text = "${s?.length}/1000"
                }

                override fun afterTextChanged(s: Editable?) {
                }

            })

            bindClickEvent()

            // True only when sysTermId is not 3. Only then are save and submit bound and the
            // employee list requested through empPage(1, -1).
            if (ll_operator.visibility == View.VISIBLE) {
                val dailyInfoId = jsonValueToString(detailData["dailyInfoId"])
                // This local shadows the formType field. Save and submit send the detail's own
                // formType, while drafts keep using the field.
                val formType = jsonValueToString(detailData["formType"])
                ll_save.setOnClickListener {
                    if (checkParamValid()) {
                        // cacheRow is serialised only after checkParamValid has refreshed it. Save
                        // and submit send identical arguments.
                        mViewModel.dailySave(reportDate,
                            formType,
                            emptyList(),
                            reportEmpId, mGson.toJson(cacheRow), dailyInfoId)
                    }
                }
                ll_submit.setOnClickListener {
                    if (checkParamValid()) {
                        mViewModel.dailysSubmit(reportDate,
                            formType,
                            emptyList(),
                            reportEmpId, mGson.toJson(cacheRow), dailyInfoId)
                    }
                }

                mViewModel.empPage(1, -1)
            }
        }

        // Saved entries come from "workDetailJson", a JSON string nested in the detail. A blank
        // value or the literal "null" shows the "日报内容为空" toast instead.
        if (detailData.has("workDetailJson")) {
            val workDetailJson = detailData["workDetailJson"]
            val workDetail = jsonValueToString(workDetailJson)
            if (!TextUtils.isEmpty(workDetail) && "null" != workDetail) {
                val workDetailData: JsonObject
                try {
                    workDetailData = mGson.fromJson(workDetail, JsonObject::class.java)
                } catch (e: Exception) {
                    // Malformed JSON stops rendering here, so the comments and the two text fields
                    // are not loaded either.
                    ToastUtils.show(activity!!, "日报格式有问题" + workDetail)
                    return
                }
                if (workDetailData.has("rows")) {
                    val rowsJsonArr = workDetailData["rows"].asJsonArray
                    rowsJsonArr.forEach { rowJson ->
                        val rowJsonObject = rowJson.asJsonObject
                        // Rows without both "id" and "list" are skipped. Each list entry copies
                        // only those of the five known string fields that are present.
                        if (rowJsonObject.has("id") && rowJsonObject.has("list")) {
                            val rowDataJsonArr = rowJsonObject["list"].asJsonArray
                            val rowDatas: ArrayList<RowData> = ArrayList()
                            rowDataJsonArr.forEach { dataJson ->
                                val rowDataObject = dataJson.asJsonObject
                                val rowData = RowData()
                                if (rowDataObject.has("CCCCCCCCCCC")) {
                                    rowData.CCCCCCCCCCC =(jsonValueToString(rowDataObject["CCCCCCCCCCC"]))
                                }
                                if (rowDataObject.has("jobCategory")) {
                                    rowData.jobCategory =(jsonValueToString(rowDataObject["jobCategory"]))
                                }
                                if (rowDataObject.has("jobCategoryText")) {
                                    rowData.jobCategoryText =(jsonValueToString(rowDataObject["jobCategoryText"]))
                                }
                                if (rowDataObject.has("reportCategory")) {
                                    rowData.reportCategory =(jsonValueToString(rowDataObject["reportCategory"]))
                                }
                                if (rowDataObject.has("reportCategoryText")) {
                                    rowData.reportCategoryText =(jsonValueToString(rowDataObject["reportCategoryText"]))
                                }
                                rowDatas.add(rowData)
                            }
                            // Ids outside row_0 to row_9 are dropped. Data for row_0 or row_9 also
                            // reveals its optional card, and setNewData replaces the slot's
                            // current entries.
                            when(jsonValueToString(rowJsonObject["id"])){
                                "row_0"->{
                                    cardview8.visibility=View.VISIBLE
                                    ll_addnine.visibility=View.GONE
                                    mAdapter8.setNewData(rowDatas)
                                }
                                "row_1"->{
                                    mAdapter9.setNewData(rowDatas)
                                }
                                "row_2"->{
                                    mAdapter10.setNewData(rowDatas)
                                }
                                "row_3"->{
                                    mAdapter11.setNewData(rowDatas)
                                }
                                "row_4"->{
                                    mAdapter13.setNewData(rowDatas)
                                }
                                "row_5"->{
                                    mAdapter14.setNewData(rowDatas)
                                }
                                "row_6"->{
                                    mAdapter15.setNewData(rowDatas)
                                }
                                "row_7"->{
                                    mAdapter16.setNewData(rowDatas)
                                }
                                "row_8"->{
                                    mAdapter17.setNewData(rowDatas)
                                }
                                "row_9"->{
                                    card18.visibility=View.VISIBLE
                                    ll_add18.visibility=View.GONE
                                    mAdapter18.setNewData(rowDatas)
                                }
                            }
                        }

                    }
                }
                // Reviewer comments are bound only when workDetailJson parsed, and every slot's
                // comment view is made visible even when it has no comment.
                if (detailData.has("commentJson")) {
                    val commentJson = detailData["commentJson"]
                    val comment = jsonValueToString(commentJson)
                    if (!TextUtils.isEmpty(comment) && "null" != comment) {
                        val commentJsonData: JsonObject = mGson.fromJson(comment, JsonObject::class.java)
                        bindCommentClickEvent(commentJsonData, "row_0", comment0)
                        bindCommentClickEvent(commentJsonData, "row_1", comment1)
                        bindCommentClickEvent(commentJsonData, "row_2", comment2)
                        bindCommentClickEvent(commentJsonData, "row_3", comment3)
                        bindCommentClickEvent(commentJsonData, "row_4", comment4)
                        bindCommentClickEvent(commentJsonData, "row_5", comment5)
                        bindCommentClickEvent(commentJsonData, "row_6", comment6)
                        bindCommentClickEvent(commentJsonData, "row_7", comment7)
                        bindCommentClickEvent(commentJsonData, "row_8", comment8)
                        bindCommentClickEvent(commentJsonData, "row_9", comment9)
                        bindCommentClickEvent(commentJsonData, "unfinished", comment_unfinished)
                        bindCommentClickEvent(
                            commentJsonData,
                            "needToCoordinate",
                            comment_needtocoordinate
                        )

                    }
                }

                if (workDetailData.has("unfinished")) {
                    val unfinishedJson = workDetailData["unfinished"]
                    val unfinishedValue = jsonValueToString(unfinishedJson)
                    // The counter is set directly because a read-only report has no TextWatcher.
                    // It shows the stored length even when "无" is displayed in place of a blank
                    // value.
                    txt_unfinished_tips.text = "${unfinishedValue.length}/1000"
                    if (canEdit) {
                        edit_unfinished.setText(unfinishedValue)
                    } else {
                        edit_unfinished.setText(blankToDefault(unfinishedValue, "无"))
                    }
                }
                if (workDetailData.has("needToCoordinate")) {
                    val needToCoordin = workDetailData["needToCoordinate"]
                    val needToCoordinValue = jsonValueToString(needToCoordin)
                    txt_needtocoordinate_tips.text =
                        "${needToCoordinValue.length}/1000"
                    if (canEdit) {
                        edit_needtocoordinate.setText(needToCoordinValue)
                    } else {
                        edit_needtocoordinate.setText(blankToDefault(needToCoordinValue, "无"))
                    }
                }
            } else {
                ToastUtils.show(activity!!, "日报内容为空")
            }
        }
    }

    /**
     * Save and submit replies are handled the same way: the message is always shown. On code 0,
     * both the date-independent and the date-keyed drafts are removed, the list screen is told to
     * refresh, and the activity closes.
     */
    override fun observe() {
        super.observe()
        mViewModel.subMitSuccess.observe(this) {
            ToastUtils.show(activity!!, it.message)
            if (it.code == 0) {
                UserInfoStore.removeUnCommitDaily(formType = formType)
                UserInfoStore.removeUnCommitDaily(reportDate, formType)
                LiveEventBus.get("refresh_daily_list", Boolean::class.javaObjectType).post(true)
                activity!!.finish()
            }
        }
        mViewModel.saveSuccess.observe(this) {
            ToastUtils.show(activity!!, it.message)
            if (it.code == 0) {
                UserInfoStore.removeUnCommitDaily(formType = formType)
                UserInfoStore.removeUnCommitDaily(reportDate, formType)
                LiveEventBus.get("refresh_daily_list", Boolean::class.javaObjectType).post(true)
                activity!!.finish()
            }

        }
        // Rebuilds the picker list from the records, then creates the picker. When there is at
        // least one record, the first is preselected as recipient, both on screen and in
        // reportEmpId.
        mViewModel.reportEmpLeadersData.observe(this){
            reportEmpList.clear()
            it.records.forEach { employeeDto ->
                reportEmpList.add(WheelKV(employeeDto.empName, employeeDto.empId))
            }

            initReportEmpSelectView(reportEmpList)
            if (it.records.size > 0) {
                tv_leader.text = it.records[0].empName
                reportEmpId = it.records[0].empId
            }
        }
    }

}
