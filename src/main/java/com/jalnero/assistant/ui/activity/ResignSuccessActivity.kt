/*
 * Shows a confirmation screen after a successful submission. Back closes this screen through
 * ActivityStack, and the button opens MainActivity. A SignModel is bound, but nothing is observed.
 */
package com.jalnero.assistant.ui.activity

import app.assistant.ActivityStack
import com.jalnero.assistant.R
import com.jalnero.assistant.base.BaseVmActivity
import com.jalnero.assistant.ui.MainActivity
import com.jalnero.assistant.ui.viewmodel.SignModel
import kotlinx.android.synthetic.main.activity_resign_success.*

class ResignSuccessActivity : BaseVmActivity<SignModel>() {

    override fun initView() {
        super.initView()
        normalAresignsuccess.setOnBackListener {
            ActivityStack.finishActivities(ResignSuccessActivity::class.java)
        }
        normalAresignsuccess.setTitleText("离职申请")
        btn_gotomain.setOnClickListener {
            // startTopActivity is handed MainActivity's class and leaves this screen to
            // ActivityStack.
            ActivityStack.startTopActivity(MainActivity::class.java)
        }
    }

    override fun layoutRes(): Int = R.layout.activity_resign_success

    override fun observe() {
        super.observe()
    }

    override fun viewModelClass() = SignModel::class.java

}
