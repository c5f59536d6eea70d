/*
 * A text button that locks itself for a fixed wait after a code is sent, showing the seconds left
 * on its label.
 */
package com.jalnero.assistant.ui.widget

import android.content.Context
import android.os.CountDownTimer
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView

/**
 * The "get code" button. sendVerifyCode disables it and counts down 60 seconds on its text, then
 * enables it again for a resend.
 */
class CountdownButton @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = android.R.attr.textViewStyle
) : AppCompatTextView(context, attrs, defStyleAttr) {

    private var timer: CountDownTimer? = null

    fun sendVerifyCode() {
        // A second call restarts the countdown instead of running two timers.
        timer?.cancel()
        isEnabled = false
        timer = object : CountDownTimer(COUNTDOWN_MILLIS, 1000L) {
            override fun onTick(millisUntilFinished: Long) {
                // Rounds up: 59,400 ms left shows 60s, and 1,200 ms shows 2s.
                text = "${(millisUntilFinished + 999) / 1000}s后重新获取"
            }

            override fun onFinish() {
                text = "重新获取"
                isEnabled = true
            }
        }.start()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Stops ticks from writing to a view that is no longer shown.
        timer?.cancel()
        timer = null
    }

    companion object {
        private const val COUNTDOWN_MILLIS = 60_000L
    }
}
