/*
 * Shows a read-only, searchable list of project reports for one daily-report entry, identified by
 * a JSON string passed in the fragment arguments. initView parses that JSON to set the date
 * header, store dailyInfoId and wire the search box and adapter, and onRefresh asks the view model
 * for results filtered by the shared filter list. Each projectDetailRecord emission is copied into
 * projectDetailsRecord with nulls replaced by empty strings. That same list feeds the adapter and
 * is indexed by item clicks, which open the read-only detail screen.
 */
package com.jalnero.assistant.ui.fragment

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.assistant.ActivityStack
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.jalnero.assistant.R
import com.jalnero.assistant.adapter.CompanysAdapter
import com.jalnero.assistant.base.BaseVmFragment
import com.jalnero.assistant.model.bean.FilterBean
import com.jalnero.assistant.model.bean.ProjectReport
import com.jalnero.assistant.ui.activity.ProjectInfoReadOnlyActivity
import com.jalnero.assistant.ui.viewmodel.PaperModel
import com.jalnero.assistant.util.CommonUtil
import com.jalnero.assistant.util.KeyboardUtils2
import com.jalnero.assistant.util.jsonValueToString
import com.jalnero.assistant.util.nullToDefault
import com.jeremyliao.liveeventbus.LiveEventBus

class ProjectReadFragment:BaseVmFragment<PaperModel>() {
    /**
     * Filters sent with every request; a search replaces the contents with one projectName "lk"
     * filter holding the typed text.
     */
    private var list = arrayListOf<FilterBean>();
    /**
     * Read from the "dailyInfoId" key of the argument JSON; while it is null, onRefresh sends no
     * request.
     */
    private var dailyInfoId: String ?= null

    private lateinit var mAdapter: CompanysAdapter

    companion object {
        /**
         * The JSON goes in under "detail"; initView reads its dailyDate, dailyInfoId, formType and
         * status keys.
         */
        fun newInstance(json: String= ""): ProjectReadFragment {
            val fragment = ProjectReadFragment()
            val args = Bundle()
            args.putString("detail", json)
            fragment.arguments = args
            return fragment
        }
    }

    override fun layoutRes(): Int = R.layout.fragment_project_readonly

    override fun observe() {
        super.observe()
        // The empty flag from the view model decides whether reloadView is shown.
        mViewModel.empty.observe(this) { empty ->
            view!!.findViewById<View>(R.id.reloadView).visibility = if (empty) View.VISIBLE else View.GONE
        }
        // Each emission replaces the list instead of appending, so a new search result does not
        // mix with the previous one.
        mViewModel.projectDetailRecord.observe(this) { list ->
            projectDetailsRecord.clear()
            // isCover is true when any of the report's text fields is non-empty, so a record with
            // only leaderComment set gives true and one with all of them null or empty gives
            // false; businessType, projectId and projectName do not count.
            list.forEach { record ->
                projectDetailsRecord.add(
                    ProjectReport(
                        businessType = record.businessType,
                        customerComplaint = record.customerComplaint.nullToDefault(""),
                        empEntryNum = record.empEntryNum.nullToDefault(""),
                        empJobNum = record.empJobNum.nullToDefault(""),
                        empQuitNum = record.empQuitNum.nullToDefault(""),
                        jobIntroduction = record.jobIntroduction.nullToDefault(""),
                        leaderComment = record.leaderComment.nullToDefault(""),
                        operationQuality = record.operationQuality.nullToDefault(""),
                        operationQualityName = record.operationQualityName.nullToDefault(""),
                        other = record.other.nullToDefault(""),
                        productEfficiency = record.productEfficiency.nullToDefault(""),
                        productEfficiencyName = record.productEfficiencyName.nullToDefault(""),
                        safetyProblem = record.safetyProblem.nullToDefault(""),
                        zpActualNum = record.zpActualNum.nullToDefault(""),
                        zpChannelNum = record.zpChannelNum.nullToDefault(""),
                        zpMediumNum = record.zpMediumNum.nullToDefault(""),
                        zpRequireNum = record.zpRequireNum.nullToDefault(""),
                        zpSupplierNum = record.zpSupplierNum.nullToDefault(""),
                        projectId = record.projectId,
                        projectName = record.projectName,
                        isCover = !TextUtils.isEmpty(record.customerComplaint) || !TextUtils.isEmpty(record.empEntryNum) || !TextUtils.isEmpty(record.empJobNum) || !TextUtils.isEmpty(
                            record.empQuitNum) || !TextUtils.isEmpty(record.jobIntroduction)
                                || !TextUtils.isEmpty(record.leaderComment) || !TextUtils.isEmpty(record.operationQuality) || !TextUtils.isEmpty(record.operationQualityName) || !TextUtils.isEmpty(
                            record.productEfficiency) || !TextUtils.isEmpty(record.productEfficiencyName) ||
                                !TextUtils.isEmpty(record.safetyProblem) || !TextUtils.isEmpty(record.zpActualNum) || !TextUtils.isEmpty(record.zpChannelNum) || !TextUtils.isEmpty(
                            record.zpMediumNum) || !TextUtils.isEmpty(record.zpRequireNum)|| !TextUtils.isEmpty(record.zpSupplierNum) || !TextUtils.isEmpty(record.other) ) ,
                )
            }
            // The adapter gets the same list object the click handler indexes, so an adapter
            // position maps straight to its record.
            mAdapter.setNewData(projectDetailsRecord)
        }
    }

