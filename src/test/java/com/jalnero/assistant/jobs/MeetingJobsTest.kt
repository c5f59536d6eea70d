/*
 * Drives the meeting-room screens under Robolectric against the in-process Backend, and checks
 * both what the UI shows and the orders that Backend.state records. meetingList resets Backend,
 * logs in and opens the meeting list from the main screen. tapDate, orderView and slot then act on
 * BookActivity's month calendar and on its per-room slot rows. The booking test picks a building,
 * a date and two slots, creates the meeting, and then reopens booking to check the taken slot and
 * the state kept per building. The second test seeds an order into Backend.state before login and
 * then walks the list, the QR dialog, the detail and the cancel.
 */
package com.jalnero.assistant.jobs

import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.jalnero.assistant.R
import com.jalnero.assistant.adapter.BookAdapter
import com.jalnero.assistant.TestSupport.findText
import com.jalnero.assistant.TestSupport.follow
import com.jalnero.assistant.TestSupport.latestDialog
import com.jalnero.assistant.TestSupport.open
import com.jalnero.assistant.TestSupport.pump
import com.jalnero.assistant.TestSupport.login
import com.jalnero.assistant.TestSupport.tap
import com.jalnero.assistant.server.Backend
import com.jalnero.assistant.server.obj
import com.jalnero.assistant.server.str
import com.jalnero.assistant.ui.MainActivity
import com.jalnero.assistant.ui.activity.BookActivity
import com.jalnero.assistant.ui.activity.BookDetailActivity
import com.jalnero.assistant.ui.activity.MeetCreateActivity
import com.jalnero.assistant.ui.activity.MyMeetingListActivity
import com.jalnero.assistant.ui.widget.OrderView
import com.jalnero.assistant.ui.widget.calendar.component.CalendarViewAdapter
import com.jalnero.assistant.ui.widget.calendar.view.Calendar
import com.jalnero.assistant.ui.widget.calendar.view.MonthPager
import com.google.gson.JsonArray
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast
import java.time.LocalDate
import java.time.LocalDateTime
import java.time.ZoneId
import java.time.temporal.ChronoUnit

