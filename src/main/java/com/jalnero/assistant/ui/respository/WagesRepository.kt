/*
 * Loads a paged pay stub list and one stub's detail from RetrofitClient.apiService, and returns
 * the bodies unwrapped by apiData().
 */
package com.jalnero.assistant.ui.respository

import com.jalnero.assistant.model.api.RetrofitClient
import com.jalnero.assistant.model.bean.PageParams
import com.jalnero.assistant.model.bean.WagesData
import com.jalnero.assistant.model.bean.WagesDetailBean

class WagesRepository {

    /**
     * Paging values go straight into PageParams; apiData() throws on an error code.
     */
    suspend fun getPayStubList(pageIndex: Int, pageSize: Int): List<WagesData> =
        RetrofitClient.apiService.getPayStubList(PageParams(pageIndex, pageSize)).apiData()

    /**
     * Looks up one stub by payStubId and returns the nested WagesDetailBean.DataBean rather than
     * the outer bean.
     */
    suspend fun getPayStubDetail(payStubId: String): WagesDetailBean.DataBean =
        RetrofitClient.apiService.getPayStubDetail(payStubId).apiData()

}
