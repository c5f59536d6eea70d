/*
 * Loads dictionary entries, policy records and a read-status update through a lazily created
 * PolicyRepository, and posts each result on its own LiveData for observers. Only policyType
 * drives the refreshStatus and empty flags: it resets them before the request and settles both in
 * either block passed to launch.
 */
package com.jalnero.assistant.ui.viewmodel

import androidx.lifecycle.MutableLiveData
import com.jalnero.assistant.base.BaseViewModel
import com.jalnero.assistant.model.bean.AllDictData
import com.jalnero.assistant.model.bean.Common
import com.jalnero.assistant.model.bean.PolicyData
import com.jalnero.assistant.ui.respository.PolicyRepository

class PolicyModel : BaseViewModel() {
    private val mainRepository by lazy { PolicyRepository() }
    val policyData = MutableLiveData<List<PolicyData>>()
    val common = MutableLiveData<Common>()
    val allDictData = MutableLiveData<List<AllDictData>>()
    val refreshStatus = MutableLiveData<Boolean>()
    val empty = MutableLiveData<Boolean>()

    fun getDict(dictTypeCode: String) {
        launch({
            val list = mainRepository.dictTypeCode(dictTypeCode)
            allDictData.value = list
        }, {

        })
    }

    fun policyType(dictid: String) {
        // Both flags are set before launching, so an earlier empty state is cleared and the
        // refresh indicator shows while the request runs.
        empty.value = false
        refreshStatus.value = true
        launch({
            val policyData = mainRepository.policyType(dictid)
            policyData.let {
                this@PolicyModel.policyData.value = it
                // empty turns true only for an empty list; otherwise it keeps the false set at the
                // start.
                if (it.isEmpty()) empty.value = true
            }
            refreshStatus.value = false
        }, {
            empty.value = true
            refreshStatus.value = false
        })
    }

    fun updateRead(recordId: String) {
        launch({
            val result = mainRepository.updateRead2(recordId)
            common.value = result
        }, {

        })
    }
}
