/*
 * Attendance tests that drive the sign screen from the main screen and check punches, settings and
 * repairs in Backend.state. Helpers set the day type and shift in the seed (today), location
 * permission and a fix through amap.* system properties (device), and the active Wi-Fi through the
 * shadow ConnectivityManager (wifi). Those inputs must be set before the screen is opened. Dialogs
 * are found by a view id they hold, and until wraps pump in an assertion, so a wait that times out
 * fails the test. The amap properties are process-wide, so each test that needs a fix calls device
 * again.
 */
package com.jalnero.assistant.jobs

import android.Manifest
import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.location.LocationManager
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Build
import android.os.Looper
import android.provider.MediaStore
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import app.assistant.putPref
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.gson.JsonObject
import com.jalnero.assistant.R
import com.jalnero.assistant.TestSupport.clickText
import com.jalnero.assistant.TestSupport.findText
import com.jalnero.assistant.TestSupport.follow
import com.jalnero.assistant.TestSupport.nextStarted
import com.jalnero.assistant.TestSupport.open
import com.jalnero.assistant.TestSupport.pump
import com.jalnero.assistant.TestSupport.login
import com.jalnero.assistant.model.bean.SignCreateReq
import com.jalnero.assistant.model.bean.SignSettingReq
import com.jalnero.assistant.model.bean.leave.LeaveCreateRequest
import com.jalnero.assistant.model.bean.leave.LeaveTime
import com.jalnero.assistant.server.Backend
import com.jalnero.assistant.ui.MainActivity
import com.jalnero.assistant.ui.activity.AutoSignSettingActivity
import com.jalnero.assistant.ui.widget.UploadImageLayout
import com.jalnero.assistant.ui.activity.LeaveApprovalDetailActivity
import com.jalnero.assistant.ui.activity.LeaveActivity
import com.jalnero.assistant.ui.activity.SignActivity
import com.jalnero.assistant.ui.activity.SignDeviceInfoActivity
import com.jalnero.assistant.ui.activity.SignRepairActivity
import com.jalnero.assistant.ui.activity.SignRuleActivity
import com.jalnero.assistant.ui.respository.LeaveRepository
import com.jalnero.assistant.ui.respository.SignManagerRepository
import com.jalnero.assistant.ui.usecase.SignRepairRemindUseCase
import com.jalnero.assistant.util.DateUtils
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowNetworkCapabilities
import org.robolectric.shadows.ShadowWifiInfo
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.time.Duration
import java.time.LocalDate
import java.time.ZoneId

/**
 * Issue 9, attendance (J11-J18): clock in/out by GPS or Wi-Fi, update a punch, auto clock-in at start, the sign
 * settings, the month statistics, the rules, the missed-punch repair and the repair reminder, each from the
 * program's start against the backend stand-in. The office is 嘉诺大厦 (31.230416,121.473701, 300 m, Wi-Fi
 * Jalnero-Office aa:bb:cc:dd:ee:01); the day's type and shift are set in the stand-in so a run doesn't hang on
 * the weekday or the hour.
 */
@RunWith(RobolectricTestRunner::class)
class AttendanceJobsTest {

    /**
     * A getter, so each access returns the application of the test that is running now.
     */
    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun reset() {
        // Start comes before reset, so that each test begins from the seed with no punches or
        // settings.
        Backend.start()
        Backend.reset()
    }

    // ---- jobs ----

    @Test
    fun j11_clockInAndOutByGps() {
        today(work = false)
        // About 65 m north and 28 m east of the office, roughly 70 m in all, well inside its 300
        // m.
        device(31.2310, 121.4740)
        val v = signScreen().window.decorView
        until { text(v, R.id.wait_CheckIn_OfficeName_View).contains("已进入考勤范围：嘉诺大厦") }
        v.findViewById<View>(R.id.wait_CheckIn_Sign_View).performClick()
        // The check-in dialog's greeting proves the punch went through.
        until { dialogText(R.id.signTextView) == "让我们开始元气满满的一天" }
        assertEquals("GPS", punch("CHECK_IN")?.get("signWay")?.asString)

        // Closes the dialog so the screen moves on to check-out.
        tapInDialog(R.id.confirmView, "我知道了")
        until { text(v, R.id.wait_CheckOut_OfficeName_View).contains("已进入考勤范围：嘉诺大厦") }
        v.findViewById<View>(R.id.wait_CheckOut_Sign_View).performClick()
        until { dialogText(R.id.signTextView) == "工作辛苦了，感谢你一天的努力" }
        assertEquals("嘉诺大厦", punch("CHECK_OUT")?.get("officeName")?.asString)
    }

