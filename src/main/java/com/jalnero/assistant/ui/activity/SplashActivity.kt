/*
 * Shows the launch screen and decides whether the user must first accept an updated user and
 * privacy agreement. On start it asks SplashViewModel for splash data, and observe reacts to the
 * result. It either opens the agreement dialog or starts a two-second countdown. The countdown
 * finishing, or a tap on the skip button, opens MainActivity and closes this screen. Confirming
 * the dialog stores the agreement and then starts the countdown. Declining asks whether to quit
 * the app or reopen the dialog. isSkip is shared state: the skip button clears it so the countdown
 * does not navigate a second time.
 */
package com.jalnero.assistant.ui.activity

import android.os.CountDownTimer
import android.view.View
import android.widget.TextView
import com.jalnero.assistant.R
import com.jalnero.assistant.base.BaseVmActivity
import com.jalnero.assistant.ext.setClickableSpans
import com.jalnero.assistant.ext.setStatusBar
import com.jalnero.assistant.model.bean.IntentBean
import com.jalnero.assistant.model.bean.PrivacyPolicyData
import com.jalnero.assistant.model.bean.hasPrivacyUrl
import com.jalnero.assistant.model.bean.hasUserUrl
import com.jalnero.assistant.model.store.UserInfoStore
import com.jalnero.assistant.ui.MainActivity
import com.jalnero.assistant.ui.dialog.BaseNiceDialog
import com.jalnero.assistant.ui.dialog.NiceDialog
import com.jalnero.assistant.ui.dialog.NiceViewHolder
import com.jalnero.assistant.ui.dialog.ViewConvertListener
import com.jalnero.assistant.ui.viewmodel.SplashViewModel
import com.jalnero.assistant.util.AssistantUtils
import com.jalnero.assistant.util.showConfirmDialog
import app.assistant.ActivityStack
import java.util.Calendar

/**
 * 启动后跳到第一个界面
 *
 **/
class SplashActivity : BaseVmActivity<SplashViewModel>() {

    /**
     * Receives the return value of showAgreeDialog each time the dialog is opened.
     */
    private var isShowProtocolDialog: Boolean = false
    /**
     * Stays true until the skip button is tapped; onFinish navigates only while it is still true.
     */
    private var isSkip = true

    override fun layoutRes(): Int {

        return R.layout.activity_splash
    }

    override fun initView() {
        setStatusBar(transparent = true, dark = false)
        findViewById<TextView>(R.id.btn_skip).setOnClickListener {
            isSkip = false
            startFinish()
        }

        // The splash data request starts here; the dialog or the countdown only begins once
        // splashData emits in observe.
        requestermission()
    }

    private fun requestermission() {
        mViewModel.requestSplashData()
    }

    /**
     * 设置倒数事件
     */
    fun startCountdown() {

        // Runs for 2000 ms with a tick every 1000 ms, and the same button shows the remaining
        // seconds.
        val countDown = object : CountDownTimer((2 * 1000).toLong(), 1000) {
            override fun onFinish() {
                // If skip already called startFinish, this guard keeps MainActivity from being
                // started twice.
                if (isSkip) {
                    startFinish()
                }
            }

            override fun onTick(millisUntilFinished: Long) {
                // Integer division truncates, so 1500 ms left displays "1S跳过".
                findViewById<TextView>(R.id.btn_skip)
                    .text = (millisUntilFinished / 1000).toString() + "S跳过"
            }
        }
        countDown.start()
    }

    /**
     * 启动后跳到第一个界面
     */
    private fun startFinish() {
        // MainActivity is started before every SplashActivity is finished, so the stack is never
        // left empty in between.
        ActivityStack.startTopActivity(MainActivity::class.java)
        ActivityStack.finishActivities(SplashActivity::class.java)
    }

