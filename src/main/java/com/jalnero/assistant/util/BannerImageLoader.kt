/*
 * Supplies the banner library with item views and fills them. createImageView inflates the
 * banner_item layout, and displayImage loads the item's path into its image child through
 * loadImage, bound to the activity passed in.
 */
package com.jalnero.assistant.util

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout

import androidx.fragment.app.FragmentActivity

import com.jalnero.assistant.R
import app.assistant.ImageOptions
import app.assistant.loadImage
import com.youth.banner.loader.ImageLoaderInterface

/**
 * @描述 Banner图片加载器
 */
class BannerImageLoader(val fragment: FragmentActivity) : ImageLoaderInterface<RelativeLayout> {

    override fun createImageView(context: Context?): RelativeLayout {
        return LayoutInflater.from(context).inflate(R.layout.banner_item, null) as RelativeLayout
    }

    /**
     * 设置banner
     * @param context
     * @param path
     * @param view
     */
    override fun displayImage(context: Context?, path: Any?, view: RelativeLayout?) {
        // A path that is not a String becomes null before it reaches loadImage.
        val path = path as? String
        (view?.findViewById<View>(R.id.image) as ImageView)
            .let {
                it.loadImage(
                    activity = fragment, url = path,
                    options = ImageOptions().apply {
                        placeholder = R.drawable.shape_bg_image_default
                    }
                )
            }
    }
}
