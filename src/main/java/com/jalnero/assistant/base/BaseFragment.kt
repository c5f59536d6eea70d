/*
 * Base fragment that inflates a layout chosen by subclasses and owns one progress dialog shown as
 * a child fragment. The dialog is made on first show, reused while it lives, and dismissed and
 * dropped when the view is destroyed.
 */
package com.jalnero.assistant.base

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.StringRes
import androidx.fragment.app.Fragment
import com.jalnero.assistant.ui.dialog.ProgressDialogFragment

abstract class BaseFragment : Fragment() {

    private var progressDialogFragment: ProgressDialogFragment? = null

    /**
     * The layout inflated in onCreateView; 0 leaves the fragment without a view.
     */
    open fun layoutRes(): Int {
        return 0
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val layout = layoutRes()
        // attachToRoot is false because the fragment manager adds the returned view to container
        // itself.
        return if (layout != 0) inflater.inflate(layout, container, false) else null
    }

    override fun onDestroyView() {
        super.onDestroyView()
        dismissProgressDialog()
    }

    fun showProgressDialog(@StringRes message: Int? = null) {
        if (progressDialogFragment == null) {
            progressDialogFragment = ProgressDialogFragment.create()
        }
        // Shown through childFragmentManager so it follows this fragment's lifecycle; a null
        // message is passed on as it is.
        progressDialogFragment?.show(childFragmentManager, message, false)
    }

    fun dismissProgressDialog() {
        if (progressDialogFragment != null) {
            progressDialogFragment?.dismissDialog()
            // Cleared so the next showProgressDialog builds a new dialog instead of reusing a
            // dismissed one.
            progressDialogFragment = null
        }
    }
}
