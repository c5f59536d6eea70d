/*
 * Backs the meeting-room booking screens: each public method calls BookRepository inside
 * BaseViewModel's launch and publishes the outcome to MutableLiveData fields that the UI observes.
 * Launch takes two blocks: the first does the request and publishes its result, and the second
 * runs in the failure case. Most methods pair a Boolean status field, set true before launch and
 * false in both blocks, with a result field, so a loading indicator is always cleared.
 */
package com.jalnero.assistant.ui.viewmodel

import androidx.lifecycle.MutableLiveData

import com.jalnero.assistant.App
import com.jalnero.assistant.base.BaseViewModel
import com.jalnero.assistant.ext.ToastUtils
import com.jalnero.assistant.model.bean.BookDetailData
import com.jalnero.assistant.model.bean.BuildListData
import com.jalnero.assistant.model.bean.Common
import com.jalnero.assistant.model.bean.CourseData
import com.jalnero.assistant.model.bean.LockData
import com.jalnero.assistant.model.bean.LockListData
import com.jalnero.assistant.model.bean.MeetContractData
import com.jalnero.assistant.model.bean.MeetCreateBean
import com.jalnero.assistant.model.bean.MeetData
import com.jalnero.assistant.model.bean.ParticipantInfo
import com.jalnero.assistant.ui.respository.BookRepository

import com.veldavia.future.common.loadmore.LoadMoreStatus

class BookModel : BaseViewModel() {
    /**
     * Created on first use and then shared by every request method of this model.
     */
    private val bookRepository: BookRepository by lazy { BookRepository() }
    val courseData: MutableLiveData<MutableList<CourseData>> = MutableLiveData<MutableList<CourseData>>()

    //是否没有数据
    val empty: MutableLiveData<Boolean> = MutableLiveData<Boolean>()

    //控制加载框的显示
    val loadDialogShowFlag: MutableLiveData<Boolean> = MutableLiveData<Boolean>()

    //获取楼栋列表
    val buildList: MutableLiveData<MutableList<BuildListData>> = MutableLiveData<MutableList<BuildListData>>()

    //获取我的会议记录
    val myMeetingList: MutableLiveData<MutableList<String>> = MutableLiveData<MutableList<String>>()

    //会议室列表
    val meetData: MutableLiveData<MutableList<MeetData>> = MutableLiveData<MutableList<MeetData>>()

    val loadMoreStatus: MutableLiveData<LoadMoreStatus> = MutableLiveData<LoadMoreStatus>()

    //锁定订单的数据
    val lockSuccessData: MutableLiveData<LockData> = MutableLiveData<LockData>()

    //订单失败的数据
    val lockError: MutableLiveData<String> = MutableLiveData<String>()

    //查询已锁定会议室列表
    val mylockListData: MutableLiveData<LockListData> = MutableLiveData<LockListData>()

    /**
     * Receives the reply of deleteMeeting, while deleteStatus stays true for as long as that
     * request is running.
     */
    val deleteResult: MutableLiveData<Common> = MutableLiveData<Common>()

    val deleteStatus: MutableLiveData<Boolean> = MutableLiveData<Boolean>()

    /**
     * 解锁预定
     */
    val unlockMeetingRoomStatus: MutableLiveData<Boolean> = MutableLiveData<Boolean>()
    /**
     * Holds the reply of unLockMeetingRoom, written just before its status flag is cleared.
     */
    val unlockMeetingRoomResult: MutableLiveData<Common> = MutableLiveData<Common>()

    /**
     * 创建会议
     */
    val createMeetingRoomStatus: MutableLiveData<Boolean> = MutableLiveData<Boolean>()

    /**
     * Holds the reply of meetingCreate; here the status flag is cleared before this value is set.
     */
    val createMeetingRoomResult: MutableLiveData<MeetCreateBean> = MutableLiveData<MeetCreateBean>()

    /**
     * 获取会议详情
     */
    val meetingDetailLoadStatus: MutableLiveData<Boolean> = MutableLiveData<Boolean>()
    /**
     * Holds the order detail loaded by getOrderdetail.
     */
    val meetingDetailData: MutableLiveData<BookDetailData> = MutableLiveData<BookDetailData>()

    /**
     * True while addMeetingPeople is running; addMeetingContactData receives its reply.
     */
    val addMeetingContactLoadStatus: MutableLiveData<Boolean> = MutableLiveData<Boolean>()
    val addMeetingContactData: MutableLiveData<MeetContractData> = MutableLiveData<MeetContractData>()

