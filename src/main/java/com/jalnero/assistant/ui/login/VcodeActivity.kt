/*
 * Runs a phone-number login screen: the user requests an SMS code and signs in with it, or signs
 * in through WeChat instead. The listeners set up in initView check the inputs and call
 * LoginViewModel's getVcode, codeLogin or thirdLogin. Results come back through the LiveData
 * watched in observe, which toggles progress dialogs, starts the countdown, stores the user and
 * moves to MainActivity or BindActivity. The selected state of the tv_agree view is the shared
 * consent flag: a tap or the protocol dialog sets it, and every login action reads it before
 * calling the view model. netWorkType, read from the launching intent, decides whether the
 * protocol text gains an extra terms link.
 */
package com.jalnero.assistant.ui.login

import android.graphics.Color
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import app.assistant.ActivityStack
import cn.sharesdk.framework.Platform
import cn.sharesdk.framework.PlatformActionListener
import cn.sharesdk.framework.ShareSDK
import cn.sharesdk.wechat.friends.Wechat
import com.mob.MobSDK
import com.jalnero.assistant.R
import com.jalnero.assistant.base.BaseVmActivity
import com.jalnero.assistant.ext.ToastUtils
import com.jalnero.assistant.ext.setTransparentStatusBar
import com.jalnero.assistant.model.bean.Data
import com.jalnero.assistant.model.bean.IntentBean
import com.jalnero.assistant.model.bean.WeixinMsg
import com.jalnero.assistant.model.bean.hasPrivacyUrl
import com.jalnero.assistant.model.bean.hasUserUrl
import com.jalnero.assistant.model.store.UserInfoStore
import com.jalnero.assistant.ui.MainActivity
import com.jalnero.assistant.ui.activity.BindActivity
import com.jalnero.assistant.ui.activity.DetailActivity
import com.jalnero.assistant.ui.viewmodel.LoginViewModel
import com.jalnero.assistant.ui.widget.CountdownButton
import com.jalnero.assistant.ui.widget.LoadingButton
import com.jalnero.assistant.util.CommonUtil
import com.jalnero.assistant.util.KeyboardUtils2
import com.jalnero.assistant.util.SpanUtils
import com.jalnero.assistant.util.WechatAuthHelper
import com.jalnero.assistant.util.grantPrivacyPolicy
import com.jalnero.assistant.util.isWeChatInstalled
import com.jalnero.assistant.util.md5
import com.jalnero.assistant.util.showTitleMessageDialog
import com.jalnero.assistant.util.showConfirmDialog
import privacy.PrivacyManager
import java.util.Calendar
import java.util.HashMap

class VcodeActivity : BaseVmActivity<LoginViewModel>() {
    /**
     * Stays -1 unless the intent carries "netWorkType". Only the values 1, 2 and 3 add a terms
     * link in setupProtocolTextView; any other value, -1 included, adds none.
     */
    private var netWorkType = -1

