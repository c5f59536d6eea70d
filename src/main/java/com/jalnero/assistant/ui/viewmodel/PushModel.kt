/*
 * Fetches a paged reward list through one lazily built PushRepository. getRewardList loads the
 * first page into issueData and sets trendStatus and empty. loadMoreRewardList appends later pages
 * to that same list and reports progress through loadMoreStatus, so it relies on getRewardList
 * having stored a mutable list first.
 */
package com.jalnero.assistant.ui.viewmodel

import androidx.lifecycle.MutableLiveData
import com.jalnero.assistant.base.BaseViewModel
import com.jalnero.assistant.model.bean.ArchivesData
import com.jalnero.assistant.model.bean.Records
import com.jalnero.assistant.ui.respository.PushRepository
import com.veldavia.future.common.loadmore.LoadMoreStatus

class PushModel: BaseViewModel() {

    val courseData = MutableLiveData<ArchivesData>()
    val empty = MutableLiveData<Boolean>()
    val issueData = MutableLiveData<List<Records>>()
    val trendStatus = MutableLiveData<Boolean>()
    val loadMoreStatus = MutableLiveData<LoadMoreStatus>()

    private val socialRepository: PushRepository by lazy { PushRepository() }

    fun getRewardList(pageIndex: Int,pageSize:Int,customerName:Int){
        empty.value = false
        trendStatus.value = true
        launch({
            val list = socialRepository.getRewardList(pageIndex,pageSize,customerName)
            trendStatus.value = false
            // A mutable copy is stored so that loadMoreRewardList can cast it and append to it in
            // place.
            issueData.value = list.records.toMutableList()
            empty.value = list.records.isEmpty()
        },{
            // On failure empty becomes true, while issueData keeps whatever value it held before.
            empty.value = true
            trendStatus.value = false
        })
    }

    fun loadMoreRewardList(page: Int, pageSize: Int, customerName: Int) {
        loadMoreStatus.value = LoadMoreStatus.LOADING

        launch({
            val result = socialRepository.getRewardList(page, pageSize, customerName)

            // the list held by issueData is extended in place
            val currentList = (issueData.value as MutableList<Records>?) ?: ArrayList()
            currentList.addAll(result.records)
            issueData.value = currentList

            // 检查是否还有更多数据
            val hasMorePages = (result.current * result.size) < result.total
            loadMoreStatus.value = if (hasMorePages) {
                LoadMoreStatus.COMPLETED
            } else {
                LoadMoreStatus.END
            }

        }, {
            loadMoreStatus.value = LoadMoreStatus.ERROR
        })
    }
}
