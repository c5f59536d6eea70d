/*
 * Base activity that binds a ViewModel of the class the subclass names and wires its loading and
 * login-expiry signals to the screen. onCreate runs in a fixed order, ViewModel first and then
 * initView, initData and observe, so every hook can use mViewModel. A subclass overriding observe
 * must call super to keep the dialog and re-login handling.
 */
package com.jalnero.assistant.base

import android.os.Bundle
import androidx.lifecycle.ViewModelProvider
import app.assistant.ActivityStack
import com.jalnero.assistant.model.store.UserInfoStore
import com.jalnero.assistant.ui.login.OneKeyLoginActivity
import com.jeremyliao.liveeventbus.LiveEventBus

abstract class BaseVmActivity<VM : BaseViewModel> : BaseActivity() {

    lateinit var mViewModel: VM

    abstract fun viewModelClass(): Class<VM>

    override fun onCreate(savedInstanceState: Bundle?) {
        // BaseActivity sets the content view, so the views exist before initView runs.
        super.onCreate(savedInstanceState)
        // ViewModelProvider hands back the same instance after a configuration change, so requests
        // started earlier keep running.
        mViewModel = ViewModelProvider(this)[viewModelClass()]
        initView()
        initData()
        // LiveData replays its latest value, so a loading state set in initData still reaches the
        // dialog once observe runs.
        observe()
    }

    open fun initView() {}

    open fun initData() {}

    open fun observe() {
        mViewModel.loadingStatus.observe(this) {
            if (it) showProgressDialog() else dismissProgressDialog()
        }
        // A value that was already set before this screen observed it has been handled before.
        var skipStickyInvalid = mViewModel.loginStatusInvalid.value == true
        mViewModel.loginStatusInvalid.observe(this) {
            // The flag is read once, so only the first, replayed delivery is skipped; later true
            // values still open login.
            if (skipStickyInvalid) {
                skipStickyInvalid = false
                return@observe
            }
            if (it) {
                // Other screens hear of the logout before the login screen opens.
                LiveEventBus.get("user_login_state_changed", Boolean::class.javaObjectType).post(false)
                ActivityStack.startActivity(OneKeyLoginActivity::class.java)
            }
        }
    }

    /**
     * 检查是否登录
     * @param block 已登录时执行
     * @return 是否登录
     */
    fun checkLogin(block: (() -> Unit)? = null): Boolean {
        if (UserInfoStore.isLogin()) {
            block?.invoke()
            return true
        }
        // When not logged in, block is not run, the login screen opens and false is returned.
        ActivityStack.startActivity(OneKeyLoginActivity::class.java)
        return false
    }
}
