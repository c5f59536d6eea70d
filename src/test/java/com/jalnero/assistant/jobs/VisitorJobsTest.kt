/*
 * Exercises the visitor screens reached from the Work tab: listing a day's visits and invites, and
 * creating an invite. j39 puts two invites for today straight into Backend.state before the screen
 * opens, one where the logged-in employee is only copied and one that employee sent, then checks
 * the calendar, the QR code dialog, the SMS resend and the dial intent. j40 fills the invite form
 * through its pickers and the colleague picker and checks the invite and SMS the backend then
 * holds. Dialogs are found by their text through dialogWith and dialogText rather than by being
 * the latest.
 */
package com.jalnero.assistant.jobs

import android.app.DatePickerDialog
import android.app.TimePickerDialog
import android.content.DialogInterface
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.jalnero.assistant.R
import com.jalnero.assistant.TestSupport.findText
import com.jalnero.assistant.TestSupport.follow
import com.jalnero.assistant.TestSupport.latestDialog
import com.jalnero.assistant.TestSupport.nextStarted
import com.jalnero.assistant.TestSupport.open
import com.jalnero.assistant.TestSupport.pump
import com.jalnero.assistant.TestSupport.login
import com.jalnero.assistant.TestSupport.tap
import com.jalnero.assistant.server.Backend
import com.jalnero.assistant.server.obj
import com.jalnero.assistant.server.str
import com.jalnero.assistant.ui.MainActivity
import com.jalnero.assistant.ui.activity.CustomeridActivity
import com.jalnero.assistant.ui.activity.LaunchDetailActivity
import com.jalnero.assistant.ui.activity.LaunchingActivity
import com.jalnero.assistant.ui.activity.VisitorActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.time.LocalDate

