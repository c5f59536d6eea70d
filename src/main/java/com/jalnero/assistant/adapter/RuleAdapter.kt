/*
 * Binds TimeInfo items to rows inflated from item_rule; convert takes the row's root view and
 * leaves the row content as the layout defines it.
 */
package com.jalnero.assistant.adapter

import android.annotation.SuppressLint
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.jalnero.assistant.R
import com.jalnero.assistant.model.bean.TimeInfo

@SuppressLint("SetTextI18n")
class RuleAdapter : BaseQuickAdapter<TimeInfo, BaseViewHolder>(R.layout.item_rule) {

    @SuppressLint("NewApi")
    override fun convert(helper: BaseViewHolder, item: TimeInfo) {
        val itemView = helper.itemView
    }

}
