/*
 * Binds each pending approval record: title, type, starter and formatted start time, plus a fixed
 * amber "待处理" status, since the record's own status is not read.
 */
package com.jalnero.assistant.adapter

import android.annotation.SuppressLint
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.jalnero.assistant.R
import com.jalnero.assistant.ext.ToastUtils
import com.jalnero.assistant.model.bean.TodoRecord
import com.jalnero.assistant.util.DateUtils

/**
 * 待处理的流程: title, type, the person who started it and when; every row is still awaiting approval.
 */
@SuppressLint("SetTextI18n")
class PendAdapter : BaseQuickAdapter<TodoRecord, BaseViewHolder>(R.layout.item_approval) {

    override fun convert(helper: BaseViewHolder, item: TodoRecord) {
        // The title falls back to func_name, then to an empty string.
        helper.setText(R.id.tv_title, item.title ?: item.func_name ?: "")
            .setText(R.id.tv_type, "审批类型：${item.func_name ?: ""}")
            .setText(R.id.tv_user, "发起人：${item.user_name ?: ""}")
            .setText(R.id.tv_time, "发起时间：${DateUtils.formatDateTime(item.create_time)}")
            .setText(R.id.tv_status, "待处理")
            .setTextColor(R.id.tv_status, ToastUtils.getColor(mContext.resources, R.color.color_E6A23C))
    }
}
