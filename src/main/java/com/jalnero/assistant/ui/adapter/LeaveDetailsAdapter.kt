/*
 * Binds one day of a leave request per row: each LeaveDetailsItem supplies a day-type label, an
 * amount, a date and a workday flag. The workday flag drives every style choice. Workday rows get
 * bold amount text in #3370ff, date text in #1f2329 and the 3370ff dot. Other rows use normal
 * weight, #8f959e for both texts and the c0c4cc dot. The divider under a row is hidden only on the
 * last row.
 */
package com.jalnero.assistant.ui.adapter

import android.graphics.Typeface
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.jalnero.assistant.R
import com.jalnero.assistant.model.bean.leave.LeaveDetailsItem
import com.jalnero.assistant.model.bean.leave.amountShowText
import com.jalnero.assistant.model.bean.leave.toDayType
import com.jalnero.assistant.model.bean.leave.isWorkday
import com.jalnero.assistant.util.DateUtils

/**
 * 请假详情Adapter
 */
class LeaveDetailsAdapter :
    BaseQuickAdapter<LeaveDetailsItem, BaseViewHolder>(R.layout.adapter_leave_details) {

    /**
     * Each styled property is set in both branches because rows are recycled, and a value left
     * unset would carry over from the previously bound item.
     */
    public override fun convert(helper: BaseViewHolder, item: LeaveDetailsItem) {
        helper.itemView.findViewById<TextView>(R.id.leave_amount_text_view).text =
            "${item.toDayType.description}·休假 ${item.amount.amountShowText}"
        // The stored date is multiplied by 1000 before formatting, so 86400 becomes 86400000. A
        // null date stays null through the safe call and reaches the formatter as null.
        helper.itemView.findViewById<TextView>(R.id.leave_date_text_view).text =
            DateUtils.formatDayWithWeekday(item.date?.times(1000L))
        // With three items, only position 2 equals data.size - 1, so only the final row loses its
        // separator line.
        helper.itemView.findViewById<View>(R.id.line_view).visibility =
            if (data.size - 1 == helper.absoluteAdapterPosition) View.GONE else View.VISIBLE

        helper.itemView.findViewById<TextView>(R.id.leave_amount_text_view).setTypeface(
            null,
            if (item.isWorkday) Typeface.BOLD else Typeface.NORMAL
        )
        helper.itemView.findViewById<TextView>(R.id.leave_amount_text_view).setTextColor(
            ContextCompat.getColor(
                helper.itemView.context,
                if (item.isWorkday) R.color.color_3370ff else R.color.color_8f959e
            )
        )
        helper.itemView.findViewById<TextView>(R.id.leave_date_text_view).setTextColor(
            ContextCompat.getColor(
                helper.itemView.context,
                if (item.isWorkday) R.color.color_1f2329 else R.color.color_8f959e
            )
        )
        ViewCompat.setBackground(
            helper.itemView.findViewById<ImageView>(R.id.circle_image_view),
            ContextCompat.getDrawable(
                helper.itemView.context, if (item.isWorkday) {
                    R.drawable.shape_circle_3370ff_4
                } else {
                    R.drawable.shape_circle_c0c4cc_4
                }
            )
        )

    }

}
