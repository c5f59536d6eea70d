/*
 * Binds CompanyItem rows into the item_social_detail layout, showing each item's name with its
 * ratio and a percent sign, next to its amount.
 */
package com.jalnero.assistant.adapter

import android.annotation.SuppressLint
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.jalnero.assistant.R
import com.jalnero.assistant.model.bean.CompanyItem
import kotlinx.android.synthetic.main.item_social_detail.view.*

@SuppressLint("SetTextI18n")
class SocialCompanyAdapter : BaseQuickAdapter<CompanyItem, BaseViewHolder>(R.layout.item_social_detail){
    @SuppressLint("NewApi")
    public override fun convert(helper: BaseViewHolder, item: CompanyItem) {
        // Name, ratio and % are joined with no spaces, so name A with ratio 8 shows A8%.
        helper.itemView.socialSecurityName.text=item.socialSecurityName+item.ratio+"%"
        helper.itemView.amount.text=""+item.amount
    }
}