/** Meeting rooms (J37-J38), from the Work tab's meeting-room card. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h914dp")
class MeetingJobsTest {

    /**
     * Backend.start and reset run before login, so each test that uses this helper begins from the
     * backend's baseline data. The returned activity is the MyMeetingListActivity reached by
     * clicking the meeting-room card.
     */
    private fun meetingList(): MyMeetingListActivity {
        Backend.start(); Backend.reset()
        login()
        open(MainActivity::class.java).findViewById<View>(R.id.ll_meetingroom).performClick()
        return follow(MyMeetingListActivity::class.java)
    }

    /** Taps [date] on the booking calendar, paging forward once if the shown page lacks it. */
    private fun tapDate(book: BookActivity, date: LocalDate) {
        // There are two passes: the first searches the month page now shown; if no row holds the
        // date, the pager moves one page forward and the second pass searches that page. If both
        // passes fail, the AssertionError below is thrown.
        val pager = book.findViewById<MonthPager>(R.id.calendar_view)
        repeat(2) {
            // The adapter's pagers list is indexed by the pager position modulo the list size, so
            // the wrapped currentItem picks the Calendar that is on screen.
            val cal: Calendar = (pager.adapter as CalendarViewAdapter).pagers.let { it[pager.currentItem % it.size] }
            // The row count is the view height divided by the cell height, held at 1 or more so
            // that a zero-height page still has one row checked.
            val rows = (cal.height / cal.cellHeight).coerceAtLeast(1)
            for (row in 0 until rows) {
                // The row's first date becomes a LocalDate, and its day gap to the target is the
                // column. If a row starts on the 3rd and the target is the 5th, col is 2; a gap
                // outside 0..6 means the target is not in this row.
                val first = cal.getRowDate(row).let { LocalDate.of(it.year, it.month, it.day) }
                val col = ChronoUnit.DAYS.between(first, date)
                if (col in 0..6) {
                    // The touch lands in the middle of the cell, using integer division. For col 2
                    // on a page 700 px wide, x = 2*700/7 + 700/14 = 200 + 50 = 250; y is the
                    // middle of the row.
                    val x = (col * cal.width / 7 + cal.width / 14).toFloat(); val y = (row * cal.cellHeight + cal.cellHeight / 2).toFloat()
                    val t = SystemClock.uptimeMillis()
                    // A DOWN and then an UP at the same point, the UP 50 ms later, are sent to the
                    // Calendar view itself rather than through the pager.
                    cal.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0))
                    cal.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0))
                    pump(1_000)
                    return
                }
            }
            // The date is not on this page, so the pager advances one page before the second pass.
            pager.currentItem = pager.currentItem + 1
            pump(300)
        }
        throw AssertionError("$date not on the calendar")
    }

    /**
     * room is a laid-out child index of the RecyclerView, not an adapter position, so 0 is the
     * first row currently on screen.
     */
    private fun orderView(book: BookActivity, room: Int): OrderView =
        book.findViewById<RecyclerView>(R.id.list).getChildAt(room).findViewById(R.id.orderView)

    /**
     * index counts the children of the OrderView's first child group. In the booking test, index 4
     * comes out as 10:00 and index 5 as 10:30.
     */
    private fun slot(view: OrderView, index: Int) = ((view.getChildAt(0) as ViewGroup).getChildAt(index)).performClick()

    /**
     * Books a room for tomorrow at 10:00, then checks the stored order and how booking behaves on
     * a second visit and across building switches.
     */
    @Test
    fun j37_bookARoomForATimeSlotWithThemeAndParticipants() {
        val list = meetingList()
        list.findViewById<View>(R.id.tv_ydroom).performClick()
        var book = follow(BookActivity::class.java)
        // no building yet: the building list opens
        pump { runCatching { findText(latestDialog().window!!.decorView, "嘉诺大厦A座") }.getOrNull() != null }
        tap(findText(latestDialog().window!!.decorView, "嘉诺大厦A座")!!)
        latestDialog().findViewById<View>(R.id.tv_confirm).performClick()
        // The wait ends once the adapter holds two rooms for the chosen building; orderView reads
        // those rows by position.
        pump { book.findViewById<RecyclerView>(R.id.list).adapter!!.itemCount == 2 }
        val tomorrow = LocalDate.now().plusDays(1)
        tapDate(book, tomorrow)
        // 10:00 and 10:30 in 星河会议室, then lock
        orderView(book, 0).let { slot(it, 4); slot(it, 5) }
        // With indexes 4 and 5 both picked, the asserted start is 10:00, the time of index 4, and
        // not the 10:30 of the last pick.
        assertEquals("$tomorrow 10:00", orderView(book, 0).getOrderStartTime())
        // The room row's txt_order button moves the picked slots on to MeetCreateActivity.
        book.findViewById<RecyclerView>(R.id.list).getChildAt(0).findViewById<View>(R.id.txt_order).performClick()
        val create = follow(MeetCreateActivity::class.java)
        create.findViewById<EditText>(R.id.edt_meet_theme).setText("季度评审")
        // The selectable people appear in the form only after a wait, so the tap comes after the
        // wait and the count label then reads one.
        pump { findText(create.window.decorView, "李娜") != null }
        tap(findText(create.window.decorView, "李娜")!!)
        assertEquals("参会人(1)", create.findViewById<TextView>(R.id.tv_participant_count).text.toString())
        create.findViewById<View>(R.id.tv_meet_create).performClick()
        // The form finishing is the test's signal that creation is done; only after that is
        // Backend.state read.
        pump { create.isFinishing }
        // meetingList reset the backend, so single() also fails the test if creating produced zero
        // orders or more than one.
        val order = Backend.state.orders.single()
        assertEquals("BOOKED", order.str("status")); assertEquals("季度评审", order.str("meetingTheme"))
        assertEquals("13800138002", (order.get("participants") as JsonArray)[0].asJsonObject.str("participantPhone"))
        // startTime is stored as a string of epoch seconds, so tomorrow at 10:00 local time is
        // converted through the system zone before comparing.
        assertEquals(LocalDateTime.of(tomorrow, java.time.LocalTime.of(10, 0)).atZone(ZoneId.systemDefault()).toEpochSecond(), order.str("startTime")!!.toLong())

        // the slot taken stays unavailable
        list.findViewById<View>(R.id.tv_ydroom).performClick()
        // book now refers to the new BookActivity. Unlike the first visit, no building is picked,
        // and the test goes straight to waiting for two rooms.
        book = follow(BookActivity::class.java)
        pump { book.findViewById<RecyclerView>(R.id.list).adapter!!.itemCount == 2 }
        tapDate(book, tomorrow)
        // Index 4 is the 10:00 slot booked above. Tapping it gives the asserted toast and leaves
        // nothing picked.
        slot(orderView(book, 0), 4)
        assertEquals("该时段不可预定", ShadowToast.getTextOfLatestToast())
        // An empty string, not null, is what getOrderStartTime returns when no slot is picked.
        assertEquals("", orderView(book, 0).getOrderStartTime())

        // another building in the same visit: its room's row keeps the pick
        book.findViewById<View>(R.id.tv_building).performClick()
        pump { runCatching { findText(latestDialog().window!!.decorView, "张江研发中心") }.getOrNull() != null }
        tap(findText(latestDialog().window!!.decorView, "张江研发中心")!!)
        latestDialog().findViewById<View>(R.id.tv_confirm).performClick()
        // The second building has one room, so position 0 is now that room's row.
        pump { book.findViewById<RecyclerView>(R.id.list).adapter!!.itemCount == 1 }
        tapDate(book, tomorrow)
        slot(orderView(book, 0), 4)
        // The same index is free in this room, so the pick holds, and the row's tips text also
        // mentions 10:00.
        assertEquals("$tomorrow 10:00", orderView(book, 0).getOrderStartTime())
        assertTrue(book.findViewById<RecyclerView>(R.id.list).getChildAt(0).findViewById<TextView>(R.id.txt_order_tips).text.contains("10:00"))

        // back to the first building: its rooms load for the date still chosen, with the booking
        book.findViewById<View>(R.id.tv_building).performClick()
        pump { runCatching { findText(latestDialog().window!!.decorView, "嘉诺大厦A座") }.getOrNull() != null }
        tap(findText(latestDialog().window!!.decorView, "嘉诺大厦A座")!!)
        latestDialog().findViewById<View>(R.id.tv_confirm).performClick()
        pump { book.findViewById<RecyclerView>(R.id.list).adapter!!.itemCount == 2 }
        // data is read from the adapter instead of from the views. Because of the safe call, a
        // null timeInfoList gives null and fails against 1; one entry matches the single order in
        // Backend.state.
        assertEquals(1, (book.findViewById<RecyclerView>(R.id.list).adapter as BookAdapter).data[0].timeInfoList?.size)
    }

    /**
     * Unlike meetingList, this test seeds the order after the reset and before login, so the
     * list's first load already includes it.
     */
    @Test
    fun j38_myMeetingsQrCodeDetailAddPeopleAndCancel() {
        // a meeting of mine that has just begun, with one participant
        Backend.start(); Backend.reset()
        // Times are in epoch seconds: a start 60 s ago and an end 3600 s ahead put the meeting in
        // progress.
        val now = System.currentTimeMillis() / 1000
        // The order's single participant has arrived set to 1, which gives the 1/1 count asserted
        // below.
        Backend.state.orders.add(obj("orderId" to "O1", "empId" to "EMP1", "roomId" to "101", "startTime" to now - 60, "endTime" to now + 3600,
            "status" to "BOOKED", "meetingTheme" to "项目周会",
            "participants" to listOf(obj("participantId" to 1, "participantName" to "王强", "participantPhone" to "13800138003", "arrived" to 1))))
        login()
        open(MainActivity::class.java).findViewById<View>(R.id.ll_meetingroom).performClick()
        val list = follow(MyMeetingListActivity::class.java)
        val rows = list.findViewById<RecyclerView>(R.id.recyclerViewAs)
        // childCount counts laid-out rows, so the wait ends once the seeded order is shown.
        pump { rows.childCount == 1 }
        assertEquals("1/1已到", rows.getChildAt(0).findViewById<TextView>(R.id.arriveCount).text.toString())

        // the meeting's QR code
        rows.getChildAt(0).findViewById<View>(R.id.tv_barcode).performClick()
        // Asserting pump's result makes the dialog text a hard check; the expected text includes
        // the meeting theme.
        assertTrue(pump { runCatching { findText(latestDialog().window!!.decorView, "扫码进入项目周会会议室") }.getOrNull() != null })

        // the detail: add 李娜, then cancel the meeting
        rows.getChildAt(0).findViewById<View>(R.id.rl_meet).performClick()
        val detail = follow(BookDetailActivity::class.java)
        // The detail screen fills in its fields after it opens, so the theme is waited for before
        // any action.
        pump { detail.findViewById<TextView>(R.id.tv_detail_theme).text.toString() == "项目周会" }
        // tv_add_people is clicked twice: first to show the people to choose from, and again after
        // one is tapped, to send the addition.
        detail.findViewById<View>(R.id.tv_add_people).performClick()
        pump { findText(detail.window.decorView, "李娜") != null }
        tap(findText(detail.window.decorView, "李娜")!!)
        detail.findViewById<View>(R.id.tv_add_people).performClick()
        // order is the JsonObject held in Backend.state, and the waits below see the backend's
        // changes to that same object, including its status.
        val order = Backend.state.orders.single()
        pump { (order.get("participants") as JsonArray).size() == 2 }
        assertTrue(pump { detail.findViewById<RecyclerView>(R.id.recyclerViewBd).childCount == 2 })
        detail.findViewById<View>(R.id.tv_cancel_meeting).performClick()
        // After a fixed wait, latestDialog is read, and its tv_right button confirms the cancel.
        pump(500)
        latestDialog().findViewById<View>(R.id.tv_right).performClick()
        pump { detail.isFinishing }
        assertEquals("CANCELED", order.str("status"))
        // After the cancel, the list has no rows left and reloadView becomes visible.
        assertTrue(pump { rows.childCount == 0 && list.findViewById<View>(R.id.reloadView).visibility == View.VISIBLE })
    }
}
