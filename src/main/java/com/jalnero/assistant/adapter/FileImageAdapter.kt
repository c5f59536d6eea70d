/*
 * Loads each URL string into the row's img_file through the project's loadImage extension, showing
 * the app logo as a placeholder.
 */
package com.jalnero.assistant.adapter

import android.annotation.SuppressLint
import app.assistant.ImageOptions
import app.assistant.loadImage
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.jalnero.assistant.R
import kotlinx.android.synthetic.main.item_file_image.view.*

@SuppressLint("SetTextI18n")
class FileImageAdapter : BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_file_image) {

    @SuppressLint("NewApi")
    override fun convert(helper: BaseViewHolder, item: String) {
        with(helper.itemView.img_file) {
            // Unlike the avatar lists, no circle crop is set, so file images keep their shape.
            loadImage(url = item, options = ImageOptions().apply {
                placeholder = R.mipmap.offer_ic_app_logo
            })
        }
    }
}
