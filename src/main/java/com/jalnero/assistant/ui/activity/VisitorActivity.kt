/*
 * Shows the invitations and visits for one selected day, with a calendar popup that marks days
 * that have activity, pull-to-refresh, load-more paging, and QR-code and SMS-resend actions.
 * initView wires the views and requests today's counts, observe subscribes to view-model LiveData
 * and message-bus keys, and onResume loads the list. The day key inviteId is shared: bus messages
 * replace it, and refreshes reuse it. addressText is also shared: an open_door message sets it,
 * and the later barcode result consumes it.
 */
package com.jalnero.assistant.ui.activity

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import androidx.recyclerview.widget.RecyclerView
import com.jalnero.assistant.R
import com.jalnero.assistant.adapter.VisitorAdapter
import com.jalnero.assistant.base.BaseVmActivity
import com.jalnero.assistant.ext.ToastUtils
import com.jalnero.assistant.ext.setStatusBar
import com.jalnero.assistant.model.bean.IntentBean
import com.jalnero.assistant.ui.viewmodel.VisitorModel
import com.jalnero.assistant.ui.widget.CalendarPopup
import com.jalnero.assistant.util.CommonUtil
import com.jalnero.assistant.util.getFormatTimeYYY
import com.jalnero.assistant.util.showBarcodeDialog
import com.jalnero.assistant.model.bean.VisitorListData
import com.veldavia.future.common.loadmore.LoadMoreStatus
import app.assistant.ActivityStack
import com.jeremyliao.liveeventbus.LiveEventBus as MessageBus
import java.util.Date

class VisitorActivity : BaseVmActivity<VisitorModel>() {

    /**
     * Starts as today's date from getFormatTimeYYY and is replaced by each update_date_visitor
     * payload, so every reload targets the last chosen day.
     */
    private var inviteId = getFormatTimeYYY(Date().time)
    private var popupWindow: CalendarPopup? = null
    /**
     * Collects the days whose count is positive, and the calendar popup receives it as its marked
     * dates.
     */
    private var meetList = mutableListOf<String>()
    private lateinit var mAdapter: VisitorAdapter
    /**
     * Holds the address half of an open_door payload until the QR result arrives, and is reset to
     * empty when that request fails.
     */
    var addressText = ""

    override fun layoutRes(): Int = R.layout.activity_visitor

    override fun initView() {
        setStatusBar(transparent = true, dark = false)

        val calendarTv = findViewById<TextView>(R.id.tv_date_visitor).also {
            it.text = "" + CommonUtil.formatYearMonthDayCn(Date().time)
        }
        popupWindow = CalendarPopup(this, findViewById<ImageView>(R.id.imgExpand), calendarTv)
        // Counts are requested once, for today, using getFormatTime rather than the format used
        // for inviteId.
        mViewModel.inviteAndVisitCount(CommonUtil.getFormatTime(Date().time))
        findViewById<LinearLayout>(R.id.expand_calendar_layout).setOnClickListener {
            popupWindow?.show(findViewById<RelativeLayout>(R.id.rl_title_visitor))
        }

        findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayoutAs).apply {
            setColorSchemeResources(R.color.color_main)
            setProgressBackgroundColorSchemeResource(R.color.bgColorPrimary)
            setOnRefreshListener {
                // Pull-to-refresh reloads the currently selected day, not necessarily today.
                mViewModel.getInviteAndVisitList(inviteId)
            }
        }

        mAdapter = VisitorAdapter().apply {
            bindToRecyclerView(findViewById<RecyclerView>(R.id.recyclerViewAs))
            setOnItemClickListener { adapter, view, pos ->
                val id = (mAdapter.data[pos] as VisitorListData).inviteId
                val type = (mAdapter.data[pos] as VisitorListData).type
                val bean = IntentBean(inviteId = id, type = type.toString())
                ActivityStack.startTopActivity(
                    LaunchDetailActivity::class.java,
                    mapOf("param_article" to bean)
                )
            }
            // Returning true consumes long presses so they do nothing.
            setOnItemLongClickListener { adapter, view, pos ->
                true
            }
        }

