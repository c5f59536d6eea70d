/*
 * Lists StaffRecord rows with name, phone, avatar and an admin label, and lets the user toggle
 * each person into the copy selection held by VisitorCacheUtil under customerId. The selection
 * icon is read from that cache on every bind; a tap adds or removes the entry, posts the new copy
 * count on "copy_selected" and redraws all rows so every icon matches the cache.
 */
package com.jalnero.assistant.adapter

import android.annotation.SuppressLint
import android.view.View
import app.assistant.ImageOptions
import app.assistant.loadImage
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.jalnero.assistant.R
import com.jalnero.assistant.model.bean.StaffRecord
import com.jalnero.assistant.util.VisitorCacheUtil
import com.jeremyliao.liveeventbus.LiveEventBus
import kotlinx.android.synthetic.main.item_custom.view.*

@SuppressLint("SetTextI18n")
class CustomAdapter : BaseQuickAdapter<StaffRecord, BaseViewHolder>(R.layout.item_custom) {

    @SuppressLint("NewApi")
    override fun convert(helper: BaseViewHolder, item: StaffRecord) {
        // The icon comes from the cache rather than from row state, so it stays correct after
        // holders are recycled during scrolling.
        if (VisitorCacheUtil.hasCopy(item.customerId)) {
            helper.setImageResource(R.id.imgSelect, R.mipmap.seletor_staff)
        } else {
            helper.setImageResource(R.id.imgSelect, R.mipmap.no_seletor_staff)
        }
        with(helper.itemView) {
            // memberType 2 and 1 each get a visible label; any other value hides it, so a recycled
            // row does not keep a label from a previous item.
            if (item.memberType == 2) {
                //是否是普通管理员 1===公司管理员 2===超级管理员
                tv_admin.visibility = View.VISIBLE
                tv_admin.text = "超级管理员"
            } else if (item.memberType == 1) {
                tv_admin.visibility = View.VISIBLE
                tv_admin.text = "公司管理员"
            } else {
                tv_admin.visibility = View.GONE
            }

            tv_nameChild.text = item.name
            visitorPhone.text = item.countryCode + " " + item.phone
            visitorPic.loadImage(url = item.avatar, options = ImageOptions().apply {
                placeholder = R.mipmap.offer_ic_app_logo
                isCircleCrop = true
            })
            ll_custom.setOnClickListener {
                if (VisitorCacheUtil.hasCopy(item.customerId)) {
                    VisitorCacheUtil.removeCopy(item.customerId)
                } else {
                    VisitorCacheUtil.cacheCopy(
                        item.customerId,
                        item.name,
                        item.phone
                    )
                }
                // javaObjectType is the boxed Integer class, since the count is posted as an
                // object.
                LiveEventBus.get("copy_selected", Int::class.javaObjectType)
                    .post(VisitorCacheUtil.getCopyCount())
                notifyDataSetChanged()
            }
        }
    }
}
