/*
 * Phone binding screen: the user enters a phone number, requests a verification code, accepts the
 * agreements and submits, which calls thirdBind with the stored WeChat unionid. initView wires
 * every click and text listener, and observe maps the LoginViewModel's LiveData to progress
 * dialogs, toasts, the countdown button and storing the user. Both flows check input locally
 * before calling the view model, and bind_login's selected state is only a visual hint that two
 * watchers recompute. The bind result goes to UserInfoStore together with NotEmployeeAction and
 * ResetToLoginAction as callbacks.
 */
package com.jalnero.assistant.ui.activity

import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import app.assistant.ActivityStack
import com.jalnero.assistant.R
import com.jalnero.assistant.base.BaseVmActivity
import com.jalnero.assistant.ext.ActivityExt
import com.jalnero.assistant.ext.ToastUtils
import com.jalnero.assistant.model.bean.IntentBean
import com.jalnero.assistant.model.bean.hasPrivacyUrl
import com.jalnero.assistant.model.bean.hasUserUrl
import com.jalnero.assistant.model.store.UserInfoStore
import com.jalnero.assistant.ui.viewmodel.LoginViewModel
import com.jalnero.assistant.util.AssistantUtils
import com.jalnero.assistant.util.CommonUtil
import java.util.Calendar
import kotlinx.android.synthetic.main.activity_bind.*

class BindActivity : BaseVmActivity<LoginViewModel>() {
    companion object {

        const val PARAM_BIND = "param_bing"
    }

    override fun layoutRes() = R.layout.activity_bind

