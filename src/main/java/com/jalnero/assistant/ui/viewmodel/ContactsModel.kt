/*
 * Fetches participants by keyword and pages of staff through ContactsRepository, and exposes the
 * results as LiveData along with a busy flag, an empty flag and a paging state. getParticipant and
 * getStaff set trendStatus true before the request and false in both blocks passed to launch.
 * getStaff replaces staffData, while loadMoreStaff appends to it, so the first page should come
 * from getStaff before paging.
 */
package com.jalnero.assistant.ui.viewmodel

import androidx.lifecycle.MutableLiveData
import com.jalnero.assistant.base.BaseViewModel
import com.jalnero.assistant.model.bean.ParticipantData
import com.jalnero.assistant.model.bean.StaffData
import com.jalnero.assistant.model.bean.StaffRecord
import com.jalnero.assistant.ui.respository.ContactsRepository
import com.veldavia.future.common.loadmore.LoadMoreStatus

class ContactsModel : BaseViewModel() {

    val staffData = MutableLiveData<MutableList<StaffRecord>>()
    val participantData = MutableLiveData<MutableList<ParticipantData>>()
    private val socialRepository: ContactsRepository by lazy { ContactsRepository() }
    val empty = MutableLiveData<Boolean>()
    val loadMoreStatus = MutableLiveData<LoadMoreStatus>()

    /** 进度条状态 */
    val trendStatus = MutableLiveData<Boolean>()

    /**
     * 获取联系人列表
     * @param fuzzyWord 搜索关键词
     */
    fun getParticipant(fuzzyWord:String) {
        trendStatus.value = true
        // empty is reset before each request, and the second block given to launch sets it true so
        // the empty state shows.
        empty.value = false
        launch({
            val data = socialRepository.getParticipant(fuzzyWord)
            trendStatus.value = false
            participantData.value =  data.toMutableList()
        }, {
            empty.value = true
            trendStatus.value = false
        })
    }

    /**
     * 获取联系人列表
     * @param page 当前页
     */
    fun getStaff(page: Int, pageSize: Int, custom: String) {
        trendStatus.value = true
        empty.value = false
        launch({
            val data = socialRepository.getStaff(page, pageSize, custom)
            trendStatus.value = false
            staffData.value = data.records.toMutableList()
            // Emptiness is taken from the number of records returned, not from data.size.
            empty.value = data.records.isEmpty()
        }, {
            empty.value = true
            trendStatus.value = false
        })
    }

    /**
     * 加载更多 联系人列表
     * @param page Int 当前页码
     */
    fun loadMoreStaff(page: Int, pageSize: Int, customerName: String) {
        loadMoreStatus.value = LoadMoreStatus.LOADING
        launch({
            val data = socialRepository.getStaff(page, pageSize, customerName)
            // 修复空的情况
            val staffs = staffData.value ?: mutableListOf()
            // Appends into the same list object already held by staffData, then reassigns it so
            // observers are notified.
            staffs.addAll(data.records)
            staffData.value = staffs
            // condition to have extra data
            loadMoreStatus.value = if (data.current * data.size >= data.total)
                LoadMoreStatus.END
            else
                LoadMoreStatus.COMPLETED
        }, {
            loadMoreStatus.value = LoadMoreStatus.ERROR
        })
    }

}
