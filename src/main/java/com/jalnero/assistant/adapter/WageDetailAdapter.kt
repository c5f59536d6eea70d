/*
 * Binds one wage stub row: its name, its amount with an optional unit suffix, and a detail icon
 * whose visibility follows whether the row has children. Double amounts lose a trailing ".0",
 * String amounts print as they are, and other types fall back to toString when children are
 * present. Rows with children show the icon even when they have no amount; rows without children
 * hide it.
 */
package com.jalnero.assistant.adapter

import android.annotation.SuppressLint
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.jalnero.assistant.R
import com.jalnero.assistant.model.bean.WagesDetailBean

//工资详情
@SuppressLint("SetTextI18n")
class WageDetailAdapter() : BaseQuickAdapter<WagesDetailBean.DataBean.StubNameBean, BaseViewHolder>(R.layout.item_stubname){
    @SuppressLint("NewApi")
    override fun convert(helper: BaseViewHolder, item: WagesDetailBean.DataBean.StubNameBean) {
        // A null unitName becomes an empty suffix, so 1500.0 with no unit shows just "1500".
        val unit = if (item.unitName != null) item.unitName.toString() else ""//单位

        helper.itemView.findViewById<TextView>(R.id.structureDetailName).text = item.structureDetailName//名字
        // Rows with both an amount and children show the amount and the detail icon; the else
        // branch covers a missing amount or missing children.
        if (item.amount != null && item.children != null) {
            if (item.amount is Double) {
                // Trims a whole Double: 1500.0 prints "1500.0", which ends in "0", so it shows
                // "1500"; 12.5 prints "12.5" and is kept as is.
                if (item.amount.toString().endsWith("0")) {
                    helper.itemView.findViewById<TextView>(R.id.amount).text = (item.amount as Double).toInt().toString() + unit
                } else {
                    helper.itemView.findViewById<TextView>(R.id.amount).text = (item.amount as Double).toString() + unit
                }
            } else if (item.amount is String) {
                helper.itemView.findViewById<TextView>(R.id.amount).text = item.amount.toString() + unit
            } else {
                // Any other amount type falls back to its toString with the unit appended.
                val help = item
                val toString = (help.amount.toString() + unit)
                helper.itemView.findViewById<TextView>(R.id.amount).text = toString
            }
            helper.itemView.findViewById<ImageView>(R.id.img_detail_wage).setVisibility(View.VISIBLE)

        }else{
            // With children but no amount, the amount text is cleared and the detail icon stays
            // visible.
            if (item.children != null ) {
                helper.itemView.findViewById<TextView>(R.id.amount).text = ""
                helper.itemView.findViewById<ImageView>(R.id.img_detail_wage).setVisibility(View.VISIBLE)
            }else{
                //金钱数量
                if (item.amount is Double) {
                    if (item.amount.toString().endsWith("0")) {
                        helper.itemView.findViewById<TextView>(R.id.amount).text = (item.amount as Double).toInt().toString() + unit
                    } else {
                        helper.itemView.findViewById<TextView>(R.id.amount).text = (item.amount as Double).toString() + unit
                    }
                } else if (item.amount is String) {
                    helper.itemView.findViewById<TextView>(R.id.amount).text = item.amount.toString() + unit
                }
                // Rows without children hide the detail icon, whatever their amount.
                helper.itemView.findViewById<ImageView>(R.id.img_detail_wage).setVisibility(View.GONE)
            }
        }



    }
}
