/*
 * Shows each Corporate entry as a row with the social security name, a space, the ratio name when
 * present, and the money amount as text.
 */
package com.jalnero.assistant.adapter

import android.annotation.SuppressLint
import android.text.TextUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.jalnero.assistant.R
import com.jalnero.assistant.model.bean.Corporate
import kotlinx.android.synthetic.main.item_individual.view.*

@SuppressLint("SetTextI18n")
class Calcudetail2Adapter :
    BaseQuickAdapter<Corporate, BaseViewHolder>(R.layout.item_individual) {

    @SuppressLint("NewApi")
    override fun convert(helper: BaseViewHolder, item: Corporate) {
        // isEmpty treats both null and "" as absent, so the text never contains a literal "null".
        // The trailing space stays either way.
        if (!TextUtils.isEmpty(item.ratioName)){
            helper.itemView.tvsocialSecurityName.text=item.socialSecurityName +" "+item.ratioName
        }else{
            helper.itemView.tvsocialSecurityName.text=item.socialSecurityName +" "
        }
        helper.itemView.tv_money.text=""+item.money
    }
}
