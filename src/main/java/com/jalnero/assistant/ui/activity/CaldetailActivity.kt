/*
 * Calculation-detail screen that only sets its title and a back action which finishes this
 * activity through ActivityStack; it declares LoginViewModel as its view-model type and inflates
 * activity_calculatordetail.
 */
package com.jalnero.assistant.ui.activity

import app.assistant.ActivityStack
import com.jalnero.assistant.R
import com.jalnero.assistant.base.BaseVmActivity
import com.jalnero.assistant.ui.viewmodel.LoginViewModel
import kotlinx.android.synthetic.main.activity_calculatordetail.*

//计算详情
class CaldetailActivity : BaseVmActivity<LoginViewModel>() {
    override fun initView() {
        super.initView()
        normalAcd.setOnBackListener {
            ActivityStack.finishActivities(CaldetailActivity::class.java)
        }
        normalAcd.setTitleText("计算详情")

    }

    override fun viewModelClass() = LoginViewModel::class.java

    override fun layoutRes() = R.layout.activity_calculatordetail
}
