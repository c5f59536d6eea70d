/*
 * Shows a calendar above a list of meeting rooms for one building and date, and drives room
 * booking through BookModel. initView sets up the list adapter and calendar, then requests the
 * room list, the user's meeting dates and any pending lock. observe binds the model's LiveData and
 * the LiveEventBus keys buildId, buildName, roomName and lock_booking back into the views and
 * state. Tapping a date or picking a building reloads rooms for buildingId and currentDate. A
 * successful lock, or continuing a pending one, opens MeetCreateActivity and finishes this screen.
 */
package com.jalnero.assistant.ui.activity

import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import app.assistant.ActivityStack
import com.jalnero.assistant.ui.widget.calendar.interf.OnSelectDateListener
import calendar.CalendarUtils
import com.jalnero.assistant.R
import com.jalnero.assistant.adapter.BookAdapter
import com.jalnero.assistant.base.BaseVmActivity
import com.jalnero.assistant.ext.ToastUtils
import com.jalnero.assistant.model.bean.IntentBean
import com.jalnero.assistant.model.bean.LockParamsWrapper
import com.jalnero.assistant.model.store.UserInfoStore
import com.jalnero.assistant.ui.viewmodel.BookModel
import com.jalnero.assistant.ui.widget.calendar.component.CalendarComponent
import com.jalnero.assistant.ui.widget.calendar.component.CalendarViewAdapter
import com.jalnero.assistant.ui.widget.calendar.view.Calendar
import com.jalnero.assistant.ui.widget.calendar.view.MonthPager
import com.jalnero.assistant.util.getFormatTimeYYY
import com.jalnero.assistant.util.showBuildList
import com.jalnero.assistant.util.showConfirmDialog
import com.jalnero.assistant.ui.widget.calendar.model.CalendarDate
import java.util.Date
import com.jeremyliao.liveeventbus.LiveEventBus

class BookActivity : BaseVmActivity<BookModel>() {

    /**
     * Assigned in initListener; it must be set before CalendarViewAdapter is built in
     * initCalendarView, or reading this lateinit property throws.
     */
    private lateinit var onSelectDateListener: OnSelectDateListener

    private var mCurrentPage = MonthPager.CURRENT_DAY_INDEX

    private var calendarAdapter: CalendarViewAdapter? = null

    private var mAdapter: BookAdapter? = null

    /**
     * Date whose rooms are shown. It follows both date taps and page swipes; when null, the
     * buildId reload falls back to the current time formatted by getFormatTimeYYY.
     */
    private var currentDate: CalendarDate? = null

    private var currentCalendars: ArrayList<Calendar> = ArrayList()

    /**
     * Guards onWindowFocusChanged so the month pager is refreshed only on the first focus gain.
     */
    private var initiated = false

    /**
     * Building whose rooms are listed; 0 until it is taken from UserInfoStore or from a buildId
     * event.
     */
    private var buildingId: Int = 0

    /**
     * Set by the last roomName event and carried into MeetCreateActivity after a successful lock;
     * stays empty if no such event arrived.
     */
    private var selectRoomName: String = ""

    private fun initCalendarView() {
        // Order matters: the listener must exist before the adapter receives it, and initMarkData
        // and initMonthPager both need calendarAdapter already set.
        initListener()
        val customDayView = CustomDayView(this, R.layout.custom_day)
        calendarAdapter = CalendarViewAdapter(this, onSelectDateListener,
                CalendarComponent.WeekStart.Monday, customDayView)
        // Whenever the calendar changes type, the room list jumps back to its first row.
        calendarAdapter!!.setOnCalendarTypeChangedListener { calendarType ->
            val position = 0
            findViewById<RecyclerView>(R.id.list).scrollToPosition(position)
        }
        initMarkData()
        initMonthPager()
    }

    private fun initCurrentDate() {
        currentDate = CalendarDate()
    }

    private fun initListener() {
        onSelectDateListener = object : OnSelectDateListener {
            override fun onSelectDate(date: CalendarDate) {
                refreshClickDate(date)
            }

            override fun onSelectOtherMonth(position: Int) {
                findViewById<MonthPager>(R.id.calendar_view).selectOtherMonth(position)
            }
        }
    }