    /**
     * 弹出协议对话框
     */
    private fun showAgreeDialog(privacyPolicyData: PrivacyPolicyData? = null): Boolean {
        val activity = this@SplashActivity
        // The dialog always returns true to its caller once show is called. privacyPolicyData may
        // be null, and each link then falls back to a default title and URL.
        NiceDialog.init().setLayoutId(R.layout.dialog_privacy_policy_update)
            .setConvertListener(object : ViewConvertListener() {
                override fun convertView(holder: NiceViewHolder, dialog: BaseNiceDialog) {
                    val tvDialogConfirm = holder.convertView.findViewById<View>(R.id.tvDialogConfirm) as TextView
                    val tv_content = holder.convertView.findViewById<View>(R.id.tv_content) as TextView
                    val cancel = holder.convertView.findViewById<View>(R.id.cancel) as TextView
                    val policyTitle = holder.convertView.findViewById<View>(R.id.policyTitle) as TextView
                    policyTitle.text = "用户协议和隐私协议更新提示"
                    val content =
                        "感谢您使用员工助手APP，按照相关法律法规要求，我们更新了用户协议和隐私协议，并根据该等协议向您提供服务。请您仔细阅读《用户协议》、《隐私协议》，了解您的相关权利、义务，以及我们对您的个人信息处理内容、方式等。\n\n如您知悉并同意，请点击“同意”开始使用我们的服务。"
                    tv_content.text = content
                    // Each pair maps a phrase in the content text to the action run when that
                    // phrase is tapped; the phrases must match the text exactly.
                    val linkList = arrayOf<Pair<String, () -> Unit>>(
                        Pair(
                            "《隐私协议》",
                            {

                                val param = mapOf<String, IntentBean>(
                                    Pair(
                                        "param_article",
                                        IntentBean(
                                            title = if (privacyPolicyData.hasPrivacyUrl) {
                                                // When hasPrivacyUrl holds, the server's agreement
                                                // name and URL are used; otherwise the fixed title
                                                // "隐私协议" and the default page are used.
                                                privacyPolicyData?.agreementName
                                            } else {
                                                "隐私协议"
                                            },
                                            link = if (privacyPolicyData.hasPrivacyUrl) {
                                                privacyPolicyData?.privacyUrl
                                            } else {
                                                // The current time in milliseconds is appended as t,
                                                // so every open requests a distinct URL.
                                                String.format(
                                                    "https://agreements.example/privacy.html?t=%s",
                                                    Calendar.getInstance().timeInMillis
                                                )
                                            }
                                        )
                                    )
                                )
                                ActivityStack.startTopActivity(
                                    DetailActivity::class.java,
                                    param
                                )
                            }
                        ), Pair("《用户协议》", {
                            val param = mapOf<String, IntentBean>(
                                Pair(
                                    "param_article",
                                    IntentBean(
                                        title = "用户协议",
                                        link = if (privacyPolicyData.hasUserUrl) {
                                            // Only the link depends on hasUserUrl; the title is
                                            // always "用户协议".
                                            privacyPolicyData?.userUrl
                                        } else {
                                            String.format(
                                                "https://agreements.example/user.html?t=%s",
                                                Calendar.getInstance().timeInMillis
                                            )
                                        }
                                    )
                                )
                            )
                            ActivityStack.startTopActivity(DetailActivity::class.java, param)
                        })
                    )
                    setClickableSpans(
                        tv_content,
                        linkList,
                        R.color.color_3986F5
                    )
                    cancel.setOnClickListener() {
                        dialog.dismiss()
                        // Declining dismisses this dialog first. "再次查看" then builds a new dialog
                        // with the same policy data.
                        beforePopConfirmDialogForPrivacyPolicy {
                            activity.isShowProtocolDialog =
                                activity.showAgreeDialog(privacyPolicyData)
                        }
                    }
                    tvDialogConfirm.setOnClickListener() {
                        //记录勾选隐私策略帮助文档已读
                        UserInfoStore.setFirstAgree()
                        AssistantUtils.grantPrivacyPolicy(activity)
                        dialog.dismiss()
                        // Policy data is stored and the view model is notified only when the
                        // server sent a policy. On first start without one, only the first-agree
                        // flag and grant are recorded.
                        if (privacyPolicyData != null) {
                            UserInfoStore.privacyPolicyData = privacyPolicyData
                            UserInfoStore.privacyPolicyAgreedWith = false
                            activity.mViewModel.agreePrivacyPolicy()
                        }
                        //关闭对话框回来重新倒计时
                        activity.startCountdown()
                    }
                }
            })
            .setOutCancel(false).setDimAmount(0.5f).show(supportFragmentManager)
        return true
    }

    /**
     * Asked when the agreement is declined: leaving closes the app, reading again runs onReadAgain.
     */
    private fun beforePopConfirmDialogForPrivacyPolicy(onReadAgain: () -> Unit) {
        showConfirmDialog(
            supportFragmentManager,
            desc = "您需要同意用户协议和隐私协议才能使用我们的服务",
            leftShowTxt = "退出应用",
            rightShowTxt = "再次查看",
            onLeft = { ActivityStack.finishAll() },
            onRight = onReadAgain
        )
    }

    override fun observe() {
        super.observe()
        mViewModel.splashData.observe(this) {
            val currentAgreementId = it.privacyPolicy?.agreementId ?: ""
            val coachPrivacyId =
                UserInfoStore.privacyPolicyData
            // && binds tighter than ||: the dialog shows on first start, or when the server id is
            // non-empty and differs from the stored one. For example, stored "A" and server "B"
            // shows it; an empty or missing server id skips it unless this is the first start.
            if (UserInfoStore.isFirstStart || currentAgreementId.isNotEmpty() && currentAgreementId != coachPrivacyId?.agreementId) {
                isShowProtocolDialog = showAgreeDialog(it.privacyPolicy)
            } else {
                startCountdown()
            }
        }
    }

    override fun viewModelClass(): Class<SplashViewModel> {
        return SplashViewModel::class.java
    }
}
