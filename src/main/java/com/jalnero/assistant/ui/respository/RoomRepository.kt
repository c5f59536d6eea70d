/*
 * Suspending, stateless wrappers over RetrofitClient.apiService for meeting-room requests: two
 * methods return what apiData() yields, while two return the Common value directly.
 */
package com.jalnero.assistant.ui.respository

import com.jalnero.assistant.model.api.RetrofitClient
import com.jalnero.assistant.model.bean.Common

/**
 *     desc   : 会议室
 */
class RoomRepository {

    //根据日期获取会议日程列表
    suspend fun getMeetingOrder(date: String) = RetrofitClient.apiService.getMeetingOrder(date).apiData()

    //取消会议
    suspend fun deleteMeetingRoom2(orderId: String): Common? {
        // Returns the service's Common value as is, without apiData(), as getQr2 also does.
        return RetrofitClient.apiService.deleteMeetingRoom(orderId)
    }

    //获取二维码
    suspend fun getQr2(orderId: String, orderType: String): Common? {
        return RetrofitClient.apiService.getQr(orderId, orderType)
    }

    //获取我的会议日期
    suspend fun getMyMeetingDateCount(date: String) = RetrofitClient.apiService.getMyMeetingDateCount(date).apiData()
}
