/*
 * Binds one wallet record row: it shows the month text and the total amount, then picks an icon
 * and a label from that same month text value.
 */
package com.jalnero.assistant.adapter

import android.annotation.SuppressLint
import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.jalnero.assistant.R
import com.jalnero.assistant.model.bean.SocialData

@SuppressLint("SetTextI18n")
class WallectAdapter() : BaseQuickAdapter<SocialData, BaseViewHolder>(R.layout.item_wallet){
    /**
     * Binds one wallet record: the month text fills the time field and the total the money field.
     */
    @SuppressLint("NewApi")
    override fun convert(helper: BaseViewHolder, item: SocialData) {
        helper.itemView.findViewById<TextView>(R.id.tv_time_push).text = item.billMonthText
        // The total is shown through toString with no unit or formatting.
        helper.itemView.findViewById<TextView>(R.id.tv_money_detail).text = item.totalAmount.toString()
        // billMonthText also selects the record kind: "1" sets icon_push and its label, "2" sets
        // icon_tixian and its label, and any other value changes neither view.
        if (item.billMonthText == "1") {
            helper.itemView.findViewById<ImageView>(R.id.img_push_without).setImageResource(R.mipmap.icon_push)
            helper.itemView.findViewById<TextView>(R.id.tv_push).text = "内推奖励"
        }

        if (item.billMonthText == "2") {
            helper.itemView.findViewById<TextView>(R.id.tv_push).text = "提现"
            helper.itemView.findViewById<ImageView>(R.id.img_push_without).setImageResource(R.mipmap.icon_tixian)
        }


    }
}
