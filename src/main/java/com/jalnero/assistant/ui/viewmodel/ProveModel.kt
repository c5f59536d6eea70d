/*
 * Fetches the proof list through a lazily created ProveRepository and posts it as LiveData.
 * trendStatus marks a load in progress and empty marks that no data is shown.
 */
package com.jalnero.assistant.ui.viewmodel

import androidx.lifecycle.MutableLiveData
import com.jalnero.assistant.base.BaseViewModel
import com.jalnero.assistant.model.bean.ProveData
import com.jalnero.assistant.ui.respository.ProveRepository
import com.veldavia.future.common.loadmore.LoadMoreStatus

class ProveModel : BaseViewModel() {
    val proveData = MutableLiveData<List<ProveData>>()
    private val proveRepository by lazy { ProveRepository() }
    val empty = MutableLiveData<Boolean>()
    val loadMoreStatus = MutableLiveData<LoadMoreStatus>()
    val trendStatus = MutableLiveData<Boolean>()

    fun getProveList() {
        trendStatus.value = true
        empty.value = false
        launch({
            val proveList = proveRepository.getProveList()
            trendStatus.value = false
            proveData.value = proveList.toMutableList()
            // A zero-length result shows the empty state, and the second block passed to launch
            // sets it too.
            empty.value = proveList.isEmpty()
        }, {
            empty.value = true
            trendStatus.value = false
        })
    }
}