    /**
     * 初始化标记数据
     */
    private fun initMarkData() {
        val map = HashMap<String, String>()
        map["2059-12-15"] = "0"
        calendarAdapter?.setMarkData(map)
    }

    /**
     * 初始化对应轮播月视图
     */
    private fun initMonthPager() {
        findViewById<MonthPager>(R.id.calendar_view).setAdapter(calendarAdapter)
        findViewById<MonthPager>(R.id.calendar_view).currentItem = MonthPager.CURRENT_DAY_INDEX
        findViewById<MonthPager>(R.id.calendar_view).setPageTransformer(false, object : ViewPager.PageTransformer {
            override fun transformPage(page: View, position: Float) {
                // Fades pages by their distance from the centre: offset 0 gives alpha 1, offset
                // 0.75 gives sqrt(0.25) = 0.5, and offset 1 gives 0.
                page.alpha = Math.sqrt((1 - Math.abs(position)).toDouble()).toFloat()
            }
        })
        findViewById<MonthPager>(R.id.calendar_view).addOnPageChangeListener(object : MonthPager.OnPageChangeListener {
            override fun onPageSelected(position: Int) {
                mCurrentPage = position
                if(calendarAdapter!=null){
                    // Pager positions can exceed the adapter's page count, so the index wraps:
                    // with 3 pagers, position 1000 maps to 1000 % 3 = 1.
                    currentCalendars = calendarAdapter!!.pagers
                    if (currentCalendars[position % currentCalendars.size] != null) {
                        val calendar = currentCalendars[position % currentCalendars.size]
                        // Swiping only moves currentDate to the page's seed date; rooms reload
                        // only when a date is tapped.
                        currentDate = calendar.seedDate
                    }
                }
            }

            override fun onPageScrollStateChanged(state: Int) {
            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            }
        })
    }

    /**
     * 刷新界面
     *
     * @param date
     */
    private fun refreshClickDate(date: CalendarDate) {
        currentDate = date
        // Reloads rooms for the tapped date in the current building; the result arrives through
        // meetData in observe.
        mViewModel.getMeetingRoomList(buildingId, date.toString())
    }

    /**
     * 刷新月视图
     */
    private fun refreshMonthPager() {
        // A freshly constructed CalendarDate is passed each time, so the pager is redrawn from
        // that date rather than from currentDate.
        val calendarDate = CalendarDate()
        calendarAdapter?.notifyDataChanged(calendarDate)
    }

    override fun initView() {
        super.initView()

        // The calendar gets a fixed 270dp height, converted to pixels, before the adapter is
        // built.
        findViewById<MonthPager>(R.id.calendar_view).setViewHeight(CalendarUtils.dpToPx(this, 270F))
        findViewById<TextView>(R.id.tv_building).text = UserInfoStore.buildName
        val bookAdapter = BookAdapter()
        bookAdapter.bindToRecyclerView(findViewById<RecyclerView>(R.id.list)) // RecyclerView绑定Adapter
        bookAdapter.setContext(this)
        bookAdapter.setOnItemClickListener { adapter, view, position -> }
        bookAdapter.setOnItemLongClickListener { adapter, view, position -> true }
        mAdapter = bookAdapter

        // currentDate is created before the calendar is built, so meetData can hand the adapter a
        // date from the first result.
        initCurrentDate()
        initCalendarView()

        CalendarUtils.smoothScrollToOffset(findViewById<CoordinatorLayout>(R.id.content), findViewById<RecyclerView>(R.id.list), findViewById<MonthPager>(R.id.calendar_view).cellHeight, 200)
        calendarAdapter?.switchToWeek(findViewById<MonthPager>(R.id.calendar_view).rowIndex)

        findViewById<ImageView>(R.id.iv_back).setOnClickListener {
            ActivityStack.finishActivities(BookActivity::class.java)
        }
        // An empty building label means no stored building name, so the building list is requested
        // with BookRestarter passed along.
        if (TextUtils.isEmpty(findViewById<TextView>(R.id.tv_building).text)) {
            mViewModel.getBuildList(BookRestarter)
        }

        // 0 means no stored building, and no rooms load until one is picked through the buildId
        // event.
        if (UserInfoStore.buildId != 0) {
            buildingId = UserInfoStore.buildId
            mViewModel.getMeetingRoomList(UserInfoStore.buildId, getFormatTimeYYY(Date().time))
        }

        findViewById<TextView>(R.id.tv_building).setOnClickListener {
            mViewModel.getBuildList()
        }
        // Both results are handled in observe: meeting dates become calendar marks, and a pending
        // lock opens the confirm dialog.
        mViewModel.getMyMeetingDateCount(getFormatTimeYYY(Date().time))
        mViewModel.getMyLockMeetingRoomList()
    }

