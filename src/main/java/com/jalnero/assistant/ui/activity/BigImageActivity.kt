/*
 * Shows images from an IntentBean passed in the intent. The bean's title is treated as one image
 * path, or as several joined by commas, and the result is handed to a Banner that starts cycling
 * once the images are set.
 */
package com.jalnero.assistant.ui.activity

import com.jalnero.assistant.R
import com.jalnero.assistant.base.BaseVmActivity
import com.jalnero.assistant.model.bean.IntentBean
import com.jalnero.assistant.ui.viewmodel.BankCardModel
import com.jalnero.assistant.ui.widget.NormalTitleBar
import com.jalnero.assistant.util.BannerImageLoader
import com.youth.banner.Banner
import app.assistant.ActivityStack

class BigImageActivity : BaseVmActivity<BankCardModel>() {
    companion object {
        const val PARAM_BIGIMAGE = "param_bigimage"
    }

    private lateinit var article: IntentBean
    var onePic: ArrayList<String> = ArrayList()

    override fun initView() {
        super.initView()
        (intent?.getParcelableExtra<IntentBean>(PARAM_BIGIMAGE)
            ?: return).also { article = it }
        findViewById<NormalTitleBar>(R.id.normal).setOnBackListener { ActivityStack.finishActivities(BigImageActivity::class.java) }
        findViewById<NormalTitleBar>(R.id.normal).setTitleText("详情")
        article.title?.let {
            // A title "a.jpg,b.jpg" yields two banner images; "a.jpg" has no comma and becomes a
            // one-item list via onePic.
            if (it.contains(",")) {
                val list = it.split(",")
                setupBanner(list)
            } else {
                onePic.add(it)
                setupBanner(onePic)
            }
        }
    }

    private fun setupBanner(list: List<String>) {
        findViewById<Banner>(R.id.bannerView).apply {
            setOnBannerListener { position ->
            }
            setBannerStyle(1)
            setImageLoader(BannerImageLoader(this@BigImageActivity))
            setImages(list)
            // start is called after the loader and images are set, so the banner has content to
            // show.
            start()
        }
    }


    override fun layoutRes(): Int = R.layout.activity_big_image

    /**
     * The view model is not referenced in this class.
     */
    override fun viewModelClass() = BankCardModel::class.java
}
