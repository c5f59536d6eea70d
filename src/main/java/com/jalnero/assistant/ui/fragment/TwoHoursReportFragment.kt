/*
 * Shows and edits a daily report split into four fixed time slots, each backed by a
 * CustomChildAdapter list of RowData, plus two free-text fields for "unfinished" and
 * "needToCoordinate". initView parses the "detail" JSON argument and builds the four adapters. It
 * registers them under the keys row_1 to row_4 with their time labels, and only then calls
 * renderData, which fills the slots, text fields, comments and buttons from that JSON. Each add,
 * edit or delete goes through a dialog whose callback changes adapter data and calls cacheData,
 * which rebuilds cacheRow and saves it as a local draft through UserInfoStore. Save, submit and
 * next all run checkParamValid first. Save and submit then hand the Gson form of cacheRow to
 * PaperModel, and observe clears the drafts and finishes the activity when the server answers with
 * code 0.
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
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.google.gson.Gson
import com.google.gson.JsonObject
import com.jalnero.assistant.R
import com.jalnero.assistant.adapter.CustomChildAdapter
import com.jalnero.assistant.base.BaseVmFragment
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
import com.jalnero.assistant.util.showCommentDialog
import com.jalnero.assistant.util.showDeleteDailyItemDialog
import com.jalnero.assistant.util.showaddDaily
import com.jalnero.assistant.ext.ToastUtils

import com.jeremyliao.liveeventbus.LiveEventBus

import java.text.SimpleDateFormat
import java.util.Date

/**
 * Fragment for the two-hour report form; PaperModel is created by BaseVmFragment from
 * viewModelClass and reached through mViewModel.
 */
class TwoHoursReportFragment : BaseVmFragment<PaperModel>() {
    /**
     * Id of the chosen report recipient, sent with save and submit. It stays empty until the
     * employee list arrives or the picker confirms a choice.
     */
    var reportEmpId: String = ""
    /**
     * Rebuilt from scratch on every employee-list delivery; picker confirm positions index into
     * this list.
     */
    var reportEmpList: ArrayList<WheelKV> = arrayListOf()
    /**
     * Date of the report, taken from "dailyDate" in renderData and changed by the date picker. It
     * must parse with simpleDateFormat, and it keys the local draft and goes into save and submit.
     */
    private var reportDate: String = ""
    /**
     * Adapter for slot row_1. This and the next three are lateinit and must be built in initView
     * before renderData calls setNewData on them.
     */
    private lateinit var mAdapter9: CustomChildAdapter
    private lateinit var mAdapter10: CustomChildAdapter
    private lateinit var mAdapter11: CustomChildAdapter
    private lateinit var mAdapter12: CustomChildAdapter

