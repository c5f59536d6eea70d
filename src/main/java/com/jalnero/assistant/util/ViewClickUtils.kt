/*
 * Wraps click actions so that taps on the same view closer together than CLICK_INTERVAL ms run the
 * action only once. The last accepted tap time of each view is kept in a WeakHashMap keyed by the
 * view, so the map does not keep views alive. The aliases and extension functions all forward to
 * click.
 */
package com.jalnero.assistant.util

import android.os.SystemClock
import android.view.View
import java.util.WeakHashMap

/**
 * Click listeners that ignore a repeated tap on the same view within CLICK_INTERVAL ms.
 */
object ViewClickUtils {

    private const val CLICK_INTERVAL = 500L
    private val lastClickTimes = WeakHashMap<View, Long>()

    fun <T : View> click(view: T?, action: (T) -> Unit) {
        // A null view is ignored; setting the listener replaces any listener the view had before.
        view?.setOnClickListener {
            // elapsedRealtime is not affected by changes to the wall clock. For example, taps at
            // 1000 and 1300 ms run the action once, and a third tap at 1500 ms runs it again.
            val now = SystemClock.elapsedRealtime()
            val last = lastClickTimes[view]
            if (last == null || now - last >= CLICK_INTERVAL) {
                lastClickTimes[view] = now
                action(view)
            }
        }
    }

    fun <T : View> onClick(view: T?, action: (T) -> Unit) = click(view, action)

    fun <T : View> onViewClick(view: T?, action: (T) -> Unit) = click(view, action)

    fun <T : View> setOnClick(view: T?, action: (T) -> Unit) = click(view, action)
}

fun <T : View> T.click(action: (T) -> Unit) = ViewClickUtils.click(this, action)

fun <T : View> T.clicks(action: (T) -> Unit) = ViewClickUtils.click(this, action)

fun <T : View> T.setClickListener(action: (T) -> Unit) = ViewClickUtils.click(this, action)

fun <T : View> T.setOnClick(action: (T) -> Unit) = ViewClickUtils.click(this, action)

fun <T : View> T.viewClickDebounce(action: (T) -> Unit) = ViewClickUtils.click(this, action)

fun <T : View> bindClick(view: T?, action: (T) -> Unit) = ViewClickUtils.click(view, action)
