/*
 * Shows leave records in a statistics list. The title joins the short type name and the amount,
 * and a tinted badge shows the approval status. One line shows the begin and end times joined by a
 * tilde. An optional callback given to the constructor receives the bound record when its row is
 * tapped.
 */
package com.jalnero.assistant.ui.adapter

import android.content.res.ColorStateList
import android.graphics.Color
import android.widget.TextView
import androidx.core.view.ViewCompat
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.jalnero.assistant.R
import com.jalnero.assistant.model.bean.leave.LeavesRecordDetails
import com.jalnero.assistant.model.bean.leave.amountShowText
import com.jalnero.assistant.model.bean.leave.halfDayTypeText
import com.jalnero.assistant.model.bean.leave.toApprovalStatus
import com.jalnero.assistant.model.bean.leave.isDayUnit
import com.jalnero.assistant.util.DateUtils
import com.jalnero.assistant.util.ViewClickUtils

class LeaveStatisticsDetailsAdapter(private val onItemClickListener: ((item: LeavesRecordDetails) -> Unit)? = null) :
    BaseQuickAdapter<LeavesRecordDetails, BaseViewHolder>(R.layout.adapter_leave_statistics_details) {

    public override fun convert(helper: BaseViewHolder, item: LeavesRecordDetails) {
        helper.itemView.findViewById<TextView>(R.id.leave_title_textview).text =
            "${item.leaveTypeShortName} ${item.leaveAmount.amountShowText}"

        ViewCompat.setBackgroundTintList(
            helper.itemView.findViewById<TextView>(R.id.approval_status_textview),
            ColorStateList.valueOf(Color.parseColor(item.toApprovalStatus.color))
        )
        helper.itemView.findViewById<TextView>(R.id.approval_status_textview).text =
            item.toApprovalStatus.description

        // Day-unit times render as the day plus halfDayTypeText, and others as date and time, each
        // scaled by 1000 first. A missing time becomes an empty string, so a record with neither
        // time shows only " ~ ".
        val beginTime = item.beginTime?.let {
            if (it.isDayUnit) {
                "${DateUtils.formatDay(it.time?.times(1000L))} ${it.halfDayTypeText}"
            } else {
                DateUtils.formatDateTime(it.time?.times(1000L))
            }
        } ?: ""
        val endTime = item.endTime?.let {
            if (it.isDayUnit) {
                "${DateUtils.formatDay(it.time?.times(1000L))} ${it.halfDayTypeText}"
            } else {
                DateUtils.formatDateTime(it.time?.times(1000L))
            }
        } ?: ""
        helper.itemView.findViewById<TextView>(R.id.leave_time_textview).text =
            "${beginTime} ~ $endTime"

        // The handler captures the item of this bind, so rebinding a recycled row replaces it. A
        // null listener makes the tap do nothing.
        ViewClickUtils.onClick(helper.itemView) { onItemClickListener?.invoke(item) }
    }
}