    override fun initView() {
        ActivityExt.setStatusBar(this, true, false)

        //这里点一下，然后同意协议
        tv_agree.isSelected = false
        // Toggles the agreement checkbox; bind_login refuses to submit while it is unselected.
        tv_agree.setOnClickListener {
            if (tv_agree.isSelected) {
                tv_agree.isSelected = false
            } else if (!tv_agree.isSelected) {
                tv_agree.isSelected = true
            }
        }


        // Shows the clear button whenever the phone field holds any text, spaces included, since
        // this check does not trim.
        phone_number_bind.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(
                s: CharSequence?,
                start: Int,
                count: Int,
                after: Int
            ) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(editable: Editable?) {
                if (!TextUtils.isEmpty(phone_number_bind.text.toString())) {
                    phone_clear_bind.setVisibility(View.VISIBLE);
                } else {
                    phone_clear_bind.setVisibility(View.GONE);
                }
            }
        })

        // Back goes through ActivityStack.finishActivities keyed on this class, the same call
        // OpenBindAction makes.
        backbind.setOnClickListener {
            ActivityStack.finishActivities(BindActivity::class.java)
        }


        // Requesting a code needs a non-empty, valid trimmed phone number; the agreement checkbox
        // is only checked on submit, not here.
        countdown_bind.setOnClickListener {
            if (TextUtils.isEmpty(phone_number_bind.text.toString().trim())) {
                ToastUtils.showToast(this, "请输入手机号")
                return@setOnClickListener
            }
            if (CommonUtil.isInvalidPhone(phone_number_bind.text.toString().trim())) {
                ToastUtils.showToast(this, "请输入正确的手机号")
                return@setOnClickListener
            }
            // The sign is the md5 of the current Unix seconds followed by a fixed suffix, and the
            // seconds are also sent as a string; e.g. 1234567 ms gives "1234".
            mViewModel.getVcode(
                phone_number_bind.text.toString().trim(),
                AssistantUtils.md5("${System.currentTimeMillis() / 1000}YOUR_SIGN_SALT"), (System.currentTimeMillis() / 1000).toString()
            )

        }

        login_protocol.setOnClickListener {
            val map = UserInfoStore.privacyPolicyData
            // Uses the stored agreement name and URL when UserInfoStore has one, otherwise a fixed
            // title and a fallback page with the current milliseconds as its t parameter.
            var intentBean = if (map.hasPrivacyUrl) {
                IntentBean(
                    title = map?.agreementName,
                    link = map?.privacyUrl
                )
            } else {
                IntentBean(
                    title = "隐私协议",
                    link = String.format(
                        "https://agreements.example/MYT_EMP_APP_AGREEMENT.html?t=%s", Calendar.getInstance().timeInMillis
                    )
                )
            }
            ActivityStack.startActivity(DetailActivity::class.java, mapOf("param_article" to intentBean))
        }

        login_protocol2.setOnClickListener {
            val map = UserInfoStore.privacyPolicyData
            // Same fallback rule as the privacy link, but the title is fixed either way.
            var intentBean = if (map.hasUserUrl) {
                IntentBean(
                    title = "用户协议",
                    link = map?.userUrl
                )
            } else {
                IntentBean(
                    title = "用户协议",
                    link = String.format(
                        "https://agreements.example/MYT_EMP_APP_USER.html?t=%s",
                        Calendar.getInstance().timeInMillis
                    )
                )
            }
            ActivityStack.startActivity(DetailActivity::class.java, mapOf("param_article" to intentBean))
        }


        phone_clear_bind.setOnClickListener {
            phone_number_bind.text.clear()
        }

        // Selected means both fields look complete; it does not disable the button, so the click
        // handler checks everything again.
        bind_login.isSelected = false

        bind_login.setOnClickListener {

            // Checks run in order: agreement, phone present, phone format, code present; the first
            // failure shows its toast and stops. Code length is not checked here.
            if (tv_agree.isSelected == false) {
                ToastUtils.showToast(this, "请先同意相关协议")
                return@setOnClickListener
            }

            //点击的时候判空，还有验证码
            if (TextUtils.isEmpty(phone_number_bind.text.toString().trim())) {
                ToastUtils.showToast(this, "请输入手机号")
                return@setOnClickListener
            }
            if (CommonUtil.isInvalidPhone(phone_number_bind.text.toString().trim())) {
                ToastUtils.showToast(this, "请输入正确的手机号")
                return@setOnClickListener
            }
            if (TextUtils.isEmpty(vcode.text.toString().trim())) {
                ToastUtils.showToast(this, "请输入验证码")
                return@setOnClickListener
            }
            // Precondition: weixinMsg must already be stored, or the !! throws a
            // NullPointerException. The literal 1 is passed as-is to thirdBind.
            val bindbean = UserInfoStore.weixinMsg

            mViewModel.thirdBind(
                bindbean!!.unionid,
                1,
                phone_number_bind.text.toString().trim(),
                vcode.text.toString().trim()
            )

        }

        // A second watcher on the same field; together with the one on vcode it keeps bind_login's
        // state current whichever field changes.
        phone_number_bind.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(
                s: CharSequence?,
                start: Int,
                count: Int,
                after: Int
            ) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

            override fun afterTextChanged(Editable: Editable?) {

                // Selected only when the trimmed code has exactly 6 characters and the trimmed
                // phone exactly 11; e.g. a 5-character code leaves it unselected.
                bind_login.isSelected =
                    vcode.text.toString().trim().length == 6 && phone_number_bind.text.toString()
                        .trim().length == 11

            }

        })

        vcode.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(
                s: CharSequence?,
                start: Int,
                count: Int,
                after: Int
            ) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(Editable: Editable?) {
                bind_login.isSelected =
                    vcode.text.toString().trim().length == 6 && phone_number_bind.text.toString()
                        .trim().length == 11

            }

        })


    }


    override fun viewModelClass() = LoginViewModel::class.java
    override fun observe() {
        super.observe()
        // Shows the sending dialog while getcodestate is true and dismisses it when it turns
        // false.
        mViewModel.getcodestate.observe(this) {
            if (it) {
                showProgressDialog(R.string.sending)
            } else {
                dismissProgressDialog()
            }
        }
        // The countdown starts only on code 0; any other code just toasts the server message and
        // leaves the button ready for another try.
        mViewModel.vCodeBean.observe(this) {
            if (it.code == 0) {
                ToastUtils.showToast(this, "发送成功")
                countdown_bind.sendVerifyCode()
            } else {
                ToastUtils.showToast(this, "" + it.message.toString())

            }

        }
        // Same dialog handling as getcodestate, with the logging-in text.
        mViewModel.submitting.observe(this) {
            if (it) {
                showProgressDialog(R.string.logging_in)
            } else {
                dismissProgressDialog()
            }

        }
        // A visible code-error hint consumes this result: the hint is hidden and the user is not
        // stored.
        mViewModel.thirdBindBean.observe(this) { userInfoBean ->
            //验证码错误提示可见时只隐藏提示
            if (tvcodeerror.visibility == View.VISIBLE) {
                tvcodeerror.visibility = View.INVISIBLE
                return@observe
            }
            // Stores the bind result and passes UserInfoStore the two actions, one of them bound
            // to this activity so it can show its dialog.
            UserInfoStore.setUserInfo(userInfoBean, NotEmployeeAction(this), ResetToLoginAction)

        }
    }

}
