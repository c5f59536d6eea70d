/*
 * Records that the user dismissed the channel notification tip when a dialog invokes it as its
 * cancel action.
 */
package com.jalnero.assistant.ui

import com.jalnero.assistant.model.store.UserInfoStore

/**
 * 提示窗口 -> 取消
 * 通知类型未开启提示
 */
class ChannelTipCancelAction : () -> Unit {
    companion object {
        val channelTipCancelAction = ChannelTipCancelAction()
    }

    override fun invoke() {
        UserInfoStore.clickCancelChannelNotifyTip()
    }
}