    /**
     * 获取楼栋列表
     */
    fun getBuildList(noPermissionCallback: (() -> Unit)? = null) {
        // The failure block is empty, so a failed request changes no field and skips the callback.
        launch({
            val apiResult = bookRepository.getBuildList()
            // Any non-zero code is handled as missing permission: a toast is shown, the callback
            // is invoked if given, and buildList keeps its previous value.
            if (apiResult.code != 0) {
                ToastUtils.showToast(App.getContext(), "无操作权限")
                noPermissionCallback?.invoke()
            } else {
                // Only code 0 publishes a list, copied into a new mutable list.
                buildList.value = apiResult.apiData().toMutableList()
            }
        }, {
        })
    }

    /**
     * * 获取会议室列表
     */

    fun getMeetingRoomList(buildingId: Int, date: String) {
        // Set before launch so the dialog shows at once; both blocks set it back to false.
        loadDialogShowFlag.value = true
        launch({
            val result = bookRepository.getMeetingRoomList(buildingId, date)
            // A null repository result publishes null rather than an empty list.
            meetData.value = result?.toMutableList()
            loadDialogShowFlag.value = false
        }, {
            loadDialogShowFlag.value = false
        })
    }

    /**
     * 锁定会议室
     */
    fun lockMeet(endTime: String, roomId: Int, startTime: String, formatTime: String) {
        loadDialogShowFlag.value = true
        launch({
            var result: LockData? = bookRepository.lockMeet(endTime, roomId, startTime)
            // The dialog flag is cleared before the result is published, so lockSuccessData
            // observers see the dialog already hidden.
            loadDialogShowFlag.value = false
            // formatTime is not sent to the repository; it is only stamped onto the returned
            // LockData, and a null result publishes null to lockSuccessData.
            result?.orderFormatTime = formatTime
            lockSuccessData.value = result
        }, {
            // Passes the failure's message to lockError, which may be null if that message is
            // null.
            lockError.value = it.message
            loadDialogShowFlag.value = false

        })
    }

    /**
     * 我锁定的会议室列表
     */
    fun getMyLockMeetingRoomList() {
        // No loading flag is set, and a failure leaves mylockListData unchanged.
        launch({
            val result = bookRepository.getMyLockMeetingRoomList()
            mylockListData.value = result
        }, {

        })
    }

    /**
     * 获取我的会议月份情况
     */
    fun getMyMeetingDateCount(date: String) {
        launch({
            // Publishes the returned strings as a new mutable list, or null when the repository
            // returns null.
            myMeetingList.value = bookRepository.getMyMeetingDateCount(date)?.toMutableList()
        }, {

        })
    }

    /**
     * 删除会议室
     */
    fun deleteMeeting(orderId: String) {
        deleteStatus.value = true
        // deleteResult is set before deleteStatus turns false, so the reply is already available
        // when the flag changes.
        launch({
            val result = bookRepository.deleteMeetingRoom(orderId)
            deleteResult.value = result
            deleteStatus.value = false
        }, {
            deleteStatus.value = false
        })
    }

    /**
     * 解锁会议室
     */
    fun unLockMeetingRoom(orderId: String) {
        unlockMeetingRoomStatus.value = true
        launch({
            val result = bookRepository.unLockMeetingRoom(orderId)
            unlockMeetingRoomResult.value = result
            unlockMeetingRoomStatus.value = false
        }, {
            unlockMeetingRoomStatus.value = false
        })
    }

    /**
     * 创建会议
     */
    fun meetingCreate(
        meetingTheme: String,
        orderId: String,
        participantInfoList: List<ParticipantInfo>
    ) {
        createMeetingRoomStatus.value = true
        launch({
            val result = bookRepository.meetingCreate(
                meetingTheme,
                orderId,
                participantInfoList
            )
            // Unlike delete and unlock, the flag is cleared first and the result published second.
            createMeetingRoomStatus.value = false
            createMeetingRoomResult.value = result
        }, {
            createMeetingRoomStatus.value = false
        })
    }

    /**
     * 获取会议详情
     */
    fun getOrderdetail(orderId: String) {
        meetingDetailLoadStatus.value = true
        launch({
            val result = bookRepository.getOrderdetail(orderId)
            meetingDetailData.value = result
            meetingDetailLoadStatus.value = false
        }, {
            meetingDetailLoadStatus.value = false
        })
    }


    /**
     * 添加参会人
     */
    fun addMeetingPeople(
        meetingTheme: String,
        orderId: String,
        participantInfoList: ArrayList<ParticipantInfo>
    ) {
        addMeetingContactLoadStatus.value = true
        launch({
            // The repository reply is published directly, and then the loading flag is cleared.
            addMeetingContactData.value =
                bookRepository.addMeetingPeople(
                    meetingTheme,
                    orderId,
                    participantInfoList
                )
            addMeetingContactLoadStatus.value = false
        }, {
            addMeetingContactLoadStatus.value = false
        })
    }
}
