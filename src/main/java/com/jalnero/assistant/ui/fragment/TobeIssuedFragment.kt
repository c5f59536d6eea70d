/*
 * Shows the same paged reward list as its sibling fragment, but requested with a third argument of
 * 4 and broadcast on "refreshtobed". The initial load, pull-to-refresh and visibleRefreshData each
 * reset page to 1 and pass page 1 and size 10 as literals. Load-more instead reads the page and
 * pageSize fields. The counter advances after each issueData emission, following the bus post.
 */
package com.jalnero.assistant.ui.fragment

import android.view.View
import androidx.lifecycle.Observer
import com.jeremyliao.liveeventbus.LiveEventBus as MessageBus
import com.jalnero.assistant.R
import com.jalnero.assistant.adapter.TobeissuedAdapter
import com.jalnero.assistant.base.BaseVmFragment
import com.jalnero.assistant.ui.viewmodel.PushModel
import kotlinx.android.synthetic.main.fragment_tobe_issued.view.*
import com.veldavia.future.common.loadmore.CommonLoadMoreView as CustomLoadMoreView
import com.veldavia.future.common.loadmore.LoadMoreStatus

class TobeIssuedFragment : BaseVmFragment<PushModel>() {

    companion object {
        fun newInstance(): TobeIssuedFragment {
            return TobeIssuedFragment()
        }
    }

    /**
     * Only loadMoreRewardList reads this value, because the other requests pass 1 directly.
     */
    private var page = 1

    private var pageSize = 10

    private lateinit var mAdapter:TobeissuedAdapter

    override fun viewModelClass() = PushModel::class.java

    override fun layoutRes() = R.layout.fragment_tobe_issued

    override fun observe() {
        super.observe()
        mViewModel.run {
            // Any status other than COMPLETED, ERROR or END leaves the adapter's footer untouched.
            loadMoreStatus.observe(this@TobeIssuedFragment, Observer {
                when (it) {
                    LoadMoreStatus.COMPLETED -> mAdapter.loadMoreComplete()
                    LoadMoreStatus.ERROR -> mAdapter.loadMoreFail()
                    LoadMoreStatus.END -> mAdapter.loadMoreEnd()
                    else -> {
                    }
                }
            })
            // Uses the same view ids as the other fragment, because both inflate
            // fragment_tobe_issued.
            empty.observe(this@TobeIssuedFragment, Observer {
                view!!.reloadViewpend.visibility = if (it) View.VISIBLE else View.GONE
            })
            trendStatus.observe(this@TobeIssuedFragment, Observer {
                view!!.swipeRefreshLayoutTi.isRefreshing = it
            })
            // Replaces the list with the emitted data. For example, a batch of 7 items posts 7 on
            // "refreshtobed", and after a first-page load page then moves to 2.
            issueData.observe(this@TobeIssuedFragment, Observer {
                mAdapter.setNewData(it)
                if (it.size > 0) {
                    MessageBus
                        .get("refreshtobed", Int::class.javaObjectType)
                        .post(it.size)
                }
                page++
            })
        }
    }


    override fun initView(){
        super.initView()
        view!!.swipeRefreshLayoutTi.run {
            setColorSchemeResources(R.color.color_main)
            setProgressBackgroundColorSchemeResource(R.color.bgColorPrimary)
            setOnRefreshListener {
                // Refresh resets the counter and asks for page 1 with size 10, so a later
                // load-more continues from the page after the first.
                page = 1
                mViewModel.getRewardList(1, 10,4)
            }
        }
        // Load-more requests the current page, so it depends on issueData having advanced page
        // after the previous response.
        mAdapter = TobeissuedAdapter().apply {
            setLoadMoreView(CustomLoadMoreView())
            bindToRecyclerView(view!!.recyclerViewTi)
            setOnLoadMoreListener(
                { mViewModel.loadMoreRewardList(page, pageSize,4) },
                view!!.recyclerViewTi
            )
        }
        mViewModel.getRewardList(1, 10,4)
    }

    /**
     * Reloads from the first page when the fragment becomes visible, using the same reset as
     * pull-to-refresh.
     */
    override fun visibleRefreshData() {
        super.visibleRefreshData()
        page = 1
        mViewModel.getRewardList(1, 10,4)
    }
}
