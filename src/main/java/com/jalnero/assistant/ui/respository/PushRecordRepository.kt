/*
 * Fetches paged recommendation records and referral reward data through RetrofitClient.apiService
 * and unwraps each response with apiData(). The class holds no state.
 */
package com.jalnero.assistant.ui.respository

import com.jalnero.assistant.model.api.RetrofitClient
import com.jalnero.assistant.model.bean.PageParams
import com.jalnero.assistant.model.bean.RecordData
import com.jalnero.assistant.model.bean.RewardData
import com.jalnero.assistant.model.bean.SearchPageParams

/**
 * PushRecordRepository
 *
 * 推送记录
 */
class PushRecordRepository {
    suspend fun getrecommendrecord(pageIndex: Int, pageSize: Int): RecordData =
        RetrofitClient.apiService.getrecommendrecord(
            PageParams(
                pageIndex,
                pageSize
            )
        ).apiData()

    /**
     * Takes a ready-built SearchPageParams instead of separate arguments, so the caller fills in
     * the paging and search fields.
     */
    suspend fun getEmpRefRewardData(pageParams: SearchPageParams): RewardData =
        RetrofitClient.apiService.getEmpRefRewardData(pageParams).apiData()

}
