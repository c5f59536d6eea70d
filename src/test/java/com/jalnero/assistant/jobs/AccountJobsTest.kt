/*
 * Robolectric tests that drive account and session flows through the app's own screens against the
 * local Backend, starting each flow where a user would. Each test first calls backend() or
 * login(), then clicks views and uses follow to pick up the activity a click started. It reads
 * results from that screen, from UserInfoStore or from Backend.state. pump runs the looper until a
 * condition holds, which is how every test waits for network replies and dialogs. Tests that
 * change shared inputs, such as system properties or arrays in Backend.state.seed, undo the change
 * in a finally block so later tests start from the seed.
 */
package com.jalnero.assistant.jobs

import android.content.DialogInterface
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.telephony.TelephonyManager
import android.text.Spanned
import android.text.style.ClickableSpan
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.EditText
import android.widget.NumberPicker
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.gson.JsonObject
import com.jalnero.assistant.R
import com.jalnero.assistant.TestSupport.MOBILE
import com.jalnero.assistant.TestSupport.backend
import com.jalnero.assistant.TestSupport.clickText
import com.jalnero.assistant.TestSupport.findText
import com.jalnero.assistant.TestSupport.follow
import com.jalnero.assistant.TestSupport.latestDialog
import com.jalnero.assistant.TestSupport.login
import com.jalnero.assistant.TestSupport.nextStarted
import com.jalnero.assistant.TestSupport.open
import com.jalnero.assistant.TestSupport.pump
import com.jalnero.assistant.model.bean.IntentBean
import com.jalnero.assistant.model.store.UserInfoStore
import com.jalnero.assistant.server.Backend
import com.jalnero.assistant.ui.MainActivity
import com.jalnero.assistant.ui.activity.AboutActivity
import com.jalnero.assistant.ui.activity.BindActivity
import com.jalnero.assistant.ui.activity.CancelAccountActivity
import com.jalnero.assistant.ui.activity.DetailActivity
import com.jalnero.assistant.ui.activity.MyPrivacyPolicyActivity
import com.jalnero.assistant.ui.activity.SplashActivity
import com.jalnero.assistant.ui.activity.UserInfoActivity
import com.jalnero.assistant.ui.login.OneKeyLoginActivity
import com.jalnero.assistant.ui.login.VcodeActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowWebView
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import updater.AppUpdater

/** Section A of the jobs (account and session), each from where the user starts it. */
@RunWith(RobolectricTestRunner::class)
class AccountJobsTest {
    /**
     * A getter rather than a stored value, so each access returns the application of the test that
     * is running now.
     */
    private val app get() = RuntimeEnvironment.getApplication()

    @Test
    fun j1_oneKeyLoginWithTheCarrierTokenOrAnotherWay() {
        // Starts the backend with no one logged in, so opening the main screen has to go through
        // login first.
        backend()
        // The SMS screen later reports this SIM operator code as netWorkType 2, which the
        // assertion below checks.
        shadowOf(app.getSystemService(TelephonyManager::class.java)).setSimOperator("46000")
        // quicklogin.mobile is the masked number the one-key screen is expected to show, checked
        // against tv_mobile below.
        val props = mapOf("quicklogin.token" to "carrier-demo-token", "quicklogin.accessToken" to "ac-1", "quicklogin.mobile" to "138****8001")
        props.forEach { (k, v) -> System.setProperty(k, v) }
        try {
            // Without a session the main screen is expected to start OneKeyLoginActivity, which
            // follow then takes.
            open(MainActivity::class.java)
            val oneKey = follow(OneKeyLoginActivity::class.java)
            assertEquals("138****8001", oneKey.findViewById<TextView>(R.id.tv_mobile).text.toString())
            // "other way": the SMS screen, told the carrier (China Mobile) for its terms link
            oneKey.findViewById<View>(R.id.tv_other_login).performClick()
            val vcode = follow(VcodeActivity::class.java)
            // -1 is the default, so a missing extra fails the comparison instead of passing
            // silently.
            assertEquals(2, vcode.intent.getIntExtra("netWorkType", -1))
            assertTrue(vcode.findViewById<TextView>(R.id.login_protocol_text).text.contains("《中国移动认证服务条款》"))
            // one-key login
            oneKey.findViewById<View>(R.id.btn_one_key_login).performClick()
            // The pump result is not asserted; the next line fails if the login never happened.
            pump { UserInfoStore.isLogin }
            assertEquals(MOBILE, UserInfoStore.userInfo?.mobile)
            // A successful login is expected to start the main screen again.
            follow(MainActivity::class.java)
        } finally {
            // Cleared in finally, so the carrier token cannot leak into j2, which relies on there
            // being none.
            props.keys.forEach { System.clearProperty(it) }
        }
    }

