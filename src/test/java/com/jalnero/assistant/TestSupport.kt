package com.jalnero.assistant

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.jalnero.assistant.model.bean.Data
import com.jalnero.assistant.model.store.UserInfoStore
import com.jalnero.assistant.server.Backend
import com.jalnero.assistant.ui.respository.LoginRepository
import com.jalnero.assistant.ui.respository.MainRepository
import com.jalnero.assistant.util.getMD5Value
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.io.File
import java.io.FileOutputStream
import java.time.Duration

/**
 * Shared by the job tests: the backend stand-in, the main looper (coroutine, LiveData and Retrofit results
 * arrive only while it is pumped), the screens the app starts, and the login a user does first.
 */
object TestSupport {
    const val MOBILE = "13800138001"

    fun backend(): String = Backend.start()

    /** Pumps the main looper until [cond] holds or [ms] pass; returns whether it holds. */
    fun pump(ms: Long = 10_000, cond: () -> Boolean = { false }): Boolean {
        // This is a wall-clock loop: idle the looper, check, then sleep 20 ms so worker threads
        // can post results. With the default cond it runs the full ms.
        val end = System.currentTimeMillis() + ms
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            if (cond()) return true
            Thread.sleep(20)
        }
        shadowOf(Looper.getMainLooper()).idle()
        // A last idle and check lets a result posted during the final sleep still count.
        return cond()
    }

    /** The next activity the app started, from any screen. */
    fun nextStarted(): Intent? = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity

    /** Creates the screen the app has just started, as the system would, and checks it is [cls]. */
    fun <T : Activity> follow(cls: Class<T>): T {
        var intent: Intent? = null
        // Started intents without a component are skipped. The wait is at most 5 s.
        pump(5_000) { nextStarted()?.takeIf { it.component != null }?.also { intent = it } != null }
        assertNotNull("no screen was started", intent)
        // The test fails if the screen started is a different class.
        assertEquals(cls.name, intent!!.component!!.className)
        return open(cls, intent)
    }

    fun <T : Activity> open(cls: Class<T>, intent: Intent? = null): T {
        // With no intent given, a plain explicit intent for cls is used.
        val controller = Robolectric.buildActivity(cls, intent ?: Intent(RuntimeEnvironment.getApplication(), cls))
        // setup() drives the activity through create, start, post-create, resume and visible.
        val activity = controller.setup().get()
        // This lets the screen's first posted work and results arrive.
        pump(300)
        return activity
    }

    /** Logs in through the app's own repository, as the SMS login screen does, and picks the first company. */
    fun login(mobile: String = MOBILE): Data {
        backend()
        val login = LoginRepository()
        // The code request carries a seconds timestamp, signed with the MD5 of that timestamp
        // joined to the salt string.
        val ts = (System.currentTimeMillis() / 1000).toString()
        runBlocking { login.getVcode2(mobile, getMD5Value(ts + "YOUR_SIGN_SALT"), ts) }
        // !! fails the test if the backend holds no code for this number.
        val data = runBlocking { login.codelogin(Backend.smsCode(mobile)!!, mobile) }
        UserInfoStore.setFirstAgree()
        UserInfoStore.setUserInfo(data)
        // first() throws when the company list is empty, and !! throws when it is null.
        val company = data.companyEmpVOList!!.first()
        UserInfoStore.setSelectCompanyInfo(company)
        runBlocking { MainRepository().choiceCompany(company.custCorpId!!) }
        return data
    }

    fun latestDialog(): Dialog = ShadowDialog.getLatestDialog()

    /** The first view under [root] showing exactly [text]. */
    fun findText(root: View, text: String): View? {
        if (root is TextView && root.text.toString() == text) return root
        // The search is depth-first, with children in order, and returns the first match found.
        if (root is ViewGroup) for (i in 0 until root.childCount) findText(root.getChildAt(i), text)?.let { return it }
        return null
    }

    fun clickText(root: View, text: String) {
        val view = findText(root, text)
        assertNotNull("no view shows \"$text\"", view)
        view!!.performClick()
        pump(300)
    }

    /** Saves what [view] shows as target/screens/[name].png (needs @GraphicsMode(NATIVE)). */
    fun screenshot(view: View, name: String) {
        // A view that has not been laid out reports 0 size, and createBitmap rejects 0, so
        // 1080x1920 is used then.
        val width = if (view.width > 0) view.width else 1080
        val height = if (view.height > 0) view.height else 1920
        val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))
        val dir = File("target/screens").apply { mkdirs() }
        FileOutputStream(File(dir, "$name.png")).use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
    }

    /** [pump], letting the frames run too (lists lay out their rows only then). */
    fun pumpFrames(ms: Long = 10_000, cond: () -> Boolean = { false }) =
        pump(ms) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(17)); cond() }

    /** Clicks [view], or the nearest parent that listens for clicks. */
    fun tap(view: View) {
        var v: View? = view
        // This climbs to the first view with a click listener; !! fails the test if none is found
        // up to the root.
        while (v != null && !v.hasOnClickListeners()) v = v.parent as? View
        v!!.performClick()
        pump(300)
    }
}
