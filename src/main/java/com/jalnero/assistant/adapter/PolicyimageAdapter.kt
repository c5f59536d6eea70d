/*
 * Shows one policy picture per URL string, hiding the image view for blank entries.
 */
package com.jalnero.assistant.adapter

import android.view.View
import app.assistant.loadImage
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.jalnero.assistant.R
import kotlinx.android.synthetic.main.item_policy_image.view.*

//政策图片
class PolicyimageAdapter : BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_policy_image) {

    override fun convert(helper: BaseViewHolder, item: String) {
        // An empty picture string gives one empty entry, which shows nothing.
        helper.itemView.img_policy.visibility = if (item.isBlank()) View.GONE else View.VISIBLE
        // A blank string is never handed to loadImage.
        if (item.isNotBlank()) helper.itemView.img_policy.loadImage(url = item)
    }
}
