package com.jalnero.assistant.ui.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.annotation.StringRes
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import com.jalnero.assistant.R

/**
 * Blocking progress dialog. The message id lives only in a field, so a recreated instance falls
 * back to R.string.loading.
 */
class ProgressDialogFragment : DialogFragment() {

    private var messageResId: Int? = null

    companion object {
        fun create() = ProgressDialogFragment()
    }

    /**
     * This is false until the dialog has been created and shown.
     */
    private val isShowDialog get() = dialog?.isShowing ?: false

    fun dismissDialog() {
        if (isShowDialog) {
            // State loss is allowed so dismissing after onSaveInstanceState does not throw.
            dismissAllowingStateLoss()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        return inflater.inflate(R.layout.fragment_progress_dialog, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        this.view!!.findViewById<TextView>(R.id.tvMessage).text =
            getString(messageResId ?: R.string.loading)
    }

    fun show(
        fragmentManager: FragmentManager,
        @StringRes messageResId: Int? = null,
        isCancelable: Boolean = false
    ) {
        // A second call while the dialog is showing keeps the first message.
        if (isShowDialog) return
        // This must be set before show(), because onViewCreated reads it.
        this.messageResId = messageResId
        setCancelable(isCancelable)
        // Failures from show, such as a call after state is saved, are swallowed and no dialog
        // appears. showNow adds it at once, so a second call in the same frame sees it showing.
        runCatching {
            showNow(fragmentManager, "progressDialogFragment")
        }
    }
}
