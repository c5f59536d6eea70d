/*
 * Loads daily-report data for the UI. Each public method starts work through launch, awaits one
 * PaperRepository call and writes the result into a LiveData field that the screens observe. The
 * list loaders share the refreshStatus, reloadStatus and empty flags. Before the request they show
 * loading and hide the reload prompt; on success they set empty from the returned records, and the
 * failure block shows the reload prompt. loadMorePageTrans appends to the list that pageTrans
 * stored, so a refresh should come before paging.
 */
package com.jalnero.assistant.ui.viewmodel

import androidx.lifecycle.MutableLiveData
import com.google.gson.JsonObject
import com.jalnero.assistant.base.BaseViewModel
import com.jalnero.assistant.model.bean.AllDictData
import com.jalnero.assistant.model.bean.Common
import com.jalnero.assistant.model.bean.FilterBean
import com.jalnero.assistant.model.bean.LederData
import com.jalnero.assistant.model.bean.PageTransRecord
import com.jalnero.assistant.model.bean.ProListRecord
import com.jalnero.assistant.model.bean.ProjectDetailRecord
import com.jalnero.assistant.model.bean.ProjectReport
import com.jalnero.assistant.model.bean.WorkTypeData
import com.jalnero.assistant.ui.respository.PaperRepository
import com.veldavia.future.common.loadmore.LoadMoreStatus

class PaperModel : BaseViewModel() {

    /**
     * Created on first use, so a model that never loads anything builds no repository.
     */
    private val mainRepository: PaperRepository by lazy { PaperRepository() }

    val workTypeData: MutableLiveData<List<WorkTypeData>> = MutableLiveData()
    val reportData: MutableLiveData<List<WorkTypeData>> = MutableLiveData()
    val refreshStatus: MutableLiveData<Boolean> = MutableLiveData()
    val saveSuccess: MutableLiveData<Common> = MutableLiveData()
    val subMitSuccess: MutableLiveData<Common> = MutableLiveData()
    val empty: MutableLiveData<Boolean> = MutableLiveData()
    val reloadStatus: MutableLiveData<Boolean> = MutableLiveData()
    val reportEmpLeadersData: MutableLiveData<LederData> = MutableLiveData() //领导信息
    val loadMoreStatus: MutableLiveData<LoadMoreStatus> = MutableLiveData() //加载更多状态
    val lastProjectData: MutableLiveData<JsonObject> = MutableLiveData() //上一次提交日报
    val allSubReportData: MutableLiveData<JsonObject> = MutableLiveData()//所有的子报数据
    var dailyInfoData: MutableLiveData<JsonObject> = MutableLiveData() //日报详情
    val subReportListData: MutableLiveData<JsonObject> = MutableLiveData() //子报数据
    val pageTransRecord: MutableLiveData<List<PageTransRecord>?> = MutableLiveData() //待转交日报
    val proListRecord: MutableLiveData<List<ProListRecord>> = MutableLiveData() //项目数据
    val projectDetailRecord: MutableLiveData<List<ProjectDetailRecord>> = MutableLiveData()//项目形象数据

    /**
     * allDictData and operData are filled by the same repository call. Having two fields lets a
     * screen load two dictionary types at once without one result overwriting the other.
     */
    val allDictData: MutableLiveData<List<AllDictData?>?> = MutableLiveData()//字典数据

    val operData: MutableLiveData<List<AllDictData?>?> = MutableLiveData()//字典数据

    /**
     * 查询字典类型数据
     */
    fun getDict(dictTypeCode: String) {
        launch({
            allDictData.value = mainRepository.dictTypeCode(dictTypeCode)
        }, {})
    }

    /**
     * 查询字典类型数据，修改类型
     */
    fun getDictOper(dictTypeCode: String) {
        launch({
            operData.value = mainRepository.dictTypeCode(dictTypeCode)
        }, {})
    }

    /**
     * 页面转交的数据
     * @param pageIndex Int
     * @param pageSize Int
     */
    fun pageTrans(pageIndex: Int, pageSize: Int) {
        // These flags are set at once, before the request starts. Observers see the loading state
        // and no reload prompt even if the call fails quickly.
        refreshStatus.value = true
        reloadStatus.value = false
        // Empty starts as true and only becomes false once a non-empty page arrives.
        empty.value = true
        launch({
            val data = mainRepository.pageTrans(pageIndex, pageSize)
            // Stores a mutable copy on purpose, because loadMorePageTrans casts this value back to
            // MutableList and appends to it.
            pageTransRecord.value = data.records.toMutableList()
            empty.value = data.records.isEmpty()
            refreshStatus.value = false
        }, {
            // On failure the screen shows as empty with the reload prompt and no spinner.
            empty.value = true
            refreshStatus.value = false
            reloadStatus.value = true
        })
    }

    /**
     * 页面转交的数据
     * @param pageIndex Int
     * @param pageSize Int
     */
    fun loadMorePageTrans(pageIndex: Int, pageSize: Int) {
        loadMoreStatus.value = LoadMoreStatus.LOADING
        launch({
            val data = mainRepository.pageTrans(pageIndex, pageSize)
            (pageTransRecord.value as MutableList<PageTransRecord>? ?: mutableListOf()).apply {
                addAll(data.records)
                pageTransRecord.value = this
            }
            // Paging ends once the pages seen so far cover the total. For example, with size 10
            // and total 25, current 2 gives 20 < 25, so the status is COMPLETED. Current 3 gives
            // 30 >= 25, so the status is END.
            loadMoreStatus.value =
                if (data.current * data.size >= data.total) LoadMoreStatus.END else LoadMoreStatus.COMPLETED
        }, { loadMoreStatus.value = LoadMoreStatus.ERROR })
    }


