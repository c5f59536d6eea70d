/*
 * Suspending wrappers over the shared RetrofitClient.apiService for approval-process queries: each
 * method sends one request and returns what apiData() yields from its response. The class holds no
 * state, so its calls can run in any order.
 */
package com.jalnero.assistant.ui.respository

import com.jalnero.assistant.model.api.RetrofitClient
import com.jalnero.assistant.model.bean.ApprovalNumsData
import com.jalnero.assistant.model.bean.AppvalParams
import com.jalnero.assistant.model.bean.OwnerParams
import com.jalnero.assistant.model.bean.TodoParams

/**
 *     desc   : 流程管理
 */
class ApprovalRepository {
    //按状态查询流程数量
    suspend fun countByStatus(): ApprovalNumsData? {
        // Built with AppvalParams' default values on every call, because countByStatus takes no
        // arguments from its caller.
        var params = AppvalParams()
        return RetrofitClient.apiService.countByStatus(params).apiData()
    }

    // 获取流程类型
    suspend fun getDistinctFuncType() = RetrofitClient.apiService.getDistinctFuncType().apiData()

    // 获取用户任务
    suspend fun getUserTask(todoParams: OwnerParams) = RetrofitClient.apiService.getUserTask(todoParams).apiData()

    //查询待办列表
    suspend fun getTodoList(todoParams: TodoParams) =
        RetrofitClient.apiService.getTodoList(todoParams).apiData()

    // 流程发起人列表
    suspend fun startUser() = RetrofitClient.apiService.startUser().apiData()

    //获取我发起的流程
    suspend fun getOwnerTask(todoParams: OwnerParams) = RetrofitClient.apiService.getOwnerTask(todoParams).apiData()
}
