/*
 * Fetches base user info through a repository and publishes it in a LiveData that observers watch.
 */
package com.jalnero.assistant.ui.viewmodel

import androidx.lifecycle.MutableLiveData
import com.jalnero.assistant.base.BaseViewModel
import com.jalnero.assistant.model.bean.SignUserInfoData
import com.jalnero.assistant.ui.respository.UserinfoRepository

class UserinfoModel : BaseViewModel () {
    /**
     * Built lazily on the first getBaseInfo call, so constructing the model creates no repository.
     */
    private val userinfoRepository by lazy { UserinfoRepository() }

    /**
     * Assigned through value, which LiveData only allows on the main thread.
     */
    val userData = MutableLiveData<SignUserInfoData>()

    fun getBaseInfo() {
        launch(
            block = {
                val data = userinfoRepository.getBaseInfo()
               userData.value = data
            },
            error = {
                // Failures are ignored; userData keeps its previous value.
            }
        )
    }




}
