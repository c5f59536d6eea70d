/*
 * Fills each bank card row from its record, copying card number, bank name, sub-branch and address
 * straight into text views with no masking or formatting.
 */
package com.jalnero.assistant.adapter

import android.annotation.SuppressLint
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.jalnero.assistant.R
import com.jalnero.assistant.model.bean.PerEmpBankcardInfoVO
import kotlinx.android.synthetic.main.item_archives_bank.view.*

@SuppressLint("SetTextI18n")
class ArchivesBankAdapter :
    BaseQuickAdapter<PerEmpBankcardInfoVO, BaseViewHolder>(R.layout.item_archives_bank) {

    @SuppressLint("NewApi")
    override fun convert(helper: BaseViewHolder, vo: PerEmpBankcardInfoVO) {
        // Running on itemView makes the synthetic ids resolve inside this row's layout.
        helper.itemView.run {
            bankcardNo.text = vo.bankcardNo
            bankName.text = vo.bankName
            subBranch.text = vo.subBranch
            bankAddress.text = vo.bankAddress
        }
    }
}
