/*
 * Binds the visitor entries of an invitation, showing the name and the phone with its area code.
 * Tapping the phone dials it. An arrival badge is driven by inviteStatus.
 */
package com.jalnero.assistant.adapter

import android.annotation.SuppressLint
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.jalnero.assistant.R
import com.jalnero.assistant.model.bean.Staff
import com.jalnero.assistant.util.AssistantUtils
import kotlinx.android.synthetic.main.item_visitor_detail.view.*

@SuppressLint("SetTextI18n")
class VisitorDetailAdapter : BaseQuickAdapter<Staff, BaseViewHolder>(R.layout.item_visitor_detail) {


    @SuppressLint("NewApi")
    public override fun convert(helper: BaseViewHolder, item: Staff) {
        helper.itemView.inviteName.text=item.visitorName
        helper.itemView.tv_callphone.text=item.areaCode+" "+item.visitorPhone
        helper.itemView.tv_callphone.setOnClickListener {

            // Dials only visitorPhone without the area code shown beside it; a null phone is
            // passed as an empty string.
            AssistantUtils.dialPhone(helper.itemView.context,item.visitorPhone.orEmpty())
        }
        // Only inviteStatus 2 counts as arrived; every other value, including 0, gets the other
        // label, and isSelected carries the same choice onto the view's selected state.
        if (item.inviteStatus==2){
        helper.itemView.arrivestatus.text="已到达"
        helper.itemView.arrivestatus.isSelected=true
        }else{
            helper.itemView.arrivestatus.text="未到达"
            helper.itemView.arrivestatus.isSelected=false
        }
    }
}