    @Test
    fun j2_smsLoginChecksThePhoneAndRefusesANonEmployee() {
        backend()
        open(OneKeyLoginActivity::class.java) // no carrier token: on to the SMS login
        val vcode = follow(VcodeActivity::class.java)
        val phone = vcode.findViewById<EditText>(R.id.phone_number)
        val getCode = vcode.findViewById<TextView>(R.id.countdown)
        // A snapshot of sent codes, used to prove that the rejected attempts below sent nothing.
        val sent = Backend.state.smsSent.size
        getCode.performClick()
        assertEquals("请输入手机号码", ShadowToast.getTextOfLatestToast())
        // Ten digits is one digit short, so the format check fails and no request is made.
        phone.setText("2380013800")
        getCode.performClick()
        assertEquals("请输入正确的手机号码", ShadowToast.getTextOfLatestToast())
        // The login button runs the same phone check before it looks at any code.
        vcode.findViewById<View>(R.id.login_sms_send_btn).performClick()
        assertEquals("请输入正确的手机号码", ShadowToast.getTextOfLatestToast())
        assertEquals(sent, Backend.state.smsSent.size)

        // A well-formed number the backend does not know as an employee.
        val stranger = "13900000000"
        vcode.findViewById<View>(R.id.tv_agree).performClick()
        phone.setText(stranger)
        getCode.performClick()
        assertTrue(pump { !getCode.isEnabled }) // the countdown runs once the code is sent
        // Backend.smsCode returns the code the backend issued for this number, so no real SMS is
        // needed.
        vcode.findViewById<EditText>(R.id.edtCode).setText(Backend.smsCode(stranger))
        vcode.findViewById<View>(R.id.login_sms_send_btn).performClick()
        // Looks in the latest dialog's view tree for the refusal message, retrying until it
        // appears.
        assertTrue(pump { dialog()?.let { findText(it.window!!.decorView, "你暂不是任何公司员工，请联系公司HR。") } != null })
        assertFalse(UserInfoStore.isLogin)
    }

