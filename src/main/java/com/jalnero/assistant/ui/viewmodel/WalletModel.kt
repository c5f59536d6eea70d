/*
 * Fetches the payment entries for one bill year from a lazily built WalletRepository and publishes
 * a new mutable copy in courseData. trendStatus marks a request in flight. Empty is cleared before
 * the call and set to true only in the second lambda given to launch.
 */
package com.jalnero.assistant.ui.viewmodel

import androidx.lifecycle.MutableLiveData
import com.jalnero.assistant.base.BaseViewModel
import com.jalnero.assistant.model.bean.SocialData
import com.jalnero.assistant.ui.respository.WalletRepository
import com.veldavia.future.common.loadmore.LoadMoreStatus

class WalletModel : BaseViewModel() {

    val courseData = MutableLiveData<List<SocialData>>()

    private val socialRepository: WalletRepository by lazy { WalletRepository() }
    val empty= MutableLiveData<Boolean>()
    val loadMoreStatus= MutableLiveData<LoadMoreStatus>()
    val trendStatus= MutableLiveData<Boolean>()


    fun getPaymentList(billYear:String) {
        trendStatus.value=true
        empty.value=false
        launch({
            val data = socialRepository.getPaymentList(billYear)

            trendStatus.value=false
            courseData.value=data.toMutableList()
        },{
            empty.value=true
            trendStatus.value=false
        })
    }

}
