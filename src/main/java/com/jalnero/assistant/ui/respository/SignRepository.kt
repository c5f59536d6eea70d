/*
 * Wraps the resignation and handover calls of the shared Retrofit API service, with one suspend
 * function per endpoint and no state kept between calls. Some inputs are packed into request
 * objects such as EmpNameParams before sending. Most results pass through apiData(), but the three
 * functions ending in 2 return the service response as it comes.
 */
package com.jalnero.assistant.ui.respository

import com.jalnero.assistant.model.api.RetrofitClient
import com.jalnero.assistant.model.bean.AllDictData
import com.jalnero.assistant.model.bean.ApplyParams
import com.jalnero.assistant.model.bean.ApplySignBean
import com.jalnero.assistant.model.bean.EmpNameParams
import com.jalnero.assistant.model.bean.HandoverData
import com.jalnero.assistant.model.bean.IsSignBean
import com.jalnero.assistant.model.bean.ReSignDetailData
import com.jalnero.assistant.model.bean.ResignListData
import com.jalnero.assistant.model.bean.SignUrlParams
import com.jalnero.assistant.model.bean.SignUserInfoData

class SignRepository {

    //根据员工姓名查sn
    suspend fun getEmpInfo(getEmpInfo: String): List<HandoverData>? {
        // The name is wrapped in EmpNameParams rather than sent as a bare string.
        return RetrofitClient.apiService.getEmpInfo(EmpNameParams(getEmpInfo)).apiData()
    }

    //移交和请离的当前人员信息
    suspend fun getResignUserInfo(): SignUserInfoData? {
        return RetrofitClient.apiService.getResignUserInfo().apiData()
    }

    //获取交接班列表
    suspend fun getResignList(): List<ResignListData>? {
        return RetrofitClient.apiService.getResignList().apiData()
    }

    //获取离职详细信息
    suspend fun getResignDetail(empResignId: String): ReSignDetailData? {
        return RetrofitClient.apiService.getResignDetail(empResignId).apiData()
    }

    //可不可以申请离职签字
    suspend fun resignCanApply2(): IsSignBean? {
        // Returns the response object without apiData(), so the caller must read its fields
        // itself.
        return RetrofitClient.apiService.resignCanApply()
    }

    //提交-移交和请离-新建离职签字
    suspend fun applyResign2(
        handOverId: String,
        needUnemploymentBenefits: Int,
        resignReason: String,
        resignReasonLabelId: String,
        resignTime: Int
    ): ApplySignBean? {
        // Arguments go to ApplyParams by position, so their order must match its constructor.
        return RetrofitClient.apiService.applyResign(
            ApplyParams(
                handOverId,
                needUnemploymentBenefits,
                resignReason,
                resignReasonLabelId,
                resignTime
            )
        )
    }

    //获取离职签名链接
    suspend fun getSignUrl2(empResignId: String): ApplySignBean? {
        return RetrofitClient.apiService.getSignUrl(SignUrlParams(empResignId))
    }

    //获取所有字典的接口
    suspend fun dictTypeCode(dictCode: String): MutableList<AllDictData>? {
        // toMutableList copies the unwrapped list, giving the caller a new list it can change.
        return RetrofitClient.apiService.dictTypeCode(dictCode).apiData().toMutableList()
    }

}
