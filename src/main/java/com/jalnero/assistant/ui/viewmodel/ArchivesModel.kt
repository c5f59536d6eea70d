/*
 * Loads archive data through a lazily created repository and exposes the request state to
 * observers as LiveData. A call to getArchives raises trendStatus and clears empty, then either
 * publishes the result in courseData or sets empty; both paths lower trendStatus again.
 */
package com.jalnero.assistant.ui.viewmodel

import androidx.lifecycle.MutableLiveData
import com.jalnero.assistant.base.BaseViewModel
import com.jalnero.assistant.model.bean.ArchivesData
import com.jalnero.assistant.ui.respository.ArchivesRepository
import com.veldavia.future.common.loadmore.LoadMoreStatus

class ArchivesModel : BaseViewModel() {

    /**
     * 懒加载实例
     */
    private val socialRepository: ArchivesRepository by lazy { ArchivesRepository() }


    val loadMoreStatus: MutableLiveData<LoadMoreStatus> = MutableLiveData<LoadMoreStatus>()

    /**
     * 状态
     */
    val trendStatus: MutableLiveData<Boolean> = MutableLiveData<Boolean>()

    val empty: MutableLiveData<Boolean> = MutableLiveData<Boolean>()

    val courseData: MutableLiveData<ArchivesData> = MutableLiveData<ArchivesData>()



    fun getArchives() {
        // These flags are set before the request starts, so observers see loading before any
        // result or failure arrives.
        trendStatus.value = true
        empty.value = false
        launch({
            val list = socialRepository.getArchives()
            trendStatus.value =false
            courseData.value = list
        }, {
            it.printStackTrace()
            empty.value = true
            trendStatus.value = false
        })
    }
}
