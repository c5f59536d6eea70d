/*
 * Modal dialog that lists leave types vertically so one can be picked. initView builds the list
 * and its adapter. setData then fills it with items, flagging as selected those whose type id
 * matches. OK hands the adapter's selected entry to the optional callback, and cancel adds
 * nothing.
 */
package com.jalnero.assistant.ui.dialog

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import com.github.gzuliyujiang.dialog.ModalDialog
import com.github.gzuliyujiang.dialog.DialogColor
import com.jalnero.assistant.R
import com.jalnero.assistant.model.bean.leave.BalancesRulesResp
import com.jalnero.assistant.ui.adapter.LeaveTypesDialogAdapter
import com.jalnero.assistant.ui.adapter.LeaveTypesItem

class LeaveTypesDialog(activity: Activity, private val onSelectedClickCallback: ((BalancesRulesResp?) -> Unit)? = null):
        ModalDialog(activity, 4, DialogColor().apply {
            topLineColor(0)
        }) {


    // Null until initView runs, so setData calls made before then are dropped.
    private var mAdapter: LeaveTypesDialogAdapter? = null

    override fun createBodyView(rootView: ViewGroup?): View {
        return View.inflate(activity, R.layout.dialog_leave_types, null)
    }

    override fun initView() {
        super.initView()

        val recyclerView = contentView.findViewById<RecyclerView?>(R.id.leave_type_recycler_view)
        recyclerView?.run {
            layoutManager = LinearLayoutManager(activity, RecyclerView.VERTICAL, false)
            itemAnimator?.run {
                changeDuration = 0
                (this as? SimpleItemAnimator)?.supportsChangeAnimations = false
            }
            // With the animator removed, selection changes redraw at once without animation.
            itemAnimator = null

            mAdapter = LeaveTypesDialogAdapter().apply {
                this@run.adapter = this
            }
        }
    }

    override fun onOk(): Boolean {
        onSelectedClickCallback?.invoke(mAdapter?.getSelectedItem())
        return false
    }

    override fun onCancel() {
    }

    fun setData(data: List<BalancesRulesResp>? = null, selectedLeaveTypeId: String? = null) {
        // Matching ignores case and treats two nulls as equal. For example, selected id "a1" marks
        // an item with id "A1", and a null selected id marks every item whose id is null. If
        // several items match, all of them are flagged.
        mAdapter?.setNewData(data?.map { LeaveTypesItem(it, selectedLeaveTypeId.equals(it.leaveTypeId, ignoreCase = true)) })
    }
}
