/*
 * Shows one row per BalancesRulesResp: a theme-colored marker before the short leave type name,
 * and the balance text in its own view.
 */
package com.jalnero.assistant.ui.adapter

import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.PorterDuff
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.DrawableCompat
import androidx.core.widget.TextViewCompat
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.jalnero.assistant.R
import com.jalnero.assistant.model.bean.leave.BalancesRulesResp
import com.jalnero.assistant.model.bean.leave.balanceShowText

class MyLeaveBalanceAdapter :
    BaseQuickAdapter<BalancesRulesResp, BaseViewHolder>(R.layout.adapter_my_leave_balance) {

    public override fun convert(holder: BaseViewHolder, item: BalancesRulesResp) {
        // The theme color must parse with Color.parseColor. SRC_IN keeps the drawable's shape but
        // fills it with that color, and the drawable is placed on the start side of the name view.
        ContextCompat.getDrawable(holder.itemView.context, R.drawable.shape_leave_type)?.let {
            DrawableCompat.setTintList(it, ColorStateList.valueOf(Color.parseColor(item.themeColor)))
            DrawableCompat.setTintMode(it, PorterDuff.Mode.SRC_IN)
            TextViewCompat.setCompoundDrawablesRelativeWithIntrinsicBounds(
                holder.itemView.findViewById<TextView>(R.id.leave_type_name_view),
                it, null, null, null
            )
        }
        holder.itemView.findViewById<TextView>(R.id.leave_type_name_view).text =
            item.leaveTypeShortName
        // balanceShowText is called here without an argument, while the dialog adapter passes an
        // empty string.
        holder.itemView.findViewById<TextView>(R.id.balance_day_view).text = item.balanceShowText()
    }
}
