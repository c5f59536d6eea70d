/*
 * Fetches social insurance and housing fund payments. It gets a list for a bill year, sent inside
 * SocialParams, and the detail for one bill month, passed directly.
 */
package com.jalnero.assistant.ui.respository

import com.jalnero.assistant.model.api.RetrofitClient
import com.jalnero.assistant.model.bean.SocialData
import com.jalnero.assistant.model.bean.SocialDetailData
import com.jalnero.assistant.model.bean.SocialParams

class SocialRepository {
    //五险一金列表
    suspend fun getPaymentList(billYear: String): List<SocialData> {
        return RetrofitClient.apiService.getPaymentList(SocialParams(billYear)).apiData()
    }

    //五险一金详细信息
    suspend fun getPaymentDetail(billMonth: String): SocialDetailData? {
        return RetrofitClient.apiService.getPaymentDetail(billMonth).apiData()
    }


}
