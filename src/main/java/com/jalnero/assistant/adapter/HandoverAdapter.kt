/*
 * Shows each HandoverData as a single row with only its empName; there is no click handling or
 * selection state.
 */
package com.jalnero.assistant.adapter

import android.annotation.SuppressLint
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.jalnero.assistant.R
import com.jalnero.assistant.model.bean.HandoverData
import kotlinx.android.synthetic.main.item_handover.view.*

@SuppressLint("SetTextI18n")
class HandoverAdapter : BaseQuickAdapter<HandoverData, BaseViewHolder>(R.layout.item_handover) {

    @SuppressLint("NewApi")
    override fun convert(helper: BaseViewHolder, item: HandoverData) {
        with(helper.itemView) {
            tv_nameChild.text = item.empName
        }
    }

}
