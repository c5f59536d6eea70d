/*
 * Loads a paged list of recommendation records and a reward summary, publishing results and
 * loading flags through LiveData for the screen to observe. getrecommendrecord replaces the list,
 * while loadMorePostList appends the next page to whatever list is current and sets the load-more
 * status. Both hand their work to launch from BaseViewModel, which runs either the block or the
 * error handler.
 */
package com.jalnero.assistant.ui.viewmodel

import androidx.lifecycle.MutableLiveData
import com.jalnero.assistant.base.BaseViewModel
import com.jalnero.assistant.model.bean.Record
import com.jalnero.assistant.model.bean.RecordData
import com.jalnero.assistant.model.bean.RewardData
import com.jalnero.assistant.model.bean.SearchPageParams
import com.jalnero.assistant.ui.respository.PushRecordRepository
import com.veldavia.future.common.loadmore.LoadMoreStatus

class PushRecordModel : BaseViewModel() {

    private val pushRecordRepository: PushRecordRepository by lazy {
        PushRecordRepository()
    }



    val empty = MutableLiveData<Boolean>()  //   view  内容是否展示 , true 不展示
    val loadMoreStatus = MutableLiveData<LoadMoreStatus>()   //加载更多
    val rewardData = MutableLiveData<RewardData>()
    /**
     * True only while the first-page request is running; it is set back to false on both success
     * and failure.
     */
    val trendStatus = MutableLiveData<Boolean>();

    val record = MutableLiveData<MutableList<Record>>()


    /**
     * Always requests page 1, size 11 with an empty keyword; failures are ignored, so rewardData
     * keeps its previous value.
     */
    fun getEmpRefRewardData() {
        launch(
            block = {
                val response = pushRecordRepository.getEmpRefRewardData(SearchPageParams(1, 11, ""))
                rewardData.value = response
            },

            error = {

            }
        )
    }

    fun getrecommendrecord(pageIndex: Int, pageSize: Int) {
        trendStatus.value = true
        // Cleared before the request so content shows while loading; it becomes true when the page
        // has no records or the call fails.
        empty.value = false
        launch(
            block = {
                val response: RecordData = pushRecordRepository.getrecommendrecord(pageIndex, pageSize)
                trendStatus.value = false

                record.value =
                    response.records.toMutableList()
                empty.value = response.records.isEmpty()
            },

            error = {

                empty.value = true
                trendStatus.value = false
            }
        )
    }

    /**
     * 每次新增 添加进去
     */
    fun loadMorePostList(pageIndex: Int, pageSize: Int) {
        loadMoreStatus.value = LoadMoreStatus.LOADING
        // The current list is extended in place and then reassigned so observers are notified. For
        // example, with current 3, size 10 and total 25, 30 >= 25 gives END, while a total of 35
        // gives COMPLETED.
        launch(
            block = {
                val response: RecordData =
                    pushRecordRepository.getrecommendrecord(pageIndex, pageSize)
                val currentList =
                    record.value ?: arrayListOf()
                currentList.addAll(response.records)
                record.value = currentList

                loadMoreStatus.value =
                    if (response.current * response.size >= response.total) LoadMoreStatus.END else LoadMoreStatus.COMPLETED
            },

            error = {
                loadMoreStatus.value = LoadMoreStatus.ERROR
            }
        )
    }
}
