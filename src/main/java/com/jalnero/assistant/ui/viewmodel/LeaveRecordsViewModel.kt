/*
 * Keeps a paged list of leave records and an in-memory cache of leave types for the screen.
 * queryLeavesRecords either replaces the shown records on refresh or appends a fetched page to
 * them on load more. It then writes the merged list into recordsState and reports progress in one
 * of two ways: refresh and error view events for a refresh, or loadMoreStatus for load more.
 * queryLeaveTypes fills the cache on first use and hands out copies afterwards.
 */
package com.jalnero.assistant.ui.viewmodel

import androidx.lifecycle.LiveData
import com.jalnero.assistant.base.BaseViewModel
import com.jalnero.assistant.ext.postEvents
import com.jalnero.assistant.ext.LiveEvents
import com.jalnero.assistant.ext.mutate
import com.jalnero.assistant.ext.toLiveData
import com.jalnero.assistant.model.bean.leave.LeaveTypesResponse
import com.jalnero.assistant.model.bean.leave.LeavesRecordDetails
import com.jalnero.assistant.model.bean.leave.hasMoreData
import com.jalnero.assistant.model.bean.leave.LeavesRecordsRequest
import com.jalnero.assistant.ui.respository.LeaveRepository
import com.jalnero.assistant.util.MyMutableLiveData
import com.jalnero.assistant.util.MySingleLiveEvent
import com.veldavia.future.common.loadmore.LoadMoreStatus
import paging.RecordsPage
import app.ui.model.UiEvent

class LeaveRecordsViewModel : BaseViewModel() {
    private val leaveRepository by lazy { LeaveRepository() }

    private val _viewEvents = LiveEvents<UiEvent>()
    val viewEvents: LiveData<List<UiEvent>> = _viewEvents.toLiveData()

    private val leaveTypes = mutableListOf<LeaveTypesResponse>()
    val recordsState = MyMutableLiveData(RecordsPage())
    val loadMoreStatus = MySingleLiveEvent<LoadMoreStatus>()

    suspend fun queryLeaveTypes(): List<LeaveTypesResponse> {
        // Leave types are fetched once and then served from the cache
        if (leaveTypes.isEmpty()) {
            _viewEvents.postEvents(UiEvent.Loading)
            // The finally block posts Hidden even when the fetch throws. The exception still
            // reaches the caller and the cache stays empty, so the next call fetches again.
            try {
                leaveTypes.addAll(leaveRepository.queryLeaveTypes())
            } finally {
                _viewEvents.postEvents(UiEvent.Hidden)
            }
        }
        return leaveTypes.toList()
    }

    fun queryLeavesRecords(req: LeavesRecordsRequest, isRefresh: Boolean = false) {
        // The error view is cleared before every request. A refresh then shows the pull indicator,
        // while load more marks the footer LOADING.
        _viewEvents.postEvents(UiEvent.ShowErrorView(false))
        if (isRefresh) {
            _viewEvents.postEvents(UiEvent.ShowRefreshView(true))
        } else {
            loadMoreStatus.value = LoadMoreStatus.LOADING
        }
        launch(block = {
            val result = leaveRepository.queryLeavesRecords(req)
            val oldRecords = recordsState.value?.list
            val hasMoreData = result.hasMoreData
            val records = result.records
            val newRecords = mutableListOf<LeavesRecordDetails>()
            if (isRefresh) {
                if (!records.isNullOrEmpty()) {
                    newRecords.addAll(records)
                }
            } else {
                // Loading more appends the new page to the records already shown
                if (!oldRecords.isNullOrEmpty()) {
                    newRecords.addAll(oldRecords)
                }
                if (!records.isNullOrEmpty()) {
                    newRecords.addAll(records)
                }
            }
            recordsState.mutate {
                // Example: with 20 records shown and a 10-record page, load more passes 30
                // records, while a refresh with the same page passes only those 10.
                update(newRecords, hasMoreData, isRefresh)
            }
            if (isRefresh) {
                _viewEvents.postEvents(UiEvent.ShowRefreshView(false))
                // A refresh that returns no records shows the error view, the same as a failed
                // request.
                _viewEvents.postEvents(UiEvent.ShowErrorView(records.isNullOrEmpty()))
            } else {
                // The footer becomes COMPLETED when the response reports more pages, otherwise
                // END.
                loadMoreStatus.value =
                    if (hasMoreData) LoadMoreStatus.COMPLETED else LoadMoreStatus.END
            }
        }, error = {
            if (isRefresh) {
                _viewEvents.postEvents(UiEvent.ShowRefreshView(false))
                _viewEvents.postEvents(UiEvent.ShowErrorView(true))
            } else {
                loadMoreStatus.value = LoadMoreStatus.ERROR
            }
        })
    }
}
