/*
 * Fetches one page of staff records by sending the page number, page size and customer name in a
 * CustomPageParams body through the shared RetrofitClient service.
 */
package com.jalnero.assistant.ui.respository

import com.jalnero.assistant.model.api.RetrofitClient
import com.jalnero.assistant.model.bean.CustomPageParams
import com.jalnero.assistant.model.bean.StaffData

class CustomRepository {

    suspend fun getStaff(page: Int, pageSize: Int, customerName: String): StaffData {
        return RetrofitClient.apiService.getStaff(
            CustomPageParams(
                page,
                pageSize, customerName
            )
        ).apiData()
    }
}
