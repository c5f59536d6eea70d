/*
 * Binds one child line of a wage detail: its name and its amount with an optional unit suffix. A
 * whole Double loses its trailing ".0", and other amount types print through toString.
 */
package com.jalnero.assistant.adapter

import android.annotation.SuppressLint
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.jalnero.assistant.R
import com.jalnero.assistant.model.bean.WagesDetailBean

//工资明细弹窗
@SuppressLint("SetTextI18n")
class WageDialogAdapter() : BaseQuickAdapter<WagesDetailBean.DataBean.StubNameBean.ChildrenBean, BaseViewHolder>(R.layout.item_children){
    @SuppressLint("NewApi")
    override fun convert(helper: BaseViewHolder, item: WagesDetailBean.DataBean.StubNameBean.ChildrenBean) {
        helper.itemView.findViewById<TextView>(R.id.structureDetailName_wage).text = item.structureDetailName//名字
        val unit = if (item.unitName != null) item.unitName.toString() else ""//单位
        // A null amount clears the amount text, so a recycled view does not keep an earlier
        // row's value.
        if (item.amount != null) {

            //金钱数量
            if (item.amount is Double) {
                // Example: 300.0 prints "300.0", which ends in "0", so it shows "300"; 300.25 ends
                // in "5" and shows "300.25".
                if (item.amount.toString().endsWith("0")) {
                    helper.itemView.findViewById<TextView>(R.id.amount_wage).text = item.amount.toInt().toString() + unit
                } else {
                    helper.itemView.findViewById<TextView>(R.id.amount_wage).text = item.amount.toString() + unit
                }
            } else {
                // Non-Double amounts use toString with the unit appended.
                helper.itemView.findViewById<TextView>(R.id.amount_wage).text = item.amount.toString() + unit
            }

        } else {
            helper.itemView.findViewById<TextView>(R.id.amount_wage).text = ""
        }




    }
}
