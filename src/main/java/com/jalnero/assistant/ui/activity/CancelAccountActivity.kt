/*
 * Account-cancellation screen; observe adds nothing, so all behavior is wired in onCreate. The
 * close_out button opens a confirm dialog whose cancel button does nothing. Confirming clears
 * stored user info, shows a progress dialog, waits two seconds in a coroutine, then on the UI
 * thread shows a long toast and finishes every activity except login. User info is cleared before
 * the wait, so it is gone even if the screen closes early.
 */
package com.jalnero.assistant.ui.activity

import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import app.assistant.ActivityStack
import com.jalnero.assistant.R
import com.jalnero.assistant.base.BaseVmActivity
import com.jalnero.assistant.ext.ToastUtils
import com.jalnero.assistant.model.store.UserInfoStore
import com.jalnero.assistant.ui.viewmodel.CancelAccountModel
import kotlinx.android.synthetic.main.activity_cancel_account.*
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

//注销账号
class CancelAccountActivity : BaseVmActivity<CancelAccountModel>() {
    override fun layoutRes() = R.layout.activity_cancel_account

    override fun observe() {
        super.observe()
        mViewModel.run {

        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        normalCancel.setTitleText("注销帐号")
        normalCancel.setOnBackListener {
            ActivityStack.finishActivities(CancelAccountActivity::class.java)
        }
        close_out.setOnClickListener {
            AlertDialog.Builder(this@CancelAccountActivity)
                .setMessage("确认注销吗")
                .setPositiveButton(
                    R.string.confirm
                ) { dialog, which ->
                    //  客户确认注销 清除客户信息 写死登录界面提示 然后退出客户账号
                    UserInfoStore.clearUserInfo()
                    showProgressDialog(R.string.wait)
                    // GlobalScope is not tied to this activity's lifecycle, so the delayed steps
                    // still run after the screen is closed; toast and navigation are posted back
                    // with runOnUiThread.
                    GlobalScope.launch {
                        delay(2000)
                        dismissProgressDialog()
                        runOnUiThread {
                            ToastUtils.showLongToast(this@CancelAccountActivity, "客服将在15个工作日进行注销工作，期间可以正常登录。")
                            // All other screens are closed, leaving the login screen as the next
                            // one shown.
                            ActivityStack.finishAllExceptLogin()
                        }
                    }
                }
                .setNegativeButton(
                    R.string.cancel
                ) { dialog, which -> }
                .show()
        }
    }

    override fun viewModelClass() = CancelAccountModel::class.java
}