    override fun initView() {
        setTransparentStatusBar(true, false)
        netWorkType = intent.getIntExtra("netWorkType", netWorkType)
        // Consent starts as not given, so the first login action on a fresh screen always opens
        // the protocol dialog.
        findViewById<LinearLayout>(R.id.tv_agree).isSelected = false
        // Tapping toggles consent. grantPrivacyPolicy runs only on the change to selected;
        // unselecting just clears the flag and calls nothing.
        findViewById<LinearLayout>(R.id.tv_agree).setOnClickListener {
            val iv_agree = findViewById<LinearLayout>(R.id.tv_agree)
            if (iv_agree.isSelected) {
                iv_agree.isSelected = false
            } else {
                if (!iv_agree.isSelected) {
                    iv_agree.isSelected = true
                    grantPrivacyPolicy(this)
                }
            }
        }
        // Without consent the dialog opens first, and weChatlogin runs only if the user confirms.
        // Confirming also sets the flag, so later taps skip the dialog.
        findViewById<ImageView>(R.id.vWechat).setOnClickListener {
            if (!findViewById<LinearLayout>(R.id.tv_agree).isSelected) {
                showProtocolConfirmDialog { confirmed ->
                    if (confirmed) {
                        weChatlogin()
                    }
                }
            } else {
                weChatlogin()
            }
        }

        // Closes this screen through ActivityStack instead of calling finish directly.
        findViewById<ImageView>(R.id.backvcode).setOnClickListener { ActivityStack.finishActivities(VcodeActivity::class.java) }


        // The checks run in order: empty phone, malformed phone, then consent. The first one that
        // fails shows its toast and stops the request. The countdown is not started here; it
        // starts only when vCodeBean reports success.
        findViewById<CountdownButton>(R.id.countdown).setOnClickListener {
            if (TextUtils.isEmpty(findViewById<EditText>(R.id.phone_number).text.toString().trim())) {
                ToastUtils.showToast(this, "请输入手机号码")
                return@setOnClickListener
            }
            if (CommonUtil.isInvalidPhone(findViewById<EditText>(R.id.phone_number).text.toString().trim())) {
                ToastUtils.showToast(this, "请输入正确的手机号码")
                return@setOnClickListener
            }

            if (!findViewById<LinearLayout>(R.id.tv_agree).isSelected){
                showProtocolConfirmDialog { confirmed ->
                    if (confirmed) {
                        // The signature is the md5 of the epoch seconds joined with the salt
                        // string, and the same seconds are sent as the timestamp. For example,
                        // 1700000000123 ms gives "1700000000", which is hashed with the salt.
                        mViewModel.getVcode(
                            findViewById<EditText>(R.id.phone_number).text.toString(),
                            md5((System.currentTimeMillis() / 1000).toString() + "YOUR_SIGN_SALT"),
                            (System.currentTimeMillis() / 1000).toString()
                        )
                    }
                }
            }else{
                mViewModel.getVcode(
                    findViewById<EditText>(R.id.phone_number).text.toString(),
                    md5((System.currentTimeMillis() / 1000).toString() + "YOUR_SIGN_SALT"),
                    (System.currentTimeMillis() / 1000).toString()
                )
            }
        }
        // The selected look of this button is only a visual hint driven by the text watchers. The
        // click handler below makes its own checks whether or not it is selected.
        findViewById<LoadingButton>(R.id.login_sms_send_btn).isSelected = false
        // Hides the keyboard first. It then checks empty phone, malformed phone, empty code and
        // finally consent, so a toast names only the first problem found.
        findViewById<LoadingButton>(R.id.login_sms_send_btn).setOnClickListener {
            KeyboardUtils2.hideKeyboard(this)
            if (TextUtils.isEmpty(findViewById<EditText>(R.id.phone_number).text.toString())) {
                ToastUtils.showToast(this, "请输入手机号")
                return@setOnClickListener
            }
            if (CommonUtil.isInvalidPhone(findViewById<EditText>(R.id.phone_number).text.toString().trim())) {
                ToastUtils.showToast(this, "请输入正确的手机号码")
                return@setOnClickListener
            }
            if (TextUtils.isEmpty(findViewById<EditText>(R.id.edtCode).text.toString())) {
                ToastUtils.showToast(this, "请输入验证码")
                return@setOnClickListener
            }

            if (!findViewById<LinearLayout>(R.id.tv_agree).isSelected){
                showProtocolConfirmDialog { confirmed ->
                    if (confirmed) {
                        // codeLogin takes the code first and the phone second; the result comes
                        // back through submitting and codeLoginBean.
                        mViewModel.codeLogin(
                            findViewById<EditText>(R.id.edtCode).text.toString(),
                            findViewById<EditText>(R.id.phone_number).text.toString()
                        )
                    }
                }
            }else{
                mViewModel.codeLogin(
                    findViewById<EditText>(R.id.edtCode).text.toString(),
                    findViewById<EditText>(R.id.phone_number).text.toString()
                )
            }
        }
        // Both this watcher and the one on edtCode compute the same condition, so editing either
        // field updates the button. Trimmed lengths must be exactly 11 and 6: an 11-digit phone
        // with a 5-digit code gives false.
        findViewById<EditText>(R.id.phone_number).addTextChangedListener(object : TextWatcher{
            override fun afterTextChanged(s: Editable?) {
                val codeLen = findViewById<EditText>(R.id.edtCode).text.toString().trim().length == 6
                val numberLen = findViewById<EditText>(R.id.phone_number).text.toString().trim().length == 11
                findViewById<LoadingButton>(R.id.login_sms_send_btn).isSelected = numberLen && codeLen
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

        })
        findViewById<EditText>(R.id.edtCode).addTextChangedListener(object : TextWatcher{
            override fun afterTextChanged(s: Editable?) {

                val codeLen = findViewById<EditText>(R.id.edtCode).text.toString().trim().length == 6
                val numberLen = findViewById<EditText>(R.id.phone_number).text.toString().trim().length == 11
                findViewById<LoadingButton>(R.id.login_sms_send_btn).isSelected = numberLen && codeLen
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

        })
        // A second watcher on the same field runs on every change alongside the first. It shows
        // the clear control only while the phone field has text.
        findViewById<EditText>(R.id.phone_number).addTextChangedListener(object :TextWatcher{
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable?) {
                if (!TextUtils.isEmpty(findViewById<EditText>(R.id.phone_number).text)) {
                    findViewById<TextView>(R.id.phone_clear).visibility = View.VISIBLE
                }else{
                    findViewById<TextView>(R.id.phone_clear).visibility = View.GONE

                }
            }
        })
        // Clearing the text fires both phone watchers, which hide this control and deselect the
        // login button.
        findViewById<TextView>(R.id.phone_clear).setOnClickListener {
            findViewById<EditText>(R.id.phone_number).text.clear()
        }
        val view = findViewById<TextView>(R.id.login_protocol_text)
        // The same builder is reused with a different prefix as the body of the protocol dialog.
        setupProtocolTextView(view, "我已阅读并同意")


    }

    override fun layoutRes(): Int {
        return R.layout.activity_vcode
    }

    override fun observe() {
        super.observe()
        // Progress dialog for the login request itself.
        mViewModel.submitting.observe(this) { submitting ->
            if (submitting) {
                showProgressDialog(R.string.logging_in)
            } else {
                dismissProgressDialog()
            }
        }

        // Shows a success toast, then hands the user to UserInfoStore.setUserInfo with two
        // callbacks. The first shows an informational dialog whose confirm handler does nothing.
        // The second records privacy acceptance, opens MainActivity and closes this screen and
        // OneKeyLoginActivity.
        mViewModel.codeLoginBean.observe(this) {
            ToastUtils.showToast(this, "登录成功")
            UserInfoStore.setUserInfo(it, {
                showConfirmDialog(
                    supportFragmentManager,
                    "提示",
                    "你暂不是任何公司员工，请联系公司HR。",
                    "取消", "确定"
                ) {
                }
            }, {
                PrivacyManager.markPrivacyAccepted()
                ActivityStack.startTopActivity(MainActivity::class.java)
                ActivityStack.finishActivities(VcodeActivity::class.java)
                ActivityStack.finishActivities(OneKeyLoginActivity::class.java)
            })


        }

        // Separate progress dialog, with its own text, for the SMS code request.
        mViewModel.getcodestate.observe(this) {
            if (it) {
                showProgressDialog(R.string.getnow)
            } else {
                dismissProgressDialog()
            }
        }


        // Code 0 means the SMS was sent, and only then does the countdown start. Any other code
        // shows the server message, so the user can ask again right away.
        mViewModel.vCodeBean.observe(this) {
            if (it.code == 0) {
                ToastUtils.showToast(this, "验证码已发送")
                findViewById<CountdownButton>(R.id.countdown).sendVerifyCode()
            } else {
                ToastUtils.showToast(this, "" + it.message)
            }
        }

        mViewModel.thirdLoginBean.observe(this) {
            // 1009 sends the user to BindActivity and leaves this screen open. Every other code
            // takes the normal sign-in path.
            if (it.code == 1009){
                //需要绑定
                ActivityStack.startTopActivity(BindActivity::class.java)
            }else {
                // The "as Data" cast requires the payload to be a Data instance; anything else,
                // null included, throws here.
                val apiData = it.apiData() as Data
                UserInfoStore.setUserInfo(apiData, {
                    showConfirmDialog(
                        supportFragmentManager,
                        "提示",
                        "你暂不是任何公司员工，请联系公司HR。",
                        "取消", "确定"
                    ) {
                    }
                }, {
                    PrivacyManager.markPrivacyAccepted()
                    ActivityStack.startTopActivity(MainActivity::class.java)
                    ActivityStack.finishActivities(VcodeActivity::class.java)
                    ActivityStack.finishActivities(OneKeyLoginActivity::class.java)
                })
            }
        }
    }

    /**
     * Stops with a toast when WeChat is absent. It then removes any still-valid earlier
     * authorization, so the user has to authorize again. The result arrives in onComplete, which
     * stores the WeChat details and starts thirdLogin; its outcome is handled by the
     * thirdLoginBean observer.
     */
    fun weChatlogin() {
        if (!isWeChatInstalled(this)) {
            val unInstalledTips = getString(R.string.no_wechat)
            ToastUtils.showToast(this, unInstalledTips)
            return
        }

        // 平台使用前，关闭之前的授权
        val platform: Platform? = ShareSDK.getPlatform(Wechat.NAME)
        if (platform != null) {
            if (platform.isAuthValid) {
                platform.removeAccount(true)
            }
        }

        // 微信登录授权
        WechatAuthHelper(this, object : PlatformActionListener {
            override fun onComplete(
                authPlatform: Platform?,
                action: Int,
                hashMap: HashMap<String, Any>?
            ) {

                // runOnUiThread posts the block to the main thread when called from another thread
                // and runs it at once otherwise. The block touches the view model and shows
                // toasts.
                runOnUiThread {
                    try {
                        // hashMap?.get(...).toString() yields the text "null" when the map or key
                        // is absent, so the stored ids are never Kotlin null.
                        UserInfoStore.setWeixinMsg(
                            WeixinMsg(
                                hashMap?.get("unionid").toString()
                                , hashMap?.get("openid").toString(), authPlatform?.db?.userName
                                , authPlatform?.db?.userIcon
                            )
                        )
                        // The 1 is passed through to thirdLogin unchanged, with the same unionid
                        // text that was just stored.
                        mViewModel.thirdLogin(hashMap?.get("unionid").toString(), 1)
                    } catch (e: Exception) {
                        // Any exception while storing or starting the login is logged and reported
                        // with a toast, so the login request may not have been sent.
                        e.printStackTrace()
                        Toast.makeText(MobSDK.getContext(), "授权完成 授权完成", Toast.LENGTH_LONG).show()
                    }
                    if (authPlatform?.name == "ShortMessage" && hashMap != null) {
                        Toast.makeText(
                            MobSDK.getContext(),
                            "ShoreMessage Login Info:$hashMap",
                            Toast.LENGTH_LONG
                        ).show()
                    }
                }
            }

            // Cancel and error leave the screen unchanged and show nothing.
            override fun onCancel(authPlatform: Platform?, action: Int) {
            }

            override fun onError(authPlatform: Platform?, action: Int, throwable: Throwable?) {
            }
        }).authorize()

    }

    override fun viewModelClass(): Class<LoginViewModel> {
        return LoginViewModel::class.java
    }

    /**
     * Builds one span text: the prefix, an optional terms link for netWorkType, the privacy link
     * and the user-agreement link. Each link opens DetailActivity with an IntentBean under
     * "param_article". The screen label and the dialog body share this builder, so edits here show
     * in both.
     */
    private fun setupProtocolTextView(textView: TextView, prefix: String) {
        var netWorkName = ""
        // Maps 1, 2 and 3 to a name. For example, 2 sets a name, so the link and a separator are
        // appended; -1 leaves the name empty and the link is skipped.
        when (netWorkType) {
            1 -> netWorkName = "天翼账号"
            2 -> netWorkName = "中国移动"
            3 -> netWorkName = "中国联通"
        }

        val builder = SpanUtils.with(textView)
            .append(prefix)
        if (netWorkName.isNotEmpty()) {
            builder.append("《${netWorkName}认证服务条款》")
                .setClickSpan(Color.parseColor("#0090ff"), false) {
                    var url = ""
                    // The address is chosen from netWorkType again when the link is clicked,
                    // matching the name picked above.
                    when (netWorkType) {
                        1 -> url = "https://e.189.cn/sdk/agreement/detail.do?hidetop=true"
                        2 -> url = "https://wap.cmpassport.com/resources/html/contract.html"
                        3 -> url = "https://ms.zzx9.cn/html/oauth/protocol2.html"
                    }
                    ActivityStack.startTopActivity(
                        DetailActivity::class.java,
                        mapOf(
                            "param_article" to IntentBean(
                                link = url,
                                title = netWorkName + "认证服务条款"
                            )
                        )
                    )
                }
                .append("、")
        }
        builder.append("《隐私协议》")
            .setClickSpan(Color.parseColor("#0090ff"), false) {
                // Uses the stored policy link and name when hasPrivacyUrl holds. Otherwise it
                // builds a fallback address with the current milliseconds as the t parameter, so
                // each opening requests a distinct address.
                val urlBean = UserInfoStore.privacyPolicyData
                val intentUrl = if (urlBean.hasPrivacyUrl) {
                    IntentBean(link = urlBean?.privacyUrl, title = urlBean?.agreementName)
                } else {
                    val url =
                        "https://agreements.example/MYT_EMP_APP_AGREEMENT.html?t=" + Calendar.getInstance().timeInMillis
                    IntentBean(link = url, title = "隐私协议")
                }
                ActivityStack.startTopActivity(
                    DetailActivity::class.java,
                    mapOf("param_article" to intentUrl)
                )

            }
            .append("、")
            .append("《用户协议》")
            .setClickSpan(Color.parseColor("#0090ff"), false) {
                // Same pattern as the privacy link, using hasUserUrl and userUrl, but the title is
                // always the fixed agreement name.
                val urlBean = UserInfoStore.privacyPolicyData
                val intentUrl = if (urlBean.hasUserUrl) {
                    IntentBean(link = urlBean?.userUrl, title = "用户协议")
                } else {
                    val url =
                        "https://agreements.example/MYT_EMP_APP_USER.html?t=" + Calendar.getInstance().timeInMillis
                    IntentBean(link = url, title = "用户协议")
                }
                ActivityStack.startTopActivity(
                    DetailActivity::class.java,
                    mapOf("param_article" to intentUrl)
                )
            }
            .create()
    }
    /**
     * The dialog body reuses the protocol text. Its answer sets the consent flag directly, so
     * declining unchecks it. Confirming grants the privacy policy, and the answer is then passed
     * to onConfirmBlock; every caller here acts only on true.
     */
    private fun showProtocolConfirmDialog(onConfirmBlock: ((Boolean) -> Unit)? = null) {
        showTitleMessageDialog(
            fragmentManager = supportFragmentManager,
            title = "隐私协议和用户协议",
            onMessageView = {
                setupProtocolTextView(it, "为保障您的合法权益，请先阅读并同意")
            },
            onResult = {
                findViewById<LinearLayout>(R.id.tv_agree).isSelected = it
                if (it) {
                    grantPrivacyPolicy(this@VcodeActivity)
                }
                onConfirmBlock?.invoke(it)
            },
        )
    }

}
