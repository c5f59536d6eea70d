package com.jalnero.assistant.base

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.jalnero.assistant.App
import com.jalnero.assistant.ext.ToastUtils
import com.jalnero.assistant.model.api.ApiException
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException

open class BaseViewModel : ViewModel() {

    companion object {
        /**
         * Code the server answers when the token is no longer valid.
         */
        const val CODE_LOGIN_INVALID = 401
    }

    /**
     * True while any launch started with showLoading runs; BaseVmActivity and BaseVmFragment show
     * the progress dialog from it.
     */
    val loadingStatus = MutableLiveData<Boolean>()
    /**
     * Counts launches with showLoading that are still running. For example, two overlapping
     * requests go 1, 2, 1, 0, and the dialog hides only at 0.
     */
    private var loadingCount = 0

    /**
     * Set to true when a request fails because the login has expired.
     */
    val loginStatusInvalid = MutableLiveData<Boolean>()

    /**
     * Runs block on viewModelScope (the main thread). A failure goes to error, after the message
     * is shown as a toast unless isShowErrorToast is false; a cancellation goes to cancel instead.
     */
    fun launch(
        block: suspend CoroutineScope.() -> Unit,
        error: suspend (Throwable) -> Unit = {},
        cancel: suspend (Throwable) -> Unit = {},
        showLoading: Boolean = true,
        isShowErrorToast: Boolean = true
    ): Job {
        return viewModelScope.launch {
            // The count goes up inside the coroutine and comes down in finally, so every increment
            // is matched, including after a failure or a cancellation.
            if (showLoading) updateLoading(1)
            try {
                block.invoke(this)
            } catch (e: Throwable) {
                // A cancellation is not treated as an error: there is no toast and error is not
                // called.
                if (e is CancellationException) {
                    cancel.invoke(e)
                } else {
                    onError(e, isShowErrorToast)
                    error.invoke(e)
                }
            } finally {
                if (showLoading) updateLoading(-1)
            }
        }
    }

    private fun updateLoading(delta: Int) {
        // coerceAtLeast keeps an extra decrement from driving the count below zero.
        loadingCount = (loadingCount + delta).coerceAtLeast(0)
        val loading = loadingCount > 0
        // The value is set only when it changes, so overlapping requests don't deliver true again.
        if (loadingStatus.value != loading) loadingStatus.value = loading
    }

    fun cancelJob(job: Job?) {
        if (job != null && job.isActive) {
            job.cancel()
        }
    }

    private fun onError(e: Throwable, showErrorToast: Boolean) {
        // An expired login sets loginStatusInvalid and never shows a toast. The error callback is
        // still called afterwards.
        if (e is ApiException && e.code == CODE_LOGIN_INVALID) {
            loginStatusInvalid.value = true
            return
        }
        if (!showErrorToast) return
        val message = when (e) {
            is ConnectException, is UnknownHostException -> "网络连接失败，请检查网络"
            is SocketTimeoutException -> "网络连接超时"
            else -> e.message
        }
        ToastUtils.showToast(App.instance, message)
    }
}
