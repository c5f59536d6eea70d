/*
 * Loads staff and visitor history pages through a lazily created repository and publishes the
 * results to LiveData for observers. The first-page loads set trendStatus true while running, then
 * replace their list and set empty from whether the page had records; on failure they set empty
 * true and clear trendStatus. loadMoreStaff appends a later staff page to the current staff list
 * and reports progress through loadMoreStatus instead.
 */
package com.jalnero.assistant.ui.viewmodel

import androidx.lifecycle.MutableLiveData
import com.jalnero.assistant.base.BaseViewModel
import com.jalnero.assistant.model.bean.StaffRecord
import com.jalnero.assistant.model.bean.VisitorRecord
import com.jalnero.assistant.ui.respository.HistoryVisitorRepository
import com.veldavia.future.common.loadmore.LoadMoreStatus

/**
 * History Visitor ViewModel
 */

class HistoryVisitorModel : BaseViewModel() {
    private val socialRepository by lazy {
        HistoryVisitorRepository()
    }

    val empty = MutableLiveData<Boolean>()
    val staffData = MutableLiveData<List<StaffRecord>>()
    val loadMoreStatus = MutableLiveData<LoadMoreStatus>()
    val visitorData =  MutableLiveData<List<VisitorRecord>>()
    val trendStatus = MutableLiveData<Boolean>()

    /**
     * Replaces staffData with a new list, so the list loadMoreStaff appends to starts from this
     * call's page.
     */
    fun getStaff(  page: Int, pageSize: Int, customerName: String) {
        trendStatus.value = true
        empty.value = false
        launch(
            block = {
                val data = socialRepository.getStaff(page, pageSize, customerName)
                staffData.value = data.records.toMutableList()
                trendStatus.value = false
                empty.value = data.records.isEmpty()

            },
            error = {
                empty.value = true
                trendStatus.value = false
            }
        )
    }

    /**
     * Each call replaces visitorData; no method here appends further visitor pages.
     */
    fun getVisitorlist(  pageIndex: Int, pageSize: Int, customerName: String) {
        trendStatus.value = true
        empty.value = false
        launch(
            block = {
                val data = socialRepository.getVisitorlist(pageIndex, pageSize, customerName)
                trendStatus.value = false
                visitorData.value = data.records.toMutableList()
                empty.value = data.records.isEmpty()

            },
            error = {
                empty.value = true
                trendStatus.value = false
            }
        )
    }


    fun loadMoreStaff(page: Int, pageSize: Int, customerName: String) {
        loadMoreStatus.value = LoadMoreStatus.LOADING
        launch(
            block = {
                val data = socialRepository.getStaff(page, pageSize, customerName)
                // The current list is appended to in place; a new list is started when none exists yet
                val value = (staffData.value as MutableList<StaffRecord>?) ?: ArrayList()
                value.addAll(data.records)
                staffData.value = value
                loadMoreStatus.value = if (data.current * data.size >= data.total) {
                    // END when the pages fetched so far cover the total; for example, current 3
                    // and size 10 give 30, which is at least a total of 25 (END) but less than 40
                    // (COMPLETED).
                    LoadMoreStatus.END
                } else {
                    LoadMoreStatus.COMPLETED
                }
            },
            error = {
                loadMoreStatus.value = LoadMoreStatus.ERROR
            }
        )
    }
}
