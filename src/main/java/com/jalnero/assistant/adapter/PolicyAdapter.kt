/*
 * Binds each policy: the publisher logo loaded from its URL, the policy name, and the creation
 * time formatted as a date.
 */
package com.jalnero.assistant.adapter

import android.annotation.SuppressLint
import app.assistant.ImageOptions
import app.assistant.loadImage
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.jalnero.assistant.R
import com.jalnero.assistant.model.bean.PolicyData
import com.jalnero.assistant.util.CommonUtil
import kotlinx.android.synthetic.main.item_policy.view.*

//政策列表
@SuppressLint("SetTextI18n")
class PolicyAdapter : BaseQuickAdapter<PolicyData, BaseViewHolder>(R.layout.item_policy) {

    override fun convert(helper: BaseViewHolder, item: PolicyData) {
        with(helper.itemView) {
            // policyFrom is the publisher's logo
            img_policy_logo.loadImage(url = item.policyFrom, options = ImageOptions().apply {
                // Shown while the publisher logo is loading.
                placeholder = R.mipmap.offer_ic_app_logo
            })
            tv_policy_name.text = item.policyName
            // createTime is in epoch millis.
            tv_policy_date.text = CommonUtil.formatDate(item.createTime)
        }
    }
}
