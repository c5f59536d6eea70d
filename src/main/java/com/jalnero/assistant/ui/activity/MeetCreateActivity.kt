/*
 * Creates the meeting for a locked room slot. initView reads the IntentBean, shows its room and
 * time, empties ParticipantCacheUtil, and puts the history and staff fragments in a tabbed pager.
 * Those fragments change the shared participant cache and post "part_selected", which redraws the
 * count. The create button sends the theme, orderId and cached participants. A success clears the
 * cache, posts "room_list_refresh" and closes the screen.
 */
package com.jalnero.assistant.ui.activity

import android.widget.EditText
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import app.assistant.ActivityStack
import com.google.android.material.tabs.TabLayout
import com.jalnero.assistant.R
import com.jalnero.assistant.adapter.SimpleFragmentPagerAdapter
import com.jalnero.assistant.base.BaseVmActivity
import com.jalnero.assistant.ext.ToastUtils
import com.jalnero.assistant.model.bean.IntentBean
import com.jalnero.assistant.ui.fragment.ContactsFragment
import com.jalnero.assistant.ui.fragment.HistoryFragment
import com.jalnero.assistant.ui.viewmodel.BookModel
import com.jalnero.assistant.ui.widget.NormalTitleBar
import com.jalnero.assistant.util.ParticipantCacheUtil
import com.jeremyliao.liveeventbus.LiveEventBus

/**
 * Creates the meeting of a locked room slot: a theme and the participants picked from earlier
 * participants and the company's staff. Leaving without creating keeps the lock, which the
 * booking screen then offers to continue or cancel.
 */
class MeetCreateActivity : BaseVmActivity<BookModel>() {

    /**
     * meet is set in initView. When the extra is missing, initView returns before the create
     * listener exists, so meet is never read uninitialized.
     */
    private lateinit var meet: IntentBean

    override fun layoutRes(): Int = R.layout.activity_meet_create

    override fun viewModelClass(): Class<BookModel> = BookModel::class.java

    override fun initView() {
        super.initView()
        findViewById<NormalTitleBar>(R.id.normalAmt).apply {
            setTitleText("创建会议")
            setOnBackListener { ActivityStack.finishActivities(MeetCreateActivity::class.java) }
        }
        // Without the extra, the cache is not cleared and no pager or create button is set up.
        meet = intent?.getParcelableExtra(PARAM_MEET) ?: return
        findViewById<TextView>(R.id.tv_meet_room).text = meet.roomName
        findViewById<TextView>(R.id.tv_meet_time).text = meet.orderFormatTime
        // A new meeting starts with nobody picked.
        ParticipantCacheUtil.clearParticipants()
        // The label shows the count right after clearing, so it starts at 0.
        showParticipantCount()
        val pager = findViewById<ViewPager>(R.id.viewPagerPart)
        // The titles are matched to the fragments by position: history first, then staff.
        pager.adapter = SimpleFragmentPagerAdapter(
            supportFragmentManager,
            listOf(HistoryFragment.newInstance(), ContactsFragment.newInstance()),
            listOf("历史参会人", "公司员工")
        )
        findViewById<TabLayout>(R.id.tabLayoutPart).setupWithViewPager(pager)
        findViewById<TextView>(R.id.tv_meet_create).setOnClickListener {
            val theme = findViewById<EditText>(R.id.edt_meet_theme).text.toString().trim()
            if (theme.isEmpty()) {
                ToastUtils.show(this, "请输入会议主题")
            } else {
                // A missing orderId is sent as an empty string. The theme is trimmed, so a theme
                // of only spaces is refused.
                mViewModel.meetingCreate(theme, meet.orderId.orEmpty(), ParticipantCacheUtil.getAllParticipants())
            }
        }
    }

    private fun showParticipantCount() {
        findViewById<TextView>(R.id.tv_participant_count).text = "参会人(${ParticipantCacheUtil.getParticipantCount()})"
    }

    override fun observe() {
        super.observe()
        // The message content is ignored; the count is read again from the cache.
        LiveEventBus.get("part_selected", String::class.java).observe(this) {
            showParticipantCount()
        }
        // The result is read without apiData(), so a refused create arrives here with its code.
        mViewModel.createMeetingRoomResult.observe(this) {
            if (it != null && it.code == 0) {
                ToastUtils.show(this, it.message ?: "预约成功")
                // The cache is cleared only after a success. A failure keeps the picked
                // participants so the create can be retried.
                ParticipantCacheUtil.clearParticipants()
                LiveEventBus.get("room_list_refresh", Boolean::class.java).post(true)
                ActivityStack.finishActivities(MeetCreateActivity::class.java)
            } else {
                ToastUtils.show(this, it?.message ?: "创建失败")
            }
        }
    }

    companion object {
        const val PARAM_MEET = "param_meet"
    }
}
