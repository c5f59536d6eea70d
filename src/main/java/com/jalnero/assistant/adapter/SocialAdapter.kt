/*
 * Binds each SocialData row by showing its month text and total amount; the row's detail button
 * opens SocialDetailActivity for that row's bill month.
 */
package com.jalnero.assistant.adapter

import android.annotation.SuppressLint
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.jalnero.assistant.R
import com.jalnero.assistant.model.bean.IntentBean
import com.jalnero.assistant.model.bean.SocialData
import com.jalnero.assistant.ui.activity.SocialDetailActivity
import kotlinx.android.synthetic.main.item_social.view.*
import app.assistant.ActivityStack

@SuppressLint("SetTextI18n")
class SocialAdapter : BaseQuickAdapter<SocialData, BaseViewHolder>(R.layout.item_social) {
    @SuppressLint("NewApi")
    public override fun convert(helper: BaseViewHolder, item: SocialData) {
        helper.itemView.tv_month.text=item.billMonthText
        helper.itemView.tv_je.text=item.totalAmount.toString()
        helper.itemView.tv_detail_social.setOnClickListener {
            // Passes the raw billMonth, not the display billMonthText, as the IntentBean title
            // under the key param_social, so any screen reading this extra must use that same key.
            ActivityStack.startTopActivity(
                SocialDetailActivity::class.java,
                mapOf("param_social" to IntentBean(title = item.billMonth)),
            )
        }

    }
}
