package com.jalnero.assistant.base

import android.os.Bundle
import android.view.View
import androidx.lifecycle.ViewModelProvider
import app.assistant.ActivityStack
import com.jalnero.assistant.model.store.UserInfoStore
import com.jalnero.assistant.ui.login.OneKeyLoginActivity
import com.jeremyliao.liveeventbus.LiveEventBus

abstract class BaseVmFragment<VM : BaseViewModel> : BaseFragment() {

    lateinit var mViewModel: VM

    abstract fun viewModelClass(): Class<VM>

    /**
     * This is false until the first visible resume. It lives on the fragment, so it survives a
     * view being recreated.
     */
    private var lazyLoaded = false

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The ViewModel is scoped to this fragment.
        mViewModel = ViewModelProvider(this)[viewModelClass()]
        // initView, initData and observe run in this order, and mViewModel is already set for all
        // three.
        initView()
        initData()
        observe()
    }

    open fun initView() {}

    open fun initData() {}

    open fun observe() {
        // Observing with viewLifecycleOwner drops these observers with the view, so a recreated
        // view does not register them twice.
        mViewModel.loadingStatus.observe(viewLifecycleOwner) {
            if (it) showProgressDialog() else dismissProgressDialog()
        }
        // A value that was already set before this view observed it has been handled before.
        var skipStickyInvalid = mViewModel.loginStatusInvalid.value == true
        mViewModel.loginStatusInvalid.observe(viewLifecycleOwner) {
            // Only the first delivery is skipped, which is the old value replayed on observe.
            // Later true values are acted on.
            if (skipStickyInvalid) {
                skipStickyInvalid = false
                return@observe
            }
            if (it) {
                // Logged-out state is broadcast before the login screen opens.
                LiveEventBus.get("user_login_state_changed", Boolean::class.javaObjectType).post(false)
                ActivityStack.startActivity(OneKeyLoginActivity::class.java)
            }
        }
    }

    /**
     * The first resume while visible loads the data once; every later one refreshes it. A hidden
     * fragment is refreshed by whoever shows it.
     */
    override fun onResume() {
        super.onResume()
        // A hidden fragment is not marked loaded, so its first visible resume still runs
        // lazyLoadData.
        if (isHidden) return
        if (!lazyLoaded) {
            // The flag is set before loading, so any later resume refreshes instead of loading
            // again.
            lazyLoaded = true
            lazyLoadData()
        } else {
            visibleRefreshData()
        }
    }

    //子类可以在此做一些数据的加载
    open fun lazyLoadData() {}

    //局部刷新数据
    open fun visibleRefreshData() {}

    /**
     * 检查是否登录
     * @param block 已登录时执行
     * @return 是否登录
     */
    fun checkLogin(block: (() -> Unit)? = null): Boolean {
        // block runs only when logged in. Otherwise the login screen opens and block is not run.
        if (UserInfoStore.isLogin()) {
            block?.invoke()
            return true
        }
        ActivityStack.startActivity(OneKeyLoginActivity::class.java)
        return false
    }
}
