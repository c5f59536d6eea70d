/*
 * Shows a fixed "推荐成功" result screen whose title bar back action finishes every SuccessActivity.
 * The SocialModel view model is attached, but observe only calls the base implementation.
 */
package com.jalnero.assistant.ui.activity

import com.jalnero.assistant.R
import com.jalnero.assistant.base.BaseVmActivity
import com.jalnero.assistant.ui.viewmodel.SocialModel
import com.jalnero.assistant.ui.widget.NormalTitleBar
import app.assistant.ActivityStack

class SuccessActivity : BaseVmActivity<SocialModel>() {
    override fun layoutRes(): Int = R.layout.activity_success

    override fun initView() {
        super.initView()
        val normalTitleBar = findViewById<NormalTitleBar>(R.id.normalAs)
        normalTitleBar.setOnBackListener {
            ActivityStack.finishActivities(SuccessActivity::class.java)
        }
        normalTitleBar.setTitleText("推荐成功")
    }

    override fun viewModelClass(): Class<SocialModel> {
        return SocialModel::class.java
    }

    override fun observe() {
        super.observe()
    }
}
