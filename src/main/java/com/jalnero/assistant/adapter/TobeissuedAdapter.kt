/*
 * Binds issued reward records using the same rule-sentence logic as TobeissueAdapter. It adds the
 * granted amount, shown with a plus sign in a highlight color. The time shown is the grant time
 * rather than the reward time.
 */
package com.jalnero.assistant.adapter

import android.annotation.SuppressLint
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.jalnero.assistant.R
import com.jalnero.assistant.ext.ToastUtils
import com.jalnero.assistant.model.bean.Records
import com.jalnero.assistant.util.CommonUtil
import com.jalnero.assistant.util.RecruitStageText
import kotlinx.android.synthetic.main.item_tobeissued.view.*

@SuppressLint("SetTextI18n")
class TobeissuedAdapter : BaseQuickAdapter<Records, BaseViewHolder>(R.layout.item_tobeissued) {
    @SuppressLint("NewApi")
    public override fun convert(helper: BaseViewHolder, item: Records) {
        // rewardUnit 1 and 2 choose the suffix; any other value leaves it empty for both the rule
        // sentence and the granted amount.
        var unit=""
        if (item.zpNtRewardRuleDetail.rewardUnit==1){
            unit="积分"
        }
        if (item.zpNtRewardRuleDetail.rewardUnit==2){
            unit="元"
        }
        item.zpNtRewardRuleDetail?.let {
            if(it.processSignStatus!=0)
            helper.itemView.tv_rule.text="奖励规则:进入"+RecruitStageText.stageLabel(it.processSignStatus)+",奖励"+item.zpNtRewardRuleDetail.rewardVal+unit
        }
        // an entry rule, when set, replaces the sign-status rule text
        item.zpNtRewardRuleDetail?.let {
            // When processSignStatus 3 and processEntry 2 are both set, only the entry sentence
            // remains on screen, because this block runs second.
            if (it.processEntry!=0)
            helper.itemView.tv_rule.text="奖励规则:"+RecruitStageText.offerStatusLabel(item.zpNtRewardRuleDetail.processEntry)+"${item.zpNtRewardRuleDetail?.processEntryCondition}天,奖励"+item.zpNtRewardRuleDetail.rewardVal+unit
        }

        helper.itemView.tv_processSignStatus.text="当前${RecruitStageText.processSignLabel(item.status)}"
        // The granted amount comes from the record's own rewardVal, not the rule's rewardVal used
        // in tv_rule; for example, 10 shows as +10 followed by the unit suffix.
        helper.itemView.tv_jifen.text="+"+item.rewardVal+unit
        // The color is set on every bind, so each row shows the same highlight whatever view it
        // reuses.
        helper.itemView.tv_jifen.setTextColor(ToastUtils.getColor(helper.itemView.resources,R.color.color_FF5F32))
        // grantTime is multiplied by 1000 before formatting, just as rewardTime is in the pending
        // list.
        helper.itemView.tv_time.text="奖励发放时间:"+ CommonUtil.formatFullDateTime(item.grantTime*1000)
        helper.itemView.tv_zhiwei.text=item.postName
        helper.itemView.tv_name.text=item.accountName
    }
}
