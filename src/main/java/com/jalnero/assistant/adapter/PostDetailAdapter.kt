package com.jalnero.assistant.adapter

import android.annotation.SuppressLint
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.jalnero.assistant.R
import com.jalnero.assistant.model.bean.RewardRule
import com.jalnero.assistant.util.RecruitStageText

/**
 * The reward rules of a post, one line each, e.g. "进入「筛选」阶段,奖励2000.0元".
 */
@SuppressLint("SetTextI18n")
class PostDetailAdapter : BaseQuickAdapter<RewardRule, BaseViewHolder>(R.layout.item_post_rule) {

    override fun convert(helper: BaseViewHolder, item: RewardRule) {
        helper.setText(R.id.tv_rule, item.ruleText())
    }
}

/**
 * rewardUnit 1 shows "积分" and 2 shows "元"; an entry rule (processEntry) reads as days after
 * joining or becoming regular, otherwise the rule is reaching the sign stage.
 */
fun RewardRule.ruleText(): String {
    val unit = when (rewardUnit) {
        1 -> "积分"
        2 -> "元"
        else -> ""
    }
    // processEntry 0 means the rule has no entry condition, so it is a stage rule.
    return if (processEntry != 0) {
        // The condition is a number of days and rewardVal is printed as it is, e.g. label +
        // "30天,奖励" + "2000.0" + "元"; unknown units add nothing.
        RecruitStageText.offerStatusLabel(processEntry) + "${processEntryCondition}天,奖励" + rewardVal + unit
    } else {
        "进入" + RecruitStageText.stageLabel(processSignStatus) + ",奖励" + rewardVal + unit
    }
}
