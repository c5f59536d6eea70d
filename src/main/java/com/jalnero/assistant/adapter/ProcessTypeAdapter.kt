/*
 * Builds the process-type filter as a single-choice list, keeping the chosen index in
 * UserInfoStore.processType, which outlives this adapter. convert reads that index on each bind to
 * choose colours, and a tap updates it, broadcasts the type through LiveEventBus and rebinds every
 * row.
 */
package com.jalnero.assistant.adapter

import android.annotation.SuppressLint
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.jalnero.assistant.R
import com.jalnero.assistant.ext.ToastUtils
import com.jalnero.assistant.model.bean.FunTYpeData
import com.jalnero.assistant.model.store.UserInfoStore
import com.jeremyliao.liveeventbus.LiveEventBus
import kotlinx.android.synthetic.main.item_type.view.*

/**
 * 已处理的流程类型筛选: the row at UserInfoStore.processType is highlighted; a tap stores its position and posts the
 * value on "processtype" and the label on "processfunname".
 */
@SuppressLint("SetTextI18n")
class ProcessTypeAdapter : BaseQuickAdapter<FunTYpeData, BaseViewHolder>(R.layout.item_type) {

    @SuppressLint("NewApi")
    override fun convert(helper: BaseViewHolder, item: FunTYpeData) {
        // helper.adapterPosition is compared with the stored index, so index 0 highlights the
        // first type until another is tapped.
        if (UserInfoStore.processType == helper.adapterPosition) {
            helper.setTextColor(R.id.tv_typename, ToastUtils.getColor(mContext.resources, R.color.text0089FF))
            helper.setBackgroundColor(R.id.tv_typename, ToastUtils.getColor(mContext.resources, R.color.color_EBF6FF))
        } else {
            helper.setBackgroundColor(R.id.tv_typename, ToastUtils.getColor(mContext.resources, R.color.white))
            helper.setTextColor(R.id.tv_typename, ToastUtils.getColor(mContext.resources, R.color.color_1F2329))
        }
        helper.itemView.tv_typename.text = item.func_name
        helper.itemView.tv_typename.setOnClickListener {
            // The position is read when the tap happens, not when the row was bound, so it matches
            // the row's current place in the list.
            UserInfoStore.processType = helper.adapterPosition
            LiveEventBus.get("processtype", String::class.java).post(item.func_type)
            LiveEventBus.get("processfunname", String::class.java).post(item.func_name)
            notifyDataSetChanged()
        }
    }
}
