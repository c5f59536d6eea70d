/*
 * Wraps the daily-report endpoints of RetrofitClient.apiService as suspend calls, each building
 * its request body from plain arguments and returning the service's result. Calls whose result is
 * a bean or a list pass the response through apiData(), while those returning Common or JsonObject
 * hand back the response as received. Saving and submitting share CommitParams: the change
 * variants always send a dailyInfoId, whereas dailySave and dailysSubmit send one only when given
 * a non-empty id. The paging and filtering calls pair pageIndex and pageSize with a date or
 * dailyInfoId and a FilterBean list.
 */
package com.jalnero.assistant.ui.respository

import android.text.TextUtils
import com.google.gson.JsonObject
import com.jalnero.assistant.model.api.RetrofitClient
import com.jalnero.assistant.model.bean.AllDictData
import com.jalnero.assistant.model.bean.CommitParams
import com.jalnero.assistant.model.bean.Common
import com.jalnero.assistant.model.bean.DailyParams
import com.jalnero.assistant.model.bean.FilterBean
import com.jalnero.assistant.model.bean.FilterParams
import com.jalnero.assistant.model.bean.JobLevelData
import com.jalnero.assistant.model.bean.LederData
import com.jalnero.assistant.model.bean.PageParams
import com.jalnero.assistant.model.bean.PageTransData
import com.jalnero.assistant.model.bean.ProListData
import com.jalnero.assistant.model.bean.ProjectDetailData
import com.jalnero.assistant.model.bean.ProjectParams
import com.jalnero.assistant.model.bean.ProjectReport
import com.jalnero.assistant.model.bean.SubReportsDetailParams
import com.jalnero.assistant.model.bean.SubReportsParams
import com.jalnero.assistant.model.bean.WorkTypeData

class PaperRepository {

    /**
     * Unlike dailySave, this always builds CommitParams with dailyInfoId, even when the caller
     * passes an empty string.
     */
    suspend fun dailyChangeSave(dailyDate: String, dailyInfoId: String, formType: String, project: List<ProjectReport>, reportingEmpId: String, workDetailJson: String): Common {
        return RetrofitClient.apiService.dailyChangeSave(CommitParams(dailyDate, dailyInfoId, formType, project, reportingEmpId, workDetailJson))
    }

    suspend fun dailyDetail(dailyInfoId: String): JsonObject {
        return RetrofitClient.apiService.dailyDetail(dailyInfoId)
    }

    suspend fun dailySave(dailyDate: String, formType: String, project: List<ProjectReport>, reportingEmpId: String, workDetailJson: String, dailyInfoId: String? = null): Common {
        // TextUtils.isEmpty is true for both null and "", so either picks the five-argument
        // CommitParams with no id; for example, dailyInfoId = "" sends no id, while "42" sends it.
        // The !! only runs after isEmpty has returned false, so the value is non-null there.
        return RetrofitClient.apiService.dailySave(if (TextUtils.isEmpty(dailyInfoId)) CommitParams(dailyDate, formType, project, reportingEmpId, workDetailJson) else CommitParams(dailyDate, dailyInfoId!!, formType, project, reportingEmpId, workDetailJson))
    }

    suspend fun dailysChangeSubmit(dailyDate: String, dailyInfoId: String, formType: String, project: List<ProjectReport>, reportingEmpId: String, workDetailJson: String): Common {
        // Posts to the same dailysSubmit endpoint as dailysSubmit below, except that dailyInfoId
        // is required and always sent.
        return RetrofitClient.apiService.dailysSubmit(CommitParams(dailyDate, dailyInfoId, formType, project, reportingEmpId, workDetailJson))
    }

    suspend fun dailysSubmit(dailyDate: String, formType: String, project: List<ProjectReport>, reportingEmpId: String, workDetailJson: String, dailyInfoId: String? = null): Common {
        // Chooses the id the same way as dailySave: a null or empty dailyInfoId leaves the id out
        // of CommitParams.
        return RetrofitClient.apiService.dailysSubmit(if (TextUtils.isEmpty(dailyInfoId)) CommitParams(dailyDate, formType, project, reportingEmpId, workDetailJson) else CommitParams(dailyDate, dailyInfoId!!, formType, project, reportingEmpId, workDetailJson))
    }

    suspend fun dictTypeCode(dictCode: String): List<AllDictData> {
        return RetrofitClient.apiService.dictTypeCode(dictCode).apiData()
    }

    suspend fun empPage(pageIndex: Int, pageSize: Int): LederData {
        return RetrofitClient.apiService.empPage(PageParams(pageIndex, pageSize)).apiData()
    }

    suspend fun getAllReports(proIds: List<String>, dailyDate: String): JsonObject {
        // SubReportsParams takes the date first and the id list second, the reverse of this
        // method's parameter order.
        return RetrofitClient.apiService.getAllReports(SubReportsParams(dailyDate, proIds))
    }

    suspend fun getLastSubmitProjectDetails(dailyDate: String): JsonObject {
        return RetrofitClient.apiService.getLastSubmitProjectDetails(DailyParams(dailyDate))
    }

    suspend fun getLoginJobLevel(): JobLevelData {
        return RetrofitClient.apiService.getLoginJobLevel().apiData()
    }

    suspend fun getSubReports(dailyDate: String, projectId: String): JsonObject {
        return RetrofitClient.apiService.getSubReports(SubReportsDetailParams(dailyDate, projectId))
    }

    suspend fun jobcategory(): List<WorkTypeData> {
        return RetrofitClient.apiService.jobcategory().apiData()
    }

    suspend fun pageProjectDetails(pageIndex: Int, pageSize: Int, dailyInfoId: String, filterList: List<FilterBean>): ProjectDetailData {
        return RetrofitClient.apiService.pageProjectDetails(ProjectParams(pageIndex, pageSize, dailyInfoId, filterList)).apiData()
    }

    suspend fun pageTrans(pageIndex: Int, pageSize: Int): PageTransData {
        return RetrofitClient.apiService.pageTrans(PageParams(pageIndex, pageSize)).apiData()
    }

    suspend fun proList(pageIndex: Int, pageSize: Int, dailyDate: String, filterList: List<FilterBean>): ProListData {
        return RetrofitClient.apiService.proList(FilterParams(pageIndex, pageSize, dailyDate, filterList)).apiData()
    }

    suspend fun report_category(): List<WorkTypeData> {
        return RetrofitClient.apiService.report_category().apiData()
    }
}
