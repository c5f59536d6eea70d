/*
 * Modal dialog for entering a cancellation reason. Its body comes from a layout, the OK button
 * text is recolored, and a close image dismisses it. Pressing OK passes the dialog itself and the
 * entered text to the caller's callback, which can then dismiss it. Cancel adds nothing.
 */
package com.jalnero.assistant.ui.dialog

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.github.gzuliyujiang.dialog.BaseDialog
import com.github.gzuliyujiang.dialog.ModalDialog
import com.jalnero.assistant.R
import com.jalnero.assistant.ui.widget.CommonEditLayout
import com.jalnero.assistant.util.bindClick

class LeaveApprovalCancelDialog(activity: Activity, private val onSubmitCallback: ((BaseDialog, String?)-> Unit)? = null) :
        ModalDialog(activity, 5) {

    override fun createBodyView(rootView: ViewGroup?): View {
        return LayoutInflater.from(activity)
                .inflate(R.layout.dialog_leave_approval_cancel, rootView, false)
    }

    override fun initView() {
        super.initView()

        okView.setTextColor(context.resources.getColor(R.color.color_ffffff))
        contentView.setBackgroundResource(R.drawable.shape_dialog_approval_cancel)

        bindClick(contentView.findViewById(R.id.close_dialog_image_view)) {
            dismiss()
        }
    }

    override fun onOk(): Boolean {
        // Passes null as the text if the edit layout is not found in the body. With no callback,
        // nothing happens.
        onSubmitCallback?.invoke(this, findViewById<CommonEditLayout>(R.id.approval_cancel_edit_layout)?.inputText)
        return true
    }

    override fun onCancel() {
    }




}
