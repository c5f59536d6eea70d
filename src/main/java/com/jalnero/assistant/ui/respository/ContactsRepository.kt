/*
 * Looks up participants by a search word and pages through staff, with each call going to
 * RetrofitClient.apiService and unwrapped by apiData().
 */
package com.jalnero.assistant.ui.respository

import com.jalnero.assistant.model.api.RetrofitClient
import com.jalnero.assistant.model.bean.CustomPageParams
import com.jalnero.assistant.model.bean.ParticipantData
import com.jalnero.assistant.model.bean.StaffData

class ContactsRepository {
    /**
     * fuzzyWord is sent as given; the list may be empty.
     */
    suspend fun getParticipant(fuzzyWord: String): List<ParticipantData> =
        RetrofitClient.apiService.getParticipant(fuzzyWord).apiData()

    /**
     * page, pageSize and custom go by position into CustomPageParams, and the result is non-null
     * StaffData.
     */
    suspend fun getStaff(
        page: Int,
        pageSize: Int,
        custom: String,
    ): StaffData =
        RetrofitClient.apiService.getStaff(CustomPageParams(page, pageSize, custom)).apiData()

}
