/*
 * Wraps the shared RetrofitClient.apiService for meeting-room booking: building and room lists,
 * locking and unlocking a room slot, order details, date counts, and creating a meeting or adding
 * its participants. It keeps no state, and each suspend method makes exactly one service call,
 * building a request body first where the endpoint needs one. Most methods pass the response
 * through apiData() to return just the payload. deleteMeetingRoom, unLockMeetingRoom,
 * meetingCreate and getBuildList return the service result as it comes.
 */
package com.jalnero.assistant.ui.respository

import com.jalnero.assistant.model.api.ApiResult
import com.jalnero.assistant.model.api.RetrofitClient
import com.jalnero.assistant.model.bean.AppiontParams
import com.jalnero.assistant.model.bean.BookDetailData
import com.jalnero.assistant.model.bean.BuildListData
import com.jalnero.assistant.model.bean.Common
import com.jalnero.assistant.model.bean.LockData
import com.jalnero.assistant.model.bean.LockListData
import com.jalnero.assistant.model.bean.LockParams
import com.jalnero.assistant.model.bean.MeetContractData
import com.jalnero.assistant.model.bean.MeetCreateBean
import com.jalnero.assistant.model.bean.MeetData
import com.jalnero.assistant.model.bean.ParticipantInfo

class BookRepository {


    suspend fun addMeetingPeople(
        meetingTheme: String,
        orderId: String,
        participantInfoList: List<ParticipantInfo>
    ): MeetContractData? {
        // meetingCreate builds this same AppiontParams body from theme, order id and participants.
        // The two methods differ in endpoint, and in that only this one unwraps the response with
        // apiData().
        val body =
            AppiontParams(meetingTheme, orderId, participantInfoList)
        return RetrofitClient.apiService.addMeetingPeople(body).apiData()
    }


    suspend fun deleteMeetingRoom(orderId: String): Common? {
        return RetrofitClient.apiService.deleteMeetingRoom(orderId)
    }

    /**
     * Returns the ApiResult wrapper itself rather than its payload, so callers unwrap it.
     */
    suspend fun getBuildList(): ApiResult<List<BuildListData>> {
        return RetrofitClient.apiService.getBuildList()
    }


    suspend fun getMeetingRoomList(buildingId: Int, date: String): List<MeetData>? {
        return RetrofitClient.apiService.getMeetingRoomList(buildingId, date).apiData()
    }

    suspend fun getMyLockMeetingRoomList(): LockListData? {
        return RetrofitClient.apiService.getMyLockMeetingRoomList().apiData()
    }

    suspend fun getMyMeetingDateCount(date: String): List<String>? {
        return RetrofitClient.apiService.getMyMeetingDateCount(date).apiData()
    }

    suspend fun getOrderdetail(orderId: String): BookDetailData? {
        return RetrofitClient.apiService.getOrderdetail(orderId).apiData()
    }

    suspend fun lockMeet(
        lockMeet: String,
        roomId: Int,
        startTime: String
    ): LockData? {
        // LockParams is built positionally, so the argument order here must match its constructor.
        val bean = LockParams(lockMeet, roomId, startTime)
        return RetrofitClient.apiService.lockMeetingRoom(bean).apiData()
    }

    suspend fun meetingCreate(
        meetingTheme: String,
        orderId: String,
        participantInfoList: List<ParticipantInfo>
    ): MeetCreateBean? {
        val body =
            AppiontParams(meetingTheme, orderId, participantInfoList)
        // Returned without apiData(), so callers receive the whole MeetCreateBean response.
        return RetrofitClient.apiService.meetingCreate(body)
    }

    suspend fun unLockMeetingRoom(orderId: String): Common? {
        return RetrofitClient.apiService.unLockMeetingRoom(orderId)
    }
}
