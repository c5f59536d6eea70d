/*
 * Shows a paged, filterable list of leave records with pull-to-refresh and load-more, and opens an
 * approval detail screen when a record is tapped. The choices from two popup filters, leave type
 * and approval status, are kept in fields. Picking a filter, swiping down, the lazy first load or
 * a true refresh-records bus event all call doRefresh, which resets paging and builds a
 * LeavesRecordsRequest from those fields. The view model answers through viewEvents, recordsState
 * and loadMoreStatus, all observed in observe(). These update pageIndex, hasMoreData, the adapter
 * and the progress, spinner and no-data views. mAdapter is created only in setupRecyclerView, and
 * until then the observers' adapter calls are skipped by their null-safe calls.
 */
package com.jalnero.assistant.ui.fragment

import android.graphics.Rect
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.widget.AppCompatTextView
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.jalnero.assistant.App
import com.jalnero.assistant.R
import com.jalnero.assistant.adapter.ListPopupData
import com.jalnero.assistant.base.BaseVmFragment
import com.jalnero.assistant.ext.ToastUtils
import com.jalnero.assistant.ext.observeEvents
import com.jalnero.assistant.model.bean.leave.LeaveTypesResponse
import com.jalnero.assistant.model.bean.leave.LeavesRecordsRequest
import com.jalnero.assistant.ui.activity.LeaveApprovalDetailActivity
import com.jalnero.assistant.ui.adapter.LeaveRecordsAdapter
import com.jalnero.assistant.ui.viewmodel.LeaveRecordsViewModel
import com.jalnero.assistant.ui.widget.ListPopup
import com.jalnero.assistant.util.DensityUtils
import com.jalnero.assistant.util.setClickListener

import app.assistant.ActivityStack
import app.ui.model.TopScrollable
import app.ui.model.UiEvent

import com.veldavia.future.common.loadmore.CommonLoadMoreView as CustomLoadMoreView
import com.veldavia.future.common.loadmore.LoadMoreStatus
import com.jalnero.assistant.common.bus.Bus as AnalyticsTracker
import com.jeremyliao.liveeventbus.LiveEventBus

class LeaveRecordsFragment : BaseVmFragment<LeaveRecordsViewModel>(), TopScrollable {

    /**
     * The current leave-type choice; null, or an entry with a null or empty id, means no
     * leave-type filter is sent.
     */
    private var selectedLeaveTypes: ListPopupData? = null
    private var selectedApprovalStatus: ListPopupData? = null
    private var mAdapter: LeaveRecordsAdapter? = null
    /**
     * The page number for the next request; doRefresh resets it to 1 and the recordsState observer
     * advances it.
     */
    private var pageIndex = 1
    /**
     * Copied from the latest recordsPage.hasMore; the load-more listener asks for another page
     * only while this is true.
     */
    private var hasMoreData: Boolean = false

    companion object {
        fun newInstance() = LeaveRecordsFragment()
    }

    override fun layoutRes(): Int = R.layout.fragment_leave_records

    override fun viewModelClass(): Class<LeaveRecordsViewModel> = LeaveRecordsViewModel::class.java

    override fun initView() {
        setupRecyclerView()
        setupListener()
    }

    override fun lazyLoadData() {
        // The first load is a full refresh, so it starts at page 1 with whatever filters are
        // selected.
        doRefresh()
    }

    /**
     * pageIndex and hasMoreData are reset before loadData reads pageIndex, so a refresh always
     * asks for page 1 and load-more stays blocked until the first page answers.
     */
    private fun doRefresh() {
        pageIndex = 1
        hasMoreData = false
        loadData(true)
    }

    /**
     * Entries with a null or empty id are skipped. For example, leave type "A" with status "全部"
     * yields only one LeaveTypeItem. isRefresh is passed on so the result comes back tagged as a
     * refresh or a load-more.
     */
    private fun loadData(isRefresh: Boolean = false) {
        val filter = ArrayList<Any>()
        selectedLeaveTypes?.let { item ->
            if (!item.id.isNullOrEmpty()) {
                filter.add(LeavesRecordsRequest.LeaveTypeItem(item.id))
            }
        }
        selectedApprovalStatus?.let { item ->
            if (!item.id.isNullOrEmpty()) {
                filter.add(LeavesRecordsRequest.ApprovalStatusItem(item.id))
            }
        }
        // When no filter applies, filterCriteria is sent as null rather than as an empty list.
        val request = LeavesRecordsRequest(
            pageIndex = pageIndex,
            filterCriteria = filter.ifEmpty { null }
        )
        mViewModel.queryLeavesRecords(request, isRefresh)
    }

    private fun setupListener() {
        requireView().findViewById<LinearLayout>(R.id.leave_type_layout)
            .setClickListener {
                // Leave types are queried again on every tap through the view model's launch, and
                // the popup is built from the result; the second block passed to launch dismisses
                // the progress dialog.
                mViewModel.launch(
                    {
                        showLeaveTypesPopupWindow(mViewModel.queryLeaveTypes())
                    }, {
                        dismissProgressDialog()
                    }
                )
            }
        requireView().findViewById<LinearLayout>(R.id.approval_status_layout)
            .setClickListener {
                showApprovalStatusPopupWindow()
            }
    }

