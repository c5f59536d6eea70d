/*
 * Drives the splash screen. requestSplashData fetches privacy policy detail and posts it wrapped
 * in SplashData. On error it posts SplashData(null), so observers receive a value on failure too.
 * agreePrivacyPolicy runs the agreement use case. The request's Job is kept so onCleared can
 * cancel it.
 */
package com.jalnero.assistant.ui.viewmodel

import androidx.lifecycle.MutableLiveData

import com.jalnero.assistant.base.BaseViewModel
import com.jalnero.assistant.ui.respository.PrivacyPolicyRepository
import com.jalnero.assistant.ui.respository.SplashRepository
import com.jalnero.assistant.ui.usecase.AgreePrivacyPolicyUseCase

import kotlinx.coroutines.Job

class SplashViewModel : BaseViewModel() {
    val advResult = MutableLiveData<Boolean>()
    private val splashRepository by lazy { SplashRepository() }
    private val privacyPolicyRepository by lazy { PrivacyPolicyRepository() }
    private val agreePrivacyPolicyUseCase by lazy { AgreePrivacyPolicyUseCase() }
    val splashData = MutableLiveData<SplashData>()
    /**
     * Holds only the latest request, because each call to requestSplashData overwrites it, so
     * onCleared cancels just that one.
     */
    private var requestSplashDataJob: Job? = null

    fun agreePrivacyPolicy() {
        launch({
            agreePrivacyPolicyUseCase.execute(Unit)
        })
    }

    override fun onCleared() {
        super.onCleared()
        cancelJob(requestSplashDataJob)
    }

    fun requestSplashData() {
        requestSplashDataJob = launch(block = {
            splashData.postValue(SplashData(privacyPolicyRepository.getPrivacyPolicyDetailInfo()))
        }, error = {
            splashData.postValue(SplashData(null))
        })
    }


}
