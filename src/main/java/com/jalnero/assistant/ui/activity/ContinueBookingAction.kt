/*
 * Dialog callback that resumes a pending booking: it copies the captured LockListData's room name,
 * meeting time and order id into an IntentBean, opens MeetCreateActivity with it, then finishes
 * BookActivity.
 */
package com.jalnero.assistant.ui.activity

import app.assistant.ActivityStack
import com.jalnero.assistant.model.bean.IntentBean
import com.jalnero.assistant.model.bean.LockListData

class ContinueBookingAction(private val data: LockListData) : () -> Unit {
    override fun invoke() {
        val intentBean = IntentBean(roomName = data.roomName, orderFormatTime = data.meetingTime, orderId = data.orderId)
        ActivityStack.startTopActivity(MeetCreateActivity::class.java, mapOf("param_meet" to intentBean))
        ActivityStack.finishActivities(BookActivity::class.java)
    }
}
