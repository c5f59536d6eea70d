/*
 * Exposes a contract list, a contract URL and an SMS result as LiveData, each filled by a
 * ContractRepository call run through launch. getContractUrl and sendSms both write to common, so
 * an observer cannot tell which call produced a value.
 */
package com.jalnero.assistant.ui.viewmodel

import androidx.lifecycle.MutableLiveData
import com.jalnero.assistant.base.BaseViewModel
import com.jalnero.assistant.model.bean.Common
import com.jalnero.assistant.model.bean.ContractData
import com.jalnero.assistant.ui.respository.ContractRepository
import com.veldavia.future.common.loadmore.LoadMoreStatus

class ContractModel : BaseViewModel() {

    val contractData = MutableLiveData<List<ContractData>>()

    private val contractRepository by lazy { ContractRepository() }
    val refreshStatus = MutableLiveData<Boolean>() //刷新
    val reloadStatus = MutableLiveData<Boolean>() //重新加载

    val common = MutableLiveData<Common>()

    val loadMoreStatus = MutableLiveData<LoadMoreStatus>()

    /**
     * Sets refreshStatus on and reloadStatus off before the request. An empty result sets
     * reloadStatus true, so an empty list looks the same as the second lambda's outcome.
     */
    fun getContract() {
        refreshStatus.value = true
        reloadStatus.value = false


        launch({
            val data = contractRepository.getContract()
            reloadStatus.value = data.isEmpty()
            contractData.value = data.toMutableList()
            refreshStatus.value = false

        }, {

            refreshStatus.value = false
            reloadStatus.value = true

        })

    }

    fun getContractUrl(empContractId: String) {
        launch({
            val data = contractRepository.getContractUrl2(empContractId)
            common.value = data

        }, {
            refreshStatus.value = false
            reloadStatus.value = true

        })

    }

    /**
     * Its second lambda clears only refreshStatus and leaves reloadStatus unchanged.
     */
    fun sendSms(empContractId: String) {


        launch({
            val data = contractRepository.sendSms2(empContractId)
            common.value = data
        }, {

            refreshStatus.value = false

        })

    }


}
