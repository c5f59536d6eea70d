/*
 * Lists leave types for a single-choice dialog; each row wraps a BalancesRulesResp in a
 * LeaveTypesItem that carries a mutable selection flag. Tapping a row moves the selection to it
 * and redraws the list. getSelectedItem then hands the rules of the chosen row back to the caller.
 */
package com.jalnero.assistant.ui.adapter

import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.PorterDuff
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.DrawableCompat
import androidx.core.widget.TextViewCompat
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.jalnero.assistant.R
import com.jalnero.assistant.model.bean.leave.BalancesRulesResp
import com.jalnero.assistant.model.bean.leave.balanceShowText
import com.jalnero.assistant.util.ViewClickUtils

class LeaveTypesDialogAdapter :
    BaseQuickAdapter<LeaveTypesItem, BaseViewHolder>(R.layout.adapter_dialog_leave_types) {

    /**
     * Sets the flag only for the tapped position and clears every other one, so at most one item
     * stays selected. The position is read at tap time, and the full refresh redraws each check
     * icon.
     */
    private fun itemClick(holder: BaseViewHolder) {
        data.forEachIndexed { index, item ->
            item.isSelected = index == holder.absoluteAdapterPosition
        }
        notifyDataSetChanged()
    }

    /**
     * 获取选中的Item
     */
    fun getSelectedItem(): BalancesRulesResp? {
        // Returns null when no row has been tapped and no item was added already selected.
        return data.firstOrNull {
            it.isSelected
        }?.balancesRules
    }

    public override fun convert(helper: BaseViewHolder, item: LeaveTypesItem) {
        // The theme color tints the drawable with SRC_IN, and the drawable becomes the start
        // compound drawable of the name view.
        ContextCompat.getDrawable(helper.itemView.context, R.drawable.shape_leave_type)?.let {
            DrawableCompat.setTintList(
                it,
                ColorStateList.valueOf(Color.parseColor(item.balancesRules.themeColor))
            )
            DrawableCompat.setTintMode(it, PorterDuff.Mode.SRC_IN)
            TextViewCompat.setCompoundDrawablesRelativeWithIntrinsicBounds(
                helper.itemView.findViewById<TextView>(R.id.leave_type_name_view),
                it, null, null, null
            )
        }
        // The balance is appended in parentheses only when balanceShowText returns non-empty text.
        // For a balance text X, the label reads the short name, a space and (X).
        helper.itemView.findViewById<TextView>(R.id.leave_type_name_view).text =
            "${item.balancesRules.leaveTypeShortName}${item.balancesRules.balanceShowText("").let { if (it.isNullOrEmpty()) "" else " ($it)" }}"
        helper.itemView.findViewById<ImageView>(R.id.image_select_view).visibility =
            if (item.isSelected) View.VISIBLE else View.GONE
        ViewClickUtils.onClick(helper.itemView) { _ -> itemClick(helper) }
    }
}
