/*
 * Lists saved bank cards, showing each card's bank name and only the last four characters of its
 * number behind three masked groups.
 */
package com.jalnero.assistant.adapter

import android.annotation.SuppressLint
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.jalnero.assistant.R
import com.jalnero.assistant.model.bean.BankCardData
import kotlinx.android.synthetic.main.item_bankcard.view.*

@SuppressLint("SetTextI18n")
class BankCardAdapter : BaseQuickAdapter<BankCardData, BaseViewHolder>(R.layout.item_bankcard) {

    @SuppressLint("NewApi")
    override fun convert(helper: BaseViewHolder, item: BankCardData) {
        helper.itemView.run {
            bankName.text = item.bankName
            // Needs a number of at least four characters; one ending 4321 shows ****  ****  ****
            // 4321.
            bankcardNo.text = "****  ****  ****  " + item.bankcardNo.substring(item.bankcardNo.length - 4, item.bankcardNo.length)
        }
    }
}
