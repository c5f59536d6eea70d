/*
 * Shows bookable meeting rooms, each row with name, address, rounded photo, facility tags and an
 * orderView time picker. setContext and refreshCurrentDate must run before rows bind, since
 * convert reads both the Activity and the current date. Rows talk to the rest of the screen
 * through LiveEventBus: each listens for "changingRoomId" to decide whether its order panel stays
 * open, and its order button posts "lock_booking" and then "roomName" for other code to handle.
 */
package com.jalnero.assistant.adapter

import android.annotation.SuppressLint
import android.view.View
import androidx.lifecycle.Observer
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.jalnero.assistant.R
import com.jalnero.assistant.model.bean.LockParams
import com.jalnero.assistant.model.bean.LockParamsWrapper
import com.jalnero.assistant.model.bean.MeetData
import com.jalnero.assistant.ui.activity.BookActivity
import com.jalnero.assistant.ui.widget.calendar.model.CalendarDate
import com.jeremyliao.liveeventbus.LiveEventBus
import kotlinx.android.synthetic.main.item_book.view.*
import com.jalnero.assistant.common.bus.Bus as AnalyticsTracker
import app.assistant.ImageOptions
import app.assistant.loadImage

@SuppressLint("SetTextI18n")
class BookAdapter : BaseQuickAdapter<MeetData, BaseViewHolder>(R.layout.item_book) {

    /**
     * Set only through refreshCurrentDate; reading it before that call throws.
     */
    private lateinit var currentDate: CalendarDate
    /**
     * Lifecycle owner for each row's event observer, set through setContext.
     */
    private lateinit var activity: BookActivity

    fun refreshCurrentDate(date: CalendarDate) {
        currentDate = date
    }

    fun setContext(activity: BookActivity) {
        this.activity = activity
    }

    @SuppressLint("NewApi")
    override fun convert(helper: BaseViewHolder, item: MeetData) {
        helper.itemView.run {
            // The row's tag holds the room it shows now. Its first bind adds its one observer on
            // the Activity for the shared room-id event, which reads that room when it fires.
            val firstBind = tag == null
            tag = item
            if (firstBind) AnalyticsTracker {
                LiveEventBus
                    .get("changingRoomId", Int::class.javaObjectType)
                    .observe(activity, Observer {
                        // Reading the tag when the event fires, not item, keeps a recycled row
                        // answering for the room it shows now.
                        val room = tag as MeetData
                        // A null id or another room's id closes this row's panel and resets the
                        // picker to the room's time slots.
                        if (it == null || it != room.roomId) {
                            orderLayout.visibility = View.GONE
                            orderView.updateTimeInfo(room.timeInfoList)
                        } else {
                            orderLayout.visibility = View.VISIBLE
                        }
                    })
            }
            // Each bind starts with the panel hidden; bindMeeting's callback reopens it with the
            // tip text.
            orderLayout.visibility = View.GONE
            //更换当前选中日期
            orderView.bindMeeting(item, currentDate) {
                orderLayout.visibility = View.VISIBLE
                txt_order_tips.text = it
            }
            roomName.text = item.roomName
            roomAddress.text = item.address
            roomPic.loadImage(url = item.roomPic, options = ImageOptions().apply { cornerRadius = 25 })
            // Facility names are copied into a plain string list for NavTagAdapter; an empty list
            // hides the tag layout.
            if (item.facilityList.isNotEmpty()) {
                tagFlowLayout_book.visibility = View.VISIBLE
                val list = ArrayList<String>()
                for (i in item.facilityList) {
                    list.add(i.facilityName)
                }
                tagFlowLayout_book.adapter = NavTagAdapter(list)
            } else {
                tagFlowLayout_book.visibility = View.GONE
            }
            txt_order.setOnClickListener {
                AnalyticsTracker {
                    // Nothing is posted unless both start and end times are picked.
                    if (orderView.getOrderEndTime() != "" && orderView.getOrderStartTime() != "") {
                        // Appending ":00" adds seconds, so "09:30" becomes "09:30:00"; LockParams
                        // takes end time first, then room id, then start time.
                        val lockParams = LockParamsWrapper(
                            LockParams(
                                orderView.getOrderEndTime() + ":00",
                                item.roomId,
                                orderView.getOrderStartTime() + ":00"
                            ),
                            orderView.getOrderFormatTime()
                        )
                        LiveEventBus.get("lock_booking", LockParamsWrapper::class.java)
                            .post(lockParams)
                        LiveEventBus.get("roomName", String::class.java)
                            .post(item.roomName)
                    }
                }
            }
        }
    }
}
