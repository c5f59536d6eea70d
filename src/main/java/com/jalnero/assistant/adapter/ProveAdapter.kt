/*
 * Lists proofs by name with their creation date; a proof without a time shows an empty time.
 */
package com.jalnero.assistant.adapter

import android.annotation.SuppressLint
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.jalnero.assistant.R
import com.jalnero.assistant.model.bean.ProveData
import com.jalnero.assistant.util.formatDate
import kotlinx.android.synthetic.main.item_prove.view.*

//证明
@SuppressLint("SetTextI18n")
class ProveAdapter : BaseQuickAdapter<ProveData, BaseViewHolder>(R.layout.item_prove) {

    override fun convert(helper: BaseViewHolder, item: ProveData) {
        // Both texts are set on every bind, so a recycled row never keeps the previous proof's
        // name or time.
        helper.itemView.tv_prove_name.text = item.proveName
        // createTime is in epoch seconds.
        helper.itemView.tv_prove_time.text = item.createTime?.let { formatDate(it * 1000) } ?: ""
    }
}
