/*
 * Holds observable state for a course listing: a nullable course list, an empty flag, a load-more
 * status and a trend flag, next to a repository created lazily on first access.
 */
package com.jalnero.assistant.ui.viewmodel

import androidx.lifecycle.MutableLiveData

import com.jalnero.assistant.base.BaseViewModel
import com.jalnero.assistant.model.bean.CourseData
import com.jalnero.assistant.ui.respository.PlaceholderRepository

import com.veldavia.future.common.loadmore.LoadMoreStatus

class FellowModel : BaseViewModel() {
    val courseData = MutableLiveData<List<CourseData>?>()
    private val fellowRepository: PlaceholderRepository by lazy { PlaceholderRepository() }
    val empty = MutableLiveData<Boolean?>()
    val loadMoreStatus = MutableLiveData<LoadMoreStatus>()
    val trendStatus = MutableLiveData<Boolean?>()

}