    /**
     * 选择项目数据
     * @param pageIndex Int
     * @param pageSize Int
     */
    fun proList(pageIndex: Int, pageSize: Int, dailyDate: String, filterList: List<FilterBean>) {
        // Follows the same flag sequence as pageTrans, but replaces proListRecord instead of
        // appending. It has no load-more counterpart.
        refreshStatus.value = true
        reloadStatus.value = false
        empty.value = true
        launch({
            val data = mainRepository.proList(pageIndex, pageSize, dailyDate, filterList)
            proListRecord.value = data.records.toMutableList()
            empty.value = data.records.isEmpty()
            refreshStatus.value = false
        }, {
            empty.value = true
            refreshStatus.value = false
            reloadStatus.value = true
        })
    }

    /**
     * 项目形象的数据
     * @param pageIndex Int
     * @param pageSize Int
     */
    fun pageProjectDetails(
        pageIndex: Int,
        pageSize: Int,
        dailyInfoId: String,
        filterList: List<FilterBean>
    ) {
        // Touches only the empty flag, so a screen using this method gets no refresh or reload
        // signals.
        empty.value = true
        launch({
            val data =
                mainRepository.pageProjectDetails(pageIndex, pageSize, dailyInfoId, filterList)
            projectDetailRecord.value = data.records.toMutableList()
            empty.value = data.records.isEmpty()
        }, { empty.value = true })
    }

    /**
     * 获取工种分类
     */
    fun jobCategory() {
        launch({
            // The repository result is copied into a mutable list before it is published.
            workTypeData.value = mainRepository.jobcategory().toMutableList()
        }, {})
    }

    /**
     * 获取Report分类
     */
    fun reportCategory() {
        launch({
            reportData.value = mainRepository.report_category().toMutableList()
        }, {})
    }

    /**
     * 保存
     * @param dailyDate 日报日期
     * @param formType 表单Id
     * @param project 日报内容
     * @param reportingEmpId 上报人
     * @param workDetailJson 工作月报内容
     * @param dailyInfoId 草稿详情报ID
     */
    fun dailySave(
        dailyDate: String,
        formType: String,
        project: List<ProjectReport>,
        reportingEmpId: String,
        workDetailJson: String,
        dailyInfoId: String? = null
    ) {
        // Publishes whatever Common the repository returns. Observers of saveSuccess must inspect
        // its content, since a failure leaves the field unchanged.
        launch({
            saveSuccess.value =
                mainRepository.dailySave(
                    dailyDate,
                    formType,
                    project,
                    reportingEmpId,
                    workDetailJson,
                    dailyInfoId
                )
        }, {})
    }

    /**
     * 提交
     * @param dailyDate 日报日期
     * @param formType 表单Id
     * @param project 日报内容
     * @param reportingEmpId 上报人
     * @param workDetailJson 工作月报内容
     * @param dailyInfoId 草稿详情报ID
     */
    fun dailysSubmit(
        dailyDate: String,
        formType: String,
        project: List<ProjectReport>,
        reportingEmpId: String,
        workDetailJson: String,
        dailyInfoId: String? = null
    ) {
        // Has the same parameters and shape as dailySave, but writes to subMitSuccess, so a screen
        // can tell a submit apart from a draft save.
        launch({
            subMitSuccess.value =
                mainRepository.dailysSubmit(
                    dailyDate,
                    formType,
                    project,
                    reportingEmpId,
                    workDetailJson,
                    dailyInfoId
                )
        }, {})
    }

    /**
     * 查询登录者的岗位级别信息
     */
    fun getLoginJobLevel() {
        launch({
            val data = mainRepository.getLoginJobLevel()
        }, { empty.value = true })
    }

    /**
     * 获取上一次提交日报数据
     */
    fun getLastSubmitProjectDetails(dailyDate: String) {
        launch({
            // The failure path sets only empty; lastProjectData keeps its previous value.
            lastProjectData.value = mainRepository.getLastSubmitProjectDetails(dailyDate)
        }, { empty.value = true })
    }

    /**
     * 获取单据的子报信息
     * @param dailyDate String
     */
    fun getAllSubReports(proIds: List<String>, dailyDate: String) {
        launch({
            // Sends every project id in one request and publishes the response as a single
            // JsonObject.
            allSubReportData.value = mainRepository.getAllReports(proIds, dailyDate)
        }, { empty.value = true })
    }

    /**
     * 再次编辑页面信息详情
     * @param dailyInfoId String
     */
    fun dailyDetail(dailyInfoId: String) {
        launch({
            // dailyInfoData is a var. If it is reassigned to a new LiveData, observers attached to
            // the old instance stop getting these results.
            dailyInfoData.value = mainRepository.dailyDetail(dailyInfoId)
        }, { empty.value = true })
    }

    /**
     * 获取某个项目的子报信息
     * @param dailyDate String
     * @param projectId String
     */
    fun getSubReportDetail(dailyDate: String, projectId: String) {
        launch({
            // The failure block is empty, so a failed load leaves subReportListData unchanged and
            // changes no flags.
            subReportListData.value = mainRepository.getSubReports(dailyDate, projectId)
        }, {})
    }

    /**
     * 获取部门领导信息
     * @param pageIndex Int
     * @param pageSize Int
     */
    fun empPage(pageIndex: Int, pageSize: Int) {
        launch({
            // Publishes one page of leader data. Nothing is appended, and no load-more state is
            // tracked here.
            reportEmpLeadersData.value = mainRepository.empPage(pageIndex, pageSize)
        }, { empty.value = true })
    }
}