    @Test
    fun j3_weChatLoginBindsAPhoneFirst() {
        backend()
        // Registers an installed package named com.tencent.mm, so a package lookup for that name
        // succeeds.
        shadowOf(app.packageManager).installPackage(PackageInfo().apply {
            packageName = "com.tencent.mm"; applicationInfo = ApplicationInfo().apply { packageName = "com.tencent.mm" }
        })
        // nanoTime makes the open id unique, so the wxBindings lookup below cannot match a binding
        // left by an earlier run.
        val openId = "wx-open-" + System.nanoTime()
        System.setProperty("wechat.openid", openId)
        try {
            open(OneKeyLoginActivity::class.java)
            val vcode = follow(VcodeActivity::class.java)
            vcode.findViewById<View>(R.id.tv_agree).performClick()
            vcode.findViewById<View>(R.id.vWechat).performClick()
            val bind = follow(BindActivity::class.java) // code 1009: not bound yet
            // clickText taps the clickable agreement text, and the detail title carries the name
            // without the brackets.
            clickText(bind.window.decorView, "《用户协议》")
            assertEquals("用户协议", follow(DetailActivity::class.java).findViewById<TextView>(R.id.tvTitle).text.toString())
            bind.findViewById<View>(R.id.tv_agree).performClick()
            bind.findViewById<EditText>(R.id.phone_number_bind).setText(MOBILE)
            // A snapshot of sent codes, so the wait below passes only on a new send.
            val sent = Backend.state.smsSent.size
            bind.findViewById<View>(R.id.countdown_bind).performClick()
            // Waits on the backend's record of a sent code rather than on the countdown view.
            assertTrue(pump { Backend.state.smsSent.size > sent })
            bind.findViewById<EditText>(R.id.vcode).setText(Backend.smsCode(MOBILE))
            bind.findViewById<View>(R.id.bind_login).performClick()
            pump { UserInfoStore.isLogin }
            // The backend keys the binding by open id, so this proves the bind tied this open id
            // to the phone.
            assertEquals(MOBILE, Backend.state.wxBindings[openId])
            follow(MainActivity::class.java)
        } finally {
            // Cleared in finally so other tests see no open id.
            System.clearProperty("wechat.openid")
        }
    }

    @Test
    fun j4_agreementOnFirstStartAndAgainOnANewVersion() {
        login()
        // With the default no-op callback this just agrees, so the backend records the seed's
        // current privacy agreement.
        agreeOnSplash()
        assertTrue(pump { Backend.state.agreed[MOBILE] == "AG-PRIVACY-3" })

        // seed is the backend's live data, so adding a newer privacy agreement makes the next
        // splash ask again.
        val agreements = Backend.state.seed.getAsJsonArray("agreements")
        val v4 = JsonObject().apply {
            addProperty("agreementId", "AG-PRIVACY-4"); addProperty("module", "MYT_EMP_APP"); addProperty("kind", "privacy")
            addProperty("agreementName", "隐私政策"); addProperty("confirmDate", "2026-12-01"); addProperty("html", "<p>v4</p>")
        }
        // Removed again in finally so other tests see only the seed's agreements.
        agreements.add(v4)
        try {
            // The callback finds the clickable span whose text is 《隐私协议》, clicks it and checks
            // that the detail link ends in the new agreement id.
            val dialog = agreeOnSplash { content ->
                val spans = (content.text as Spanned)
                spans.getSpans(0, spans.length, ClickableSpan::class.java)
                    .first { spans.subSequence(spans.getSpanStart(it), spans.getSpanEnd(it)).toString() == "《隐私协议》" }.onClick(content)
                val detail = follow(DetailActivity::class.java)
                assertTrue(detail.intent.getParcelableExtra<IntentBean>(DetailActivity.PARAM_ARTICLE)!!.link!!.endsWith("AG-PRIVACY-4"))
            }
            // Confirming dismisses the dialog.
            assertFalse(dialog.isShowing)
            assertTrue(pump { Backend.state.agreed[MOBILE] == "AG-PRIVACY-4" })
            // The locally stored agreement also moves to the new id, not only the backend record.
            assertEquals("AG-PRIVACY-4", UserInfoStore.privacyPolicyData?.agreementId)
        } finally {
            agreements.remove(v4)
        }
    }