    /**
     * Recreated each time the employee list arrives, so it always holds the latest list.
     */
    private lateinit var wheelPickerBottomDialog: WheelPickerDialog
    /**
     * Slot key to adapter. LinkedHashMap keeps the order row_1 to row_4, which sets the order of
     * rows in cacheData and decides which empty slot checkParamValid reports first.
     */
    var allSubAdapterMaps: LinkedHashMap<String, CustomChildAdapter> = LinkedHashMap()
    /**
     * Slot key to the time range shown in the validation toast.
     */
    var allSubAdapterTimesMaps: HashMap<String, String> = HashMap()
    /**
     * Key used only for the local draft store; the form type sent to the server is read from the
     * detail JSON instead.
     */
    private var formType = "twoHours"
    private val mGson by lazy {
        Gson()
    }
    /**
     * Parses and formats "yyyy-MM-dd" strings without an explicit locale; used for reportDate
     * conversions.
     */
    val simpleDateFormat = SimpleDateFormat("yyyy-MM-dd")
    /**
     * Draft state sent to the server. rows is refreshed only by cacheData(true), while the two
     * text fields are re-read on every cacheData call.
     */
    var cacheRow = Row()
   /**
    * Opens the add dialog for one slot. The callback appends the new item to that slot's adapter
    * and saves the draft; a key missing from allSubAdapterMaps makes the callback do nothing.
    */
   private fun bindAddDailyEvent(currTimes:String){
       showaddDaily(childFragmentManager, requireActivity(), currTimes, { rowData ->
           var adapterStr = allSubAdapterMaps[currTimes]
           if (adapterStr != null) {
               adapterStr.data.add(rowData)
               adapterStr.notifyDataSetChanged()
               cacheData(true)
           }
       })
   }
   /**
    * Binds the date row to a wheel date picker. currDate is captured once, when the picker is
    * bound, not when it is shown. The scroll clamp works in milliseconds with 86400000 per day. If
    * today at 10:00 is day D and the wheel lands on D-8 at 10:00, then D-8 plus 6 days is D-2,
    * which is before now, so the selection snaps to now minus 6 days (D-6).
    */
   private fun bindChooseTimerPickerClickEvent(){
        var currDate = Date()
        val wheelDatePickerBottomDialog = WheelDatePickerDialog(requireActivity())
        wheelDatePickerBottomDialog.setYearRange(1960, 2200)
        wheelDatePickerBottomDialog.setTitle(" ")
        // 只能选择最近 7 天内且不晚于今天的日期
        wheelDatePickerBottomDialog.setOnDateScrollListener { picker ->
            if (currDate.after(Date(picker.date.time + (86400000 * 6)))) {
                // Snaps back to the earliest allowed day.
                wheelDatePickerBottomDialog.setSelectedDate(Date(Date().time - (86400000 * 6)))
            } else if (CommonUtil.getFormatTime(currDate.time) != CommonUtil.getFormatTime(picker.date.time) && currDate.before(
                    Date(picker.date.time)
                )
            ) {
                // A different calendar day that lies after now is a future date, so the selection
                // snaps to today.
                wheelDatePickerBottomDialog.setSelectedDate(Date())
            }
        }
        // Cancelling restores the wheel to the date currently in effect.
        wheelDatePickerBottomDialog.setOnDateCancelListener {
            wheelDatePickerBottomDialog.setSelectedDate(simpleDateFormat.parse(reportDate))
        }
        // Opens the wheel on the current report date instead of today.
        wheelDatePickerBottomDialog.setSelectedDate(simpleDateFormat.parse(reportDate))
        // Confirm changes reportDate and the label only; the draft is stored under the new date at
        // the next cacheData call.
        wheelDatePickerBottomDialog.setOnDateConfirmListener { picker ->
            reportDate = CommonUtil.getFormatTime(picker.date.time)
            requireView().findViewById<TextView>(R.id.tv_date).text = CommonUtil.appendWeekday(reportDate)
        }
        // The arrow shows that the date can be changed; this method runs only for editable
        // reports.
        requireView().findViewById<ImageView>(R.id.iv_date_arrow).visibility = View.VISIBLE
        // The listener is attached to the whole date row, so a tap anywhere on it opens the
        // picker.
        requireView().findViewById<LinearLayout>(R.id.ll_date).setOnClickListener {
          wheelDatePickerBottomDialog.show()
        }
    }
    /**
     * Maps each add button to its slot: tv_addContent9 to row_1, 10 to row_2, 11 to row_3 and 12
     * to row_4. These keys must match those registered in initView.
     */
    private fun bindClickEvent(){
        requireView().findViewById<TextView>(R.id.tv_addContent9).setOnClickListener {
            bindAddDailyEvent(
                "row_1"
            )
        }
        requireView().findViewById<TextView>(R.id.tv_addContent10).setOnClickListener {
            bindAddDailyEvent(
                "row_2"
            )
        }
        requireView().findViewById<TextView>(R.id.tv_addContent11).setOnClickListener {
            bindAddDailyEvent(
                "row_3"
            )
        }
        requireView().findViewById<TextView>(R.id.tv_addContent12).setOnClickListener {
            bindAddDailyEvent(
                "row_4"
            )
        }
    }