    override fun layoutRes(): Int = R.layout.activity_book

    override fun observe() {
        super.observe()
        mViewModel.loadDialogShowFlag.observe(this) {
            if (it) {
                showProgressDialog(R.string.wait)
            } else {
                dismissProgressDialog()
            }
        }
        // This map is shared by every myMeetingList emission and is never cleared, so marked dates
        // accumulate; a repeated date just overwrites its entry.
        val markMap = HashMap<String, String>()

        mViewModel.buildList.observe(this) {
            showBuildList(supportFragmentManager, it)
        }
        mViewModel.myMeetingList.observe(this) {
            it.forEach {
                markMap[it] = "0"
            }
            calendarAdapter?.setMarkData(markMap)
            calendarAdapter?.notifyDataChanged()
        }
        mViewModel.meetData.observe(this) {
            // The adapter receives the current date before the new rows, so those rows bind
            // against it.
            currentDate?.let { mAdapter?.refreshCurrentDate(it) }
            mAdapter?.setNewData(it)
        }
        // Each time a building is picked the room list reloads for the date currently selected,
        // or for today when none is set.
        LiveEventBus.get("buildId", Int::class.javaObjectType).observe(this, Observer<Int> {
            buildingId = it!!
            mViewModel.getMeetingRoomList(it, currentDate?.toString() ?: getFormatTimeYYY(Date().time))
        })

        LiveEventBus.get("buildName", String::class.java).observe(this, Observer<String> {
            findViewById<TextView>(R.id.tv_building).text = it!!
        })
        LiveEventBus.get("roomName", String::class.java).observe(this, Observer<String> {
            selectRoomName = it!!
        })
        LiveEventBus.get("lock_booking", LockParamsWrapper::class.java).observe(this, Observer<LockParamsWrapper> {
            if (it != null) {
                // The lock request fields are forwarded unchanged, and a null event is ignored.
                val params = it.params
                mViewModel.lockMeet(params.endTime, params.roomId, params.startTime, it.orderFormatTime)
            }
        })
        mViewModel.lockSuccessData.observe(this) {
            // The order id and time come from the lock result, while the room name comes from the
            // last roomName event.
            val intentBean = IntentBean(orderFormatTime = it.orderFormatTime, orderId = it.orderId, roomName = selectRoomName)
            ActivityStack.startTopActivity(MeetCreateActivity::class.java, mapOf("param_meet" to intentBean))
            ActivityStack.finishActivities(BookActivity::class.java)
        }
        mViewModel.unlockMeetingRoomStatus.observe(this) {
            if (it) {
                showProgressDialog(R.string.canceling)
            } else {
                dismissProgressDialog()
            }
        }
        mViewModel.unlockMeetingRoomResult.observe(this) { data ->
            ToastUtils.show(this, data.message)
        }
        mViewModel.mylockListData.observe(this) {
            if (it != null) {
                // Non-null data means an unfinished booking exists. The first button cancels it,
                // and the second continues to MeetCreateActivity through ContinueBookingAction.
                showConfirmDialog(supportFragmentManager, "提示", "您有未结束的会议室预定订单，\n是否取消预定？",
                        "取消预定", "继续预定", {
                    // An empty order id cannot be unlocked, so only a toast is shown.
                    if (!TextUtils.isEmpty(it.orderId)) {
                        mViewModel.unLockMeetingRoom(it.orderId)
                    } else {
                        ToastUtils.show(this, "参数不合法")
                    }
                }, ContinueBookingAction(it))
            }
        }
    }

    /**
     * 点击回到今天按钮
     */
    fun onClickBackToDayBtn() {
        refreshMonthPager()
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        // Runs only on the first focus gain; initiated keeps later focus changes from refreshing
        // the pager again.
        if (hasFocus && !initiated) {
            refreshMonthPager();
            initiated = true;
        }
    }

    override fun viewModelClass(): Class<BookModel> = BookModel::class.java
}
