/*
 * Lists StartUserData entries by user_name and highlights the row whose adapter position equals
 * UserInfoStore.pendCreate, so the selection is held outside the adapter rather than in it. A tap
 * saves the new position there, posts the item's start_user on the "startuser" channel and its
 * user_name on "pend_name" through LiveEventBus, then redraws every row so the highlight moves.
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

@SuppressLint("SetTextI18n")
class CreateAdapter : BaseQuickAdapter<StartUserData, BaseViewHolder>(R.layout.item_create) {

    @SuppressLint("NewApi")
    override fun convert(helper: BaseViewHolder, item: StartUserData) {
        val position = UserInfoStore.pendCreate
        // Both branches set text and background colour, so a recycled holder never keeps the
        // highlight of a row it showed earlier.
        if (position == helper.adapterPosition){
            helper.setTextColor(R.id.tv_typename, ToastUtils.getColor(mContext.resources,R.color.text0089FF))
            helper.setBackgroundColor(R.id.tv_typename, ToastUtils.getColor(mContext.resources,R.color.color_EBF6FF))
        }else{
            helper.setBackgroundColor(R.id.tv_typename, ToastUtils.getColor(mContext.resources,R.color.white))
            helper.setTextColor(R.id.tv_typename, ToastUtils.getColor(mContext.resources,R.color.color_1F2329))
        }
        with(helper.itemView){
            tv_typename.text = item.user_name
            tv_typename.setOnClickListener {
                helper.adapterPosition.also {
                    UserInfoStore.pendCreate = it
                    LiveEventBus.get("startuser",String::class.java).post(item.start_user)
                    LiveEventBus.get("pend_name",String::class.java).post(item.user_name)
                    // A full refresh is needed because the previously highlighted row must also be
                    // rebound with the plain colours.
                    notifyDataSetChanged()
                }
            }
        }
    }
}