    /**
     * Renders the reviewer comment for one key. The value is trimmed, and the placeholder "暂无~" is
     * used when the key is missing or the text is blank. The two text-field keys get their comment
     * written inline, while the slot keys get a click that opens the comment dialog.
     */
    private fun bindCommentClickEvent(commentJsonData: JsonObject,
                                      rowNo: String,
                                      view: View){
        view.visibility = View.VISIBLE
        var currCommentVal = "暂无~"
        // A key missing from commentJson keeps the placeholder.
        if (commentJsonData.has(rowNo)){
            val valObj = commentJsonData.get(rowNo)
            val content = jsonValueToString(valObj).trim()
            if (!TextUtils.isEmpty(content)){
                currCommentVal = content
            }
        }
        // For either text-field key, both comment containers are made visible, so showing one also
        // shows the other.
        if ((rowNo == "unfinished" || rowNo == "needToCoordinate")){
            requireView().findViewById<LinearLayout>(R.id.ll_comment_needtocoordinate).visibility = View.VISIBLE
            requireView().findViewById<LinearLayout>(R.id.ll_comment_unfinished).visibility = View.VISIBLE
            if (view is TextView){
                view.setText(currCommentVal)
                // The first line is indented by 91dp and later lines have no indent; setText at
                // 146 replaces the plain text set at 142 with this spanned version.
                val leadingMarginSpan2 = LeadingMarginSpan.Standard(DensityUtils.dp2px(91f).toInt(), 0)
                val ss = SpannableString(currCommentVal)
                ss.setSpan(leadingMarginSpan2, 0, ss.length, Spanned.SPAN_INCLUSIVE_INCLUSIVE)
                view.setText(ss)
            }
        }else{
            view.setOnClickListener {
                showCommentDialog(childFragmentManager, currCommentVal)
            }
        }
    }
    /**
     * Asks for confirmation through the activity's fragment manager. On confirm, the item at the
     * pressed position is removed, the list is redrawn and the draft is saved.
     */
    private fun bindDeleteLongClickEvent(adapterX:CustomChildAdapter,
                                         position:Int){
        showDeleteDailyItemDialog(requireActivity().supportFragmentManager,"确定要删除本条记录吗"){
            adapterX.data.remove(adapterX.data[position])
            adapterX.notifyDataSetChanged()
            cacheData(true)
        }
    }

    /**
     * Opens the same dialog used for adding, with no slot key and the existing item passed in. The
     * result replaces the item at the same position, and the draft is then saved.
     */
    private fun bindUpdateDailyEvent(adapterX:CustomChildAdapter,
                                     position:Int){
        showaddDaily(childFragmentManager, requireActivity(), null,{ rowData ->
            adapterX.data.set(position, rowData)
            adapterX.notifyDataSetChanged()
            cacheData(true)
        },adapterX.data[position])
    }

    /**
     * Snapshots the form into cacheRow and stores it locally under reportDate and formType. With
     * isList true, rows is rebuilt from every non-empty slot in map order, so a slot with no items
     * is left out. With the default false, only the two text fields are refreshed.
     */
    internal fun cacheData(isList:Boolean = false){
          if (isList){
              var rows = mutableListOf<RowX>()
              for (str in allSubAdapterMaps.keys){
                  var adapterStr = allSubAdapterMaps[str]
                  if (adapterStr != null && adapterStr.data.isNotEmpty()){
                      // reportDate is turned into epoch seconds by integer division of
                      // milliseconds by 1000. A null parse result gives 0, and a thrown parse
                      // error gives null through runCatching.
                      var timeInt = runCatching {
                          val d = simpleDateFormat.parse(reportDate)?.time
                          (d?: 0L) / 1000
                      }.getOrNull()
                      rows.add(RowX(str,adapterStr.data,timeInt))
                  }
              }
              cacheRow.rows = rows
          }
          // The text fields are read every time, so a cache call from a list change also keeps the
          // typed text.
          cacheRow.needToCoordinate = requireView().findViewById<EditText>(R.id.edit_needtocoordinate).text.toString()
          cacheRow.unfinished = requireView().findViewById<EditText>(R.id.edit_unfinished).text.toString()
        // Saved under the current reportDate, so the key moves with the chosen date.
        UserInfoStore.saveUnCommitDaily(cacheRow,reportDate,formType)
      }

    /**
     * Only editable reports get tap-to-edit and long-press-delete; read-only reports get no item
     * listeners at all.
     */
    private fun handleBindClickEvent(adapter:CustomChildAdapter, isEditData:Boolean){
        if (isEditData){
            adapter.setOnItemClickListener { adapter, view, position ->
                bindUpdateDailyEvent(adapter as CustomChildAdapter, position)
            }
            adapter.setOnItemLongClickListener { adapter, view, position ->
                bindDeleteLongClickEvent(adapter as CustomChildAdapter, position)
                // Returning true consumes the long press, so no item click follows it.
                true
            }
        }
    }

