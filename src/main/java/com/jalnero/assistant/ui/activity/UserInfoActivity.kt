/*
 * Shows the signed-in employee's profile. initView sets the title bar, requests the base info from
 * UserinfoModel, and links the clear entry to CancelAccountActivity. observe fills the views
 * whenever userData emits, so each new emission overwrites every field.
 */
package com.jalnero.assistant.ui.activity

import android.widget.ImageView
import android.widget.TextView
import com.jalnero.assistant.R
import com.jalnero.assistant.base.BaseVmActivity
import com.jalnero.assistant.ui.viewmodel.UserinfoModel
import com.jalnero.assistant.ui.widget.NormalTitleBar
import com.jalnero.assistant.util.AssistantUtils
import com.jalnero.assistant.util.ViewClickUtils
import app.assistant.ActivityStack
import app.assistant.ImageOptions
import app.assistant.loadImage

class UserInfoActivity : BaseVmActivity<UserinfoModel>() {
    override fun layoutRes() = R.layout.activity_userinfo

    override fun initView() {
        super.initView()
        val normalTitleBar = findViewById<NormalTitleBar>(R.id.normalAu)
        normalTitleBar.setOnBackListener {
            ActivityStack.finishActivities(UserInfoActivity::class.java)
        }
        normalTitleBar.setTitleText("个人信息")
        // The fields stay empty until this request makes userData emit in observe.
        mViewModel.getBaseInfo()

        ViewClickUtils.setOnClick(
            findViewById<TextView>(R.id.tv_clear)
        ) {
            // The button opens the account cancellation screen on top and does not close this one.
            ActivityStack.startTopActivity(CancelAccountActivity::class.java)
        }
    }

    override fun viewModelClass(): Class<UserinfoModel> {
        return UserinfoModel::class.java
    }

    override fun observe() {
        super.observe()
        mViewModel.userData.observe(this) {
            findViewById<TextView>(R.id.tvempName).text = it.empName
            // The name is written to two views: the header and the detail row.
            findViewById<TextView>(R.id.tvempName1).text = it.empName
            // The employee id is prefixed with a label, so 1024 shows as "工号:1024".
            findViewById<TextView>(R.id.tvempId).text = "工号:" + it.empId
            findViewById<TextView>(R.id.cardNo).text = it.cardNo
            findViewById<TextView>(R.id.mobile).text = it.mobile
            findViewById<TextView>(R.id.tvemail).text = it.email
            // The photo is cropped to a circle, and resign_user is shown as the placeholder while
            // it loads.
            findViewById<ImageView>(R.id.img_userinfo).loadImage(
                url = it.empPhoto,
                options = ImageOptions().apply {
                    placeholder = R.mipmap.resign_user
                    isCircleCrop = true
                }
            )
            // The raw gender value is turned into display text by formatSexCondition rather than
            // shown directly.
            findViewById<TextView>(R.id.tvgender).text =
                AssistantUtils.formatSexCondition(it.gender)
        }
    }
}
