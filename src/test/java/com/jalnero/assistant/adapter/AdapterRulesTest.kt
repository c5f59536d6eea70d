/*
 * Robolectric tests of RoomAdapter and VisitorAdapter. Each test builds a single row through bind
 * and checks the texts and button visibility that the item's fields produce; for meetings it also
 * checks what tapping the code button does at a given time. bind makes the item the adapter's only
 * data, then creates and binds one view holder under a themed parent, so no RecyclerView is
 * needed.
 */
package com.jalnero.assistant.adapter

import android.view.View
import android.view.ContextThemeWrapper
import android.widget.FrameLayout
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.jalnero.assistant.R
import com.jalnero.assistant.model.bean.MeetingData
import com.jalnero.assistant.model.bean.ParticipantInfo
import com.jalnero.assistant.model.bean.VisitorListData
import com.jeremyliao.liveeventbus.LiveEventBus
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast
import java.text.SimpleDateFormat
import java.util.Date

/** The rules by which the meeting and visitor lists (J38, J39) show a row and answer its button. */
@RunWith(RobolectricTestRunner::class)
class AdapterRulesTest {

    private fun <T> bind(adapter: BaseQuickAdapter<T, BaseViewHolder>, item: T): View {
        // The AppTheme wrapper lets row layouts resolve theme attributes when they are inflated.
        val parent = FrameLayout(ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme))
        adapter.setNewData(mutableListOf(item))
        // The view type is read at position 0, so an adapter with several row layouts inflates the
        // right one.
        val holder = adapter.onCreateViewHolder(parent, adapter.getItemViewType(0))
        adapter.onBindViewHolder(holder, 0)
        return holder.itemView
    }

    private fun View.text(id: Int) = findViewById<TextView>(id).text.toString()

    @Test
    fun meetingRowShowsWhoSentItItsStatusAndWhoArrived() {
        // One of two participants has arrived, so the count text shows 1/2.
        val people = listOf(ParticipantInfo(arrived = 1), ParticipantInfo(arrived = 0))
        // orderType 1 with status 3 and no theme gives the sent flag, the finished status, a
        // hidden code button and the default theme text.
        val sentDone = bind(RoomAdapter(), MeetingData(orderType = "1", meetingStatus = 3, participantInfoList = people))
        assertEquals("发", sentDone.text(R.id.meetingFlag))
        assertEquals("已完成", sentDone.text(R.id.meetingStatusTxt))
        assertEquals(View.GONE, sentDone.findViewById<View>(R.id.tv_barcode).visibility)
        assertEquals("临时会议", sentDone.text(R.id.meetingTheme))
        assertEquals("1/2已到", sentDone.text(R.id.arriveCount))

        assertEquals("已取消", bind(RoomAdapter(), MeetingData(meetingStatus = 4)).text(R.id.meetingStatusTxt))
        // orderType 2 with status 1 shows the code button and the given theme.
        val coming = bind(RoomAdapter(), MeetingData(orderType = "2", meetingStatus = 1, meetingTheme = "周会"))
        assertEquals("参", coming.text(R.id.meetingFlag))
        assertEquals("周会", coming.text(R.id.meetingTheme))
        assertEquals(View.VISIBLE, coming.findViewById<View>(R.id.tv_barcode).visibility)
    }

    @Test
    fun meetingCodeOpensFromFiveMinutesBeforeTheStart() {
        // Meeting times are a start date-time, a dash, then only the end's time; substringAfter('
        // ') drops the end's date part.
        val format = SimpleDateFormat("yyyy/MM/dd HH:mm")
        fun at(offsetMinutes: Int) = format.format(Date(System.currentTimeMillis() + offsetMinutes * 60_000L))
        val posted = mutableListOf<String>()
        LiveEventBus.get("getbarcode", String::class.java).observeForever { posted += it }

        // A meeting starting in 60 minutes is outside the five-minute window, so the tap only
        // toasts and nothing is posted.
        bind(RoomAdapter(), MeetingData(orderId = "7", orderType = "1", meetingStatus = 1, meetingTheme = "周会",
            meetingTime = "${at(60)}-${at(90).substringAfter(' ')}")).findViewById<View>(R.id.tv_barcode).performClick()
        // The toast and any bus event arrive only after the main looper idles.
        ShadowLooper.idleMainLooper()
        assertEquals("请在会议开始前5分钟使用", ShadowToast.getTextOfLatestToast())
        assertEquals(emptyList<String>(), posted)

        // A meeting starting in 3 minutes is inside the window, so the tap posts orderId,
        // orderType and theme, joined by commas, on the getbarcode channel.
        bind(RoomAdapter(), MeetingData(orderId = "7", orderType = "1", meetingStatus = 1, meetingTheme = "周会",
            meetingTime = "${at(3)}-${at(33).substringAfter(' ')}")).findViewById<View>(R.id.tv_barcode).performClick()
        ShadowLooper.idleMainLooper()
        assertEquals(listOf("7,1,周会"), posted)
    }

    @Test
    fun visitorRowShowsASentOrAReceivedInvite() {
        // Type 1 is a sent invite and type 2 a received one; the time column keeps only HH:mm of
        // startTime, so 09:30:00 shows as 09:30.
        val sent = bind(VisitorAdapter(), VisitorListData(type = 1, startTime = "2026-12-13 09:30:00"))
        assertEquals("发", sent.text(R.id.tv_status))
        assertEquals("发送邀请", sent.text(R.id.tv_send))
        assertEquals("09:30", sent.text(R.id.tv_time))
        val received = bind(VisitorAdapter(), VisitorListData(type = 2, startTime = "2026-12-13 14:00:00"))
        assertEquals("收", received.text(R.id.tv_status))
        assertEquals("扫码开门", received.text(R.id.tv_send))
    }
}
