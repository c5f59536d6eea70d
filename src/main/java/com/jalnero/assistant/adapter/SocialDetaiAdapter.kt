/*
 * Binds PersonalItem rows into the same item_social_detail layout that SocialCompanyAdapter uses,
 * with the same name-ratio-percent label and amount text.
 */
package com.jalnero.assistant.adapter

import android.annotation.SuppressLint
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.jalnero.assistant.R
import com.jalnero.assistant.model.bean.PersonalItem
import kotlinx.android.synthetic.main.item_social_detail.view.*

@SuppressLint("SetTextI18n")
class SocialDetaiAdapter : BaseQuickAdapter<PersonalItem, BaseViewHolder>(R.layout.item_social_detail){
    @SuppressLint("NewApi")
    public override fun convert(helper: BaseViewHolder, item: PersonalItem) {
        helper.itemView.socialSecurityName.text=item.socialSecurityName+item.ratio+"%"
        // Concatenating with an empty string makes the text a String, so amount is never passed to
        // setText as a number.
        helper.itemView.amount.text=""+item.amount
    }
}
