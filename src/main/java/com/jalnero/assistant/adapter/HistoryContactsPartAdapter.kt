/*
 * Shows each past participant with a tick reflecting whether ParticipantCacheUtil holds their
 * phone number. A tap adds or removes that entry, with adding capped at 50 participants. It then
 * redraws the row and posts "part_selected_history" on the "part_selected" channel of
 * LiveEventBus.
 */
package com.jalnero.assistant.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.jalnero.assistant.R
import com.jalnero.assistant.ext.showToast
import com.jalnero.assistant.model.bean.ParticipantData
import com.jalnero.assistant.util.ParticipantCacheUtil
import com.jeremyliao.liveeventbus.LiveEventBus
import kotlinx.android.synthetic.main.item_contacts.view.*

/**
 * Earlier participants to pick from; the tick mirrors ParticipantCacheUtil keyed by phone, like
 * ContactsAdapter, and each tap posts "part_selected_history" so the staff list redraws.
 */
class HistoryContactsPartAdapter :
    BaseQuickAdapter<ParticipantData, BaseViewHolder>(R.layout.item_contacts) {

    override fun convert(helper: BaseViewHolder, item: ParticipantData) {
        // A null phone becomes an empty string, so all entries without a phone share one cache
        // key.
        val phone = item.participantPhone.orEmpty()
        helper.setImageResource(
            R.id.imgSelect,
            if (ParticipantCacheUtil.hasParticipant(phone)) R.mipmap.seletor_staff else R.mipmap.no_seletor_staff
        )
        helper.itemView.tv_nameChild.text = item.participantName
        helper.itemView.ll_contract.setOnClickListener {
            if (ParticipantCacheUtil.hasParticipant(phone)) {
                ParticipantCacheUtil.removeParticipant(phone)
            } else if (ParticipantCacheUtil.getParticipantCount() < 50) {
                ParticipantCacheUtil.cacheParticipant(phone, item)
            } else {
                helper.itemView.context.showToast("最多选50位")
            }
            notifyItemChanged(helper.adapterPosition)
            // Posted on every tap, including one refused by the cap.
            LiveEventBus.get("part_selected", String::class.java).post("part_selected_history")
        }
    }
}