    private fun setupRecyclerView() {
        val swipeRefreshLayout = requireView().findViewById<SwipeRefreshLayout>(R.id.swipe_refresh_layout)
        swipeRefreshLayout.isRefreshing = false
        swipeRefreshLayout.setColorSchemeResources(R.color.color_main)
        swipeRefreshLayout.setProgressBackgroundColorSchemeResource(R.color.bgColorPrimary)

        // 设置下拉刷新监听器
        swipeRefreshLayout.setOnRefreshListener {
            doRefresh()
        }

        mAdapter = LeaveRecordsAdapter().apply {
            setLoadMoreView(CustomLoadMoreView())
            // While hasMoreData is false the load-more callback does nothing, which also covers
            // the gap between a refresh and the arrival of its first page.
            setOnLoadMoreListener({
                if (hasMoreData) {
                    loadData()
                }
            }, requireView().findViewById<RecyclerView>(R.id.records_recycler_view))
            setOnItemClickListener { _, _, position ->
                val leaveRecordId = mAdapter?.data?.getOrNull(position)?.leaveRecordId
                ActivityStack.startTopActivity(
                    LeaveApprovalDetailActivity::class.java, mapOf(
                        "title" to "审批详情",
                        "leaveRecordId" to (leaveRecordId ?: "")
                    )
                )
            }
        }

        requireView().findViewById<RecyclerView>(R.id.records_recycler_view).run {
            layoutManager = LinearLayoutManager(this@LeaveRecordsFragment.context, RecyclerView.VERTICAL, false)
            // The change duration and change animations are turned off, and then the animator is
            // removed entirely, so updates from setNewData are drawn without item animations.
            itemAnimator?.changeDuration = 0
            (itemAnimator as? SimpleItemAnimator)?.supportsChangeAnimations = false
            itemAnimator = null
            addItemDecoration(object : RecyclerView.ItemDecoration() {
                val spacing = DensityUtils.dpToPx(10)
                override fun getItemOffsets(
                    outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State
                ) {
                    val itemPosition = parent.getChildLayoutPosition(view)
                    // Every item gets 10 dp of left, right and bottom spacing, but only the first
                    // item also gets 10 dp on top, so the gap between two cards is 10 dp rather
                    // than 20.
                    outRect.set(spacing, if (itemPosition == 0) spacing else 0, spacing, spacing)
                }
            })
            adapter = mAdapter
        }
    }

    private fun showApprovalStatusPopupWindow() {
        val context = context ?: return
        // The "全部" entry has no id, so choosing it clears the status filter, because loadData
        // skips entries without an id.
        val approvalTypes = listOf(
            ListPopupData(text = "全部"),
            ListPopupData("IN_APPROVAL", "审批中"),
            ListPopupData("PASS_APPROVAL", "审批通过"),
            ListPopupData("FAIL_APPROVAL", "不通过"),
            ListPopupData("CANCELED", "已撤销")
        )

        // Marks the entry whose id equals the current filter's id, so the popup shows the active
        // choice.
        approvalTypes.forEach { item ->
            item.isSelected = item.id == selectedApprovalStatus?.id
        }

        val popupWindow = ListPopup(context, object : ListPopup.ListPopupCallback {
            override fun onShow() {
                // While the popup is open, the filter's layout, text and arrow icon are all shown
                // as selected.
                requireView().findViewById<LinearLayout>(R.id.approval_status_layout).isSelected = true
                requireView().findViewById<TextView>(R.id.approval_status_text_view).isSelected = true
                requireView().findViewById<ImageView>(R.id.img_approval_status).isSelected = true
            }

            override fun onItemSelected(item: ListPopupData) {
                // Stores the matching entry from approvalTypes, looked up by id, instead of the
                // item passed in.
                selectedApprovalStatus = approvalTypes.find { it.id == item.id }
                requireView().findViewById<TextView>(R.id.approval_status_text_view).text =
                    if (item.id.isNullOrEmpty()) "审批状态" else item.text
                doRefresh()
            }

            override fun onDismiss() {
                requireView().findViewById<LinearLayout>(R.id.approval_status_layout).isSelected = false
                // After dismissal the layout and icon are reset, but the text stays highlighted
                // while a real status filter is active.
                requireView().findViewById<TextView>(R.id.approval_status_text_view).isSelected =
                    !selectedApprovalStatus?.id.isNullOrEmpty()
                requireView().findViewById<ImageView>(R.id.img_approval_status).isSelected = false
            }
        })
        popupWindow.setData(approvalTypes)
        popupWindow.show(requireView().findViewById<View>(R.id.viewline))
    }

