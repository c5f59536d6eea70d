/*
 * Lists the user's referral records page by page, with pull-to-refresh and load-more both going
 * through PushRecordModel. The shared pageIndex counter ties them together: each request reads it
 * and each record emission advances it, so the next load-more asks for the following page.
 * LiveData from the view model drives the load-more footer, the empty view and the refresh
 * spinner, and a bus event opens a reward dialog.
 */
package com.jalnero.assistant.ui.activity

import android.view.View
import androidx.lifecycle.Observer
import com.jalnero.assistant.R
import com.jalnero.assistant.adapter.PushRecordAdapter
import com.jalnero.assistant.base.BaseVmActivity
import com.jalnero.assistant.model.bean.Record
import com.jalnero.assistant.ui.viewmodel.PushRecordModel
import com.jalnero.assistant.util.showPushRewardDialog
import app.assistant.ActivityStack
import com.jeremyliao.liveeventbus.LiveEventBus
import kotlinx.android.synthetic.main.activity_push_record.*
import com.veldavia.future.common.loadmore.LoadMoreStatus

class PushRecordActivity : BaseVmActivity<PushRecordModel>() {

    override fun layoutRes(): Int = R.layout.activity_push_record
    private lateinit var mAdapter: PushRecordAdapter
    /**
     * Next page to request; it starts at 1 and only the record observer advances it. Example: the
     * first load asks for page 1, its result moves this to 2, and scrolling to the end then
     * requests page 2 of 10 items.
     */
    private var pageIndex: Int = 1

    override fun initView() {
        super.initView()

        normalApr.setOnBackListener {
            ActivityStack.finishActivities(PushRecordActivity::class.java)
        }
        normalApr.setTitleText("我的内推记录")
        swipeRefreshLayoutAs.setColorSchemeResources(R.color.color_main)
        swipeRefreshLayoutAs.setProgressBackgroundColorSchemeResource(R.color.bgColorPrimary)
        swipeRefreshLayoutAs.setOnRefreshListener {
            // Pull-to-refresh resets pageIndex and asks for page 1 with 10 items.
            pageIndex = 1
            mViewModel.getrecommendrecord(1, 10)
        }
        tv_seepush.setOnClickListener {
            ActivityStack.startTopActivity(PushWardActivity::class.java)
        }
        mAdapter = PushRecordAdapter().apply {
            bindToRecyclerView(recyclerViewAs)
            // The load-more callback reads pageIndex when it runs, not when the listener is set.
            setOnLoadMoreListener(
                { mViewModel.loadMorePostList(pageIndex,  10) },
                recyclerViewAs
            )
            setOnItemClickListener { _, _, _ -> }
            setOnItemLongClickListener { adapter, view, position -> true }

        }
        mViewModel.getrecommendrecord(pageIndex,  10)
    }

    override fun viewModelClass(): Class<PushRecordModel> = PushRecordModel::class.java
    override fun observe() {
        super.observe()

        mViewModel.run {
            loadMoreStatus.observe(this@PushRecordActivity) {
                when (it) {
                    // Maps each model status to the adapter's footer state; other values leave the
                    // footer unchanged.
                    LoadMoreStatus.COMPLETED -> mAdapter.loadMoreComplete()
                    LoadMoreStatus.ERROR -> mAdapter.loadMoreFail()
                    LoadMoreStatus.END -> mAdapter.loadMoreEnd()
                    else -> {
                    }
                }
            }
            empty.observe(this@PushRecordActivity) {
                reloadView.visibility = if (it) View.VISIBLE else View.GONE
            }
            trendStatus.observe(this@PushRecordActivity) {
                swipeRefreshLayoutAs.isRefreshing = it
            }
            record.observe(this@PushRecordActivity) {
                // The list is replaced by whatever the emission holds, and pageIndex advances
                // after every emission, whether it came from a refresh or a load-more.
                mAdapter.setNewData(it)
                pageIndex++
            }
        }
        // A Record posted on the "showdialog" key opens the reward dialog with that record.
        LiveEventBus.get("showdialog", Record::class.java)
            .observe(this@PushRecordActivity, Observer {
                showPushRewardDialog(supportFragmentManager,it) // 显示弹窗

            })

    }
}
