/*
 * Loads paged staff and visitor lists from the shared RetrofitClient service. Each list is keyed
 * by page, page size and customer name.
 */
package com.jalnero.assistant.ui.respository

import com.jalnero.assistant.model.api.RetrofitClient
import com.jalnero.assistant.model.bean.CustomPageParams
import com.jalnero.assistant.model.bean.SearchPageParams
import com.jalnero.assistant.model.bean.StaffData
import com.jalnero.assistant.model.bean.VisitorData

class HistoryVisitorRepository {

    /**
     * Sends the same request as CustomRepository.getStaff, built from CustomPageParams.
     */
    suspend fun getStaff(page: Int, pageSize: Int, customerName: String): StaffData {
        return RetrofitClient.apiService.getStaff(CustomPageParams(page, pageSize, customerName)).apiData()
    }

    suspend fun getVisitorlist(
        pageindex: Int,
        pageSize: Int,
        customerName: String
    ): VisitorData {
        // Visitors use SearchPageParams rather than CustomPageParams, though both take the same
        // three arguments in the same order.
        return RetrofitClient.apiService.getVisitorlist(
            SearchPageParams(
                pageindex,
                pageSize,
                customerName
            )
        ).apiData()
    }
}
