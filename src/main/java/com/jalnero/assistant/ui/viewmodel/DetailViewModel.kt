/*
 * Fetches one agreement detail from the privacy policy repository and publishes it through
 * agreement, with loading display turned off.
 */
package com.jalnero.assistant.ui.viewmodel

import androidx.lifecycle.MutableLiveData

import com.jalnero.assistant.base.BaseViewModel
import com.jalnero.assistant.model.bean.PrivacyPolicyData
import com.jalnero.assistant.ui.respository.PrivacyPolicyRepository

class DetailViewModel : BaseViewModel() {
    private val privacyPolicyRepository: PrivacyPolicyRepository by lazy { PrivacyPolicyRepository() }
    val agreement = MutableLiveData<PrivacyPolicyData?>()

    /**
     * A null agreementId goes straight to the repository, and postValue allows delivery from any
     * thread.
     */
    fun getAgreement(agreementId: String? = null) {
        launch({
            val data = privacyPolicyRepository.getAgreementDetail(agreementId)
            agreement.postValue(data)
        }, showLoading = false)
    }
}
