/*
 * ViewModel for the login screens: each action sets a busy flag to true, passes launch one block
 * that calls LoginRepository and another that runs on error, publishes the result to LiveData for
 * the view to observe, and clears the flag on both paths. getcodestate tracks fetching a
 * verification code, and submitting tracks the login and bind calls. Permission requests go
 * through a use case as a suspend call.
 */
package com.jalnero.assistant.ui.viewmodel

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.MutableLiveData
import com.jalnero.assistant.base.BaseViewModel
import com.jalnero.assistant.model.api.ApiResult
import com.jalnero.assistant.model.bean.AgreeData
import com.jalnero.assistant.model.bean.Common
import com.jalnero.assistant.model.bean.Data
import com.jalnero.assistant.model.bean.VCodeBean
import com.jalnero.assistant.ui.respository.LoginRepository
import com.jalnero.assistant.ui.usecase.RequestPermissionUseCase
import com.jalnero.assistant.ui.usecase.RequestPermissionUseCase.Params as RequestPermissionParams
import com.jeremyliao.liveeventbus.LiveEventBus

class LoginViewModel : BaseViewModel() {
    /**
     * Lazy, so the use case is created only on the first requestPermission call.
     */
    private val requestPermissionUseCase by lazy { RequestPermissionUseCase() }
    private val loginRepository by lazy { LoginRepository() }

    /**
     * Shared by codeLogin, oneClickLogin, thirdBind and thirdLogin, so when calls overlap the
     * first one to finish sets it to false.
     */
    val submitting = MutableLiveData<Boolean>()
    val getcodestate = MutableLiveData<Boolean>()
    val updatestate = MutableLiveData<Boolean>()
    val codeLoginBean = MutableLiveData<Data>()
    val thirdBindBean = MutableLiveData<Data>()
    /**
     * Holds the whole ApiResult rather than unwrapped Data, so observers of third-party login get
     * the wrapper.
     */
    val thirdLoginBean = MutableLiveData<ApiResult<Data>>()
    val vCodeBean = MutableLiveData<VCodeBean>()
    val commonUpdate = MutableLiveData<Common?>()
    val agreeData = MutableLiveData<AgreeData?>()
    val oneKeyLoginBean = MutableLiveData<Data?>()

    fun getVcode(mobile: String, sign: String, timestamp: String) {
        // Set before launch so the view can react at once; the error block resets it so the flag
        // never stays true after a failure.
        getcodestate.value = true
        launch(
            {
                val bean = loginRepository.getVcode2(mobile, sign, timestamp)
                vCodeBean.value = bean
                getcodestate.value = false
            },
            {
                getcodestate.value = false
            }
        )

    }

    fun codeLogin(code: String, mobile: String) {
        submitting.value = true
        launch({
            val data = loginRepository.codelogin(code, mobile)
            // The login-state event below is posted only on this success path, never from the
            // error block.
            codeLoginBean.value = data
            // notify observers that the login state changed
            LiveEventBus
                .get("user_login_state_changed", Boolean::class.java)
                .post(true)
            submitting.value = false
        }, {
            submitting.value = false
        })
    }

    fun oneClickLogin(accessToken: String, token: String) {
        submitting.value = true
        launch({
            val data = loginRepository.oneClickLogin(accessToken, token)
            // Here the flag is cleared before the result is published, the reverse of codeLogin's
            // order.
            submitting.value = false
            oneKeyLoginBean.value = data
        }, {
            submitting.value = false
        })
    }

    /**
     * Suspend, so callers must invoke it from a coroutine; by default there is no activity and the
     * permission list is empty.
     */
    suspend fun requestPermission(
        activity: FragmentActivity? = null,
        permissions: List<String> = emptyList(),
        introTitle: String? = "权限使用说明",
        introMessage: String? = null,
        settingMessage: String? = null
    ): Boolean {
        return requestPermissionUseCase.execute(
            RequestPermissionParams(activity, permissions, introTitle, introMessage, settingMessage)
        )
    }

    fun thirdBind(openId: String, loginType: Int, mobile: String, code: String) {
        submitting.value = true
        launch({
            val data = loginRepository.thirdBind(openId, loginType, mobile, code)
            thirdBindBean.value = data
            submitting.value = false
        }, {
            // thirdBind is the only error path that prints the stack trace.
            it.printStackTrace()
            submitting.value = false
        })
    }

    fun thirdLogin(openId: String, loginType: Int) {
        submitting.value = true
        launch({
            val result = loginRepository.thirdLogin2(openId, loginType)
            thirdLoginBean.value = result
            submitting.value = false
        }, {
            submitting.value = false
        })
    }
}
