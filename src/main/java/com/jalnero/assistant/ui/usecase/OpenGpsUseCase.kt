/*
 * Resolves whether location services are on as a suspend call. It returns true if GPS is already
 * enabled, or if the user confirms a dialog and the launcher then reports success. doWork checks
 * GPS first. It then optionally enforces a prompt limit through one shared stored counter, and
 * finally suspends on the confirm dialog before calling the launcher.
 */
package com.jalnero.assistant.ui.usecase

import androidx.fragment.app.FragmentActivity
import app.assistant.getPref
import app.assistant.putPref
import com.jalnero.assistant.util.launcher.GpsEnabledChecker
import com.jalnero.assistant.util.launcher.OpenGpsLauncher
import com.jalnero.assistant.util.showCommonConfirmDialog
import kotlin.coroutines.resume
import kotlinx.coroutines.suspendCancellableCoroutine

class OpenGpsUseCase : UseCase<OpenGpsUseCase.Params, Boolean>() {

    data class Params(
        val activity: FragmentActivity? = null,
        val openGpsLauncher: OpenGpsLauncher? = null,
        val allowPromptCount: Int? = null
    )

    override suspend fun doWork(params: Params): Boolean {
        /**
         * Without an activity there is no context for the check, the counter or the dialog, so the
         * result is simply false.
         */
        val activity = params.activity ?: return false
        val isGpsEnabled = GpsEnabledChecker.isGpsEnabled(activity)
        if (isGpsEnabled) {
            return true
        }
        // Stop prompting once the stored prompt count reaches the allowed limit
        params.allowPromptCount?.let { limit ->
            val count = getPref(context = activity, key = "gps_prompt_count", defaultVal = 0)
            if (count >= limit) {
                return false
            } else {
                // The counter rises before the dialog shows, so a declined prompt still counts.
                // With limit 2, two calls prompt and the third returns false. A null limit skips
                // counting.
                putPref(context = activity, key = "gps_prompt_count", value = count + 1)
            }
        }
        val show = requestGpsEnable(activity)

        return if (show) {
            // A missing launcher yields null, and comparing with true turns that into false.
            params.openGpsLauncher?.launch() == true
        } else {
            false
        }
    }

    private suspend fun requestGpsEnable(activity: FragmentActivity): Boolean {
        return suspendCancellableCoroutine { continuation ->
            showCommonConfirmDialog(activity.supportFragmentManager,
                "开启地理位置权限",
                "开启手机定位服务才能打卡"
            ) { confirmed ->
                if (continuation.isActive) {
                    // Resuming only while active means a dialog answer arriving after cancellation
                    // is dropped.
                    continuation.resume(confirmed)
                }
            }
        }
    }
}
