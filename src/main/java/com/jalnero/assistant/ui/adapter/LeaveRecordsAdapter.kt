/*
 * Renders an application summary for each LeavesRecordDetails row: a title built from the short
 * leave type name, labelled duration, start and end lines, a creation line and an approval badge.
 * The labelled lines are built with SpanUtils as a prefix in #8f959e followed by the value in
 * #1f2329. The approval status derived from the record feeds three places: the badge tint, the
 * badge text and the suffix after the creation time.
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
import com.jalnero.assistant.util.SpanUtils

class LeaveRecordsAdapter :
    BaseQuickAdapter<LeavesRecordDetails, BaseViewHolder>(R.layout.adapter_leave_records) {

    public override fun convert(helper: BaseViewHolder, item: LeavesRecordDetails) {
        helper.itemView.findViewById<TextView>(R.id.leave_title_text_view).text =
            "${item.leaveTypeShortName}申请"

        // A null amount text falls back to an empty string, so the prefix still shows on its own.
        SpanUtils.with(helper.itemView.findViewById(R.id.leave_type_text_view))
            .append("休假时长：").setForegroundColor(Color.parseColor("#8f959e"))
            .append(item.leaveAmount.amountShowText ?: "").setForegroundColor(Color.parseColor("#1f2329"))
            .create()
        SpanUtils.with(helper.itemView.findViewById(R.id.start_time_text_view))
            .append("开始时间：").setForegroundColor(Color.parseColor("#8f959e"))
            .append(
                item.beginTime?.let {
                    // Day-unit times show only the date followed by halfDayTypeText, and other
                    // times show both date and time. Each time is multiplied by 1000 before
                    // formatting. A missing beginTime leaves the value part empty.
                    if (it.isDayUnit) {
                        "${DateUtils.formatDay(it.time?.times(1000L))} ${it.halfDayTypeText}"
                    } else {
                        DateUtils.formatDateTime(it.time?.times(1000L))
                    }
                } ?: ""
            ).setForegroundColor(Color.parseColor("#1f2329"))
            .create()
        SpanUtils.with(helper.itemView.findViewById(R.id.end_time_text_view))
            .append("结束时间：").setForegroundColor(Color.parseColor("#8f959e"))
            .append(
                item.endTime?.let {
                    // Same rule as the start line, applied to endTime.
                    if (it.isDayUnit) {
                        "${DateUtils.formatDay(it.time?.times(1000L))} ${it.halfDayTypeText}"
                    } else {
                        DateUtils.formatDateTime(it.time?.times(1000L))
                    }
                } ?: ""
            ).setForegroundColor(Color.parseColor("#1f2329"))
            .create()
        helper.itemView.findViewById<TextView>(R.id.create_time_text_view).text =
            "${DateUtils.formatDateTime(item.createTime?.times(1000L))} ${item.toApprovalStatus.submitText}"

        // The status color string must be one that Color.parseColor accepts, such as #3370ff, or
        // parseColor throws during binding.
        ViewCompat.setBackgroundTintList(
            helper.itemView.findViewById<TextView>(R.id.approval_status_text_view),
            ColorStateList.valueOf(Color.parseColor(item.toApprovalStatus.color))
        )
        helper.itemView.findViewById<TextView>(R.id.approval_status_text_view).text =
            item.toApprovalStatus.description
    }
}
