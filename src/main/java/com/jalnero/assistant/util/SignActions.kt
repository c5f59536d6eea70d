package com.jalnero.assistant.util

import android.os.CountDownTimer
import android.widget.TextView
import android.view.View
import app.assistant.ActivityStack
import com.jalnero.assistant.ext.ToastUtils
import com.jalnero.assistant.model.bean.IntentBean
import com.jalnero.assistant.model.store.UserInfoStore
import com.jalnero.assistant.ui.activity.DetailActivity
import com.jalnero.assistant.ui.dialog.BaseNiceDialog
import java.util.Calendar

/**
 * 签署授权 -> 提交
 * Submits only when every required box is checked (submitView selected): closes the dialog and
 * reports true. Otherwise a toast asks for the boxes.
 */
class SignSubmitAction(
    private val submitView: View,
    private val dialog: BaseNiceDialog?,
    private val onResult: ((Boolean) -> Unit)?
) : () -> Unit {
    override fun invoke() {
        if (!submitView.isSelected) {
            ToastUtils.showToast(submitView.context, "请先阅读并勾选同意相关授权")
            return
        }
        // Dismiss first, then report. Allowing state loss keeps a tap after onSaveInstanceState
        // from throwing.
        dialog?.dismissAllowingStateLoss()
        onResult?.invoke(true)
    }
}

/**
 * 签署授权 -> 取消
 */
class SignCancelAction(private val dialog: BaseNiceDialog?) : () -> Unit {
    override fun invoke() {
        dialog?.dismissAllowingStateLoss()
    }
}

/**
 * 《个人信息处理授权书》: opens the agreement page of the stored privacy policy data.
 */
object PersonalInfoSpanAction : () -> Unit {
    override fun invoke() {
        val data = UserInfoStore.getPrivacyPolicyData()
        // A missing or empty stored URL falls back to the fixed page. The timestamp query makes
        // every opening a new URL.
        openDocument(
            "个人信息处理授权书",
            data?.agreementUrl?.takeIf { it.isNotEmpty() }
                ?: "https://agreements.example/personal.html?t=${Calendar.getInstance().timeInMillis}"
        )
    }
}

/**
 * 《隐私政策》: opens the privacy page of the stored privacy policy data.
 */
object PrivacyPolicySpanAction : () -> Unit {
    override fun invoke() {
        // Same fallback as the personal information page: a missing or empty privacy URL uses the
        // fixed page with a timestamp.
        val data = UserInfoStore.getPrivacyPolicyData()
        openDocument(
            "隐私政策",
            data?.privacyUrl?.takeIf { it.isNotEmpty() }
                ?: "https://agreements.example/privacy.html?t=${Calendar.getInstance().timeInMillis}"
        )
    }
}

/**
 * Started from the top activity, with the title and link passed as the param_article extra.
 */
private fun openDocument(title: String, url: String) {
    ActivityStack.startTopActivity(
        DetailActivity::class.java,
        mapOf("param_article" to IntentBean(title = title, link = url))
    )
}

/**
 * Counts down on the sign result dialog ("3s") and then closes it as the confirm button would.
 */
class SignResultTimer(
    private val skipTimeView: TextView,
    private val dialog: BaseNiceDialog?,
    private val onFinished: (() -> Unit)?
) {
    companion object {
        private const val DURATION_MILLIS = 3000L
    }

    private var timer: CountDownTimer? = null

    fun start() {
        // Cancels any running countdown first, so calling start twice never runs two timers.
        timer?.cancel()
        timer = object : CountDownTimer(DURATION_MILLIS, 1000L) {
            override fun onTick(millisUntilFinished: Long) {
                // Rounds up: 2999 ms left shows 3s and 1001 ms shows 2s.
                skipTimeView.text = "${(millisUntilFinished + 999) / 1000}s"
            }

            // Runs only when the countdown was not cancelled. After cancel(), neither the dismiss
            // nor onFinished happens.
            override fun onFinish() {
                dialog?.dismissAllowingStateLoss()
                onFinished?.invoke()
            }
        }.start()
    }

    fun cancel() {
        timer?.cancel()
        timer = null
    }
}
