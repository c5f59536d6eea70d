/*
 * Binds one monthly wage summary row: a watermark background built from the employee name and the
 * stored user's mobile, then the customer name, the formatted month and the amount with an
 * optional unit. Each bind creates a new WatermarkDrawable for the row's list container.
 */
package com.jalnero.assistant.adapter

import android.annotation.SuppressLint
import android.widget.LinearLayout
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.jalnero.assistant.R
import com.jalnero.assistant.model.bean.WagesData
import com.jalnero.assistant.model.store.UserInfoStore
import com.jalnero.assistant.ui.widget.WatermarkDrawable
import com.jalnero.assistant.util.formatYearMonth

//工资
@SuppressLint("SetTextI18n")
class WagesAdapter() : BaseQuickAdapter<WagesData, BaseViewHolder>(R.layout.item_wages){
    @SuppressLint("NewApi")
    override fun convert(helper: BaseViewHolder, item: WagesData) {
        // Requires UserInfoStore.userInfo to be set before binding; the !! below throws otherwise.
        val maliList = mutableListOf<String>()
        //这里输入水印内容
        maliList.add(item.empName + UserInfoStore.userInfo!!.mobile)


        // 展示水印
        helper.itemView.findViewById<LinearLayout>(R.id.ll_list_wage).setBackgroundDrawable(WatermarkDrawable(
            helper.itemView.context, maliList,-5,12
        ))

        val unit = if (item.unitName != null) item.unitName else ""//单位
        //公司名称
        helper.itemView.findViewById<TextView>(R.id.tv_customerName).text = item.customerName

        //几月的的工资
        helper.itemView.findViewById<TextView>(R.id.month).text = formatYearMonth(item.month*1000L)

        //工资金额
        //金钱数量

        helper.itemView.findViewById<TextView>(R.id.tv_amount).text = item.amount.toString() + unit


    }
}
