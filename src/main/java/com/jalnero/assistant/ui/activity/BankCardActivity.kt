/*
 * Lists the user's bank cards in a RecyclerView inside a swipe-to-refresh layout. getBankCardInfo
 * runs once during initView and again on each pull. The view model's LiveData then drive the
 * adapter's load-more footer, the empty view, the refresh spinner and the list contents.
 */
package com.jalnero.assistant.ui.activity

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.assistant.ActivityStack
import com.jalnero.assistant.R
import com.jalnero.assistant.adapter.BankCardAdapter
import com.jalnero.assistant.base.BaseVmActivity
import com.jalnero.assistant.ui.viewmodel.BankCardModel
import com.jalnero.assistant.ui.widget.NormalTitleBar
import com.veldavia.future.common.loadmore.LoadMoreStatus

class BankCardActivity : BaseVmActivity<BankCardModel>() {

    /**
     * Assigned in initView; the observers in observe dereference it, so it must be set before any
     * of them fires.
     */
    private lateinit var mAdapter: BankCardAdapter

    override fun initView() {
        super.initView()
        findViewById<NormalTitleBar>(R.id.normalAbc).setOnBackListener { ActivityStack.finishActivities(BankCardActivity::class.java) }
        findViewById<NormalTitleBar>(R.id.normalAbc).setTitleText("我的银行卡")

        findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayoutAs).apply {
            setColorSchemeResources(R.color.color_main)
            setProgressBackgroundColorSchemeResource(R.color.bgColorPrimary)
            // A pull reloads the whole card list through the same call used on first load.
            setOnRefreshListener { mViewModel.getBankCardInfo() }
        }

        mAdapter = BankCardAdapter().apply {
            bindToRecyclerView(findViewById<RecyclerView>(R.id.recyclerViewAs))
            // The position is ignored, so tapping any card opens WithoutActivity.
            setOnItemClickListener { _, _, _ ->
                ActivityStack.startActivity(WithoutActivity::class.java)
            }

            // Returning true marks the long press as handled.
            setOnItemLongClickListener { adapter, view, position ->

                true
            }
        }

        // Initial fetch; results arrive through the observers below.
        mViewModel.getBankCardInfo()
    }

    override fun layoutRes(): Int {
        return R.layout.activity_bankcard
    }

    override fun viewModelClass(): Class<BankCardModel> {
        return BankCardModel::class.java
    }

    override fun observe() {
        super.observe()
        mViewModel.loadMoreStatus.observe(this) {
            // Only COMPLETED, ERROR and END change the footer; any other status leaves it
            // unchanged.
            when (it) {
                LoadMoreStatus.COMPLETED -> mAdapter.loadMoreComplete()
                LoadMoreStatus.ERROR -> mAdapter.loadMoreFail()
                LoadMoreStatus.END -> mAdapter.loadMoreEnd()
                else -> {}
            }
        }
        // reloadView is visible only while empty is true.
        mViewModel.empty.observe(this) { findViewById<View>(R.id.reloadView).visibility = if (it) View.VISIBLE else View.GONE }
        mViewModel.trendStatus.observe(this) { findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayoutAs).isRefreshing = it }
        // setNewData replaces the whole list rather than appending.
        mViewModel.courseData.observe(this) { mAdapter.setNewData(it) }
    }
}
