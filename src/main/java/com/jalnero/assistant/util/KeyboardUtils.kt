package com.jalnero.assistant.util

import android.app.Activity
import android.content.Context
import android.graphics.Rect
import android.view.View
import android.view.inputmethod.InputMethodManager

object KeyboardUtils {

    /**
     * Reports the soft keyboard height (0 when hidden) whenever it changes, measured as the part
     * of the window's root view hidden by it.
     */
    fun addKeyboardHeightListener(activity: Activity, listener: (keyboardHeight: Int) -> Unit) {
        val rootView = activity.window.decorView
        // -1 is never a real height, so the first layout always reports, even when the height is
        // 0.
        var lastHeight = -1
        rootView.viewTreeObserver.addOnGlobalLayoutListener {
            val visible = Rect()
            rootView.getWindowVisibleDisplayFrame(visible)
            // For example, with a 2400 px root and a visible bottom of 1500, 900 px is hidden.
            // That is above 480, so 900 is reported.
            val hidden = rootView.rootView.height - visible.bottom
            // Small gaps such as a navigation bar do not count as a keyboard.
            val keyboardHeight = if (hidden > rootView.rootView.height / 5) hidden else 0
            if (keyboardHeight != lastHeight) {
                lastHeight = keyboardHeight
                listener(keyboardHeight)
            }
        }
    }
}

object KeyboardUtils2 {

    /**
     * Hides the soft keyboard of the activity's focused view, if any.
     */
    fun hideKeyboard(activity: Activity?) {
        val window = activity?.window ?: return
        // Falls back to the decor view's token when nothing has focus, so the hide request still
        // reaches the window.
        val view: View = window.currentFocus ?: window.decorView
        val imm = activity.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager
        imm?.hideSoftInputFromWindow(view.windowToken, 0)
    }
}
