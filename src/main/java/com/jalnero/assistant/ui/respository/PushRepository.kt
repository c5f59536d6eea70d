/*
 * Loads one page of the reward list, filtered by recordStatus, through RetrofitClient.apiService
 * and returns the IssueData unwrapped by apiData().
 */
package com.jalnero.assistant.ui.respository

import com.jalnero.assistant.model.api.RetrofitClient
import com.jalnero.assistant.model.bean.IssueData
import com.jalnero.assistant.model.bean.PushParams

/**
 * PushRepository
 *
 * 推送
 */
class PushRepository {
    /**
     * Named arguments keep each value matched to its PushParams field, whatever the order in which
     * those fields are declared.
     */
    suspend fun getRewardList(
        pageIndex: Int,
        pageSize: Int,
        recordStatus: Int
    ): IssueData = RetrofitClient.apiService.getRewardList(
        PushParams(
            pageIndex = pageIndex,
            pageSize = pageSize,
            recordStatus = recordStatus
        )
    ).apiData()

}
