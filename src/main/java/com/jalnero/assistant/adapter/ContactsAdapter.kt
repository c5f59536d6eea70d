/*
 * Shows staff rows with a toggle that adds a person to, or removes them from, the participant
 * cache in ParticipantCacheUtil, keyed by phone number. Each bind reads the cache to pick the
 * check image. Each tap updates the cache and the image in place, then posts "part_selected" on
 * the bus imported as AnalyticsTracker.
 */
package com.jalnero.assistant.adapter

import android.annotation.SuppressLint
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.jalnero.assistant.R
import com.jalnero.assistant.ext.showToast
import com.jalnero.assistant.model.bean.StaffRecord
import com.jalnero.assistant.util.ParticipantCacheUtil
import com.jalnero.assistant.util.ParticipantCacheUtil.cacheStaff
import com.jalnero.assistant.util.ParticipantCacheUtil.getParticipantCount
import com.jalnero.assistant.util.ParticipantCacheUtil.hasParticipant
import com.jalnero.assistant.util.ParticipantCacheUtil.removeParticipant
import kotlinx.android.synthetic.main.item_contacts.view.*
import com.jalnero.assistant.common.bus.Bus as AnalyticsTracker

@SuppressLint("SetTextI18n")
class ContactsAdapter :
    BaseQuickAdapter<StaffRecord, BaseViewHolder>(R.layout.item_contacts) {
    override fun convert(helper: BaseViewHolder, item: StaffRecord) {
        run {
            if (hasParticipant(item.phone)) {
                helper.setImageResource(R.id.imgSelect, R.mipmap.seletor_staff)
            } else {
                helper.setImageResource(R.id.imgSelect, R.mipmap.no_seletor_staff)
            }
        }
        helper.itemView.tv_nameChild.text = item.name
        helper.itemView.ll_contract.setOnClickListener {
            run {
                if (hasParticipant(item.phone)) {
                    removeParticipant(item.phone)
                    helper.setImageResource(R.id.imgSelect, R.mipmap.no_seletor_staff)
                } else {
                    // Adding is capped at 50 cached participants. At 50, a tap only shows a toast
                    // and leaves the cache unchanged, though the event below is still posted.
                    if (getParticipantCount() < 50) {
                        cacheStaff(item.phone, item)
                        helper.setImageResource(R.id.imgSelect, R.mipmap.seletor_staff)

                    } else {
                        helper.itemView.context.showToast("最多选50位")
                    }
                }
                AnalyticsTracker.post("part_selected", "part_selected_all_staff")
            }
        }
    }
}
