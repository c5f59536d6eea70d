/*
 * Binds pending reward records. Each row first picks a unit suffix, then builds a reward-rule
 * sentence from the record's rule detail; both rule sentences end with that suffix. The row then
 * shows the record's current process status, the reward creation time, the post name and the
 * account name.
 */
package com.jalnero.assistant.adapter

import android.annotation.SuppressLint
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.jalnero.assistant.R
import com.jalnero.assistant.model.bean.Records
import com.jalnero.assistant.util.CommonUtil
import com.jalnero.assistant.util.RecruitStageText
import kotlinx.android.synthetic.main.item_tobeissue.view.*

@SuppressLint("SetTextI18n")
class TobeissueAdapter : BaseQuickAdapter<Records, BaseViewHolder>(R.layout.item_tobeissue) {
    @SuppressLint("NewApi")
    public override fun convert(helper: BaseViewHolder, item: Records) {
       // rewardUnit 1 and 2 pick one of two unit suffixes; any other value leaves the suffix
       // empty, so the rule ends with the bare reward value.
       var unit=""
        if (item.zpNtRewardRuleDetail.rewardUnit==1){
            unit="积分"
        }
        if (item.zpNtRewardRuleDetail.rewardUnit==2){
            unit="元"
        }
        item.zpNtRewardRuleDetail?.let {
            // Only a non-zero processSignStatus writes the stage rule; for example, status 3 with
            // reward 10 gives the stage label for 3, followed by 10 and the unit.
            if(it.processSignStatus!=0)
            helper.itemView.tv_rule.text="奖励规则:进入"+RecruitStageText.stageLabel(it.processSignStatus)+",奖励"+item.zpNtRewardRuleDetail.rewardVal+unit
        }
        // an entry rule, when set, replaces the sign-status rule text
        if (item.zpNtRewardRuleDetail.processEntry!=0 ) {
            // processEntryCondition is the number placed before the day suffix; for example, entry
            // 2 with condition 7 shows the offer label for 2, then 7, then the reward and unit.
            helper.itemView.tv_rule.text = "奖励规则:" +RecruitStageText.offerStatusLabel(item.zpNtRewardRuleDetail.processEntry) + "${item.zpNtRewardRuleDetail?.processEntryCondition}天,奖励" + item.zpNtRewardRuleDetail.rewardVal + unit
        }
        helper.itemView.tv_processSignStatus.text="当前${RecruitStageText.processSignLabel(item.status)}"
        // rewardTime is multiplied by 1000 before formatting, so 5 becomes 5000.
        helper.itemView.tv_time.text="奖励生成时间:"+ CommonUtil.formatFullDateTime(item.rewardTime*1000)
        helper.itemView.tv_zhiwei.text=item.postName
        helper.itemView.tv_name.text=item.accountName
    }
}
