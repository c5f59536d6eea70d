/*
 * Lists VisitorRecord rows with name, phone and avatar, and lets the user pick up to 50 visitors
 * into VisitorCacheUtil, keyed by visitorPhone. The icon is read from the cache on each bind; a
 * tap toggles the entry, changes only this row's icon instead of redrawing the list, and posts the
 * resulting count on "visitorCount".
 */
package com.jalnero.assistant.adapter

import android.annotation.SuppressLint
import app.assistant.ImageOptions
import app.assistant.loadImage
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.jalnero.assistant.R
import com.jalnero.assistant.ext.ToastUtils
import com.jalnero.assistant.model.bean.VisitorRecord
import com.jalnero.assistant.util.VisitorCacheUtil
import com.jeremyliao.liveeventbus.LiveEventBus
import kotlinx.android.synthetic.main.item_visitor.view.*

@SuppressLint("SetTextI18n")
class HistoryAdapter : BaseQuickAdapter<VisitorRecord, BaseViewHolder>(R.layout.item_visitor) {

    @SuppressLint("NewApi")
    override fun convert(helper: BaseViewHolder, item: VisitorRecord) {
        if (VisitorCacheUtil.hasVisitor(item.visitorPhone)) {
            helper.setImageResource(R.id.imgSelect, R.mipmap.seletor_staff)
        } else {
            helper.setImageResource(R.id.imgSelect, R.mipmap.no_seletor_staff)
        }
        with(helper.itemView) {

            tv_nameChild.text = item.visitorName
            visitorPhone.text = item.areaCode + item.visitorPhone

            visitorPic.loadImage(url = item.visitorPic, options = ImageOptions().apply {
                placeholder = R.mipmap.offer_ic_app_logo
                isCircleCrop = true
            })

            ll_contract.setOnClickListener {
                if (VisitorCacheUtil.hasVisitor(item.visitorPhone)) {
                    VisitorCacheUtil.removeVisitor(item.visitorPhone)
                    helper.setImageResource(R.id.imgSelect, R.mipmap.no_seletor_staff)
                } else {
                    // The cap is checked only when adding, e.g. with 50 already cached the tap
                    // shows a toast and leaves both cache and icon unchanged.
                    if (VisitorCacheUtil.getVisitorCount() < 50) {
                        VisitorCacheUtil.cacheVisitor(item.visitorName, item.visitorPhone, true)
                        helper.setImageResource(R.id.imgSelect, R.mipmap.seletor_staff)
                    } else {
                        ToastUtils.show(this.context,"最多选50位")
                    }
                }
                // Posted after every tap, including a refused add, so listeners always receive the
                // current count.
                LiveEventBus.get("visitorCount", Int::class.javaObjectType)
                    .post(VisitorCacheUtil.getVisitorCount())
            }
        }
    }
}
