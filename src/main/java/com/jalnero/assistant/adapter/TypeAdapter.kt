/*
 * Renders a list of function types in which at most one row is highlighted. The selected position
 * is kept in UserInfoStore.pendType, and each bind compares it with the row's adapter position. A
 * click writes the new position, broadcasts the type and name over LiveEventBus, then rebinds
 * every row.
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

@SuppressLint("SetTextI18n")
class TypeAdapter : BaseQuickAdapter<FunTYpeData, BaseViewHolder>(R.layout.item_type) {


    @SuppressLint("NewApi")
    public override fun convert(helper: BaseViewHolder, item: FunTYpeData) {
        // highlight the row whose position matches the stored selection
        if(UserInfoStore.pendType == null || UserInfoStore.pendType != helper.adapterPosition){
            helper.setBackgroundColor(R.id.tv_typename, ToastUtils.getColor(mContext.resources, R.color.white))
            helper.setTextColor(R.id.tv_typename, ToastUtils.getColor(mContext.resources, R.color.color_1F2329))
        }else{
            helper.setTextColor(R.id.tv_typename, ToastUtils.getColor(mContext.resources, R.color.text0089FF))
            helper.setBackgroundColor(R.id.tv_typename, ToastUtils.getColor(mContext.resources, R.color.color_EBF6FF))
        }
        helper.itemView.tv_typename.text = item.func_name
        helper.itemView.tv_typename.setOnClickListener {
            UserInfoStore.pendType = helper.adapterPosition
            // The type is posted on the type channel before the name on funname, so observers that
            // need both receive them as two separate events.
            LiveEventBus.get("type", String::class.java).post(item.func_type)
            LiveEventBus.get("funname", String::class.java).post(item.func_name)
            // A full refresh is needed because the previously highlighted row must also rebind to
            // drop its highlight.
            notifyDataSetChanged()
        }
    }
}