    /**
     * Always asks for page 1 with a page size of 10, so only the first ten matches are loaded.
     */
    private fun onRefresh(list:ArrayList<FilterBean>){
        if (dailyInfoId != null) {
            mViewModel.pageProjectDetails(1, 10, dailyInfoId!!, list)
        }
    }

    private var projectDetailsRecord = arrayListOf<ProjectReport>()
    private val mGson: Gson by lazy { Gson() }

    override fun initData() {
        super.initData()
        list.add(FilterBean("projectName", "lk", ""))
        onRefresh(list)
    }

    override fun initView() {
        super.initView()

        val detailJson = arguments?.getString("detail")
        // Gson returns null for a null or empty string, so a missing argument falls back to an
        // empty object.
        val detail = mGson.fromJson<JsonObject>(detailJson, JsonObject::class.java) ?: JsonObject()
        var dailyDate = detail.get("dailyDate").jsonValueToString()
        dailyInfoId = detail.get("dailyInfoId").jsonValueToString()
        val fromType = detail.get("formType").jsonValueToString()
        val status = detail.get("status").jsonValueToString()

        list.add(FilterBean("projectName", "lk", ""))
        view!!.findViewById<LinearLayout>(R.id.tv_up).setOnClickListener {
            // Posts on the "slide_report" channel for whatever subscribes to it.
            LiveEventBus.get("slide_report", String::class.java).post("slide_report")
        }
        // For a two-day form, a dailyDate such as "a,b" puts "a" in the first date row and "b" in
        // the second; without a comma both rows stay at their layout text.
        if (fromType == "twoDays") {
            view!!.findViewById<LinearLayout>(R.id.ll_oneday).visibility = View.VISIBLE
            view!!.findViewById<LinearLayout>(R.id.ll_twoday).visibility = View.VISIBLE
            if (dailyDate.contains(",")) {
                val date = dailyDate.split(",")
                view!!.findViewById<TextView>(R.id.tv_one_date).text = date[0]
                view!!.findViewById<TextView>(R.id.tv_two_date).text = date[1]
            }
        } else {
            view!!.findViewById<LinearLayout>(R.id.ll_twoday).visibility = View.GONE
            view!!.findViewById<LinearLayout>(R.id.ll_oneday).visibility = View.VISIBLE
            // For a single day, the weekday is appended to the date; a value containing a comma
            // leaves the row unchanged.
            if (!dailyDate.contains(",")) {
                view!!.findViewById<TextView>(R.id.tv_one_date).text = CommonUtil.appendWeekday(dailyDate)
            }
        }
        // Pull-to-refresh is disabled, so only the colours set here apply if it is later enabled.
        view!!.findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayoutAs).apply {
            isEnabled = false
            setColorSchemeResources(R.color.color_main)
            setProgressBackgroundColorSchemeResource(R.color.bgColorPrimary)
        }
        // Any editor action runs the search with the trimmed text, and returning false lets the
        // default action handling continue.
        view!!.findViewById<EditText>(R.id.edt_search)
            .setOnEditorActionListener { v, actionId, event ->
                val searchName = v!!.text.toString().trim()
                list.clear()
                list.add(FilterBean("projectName", "lk", searchName))
                //初始化，根据条件重新搜索(删除，重新搜索)
                onRefresh(list)
                KeyboardUtils2.hideKeyboard(activity)
                false
            }
        //门店适配器
        mAdapter = CompanysAdapter().setAllowEdit(false).apply {
            bindToRecyclerView(view!!.findViewById<RecyclerView>(R.id.recyclerViewAs))
        }
        // Passes the clicked record with the screen's date and status to the read-only detail
        // activity.
        mAdapter.setOnItemClickListener { adapter, view, position ->
            ActivityStack.startTopActivity(
                ProjectInfoReadOnlyActivity::class.java,
                mapOf("param_projectinfo" to projectDetailsRecord[position], "param_dailyDate" to dailyDate,"param_projectStaus" to status)
            )
        }
        // Returning true consumes long presses so they trigger nothing else.
        mAdapter.setOnItemLongClickListener { _,_,_ ->
            true
        }
    }



    override fun viewModelClass(): Class<PaperModel> = PaperModel::class.java
}
