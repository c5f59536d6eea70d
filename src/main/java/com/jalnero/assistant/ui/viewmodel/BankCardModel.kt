/*
 * Fetches bank card entries through a lazily created repository and publishes them, with loading
 * and empty flags, as LiveData for observers. getBankCardInfo raises trendStatus, then sets
 * courseData on success or empty on failure, and lowers trendStatus in both cases.
 */
package com.jalnero.assistant.ui.viewmodel

import androidx.lifecycle.MutableLiveData
import com.jalnero.assistant.base.BaseViewModel
import com.jalnero.assistant.model.bean.BankCardData
import com.jalnero.assistant.ui.respository.BankCardRepository
import com.veldavia.future.common.loadmore.LoadMoreStatus

class BankCardModel : BaseViewModel()  {

/**
 * 懒加载实例
 */
private val bankCardRepository: BankCardRepository by lazy { BankCardRepository() }


val loadMoreStatus: MutableLiveData<LoadMoreStatus> = MutableLiveData<LoadMoreStatus>()

/**
 * 状态
 */
val trendStatus: MutableLiveData<Boolean> = MutableLiveData<Boolean>()

val empty: MutableLiveData<Boolean> = MutableLiveData<Boolean>()

val courseData: MutableLiveData<List<BankCardData>> = MutableLiveData<List<BankCardData>>()



fun getBankCardInfo() {
    trendStatus.value = true
    empty.value = false
    launch({
        val list = bankCardRepository.getBankCardInfo()
        trendStatus.value = false
        // Publishes a new mutable copy of the returned list.
        courseData.value = list.toMutableList()
    }, {
        empty.value = true
        trendStatus.value = false
    })
}
}
