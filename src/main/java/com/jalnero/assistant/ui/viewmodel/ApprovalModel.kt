/*
 * Holds approval screen state as LiveData and fills it from ApprovalRepository calls run through
 * the base class launch helper. The to-do, process and initial record lists each have a first-page
 * loader and a load-more method. The first-page loader replaces its list and drives the shared
 * refreshStatus and empty flags. The load-more method appends the next page and sets the shared
 * loadMoreStatus, so a first-page call should come before it. Counts, function types and start
 * users are each fetched into their own LiveData, with an empty second launch block.
 */
package com.jalnero.assistant.ui.viewmodel

import androidx.lifecycle.MutableLiveData

import com.jalnero.assistant.base.BaseViewModel
import com.jalnero.assistant.model.bean.ApprovalNumsData
import com.jalnero.assistant.model.bean.Common
import com.jalnero.assistant.model.bean.FunTYpeData
import com.jalnero.assistant.model.bean.InitialRecord
import com.jalnero.assistant.model.bean.OwnerParams
import com.jalnero.assistant.model.bean.ProcessRecord
import com.jalnero.assistant.model.bean.StartUserData
import com.jalnero.assistant.model.bean.TodoParams
import com.jalnero.assistant.model.bean.TodoRecord
import com.jalnero.assistant.ui.respository.ApprovalRepository
import com.veldavia.future.common.loadmore.LoadMoreStatus

class ApprovalModel: BaseViewModel() {

    /**
     * Created on first use, so the repository is built only when a request is first made.
     */
    private val approvalRepository by lazy { ApprovalRepository() }


    val common = MutableLiveData<Common>()
    val loadMoreStatus = MutableLiveData<LoadMoreStatus>()
    /**
     * refreshStatus, empty and loadMoreStatus are shared by all three list loaders, so overlapping
     * loads of different lists overwrite each other's flags.
     */
    val refreshStatus = MutableLiveData<Boolean>()
    val empty = MutableLiveData<Boolean>()

    val approvalNumsData = MutableLiveData<ApprovalNumsData>()
    val todoRecord = MutableLiveData<MutableList<TodoRecord>>()
    val processRecord = MutableLiveData<MutableList<ProcessRecord>>()
    val funTYpeData = MutableLiveData<MutableList<FunTYpeData>>()
    val startUserData = MutableLiveData<MutableList<StartUserData>>()
    val initialRecord = MutableLiveData<MutableList<InitialRecord>>()

    fun countByStatus() {
        launch({
            val result = approvalRepository.countByStatus()
            approvalNumsData.value = result
        }, {

        })
    }


    fun getDistinctFuncType() {
        launch({
            val result = approvalRepository.getDistinctFuncType()
            funTYpeData.value = result.toMutableList()
        }, {

        })
    }


    fun getTodoList(todoParams: TodoParams) {
        // Set before the request starts, so the refresh indicator shows and any empty view is
        // hidden while it runs.
        refreshStatus.value = true
        empty.value = false
        launch({
            val result = approvalRepository.getTodoList(todoParams)
            // toMutableList gives a list that loadMoreTodo can later append to.
            todoRecord.value = result.records.toMutableList()
            refreshStatus.value = false
            empty.value = result.records.isEmpty()
        }, {
            empty.value = true
            refreshStatus.value = false
        })
    }

    fun loadMoreTodo(todoParams: TodoParams) {
        loadMoreStatus.value = LoadMoreStatus.LOADING
        launch({
            val result = approvalRepository.getTodoList(todoParams)
            // If no first page has been stored yet, appending starts from a new empty list.
            val pre = todoRecord.value ?: ArrayList()
            pre.addAll(result.records)
            // The same list object is set again after appending, which republishes it to
            // observers.
            todoRecord.value = pre
            // With current 2 and size 10, 2 times 10 gives 20. A total of 20 yields END, while a
            // total of 25 yields COMPLETED because more rows remain.
            loadMoreStatus.value =
                if (result.current * result.size >= result.total) LoadMoreStatus.END else LoadMoreStatus.COMPLETED
        }, {
            loadMoreStatus.value = LoadMoreStatus.ERROR
        })
    }


    fun getOwnerTask(todoParams: OwnerParams) {
        refreshStatus.value = true
        empty.value = false
        launch({
            val result = approvalRepository.getOwnerTask(todoParams)
            processRecord.value = result.records.toMutableList()
            refreshStatus.value = false
            empty.value = result.records.isEmpty()
        }, {
            empty.value = true
            refreshStatus.value = false
        })
    }

    fun loadMoreProcess(todoParams: OwnerParams) {
        loadMoreStatus.value = LoadMoreStatus.LOADING
        launch({
            val result = approvalRepository.getOwnerTask(todoParams)
            // Follows the same append-and-republish steps as loadMoreTodo, but for processRecord.
            val pre = processRecord.value ?: ArrayList()
            pre.addAll(result.records)
            processRecord.value = pre
            loadMoreStatus.value =
                if (result.current * result.size >= result.total) LoadMoreStatus.END else LoadMoreStatus.COMPLETED
        }, {
            loadMoreStatus.value = LoadMoreStatus.ERROR
        })
    }


    fun getUserTask(todoParams: OwnerParams) {
        refreshStatus.value = true
        empty.value = false
        launch({
            val result = approvalRepository.getUserTask(todoParams)
            // Like getTodoList, but fills initialRecord from getUserTask.
            initialRecord.value = result.records.toMutableList()
            refreshStatus.value = false
            empty.value = result.records.isEmpty()
        }, {
            empty.value = true
            refreshStatus.value = false
        })
    }

    fun loadMoreInitial(todoParams: OwnerParams) {
        loadMoreStatus.value = LoadMoreStatus.LOADING
        launch({
            val result = approvalRepository.getUserTask(todoParams)
            // Appends to initialRecord, falling back to a new list when no first page is stored.
            val pre = initialRecord.value ?: ArrayList()
            pre.addAll(result.records)
            initialRecord.value = pre
            loadMoreStatus.value =
                if (result.current * result.size >= result.total) LoadMoreStatus.END else LoadMoreStatus.COMPLETED
        }, {
            loadMoreStatus.value = LoadMoreStatus.ERROR
        })
    }

    fun startUser() {
        launch({
            val result = approvalRepository.startUser()
            // Stored as a mutable copy of the repository result.
            startUserData.value = result.toMutableList()
        }, {

        })
    }

}
