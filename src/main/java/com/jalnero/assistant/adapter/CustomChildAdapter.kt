/*
 * Renders RowData as numbered rows in the same item_cus_child layout as CusChildAdapter, reading
 * the stored company info on each bind to decide whether the job and report category labels
 * appear.
 */
package com.jalnero.assistant.adapter

import android.annotation.SuppressLint
import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.jalnero.assistant.R
import com.jalnero.assistant.model.bean.RowData
import com.jalnero.assistant.model.store.UserInfoStore
import kotlinx.android.synthetic.main.item_cus_child.view.*

@SuppressLint("SetTextI18n")
class CustomChildAdapter : BaseQuickAdapter<RowData, BaseViewHolder>(R.layout.item_cus_child) {

    @SuppressLint("NewApi")
    override fun convert(helper: BaseViewHolder, item: RowData) {
        with(helper.itemView) {
            // job and report categories are only shown when sysTermId is 3
            val companyInfo =  UserInfoStore.getCompanyInfo()
            // A null company info is treated like any other term id and hides both labels; setting
            // GONE explicitly stops recycled rows from keeping visible labels.
            if (companyInfo != null && companyInfo.sysTermId == 3){
                workType.visibility = View.VISIBLE
                contentType.visibility = View.VISIBLE
                workType.text = item.jobCategoryText
                contentType.text = item.reportCategoryText
            }else{
                workType.visibility = View.GONE
                contentType.visibility = View.GONE
            }
            // One-based numbering, e.g. position 0 shows "1".
            tv_cir.text = (helper.layoutPosition + 1).toString()
            content.text = item.CCCCCCCCCCC
        }
    }

}