        findViewById<ImageView>(R.id.img_back).setOnClickListener {
            ActivityStack.finishActivities(VisitorActivity::class.java)
        }

        findViewById<TextView>(R.id.tv_sendvisitor).setOnClickListener {
            ActivityStack.startTopActivity(LaunchingActivity::class.java)
        }

    }

    override fun observe() {
        super.observe()
        // Only the ERROR, COMPLETED and END statuses change the adapter footer, and other statuses
        // are ignored.
        mViewModel.loadMoreStatus.observe(this) {
            when (it) {
                LoadMoreStatus.ERROR -> mAdapter.loadMoreFail()
                LoadMoreStatus.COMPLETED -> mAdapter.loadMoreComplete()
                LoadMoreStatus.END -> mAdapter.loadMoreEnd()
                else -> {}
            }
        }
        mViewModel.visitCountData.observe(this) { res ->
            for (w in res) {
                // For counts like dayA=2 and dayB=0, only dayA is added to the marked dates.
                if (w.count > 0)
                    meetList.add(w.day)
            }
            popupWindow?.setSchemeDates(meetList)
        }
        mViewModel.refreshStatus.observe(this) {
            findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayoutAs).isRefreshing = it
        }
        mViewModel.barCodeResultData.observe(this) {
            // A code of 0 opens the barcode dialog, and null data is passed as an empty string.
            // Any other code shows the message instead.
            if (it.code == 0) {
                showBarcodeDialog(supportFragmentManager, it.data ?: "", addressText)
            } else {
                ToastUtils.showToast(this, it.message)
                addressText = ""
            }
        }
        mViewModel.loadDialogStatus.observe(this) { isShow ->
            if (isShow) {
                showProgressDialog(R.string.loadingfloor)
            } else {
                dismissProgressDialog()
            }
        }
        // A new date string becomes the selected day and immediately reloads its list.
        MessageBus.get("update_date_visitor", String::class.java)
            .observe(this, Observer<String> {
                inviteId = it
                mViewModel.getInviteAndVisitList(it)
            })
        mViewModel.sendInviteMsgData.observe(this) { res ->
            ToastUtils.showToast(this, res.message)
        }
        MessageBus.get("open_door", String::class.java).observe(this, Observer<String> {
            //获取二维码
            if (it != null && it.length > 1) {
                // The payload is split on commas. For "X,Room 3", "X" is sent to getQrCode and
                // "Room 3" is kept for the dialog.
                val arr = it.split(",")
                addressText = arr[1]
                mViewModel.getQrCode(arr[0])
            }
        })

        MessageBus.get("sendvisitor", Int::class.javaObjectType).observe(this, Observer<Int> {
            //重发短信
            if (it != null && it > 0) {
                // Only a positive id triggers a resend.
                mViewModel.sendMsgAgain(it)
            }
        })

        MessageBus.get("visitorlist", Boolean::class.javaObjectType).observe(this, Observer<Boolean> {
            //刷新列表
            mViewModel.getInviteAndVisitList(inviteId)
        })

        mViewModel.reloadStatus.observe(this) {
            findViewById<View>(R.id.reloadView).also { v ->
                v.visibility = if (it) View.VISIBLE else View.GONE
            }
        }
        mViewModel.visitorListData.observe(this) {
            // Replaces the whole adapter list with the new result.
            mAdapter.setNewData(it)
        }
    }


    override fun onResume() {
        super.onResume()
        // Reloads every time the activity resumes, including the first start and returns from
        // screens opened here.
        mViewModel.getInviteAndVisitList(inviteId)
    }

    override fun viewModelClass(): Class<VisitorModel> = VisitorModel::class.java
}
