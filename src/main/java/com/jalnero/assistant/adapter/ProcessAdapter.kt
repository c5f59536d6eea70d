/*
 * Binds one handled approval record per row: title, type, starter and formatted start time. It
 * then adds a status label and colour chosen from the record's status code.
 */
package com.jalnero.assistant.adapter

import android.annotation.SuppressLint
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.jalnero.assistant.R
import com.jalnero.assistant.ext.ToastUtils
import com.jalnero.assistant.model.bean.ProcessRecord
import com.jalnero.assistant.util.DateUtils

/**
 * 我处理的流程: title, type, the person who started it, when, and its status ("ing", "yes" or "no", the
 * codes the status filter sends).
 */
@SuppressLint("SetTextI18n")
class ProcessAdapter : BaseQuickAdapter<ProcessRecord, BaseViewHolder>(R.layout.item_approval) {

    override fun convert(helper: BaseViewHolder, item: ProcessRecord) {
        // The title falls back to func_name, then to an empty string.
        helper.setText(R.id.tv_title, item.title ?: item.func_name ?: "")
            .setText(R.id.tv_type, "审批类型：${item.func_name ?: ""}")
            .setText(R.id.tv_user, "发起人：${item.user_name ?: ""}")
            .setText(R.id.tv_time, "发起时间：${DateUtils.formatDateTime(item.create_time)}")
        // "yes" gives green approved, "no" red rejected, and "ing" amber in progress. Any other
        // value, null included, gives an empty label in grey.
        val (text, color) = when (item.status) {
            "yes" -> "审批通过" to R.color.color_67C23A
            "no" -> "审批不通过" to R.color.color_F54A45
            "ing" -> "审批中" to R.color.color_E6A23C
            else -> "" to R.color.color_8F959E
        }
        helper.setText(R.id.tv_status, text).setTextColor(R.id.tv_status, ToastUtils.getColor(mContext.resources, color))
    }
}
