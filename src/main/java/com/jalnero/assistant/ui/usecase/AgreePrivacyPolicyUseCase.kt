/*
 * Records a logged-in user's agreement to the privacy policy at most once, setting the stored flag
 * before the repository call so that repeat runs return early.
 */
package com.jalnero.assistant.ui.usecase

import com.jalnero.assistant.model.store.UserInfoStore
import com.jalnero.assistant.model.store.UserInfoStore.isLogin
import com.jalnero.assistant.ui.respository.PrivacyPolicyRepository

class AgreePrivacyPolicyUseCase : UseCase<Unit, Unit>() {

    private val repository by lazy {
        PrivacyPolicyRepository()
    }

    override suspend fun doWork(params: Unit) {
        if (!isLogin()) return
        if (UserInfoStore.privacyPolicyAgreedWith) return
        UserInfoStore.privacyPolicyAgreedWith = true
        try {
            repository.agreePrivacyPolicy()
        } catch (e: Throwable) {
            // A failed call clears the flag so that a later run retries, then rethrows the error.
            UserInfoStore.privacyPolicyAgreedWith = false
            throw e
        }
    }
}
