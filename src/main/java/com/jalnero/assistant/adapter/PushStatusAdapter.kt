/*
 * Renders a vertical timeline of OperationRecord entries in item_pushstatus rows, each with a
 * formatted time, a status label and its color, and a connector line. A chain of separate if
 * checks picks the label. The last row of the adapter's data hides its connector.
 */
package com.jalnero.assistant.adapter

import android.annotation.SuppressLint
import android.view.View
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.jalnero.assistant.R
import com.jalnero.assistant.ext.ToastUtils
import com.jalnero.assistant.model.bean.OperationRecord
import com.jalnero.assistant.util.CommonUtil

//推荐进展状态
@SuppressLint("SetTextI18n")
class PushStatusAdapter() : BaseQuickAdapter<OperationRecord, BaseViewHolder>(R.layout.item_pushstatus){

    @SuppressLint("NewApi")
    override fun convert(helper: BaseViewHolder, item: OperationRecord) {

        helper.itemView.findViewById<TextView>(R.id.tv_time).setText(CommonUtil.formatDate(item.createTime ))

        // An afterStatus of 1 shows 新简历 in the text0089FF color, and the later checks read
        // beforeStatus values 2 to 6 in text_666. Because each check stands alone, a later match
        // overwrites an earlier one: afterStatus 1 with beforeStatus 3 ends up as 面试.
        if(item.afterStatus == 1){
            helper.itemView.findViewById<TextView>(R.id.tv_status).setText("新简历")
            helper.setTextColor(R.id.tv_status, ToastUtils.getColor(helper.itemView.resources, R.color.text0089FF))
        }

        if(item.beforeStatus == 2){
            helper.itemView.findViewById<TextView>(R.id.tv_status).setText("待沟通")
            helper.setTextColor(R.id.tv_status, ToastUtils.getColor(helper.itemView.resources,
                R.color.text_666))
        }

        if(item.beforeStatus == 3){
            helper.itemView.findViewById<TextView>(R.id.tv_status).setText("面试")
            helper.setTextColor(R.id.tv_status, ToastUtils.getColor(helper.itemView.resources,
                R.color.text_666))
        }

        if(item.beforeStatus == 4){
            helper.itemView.findViewById<TextView>(R.id.tv_status).setText("待录用")
            helper.setTextColor(R.id.tv_status, ToastUtils.getColor(helper.itemView.resources,
                R.color.text_666))
        }

        if(item.beforeStatus == 5){
            helper.itemView.findViewById<TextView>(R.id.tv_status).setText("已录用")
            helper.setTextColor(R.id.tv_status, ToastUtils.getColor(helper.itemView.resources,
                R.color.text_666))
        }

        if(item.beforeStatus == 6){
            helper.itemView.findViewById<TextView>(R.id.tv_status).setText("已淘汰")
            helper.setTextColor(R.id.tv_status, ToastUtils.getColor(helper.itemView.resources,
                R.color.text_666))
        }


        // The adapter position is compared with data.size, so in a list of 4 the row at position 3
        // is the last one and its tv_line connector is hidden.
        val position:Int = helper.getAdapterPosition()

        if(position + 1 == data.size){
            helper.itemView.findViewById<TextView>(R.id.tv_line).setVisibility(View.GONE)
        }



    }



}
