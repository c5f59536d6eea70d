/*
 * Shows each ContentBean as a numbered row with its work type, content type and content text.
 */
package com.jalnero.assistant.adapter

import android.annotation.SuppressLint
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.jalnero.assistant.R
import com.jalnero.assistant.model.bean.ContentBean
import kotlinx.android.synthetic.main.item_cus_child.view.*

@SuppressLint("SetTextI18n")
class CusChildAdapter : BaseQuickAdapter<ContentBean, BaseViewHolder>(R.layout.item_cus_child) {

    @SuppressLint("NewApi")
    override fun convert(helper: BaseViewHolder, item: ContentBean) {
        with(helper.itemView) {
            workType.text = item.workType
            contentType.text = item.contentType

            // layoutPosition is zero-based, so the first row shows "1" and the second "2".
            tv_cir.text = (helper.layoutPosition + 1).toString()
            content.text = item.content
        }
    }

}
