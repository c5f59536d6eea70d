/*
 * Turns a list of start-user options into a single-choice filter whose current pick is kept in
 * UserInfoStore, so the highlight survives rebinding and can be read outside the adapter. Each tap
 * tells listeners elsewhere through LiveEventBus, then redraws the whole list.
 */
package com.jalnero.assistant.adapter

import android.annotation.SuppressLint
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.jalnero.assistant.R
import com.jalnero.assistant.ext.ToastUtils
import com.jalnero.assistant.model.bean.StartUserData
import com.jalnero.assistant.model.store.UserInfoStore
import com.jeremyliao.liveeventbus.LiveEventBus
import kotlinx.android.synthetic.main.item_create.view.*

/**
 * 已处理的审批状态筛选: the row at UserInfoStore.processStatus is highlighted; a tap stores its position and posts the
 * value on "process_startuser" and the label on "process_status_name".
 */
@SuppressLint("SetTextI18n")
class ProcessCreateAdapter : BaseQuickAdapter<StartUserData, BaseViewHolder>(R.layout.item_create) {

    @SuppressLint("NewApi")
    override fun convert(helper: BaseViewHolder, item: StartUserData) {
        // Both colours are set in each branch because a recycled row still carries the colours of
        // the row it showed before.
        if (UserInfoStore.processStatus == helper.adapterPosition) {
            helper.setTextColor(R.id.tv_typename, ToastUtils.getColor(mContext.resources, R.color.text0089FF))
            helper.setBackgroundColor(R.id.tv_typename, ToastUtils.getColor(mContext.resources, R.color.color_EBF6FF))
        } else {
            helper.setBackgroundColor(R.id.tv_typename, ToastUtils.getColor(mContext.resources, R.color.white))
            helper.setTextColor(R.id.tv_typename, ToastUtils.getColor(mContext.resources, R.color.color_1F2329))
        }
        helper.itemView.tv_typename.text = item.user_name
        helper.itemView.tv_typename.setOnClickListener {
            UserInfoStore.processStatus = helper.adapterPosition
            // The two posts go out in this order, the value before the label.
            LiveEventBus.get("process_startuser", String::class.java).post(item.start_user)
            LiveEventBus.get("process_status_name", String::class.java).post(item.user_name)
            // Every row is rebound because the old highlighted row's position is not kept and so
            // cannot be refreshed alone.
            notifyDataSetChanged()
        }
    }
}
