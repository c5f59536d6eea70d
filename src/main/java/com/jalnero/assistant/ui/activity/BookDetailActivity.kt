/*
 * initView reads the order id from the IntentBean extra, asks BookModel for the meeting and wires
 * the cancel and add buttons. observe fills the header and participant list from the detail and
 * keeps that detail for the picker. The picker panel's visibility decides what the add button
 * does. ParticipantCacheUtil is the state shared with the picker: it is seeded with the current
 * participants before the pickers open, its contents are sent on confirm, and it is emptied after
 * a successful add. A successful add or delete posts "room_list_refresh" on LiveEventBus.
 */
package com.jalnero.assistant.ui.activity

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import app.assistant.ActivityStack
import com.google.android.material.tabs.TabLayout
import com.jalnero.assistant.R
import com.jalnero.assistant.adapter.BookDetailAdapter
import com.jalnero.assistant.adapter.SimpleFragmentPagerAdapter
import com.jalnero.assistant.base.BaseVmActivity
import com.jalnero.assistant.ext.ToastUtils
import com.jalnero.assistant.model.bean.BookDetailData
import com.jalnero.assistant.model.bean.IntentBean
import com.jalnero.assistant.ui.fragment.ContactsFragment
import com.jalnero.assistant.ui.fragment.HistoryFragment
import com.jalnero.assistant.ui.viewmodel.BookModel
import com.jalnero.assistant.ui.widget.NormalTitleBar
import com.jalnero.assistant.util.ParticipantCacheUtil
import com.jalnero.assistant.util.showConfirmDialog
import com.jeremyliao.liveeventbus.LiveEventBus

/**
 * A meeting I booked: its room, time and participants with their arrival. It can be cancelled,
 * and people can be added: the first tap on the add button opens the pickers with the current
 * participants ticked, the second sends the picked ones.
 */
class BookDetailActivity : BaseVmActivity<BookModel>() {

    /**
     * Stays empty when the extra is missing. initView then returns before setting the button
     * listeners, so neither button does anything.
     */
    private var orderId = ""
    /**
     * This is the latest detail from the observer. Before the first load it is null, so openPicker
     * seeds an empty list and the add call sends an empty theme.
     */
    private var detail: BookDetailData? = null
    private val mAdapter = BookDetailAdapter()

    override fun layoutRes(): Int = R.layout.activity_book_detail

    override fun viewModelClass(): Class<BookModel> = BookModel::class.java

    override fun initView() {
        super.initView()
        findViewById<NormalTitleBar>(R.id.normalAbdt).apply {
            setTitleText("会议详情")
            setOnBackListener { ActivityStack.finishActivities(BookDetailActivity::class.java) }
        }
        mAdapter.bindToRecyclerView(findViewById<RecyclerView>(R.id.recyclerViewBd))
        // This early return skips the detail request and every click listener below it.
        orderId = intent?.getParcelableExtra<IntentBean>(PARAM_BOOKDETAIL)?.orderId ?: return
        mViewModel.getOrderdetail(orderId)
        findViewById<TextView>(R.id.tv_cancel_meeting).setOnClickListener {
            showConfirmDialog(supportFragmentManager, desc = "确定取消该会议吗？", onRight = {
                mViewModel.deleteMeeting(orderId)
            })
        }
        findViewById<TextView>(R.id.tv_add_people).setOnClickListener {
            val picker = findViewById<View>(R.id.ll_picker)
            // ll_picker's visibility acts as the mode flag. When it is hidden, a tap opens the
            // picker; when it is visible, the tap sends the add request.
            if (picker.visibility != View.VISIBLE) {
                openPicker(picker)
            } else {
                // Sends everything the cache holds, which is the existing participants seeded in
                // openPicker plus any picked since then.
                mViewModel.addMeetingPeople(detail?.meetingTheme.orEmpty(), orderId, ParticipantCacheUtil.getAllParticipants())
            }
        }
    }

    private fun openPicker(picker: View) {
        // Each opening starts from the meeting's current participants, so picks made in an
        // earlier, unsent opening are dropped.
        ParticipantCacheUtil.clearParticipants()
        ParticipantCacheUtil.replaceParticipants(ArrayList(detail?.participantInfoList.orEmpty()))
        val pager = findViewById<ViewPager>(R.id.viewPagerPart)
        // The pager adapter and tabs are built only on the first opening. Later openings reuse the
        // same fragments.
        if (pager.adapter == null) {
            pager.adapter = SimpleFragmentPagerAdapter(
                supportFragmentManager,
                listOf(HistoryFragment.newInstance(), ContactsFragment.newInstance()),
                listOf("历史参会人", "公司员工")
            )
            findViewById<TabLayout>(R.id.tabLayoutPart).setupWithViewPager(pager)
        }
        picker.visibility = View.VISIBLE
        findViewById<View>(R.id.recyclerViewBd).visibility = View.GONE
        findViewById<TextView>(R.id.tv_add_people).text = "确定添加"
    }

    private fun closePicker() {
        findViewById<View>(R.id.ll_picker).visibility = View.GONE
        findViewById<View>(R.id.recyclerViewBd).visibility = View.VISIBLE
        findViewById<TextView>(R.id.tv_add_people).text = "添加参会人"
    }

    override fun observe() {
        super.observe()
        mViewModel.meetingDetailData.observe(this) {
            detail = it
            findViewById<TextView>(R.id.tv_detail_theme).text = it?.meetingTheme
            findViewById<TextView>(R.id.tv_detail_room).text = it?.roomName
            findViewById<TextView>(R.id.tv_detail_time).text = it?.meetingTime
            mAdapter.setNewData(it?.participantInfoList)
        }
        // After a successful add, this empties the cache, returns to the participant list, reloads
        // the detail and tells room lists to refresh.
        mViewModel.addMeetingContactData.observe(this) {
            ToastUtils.show(this, "添加成功")
            ParticipantCacheUtil.clearParticipants()
            closePicker()
            mViewModel.getOrderdetail(orderId)
            LiveEventBus.get("room_list_refresh", Boolean::class.java).post(true)
        }
        // deleteMeetingRoom returns the envelope itself, so a refusal comes back with its code.
        mViewModel.deleteResult.observe(this) {
            ToastUtils.show(this, it?.message)
            // Only code 0 refreshes the room lists and closes the screen. With any other code the
            // message is shown and the screen stays open.
            if (it != null && it.code == 0) {
                LiveEventBus.get("room_list_refresh", Boolean::class.java).post(true)
                ActivityStack.finishActivities(BookDetailActivity::class.java)
            }
        }
    }

    companion object {
        const val PARAM_BOOKDETAIL = "param_bookdetail"
    }
}
