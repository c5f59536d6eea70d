/*
 * Binds meeting entries to item_room rows and wires two click actions. The flag shows 发 for
 * orderType "1" and 参 otherwise, each with its own colour and background. meetingStatus picks
 * between a status label and the barcode button, and the theme, time, room and an arrived/total
 * counter follow. Tapping the row opens BookDetailActivity for orderType "1" only. Tapping the
 * barcode button posts the meeting on LiveEventBus when its start is at most five minutes away;
 * otherwise it shows a toast.
 */
package com.jalnero.assistant.adapter

import android.annotation.SuppressLint
import android.text.TextUtils
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.jalnero.assistant.R
import com.jalnero.assistant.ext.ToastUtils
import com.jalnero.assistant.model.bean.IntentBean
import com.jalnero.assistant.model.bean.MeetingData
import com.jalnero.assistant.ui.activity.BookDetailActivity
import com.jeremyliao.liveeventbus.LiveEventBus
import app.assistant.ActivityStack
import java.text.SimpleDateFormat
import java.util.Date

@SuppressLint("SetTextI18n")
class RoomAdapter : BaseQuickAdapter<MeetingData, BaseViewHolder>(R.layout.item_room) {

    @SuppressLint("NewApi")
    override fun convert(helper: BaseViewHolder, item: MeetingData) {
        val itemView = helper.itemView
        // orderType is compared as the string "1"; any other value, null included, gets the 参
        // styling.
        if ("1" == item.orderType) {
            itemView.findViewById<TextView>(R.id.meetingFlag).text = "发"
            itemView.findViewById<TextView>(R.id.meetingFlag).setTextColor(
                ToastUtils.getColor(
                    itemView.context.resources,
                    R.color.text0089FF
                )
            )
            itemView.findViewById<TextView>(R.id.meetingFlag).background =
                itemView.context.getDrawable(R.drawable.bg_meeting_order_send)
        } else {
            itemView.findViewById<TextView>(R.id.meetingFlag).text = "参"
            itemView.findViewById<TextView>(R.id.meetingFlag).setTextColor(
                ToastUtils.getColor(
                    itemView.context.resources,
                    R.color.text3369FF
                )
            )
            itemView.findViewById<TextView>(R.id.meetingFlag).background =
                itemView.context.getDrawable(R.drawable.bg_meeting_order_rev)
        }

        // Completed (3) and cancelled (4) show their label and hide the barcode button; every
        // other status value hides the label and shows the button.
        if (3 == item.meetingStatus) {
            itemView.findViewById<TextView>(R.id.meetingStatusTxt).text = "已完成"
            itemView.findViewById<TextView>(R.id.tv_barcode).visibility = View.GONE
            itemView.findViewById<TextView>(R.id.meetingStatusTxt).visibility = View.VISIBLE
        } else if (4 == item.meetingStatus) {
            itemView.findViewById<TextView>(R.id.meetingStatusTxt).text = "已取消"
            itemView.findViewById<TextView>(R.id.tv_barcode).visibility = View.GONE
            itemView.findViewById<TextView>(R.id.meetingStatusTxt).visibility = View.VISIBLE
        } else {
            itemView.findViewById<TextView>(R.id.meetingStatusTxt).text = ""
            itemView.findViewById<TextView>(R.id.tv_barcode).visibility = View.VISIBLE
            itemView.findViewById<TextView>(R.id.meetingStatusTxt).visibility = View.GONE
        }
        itemView.findViewById<TextView>(R.id.meetingTheme).text = item.meetingTheme
        // TextUtils.isEmpty treats null and "" alike, so both show 临时会议; either branch replaces
        // the assignment above.
        if (TextUtils.isEmpty(item.meetingTheme)) {
            itemView.findViewById<TextView>(R.id.meetingTheme).text = "临时会议"
        } else {
            itemView.findViewById<TextView>(R.id.meetingTheme).text = item.meetingTheme
        }

        itemView.findViewById<TextView>(R.id.meetingTime).text = item.meetingTime
        itemView.findViewById<TextView>(R.id.roomName).text = item.roomName
        // Participants with a nonzero arrived count as present. Four participants with arrived 1,
        // 0, 2, 0 give "2/4已到". When the list is null, the counter text is not set.
        if (item.participantInfoList != null) {
            val attendCount = item.participantInfoList.size
            var arrivedCount = 0
            for (participantInfo in item.participantInfoList) {
                if (participantInfo.arrived != 0) {
                    arrivedCount++
                }
            }
            itemView.findViewById<TextView>(R.id.arriveCount).text =
                "$arrivedCount/$attendCount" + "已到"
        }
        // The listener is replaced on every bind and captures this item. Rows with other order
        // types do nothing on click.
        itemView.findViewById<LinearLayout>(R.id.rl_meet).setOnClickListener {
            if ("1" == item.orderType) {
                var bean: IntentBean = IntentBean()
                bean.orderId = item.orderId
                val map = HashMap<String, IntentBean>()
                map.put("param_bookdetail", bean)
                // The detail screen receives an IntentBean carrying only orderId, stored under
                // "param_bookdetail".
                ActivityStack.startTopActivity(BookDetailActivity::class.java, map)
            }
        }

        itemView.findViewById<TextView>(R.id.tv_barcode).setOnClickListener {
            if (item.meetingTime != null && item.meetingTime.contains("-")) {
                // meetingTime is expected as "yyyy/MM/dd HH:mm-HH:mm". The date uses "/", so the
                // first "-" separates the start from the end.
                val meetingStartTimeStr =
                    item.meetingTime.split("-")[0]
                // ":00" adds the seconds needed by the pattern. parse throws ParseException when
                // the start text does not match it.
                val meetingStartTimeMillis: Long =
                    SimpleDateFormat("yyyy/MM/dd HH:mm:ss").parse(meetingStartTimeStr + ":00").time
                val currentTimeMillis = Date().time
                val timeDiff = meetingStartTimeMillis - currentTimeMillis
                val fiveMinutesInMillis = 5 * 60 * 1000
                // The limit is 300,000 ms. A start 10 minutes ahead gives 600,000 and shows the
                // toast. A start 3 minutes ahead, or one already past (a negative difference),
                // posts the event.
                if (timeDiff <= fiveMinutesInMillis) {
                    // The payload is "orderId,orderType,meetingTheme", comma-joined, on the
                    // "getbarcode" channel.
                    val str = "${item.orderId},${item.orderType},${item.meetingTheme}"
                    LiveEventBus.get("getbarcode", String::class.java).post(str)
                } else {
                    ToastUtils.showToast(itemView.context, "请在会议开始前5分钟使用")
                }
            }
        }
    }

}
