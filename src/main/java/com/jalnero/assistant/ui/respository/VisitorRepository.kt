package com.jalnero.assistant.ui.respository

import com.google.gson.JsonObject
import com.jalnero.assistant.model.api.RetrofitClient
import com.jalnero.assistant.model.bean.VisitCountData
import com.jalnero.assistant.model.bean.VisitorListData

class VisitorRepository {
    /**
     * Returns the unwrapped list from apiData(), which throws on an error code; the "2" variants
     * below return the raw response without unwrapping.
     */
    suspend fun getInviteAndVisitList(date: String): List<VisitorListData> = RetrofitClient.apiService.getInviteAndVisitList(date).apiData()
    suspend fun inviteAndVisitCount(date: String): List<VisitCountData> = RetrofitClient.apiService.inviteAndVisitCount(date).apiData()
    suspend fun getQrCode2(date: String) = RetrofitClient.apiService.getQrCode(date)
    /**
     * Returns the raw JsonObject, so callers must read the result fields themselves.
     */
    suspend fun deleteVisitor(inviteId: String): JsonObject = RetrofitClient.apiService.deleteVisitorId(inviteId)
    suspend fun sendMsgAgain2(inviteId: Int) = RetrofitClient.apiService.sendMsgAgain(inviteId)
}
