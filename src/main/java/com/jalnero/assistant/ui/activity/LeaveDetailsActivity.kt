/*
 * Shows the total length of a leave and its day-by-day amounts. initView sets the title and the
 * list. initData either shows a calculation passed in or asks LeaveDetailsViewModel to calculate
 * one. observe turns the view events into the progress dialog and toasts, and sends each
 * leaveDetails result to updateViews, the single place the views are filled.
 */
package com.jalnero.assistant.ui.activity

import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.assistant.ActivityStack
import app.ui.model.UiEvent
import com.jalnero.assistant.App
import com.jalnero.assistant.R
import com.jalnero.assistant.base.BaseVmActivity
import com.jalnero.assistant.ext.ToastUtils
import com.jalnero.assistant.ext.observeEvent
import com.jalnero.assistant.model.bean.leave.LeaveDetailsRequest
import com.jalnero.assistant.model.bean.leave.LeaveDetailsResponse
import com.jalnero.assistant.model.bean.leave.amountShowText
import com.jalnero.assistant.ui.adapter.LeaveDetailsAdapter
import com.jalnero.assistant.ui.viewmodel.LeaveDetailsViewModel
import com.jalnero.assistant.ui.widget.NormalTitleBar

/**
 * 时长明细: the total of a leave and its amount day by day. It shows the calculation passed as
 * "leaveDetailsResponse", or calculates "leaveDetailsRequest" again when none was passed.
 */
class LeaveDetailsActivity : BaseVmActivity<LeaveDetailsViewModel>() {

    /**
     * The adapter is created with the activity and attached in initView, so updateViews can run
     * from initData or the observer.
     */
    private val adapter = LeaveDetailsAdapter()

    override fun layoutRes() = R.layout.activity_leave_details

    override fun viewModelClass() = LeaveDetailsViewModel::class.java

    override fun initView() {
        findViewById<NormalTitleBar>(R.id.titleBar).apply {
            setTitleText("时长明细")
            setOnBackListener { ActivityStack.finishActivities(LeaveDetailsActivity::class.java) }
        }
        findViewById<RecyclerView>(R.id.details_recycler_view).apply {
            layoutManager = LinearLayoutManager(this@LeaveDetailsActivity)
            adapter = this@LeaveDetailsActivity.adapter
        }
    }

    override fun initData() {
        // A passed response takes precedence, and no request is made then. Otherwise the request
        // extra is passed on as it is, even when missing and null.
        val response = intent.getSerializableExtra("leaveDetailsResponse") as? LeaveDetailsResponse
        if (response != null) {
            updateViews(response)
        } else {
            mViewModel.calculateLeaveDetails(intent.getSerializableExtra("leaveDetailsRequest") as? LeaveDetailsRequest)
        }
    }

    override fun observe() {
        super.observe()
        // Loading and Hidden open and close the progress dialog. Toasts use App.instance rather
        // than this activity. Other events are ignored.
        mViewModel.viewEvents.observeEvent(this) {
            when (it) {
                is UiEvent.Loading -> showProgressDialog()
                is UiEvent.Hidden -> dismissProgressDialog()
                is UiEvent.ShowToast -> ToastUtils.show(App.instance, it.text)
                else -> {}
            }
        }
        mViewModel.leaveDetails.observe(this) { updateViews(it) }
    }

    private fun updateViews(response: LeaveDetailsResponse?) {
        // A missing response or total shows "共 -". Missing items clear the list.
        findViewById<TextView>(R.id.total_text_view).text = "共 ${response?.total.amountShowText ?: "-"}"
        adapter.setNewData(response?.items.orEmpty())
    }
}
