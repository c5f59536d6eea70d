/*
 * Shows a paged list from PushModel's reward list, requested with a third argument of 2, with
 * pull-to-refresh and load-more on scroll. initView wires the refresh layout and adapter and sends
 * the first request. observe maps the view model's LiveData onto the views. The page field is
 * shared state: requests read it, each issueData emission advances it, and a non-empty batch posts
 * its size on the "refreshtobe" bus channel.
 */
package com.jalnero.assistant.ui.fragment

import android.view.View
import androidx.lifecycle.Observer
import com.jeremyliao.liveeventbus.LiveEventBus as MessageBus
import com.jalnero.assistant.R
import com.jalnero.assistant.adapter.TobeissueAdapter
import com.jalnero.assistant.base.BaseVmFragment
import com.jalnero.assistant.ui.viewmodel.PushModel
import kotlinx.android.synthetic.main.fragment_tobe_issued.view.*
import com.veldavia.future.common.loadmore.CommonLoadMoreView as CustomLoadMoreView
import com.veldavia.future.common.loadmore.LoadMoreStatus

class TobeIssueFragment : BaseVmFragment<PushModel>() {

    companion object {
        fun newInstance(): TobeIssueFragment {
            return TobeIssueFragment()
        }
    }

    /**
     * Next page to request. Refresh resets it to 1, and each issueData emission increments it.
     */
    private var page = 1

    private var pageSize = 10

    private lateinit var mAdapter: TobeissueAdapter

    override fun viewModelClass() = PushModel::class.java

    override fun layoutRes() = R.layout.fragment_tobe_issued

    override fun observe() {
        super.observe()
        mViewModel.run {
            // Other statuses leave the adapter's load-more footer unchanged.
            loadMoreStatus.observe(this@TobeIssueFragment, Observer {
                when (it) {
                    LoadMoreStatus.COMPLETED -> mAdapter.loadMoreComplete()
                    LoadMoreStatus.ERROR -> mAdapter.loadMoreFail()
                    LoadMoreStatus.END -> mAdapter.loadMoreEnd()
                    else -> {
                    }
                }
            })
            empty.observe(this@TobeIssueFragment, Observer {
                view!!.reloadViewpend.visibility = if (it) View.VISIBLE else View.GONE
            })
            trendStatus.observe(this@TobeIssueFragment, Observer {
                view!!.swipeRefreshLayoutTi.isRefreshing = it
            })
            // Each emission replaces the adapter's list and advances page. For example, the first
            // load with page 1 leaves page at 2 for the next load-more.
            issueData.observe(this@TobeIssueFragment, Observer {
                mAdapter.setNewData(it)
                page++
                if (it.size > 0) {
                    // Posts the batch size as a boxed Int to "refreshtobe" listeners. Empty
                    // batches post nothing.
                    MessageBus
                        .get("refreshtobe", Int::class.javaObjectType)
                        .post(it.size)
                }
            })
        }
    }

    override fun initView(){
        super.initView()
        view!!.swipeRefreshLayoutTi.run {
            setColorSchemeResources(R.color.color_main)
            setProgressBackgroundColorSchemeResource(R.color.bgColorPrimary)
            setOnRefreshListener {
                // Reset before the request, so the next emission moves page to 2.
                page = 1
                mViewModel.getRewardList(page, pageSize,2)
            }
        }
        mAdapter = TobeissueAdapter().apply {
            setLoadMoreView(CustomLoadMoreView())
            bindToRecyclerView(view!!.recyclerViewTi)
            setOnLoadMoreListener(
                { mViewModel.loadMoreRewardList(page, pageSize,2) },
                view!!.recyclerViewTi
            )
            setOnItemClickListener { adapter, view, position ->
            }
        }
        mViewModel.getRewardList(page, pageSize,2)
    }
}
