/*
 * As a callback, shows a confirm dialog on the given BindActivity telling the user they belong to
 * no company; confirming runs OpenBindAction.
 */
package com.jalnero.assistant.ui.activity

import com.jalnero.assistant.util.showConfirmDialog

class NotEmployeeAction(private val activity: BindActivity) : () -> Unit {

    override fun invoke() {
        showConfirmDialog(
            activity.supportFragmentManager,
            title = "提示",
            desc = "你暂不是任何公司员工，请联系公司HR。",
            leftShowTxt = "取消",
            rightShowTxt = "确定",
            onRight = OpenBindAction
        )
    }

}