    internal fun showLeaveTypesPopupWindow(list: List<LeaveTypesResponse>) {
        val context = context ?: return

        // Each leave type from the server becomes an unselected popup entry. The first mapped
        // entry is then replaced by an id-less "全部" entry, which clears the leave-type filter when
        // chosen.
        val leaveTypes: MutableList<ListPopupData> = list.map {
            ListPopupData(it.id, it.text, false)
        }.toMutableList()
        // 设置"全部"选项作为默认值
        leaveTypes[0] = ListPopupData(text = "全部")
        leaveTypes.forEach { item ->
            item.isSelected = item.id == selectedLeaveTypes?.id
        }

        val popupWindow = ListPopup(context, object : ListPopup.ListPopupCallback {
            override fun onShow() {
                requireView().findViewById<LinearLayout>(R.id.leave_type_layout).isSelected = true
                requireView().findViewById<TextView>(R.id.leave_type_text_view).isSelected = true
                requireView().findViewById<ImageView>(R.id.img_leave_type).isSelected = true
            }

            override fun onItemSelected(item: ListPopupData) {
                // As with approval status, the stored value is the entry found in leaveTypes by
                // id.
                selectedLeaveTypes = leaveTypes.find { it.id == item.id }
                requireView().findViewById<TextView>(R.id.leave_type_text_view).text =
                    if (item.id.isNullOrEmpty()) "休假类型" else item.text
                doRefresh()
            }

            override fun onDismiss() {
                requireView().findViewById<LinearLayout>(R.id.leave_type_layout).isSelected = false
                requireView().findViewById<TextView>(R.id.leave_type_text_view).isSelected =
                    !selectedLeaveTypes?.id.isNullOrEmpty()
                requireView().findViewById<ImageView>(R.id.img_leave_type).isSelected = false
            }
        })
        popupWindow.setData(leaveTypes)
        popupWindow.show(requireView().findViewById<View>(R.id.viewline))
    }

    override fun observe() {
        super.observe()
        // One-off UI events from the view model drive the progress dialog, toasts, the swipe
        // spinner and the visibility of the no-data text.
        mViewModel.viewEvents.observeEvents(viewLifecycleOwner) { event ->
            when (event) {
                is UiEvent.Loading -> showProgressDialog()

                is UiEvent.Hidden -> dismissProgressDialog()

                is UiEvent.ShowToast -> ToastUtils.showToast(App.instance, event.text)

                is UiEvent.ShowRefreshView -> requireView().findViewById<SwipeRefreshLayout>(R.id.swipe_refresh_layout)?.isRefreshing = event.isShowing

                is UiEvent.ShowErrorView -> requireView().findViewById<AppCompatTextView>(R.id.no_data_text_view)?.visibility = if (event.isShowing) View.VISIBLE else View.GONE
            }
        }

        // Refresh and load-more results both go through setNewData, so each recordsPage.list is
        // shown as the whole list, not appended to the existing data.
        mViewModel.recordsState.observe(viewLifecycleOwner) { recordsPage ->
            hasMoreData = recordsPage.hasMore
            // Paging counter: after a refresh (page 1) the next request asks for page 2, even when
            // two refreshes overlap. A load-more page advances it only when the server reports
            // more pages.
            if (recordsPage.isRefresh) pageIndex = 2 else if (recordsPage.hasMore) pageIndex++
            mAdapter?.setNewData(recordsPage.list)
            // Jumps back to the top only after a refresh that returned at least one record.
            if (recordsPage.isRefresh && recordsPage.list.isNotEmpty()) {
                scrollToTop()
            }

            // When a refresh reports no further pages, load-more is marked as ended at once, so
            // the footer does not offer another page.
            if (recordsPage.isRefresh && !hasMoreData) {
                mAdapter?.loadMoreEnd()
            }
        }

        // Maps the view model's load-more status onto the adapter footer; any other status leaves
        // the footer as it is.
        mViewModel.loadMoreStatus.observe(viewLifecycleOwner) { status ->
            when (status) {
                LoadMoreStatus.COMPLETED -> mAdapter?.loadMoreComplete()

                LoadMoreStatus.END -> mAdapter?.loadMoreEnd()

                LoadMoreStatus.ERROR -> mAdapter?.loadMoreFail()

                else -> {}
            }
        }
        // 监听刷新记录事件
        LiveEventBus.get(AnalyticsTracker.eventRefreshRecords, Boolean::class.javaObjectType)
            .observeSticky(
                viewLifecycleOwner,
                Observer { isSuccess: Boolean ->
                    if (isSuccess) {
                        // observeSticky also delivers the last value posted before this view
                        // existed, so an earlier true triggers a refresh here too, possibly
                        // alongside the lazy first load.
                        doRefresh()
                    }
                })
    }

    /**
     * 滚动到顶部
     */
    override fun scrollToTop() {
        // Called after a non-empty refresh and by the host through TopScrollable;
        // smoothScrollToPosition animates the scroll rather than jumping.
        requireView().findViewById<RecyclerView>(R.id.records_recycler_view)?.smoothScrollToPosition(0)
    }
}
