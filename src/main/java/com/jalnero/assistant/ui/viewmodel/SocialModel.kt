/*
 * Loads social payment data through SocialRepository and publishes it to observers through these
 * LiveData fields. Each fetch first raises trendStatus and clears empty. On success it lowers
 * trendStatus and publishes the result. On error it lowers trendStatus and sets empty to true.
 */
package com.jalnero.assistant.ui.viewmodel

import androidx.lifecycle.MutableLiveData

import com.jalnero.assistant.base.BaseViewModel
import com.jalnero.assistant.model.bean.SocialData
import com.jalnero.assistant.model.bean.SocialDetailData
import com.jalnero.assistant.ui.respository.SocialRepository

import com.veldavia.future.common.loadmore.LoadMoreStatus

class SocialModel : BaseViewModel() {
    val socialData = MutableLiveData<List<SocialData>>()
    val socialDetailData = MutableLiveData<SocialDetailData>()

    private val socialRepository by lazy { SocialRepository() }
    val empty = MutableLiveData<Boolean>()
    val loadMoreStatus = MutableLiveData<LoadMoreStatus>()
    val trendStatus = MutableLiveData<Boolean>()

    fun getPaymentDetail(billMonth: String) {
        // These flags are set before launch, so the loading flag is up before any result or error
        // can lower it.
        trendStatus.value = true
        empty.value = false
        // On success, empty is left false, so only a failure marks the detail as empty.
        launch(block = {
            val detailData = socialRepository.getPaymentDetail(billMonth)
            trendStatus.value = false
            socialDetailData.value = detailData
        }, {
            empty.value = true
            trendStatus.value = false
        })
    }

    fun getPaymentList(billYear: String) {
        trendStatus.value = true
        empty.value = false
        // Here empty follows the returned list, so a year with zero payments sets empty to true
        // even though the call succeeded.
        launch(block = {
            val socialResult = socialRepository.getPaymentList(billYear)
            trendStatus.value = false
            val finalData = socialResult.toMutableList()
            socialData.value = finalData
            empty.value = socialResult.isEmpty()
        }, {
            empty.value = true
            trendStatus.value = false
        })
    }
}
