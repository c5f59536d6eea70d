package com.jalnero.assistant.util

import android.content.Context
import cn.sharesdk.framework.PlatformActionListener
import cn.sharesdk.framework.ShareSDK
import cn.sharesdk.wechat.friends.Wechat

/**
 * Asks WeChat to authorize the user; the result (open id, union id) arrives in the listener.
 */
class WechatAuthHelper(
    context: Context,
    private val listener: PlatformActionListener
) {

    /**
     * Does nothing when ShareSDK has no WeChat platform. The listener is set before authorize so
     * no result is missed.
     */
    fun authorize() {
        val platform = ShareSDK.getPlatform(Wechat.NAME) ?: return
        platform.setPlatformActionListener(listener)
        platform.authorize()
    }
}
