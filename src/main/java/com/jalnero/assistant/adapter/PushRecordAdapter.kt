/*
 * Binds each Record into an item_push_record row that shows the referrer, the post, the current
 * recruit stage, the submit date and a sex/age/education line, and it wires up a rule-view button.
 * A click does not act locally: it posts the row's Record on the LiveEventBus "showdialog"
 * channel, so whatever observes that channel opens the dialog.
 */
package com.jalnero.assistant.adapter

import android.annotation.SuppressLint
import android.text.TextUtils
import android.view.View
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.jalnero.assistant.R
import com.jalnero.assistant.model.bean.Record
import com.jalnero.assistant.util.CommonUtil
import com.jalnero.assistant.util.RecruitStageText
import com.jeremyliao.liveeventbus.LiveEventBus

//推荐记录
@SuppressLint("SetTextI18n")
class PushRecordAdapter() : BaseQuickAdapter<Record, BaseViewHolder>(R.layout.item_push_record){

    @SuppressLint("NewApi")
    override fun convert(helper: BaseViewHolder, item: Record) {

        //推荐人
        var accountName = item.accountName
        if (TextUtils.isEmpty(accountName))
            accountName = item.accountName

        helper.itemView.findViewById<TextView>(R.id.tv_push).text = accountName+ " "


        if(item.postName != null){
        helper.itemView.findViewById<TextView>(R.id.tv_zhiwei).text = item.postName
        }

        val status = item.status
        // The stage label comes from RecruitStageText.processSignLabel for the status code and is
        // prefixed with 当前.
        helper.itemView.findViewById<TextView>(R.id.tv_stage).text = "当前"+RecruitStageText.processSignLabel(status)
        //推荐时间
        helper.itemView.findViewById<TextView>(R.id.tv_time_push).text = CommonUtil.formatDate(item.createTime *1000L) +" 投递"
        //性别

        val lastEduCert = if(item.lastEduCert != null) item.lastEduCert else ""
        // A sex of 0 reads as 女 and any other value as 男. The line appears when sex or age is
        // positive, so sex 0 with age 25 still shows "女·25岁" followed by the education text, which
        // is empty when null.
        val sex = if(item.sex == 0) "女" else "男"
        if(item.sex > 0 || item.age >0){
            helper.itemView.findViewById<TextView>(R.id.tv_sex).visibility = View.VISIBLE
            helper.itemView.findViewById<TextView>(R.id.tv_sex).text = sex+ "·"+ item.age + "岁"+lastEduCert
        }else{
            helper.itemView.findViewById<TextView>(R.id.tv_sex).visibility = View.GONE
        }

        //查看规则
            if(item.ruleData != null) {
                // The visibility of tv_see changes only when both ruleData and its ruleDetailList
                // are non-null; otherwise the view keeps whatever visibility it had before.
                val ruleDetailList = item.ruleData.ruleDetailList
                if(ruleDetailList != null) {
                    if (ruleDetailList.isEmpty()) {
                        helper.itemView.findViewById<TextView>(R.id.tv_see).visibility = View.GONE
                    } else {
                        helper.itemView.findViewById<TextView>(R.id.tv_see).visibility = View.VISIBLE
                    }
                }
            }

        // The listener is replaced on every bind, so a click posts the current item and not one
        // from an earlier use of this recycled row.
        helper.itemView.findViewById<TextView>(R.id.tv_see).setOnClickListener {
            LiveEventBus.get("showdialog", Record::class.java).post(item)
        }

    }

}
