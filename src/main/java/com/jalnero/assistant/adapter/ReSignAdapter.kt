/*
 * Binds each resignation record to a row of item_resign_list. convert sets the status label and
 * its colour from checkStatus, using status as well when checkStatus is 120, and shows the
 * rejection time and reason rows only for 99. It then fills approval time, remark, resignation
 * type with its sub-label, submission date, reason label and reason text. Each block reads only
 * the item and writes to views it looks up by id in the row, and no state is kept between calls.
 */
package com.jalnero.assistant.adapter

import android.annotation.SuppressLint
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.jalnero.assistant.R
import com.jalnero.assistant.ext.ToastUtils
import com.jalnero.assistant.model.bean.ResignListData
import com.jalnero.assistant.util.AssistantUtils
import com.jalnero.assistant.util.CommonUtil

@SuppressLint("SetTextI18n")
class ReSignAdapter : BaseQuickAdapter<ResignListData, BaseViewHolder>(R.layout.item_resign_list) {

    @SuppressLint("NewApi")
    override fun convert(helper: BaseViewHolder, item: ResignListData) {
        // Every view is looked up from the row root by id on each bind, so each branch below
        // writes straight into whichever row the holder currently shows.
        var itemView = helper.itemView
        // 99 is the one status that sets the rejection time and reason rows to VISIBLE; each other
        // status handled below sets them to GONE.
        if (item.checkStatus == 99) {//驳回
            itemView.findViewById<TextView>(R.id.checkStatus).text = "已驳回"
            itemView.findViewById<LinearLayout>(R.id.ll_rejection_time).visibility = View.VISIBLE
            itemView.findViewById<LinearLayout>(R.id.ll_rejection_reason).visibility = View.VISIBLE
            itemView.findViewById<TextView>(R.id.checkStatus).setTextColor(ToastUtils.getColor(itemView.resources, R.color.red))
        }

        if (item.checkStatus == 130) {//取消
            itemView.findViewById<LinearLayout>(R.id.ll_rejection_time).visibility = View.GONE
            itemView.findViewById<LinearLayout>(R.id.ll_rejection_reason).visibility = View.GONE
            itemView.findViewById<TextView>(R.id.checkStatus).text = "已取消"
            itemView.findViewById<TextView>(R.id.checkStatus).setTextColor(
                ToastUtils.getColor(
                    itemView.resources,
                    R.color.red
                )
            )
        }

        // Pending review (0) and both 120 cases share the text_3370FF colour, while passed (110)
        // and resigned (2) share color_67C23A.
        if (item.checkStatus == 0) {//待审核
            itemView.findViewById<LinearLayout>(R.id.ll_rejection_time).visibility = View.GONE
            itemView.findViewById<LinearLayout>(R.id.ll_rejection_reason).visibility = View.GONE
            itemView.findViewById<TextView>(R.id.checkStatus).text = "待审核"
            itemView.findViewById<TextView>(R.id.checkStatus)
                .setTextColor(ToastUtils.getColor(itemView.resources, R.color.text_3370FF))
        }

        if (item.checkStatus == 110) {//已通过
            itemView.findViewById<LinearLayout>(R.id.ll_rejection_time).visibility = View.GONE
            itemView.findViewById<LinearLayout>(R.id.ll_rejection_reason).visibility = View.GONE
            itemView.findViewById<TextView>(R.id.checkStatus).text = "已通过"
            itemView.findViewById<TextView>(R.id.checkStatus)
                .setTextColor(ToastUtils.getColor(itemView.resources, R.color.color_67C23A))
        }

        // For checkStatus 120, status picks the label: 2 gives 待签署 and any other value gives 离职中.
        // The two conditions exclude each other, so exactly one of them applies to a 120 record.
        if (item.checkStatus == 120 && item.status == 2) {//待签署
            itemView.findViewById<LinearLayout>(R.id.ll_rejection_time).visibility = View.GONE
            itemView.findViewById<LinearLayout>(R.id.ll_rejection_reason).visibility = View.GONE
            itemView.findViewById<TextView>(R.id.checkStatus).text = "待签署"
            itemView.findViewById<TextView>(R.id.checkStatus)
                .setTextColor(ToastUtils.getColor(itemView.resources, R.color.text_3370FF))
        }

        if (item.checkStatus == 120 && item.status != 2) {//离职中
            itemView.findViewById<LinearLayout>(R.id.ll_rejection_time).visibility = View.GONE
            itemView.findViewById<LinearLayout>(R.id.ll_rejection_reason).visibility = View.GONE
            itemView.findViewById<TextView>(R.id.checkStatus).text = "离职中"
            itemView.findViewById<TextView>(R.id.checkStatus)
                .setTextColor(ToastUtils.getColor(itemView.resources, R.color.text_3370FF))
        }

        if (item.checkStatus == 2) {//已离职
            itemView.findViewById<LinearLayout>(R.id.ll_rejection_time).visibility = View.GONE
            itemView.findViewById<LinearLayout>(R.id.ll_rejection_reason).visibility = View.GONE
            itemView.findViewById<TextView>(R.id.checkStatus).text = "已离职"
            itemView.findViewById<TextView>(R.id.checkStatus)
                .setTextColor(ToastUtils.getColor(itemView.resources, R.color.color_67C23A))
        }
        // approvalTime is read as seconds and multiplied by 1000 for the formatter, so
        // 1,700,000,000 becomes 1,700,000,000,000 ms. A value of zero or below leaves the text
        // untouched.
        if (item.approvalTime > 0) {
            itemView.findViewById<TextView>(R.id.tv_rejection_time).text =
                CommonUtil.formatFullDateTime((item.approvalTime * 1000))
        }

        // The remark is written only when present, so a null remark leaves the view's existing
        // text in place.
        if (item.checkRemark != null) {
            itemView.findViewById<TextView>(R.id.tv_rejection_reason).text = item.checkRemark
        }

        // Resignation (1) takes its sub-label from activeType, hides ll_passtype and shows
        // ll_reason.
        if (item.resignType == 1) {
            itemView.findViewById<TextView>(R.id.tv_resignType).text = "员工辞职"
            var activeType = item.activeType
            AssistantUtils.setActiveTypeLabel(activeType, itemView.findViewById<TextView>(R.id.passiveType))
            itemView.findViewById<LinearLayout>(R.id.ll_passtype).visibility = View.GONE
            itemView.findViewById<LinearLayout>(R.id.ll_reason).visibility = View.VISIBLE
        }
        // Dismissal (2) takes its sub-label from passiveType, shows ll_passtype and hides
        // ll_reason.
        if (item.resignType == 2) {
            var passiveType = item.passiveType
            AssistantUtils.setPassiveDismissalText(passiveType, itemView.findViewById<TextView>(R.id.passiveType))
            itemView.findViewById<LinearLayout>(R.id.ll_passtype).visibility = View.VISIBLE
            itemView.findViewById<TextView>(R.id.tv_resignType).text = "企业辞退"
            itemView.findViewById<LinearLayout>(R.id.ll_reason).visibility = View.GONE
        }
        // Negotiated termination (3) reads negotiationType into the same passiveType view through
        // setSubmitterText and shows both rows.
        if (item.resignType == 3) {
            var passiveType = item.negotiationType
            AssistantUtils.setSubmitterText(passiveType, itemView.findViewById<TextView>(R.id.passiveType))
            itemView.findViewById<TextView>(R.id.tv_resignType).text = "协商解除"
            itemView.findViewById<LinearLayout>(R.id.ll_reason).visibility = View.VISIBLE
            itemView.findViewById<LinearLayout>(R.id.ll_passtype).visibility = View.VISIBLE

        }
        //递交日期
        if (item.resignTime != null && item.resignTime is Double) {
            // The number of integer digits picks the unit. 1700000000.0 prints as "1700000000",
            // which has 10 digits, so it is read as seconds and scaled to 1700000000000 ms. A
            // 13-digit value such as 1700000000000.0 is passed on as milliseconds unchanged.
            val timeStr = (item.resignTime as Double).toLong().toString()
            if (timeStr.length == 10) {
                val resignTimeDouble = (item.resignTime as Double).toLong() * 1000
                itemView.findViewById<TextView>(R.id.tv_resign_time).text =
                    CommonUtil.formatDate(resignTimeDouble)
            } else {
                itemView.findViewById<TextView>(R.id.tv_resign_time).text =
                    CommonUtil.formatDate((item.resignTime as Double).toLong())
            }
        }

        // A null label shows "无"; otherwise the "" + concatenation turns the value into text.
        if (item.resignReasonLabelIdText != null) {
            itemView.findViewById<TextView>(R.id.resignReasonLabelIdText).text =
                "" + item.resignReasonLabelIdText
        } else {
            itemView.findViewById<TextView>(R.id.resignReasonLabelIdText).text = "无"
        }
        // The reason text uses the same "无" fallback when null.
        if (item.resignReason != null) {
            itemView.findViewById<TextView>(R.id.tv_reason).text = item.resignReason
        } else {
            itemView.findViewById<TextView>(R.id.tv_reason).text = "无"
        }
    }


}