    /**
     * Builds the recipient picker and preselects the item that matches the name currently shown.
     * On confirm, the id at the chosen position is read from reportEmpList, which is the same list
     * passed in by observe.
     */
    private fun initReportEmpSelectView(list:ArrayList<WheelKV>){
        wheelPickerBottomDialog = WheelPickerDialog(requireActivity())
        wheelPickerBottomDialog.setData(list)
        wheelPickerBottomDialog.setTitle("选择 ")
        wheelPickerBottomDialog.setSelectedItem(requireView().findViewById<TextView>(R.id.tv_leader).text.toString())
        wheelPickerBottomDialog.setConfirmListener { item1, item2, item3, position ->
            reportEmpId = reportEmpList[position].value
            requireView().findViewById<TextView>(R.id.tv_leader).text = item3
        }
        requireView().findViewById<LinearLayout>(R.id.ll_emp).setOnClickListener {
          wheelPickerBottomDialog.show()
        }
    }

     /**
      * Fills the form from the detail JSON. It sets the date, picks the button layout, and
      * switches editable or read-only mode. It then loads the slot items and comments and finally
      * the two text fields.
      */
     private fun renderData(detailData:JsonObject){
         // 日报时间渲染
         val reportDateObj = detailData.get("dailyDate")
         val reportDateStr = jsonValueToString(reportDateObj)
         reportDate = reportDateStr
         // A dailyDate value containing a comma is stored in reportDate but leaves the date label
         // unchanged.
         if (!reportDate.contains(",")){
             val reportDay = CommonUtil.appendWeekday(reportDate)
             requireView().findViewById<TextView>(R.id.tv_date).text = reportDay
         }
         val status = detailData.get("status")
         val statusStr = jsonValueToString(status)
         // The report is editable only when status reads exactly "1"; any other value, including a
         // missing one, means read-only.
         val editData = "1" == statusStr
         // sysTermId 为 3 时显示下一步按钮, 否则显示保存和提交按钮
         val companyInfo = UserInfoStore.getCompanyInfo()
         if (companyInfo != null &&  companyInfo.sysTermId == 3){
             requireView().findViewById<LinearLayout>(R.id.ll_operator).visibility = View.GONE
             requireView().findViewById<LinearLayout>(R.id.ll_next).visibility = View.VISIBLE
             requireView().findViewById<LinearLayout>(R.id.ll_next).setOnClickListener {
                 // Validation also refreshes the draft before the date is posted on
                 // "slide_project".
                 if (checkParamValid()){
                     LiveEventBus.get("slide_project", String::class.java).post(reportDate)
                 }
             }
         }else{
             requireView().findViewById<LinearLayout>(R.id.ll_operator).visibility = View.VISIBLE
             requireView().findViewById<LinearLayout>(R.id.ll_next).visibility = View.GONE
         }
         // Read-only mode hides the add buttons and the save or submit bar and disables both text
         // fields. It also never binds the date picker.
         if (!editData) {
             requireView().findViewById<TextView>(R.id.tv_addContent9).visibility = View.GONE
             requireView().findViewById<TextView>(R.id.tv_addContent10).visibility = View.GONE
             requireView().findViewById<TextView>(R.id.tv_addContent11).visibility = View.GONE
             requireView().findViewById<TextView>(R.id.tv_addContent12).visibility = View.GONE
             requireView().findViewById<LinearLayout>(R.id.ll_operator).visibility = View.GONE
             requireView().findViewById<EditText>(R.id.edit_needtocoordinate).isEnabled = false
             requireView().findViewById<EditText>(R.id.edit_unfinished).isEnabled = false
         } else {
             // Editable mode shows the add buttons and enables the text fields. It then binds the
             // date picker, the character counters and the add buttons.
             requireView().findViewById<TextView>(R.id.tv_addContent9).visibility = View.VISIBLE
             requireView().findViewById<TextView>(R.id.tv_addContent10).visibility = View.VISIBLE
             requireView().findViewById<TextView>(R.id.tv_addContent11).visibility = View.VISIBLE
             requireView().findViewById<TextView>(R.id.tv_addContent12).visibility = View.VISIBLE
             requireView().findViewById<EditText>(R.id.edit_needtocoordinate).isEnabled = true
             requireView().findViewById<EditText>(R.id.edit_unfinished).isEnabled = true
             bindChooseTimerPickerClickEvent()
             requireView().findViewById<EditText>(R.id.edit_needtocoordinate).addTextChangedListener(object : TextWatcher {
                 override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

                 }
                 override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                     // The counter shows the current length against the 1000 limit and is updated
                     // on each edit.
                     requireView().findViewById<TextView>(R.id.txt_needtocoordinate_tips).text = s?.length.toString() + "/" + 1000
                 }
                 override fun afterTextChanged(s: Editable?) {
                 }
             })
             requireView().findViewById<EditText>(R.id.edit_unfinished).addTextChangedListener(object : TextWatcher {
                 override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

                 }
                 override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                     requireView().findViewById<TextView>(R.id.txt_unfinished_tips).text = s?.length.toString() + "/" + 1000
                 }
                 override fun afterTextChanged(s: Editable?) {
                 }
             })
             bindClickEvent()

             // ll_operator is visible here only when sysTermId is not 3, as set above. So the save
             // and submit listeners and the employee request exist only in that layout.
             val view = requireView().findViewById<LinearLayout>(R.id.ll_operator)
             if (view.visibility == View.VISIBLE) {
                 val dailyInfoIdStr = jsonValueToString(detailData.get("dailyInfoId"))
                 val formTypeStr = jsonValueToString(detailData.get("formType"))
                 requireView().findViewById<LinearLayout>(R.id.ll_save).setOnClickListener {
                   if (checkParamValid()){
                       val currDailyJson = mGson.toJson(cacheRow)
                       // checkParamValid must run first because it rebuilds cacheRow.rows just
                       // before cacheRow is serialized.
                       mViewModel.dailySave(reportDate, formTypeStr, listOf(), reportEmpId, currDailyJson, dailyInfoIdStr)
                   }
                 }
                 requireView().findViewById<LinearLayout>(R.id.ll_submit).setOnClickListener {
                     if (checkParamValid()){
                         val currDailyJson = mGson.toJson(cacheRow)
                         mViewModel.dailysSubmit(reportDate, formTypeStr, listOf(), reportEmpId, currDailyJson, dailyInfoIdStr)
                     }
                 }
                 // The result comes back through reportEmpLeadersData in observe, which then
                 // builds the recipient picker.
                 mViewModel.empPage(1, -1)
             }
         }

         // workDetailJson arrives as a string holding JSON. The literal text "null" is treated
         // like an empty value.
         if (detailData.has("workDetailJson")){
             val workDetailJsonObj = detailData.get("workDetailJson")
             var workDetailJsonStr = jsonValueToString(workDetailJsonObj)
             if (!TextUtils.isEmpty(workDetailJsonStr) && "null" != workDetailJsonStr){
                 // Unparseable JSON shows a toast with the raw text and returns at once. Comments
                 // and the two text fields are then not rendered.
                 var workDetailJsonData = try {
                     mGson.fromJson(workDetailJsonStr,JsonObject::class.java)
                 }catch (ex:Exception){
                     var blankToDefault = "日报格式有问题$workDetailJsonStr"
                     ToastUtils.showToast(
                         requireActivity(), blankToDefault)
                     return
                 }
                 if (workDetailJsonData.has("rows")){
                     var rowsArr = workDetailJsonData.get("rows")
                     val rowsJsonArr = rowsArr.asJsonArray
                     for (row in rowsJsonArr){
                         val rowObj = row.asJsonObject
                         // Rows without both "id" and "list" are skipped. Each item copies only
                         // the fields present, and absent ones keep their RowData defaults.
                         if (rowObj.has("id") && rowObj.has("list")){
                             val listInfoObj = rowObj.get("list")
                             val rowsArrayList = listInfoObj.asJsonArray
                             val list = arrayListOf<RowData>()
                             for (dataObj in rowsArrayList){
                                 val asJsonObject = dataObj.asJsonObject
                                 var rowData = RowData()
                                 if (asJsonObject.has("CCCCCCCCCCC")){
                                     val cccValue = asJsonObject.get("CCCCCCCCCCC")
                                     rowData.CCCCCCCCCCC = jsonValueToString(cccValue)
                                 }
                                 if (asJsonObject.has("jobCategory")){
                                     val jobCategoryValue = asJsonObject.get("jobCategory")
                                     rowData.jobCategory = jsonValueToString(jobCategoryValue)
                                 }
                                 if (asJsonObject.has("jobCategoryText")){
                                     val jobCategoryTextValue = asJsonObject.get("jobCategoryText")
                                     rowData.jobCategoryText = jsonValueToString(jobCategoryTextValue)
                                 }
                                 if (asJsonObject.has("reportCategory")){
                                     val reportCategoryValue = asJsonObject.get("reportCategory")
                                     rowData.reportCategory = jsonValueToString(reportCategoryValue)
                                 }
                                 if (asJsonObject.has("reportCategoryText")){
                                     val reportCategoryTextVal = asJsonObject.get("reportCategoryText")
                                     rowData.reportCategoryText = jsonValueToString(reportCategoryTextVal)
                                 }
                                 list.add(rowData)
                             }
                             val rowId = rowObj.get("id")
                             val rowIdStr = jsonValueToString(rowId)
                             // Only ids row_1 to row_4 are loaded; any other id is ignored.
                             // setNewData replaces the slot's contents instead of appending to
                             // them.
                             when(rowIdStr){
                                 "row_1" -> mAdapter9.setNewData(list)
                                 "row_2" -> mAdapter10.setNewData(list)
                                 "row_3" -> mAdapter11.setNewData(list)
                                 "row_4" -> mAdapter12.setNewData(list)
                             }
                         }
                     }
                 }

                 // Comments are rendered only after workDetailJson has parsed, so a blank or
                 // broken report shows none of them.
                 if (detailData.has("commentJson")){
                     val commentJsonObj = detailData.get("commentJson")
                     var commentJsonStr = jsonValueToString(commentJsonObj)
                     if (!TextUtils.isEmpty(commentJsonStr) && "null" != commentJsonStr){
                         val commentJsonData = mGson.fromJson(commentJsonStr, JsonObject::class.java)
                         val view1 = requireView().findViewById<TextView>(R.id.comment1)
                         bindCommentClickEvent(commentJsonData,"row_1",view1)
                         val view2 = requireView().findViewById<TextView>(R.id.comment2)
                         bindCommentClickEvent(commentJsonData,"row_2",view2)
                         val view3 = requireView().findViewById<TextView>(R.id.comment3)
                         bindCommentClickEvent(commentJsonData,"row_3",view3)
                         val view4 = requireView().findViewById<TextView>(R.id.comment4)
                         bindCommentClickEvent(commentJsonData,"row_4",view4)

                         val view5 = requireView().findViewById<TextView>(R.id.comment_unfinished)
                         bindCommentClickEvent(commentJsonData,"unfinished",view5)
                         val view6 = requireView().findViewById<TextView>(R.id.comment_needtocoordinate)
                         bindCommentClickEvent(commentJsonData,"needToCoordinate",view6)

                     }
                 }

                 // The counter shows the stored length. Read-only mode shows "无" through
                 // blankToDefault when the stored text is blank.
                 if (workDetailJsonData.has("unfinished")){
                     val unfinishedObj = workDetailJsonData.get("unfinished")
                     var unfinishedVal = jsonValueToString(unfinishedObj)
                     requireView().findViewById<TextView>(R.id.txt_unfinished_tips).text = unfinishedVal.length.toString() + "/" + 1000
                     if (editData){
                         requireView().findViewById<EditText>(R.id.edit_unfinished).setText(unfinishedVal)
                     }else{
                         requireView().findViewById<EditText>(R.id.edit_unfinished).setText(blankToDefault(
                             unfinishedVal, "无"))
                     }
                 }
                 if (workDetailJsonData.has("needToCoordinate")){
                     val needToCoordinateObj = workDetailJsonData.get("needToCoordinate")
                     var needToCoordinateVal = jsonValueToString(needToCoordinateObj)
                     requireView().findViewById<TextView>(R.id.txt_needtocoordinate_tips).text = needToCoordinateVal.length.toString() + "/" + 1000
                     if (editData){
                         requireView().findViewById<EditText>(R.id.edit_needtocoordinate).setText(needToCoordinateVal)
                     }else{
                         requireView().findViewById<EditText>(R.id.edit_needtocoordinate).setText(blankToDefault(
                             needToCoordinateVal, "无"))
                     }
                 }
             }else{
                 // Shown when workDetailJson is blank or "null"; a missing key shows nothing.
                 ToastUtils.showToast(requireActivity(), "日报内容为空")
             }
        }
    }
      /**
       * Reports the first empty slot in map order and stops there. For example, with row_1 filled
       * and row_2 empty, the toast names "11:00~14:00" and false is returned. When every slot has
       * items, the draft is cached with its rows and true is returned.
       */
      fun checkParamValid():Boolean{
          for (timesKey in allSubAdapterMaps.keys){
              var adapter = allSubAdapterMaps[timesKey]
              if (adapter != null && adapter.data.isEmpty()){
                  ToastUtils.showToast(requireActivity(), "请完善${allSubAdapterTimesMaps[timesKey]}时段的日报")
                  return false
              }
          }
        cacheData(true)
        return true
      }
    /**
     * Builds the four adapters with listeners that depend on the status flag, then registers them
     * and their time labels. renderData must come last because it writes into these adapters.
     */
    override fun initView() {
        super.initView()
        var detailObj = arguments?.getString("detail")
        val detailData = mGson.fromJson(detailObj, JsonObject::class.java)
        val status = detailData.get("status")
        val editData = "1" == jsonValueToString(status)
        // recy910 hosts slot row_1, and recy10 to recy12 host row_2 to row_4.
        mAdapter9 = CustomChildAdapter().also {
            it.bindToRecyclerView(requireView().findViewById<RecyclerView>(R.id.recy910))
            handleBindClickEvent(it,editData)
        }
        mAdapter10 = CustomChildAdapter().also {
            it.bindToRecyclerView(requireView().findViewById<RecyclerView>(R.id.recy10))
            handleBindClickEvent(it,editData)
        }
        mAdapter11 = CustomChildAdapter().also {
            it.bindToRecyclerView(requireView().findViewById<RecyclerView>(R.id.recy11))
            handleBindClickEvent(it,editData)
        }
        mAdapter12 = CustomChildAdapter().also {
            it.bindToRecyclerView(requireView().findViewById<RecyclerView>(R.id.recy12))
            handleBindClickEvent(it,editData)
        }
        // These keys must match the ids in the stored JSON and the keys used by the add buttons.
        allSubAdapterTimesMaps["row_1"] = "09:00~11:00"
        allSubAdapterTimesMaps["row_2"] = "11:00~14:00"
        allSubAdapterTimesMaps["row_3"] = "14:00~16:00"
        allSubAdapterTimesMaps["row_4"] = "16:00~18:00"
        allSubAdapterMaps["row_1"] = mAdapter9
        allSubAdapterMaps["row_2"] = mAdapter10
        allSubAdapterMaps["row_3"] = mAdapter11
        allSubAdapterMaps["row_4"] = mAdapter12
        renderData(detailData)
    }
    companion object{
        /**
         * Stores the report JSON under "detail", which initView reads back.
         */
        fun newInstance(json:String):TwoHoursReportFragment{
            var fragment = TwoHoursReportFragment()
            val bundle = Bundle()
            bundle.putString("detail", json)
            fragment.arguments = bundle
            return fragment
        }
    }
    override fun layoutRes(): Int {
        return R.layout.fragment_daily_two_hour
    }

    override fun viewModelClass(): Class<PaperModel> {
         return PaperModel::class.java
    }
     /**
      * Save and submit results are handled the same way. The server message is always shown, and
      * on code 0 both drafts are removed: the one keyed by formType alone and the one keyed by
      * date and formType. The list is then told to refresh and the activity finishes.
      */
     override fun observe() {
         super.observe()
         mViewModel.subMitSuccess.observe(this) { baseResp ->
             ToastUtils.showToast(requireActivity(), baseResp.message)
             if (baseResp.code == 0) {
                 UserInfoStore.removeUnCommitDaily(formType = formType)
                 UserInfoStore.removeUnCommitDaily(reportDate, formType)
                 LiveEventBus.get("refresh_daily_list", Boolean::class.javaObjectType).post(true)
                 requireActivity().finish()
             }
         }
         mViewModel.saveSuccess.observe(this) { baseResp ->
             ToastUtils.showToast(requireActivity(), baseResp.message)
             if (baseResp.code == 0) {
                 UserInfoStore.removeUnCommitDaily(formType = formType)
                 UserInfoStore.removeUnCommitDaily(reportDate, formType)
                 LiveEventBus.get("refresh_daily_list", Boolean::class.javaObjectType).post(true)
                 requireActivity().finish()
             }
         }

       // Rebuilds the picker data from the records. An empty result still rebuilds the picker but
       // leaves the shown recipient and reportEmpId unchanged.
       mViewModel.reportEmpLeadersData.observe(this) { empList ->
           reportEmpList.clear()
            empList.records.forEach {
                reportEmpList.add(WheelKV(it.empName,it.empId))
            }
             initReportEmpSelectView(reportEmpList)
            // When records exist, the first one becomes the default recipient until the user picks
            // another.
            if (empList.records.isNotEmpty()) {
                requireView().findViewById<TextView>(R.id.tv_leader).text = empList.records[0].empName
                reportEmpId = empList.records[0].empId
            }
        }
     }
}
