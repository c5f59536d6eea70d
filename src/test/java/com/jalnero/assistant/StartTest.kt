/*
 * Drives the first-run path end to end under Robolectric with native graphics. It checks the
 * launcher activity, accepts the agreement dialog, and follows the main screen into the one-key
 * and SMS login screens. It then logs in with the code the local Backend issued, picks a company
 * and visits each of the four bottom tabs. Each screen reached is drawn to a PNG through
 * TestSupport.screenshot. Each step waits through pump or follow for the main looper to deliver
 * the started activity or meet the condition before going on.
 */
package com.jalnero.assistant

import android.content.Intent
import android.os.Looper
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.jalnero.assistant.TestSupport.clickText
import com.jalnero.assistant.TestSupport.follow
import com.jalnero.assistant.TestSupport.latestDialog
import com.jalnero.assistant.TestSupport.open
import com.jalnero.assistant.TestSupport.pump
import com.jalnero.assistant.TestSupport.screenshot
import com.jalnero.assistant.model.store.UserInfoStore
import com.jalnero.assistant.server.Backend
import com.jalnero.assistant.ui.MainActivity
import com.jalnero.assistant.ui.activity.SplashActivity
import com.jalnero.assistant.ui.login.OneKeyLoginActivity
import com.jalnero.assistant.ui.login.VcodeActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import java.time.Duration

/**
 * The start command: the app as a new user meets it, from the launcher to the main screen, against the
 * backend stand-in. Each screen it reaches is saved as target/screens/NN-name.png.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartTest {

    @Test
    fun newUserAgreesLogsInBySmsAndReachesTheMainScreen() {
        TestSupport.backend()
        val app = RuntimeEnvironment.getApplication()
        // single() fails the test if the manifest declares no launcher activity or more than one.
        val launcher = app.packageManager.queryIntentActivities(
            Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.packageName), 0
        ).single().activityInfo.name
        assertEquals(SplashActivity::class.java.name, launcher)

        // The agreement on first start
        val splash = open(SplashActivity::class.java)
        // pump's result is not asserted, so if the dialog never appears, the test fails on the
        // next line instead.
        pump { latestDialog()?.isShowing == true }
        screenshot(latestDialog().window!!.decorView, "01-agreement")
        latestDialog().findViewById<TextView>(R.id.tvDialogConfirm).performClick()
        // Advances the main looper's clock three seconds so that tasks the splash screen posted
        // with a delay run before the next screen is expected.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
        screenshot(splash.window.decorView, "02-splash")

        // Logged out, the main screen hands over to the login screens
        follow(MainActivity::class.java)
        val oneKey = follow(OneKeyLoginActivity::class.java)
        screenshot(oneKey.window.decorView, "03-one-key-login")
        val vcode = follow(VcodeActivity::class.java)
        // Ticks the agreement row before the code is requested, as a user would.
        vcode.findViewById<LinearLayout>(R.id.tv_agree).performClick()
        vcode.findViewById<EditText>(R.id.phone_number).setText(TestSupport.MOBILE)
        vcode.findViewById<TextView>(R.id.countdown).performClick()
        // Backend.smsCode stays null until the code request reaches the backend, so this waits for
        // it, and the next line types exactly that code.
        pump { Backend.smsCode(TestSupport.MOBILE) != null }
        vcode.findViewById<EditText>(R.id.edtCode).setText(Backend.smsCode(TestSupport.MOBILE))
        screenshot(vcode.window.decorView, "04-sms-login")
        vcode.findViewById<TextView>(R.id.login_sms_send_btn).performClick()
        pump { UserInfoStore.isLogin }
        assertTrue(UserInfoStore.isLogin)

        // The company picker, then the four tabs
        val main = follow(MainActivity::class.java)
        // The owner check skips a dialog left from the SMS screen, so only a dialog from a later
        // screen counts as the company picker.
        pump { latestDialog()?.isShowing == true && latestDialog().ownerActivity != vcode }
        screenshot(latestDialog().window!!.decorView, "05-company")
        clickText(latestDialog().window!!.decorView, "确定")
        // Text appearing in the view with id normal is taken as the sign that the chosen company
        // has been applied.
        pump { main.findViewById<TextView>(R.id.normal)?.text?.isNotEmpty() == true }
        assertEquals("嘉诺示例科技有限公司", UserInfoStore.companyInfo?.custCorpName)
        val tabs = main.findViewById<BottomNavigationView>(R.id.bottomNavigationView)
        listOf(R.id.home to "06-work", R.id.approval to "07-approval", R.id.policy to "08-policy", R.id.mine to "09-mine")
            .forEach { (tab, name) ->
                tabs.selectedItemId = tab
                // pump with no condition runs the full 1.5 seconds, giving each tab time to load
                // before it is captured.
                pump(1_500)
                screenshot(main.window.decorView, name)
            }
    }
}
