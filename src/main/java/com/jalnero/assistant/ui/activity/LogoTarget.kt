/*
 * Loads a bitmap through Glide, then rounds it to a 6 dp corner radius and shows it in the
 * activity's company logo view.
 */
package com.jalnero.assistant.ui.activity

import android.graphics.Bitmap
import android.view.View
import android.widget.ImageView
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory
import com.bumptech.glide.request.target.BitmapImageViewTarget
import com.jalnero.assistant.R
import com.jalnero.assistant.util.DensityUtils

/**
 * 加载公司logo的目标类
 * @param activity 显示logo的页面
 * @param view 目标ImageView
 */
class LogoTarget(

    private val activity: PushActivity,
    view: View
) : BitmapImageViewTarget(view as ImageView) {

    /**
     * The super call first sets the plain bitmap on the target view.
     */
    override fun setResource(resource: Bitmap?) {
        super.setResource(resource)
        val drawable = RoundedBitmapDrawableFactory.create(activity.resources, resource)
        drawable.cornerRadius = DensityUtils.dp2px(6f).toFloat()
        // PushActivity passes this same logo view as the target, so the rounded drawable replaces
        // the plain bitmap set by the super call.
        activity.findViewById<ImageView>(R.id.img_complanylogo).setImageDrawable(drawable)
    }

}
