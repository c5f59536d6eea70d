/*
 * Fills each contract row from its record, showing company, start and end times and renewal name
 * as given, and turning the numeric sign type into a contract-kind label.
 */
package com.jalnero.assistant.adapter

import android.annotation.SuppressLint
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.jalnero.assistant.R
import com.jalnero.assistant.model.bean.PerEmpContractInfoVO
import kotlinx.android.synthetic.main.item_archives_contract.view.*

@SuppressLint("SetTextI18n")
class ArchivesContractAdapter :
    BaseQuickAdapter<PerEmpContractInfoVO, BaseViewHolder>(R.layout.item_archives_contract) {

    @SuppressLint("NewApi")
    override fun convert(helper: BaseViewHolder, item: PerEmpContractInfoVO) {
        helper.itemView.run {
            contract_company.text = item.companyName
            contract_start.text = item.contractStartTime
            contract_end.text = item.contractEndTime
            contract_sign_type.text = item.renewName
            // Only the value 1 shows electronic contract; 0 or any other value falls to paper
            // contract.
            contract_type.text = if (item.contractSignType == 1) "电子合同" else "纸质合同"
        }
    }
}