/** Visitors (J39-J40), from the Work tab's visitor card. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h914dp")
class VisitorJobsTest {

    /** The shown dialog holding [text]: the pass code dialog may still be the latest one. */
    private fun dialogWith(text: String) = ShadowDialog.getShownDialogs().lastOrNull { it.isShowing && findText(it.window!!.decorView, text) != null }

    /**
     * Returns the view holding the text inside the matching dialog, or null when no showing dialog
     * has it.
     */
    private fun dialogText(text: String): View? = dialogWith(text)?.let { findText(it.window!!.decorView, text) }

    private fun visitors(): VisitorActivity {
        // visitors() neither starts nor resets the backend, so each test does that first.
        login()
        open(MainActivity::class.java).findViewById<View>(R.id.ll_launch).performClick()
        return follow(VisitorActivity::class.java)
    }

    /**
     * Builds an invite at building B1, floor 12, purpose 1, with the single visitor 陈晨; only the
     * id, sender, start time and copied ids vary.
     */
    private fun invite(id: Int, empId: String, time: String, copies: List<String>) = obj("inviteId" to id, "h5Id" to "h5-$id", "empId" to empId,
        "buildingId" to "B1", "floorId" to "12", "invitePurpose" to "1", "inviteType" to 1, "sendType" to 1, "visitStartTime" to time,
        "visitorCompany" to "上海某咨询公司", "visitors" to listOf(obj("areaCode" to "86", "visitorName" to "陈晨", "visitorPhone" to "13900139000", "inviteStatus" to 1)),
        "copyList" to copies, "msgTimes" to 1)

    @Test
    fun j39_invitesAndVisitsByDateQrCodeResendAndDial() {
        Backend.start(); Backend.reset()
        val today = LocalDate.now()
        // Added after the reset and before the screen opens, so the first load already lists both;
        // 00:00 and 23:59 keep both on today at any hour the test runs.
        Backend.state.invites.add(invite(7, "EMP2", "$today 00:00:00", listOf("CU1001")))   // I am copied: a visit
        Backend.state.invites.add(invite(8, "EMP1", "$today 23:59:00", emptyList()))        // I sent it: an invite
        val screen = visitors()
        val rows = screen.findViewById<RecyclerView>(R.id.recyclerViewAs)
        // This wait is not asserted; the count is asserted after the calendar pick.
        pump { rows.childCount == 2 }

        // the calendar marks today, and picking it lists the day again
        screen.findViewById<View>(R.id.expand_calendar_layout).performClick()
        // The calendar opens as a popup window, read from Robolectric's record of the latest one.
        val popup = shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow.contentView
        // Today's cell is the TextView with today's day number that also has a bottom drawable
        // (index 3 of compoundDrawables), the mark; single() fails if no cell or several match.
        val cell = cells(popup).single { it.text.toString() == "${today.dayOfMonth}" && it.compoundDrawables[3] != null }
        cell.performClick()
        pump(1_000)
        // The label has no zero padding: on the 7th of March it reads <year>年3月7日.
        assertEquals("${today.year}年${today.monthValue}月${today.dayOfMonth}日", screen.findViewById<TextView>(R.id.tv_date_visitor).text.toString())
        assertTrue(pump { rows.childCount == 2 })

        // the visit: its QR code
        assertEquals("扫码开门", rows.getChildAt(0).findViewById<TextView>(R.id.tv_send).text.toString())
        rows.getChildAt(0).findViewById<View>(R.id.tv_send).performClick()
        assertTrue(pump { dialogText("扫码进入嘉诺大厦嘉诺大厦A座12F会议室") != null })

        // the invite: send the SMS again
        val sent = Backend.state.smsSent.size
        rows.getChildAt(1).findViewById<View>(R.id.tv_send).performClick()
        pump { dialogText("是否需要重新发送邀请消息？") != null }
        dialogWith("是否需要重新发送邀请消息？")!!.findViewById<View>(R.id.tv_right).performClick()
        assertTrue(pump { ShadowToast.getTextOfLatestToast() == "短信已重新发送" })
        assertEquals("13900139000", Backend.state.smsSent.drop(sent).first().str("mobile"))

        // its detail, and dialling the visitor
        rows.getChildAt(1).performClick()
        val detail = follow(LaunchDetailActivity::class.java)
        // The detail joins area code and phone with a space: 86 and 13900139000 give 86
        // 13900139000.
        pump { findText(detail.window.decorView, "86 13900139000") != null }
        // The stored purpose code 1 shows as 商务洽谈.
        assertEquals("访问目的：商务洽谈", detail.findViewById<TextView>(R.id.tv_detail_purpose).text.toString())
        detail.findViewById<View>(R.id.tv_callphone).performClick()
        // Dialling starts an ACTION_DIAL intent with a tel: URI, read back through nextStarted()
        // instead of opening a dialer.
        val dial = nextStarted()!!
        assertEquals(Intent.ACTION_DIAL, dial.action); assertEquals("tel:13900139000", dial.dataString)
    }

    /**
     * Flattens a view tree into its TextViews, depth first, so the popup's day cells can be
     * searched by text.
     */
    private fun cells(v: View): List<TextView> = when (v) {
        is TextView -> listOf(v)
        is ViewGroup -> (0 until v.childCount).flatMap { cells(v.getChildAt(it)) }
        else -> emptyList()
    }

    @Test
    fun j40_inviteAVisitorWithPurposePlaceTimeAndCopy() {
        Backend.start(); Backend.reset()
        visitors().findViewById<View>(R.id.tv_sendvisitor).performClick()
        val launch = follow(LaunchingActivity::class.java)
        // The visit is set for tomorrow.
        val day = LocalDate.now().plusDays(1)

        // purpose, place and time from their pickers
        launch.findViewById<View>(R.id.tv_purpose).performClick()
        pump { dialogText("面试") != null }
        tap(dialogText("面试")!!); latestDialog().findViewById<View>(R.id.tv_confirm).performClick()
        launch.findViewById<View>(R.id.tv_address).performClick()
        pump { dialogText("嘉诺大厦 嘉诺大厦A座 12F") != null }
        tap(dialogText("嘉诺大厦 嘉诺大厦A座 12F")!!); latestDialog().findViewById<View>(R.id.tv_confirm).performClick()
        launch.findViewById<View>(R.id.tv_visit_time).performClick()
        (latestDialog() as DatePickerDialog).apply { updateDate(day.year, day.monthValue - 1, day.dayOfMonth); getButton(DialogInterface.BUTTON_POSITIVE).performClick() }
        pump(300)
        (latestDialog() as TimePickerDialog).apply { updateTime(10, 30); getButton(DialogInterface.BUTTON_POSITIVE).performClick() }
        pump(300)
        assertEquals("$day 10:30", launch.findViewById<TextView>(R.id.tv_visit_time).text.toString())

        // a visitor, and a colleague copied
        launch.findViewById<EditText>(R.id.edt_visitor_name).setText("陈晨")
        launch.findViewById<EditText>(R.id.edt_visitor_phone).setText("13900139000")
        // The typed visitor is added to the list before the copy picker opens.
        launch.findViewById<View>(R.id.tv_add_visitor).performClick()
        launch.findViewById<View>(R.id.tv_copy).performClick()
        val copy = follow(CustomeridActivity::class.java)
        pump { findText(copy.window.decorView, "李娜") != null }
        tap(findText(copy.window.decorView, "李娜")!!)
        copy.findViewById<View>(R.id.tv_check).performClick()
        pump { launch.findViewById<TextView>(R.id.tv_copy).text.toString() == "李娜" }

        launch.findViewById<View>(R.id.tv_launch).performClick()
        // The form finishes once the invite is sent, so the record is read only after that.
        pump { launch.isFinishing }
        val inv = Backend.state.invites.last()
        // 面试 was stored as purpose 2, and the place 嘉诺大厦A座 12F as building B1, floor 12.
        assertEquals("EMP1", inv.str("empId")); assertEquals("2", inv.str("invitePurpose")); assertEquals("B1", inv.str("buildingId"))
        assertEquals("12", inv.str("floorId")); assertEquals("$day 10:30:00", inv.str("visitStartTime"))
        // 李娜 is stored in copyList by her employee id, CU1002.
        assertEquals("[\"CU1002\"]", inv.get("copyList").toString())
        assertTrue(Backend.state.smsSent.any { it.str("mobile") == "13900139000" })
    }
}
