/*
 * Fetches the agreement list from a lazily created PrivacyPolicyRepository inside launch and
 * publishes it through LiveData.
 */
package com.jalnero.assistant.ui.viewmodel

import androidx.lifecycle.MutableLiveData
import com.jalnero.assistant.base.BaseViewModel
import com.jalnero.assistant.model.bean.PrivacyPolicyData
import com.jalnero.assistant.ui.respository.PrivacyPolicyRepository

class MyPrivacyPolicyViewModel : BaseViewModel() {

    private val privacyPolicyRepository: PrivacyPolicyRepository by lazy { PrivacyPolicyRepository() }

    /**
     * Value is null until getAgreementList posts a result.
     */
    val agreementList = MutableLiveData<List<PrivacyPolicyData>>()

    fun getAgreementList() {
        launch({
            agreementList.postValue(privacyPolicyRepository.getAgreementList())
        }, showLoading = false)
    }
}
