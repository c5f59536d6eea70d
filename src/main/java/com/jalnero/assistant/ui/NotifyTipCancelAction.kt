/*
 * Records that the user dismissed the notification-permission tip when a dialog invokes it as its
 * cancel action.
 */
package com.jalnero.assistant.ui

import com.jalnero.assistant.model.store.UserInfoStore

/**
 * 提示窗口 -> 取消
 * 通知权限未开启提示
 */
class NotifyTipCancelAction : () -> Unit {
    companion object {
        val notifyTipCancelAction: NotifyTipCancelAction = NotifyTipCancelAction()
    }

    override fun invoke() {
        UserInfoStore.clickCancelNotifyTip()
    }
}