    @Test
    fun j12_updateAPunch() {
        today(work = false)
        device(31.2310, 121.4740)
        login()
        // Punches are made through the repository, not the screen, so the screen opens already
        // past both.
        punchNow("CHECK_IN"); punchNow("CHECK_OUT")
        val out = punch("CHECK_OUT")!!
        // The record is the backend's live object, so moving its time back an hour (3600 s) makes
        // the update visible below.
        out.addProperty("time", out.get("time").asLong - 3600)
        val v = signScreen(loggedIn = true).window.decorView
        until { text(v, R.id.done_CheckOut_Apply_TextView) == "更新打卡" }
        v.findViewById<View>(R.id.done_CheckOut_Apply_TextView).performClick()
        tapInDialog(R.id.messageView, "确定")
        until { dialogText(R.id.signTimeView) == "打卡时间更新·成功" }
        // Times are epoch seconds, so the updated punch must be within 60 s of now.
        assertTrue(punch("CHECK_OUT")!!.get("time").asLong >= System.currentTimeMillis() / 1000 - 60)
    }

    @Test
    fun j13_autoClockInAtStart() {
        // With the shift beginning at 23:59, almost any run comes before the start, which the
        // normal result depends on.
        today(work = true, begin = "23:59")
        device(31.2310, 121.4740)
        login()
        // Auto check-in is switched on through the repository before the main screen opens, since
        // the punch happens at start.
        runBlocking { SignManagerRepository().createSignSetting(SignSettingReq(autoCheckInFlag = "ON")) }
        open(MainActivity::class.java)
        until { dialogText(R.id.signTextView) == "上班自动打卡·正常" }
        val p = punch("CHECK_IN")!!
        assertTrue(p.get("isAutoSign").asBoolean)
        // The auto punch dialog has no button row.
        assertEquals(View.GONE, dialog(R.id.buttonView)!!.findViewById<View>(R.id.buttonView).visibility)
    }

    @Test
    fun j14_autoSignAndRepairReminderSettings() {
        val sign = signScreen()
        // Switches the sign screen to its settings tab.
        sign.findViewById<BottomNavigationView>(R.id.bottomNavigationView).selectedItemId = R.id.setting
        pump(1_000)
        val remind = sign.findViewById<SwitchCompat>(R.id.repairReminderSwitch)
        // Waits for the saved setting to load, which has the repair reminder on.
        until { remind.isChecked }
        remind.performClick()
        until { setting()["repairRemindSwitch"].asString == "OFF" }
        // Turning the reminder off also saves this device's model as the frequent device.
        assertEquals(Build.MODEL, setting()["frequentDeviceType"].asString)

        sign.findViewById<View>(R.id.autoCheckCard).performClick()
        val auto = follow(AutoSignSettingActivity::class.java)
        auto.findViewById<SwitchCompat>(R.id.autoCheckInSwitch).performClick()
        // Only check-in is switched on; check-out stays off.
        until { setting()["checkInAutoSwitch"].asString == "ON" }
        assertEquals("OFF", setting()["checkOutAutoSwitch"].asString)

        sign.findViewById<View>(R.id.frequentDeviceCard).performClick()
        val device = follow(SignDeviceInfoActivity::class.java)
        assertEquals(Build.MODEL, device.findViewById<TextView>(R.id.deviceTypeText).text.toString())
        // The device number shown must be the one the backend saved.
        assertEquals(setting()["frequentDeviceNo"].asString, device.findViewById<TextView>(R.id.deviceNoText).text.toString())
    }

