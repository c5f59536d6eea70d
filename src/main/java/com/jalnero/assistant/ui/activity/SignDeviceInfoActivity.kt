/*
 * Shows the stored frequent sign device type, device number and last check time in one read-only
 * screen. The values come from the settings store when the view is set up, and the back action
 * finishes this activity through the activity stack.
 */
package com.jalnero.assistant.ui.activity

import android.os.Bundle
import com.jalnero.assistant.R
import com.jalnero.assistant.base.BaseActivity
import com.jalnero.assistant.ext.setStatusBar
import com.jalnero.assistant.model.store.SettingsStore
import com.jalnero.assistant.util.DateUtils
import kotlinx.android.synthetic.main.activity_sign_device_info.*
import app.assistant.ActivityStack

class SignDeviceInfoActivity : BaseActivity() {

    override fun layoutRes() = R.layout.activity_sign_device_info

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStatusBar(false, false)
        initView()
    }

    private fun initView() {
        titleBar.setTitleText("快捷打卡")
        titleBar.setOnBackListener {
            ActivityStack.finishActivities(SignDeviceInfoActivity::class.java)
        }
        val signSetting = SettingsStore.getSignSetting()
        // When no sign setting is stored, the three text views keep whatever the layout gives
        // them.
        if (signSetting != null) {
            deviceTypeText.text = signSetting.frequentDeviceType
            deviceNoText.text = signSetting.frequentDeviceNo
            lastCheckText.text =
                signSetting.checkLastTime?.run {
                    DateUtils.formatDateTime(this * 1000L)
                }
        }
    }

    companion object {
        fun newInstance() = SignDeviceInfoActivity()
    }
}
