/*
 * Shows the user's meeting bookings for one day, with a calendar popup that marks the days that
 * have meetings. The selected day is kept in inviteId. The list for that day is reloaded on
 * pull-to-refresh, on every resume, when a new string arrives on update_date_visitor, and when
 * room_list_refresh posts true. A separate path handles QR codes: a getbarcode event stores the
 * address and asks the view model for a QR. The resulting barCodeResult then opens the barcode
 * dialog using that stored address.
 */
package com.jalnero.assistant.ui.activity

import android.view.View
import androidx.lifecycle.Observer
import com.jeremyliao.liveeventbus.LiveEventBus
import com.jalnero.assistant.R
import com.jalnero.assistant.adapter.RoomAdapter
import com.jalnero.assistant.base.BaseVmActivity
import com.jalnero.assistant.ext.setStatusBar
import com.jalnero.assistant.ui.viewmodel.RoomModel
import com.jalnero.assistant.ui.widget.CalendarPopup
import com.jalnero.assistant.util.CommonUtil
import com.jalnero.assistant.util.getFormatTimeYYY
import com.jalnero.assistant.util.showBarcodeDialog
import kotlinx.android.synthetic.main.activity_my_meeting_list.*
import com.veldavia.future.common.loadmore.LoadMoreStatus
import app.assistant.ActivityStack
import java.util.Date

class MyMeetingListActivity : BaseVmActivity<RoomModel>() {

    private var popupWindow: CalendarPopup? = null
    /**
     * Starts as today's date formatted by getFormatTimeYYY. It is replaced by each string posted
     * on update_date_visitor and passed to every getMeetingOrder call.
     */
    private var inviteId = getFormatTimeYYY(Date().time)
    private var meetList = mutableListOf<String>()
    /**
     * Filled from the third part of the last getbarcode payload. It is read later when
     * barCodeResult arrives, so the dialog shows the address that belongs to the most recent
     * request.
     */
    private var addressText: String = ""

    private lateinit var mAdapter: RoomAdapter

    override fun viewModelClass() = RoomModel::class.java

    override fun layoutRes() = R.layout.activity_my_meeting_list


    override fun initView() {
        setStatusBar(true, false)
        // The popup receives the expand icon and the date text view so it can work with them
        // directly.
        popupWindow = CalendarPopup(this@MyMeetingListActivity, imgExpandmeet, tv_date_meet)
        tv_date_meet.text = "" + CommonUtil.formatYearMonthDayCn(Date().time)
        // Asks once, with today's formatted date, for the dates that have meetings. The answer
        // comes back through myMeetingList and marks the calendar.
        mViewModel.getMyMeetingDateCount(getFormatTimeYYY(Date().time))
        swipeRefreshLayoutAs.setColorSchemeResources(R.color.color_main)
        swipeRefreshLayoutAs.setProgressBackgroundColorSchemeResource(R.color.bgColorPrimary)
        swipeRefreshLayoutAs.setOnRefreshListener {
            mViewModel.getMeetingOrder(inviteId)
        }
        mAdapter = RoomAdapter()
        mAdapter.bindToRecyclerView(recyclerViewAs)
        mAdapter.setOnItemClickListener { _, _, _ ->

        }
        mAdapter.setOnItemLongClickListener { _, _, _ ->
            true
        }

        iv_back.setOnClickListener {
            ActivityStack.finishActivities(MyMeetingListActivity::class.java)
        }

        tv_ydroom.setOnClickListener {
            ActivityStack.startTopActivity(BookActivity::class.java)
        }
        expand_calendar_layout.setOnClickListener {
            popupWindow?.show(rl_title_meet)
        }
    }

    override fun observe() {
        super.observe()
        // Maps paging status onto the adapter's load-more footer. Any other status leaves the
        // footer unchanged.
        mViewModel.loadMoreStatus.observe(this, Observer {
            when (it) {
                LoadMoreStatus.COMPLETED -> mAdapter.loadMoreComplete()
                LoadMoreStatus.ERROR -> mAdapter.loadMoreFail()
                LoadMoreStatus.END -> mAdapter.loadMoreEnd()
                else -> {
                }
            }
        })

        // Payload: "code,checkCode,address"
        LiveEventBus.get("getbarcode", String::class.java)
            .observe(this, {
                if (it != null) {
                    val addressInfo = it.split(",")
                    // The payload must hold at least three comma-separated parts. The first two go
                    // to getQr and the third is kept for the dialog.
                    addressText = addressInfo[2]
                    mViewModel.getQr(addressInfo[0], addressInfo[1])
                }
            })

        LiveEventBus.get("update_date_visitor", String::class.java)
            .observe(this, {
                inviteId = it
                mViewModel.getMeetingOrder(inviteId)
            })

        mViewModel.barCodeStatus.observe(this, {
            if (it) {
                showProgressDialog(R.string.loadingfloor)
            } else {
                dismissProgressDialog()
            }
        })

        LiveEventBus.get("room_list_refresh", Boolean::class.java)
            .observe(this, {
                // A false value is ignored, so only true forces a reload of the current day.
                if (it) {
                    mViewModel.getMeetingOrder(inviteId)
                }
            })

        mViewModel.empty.observe(this, {
            reloadView.visibility = if (it) View.VISIBLE else View.GONE
        })
        mViewModel.trendStatus.observe(this, { trendStatus ->
            swipeRefreshLayoutAs.isRefreshing = trendStatus
        })

        // Replaces the whole list, not appending to it, so the popup's marked dates always match
        // the latest response.
        mViewModel.myMeetingList.observe(this, { list ->
            meetList = list.toMutableList()
            popupWindow?.setSchemeDates(meetList)
        })

        mViewModel.meetingData.observe(this, Observer {
            mAdapter.setNewData(it)
        })

        mViewModel.barCodeResult.observe(this, Observer {
            // A null QR payload is passed as an empty string instead.
            showBarcodeDialog(supportFragmentManager, it.data ?: "", addressText)
        })
    }

    override fun onResume() {
        super.onResume()
        // Reloads the current day whenever the screen comes back to the foreground, for example
        // after returning from BookActivity.
        mViewModel.getMeetingOrder(inviteId)
    }

}
