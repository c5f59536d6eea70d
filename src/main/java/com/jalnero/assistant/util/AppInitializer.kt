package com.jalnero.assistant.util

import cn.sharesdk.wechat.friends.Wechat
import cn.sharesdk.wechat.moments.WechatMoments
import com.jalnero.assistant.App
import share.ShareBean

/**
 * Set-up that runs once in the main process.
 */
object AppInitializer {

    private const val WECHAT_APP_ID = "YOUR_WECHAT_APP_ID"
    private const val WECHAT_APP_SECRET = "YOUR_WECHAT_APP_SECRET"

    /**
     * Call once in the main process. Sort ids start at 1, so Wechat gets 1 and WechatMoments gets
     * 2.
     */
    fun init(app: App) {
        // The share platforms are registered in this order; the index becomes their sort id.
        listOf<ShareBean>(
            ShareBean(Wechat.NAME, WECHAT_APP_ID, WECHAT_APP_SECRET),
            ShareBean(WechatMoments.NAME, WECHAT_APP_ID, WECHAT_APP_SECRET)
        ).forEachIndexed { index, bean ->
            app.initShareSdk(bean, index + 1)
        }
    }
}
