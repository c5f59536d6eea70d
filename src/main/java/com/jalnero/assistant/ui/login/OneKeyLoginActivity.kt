/*
 * Logs in with the phone's own number through QuickLogin. initView configures the SDK and
 * prefetches the number; on success the number is shown and the login button enabled, and tapping
 * the button fetches a token that the view model exchanges for a login. A failure in either the
 * prefetch or the token fetch opens VcodeActivity instead. observe shows a progress dialog while
 * the request runs and hands the returned user to UserInfoStore, whose second callback enters
 * MainActivity.
 */
package com.jalnero.assistant.ui.login

import android.content.Context
import android.content.Intent
import android.telephony.TelephonyManager
import android.widget.Button
import android.widget.TextView
import com.jalnero.assistant.R
import com.jalnero.assistant.base.BaseVmActivity
import com.jalnero.assistant.ext.ToastUtils
import com.jalnero.assistant.ext.setTransparentStatusBar
import com.jalnero.assistant.model.store.UserInfoStore
import com.jalnero.assistant.ui.MainActivity
import com.jalnero.assistant.ui.viewmodel.LoginViewModel
import com.jalnero.assistant.util.QuickLoginUiFactory
import com.jalnero.assistant.util.showConfirmDialog
import com.netease.nis.quicklogin.QuickLogin
import com.netease.nis.quicklogin.listener.QuickLoginPreMobileListener
import com.netease.nis.quicklogin.listener.QuickLoginTokenListener
import app.assistant.ActivityStack
import privacy.PrivacyManager

/**
 * 本机号码一键登录；取号或认证失败时转到验证码登录，并带上运营商类型 netWorkType
 */
class OneKeyLoginActivity : BaseVmActivity<LoginViewModel>() {

    override fun layoutRes(): Int {
        return R.layout.activity_one_key_login
    }

    override fun viewModelClass(): Class<LoginViewModel> {
        return LoginViewModel::class.java
    }

    override fun initView() {
        super.initView()
        setTransparentStatusBar(true, false)
        val quickLogin = QuickLogin.getInstance()
        // The SDK is initialised before the UI config, the prefetch and onePass, which all use
        // this same instance.
        quickLogin.init(this, BUSINESS_ID)
        quickLogin.setUnifyUiConfig(QuickLoginUiFactory.createLoginUiConfig(this))
        findViewById<TextView>(R.id.tv_other_login).setOnClickListener { openVcode() }
        findViewById<Button>(R.id.btn_one_key_login).setOnClickListener {
            quickLogin.onePass(object : QuickLoginTokenListener() {
                override fun onGetTokenSuccess(token: String, accessCode: String) {
                    // The view model takes accessCode first and token second, the reverse of the
                    // callback's order.
                    mViewModel.oneClickLogin(accessCode, token)
                }

                override fun onGetTokenError(token: String, msg: String) {
                    // The SDK's message is shown before switching to code login.
                    ToastUtils.showToast(this@OneKeyLoginActivity, msg)
                    openVcode()
                }
            })
        }
        quickLogin.prefetchMobileNumber(object : QuickLoginPreMobileListener {
            override fun onGetMobileNumberSuccess(token: String, mobileNumber: String) {
                // The login button becomes usable only once a number has come back.
                findViewById<TextView>(R.id.tv_mobile).text = mobileNumber
                findViewById<Button>(R.id.btn_one_key_login).isEnabled = true
            }

            override fun onGetMobileNumberError(token: String, msg: String) {
                // 取不到本机号码时只能用验证码登录
                openVcode()
            }
        })
    }

    override fun observe() {
        super.observe()
        mViewModel.submitting.observe(this) { submitting ->
            if (submitting) {
                showProgressDialog(R.string.logging_in)
            } else {
                dismissProgressDialog()
            }
        }
        mViewModel.oneKeyLoginBean.observe(this) {
            // A null bean carries no user, so nothing is stored.
            if (it == null) return@observe
            UserInfoStore.setUserInfo(it, {
                // Both dialog buttons run an empty action, so the user stays on this screen.
                showConfirmDialog(
                    supportFragmentManager,
                    "提示",
                    "你暂不是任何公司员工，请联系公司HR。",
                    "取消", "确定"
                ) {
                }
            }, {
                PrivacyManager.markPrivacyAccepted()
                // MainActivity is started before OneKeyLoginActivity is finished through
                // ActivityStack.
                ActivityStack.startTopActivity(MainActivity::class.java)
                ActivityStack.finishActivities(OneKeyLoginActivity::class.java)
            })
        }
    }

    private fun openVcode() {
        // The carrier code from netWorkType travels as an int extra named netWorkType.
        startActivity(Intent(this, VcodeActivity::class.java).putExtra("netWorkType", netWorkType()))
    }

    /**
     * 1 天翼 / 2 移动 / 3 联通，按 SIM 卡的 MCC+MNC；无卡或其他运营商为 -1
     */
    private fun netWorkType(): Int {
        // If the service is missing or is not a TelephonyManager, tm is null, simOperator reads as
        // null and the result falls to -1.
        val tm = getSystemService(Context.TELEPHONY_SERVICE) as? TelephonyManager
        return when (tm?.simOperator) {
            "46003", "46005", "46011" -> 1
            "46000", "46002", "46004", "46007", "46008" -> 2
            "46001", "46006", "46009" -> 3
            else -> -1
        }
    }

    companion object {
        private const val BUSINESS_ID = "YOUR_QUICK_LOGIN_BUSINESS_ID"
    }
}