    @Test
    fun j15_monthStatisticsAndLeaveItem() {
        today(work = false)
        device(31.2310, 121.4740)
        login()
        punchNow("CHECK_IN")
        // The leave covers the morning and afternoon of today.
        val day = DateUtils.currentDaySeconds()
        // Returns the new leave record's id, which the detail screen must receive.
        val leaveId = runBlocking {
            LeaveRepository().createLeave(LeaveCreateRequest(leaveTypeId = "LT05", fileUrl = "files/x.png",
                beginTime = LeaveTime("AM", day), endTime = LeaveTime("PM", day)))
        }
        val sign = signScreen(loggedIn = true)
        sign.findViewById<BottomNavigationView>(R.id.bottomNavigationView).selectedItemId = R.id.statistics
        val v = sign.window.decorView
        // One attendance, the check-in punched above.
        until { text(v, R.id.attendance_times_textview) == "1" }
        until { text(v, R.id.leave_title_textview).startsWith("婚假") }
        // Walks up from the title through its parents to the nearest view with a click listener,
        // since the title itself may not take clicks.
        generateSequence(v.findViewById<View>(R.id.leave_title_textview)) { it.parent as? View }
            .first { it.hasOnClickListeners() }.performClick()
        val detail = follow(LeaveApprovalDetailActivity::class.java)
        assertEquals(leaveId, detail.intent.getStringExtra("leaveRecordId"))
    }

    @Test
    fun j16_signRules() {
        val v = signScreen().window.decorView
        // Waits until the rules card is on screen before tapping it.
        until { v.findViewById<View>(R.id.sign_Rule_CardView).isShown }
        v.findViewById<View>(R.id.sign_Rule_CardView).performClick()
        val rule = follow(SignRuleActivity::class.java)
        assertEquals("标准工时", rule.intent.getStringExtra(SignRuleActivity.KEY_RULE_NAME))
        until { text(rule.window.decorView, R.id.time_Rule_TextText) == "09:00～18:00" }
        assertTrue(text(rule.window.decorView, R.id.repairText).contains("每月允许补卡申请：每月3次"))
        assertEquals("请假需提前一天在线申请，病假需上传医院证明。", text(rule.window.decorView, R.id.leaveText))
        // an office signed only by Wi-Fi shows the Wi-Fi mark
        val office = findText(rule.window.decorView, "张江研发中心") as TextView
        // createdFromResId tells which resource the start drawable was built from, here the Wi-Fi
        // mark.
        assertEquals(R.mipmap.ic_wifi_white, shadowOf(office.compoundDrawablesRelative[0]).createdFromResId)
    }

    @Test
    fun j17_missedPunchRepairWithPhoto() {
        exceptionMenu("补卡申请")
        val repair = follow(SignRepairActivity::class.java)
        val r = repair.window.decorView
        until { text(r, R.id.repair_exception_text_view).startsWith("打卡结果：迟到") }

        // a photo from the camera
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.READ_MEDIA_IMAGES)
        r.findViewById<View>(R.id.upload_image_layout).findViewById<View>(R.id.image_view).performClick()
        tapInDialog(R.id.listView, "拍照")
        var camera: Intent? = null
        // Keeps the capture intent once the screen starts it for a result.
        until { shadowOf(repair).nextStartedActivityForResult?.intent?.also { camera = it } != null }
        // The message prints the intent, so a wrong action shows what was started.
        assertEquals("$camera", MediaStore.ACTION_IMAGE_CAPTURE, camera!!.action)
        // The app reads the photo from the EXTRA_OUTPUT uri, so a small JPEG is served there.
        shadowOf(app.contentResolver).registerInputStream(camera!!.getParcelableExtra(MediaStore.EXTRA_OUTPUT), ByteArrayInputStream(jpeg()))
        // Delivers the camera result, as if a photo had been taken.
        shadowOf(repair).receiveResult(camera, Activity.RESULT_OK, null)
        // A file URL appears only after the photo has been uploaded.
        until { repair.findViewById<UploadImageLayout>(R.id.upload_image_layout).getFileUrl().isNotEmpty() }

