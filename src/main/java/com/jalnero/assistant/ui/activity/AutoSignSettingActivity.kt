/*
 * Shows two switches for automatic check-in and check-out and keeps them matched to the view
 * model's signSetting flow. Each new SignSettingResp resets both switch states, and each user
 * toggle sends a SignSettingReq through createSignSetting carrying only that switch's flag as "ON"
 * or "OFF". The view is redrawn only from the flow, so a toggle shows the server's state once the
 * view model emits again.
 */
package com.jalnero.assistant.ui.activity

import android.os.Bundle
import androidx.appcompat.widget.SwitchCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import app.assistant.ActivityStack
import com.jalnero.assistant.R
import com.jalnero.assistant.base.BaseVmActivity
import com.jalnero.assistant.ext.setImmersive
import com.jalnero.assistant.model.bean.SignSettingReq
import com.jalnero.assistant.model.bean.SignSettingResp
import com.jalnero.assistant.model.bean.isAutoCheckInOpen
import com.jalnero.assistant.model.bean.isAutoCheckOutOpen
import com.jalnero.assistant.ui.viewmodel.SignViewModel
import com.jalnero.assistant.ui.widget.NormalTitleBar
import kotlinx.coroutines.launch

/**
 * 快捷打卡页面
 */
class AutoSignSettingActivity : BaseVmActivity<SignViewModel>() {

    companion object {
        fun newInstance(): AutoSignSettingActivity = AutoSignSettingActivity()
    }

    override fun layoutRes(): Int = R.layout.activity_auto_sign_setting

    override fun initView() {
        findViewById<NormalTitleBar>(R.id.titleBar).setTitleText("快捷打卡")
        // Back closes this screen through ActivityStack rather than the system back stack.
        findViewById<NormalTitleBar>(R.id.titleBar).setOnBackListener { ActivityStack.finishActivities(AutoSignSettingActivity::class.java) }
    }

    override fun viewModelClass(): Class<SignViewModel> = SignViewModel::class.java

    override fun observe() {
        lifecycleScope.launch {
            // Collection is cancelled when the screen stops and restarts when it starts again, so
            // emissions are not applied to the switches while it is in the background.
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                mViewModel.signSetting.collect {
                    updateView(it)
                }
            }
        }
    }

    fun updateView(resp: SignSettingResp) {
        // The listener is removed before isChecked is set so the programmatic change does not call
        // createSignSetting and send the server's own state back as a new request.
        findViewById<SwitchCompat>(R.id.autoCheckInSwitch).setOnCheckedChangeListener(null)
        findViewById<SwitchCompat>(R.id.autoCheckInSwitch).isChecked = resp.isAutoCheckInOpen
        // Only autoCheckInFlag is passed, so switching check-in on (true) sends autoCheckInFlag =
        // "ON" and leaves the check-out flag to the request's default.
        findViewById<SwitchCompat>(R.id.autoCheckInSwitch).setOnCheckedChangeListener { _, isChecked ->
            mViewModel.createSignSetting(SignSettingReq(autoCheckInFlag = if (isChecked) "ON" else "OFF"))
        }

        findViewById<SwitchCompat>(R.id.autoCheckOutSwitch).setOnCheckedChangeListener(null)
        // Same detach, set and reattach order as check-in, so the check-out switch does not fire a
        // request during refresh.
        findViewById<SwitchCompat>(R.id.autoCheckOutSwitch).isChecked = resp.isAutoCheckOutOpen
        findViewById<SwitchCompat>(R.id.autoCheckOutSwitch).setOnCheckedChangeListener { _, isChecked ->
            mViewModel.createSignSetting(SignSettingReq(autoCheckOutFlag = if (isChecked) "ON" else "OFF"))
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setImmersive(this, false, false)
    }
}
