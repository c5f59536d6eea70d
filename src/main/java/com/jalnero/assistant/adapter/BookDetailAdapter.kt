/*
 * Lists meeting participants, showing each name, an arrival label with matching selected state,
 * and a person label built from the participant's position or, failing that, the row number.
 */
package com.jalnero.assistant.adapter

import android.annotation.SuppressLint
import android.text.TextUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.jalnero.assistant.R
import com.jalnero.assistant.model.bean.ParticipantInfo
import kotlinx.android.synthetic.main.item_book_detail.view.*

@SuppressLint("SetTextI18n")
class BookDetailAdapter : BaseQuickAdapter<ParticipantInfo, BaseViewHolder>(R.layout.item_book_detail) {

    @SuppressLint("NewApi")
    override fun convert(helper: BaseViewHolder, item: ParticipantInfo) {
        helper.itemView.run {
            tv_meetname.text = item.participantName
            // Only 0 counts as not arrived; any other value shows arrived and selects the label.
            if (item.arrived == 0){//未到达
                arrivestatus.text = "未到达"
                arrivestatus.isSelected = false
            }else{//已到达
                arrivestatus.text = "已到达"
                arrivestatus.isSelected = true
            }
            //人员
            if (!TextUtils.isEmpty(item.position)) {
                tv_ry.text = "人员" + item.position
            } else {
                // With no position text the label uses the 1-based row, so the third row reads
                // 人员3.
                tv_ry.text = "人员" + (helper.adapterPosition + 1)
            }
        }
    }
}
