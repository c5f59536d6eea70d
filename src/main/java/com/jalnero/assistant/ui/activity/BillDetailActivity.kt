/*
 * Bill detail screen that only sets its title and back action. Its view model is not used here,
 * and observe adds nothing beyond the base class.
 */
package com.jalnero.assistant.ui.activity

import app.assistant.ActivityStack
import com.jalnero.assistant.R
import com.jalnero.assistant.base.BaseVmActivity
import com.jalnero.assistant.ui.viewmodel.SocialModel
import com.jalnero.assistant.ui.widget.NormalTitleBar

class BillDetailActivity : BaseVmActivity<SocialModel>() {
    override fun initView() {
        super.initView()
        // Back finishes this activity through ActivityStack rather than the system back stack.
        findViewById<NormalTitleBar>(R.id.normalAbd).setOnBackListener { ActivityStack.finishActivities(BillDetailActivity::class.java) }
        findViewById<NormalTitleBar>(R.id.normalAbd).setTitleText("账单详情")
    }

    override fun layoutRes(): Int {
        return R.layout.activity_bill_detail
    }

    override fun viewModelClass() = SocialModel::class.java

    override fun observe() {
        super.observe()
    }
}
