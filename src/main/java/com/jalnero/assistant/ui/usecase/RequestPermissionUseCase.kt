/*
 * Obtains a list of runtime permissions for an activity as a suspend call, returning true when all
 * are already held or all get granted. doWork returns early if nothing is missing and optionally
 * limits prompts with a counter keyed by the permission list. It then shows a banner that cannot
 * be dismissed and only passes the list to PermissionX after the user taps allow. Each
 * callback-based step is wrapped in suspendCancellableCoroutine so the flow runs top to bottom.
 */
package com.jalnero.assistant.ui.usecase

import android.view.View
import androidx.fragment.app.FragmentActivity
import app.assistant.getPref
import app.assistant.putPref
import com.jalnero.assistant.R
import com.jalnero.assistant.util.PermissionUtil
import com.permissionx.guolindev.PermissionX
import com.tapadoo.alerter.Alerter
import kotlin.coroutines.resume
import kotlinx.coroutines.suspendCancellableCoroutine

class RequestPermissionUseCase : UseCase<RequestPermissionUseCase.Params, Boolean>() {

    data class Params(
        val activity: FragmentActivity? = null,
        val permissions: List<String> = emptyList(),
        val introTitle: String? = "权限使用说明",
        val introMessage: String? = null,
        val settingMessage: String? = null,
        val allowRequestPermissionPromptCount: Int? = null,
    )

    override suspend fun doWork(params: Params): Boolean {
        val activity = params.activity ?: return false
        if (PermissionUtil.hasAllPermissions(activity, params.permissions)) {
            return true
        }
        // The prompt count is stored per permission set
        params.allowRequestPermissionPromptCount?.let { limit ->
            val key = params.permissions.joinToString()
            val count = getPref(context = activity, key = key, defaultVal = 0)
            if (count >= limit) {
                return false
            } else {
                // The count rises before the intro appears, so rejecting the intro still uses up
                // one allowed prompt.
                putPref(context = activity, key = key, value = count + 1)
            }
        }
        val intro = showIntroDialog(
            activity = activity,
            introTitle = params.introTitle,
            introMessage = params.introMessage
        )
        /**
         * Rejecting the intro ends the flow before any system permission request is made.
         */
        if (!intro) {
            return false
        }
        return requestPermissions(
            activity = activity,
            permissions = params.permissions,
            settingMessage = params.settingMessage
        )
    }

    private suspend fun requestPermissions(
        activity: FragmentActivity,
        permissions: List<String>,
        settingMessage: String? = null
    ): Boolean {
        // If PermissionX forwards denied permissions to settings, a dialog offers to open them
        // there. A null settingMessage is shown as an empty message.
        return suspendCancellableCoroutine { continuation ->
            PermissionX.init(activity)
                .permissions(permissions)
                .onForwardToSettings { scope, deniedList ->
                    scope.showForwardToSettingsDialog(deniedList, settingMessage ?: "", "去开启", "取消")
                }
                .request { allGranted, _, _ ->
                    if (continuation.isActive) {
                        // Only allGranted is returned; the granted and denied lists are ignored.
                        continuation.resume(allGranted)
                    }
                }
        }
    }

    private suspend fun showIntroDialog(
        activity: FragmentActivity,
        introTitle: String? = null,
        introMessage: String? = null
    ): Boolean {
        // The banner cannot be dismissed and never times out, so the coroutine stays suspended
        // until a button is tapped or the caller cancels.
        return suspendCancellableCoroutine { continuation ->
            Alerter
                .create(activity)
                .setTitle(introTitle ?: "").setTitleAppearance(R.style.Alert_Title)
                .setText(introMessage ?: "").setTextAppearance(R.style.Alert_Text)
                .setDismissable(false)
                .setBackgroundColorRes(R.color.black_80)
                .enableInfiniteDuration(true)
                .enableProgress(false)
                .enableIconPulse(false)
                .enableVibration(false)
                .addButton("拒绝", R.style.Alert_Negative_Button, View.OnClickListener {
                    // The banner is cleared before resuming so it is gone before any permission
                    // dialog appears.
                    Alerter.clearCurrent(activity)
                    // Like the allow button, this resume only runs while the continuation is active.
                    if (continuation.isActive) {
                        continuation.resume(false)
                    }
                })
                .addButton("允许", R.style.Alert_Positive_Button, View.OnClickListener {
                    Alerter.clearCurrent(activity)
                    if (continuation.isActive) {
                        continuation.resume(true)
                    }
                })
                .show()
        }
    }
}
