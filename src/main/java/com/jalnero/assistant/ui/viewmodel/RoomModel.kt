/*
 * Holds screen state for meeting orders, a date's meeting list and a QR result, all fetched
 * through a lazily created repository and published as LiveData. Each fetch with a busy flag sets
 * it before launching and clears it on both success and failure.
 */
package com.jalnero.assistant.ui.viewmodel

import androidx.lifecycle.MutableLiveData
import com.google.gson.JsonObject
import com.jalnero.assistant.base.BaseViewModel
import com.jalnero.assistant.model.bean.Common
import com.jalnero.assistant.model.bean.MeetingData
import com.jalnero.assistant.ui.respository.RoomRepository
import com.veldavia.future.common.loadmore.LoadMoreStatus

class RoomModel : BaseViewModel() {

    val courseData = MutableLiveData<JsonObject>()

    private val roomRepository: RoomRepository by lazy { RoomRepository() }

    val empty = MutableLiveData<Boolean>()

    val meetingData = MutableLiveData<List<MeetingData>>()

    val loadMoreStatus = MutableLiveData<LoadMoreStatus>()

    val trendStatus = MutableLiveData<Boolean>()

    val barCodeResult = MutableLiveData<Common>()

    val barCodeStatus = MutableLiveData<Boolean>()

    val myMeetingList = MutableLiveData<List<String>>()

    /**
     * The empty flag is reset to false before the request starts. If the request fails, the list
     * is reported as empty and meetingData keeps its previous value.
     */
    fun getMeetingOrder(date: String) {
        trendStatus.value = true
        empty.value = false
        launch({
            val list = roomRepository.getMeetingOrder(date)
            trendStatus.value = false
            meetingData.value = list
            empty.value = list.isEmpty()
        }, {
            empty.value = true
            trendStatus.value = false
        })
    }

    /**
     * The error handler is empty, so a failure leaves myMeetingList unchanged.
     */
    fun getMyMeetingDateCount(date: String) {
        launch({
            myMeetingList.value = roomRepository.getMyMeetingDateCount(date)
        }, {})
    }


    /**
     * barCodeStatus stays true while the request runs. A failure clears the flag without touching
     * barCodeResult.
     */
    fun getQr(orderId: String, orderType: String) {
        barCodeStatus.value = true
        launch({
            val result = roomRepository.getQr2(orderId, orderType)
            barCodeResult.value = result
            barCodeStatus.value = false
        }, {
            barCodeStatus.value = false
        })
    }


}
