package com.jalnero.assistant.ui.widget

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.widget.HorizontalScrollView
import android.widget.LinearLayout
import android.widget.TextView
import com.jalnero.assistant.R
import com.jalnero.assistant.ext.ToastUtils
import com.jalnero.assistant.model.bean.MeetData
import com.jalnero.assistant.model.bean.TimeInfo
import com.jalnero.assistant.ui.widget.calendar.model.CalendarDate
import com.jeremyliao.liveeventbus.LiveEventBus
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * One room's day as a row of half-hour slots from 08:00 to 22:00. Taken and past slots can't be
 * picked; the first tap picks a slot, a later tap extends the pick to that slot, and the pick is
 * reported as "yyyy-MM-dd HH:mm" start and end times. A pick posts the room id on
 * "changingRoomId", so the other rooms drop theirs.
 */
class OrderView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : HorizontalScrollView(context, attrs) {

    private val slotRow = LinearLayout(context)
    private var timeInfoList: List<TimeInfo> = emptyList()
    private var roomId = 0
    private var day = ""
    private var startSlot = -1
    private var endSlot = -1
    private var onPicked: ((String) -> Unit)? = null

    init {
        isHorizontalScrollBarEnabled = false
        addView(slotRow)
    }

    /**
     * Shows the room's slots on date; onPicked gets the tip text of each new pick.
     */
    fun bindMeeting(item: MeetData, date: CalendarDate, onPicked: (String) -> Unit) {
        roomId = item.roomId
        // The month and day are zero-padded, so the text fits the "yyyy-MM-dd HH:mm" form that
        // parse reads and the getters report.
        day = String.format(Locale.CHINA, "%d-%02d-%02d", date.year, date.month, date.day)
        this.onPicked = onPicked
        updateTimeInfo(item.timeInfoList)
    }

    /**
     * Takes the room's booked slots and clears the pick.
     */
    fun updateTimeInfo(timeInfoList: List<TimeInfo>?) {
        this.timeInfoList = timeInfoList ?: emptyList()
        startSlot = -1
        endSlot = -1
        render()
    }

    fun getOrderStartTime(): String = if (startSlot < 0) "" else "$day ${slotTime(startSlot)}"

    /**
     * This is the end of the last picked slot: endSlot 3 gives 10:00 (08:00 + 4 × 30 min).
     */
    fun getOrderEndTime(): String = if (endSlot < 0) "" else "$day ${slotTime(endSlot + 1)}"

    /**
     * The pick as "yyyy-MM-dd HH:mm-HH:mm".
     */
    fun getOrderFormatTime(): String =
        if (startSlot < 0) "" else "$day ${slotTime(startSlot)}-${slotTime(endSlot + 1)}"

    private fun slotTime(slot: Int): String {
        // Slot 0 starts at 08:00. The last slot, 27, ends at slot 28's time, 22:00.
        val minutes = START_MINUTE + slot * SLOT_MINUTES
        return String.format(Locale.CHINA, "%02d:%02d", minutes / 60, minutes % 60)
    }

    private fun slotMillis(slot: Int): Long = parse("$day ${slotTime(slot)}")

    /**
     * Null or unparsable text gives 0. A booking whose two times both fail to parse then overlaps
     * no slot.
     */
    private fun parse(text: String?): Long =
        text?.let { runCatching { SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).parse(it)?.time }.getOrNull() } ?: 0L

    /**
     * A slot is free when it hasn't ended yet and no booking overlaps it.
     */
    private fun isFree(slot: Int): Boolean {
        val start = slotMillis(slot)
        val end = slotMillis(slot + 1)
        // A slot counts as past only once its end has passed, so the slot running now can still be
        // picked.
        if (end <= Date().time) return false
        // The overlap test is half-open. A booking that ends exactly at the slot's start, or
        // starts at its end, leaves the slot free.
        return timeInfoList.none { parse(it.startTime) < end && parse(it.endTime) > start }
    }

    private fun onSlotClick(slot: Int) {
        if (!isFree(slot)) {
            ToastUtils.show(context, "该时段不可预定")
            return
        }
        // Only a one-slot pick grows, only forward, and only over a run of free slots. Any other
        // tap starts a new one-slot pick: an earlier slot, a second extension, or a gap holding a
        // booking.
        if (startSlot >= 0 && slot > startSlot && endSlot == startSlot && (startSlot..slot).all { isFree(it) }) {
            endSlot = slot
        } else {
            startSlot = slot
            endSlot = slot
        }
        render()
        // This is posted on every pick, an extension included.
        LiveEventBus.get("changingRoomId", Int::class.javaObjectType).post(roomId)
        onPicked?.invoke("已选：${getOrderFormatTime()}")
    }

    @SuppressLint("SetTextI18n")
    private fun render() {
        // All 28 cells are rebuilt on each change, and each one is checked against the current
        // time.
        slotRow.removeAllViews()
        val width = dp(56)
        for (slot in 0 until SLOT_COUNT) {
            val free = isFree(slot)
            // The cell is marked when it lies in startSlot..endSlot. With startSlot -1 (no pick),
            // nothing is marked.
            val picked = startSlot in 0..slot && slot <= endSlot
            val cell = TextView(context).apply {
                text = slotTime(slot)
                gravity = Gravity.CENTER
                setTextSize(TypedValue.COMPLEX_UNIT_SP, 12f)
                setTextColor(resources.getColor(if (picked) R.color.white else if (free) R.color.text_333 else R.color.text_e1e1e1))
                setBackgroundResource(if (picked) R.drawable.shape_solid_3370ff_4 else if (free) R.drawable.shape_solid_f8f8f8_4 else R.drawable.shape_solid_c0c4cc_4)
                setOnClickListener { onSlotClick(slot) }
            }
            slotRow.addView(cell, LinearLayout.LayoutParams(width, dp(36)).apply { setMargins(dp(2), dp(4), dp(2), dp(4)) })
        }
    }

    private fun dp(value: Int): Int =
        TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value.toFloat(), resources.displayMetrics).toInt()

    companion object {
        private const val START_MINUTE = 8 * 60
        private const val SLOT_MINUTES = 30
        private const val SLOT_COUNT = 28
    }
}