    @Test
    @Config(shadows = [LoadedUrls::class])
    fun j5_agreementListFromAbout() {
        login()
        // Ends on the Mine tab with earlier started screens dropped, so the next follow sees only
        // what this click starts.
        val main = mine()
        main.findViewById<View>(R.id.rl_secret).performClick()
        follow(AboutActivity::class.java).findViewById<View>(R.id.tv_privacy_policy).performClick()
        val list = follow(MyPrivacyPolicyActivity::class.java).findViewById<RecyclerView>(R.id.recyclerView)
        // Two rows, one per agreement in the seed; the wait covers the fetch and the adapter
        // binding.
        assertTrue(pump { list.childCount == 2 })
        // The row is chosen by its text, so the test does not depend on row order.
        val row = (0 until list.childCount).map { list.getChildAt(it) }.first { findText(it, "用户服务协议") != null }
        row.findViewById<View>(R.id.tvAgree).performClick()
        val detail = follow(DetailActivity::class.java)
        assertEquals("用户服务协议", detail.findViewById<TextView>(R.id.tvTitle).text.toString())
        assertEquals("AG-USER-2", detail.intent.getStringExtra(DetailActivity.KEY_PRIVACY_POLICY_ID))
        // the text, fetched by id, is put into the page's template
        val web = findView(detail.window.decorView, WebView::class.java)!!
        // The template file is loaded as a file URL first.
        assertTrue(LoadedUrls.all.contains("file:///android_asset/template.html"))
        // Reads the asset to check that the function the later javascript: URL calls is there.
        assertTrue(detail.assets.open("template.html").reader().readText().contains("function modifyBodyContent(html)"))
        // The last load is a javascript: call carrying the agreement text, which the page puts
        // into the template.
        assertTrue(pump { shadowOf(web).lastLoadedUrl.orEmpty().let { it.startsWith("javascript:modifyBodyContent") && it.contains("账号不得转借他人") } })
    }

    @Test
    fun j6_switchCompanyFromMine() {
        // Logs in as a different employee and keeps the session data, whose token is used below to
        // read the backend session.
        val data = login("13800138007")
        val main = mine()
        main.findViewById<View>(R.id.tv_change).performClick()
        val picker = latestDialog()
        // Index 1 is the second company in the picker.
        findView(picker.window!!.decorView, NumberPicker::class.java)!!.value = 1
        clickText(picker.window!!.decorView, "确定")
        val name = "嘉诺人力资源有限公司"
        assertTrue(pump { main.findViewById<TextView>(R.id.tv_company).text.toString() == name })
        // The switch is also saved server side, in the session's corpId.
        assertEquals("C400", Backend.state.sessions[data.token]!!.corpId)
        // The Work tab's fragment is tagged with its menu id as a string.
        val work = main.supportFragmentManager.findFragmentByTag(R.id.home.toString())!!.requireView()
        assertEquals(name, work.findViewById<TextView>(R.id.normal).text.toString())
        assertEquals(View.VISIBLE, work.findViewById<View>(R.id.cardview).visibility)
        assertEquals(View.GONE, work.findViewById<View>(R.id.cardview2).visibility) // showTkType 3
    }

    @Test
    fun j7_profile() {
        login()
        // Tapping the name on the Mine tab opens the profile screen.
        mine().findViewById<View>(R.id.tv_name).performClick()
        val info = follow(UserInfoActivity::class.java)
        // The name appears only after the profile fetch, so the test waits for it.
        assertTrue(pump { info.findViewById<TextView>(R.id.tvempName).text.toString() == "张伟" })
        assertEquals("工号:EMP1", info.findViewById<TextView>(R.id.tvempId).text.toString())
        assertEquals(MOBILE, info.findViewById<TextView>(R.id.mobile).text.toString())
    }

    @Test
    fun j8_logOut() {
        login()
        val main = mine()
        main.findViewById<View>(R.id.btn_quit).performClick()
        // Gives the confirmation dialog time to appear before it is looked up.
        pump(300)
        clickText(latestDialog().window!!.decorView, "确定")
        assertFalse(UserInfoStore.isLogin)
        // Logging out also clears the stored company, not only the login flag.
        assertNull(UserInfoStore.companyInfo)
        follow(OneKeyLoginActivity::class.java)
        // The main screen finishes, so back cannot return to it.
        assertTrue(main.isFinishing)
    }

