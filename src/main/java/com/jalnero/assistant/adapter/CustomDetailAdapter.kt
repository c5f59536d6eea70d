/*
 * Shows each Copy as a name plus area code and phone, and tapping the phone passes the number to
 * AssistantUtils.dialPhone.
 */
package com.jalnero.assistant.adapter

import android.annotation.SuppressLint
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.jalnero.assistant.R
import com.jalnero.assistant.model.bean.Copy
import com.jalnero.assistant.util.AssistantUtils
import kotlinx.android.synthetic.main.item_custom_detail.view.*

@SuppressLint("SetTextI18n")
class CustomDetailAdapter :
    BaseQuickAdapter<Copy, BaseViewHolder>(R.layout.item_custom_detail) {

    @SuppressLint("NewApi")
    override fun convert(helper: BaseViewHolder, item: Copy) {
        with(helper.itemView) {
            inviteName.text = item.name
            tv_callphone.text = item.areaCode +" "+ item.phone
            // orEmpty turns a null phone into an empty string before the call, and only phone, not
            // areaCode, is passed.
            tv_callphone.setOnClickListener { AssistantUtils.dialPhone(this.context, item.phone.orEmpty()) }
        }
    }
}
