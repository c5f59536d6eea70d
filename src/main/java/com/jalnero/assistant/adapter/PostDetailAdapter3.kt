package com.jalnero.assistant.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.jalnero.assistant.R
import com.jalnero.assistant.model.bean.RewardRule

/**
 * The reward rules in the reward dialog of a referral record.
 */
class PostDetailAdapter3 : BaseQuickAdapter<RewardRule, BaseViewHolder>(R.layout.item_post_rule) {

    override fun convert(helper: BaseViewHolder, item: RewardRule) {
        // Uses the same ruleText as PostDetailAdapter, so both lists read alike.
        helper.setText(R.id.tv_rule, item.ruleText())
    }
}