        repair.findViewById<EditText>(R.id.input_edit_view).setText("地铁故障")
        r.findViewById<View>(R.id.submit_text_view).performClick()
        // Waits on the backend record, since submitting is asynchronous.
        until { Backend.state.repairs.isNotEmpty() }
        val rep = Backend.state.repairs.single()
        assertEquals("CHECK_IN", rep["signType"].asString)
        assertEquals("地铁故障", rep["reason"].asString)
        assertTrue(rep["fileUrl"].asString.isNotEmpty())
    }

    /** A late check-in today, then [choice] in its "处理异常" menu. */
    private fun exceptionMenu(choice: String) {
        // With the shift beginning at 00:00, any punch today is after the start and so late.
        today(work = true, begin = "00:00")
        device(31.2310, 121.4740)
        login()
        punchNow("CHECK_IN")
        val v = signScreen(loggedIn = true).window.decorView
        // The late punch offers 处理异常 instead of an update.
        until { text(v, R.id.done_CheckIn_Apply_TextView) == "处理异常" }
        v.findViewById<View>(R.id.done_CheckIn_Apply_TextView).performClick()
        tapInDialog(R.id.listView, choice)
    }

    /** J19's second entry: a late punch's "处理异常" menu opens the leave screen. */
    @Test
    fun j19_leaveFromTheExceptionMenu() {
        exceptionMenu("休假申请")
        follow(LeaveActivity::class.java)
    }

    @Test
    fun j18_repairReminderAtStartOncePerDay() {
        val yesterday = LocalDate.now().minusDays(1)
        // Adding yesterday as a workday makes its missing check-out count as a missed punch.
        Backend.state.seed.getAsJsonObject("calendar").getAsJsonArray("workdays").add(yesterday.toString())
        login()
        // Epoch seconds at local midnight, the unit the punch records use.
        val dayStart = yesterday.atStartOfDay(ZoneId.systemDefault()).toEpochSecond()
        // Yesterday has only a check-in at 08:00 (dayStart plus 8 × 3600), so its 18:00 check-out
        // is missing.
        Backend.state.punches.add(JsonObject().apply {
            addProperty("signId", "S1"); addProperty("empId", "EMP1"); addProperty("dayTime", dayStart)
            addProperty("signType", "CHECK_IN"); addProperty("time", dayStart + 8 * 3600)
            addProperty("officeName", "嘉诺大厦"); addProperty("signWay", "GPS")
        })
        open(MainActivity::class.java)
        until { dialog(R.id.lookRepairView) != null }
        // Counts 1 when yesterday is in this month and 0 when today is the first of a month.
        assertEquals("本月缺卡累计${if (yesterday.month == LocalDate.now().month) 1 else 0}次", dialogText(R.id.lackTimesView))
        assertTrue(dialogText(R.id.dayTimeView).endsWith("18:00下班缺卡"))
        tapInDialog(R.id.lookRepairView, "去补卡")
        val sign = follow(SignActivity::class.java)
        // The reminder opens the sign screen on its statistics tab.
        assertEquals(R.id.statistics, sign.findViewById<BottomNavigationView>(R.id.bottomNavigationView).selectedItemId)
        // the details below are the reminded day's, and stay so
        val office = sign.findViewById<TextView>(R.id.checkin_officename_textview)
        val details = { office.visibility == View.VISIBLE && office.text.toString().trim() == "嘉诺大厦" }
        until(details)
        // Waits again and rechecks, so details replaced after a later load would fail.
        pump(1_000)
        assertTrue(details())

        // The same day: no second reminder. A request stamped yesterday: the reminder again.
        val reminders = { ShadowDialog.getShownDialogs().count { it.findViewById<View>(R.id.lookRepairView) != null } }
        open(MainActivity::class.java)
        // Gives a second reminder time to appear, so the count of 1 proves that none did.
        pump(1_500)
        assertEquals(1, reminders())
        // Stores the last request time as 23:00 yesterday, in milliseconds, so the once-per-day
        // check sees an earlier day.
        putPref(context = app, key = SignRepairRemindUseCase.LAST_REQUEST_TIMESTAMP_KEY, value = (dayStart + 23 * 3600) * 1000)
        open(MainActivity::class.java)
        until { reminders() == 2 }
    }

    // ---- the rules the jobs rest on ----

    /** The office by Wi-Fi (no GPS fix), out of range by GPS, and the exception the check returns. */
    @Test
    fun officeMatchByWifiOrGpsAndTheExceptionDialog() {
        today(work = true, begin = "00:00")
        // No fix, but location stays enabled, so only Wi-Fi can match the office.
        device(null, null)
        wifi("aa:bb:cc:dd:ee:01")
        val sign = signScreen()
        val v = sign.window.decorView
        onWifiUntil("aa:bb:cc:dd:ee:01") { text(v, R.id.wait_CheckIn_OfficeName_View).contains("已连接Wi-Fi：Jalnero-Office") }
        v.findViewById<View>(R.id.wait_CheckIn_Sign_View).performClick()
        until { dialogText(R.id.signTextView) == "是否打迟到卡？" }
        // Confirms the late punch the dialog asks about.
        tapInDialog(R.id.confirmView, "确认打卡")
        until { punch("CHECK_IN") != null }
        assertEquals("WIFI", punch("CHECK_IN")!!["signWay"].asString)
        assertEquals("LATE", punch("CHECK_IN")!!["exceptionType"].asString)
        until { dialogText(R.id.signTimeView).startsWith("上班打卡迟到") }

        // 1.1 km away and on another Wi-Fi: out of range, no punch button
        device(31.2405, 121.4737)
        wifi("aa:bb:cc:dd:ee:99")
        tapInDialog(R.id.confirmView, "我知道了")
        onWifiUntil("aa:bb:cc:dd:ee:99") { text(v, R.id.wait_CheckOut_OfficeName_View).contains("未进入考勤范围") }
        // Out of range, the punch button stays disabled.
        assertFalse(v.findViewById<View>(R.id.wait_CheckOut_Sign_View).isEnabled)
        assertNull(punch("CHECK_OUT"))
    }

    // ---- helpers ----

    /** Today in the stand-in: a work day or a holiday, with the given shift. */
    private fun today(work: Boolean, begin: String = "09:00", end: String = "18:00") {
        val seed = Backend.state.seed
        // LocalDate.toString gives an ISO date such as the calendar arrays hold.
        seed.getAsJsonObject("calendar").getAsJsonArray(if (work) "workdays" else "holidays").add(LocalDate.now().toString())
        // The shift is written into the seed's rule, which the day's checks read.
        seed.getAsJsonObject("signRule").apply { addProperty("shiftBegin", begin); addProperty("shiftEnd", end) }
    }

    /** Location on and permitted; the AMap fix at [lat],[lng] (none when null). */
    private fun device(lat: Double?, lng: Double?) {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_LOCATION_EXTRA_COMMANDS)
        val lm = app.getSystemService(LocationManager::class.java)
        // Location must be on and GPS enabled, or the app stops before asking for a fix.
        shadowOf(lm).setLocationEnabled(true)
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true)
        // A null coordinate clears both properties, so there is no fix at all.
        if (lat == null || lng == null) {
            System.clearProperty("amap.latitude"); System.clearProperty("amap.longitude")
        } else {
            System.setProperty("amap.latitude", "$lat"); System.setProperty("amap.longitude", "$lng")
        }
    }

    private fun cm() = app.getSystemService(ConnectivityManager::class.java)

    /** The active network is Wi-Fi at [bssid]; callbacks registered for Wi-Fi hear of it. */
    private fun wifi(bssid: String) {
        // The BSSID is what the office match compares.
        val info = ShadowWifiInfo.newInstance().also { shadowOf(it).setBSSID(bssid) }
        val caps = ShadowNetworkCapabilities.newInstance()
        shadowOf(caps).addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
        // These capabilities make the network a validated Wi-Fi with internet.
        listOf(NetworkCapabilities.NET_CAPABILITY_INTERNET, NetworkCapabilities.NET_CAPABILITY_NOT_RESTRICTED,
            NetworkCapabilities.NET_CAPABILITY_TRUSTED, NetworkCapabilities.NET_CAPABILITY_NOT_VPN,
            NetworkCapabilities.NET_CAPABILITY_NOT_VCN_MANAGED, NetworkCapabilities.NET_CAPABILITY_NOT_ROAMING,
            NetworkCapabilities.NET_CAPABILITY_NOT_CONGESTED, NetworkCapabilities.NET_CAPABILITY_NOT_SUSPENDED,
            NetworkCapabilities.NET_CAPABILITY_FOREGROUND, NetworkCapabilities.NET_CAPABILITY_VALIDATED).forEach { shadowOf(caps).addCapability(it) }
        shadowOf(caps).setTransportInfo(info)
        // Set on the active network, which is the one the app queries.
        shadowOf(cm()).setNetworkCapabilities(cm().activeNetwork, caps)
    }

    /**
     * On the Wi-Fi [bssid] until [cond] holds: each network callback the Wi-Fi lookup registers hears of it, as a
     * device tells a new callback of the current network. The lookup starts 200 ms after the GPS one gave up, so
     * the looper's clock is moved on.
     */
    private fun onWifiUntil(bssid: String, cond: () -> Boolean) = until {
        // Moves the clock 100 ms each round, so the lookup's 200 ms delay passes after two rounds.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        // Sets the Wi-Fi again only once a callback is registered.
        if (shadowOf(cm()).networkCallbacks.isNotEmpty()) wifi(bssid)
        cond()
    }

    /** From the start: login, the main screen, the Work tab's sign card. */
    private fun signScreen(loggedIn: Boolean = false): SignActivity {
        if (!loggedIn) login()
        val main = open(MainActivity::class.java)
        // The sign tile exists only after the Work tab has loaded.
        until { main.findViewById<View>(R.id.ll_sign) != null }
        // Drops screens started so far, so follow takes the sign screen the click opens.
        while (nextStarted() != null) Unit
        main.findViewById<View>(R.id.ll_sign).performClick()
        return follow(SignActivity::class.java)
    }

    /** A punch made now through the app's repository, as the sign button does. */
    private fun punchNow(type: String) = runBlocking {
        // Uses the office's exact coordinates, so the punch always lands inside its range.
        SignManagerRepository().createSign(SignCreateReq(signType = type, officeName = "嘉诺大厦", signWay = "GPS",
            lat = 31.230416, lng = 121.473701))
    }

    /**
     * The latest punch of this type, or null when there is none.
     */
    private fun punch(type: String): JsonObject? = Backend.state.punches.lastOrNull { it["signType"].asString == type }

    /**
     * !! fails when the backend holds no settings for this employee.
     */
    private fun setting(): JsonObject = Backend.state.signSettings["EMP1"]!!

    /**
     * Empty when the view is missing, so waits simply keep trying.
     */
    private fun text(root: View, id: Int): String = root.findViewById<TextView>(id)?.text?.toString() ?: ""

    /** Pumps the main looper until [cond] holds; fails the test when it doesn't within 10 s. */
    private fun until(cond: () -> Boolean) = assertTrue("condition not reached", pump(cond = cond))

    /** The last dialog on screen that holds the view [id]. */
    private fun dialog(id: Int): Dialog? = ShadowDialog.getShownDialogs().lastOrNull { it.isShowing && it.findViewById<View>(id) != null }

    /**
     * Empty when no such dialog shows, so string checks fail and until tries again.
     */
    private fun dialogText(id: Int): String = dialog(id)?.findViewById<TextView>(id)?.text?.toString() ?: ""

    private fun tapInDialog(id: Int, text: String) {
        // Waits for the dialog, since it may open after the click that asked for it.
        until { dialog(id) != null }
        clickText(dialog(id)!!.window!!.decorView, text)
    }

    /**
     * An 8 by 8 bitmap compressed at quality 90, enough to pass as a camera photo.
     */
    private fun jpeg(): ByteArray = ByteArrayOutputStream().also {
        android.graphics.Bitmap.createBitmap(8, 8, android.graphics.Bitmap.Config.ARGB_8888)
            .compress(android.graphics.Bitmap.CompressFormat.JPEG, 90, it)
    }.toByteArray()
}
