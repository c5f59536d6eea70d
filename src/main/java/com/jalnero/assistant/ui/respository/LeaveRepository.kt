/*
 * Forwards each leave operation (rules, types, detail calculation, creation, resubmission,
 * cancellation, urging, record listing and approval detail) to the shared
 * RetrofitClient.apiService and returns the unwrapped payload. The class holds no state of its
 * own, so any instance behaves the same. Every method is a suspend function, so it must be called
 * from a coroutine.
 */
package com.jalnero.assistant.ui.respository

import com.jalnero.assistant.model.api.RetrofitClient
import com.jalnero.assistant.model.bean.leave.BalancesRulesResp
import com.jalnero.assistant.model.bean.leave.LeaveApprovalCancelRequest
import com.jalnero.assistant.model.bean.leave.LeaveApprovalDetailResponse
import com.jalnero.assistant.model.bean.leave.LeaveCreateRequest
import com.jalnero.assistant.model.bean.leave.LeaveDetailsRequest
import com.jalnero.assistant.model.bean.leave.LeaveDetailsResponse
import com.jalnero.assistant.model.bean.leave.LeaveTypesResponse
import com.jalnero.assistant.model.bean.leave.LeavesRecordsRequest
import com.jalnero.assistant.model.bean.leave.LeavesRecordsResponse

/**
 * Thin suspend wrapper over RetrofitClient.apiService; every call unwraps the response with
 * apiData(), so callers receive only the payload; an error code throws and reaches their error
 * branch.
 */
class LeaveRepository {

    // 1. 获取假期规则列表
    suspend fun getBalancesRules(): List<BalancesRulesResp> {
        return RetrofitClient.apiService.getBalancesRules().apiData()
    }

    // 2. 计算请假详情
    suspend fun calculateLeaveDetails(params: LeaveDetailsRequest): LeaveDetailsResponse? {
        // Unlike most methods here, the declared return type is nullable, so callers must handle a
        // missing calculation result.
        return RetrofitClient.apiService.calculateLeaveDetails(params).apiData()
    }

    // 3. 创建请假单
    suspend fun createLeave(request: LeaveCreateRequest): String {
        // The String payload is returned as is; nothing here parses or checks it.
        return RetrofitClient.apiService.createLeave(request).apiData()
    }

    // 4. 重新发起审批
    suspend fun resubmitLeaveApproval(leaveRecordId: String?, request: LeaveCreateRequest): Boolean {
        // leaveRecordId is nullable and forwarded without a check, so how null is handled is left
        // to apiService.
        return RetrofitClient.apiService.resubmitLeaveApproval(leaveRecordId, request).apiData()
    }

    // 5. 取消审批
    suspend fun cancelLeaveApproval(leaveRecordId: String?, request: LeaveApprovalCancelRequest): Boolean {
        return RetrofitClient.apiService.cancelLeaveApproval(leaveRecordId, request).apiData()
    }

    // 6. 催办审批
    suspend fun urgeLeaveApproval(leaveRecordId: String?): Boolean {
        // Only the record id is sent; no request body is built here.
        return RetrofitClient.apiService.urgeLeaveApproval(leaveRecordId).apiData()
    }

    // 7. 查询请假记录列表
    suspend fun queryLeavesRecords(request: LeavesRecordsRequest): LeavesRecordsResponse {
        // The request object is passed through unchanged, so every query field comes from the
        // caller.
        return RetrofitClient.apiService.queryLeavesRecords(request).apiData()
    }

    // 8. 查询请假审批详情
    suspend fun queryLeaveApprovalDetail(leaveRecordId: String?): LeaveApprovalDetailResponse? {
        // The return type is nullable, as with calculateLeaveDetails, so a caller must handle a
        // null detail.
        return RetrofitClient.apiService.queryLeaveApprovalDetail(leaveRecordId).apiData()
    }

    // 9. 获取请假类型列表
    suspend fun queryLeaveTypes(): List<LeaveTypesResponse> {
        // The declared return type is a non-null list, so callers can iterate it without a null
        // check.
        return RetrofitClient.apiService.queryLeaveTypes().apiData()
    }

}
