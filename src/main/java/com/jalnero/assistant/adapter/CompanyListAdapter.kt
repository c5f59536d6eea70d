/*
 * Lists companies. Each row is labelled with its name, plus "/" and the project name when one
 * exists, and the row whose custCorpId matches the company in UserInfoStore is tinted.
 */
package com.jalnero.assistant.adapter

import android.annotation.SuppressLint
import android.text.TextUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.jalnero.assistant.R
import com.jalnero.assistant.model.bean.CompanyEmpVO
import com.jalnero.assistant.model.store.UserInfoStore
import kotlinx.android.synthetic.main.item_company.view.*

@SuppressLint("SetTextI18n")
class CompanyListAdapter :
    BaseQuickAdapter<CompanyEmpVO, BaseViewHolder>(R.layout.item_company) {

    @SuppressLint("NewApi")
    override fun convert(helper: BaseViewHolder, item: CompanyEmpVO) {
        // The row is reset to white first, so a recycled row cannot keep the tint when no company
        // is stored and the check below is skipped.
        helper.itemView.layout_content.setBackgroundColor(helper.itemView.context.resources.getColor(R.color.white))
        if (UserInfoStore.getCompanyInfo() != null) {
            if (UserInfoStore.getCompanyInfo()?.custCorpId == item.custCorpId) {
                helper.itemView.layout_content.setBackgroundColor(helper.itemView.context.getColor(R.color.textF5F5F5))
            } else {
                helper.itemView.layout_content.setBackgroundColor(helper.itemView.context.getColor(R.color.white))
            }
        }
        if (TextUtils.isEmpty(item.projectName)) {
            helper.itemView.tv_company.text = item.custCorpName
        } else {
            // For example, custCorpName "A" with projectName "P" shows "A/P".
            helper.itemView.tv_company.text = item.custCorpName + "/" + item.projectName
        }
    }
}