    @Test
    fun j9_cancelAccount() {
        login()
        mine().findViewById<View>(R.id.tv_name).performClick()
        follow(UserInfoActivity::class.java).findViewById<View>(R.id.tv_clear).performClick()
        follow(CancelAccountActivity::class.java).findViewById<View>(R.id.close_out).performClick()
        (latestDialog() as androidx.appcompat.app.AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        pump(300)
        assertFalse(UserInfoStore.isLogin)
        // Waits for the notice toast the app shows once the cancellation request is done.
        assertTrue(pump(6_000) { ShadowToast.getTextOfLatestToast() == "客服将在15个工作日进行注销工作，期间可以正常登录。" })
        follow(OneKeyLoginActivity::class.java)
    }

    @Test
    fun j10_updateDialogForANewerVersion() {
        login()
        // Adding a newer version to the seed makes the update check on the main screen find it.
        val versions = Backend.state.seed.getAsJsonArray("appVersions")
        val v = JsonObject().apply {
            addProperty("platform", 1); addProperty("newVersion", "1.2.7"); addProperty("apkUrl", Backend.baseUrl + "files/app-1.2.7.apk")
            // nanoTime makes the description unique, so the dialog below must be showing this
            // version and no earlier one.
            addProperty("isForce", 0); addProperty("versionDesc", "请假可撤回 " + System.nanoTime())
        }
        versions.add(v)
        try {
            open(MainActivity::class.java)
            val desc = v.get("versionDesc").asString
            // The update dialog belongs to the AppUpdater singleton; the test passes only while it
            // shows this description.
            assertTrue(pump { AppUpdater.getInstance().dialog?.takeIf { it.isShowing }
                ?.findViewById<TextView>(android.R.id.message)?.text?.toString() == desc })
        } finally {
            // Removed in finally so other tests find no newer version.
            versions.remove(v)
        }
    }

    /** Opens the splash, waits for the agreement dialog, runs [onDialog] on its text, and agrees. */
    private fun agreeOnSplash(onDialog: (TextView) -> Unit = {}): android.app.Dialog {
        // Remembers the previous dialog so the wait below passes only on a new one.
        val before = dialog()
        open(SplashActivity::class.java)
        assertTrue(pump { dialog().let { it !== before && it?.isShowing == true } })
        val dialog = latestDialog()
        // Drops screens started so far, so a follow inside onDialog sees only what the callback's
        // click starts.
        drain()
        onDialog(dialog.findViewById(R.id.tv_content))
        dialog.findViewById<TextView>(R.id.tvDialogConfirm).performClick()
        // Lets the confirm click's work run before the caller checks the result.
        pump(300)
        return dialog
    }

    /** The main screen on its Mine tab, with the screens it started so far dropped. */
    private fun mine(): MainActivity {
        val main = open(MainActivity::class.java)
        // Selecting the item switches to the Mine tab.
        main.findViewById<BottomNavigationView>(R.id.bottomNavigationView).selectedItemId = R.id.mine
        // Gives the tab's fragment time to load its data.
        pump(1_000)
        drain()
        return main
    }

    /**
     * Null when no dialog has been shown yet.
     */
    private fun dialog(): android.app.Dialog? = ShadowDialog.getLatestDialog()

    private fun drain() {
        // nextStarted returns null once no started activity is left, which ends the loop.
        while (nextStarted() != null) Unit
    }

    /**
     * Depth first, checking the root before its children in child order, and returning the first
     * match.
     */
    private fun <T : View> findView(root: View, cls: Class<T>): T? {
        if (cls.isInstance(root)) return cls.cast(root)
        if (root is ViewGroup) for (i in 0 until root.childCount) findView(root.getChildAt(i), cls)?.let { return it }
        return null
    }
}

/** Keeps every URL a WebView is asked to load, in order (Robolectric's own shadow keeps only the last). */
@Implements(WebView::class)
class LoadedUrls : ShadowWebView() {
    @Implementation
    override fun loadUrl(url: String?) {
        // Records the URL before calling super, so the shadow's lastLoadedUrl still works as
        // usual.
        all += url.orEmpty()
        super.loadUrl(url)
    }

    /**
     * A static list, shared by every WebView and every test in the JVM.
     */
    companion object {
        val all = mutableListOf<String>()
    }
}
