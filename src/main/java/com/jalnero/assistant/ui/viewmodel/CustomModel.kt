/*
 * Serves a paged, customer-name-filtered staff list to observers through LiveData. getStaff
 * replaces the list and drives the refresh and empty flags. loadMoreStaff appends later pages and
 * reports progress through loadMoreStatus, so a first page from getStaff is expected before it.
 */
package com.jalnero.assistant.ui.viewmodel

import androidx.lifecycle.MutableLiveData

import com.jalnero.assistant.base.BaseViewModel
import com.jalnero.assistant.model.bean.StaffRecord
import com.jalnero.assistant.ui.respository.CustomRepository

import com.veldavia.future.common.loadmore.LoadMoreStatus

class CustomModel : BaseViewModel() {
    private val socialRepository: CustomRepository by lazy { CustomRepository() }
    val empty = MutableLiveData<Boolean>()
    /**
     * loadMoreStaff appends to this same list instance and then assigns it back to notify
     * observers.
     */
    val staffData = MutableLiveData<MutableList<StaffRecord>>()
    val loadMoreStatus = MutableLiveData<LoadMoreStatus>()
    val refreshStatus = MutableLiveData<Boolean>()

    fun getStaff(page: Int, pageSize: Int, customerName: String) {
        // Set before the request and reset in both the success and error branches, so the refresh
        // indicator always ends off.
        refreshStatus.value = true
        empty.value = false
        launch(
            block = {
                val data = socialRepository.getStaff(page, pageSize, customerName)
                staffData.value = data.records.toMutableList()
                refreshStatus.value = false
                empty.value = data.records.isEmpty()
            }, error = {
                empty.value = true
                refreshStatus.value = false
            }
        )
    }

    /**
     * hasMore example: current 2 with size 10 and total 25 gives 20 < 25, so COMPLETED, meaning
     * more pages remain; current 3 gives 30 ≥ 25, so END. If no list is held yet, the page starts
     * a new one.
     */
    fun loadMoreStaff(page: Int, pageSize: Int, customerName: String) {
        loadMoreStatus.value = LoadMoreStatus.LOADING
        launch(
            block = {
                val data = socialRepository.getStaff(page, pageSize, customerName)
                // Appends to the list already held by staffData
                val currentList = staffData.value ?: ArrayList()
                currentList.addAll(data.records)
                staffData.value = currentList

                // 判断是否还有更多数据
                val hasMore = (data.current * data.size) < data.total
                loadMoreStatus.value = if (hasMore) LoadMoreStatus.COMPLETED else LoadMoreStatus.END
            }, error = {
                loadMoreStatus.value = LoadMoreStatus.ERROR
            }
        )
    }
}
