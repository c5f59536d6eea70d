package com.jalnero.assistant.util

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.widget.EditText
import com.jalnero.assistant.ext.ToastUtils

/**
 * Keeps a daily report entry within MAX_LENGTH characters: longer text is cut back and a toast
 * says so.
 */
class DailyContentWatcher(
    private val editText: EditText,
    private val context: Context
) : TextWatcher {

    companion object {
        const val MAX_LENGTH = 200
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

    override fun afterTextChanged(s: Editable?) {
        if (s != null && s.length > MAX_LENGTH) {
            // setText fires this watcher again with the shorter text, which then passes.
            editText.setText(s.subSequence(0, MAX_LENGTH))
            // Puts the cursor at the end of the cut text. MAX_LENGTH is a valid index because the
            // text now holds exactly that many characters, e.g. a paste of 250 keeps the first
            // 200.
            editText.setSelection(MAX_LENGTH)
            ToastUtils.showToast(context, "最多输入${MAX_LENGTH}字")
        }
    }
}
