/*
 * Shows each Individual entry in the shared row layout with the social security name, a space, the
 * ratio name if any, and the money amount.
 */
package com.jalnero.assistant.adapter

import android.annotation.SuppressLint
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.jalnero.assistant.R
import com.jalnero.assistant.model.bean.Individual
import kotlinx.android.synthetic.main.item_individual.view.*

@SuppressLint("SetTextI18n")
class CalcudetailAdapter :
    BaseQuickAdapter<Individual, BaseViewHolder>(R.layout.item_individual) {

    @SuppressLint("NewApi")
    override fun convert(helper: BaseViewHolder, item: Individual) {
        // Only null is checked here. An empty ratioName takes this branch and gives the same text
        // as the else branch.
        if (item.ratioName!=null){
            helper.itemView.tvsocialSecurityName.text=item.socialSecurityName +" "+item.ratioName
        }else{
            helper.itemView.tvsocialSecurityName.text=item.socialSecurityName +" "
        }
        helper.itemView.tv_money.text=""+item.money
    }
}
